/*
 * A rating screen for an order that collects a star mark, a text comment, an anonymity flag, a
 * smile or cry face per food, and up to nine uploaded photos. The View getters expose that state,
 * and submitting passes the order id to the presenter. Photos are picked through the presenter,
 * return in onActivityResult and are uploaded one file at a time by ImageUploadUtils. Each upload
 * reports back through upLoadSuccess or upLoadFail. picList holds the uploaded URLs and mData
 * holds the matching grid entries, and the two must stay aligned when pictures are added or
 * deleted.
 */
package com.solsavel.ifooddelivery.logic.ui.order.activity

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.support.v7.widget.LinearLayoutManager

import com.bilibili.boxing.Boxing
import com.solsavel.ifooddelivery.R
import com.solsavel.ifooddelivery.application.core.base.MyMVPBaseActivity
import com.solsavel.ifooddelivery.application.ui.activity.SliderPhotoViewActivity
import com.solsavel.ifooddelivery.logic.biz.order.presenter.RatingActivityPresenter
import com.solsavel.ifooddelivery.logic.data.base.eventbus.OrderStatusEvent
import com.solsavel.ifooddelivery.logic.data.base.eventbus.OrderStatusType
import com.solsavel.ifooddelivery.logic.data.order.FoodsEntity
import com.solsavel.ifooddelivery.logic.data.order.RatingEntity
import com.solsavel.ifooddelivery.logic.ui.order.adapter.AddPictureGridViewAdapter
import com.solsavel.ifooddelivery.logic.ui.order.adapter.EvaluationOfFoodOtherAdapter
import com.solsavel.ifooddelivery.logic.ui.order.adapter.GridItemClickListener
import com.solsavel.ifooddelivery.logic.ui.order.adapter.PictureEntity
import com.solsavel.ifooddelivery.logic.ui.order.adapter.PictureType
import com.solsavel.ifooddelivery.logic.ui.order.adapter.RatingFoodInterface
import com.solsavel.ifooddelivery.logic.ui.order.contract.RatingActivityContract
import com.solsavel.ifooddelivery.logic.ui.order.utils.ImageUploadUtils
import com.solsavel.ifooddelivery.logic.ui.store.image.ImageLoader
import com.solsavel.ifooddelivery.snpublic.utils.LoadingDialogUtils
import com.solsavel.ifooddelivery.snpublic.utils.StringKeyUtil
import com.solsavel.ifooddelivery.application.ui.view.CustomToast

import kotlinx.android.synthetic.main.activity_rating_layout.*
import kotlinx.android.synthetic.main.me_title_bar.*

import java.io.File

import org.greenrobot.eventbus.EventBus

class RatingActivity : MyMVPBaseActivity<RatingActivityContract.View, RatingActivityContract.Presenter>(), RatingActivityContract.View {

    /**
     * Counts the uploads of the current batch that have succeeded; the batch is finished when this
     * equals currentUploadPicTotalCount.
     */
    private var currentUploadPicCount: Int = 0
    private var imgFile: File? = null
    /**
     * URLs of uploaded photos in grid order; its size is passed to the presenter when adding more
     * and is returned as the selected images.
     */
    private val picList: MutableList<String>? = ArrayList()
    /**
     * Grid entries: an add button at index 0 while fewer than nine photos exist, then one picture
     * entry per URL in picList order, so grid position p maps to picList index p-1, or p when
     * there are nine photos.
     */
    private val mData: MutableList<PictureEntity> = ArrayList()
    private var currentUploadPicTotalCount: Int = 0
    /**
     * Ids of foods currently marked with the cry face, returned to the presenter as the bad-rated
     * foods.
     */
    private val badRatingList: MutableList<String> = mutableListOf()

    override fun initLayoutId(): Int = R.layout.activity_rating_layout

    override fun createPresenter(): RatingActivityContract.Presenter = RatingActivityPresenter(this)

    override fun initViews() {

        tv_title_back.text = ""
        tv_title.text = resources.getString(R.string.rating)

        // 禁止 grid view 嵌套滚动
        if (Build.VERSION.SDK_INT >= 21) {
            pictures.isNestedScrollingEnabled = false
        }

        // The adapter starts with its own list holding only the add button, and mData stays empty
        // until the first upload, which is why upLoadSuccess adds the add button when mData is
        // empty.
        pictures.adapter = AddPictureGridViewAdapter(this, GridItemClick())
        val k1 = PictureEntity("", PictureType.TYPE_ADD)
        (pictures.adapter as AddPictureGridViewAdapter).mData.add(k1)
        (pictures.adapter as AddPictureGridViewAdapter).notifyDataSetChanged()

        rating_title.text = intent.getStringExtra(StringKeyUtil.STORE_NAME)
        order_rating_recycler_view.layoutManager = LinearLayoutManager(this)
        ImageLoader.build(this).load(intent.getStringExtra(StringKeyUtil.STORE_IMG))
                .placeholder(R.mipmap.home_ad_default)
                .error(R.mipmap.home_ad_default)
                .into(rating_store_icon)
    }

    override fun initListener() {
        btn_rating_r.setOnClickListener { presenter?.rating(intent.getStringExtra(StringKeyUtil.ORDER_ID)) }
        rating_bar.setClickable(true)
        rating_bar.setIntegerMark(true)

        ll_btn_back.setOnClickListener {
            finish()
        }
    }

    override fun initData() {
        // Expects the intent to carry a list of FoodsEntity under LIST_DATA; the presenter's
        // deduplicated list backs the food adapter.
        val list = intent.getSerializableExtra(StringKeyUtil.LIST_DATA) as List<FoodsEntity>
        val foodList = presenter?.distinctFoodList(list)
        order_rating_recycler_view.adapter = EvaluationOfFoodOtherAdapter(this, Click(), foodList as ArrayList<FoodsEntity>)
        (order_rating_recycler_view.adapter as EvaluationOfFoodOtherAdapter).notifyDataSetChanged()
    }

    inner class Click : RatingFoodInterface {
        override fun smileClick(food_id: String) {
            // Removing an id that is absent changes nothing, so a smile on an unmarked food is
            // harmless.
            badRatingList.remove(food_id)
        }

        override fun cryClick(food_id: String) {
            // Holds ids of foods marked with the cry face, each once, so one smile takes it out.
            if (!badRatingList.contains(food_id)) badRatingList.add(food_id)
        }
    }

    override fun getRatingMark(): String? {
        val ratingMark = rating_bar.getStarMark()
        // An unset bar gives 0f and yields null, while four stars give the string "4.0".
        return if (ratingMark == 0f) null else ratingMark.toString()
    }

    override fun getRatingContent(): String = ed_content.text.toString().trim()

    // Switch 开关状态转换成 1:匿名或0:正常
    override fun getAnonymous(): String = if (anonymity_switch.isChecked) "1" else "0"


    override fun getSelectedImages(): MutableList<String>? = picList

    override fun getBadRatingFoods(): MutableList<String> = badRatingList

    override fun ratingSuccess() {
        CustomToast.showCenter(this, resources.getString(R.string.rating_success), R.drawable.ic_commit)
        // 通过 EventBus 发送订单评价状态事件
        EventBus.getDefault().post(OrderStatusEvent(OrderStatusType.USER_COMMENT.getTypeValue()))
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun upLoadSuccess(entity: RatingEntity?) {
        // Counted before the URL check, so a success without a URL still moves the batch toward
        // completion.
        currentUploadPicCount++
        if (mData.size == 0) {
            // 没有图片时添加添加按钮
            val k1 = PictureEntity("", PictureType.TYPE_ADD)
            mData.add(k1)
        }
        val url = entity?.url
        if (url != null) {
            val k1 = PictureEntity(url, PictureType.TYPE_PIC)
            picList?.add(url)
            mData.add(k1)
        }

        // 九张时删除第一项添加按钮
        if (picList != null && picList.size == 9) {
            mData.removeAt(0)
        }
        (pictures.adapter as AddPictureGridViewAdapter).mData = mData
        ((pictures.adapter) as AddPictureGridViewAdapter).notifyDataSetChanged()
        // With three photos chosen, the total is 3, and only the third success shows the toast and
        // closes the dialog.
        if (currentUploadPicCount == currentUploadPicTotalCount) {
            CustomToast.showCenter(this, R.string.rating_loading_success, R.drawable.ic_commit)
            LoadingDialogUtils.dismiss()
        }

    }

    override fun upLoadFail() {
        CustomToast.showCenter(this, R.string.rating_loading_fail, R.drawable.ic_fork)
        LoadingDialogUtils.dismiss()
    }

    override fun showLoadingProgress() {

        LoadingDialogUtils.showWithTitle(this, R.string.rating_commit_loading)
    }

    override fun dismissLoadingProgress() {
        LoadingDialogUtils.dismiss()
    }

    override fun onError(errMsgResId: Int?) {
        if (errMsgResId != null) CustomToast.showCenter(this, errMsgResId, R.drawable.ic_fork)
    }

    override fun onDestroy() {
        // Releases the uploader and closes any open dialog before the activity is torn down, so no
        // upload or dialog outlives the screen.
        ImageUploadUtils.release()
        LoadingDialogUtils.dismiss()
        super.onDestroy()
    }

    // 添加图片
    inner class GridItemClick : GridItemClickListener {
        override fun addImage(position: Int) {

            // The current photo count goes to the presenter, which starts the picker whose result
            // arrives with request code 1001.
            presenter?.addPictures(this@RatingActivity, picList?.size)

        }

        override fun deleteImage(position: Int) {
            // position is a grid index and still counts the add button when one is present.
            mData.removeAt(position)
            // 删除一张后添加添加按钮
            val k1 = PictureEntity("", PictureType.TYPE_ADD)
            (pictures.adapter as AddPictureGridViewAdapter).mData = mData
            // With nine photos there was no add button, so the grid index equals the picList
            // index, and the add button is put back at the front.
            if (picList != null && picList.size == 9) { // 九张时没有添加按钮
                (pictures.adapter as AddPictureGridViewAdapter).mData.add(0, k1)
                picList.removeAt(position)
            } else {    // 第一项是添加按钮的时候
                // Otherwise the add button occupies index 0, so the matching URL sits one place
                // earlier in picList.
                picList?.removeAt(position - 1)
            }

            (pictures.adapter as AddPictureGridViewAdapter).notifyDataSetChanged()
        }

        override fun preview(mList: MutableList<String>, position: Int) {
            val intent = Intent(this@RatingActivity, SliderPhotoViewActivity::class.java)
            intent.putExtra(SliderPhotoViewActivity.positionKey, position)
            // Requires mList to be an ArrayList, because the extra is put as a string array list.
            intent.putStringArrayListExtra(SliderPhotoViewActivity.imagesKey, mList as ArrayList<String>)
            startActivity(intent)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            val medias = Boxing.getResult(data)
            // Only results for request 1001 that contain at least one media item start an upload
            // batch.
            if (requestCode == 1001 && medias != null && medias.size > 0) {
                // upLoadSuccess or upLoadFail dismisses it.
                LoadingDialogUtils.showWithTitle(this, R.string.rating_loading)
                // The counters are reset for the new batch so that upLoadSuccess can tell when
                // every file of this selection has been uploaded.
                currentUploadPicTotalCount = medias.size
                currentUploadPicCount = 0
                for (i in medias.indices) {
                    val path = medias[i].path
                    imgFile = File(path)
                    // Each upload runs with this activity as the callback target, and its outcome
                    // arrives through upLoadSuccess or upLoadFail.
                    ImageUploadUtils.upload(imgFile!!, this)
                }
            }

        }
    }
}
