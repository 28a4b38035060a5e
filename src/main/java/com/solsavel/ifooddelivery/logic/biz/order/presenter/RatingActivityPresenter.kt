/*
 * Collects a rating from the view, sends it through the model and reports loading, success or
 * error back to the view; it also uploads an image as multipart data, offers a photo picker capped
 * at nine images in total, and removes repeated foods by food_id. Each request's subscription is
 * added to mCompositeDisposable, and each callback re-reads the view through mView, so a missing
 * view makes those calls do nothing.
 */
package com.solsavel.ifooddelivery.logic.biz.order.presenter

import android.app.Activity
import android.text.TextUtils
import com.bilibili.boxing.Boxing
import com.bilibili.boxing.model.config.BoxingConfig
import com.bilibili.boxing.utils.BoxingFileHelper
import com.bilibili.boxing_impl.ui.BoxingActivity
import com.solsavel.ifooddelivery.R
import com.solsavel.ifooddelivery.application.core.base.entity.BaseEntity
import com.solsavel.ifooddelivery.application.core.common.view.widget.BottomDialog
import com.solsavel.ifooddelivery.application.core.mvp.BasePresenter
import com.solsavel.ifooddelivery.logic.biz.base.network.retrofit.ExceptionHandle
import com.solsavel.ifooddelivery.logic.biz.base.network.retrofit.RxSubUtils
import com.solsavel.ifooddelivery.logic.biz.order.model.RatingActivityModel
import com.solsavel.ifooddelivery.logic.data.order.FoodsEntity
import com.solsavel.ifooddelivery.logic.data.order.RatingEntity
import com.solsavel.ifooddelivery.logic.ui.order.contract.RatingActivityContract
import okhttp3.MultipartBody
import okhttp3.RequestBody

class RatingActivityPresenter(view: RatingActivityContract.View) :
    BasePresenter<RatingActivityContract.View>(view), RatingActivityContract.Presenter {

    /**
     * Each presenter builds its own model, so every request made here goes through this instance.
     */
    val model: RatingActivityContract.Model = RatingActivityModel()

    override fun rating(order_id: String) {
        if (isViewAttached()) {
            mView?.get()?.showLoadingProgress()
            // ratingMark stays nullable and is passed on as is, while content and anonymous fall
            // back to empty strings when the view returns null.
            val ratingMark = mView?.get()?.getRatingMark()
            val ratingContent = mView?.get()?.getRatingContent() ?: ""
            val anonymous = mView?.get()?.getAnonymous() ?: ""
            val picList = mView?.get()?.getSelectedImages()
            val foods = mView?.get()?.getBadRatingFoods()
            mCompositeDisposable?.add(model.rating(order_id,ratingMark,ratingContent,anonymous,picList, foods)
                .subscribeWith(object : RxSubUtils<BaseEntity<Any>>(mCompositeDisposable) {
                // The progress indicator is dismissed on both success and error, so it does not
                // stay on screen after the request ends.
                override fun doOnNext(t: BaseEntity<Any>) {
                    mView?.get()?.dismissLoadingProgress()
                    mView?.get()?.ratingSuccess()
                }

                override fun doOnError(throwable: ExceptionHandle.ResponseThrowable) {
                    mView?.get()?.dismissLoadingProgress()
                    mView?.get()?.onError(throwable.msgResId)
                }
            }))
        }
    }

    /**
     * The caller builds the form fields and the file part; on success the response's data is
     * handed to upLoadSuccess, on failure only the message resource id reaches the view.
     */
    override fun upLoad(map: Map<String, RequestBody>, file: MultipartBody.Part) {
        mView?.get()?.showLoadingProgress()
        if (isViewAttached()) {
            mCompositeDisposable?.add(model.upLoad(map, file)
                .subscribeWith(object : RxSubUtils<BaseEntity<RatingEntity>>(mCompositeDisposable) {
                    override fun doOnNext(t: BaseEntity<RatingEntity>) {
                        mView?.get()?.dismissLoadingProgress()
                        mView?.get()?.upLoadSuccess(t.data)
                    }

                    override fun doOnError(throwable: ExceptionHandle.ResponseThrowable) {
                        mView?.get()?.dismissLoadingProgress()
                        mView?.get()?.onError(throwable.msgResId)

                    }
                })
            )
        }
    }

    /**
     * The dialog's single button opens the picker, then dismisses the dialog.
     */
    override fun addPictures(context: Activity, size: Int?) {
        BottomDialog.Builder(context)
            .setButtonTextColor(R.color.colorRed)
            .setButtonText(R.string.rating_add_picture)
            .setOnButtonClick { dialog ->
                openPhotoPicker(context, size)
                    dialog.dismiss()
            }
            .build()
            .show()
    }

    private fun openPhotoPicker(context: Activity, size: Int?){
        // The picker opens only when Boxing has a cache directory and the current count is known;
        // otherwise the click does nothing.
        if (!TextUtils.isEmpty(BoxingFileHelper.getCacheDir(context)) && size != null) {
            // at most 9 pictures in total, minus those already selected
            val maxCount = 9 - size
            // For example, with 3 images already selected, maxCount is 9 - 3 = 6.
            val config = BoxingConfig(BoxingConfig.Mode.MULTI_IMG).needCamera(R.mipmap.ic_camera)
                .withMaxCount(maxCount)
            // Results come back to the activity with request code 1001, so its result handler must
            // check that same code.
            Boxing.of(config).withIntent(context, BoxingActivity::class.java)
                .start(context, 1001)
        }
    }

    /**
     * Each item is added, then removed again if its id was already seen; for ids 1, 2, 1 the third
     * is added and removed, leaving two items.
     */
    override fun distinctFoodList(foods: List<FoodsEntity>): List<FoodsEntity> {
        val newList = mutableListOf<FoodsEntity>()
        val idSet = mutableListOf<String>()
        for (item in foods) {
            newList.add(item)
            if (idSet.isNotEmpty() && idSet.contains(item.food_id)) {
                newList.remove(item)
            }
            // Every item must have a non-null food_id, otherwise this line throws.
            idSet.add(item.food_id!!)
        }
        return newList
    }

}
