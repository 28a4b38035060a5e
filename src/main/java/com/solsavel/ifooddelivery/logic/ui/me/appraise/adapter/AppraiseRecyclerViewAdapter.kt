/*
 * Shows a list of review entities in a RecyclerView, one inflated item_appraise row per entry.
 * Callers fill and change the backing list with clear, addAll and remove, which never call a
 * notify method, so the caller must tell the adapter about each change. Binding fills each row
 * from its entity, but the avatar is one stored value shared by every row. Tapping the merchant
 * name opens MerchantActivity with the current location, and tapping a photo opens
 * SliderPhotoViewActivity. The delete button asks for confirmation, then hands the row view, the
 * position and the comment id to the DeleteItemClick callback.
 */
package com.solsavel.ifooddelivery.logic.ui.me.appraise.adapter

import android.content.Context
import android.content.Intent
import android.support.v4.content.ContextCompat
import android.support.v7.app.AlertDialog
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.solsavel.ifooddelivery.R
import com.solsavel.ifooddelivery.application.ui.activity.SliderPhotoViewActivity
import com.solsavel.ifooddelivery.application.ui.view.wraplayout.ImageWrapView
import com.solsavel.ifooddelivery.application.ui.view.wraplayout.addAll
import com.solsavel.ifooddelivery.logic.biz.location.LocationManager
import com.solsavel.ifooddelivery.logic.data.me.UerAppriseItemEntity
import com.solsavel.ifooddelivery.logic.ui.store.image.ImageLoader
import com.solsavel.ifooddelivery.logic.ui.store.view.activity.MerchantActivity
import com.solsavel.ifooddelivery.logic.ui.store.widget.customview.XStarBar
import com.solsavel.ifooddelivery.snpublic.utils.ContextUtils
import com.solsavel.ifooddelivery.snpublic.utils.SPUtils
import com.solsavel.ifooddelivery.snpublic.utils.StringKeys
import com.solsavel.ifooddelivery.snpublic.utils.TimeUtils
import de.hdodenhof.circleimageview.CircleImageView

/**
 * delete_item is called only after the user confirms deletion in the dialog and only when the item
 * has a comment id; removing the row is left to that callback.
 */
class AppraiseRecyclerViewAdapter(val context:Context, val delete_item: DeleteItemClick):RecyclerView.Adapter<AppraiseRecyclerViewAdapter.ViewHolder>(){
    /**
     * Display order is insertion order; rows read this list directly by adapter position.
     */
    private val appraiseList :MutableList<UerAppriseItemEntity> = mutableListOf()
    /**
     * Looks up each child view once per inflated row so that rebinding a recycled row does no
     * findViewById calls.
     */
    class ViewHolder(view:View): RecyclerView.ViewHolder(view) {
        val appraise_layout_contain: LinearLayout = view.findViewById(R.id.appraise_layout)
        val appraise_store_name: TextView = view.findViewById(R.id.appraise_store_name)
        val appraise_user_img:CircleImageView = view.findViewById(R.id.appraise_store_imageview)
        val appraise_account_name:TextView = view.findViewById(R.id.appraise_account_name)
        val appraise_date: TextView = view.findViewById(R.id.appraise_date)
        val appraise_rb: XStarBar = view.findViewById(R.id.appraise_ratingbar)
        val appraise_method: TextView = view.findViewById(R.id.appraise_method)
        val appraise_content: TextView = view.findViewById(R.id.appraise_content)
        val appraise_merchant:TextView = view.findViewById(R.id.appraise_merchant)
        val appraise_delete_layout: RelativeLayout = view.findViewById(R.id.appraise_delete_layout)
        val image_wrap_view:ImageWrapView = view.findViewById(R.id.image_wrap_view)
        val apprise_good_food: TextView = view.findViewById(R.id.apprise_good_food)
        // The container that is shown or hidden, while apprise_good_food holds the text.
        val appriseGoodFood: View = view.findViewById(R.id.ll_apprise_good_food)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return createAppraiseViewHolder(parent,viewType)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        bindAppraise(holder,position)
    }

    override fun getItemCount(): Int {
        return appraiseList.size
    }
    /**
     * The caller must call notifyDataSetChanged afterwards, or the RecyclerView keeps showing
     * stale rows.
     */
    fun clear(){
        appraiseList.clear()
    }
    fun addAll(list: List<UerAppriseItemEntity>){
        appraiseList.addAll(list)
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside the list, and every later entry
     * moves up by one, so the caller must notify the adapter of the removal.
     */
    fun remove(position: Int) {
        appraiseList.removeAt(position)
    }

    private fun bindAppraise(holder: ViewHolder,position:Int) {
        // Both branches set the margin because recycled rows keep the last value; the first row
        // gets 0 and every other row 12 pixels. The cast needs the row root's params to come from
        // RecyclerView.
        if (position==0){
            val layoutParams  = holder.appraise_layout_contain.layoutParams as RecyclerView.LayoutParams
            layoutParams.topMargin = 0
        } else{
            val layoutParams  = holder.appraise_layout_contain.layoutParams as RecyclerView.LayoutParams
            layoutParams.topMargin = 12
        }
        val item = appraiseList[position]
        // Every row shows the same avatar, stored under "user_avatar", with the default image
        // shown when that value is empty or fails to load.
        val image = SPUtils.get(ContextUtils.context, "user_avatar", "").toString()
        ImageLoader.with(context)
                 .load(image)
                 .placeholder(R.mipmap.home_ad_default)
                 .error(R.mipmap.home_ad_default)
                .into(holder.appraise_user_img)
        val name = appraiseList[position].merchant_name
        holder.appraise_store_name.text = name
        // With no merchant id the listener is cleared, so a recycled row cannot open the merchant
        // of the item it showed before.
        if(!item.merchant_id.isNullOrEmpty()){
        holder.appraise_store_name.setOnClickListener{
            val intent = Intent(context, MerchantActivity::class.java)
            intent.putExtra(StringKeys.accessor.merchantsIdKey,item.merchant_id)
            // Latitude and longitude are sent as strings, under the keys from StringKeys.
            intent.putExtra(StringKeys.accessor.latKey,LocationManager.latitude.toString())
            intent.putExtra(StringKeys.accessor.lngKey,LocationManager.longitude.toString())
            context.startActivity(intent)
        }
        } else {
            holder.appraise_store_name.setOnClickListener(null)
        }
        val date = item.createtime
        holder.appraise_date.text = TimeUtils.instance.formatDate(date)
        // The !! throws a NullPointerException when star is null.
        val star =   item.star!!.toFloat()
        holder.appraise_rb.isClickable=false
        holder.appraise_rb.setStarMark(star)
        // A value other than "1" or "0" leaves the text and colour from whatever item this
        // recycled row showed last.
        if (item.is_ifood=="1")
        {
            holder.appraise_method.text = context.getString(R.string.is_ifood)
            holder.appraise_method.setTextColor(ContextCompat.getColor(context,R.color.colorPrimary))
        }
        else if(item.is_ifood=="0")
        {
            holder.appraise_method.text = context.getString(R.string.merchant_send)
            holder.appraise_method.setTextColor(ContextCompat.getColor(context,R.color.colorBlack))
        }
        val cust_name =  item.cust_name
        //如果是匿名的
        if (item.anonymous=="1")
        {
            // An anonymous review shows the stored user name followed by the anonymous label in
            // parentheses, for example "Ann(" plus the label plus ")".
            val name = SPUtils.get(ContextUtils.context, "user_name", "").toString()+"("+context.resources.getString(R.string.appraise_anonymous)+")"
            holder.appraise_account_name.text = name
        }else if(item.anonymous=="0")
        {
            holder.appraise_account_name.text = cust_name
        }
        val food = item.foods
        // Collects the names of foods whose up is "1", each followed by a comma; foods A (up "1"),
        // B (up "0") and C (up "1") give "A,C,". The substring stops at the first comma, so only
        // "A" is shown.
        if (food != null){
         holder.appriseGoodFood.visibility = View.VISIBLE
            var names = StringBuffer()
            for (i in 0 until food.size){
                if (food[i].up=="1"){
                    names.append(food[i].food_name).append(",")
                }
            }

            var foods = names.toString()
            // An empty string means no food was marked up, so the container is hidden.
            if (foods.length>0){
                holder.appriseGoodFood.visibility = View.VISIBLE
            holder.apprise_good_food.text = foods.substring(0,foods.indexOf(",") )

            }else{
                holder.appriseGoodFood.visibility = View.GONE
            }
        } else {
            holder.appriseGoodFood.visibility = View.GONE
        }
        val content = item.content
        holder.appraise_content.text = content
            // Reply text is inserted into the appraise_merchant_reply format string; otherwise the
            // view is hidden so a recycled row drops an older reply.
            if (item.is_reply == "1") {
                holder.appraise_merchant.visibility = View.VISIBLE
                holder.appraise_merchant.text = String.format(context.resources.getString(R.string.appraise_merchant_reply), item.reply_content)
            } else {
                holder.appraise_merchant.visibility = View.GONE
            }
        //添加照片
        val images = item.images
        // addAll here is the wraplayout extension on ImageWrapView.
        holder.image_wrap_view.addAll(images)
        holder.image_wrap_view.setOnImageClick {
            val intent = Intent(context, SliderPhotoViewActivity::class.java)
                // it is the index of the tapped image, so the slider opens at that photo.
                intent.putExtra(SliderPhotoViewActivity.positionKey,it)
                // The cast needs the images list to be an ArrayList at run time.
                intent.putStringArrayListExtra(SliderPhotoViewActivity.imagesKey, item.images as ArrayList<String>)
            context.startActivity(intent)

        }
            // Runs the same liked-food check as above, so the row ends with the same result: the
            // first food marked up shown, or the container hidden.
            val foodList = item.foods
            foodList?.let{
                        val names1 = StringBuffer()
                        for (i in it.indices){
                            if (it[i].up=="1"){
                                names1.append(it[i].food_name).append(",")
                            }
                        }
                        val foods1 = names1.toString()
                        if (foods1.length>0){
                            holder.appriseGoodFood.visibility = View.VISIBLE
                            holder.apprise_good_food.text = foods1.substring(0,foods1.indexOf(",") )
                        }else{
                            holder.appriseGoodFood.visibility = View.GONE
                        }
                    }

            //删除按钮的点击事件
            holder.appraise_delete_layout.setOnClickListener {
                // The dialog uses the adapter's context, so that context must be able to show a
                // dialog.
                val dialogBuilder = AlertDialog.Builder(context)
                dialogBuilder
                        .setMessage(R.string.appraise_delete)
                        .setPositiveButton(context.resources.getText(R.string.sure)){
                            dialog,which->
                           item.comment_id?.let {
                               id->
                               delete_item.deleteItem(holder.appraise_delete_layout,position,id)
                           }
                           dialog.dismiss()
                        }
                        .setNegativeButton(context.resources.getText(R.string.cancel)){
                            dialog, _ ->
                            dialog.dismiss()
                        }
                        .show()
            }
    }

    private fun createAppraiseViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // attachToRoot is false so RecyclerView attaches the view itself. Passing parent makes it
        // create RecyclerView.LayoutParams, which the cast in bindAppraise relies on.
        val view =
                LayoutInflater.from(context).inflate(R.layout.item_appraise, parent, false)
        return ViewHolder(view)
    }

}
