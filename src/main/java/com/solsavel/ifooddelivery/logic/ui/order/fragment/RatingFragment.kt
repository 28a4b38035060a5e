/*
 * Shows the user's orders that are waiting for a rating, in a pull-to-refresh list with load-more
 * paging. The fragment does no fetching itself: RatingPresenter reads and writes the page number
 * and fills the list through the RatingContract.View methods (adapterClear, adapterAddAll,
 * setRefreshing and the rest). Putting the swipe layout into its refreshing state is what leads to
 * presenter.onRefresh, so initData, refreshData and the event handlers all reload that way.
 * EventBus handlers for order status, login and logout schedule those reloads or clear the list.
 * Row clicks open the order detail, ask before deleting an order, or rebuild the merchant's local
 * cart for a repeat order.
 */
package com.solsavel.ifooddelivery.logic.ui.order.fragment

import android.content.Intent
import android.os.Bundle
import android.support.v4.util.ArrayMap
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.aspsine.swipetoloadlayout.OnLoadMoreListener
import com.aspsine.swipetoloadlayout.OnRefreshListener
import com.solsavel.ifooddelivery.R
import com.solsavel.ifooddelivery.application.core.mvp.BaseMvpFragment
import com.solsavel.ifooddelivery.application.ui.view.CustomDialog
import com.solsavel.ifooddelivery.logic.biz.location.LocationManager
import com.solsavel.ifooddelivery.logic.biz.merchant.CartDbManager
import com.solsavel.ifooddelivery.logic.biz.order.presenter.RatingPresenter
import com.solsavel.ifooddelivery.logic.data.base.eventbus.LogoutEvent
import com.solsavel.ifooddelivery.logic.data.base.eventbus.OrderFragmentEvent
import com.solsavel.ifooddelivery.logic.data.base.eventbus.OrderStatusEvent
import com.solsavel.ifooddelivery.logic.data.base.eventbus.OrderStatusType
import com.solsavel.ifooddelivery.logic.data.me.PassWordEntity
import com.solsavel.ifooddelivery.logic.data.me.UserEntity
import com.solsavel.ifooddelivery.logic.data.order.OrderItemEntity
import com.solsavel.ifooddelivery.logic.data.store.CartDao
import com.solsavel.ifooddelivery.logic.ui.login.activity.GetCodeActivity
import com.solsavel.ifooddelivery.logic.ui.me.UserSession
import com.solsavel.ifooddelivery.logic.ui.order.activity.OrderDetailActivity
import com.solsavel.ifooddelivery.logic.ui.order.adapter.OnDeleteOrderItemClickListener
import com.solsavel.ifooddelivery.logic.ui.order.adapter.RatingOrderRecyclerViewAdapter
import com.solsavel.ifooddelivery.logic.ui.order.contract.RatingContract
import com.solsavel.ifooddelivery.logic.ui.order.utils.ModelsUtil
import com.solsavel.ifooddelivery.logic.ui.store.view.activity.MerchantActivity
import com.solsavel.ifooddelivery.snpublic.utils.LoadingDialogUtils
import com.solsavel.ifooddelivery.snpublic.utils.RequestCodeUtil
import com.solsavel.ifooddelivery.snpublic.utils.StringKeys
import com.solsavel.ifooddelivery.application.ui.view.CustomToast
import kotlinx.android.synthetic.main.fragment_rating.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class RatingFragment : BaseMvpFragment<RatingContract.View, RatingContract.Presenter>(), OnLoadMoreListener, OnRefreshListener, RatingContract.View {

    /**
     * Page counter that the presenter owns through getPage and setPage; the fragment only stores
     * it, starting at 1.
     */
    private var page = 1
    /**
     * Row index of the order whose delete is pending. deleteOrder sets it and deleteOrderSuccess
     * reads it, and only the latest request is kept; it stays -1 until a delete is first
     * requested.
     */
    private var deletePosition = -1

    override fun createPresenter(): RatingContract.Presenter = RatingPresenter(this)

    override fun initLayoutId(): Int = R.layout.fragment_rating

    override fun initView(view: View?, savedInstanceState: Bundle?) {

        order_none_content.text = resources.getString(R.string.order_rating_none)

        swipe_target.layoutManager = LinearLayoutManager(context)
        // Every adapter method below casts swipe_target.adapter to RatingOrderRecyclerViewAdapter,
        // so the list's adapter must stay of this type.
        swipe_target.adapter = RatingOrderRecyclerViewAdapter(activity, OnClick())
        swipeToLoadLayout.setOnRefreshListener(this)
        swipeToLoadLayout.setOnLoadMoreListener(this)

        swipe_target.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // canScrollVertically(1) is false once the list cannot scroll further down, so an
                // idle stop at the bottom switches the layout into load-more.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !recyclerView.canScrollVertically(1)) {
                    swipeToLoadLayout.isLoadingMore = true
                }
            }
        })

    }

    /**
     * Registers with EventBus; onDestroyView unregisters, so each view lifecycle registers once.
     */
    override fun initListener() {

        //是否登录，隐藏跳转登录View
        ll_login_layout.visibility = if (UserSession.isLoggedIn()) View.GONE else View.VISIBLE

        //去登录的点击事件
        tv_login.setOnClickListener {
            startActivity(Intent(context, GetCodeActivity::class.java))
        }

        //事件总线注册
        EventBus.getDefault().register(this)
    }

    override fun initData() {
        // Starts the first load by entering the refreshing state, which reaches
        // presenter.onRefresh through this fragment's onRefresh listener.
        swipeToLoadLayout?.isRefreshing = true
    }

    override fun setPage(page: Int) {
        this.page = page
    }

    override fun getPage(): Int {
        return page
    }

    override fun setLoadingMore(loadingMore: Boolean) {
        swipeToLoadLayout?.isLoadingMore = loadingMore
    }

    override fun setLoadMoreEnabled(loadMoreEnabled: Boolean) {
        swipeToLoadLayout?.setLoadMoreEnabled(loadMoreEnabled)
    }

    override fun setNoDataVisibility(visibility: Int) {
        ll_none_rating_order.visibility = visibility

    }

    override fun adapterClear() {
        (swipe_target.adapter as RatingOrderRecyclerViewAdapter).clear()
    }

    override fun adapterAddAll(list: MutableList<OrderItemEntity>) {
        (swipe_target.adapter as RatingOrderRecyclerViewAdapter).addAll(list)
    }

    override fun adapterNotifyDataChanged() {
        (swipe_target.adapter as RatingOrderRecyclerViewAdapter).notifyDataSetChanged()
    }

    /**
     * Enters refreshing only when not already refreshing, so several triggers that arrive close
     * together start a single reload.
     */
    private fun refreshData() {
        if (!isRefreshing()) {
            swipeToLoadLayout?.isRefreshing = true
        }
    }

    override fun onRefresh() {
        presenter?.onRefresh()
    }

    override fun onLoadMore() {
        presenter?.onLoadMore()
    }

    override fun deleteOrderSuccess() {
        //删除成功
        CustomToast.showCenter(context,R.string.delete_order_success,R.drawable.ic_commit)

        // The deleted row is removed from the adapter's list at once, so the list changes before
        // the reload finishes; this relies on deleteOrder having stored the position.
        val ratingOrder = swipe_target.adapter as RatingOrderRecyclerViewAdapter
        //删除列表里选中的item
        ratingOrder.mList.removeAt(deletePosition)
        //唤醒列表刷新
        (swipe_target.adapter as RatingOrderRecyclerViewAdapter).notifyDataSetChanged()

        // reloading posts the new to-rate count from the server
        refreshData()

    }

    override fun showLoadingProgress() {
        LoadingDialogUtils.showLoading(context)
    }

    override fun dismissLoadingProgress() {
        LoadingDialogUtils.dismiss()
    }

    override fun isRefreshing(): Boolean {
        // Reports false when the layout view is not available.
        return swipeToLoadLayout?.isRefreshing ?: false
    }

    override fun setRefreshing(refreshing: Boolean) {
        swipeToLoadLayout?.isRefreshing = refreshing
    }

    /**
     * A null resource id means there is no message, and nothing is shown.
     */
    override fun onError(errMsgResId: Int?) {
        if (errMsgResId != null) {
            CustomToast.showCenter(context,errMsgResId,R.drawable.ic_fork)
        }
    }

    override fun onDestroyView() {
        // Unregisters before the view is torn down so that later events do not reach views that no
        // longer exist.
        EventBus.getDefault().unregister(this)
        super.onDestroyView()

    }

    /**
     * 删除订单
     * @param position
     * @param orderId
     */
    private fun deleteOrder(position: Int, orderId: String) {

        // The position is stored before the dialog opens. The presenter is called only on commit;
        // cancelling leaves the position stored but unused.
        deletePosition = position

        CustomDialog.Builder(context)
                .setTitle(R.string.all_order_delete_title)
                .setCommitText(R.string.sure)
                .setCancelText(R.string.cancel)
                .setOnCommitButtonClick {
                    //删除订单中的
                    presenter?.deleteOrder(orderId)
                    // it is the dialog that was clicked; it is dismissed after the delete request
                    // has been sent.
                    it.dismiss()
                }
                .build()
                .show()
    }

    /**
     * 订单状态变化后刷新数据
     * @param orderStatusEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun orderStatus(orderStatusEvent: OrderStatusEvent) {

        // Cancellation, receipt confirmation and comment events each schedule the same reload 750
        // ms later on the layout's handler. Other status types are ignored, and nothing is
        // scheduled when the layout is null.
        orderStatusEvent.apply {
            if (type == OrderStatusType.CANCEL_ORDER.typeValue || type == OrderStatusType.CANCEL_ORDER_BY_TIME_OUT.typeValue) {
                //取消订单
                swipeToLoadLayout?.postDelayed({ refreshData() }, 750)
            } else if (type == OrderStatusType.USER_CONFIRM_RECEIPT.typeValue || type == OrderStatusType.SYSTEM_CONFIRM_RECEIPT_BY_TIME_OUT.typeValue) {
                //确认收货
                swipeToLoadLayout?.postDelayed({ refreshData() }, 750)
            } else if (type == OrderStatusType.USER_COMMENT.typeValue) {
                //评论完成
                swipeToLoadLayout?.postDelayed({ refreshData() }, 750)
            }
        }
    }

    /**
     * 用户登录成功
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun loginSuccess(user: UserEntity) {

        //是否登录，隐藏跳转登录View
        ll_login_layout.visibility = if (UserSession.isLoggedIn()) View.GONE else View.VISIBLE
        // Once the login prompt is hidden, the list reloads 1500 ms later for the newly logged-in
        // user.
        swipeToLoadLayout?.postDelayed({ refreshData() }, 1500)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun loginByPasswordSuccess(passwordEntity: PassWordEntity) {
        //是否登录，隐藏跳转登录View
        ll_login_layout.visibility = if (UserSession.isLoggedIn()) View.GONE else View.VISIBLE
        // Password login is handled the same way as code login: the prompt is updated and the list
        // reloads after the same delay.
        swipeToLoadLayout?.postDelayed({ refreshData() }, 1500)
    }

    /**
     * 退出登录
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun logoutSuccess(logoutEvent: LogoutEvent) {
        //是否登录，隐藏跳转登录View
        ll_login_layout.visibility = View.VISIBLE

        //暂无订单提示
        ll_none_rating_order.visibility = View.GONE

        (swipe_target.adapter as RatingOrderRecyclerViewAdapter).mList.clear()
        (swipe_target.adapter as RatingOrderRecyclerViewAdapter).notifyDataSetChanged()

        // After the list is emptied and the login prompt is shown, OrderFragmentEvent(0) is posted
        // for other subscribers.
        EventBus.getDefault().post(OrderFragmentEvent(0))
    }

    //Adapter的item相应事件
    inner class OnClick : OnDeleteOrderItemClickListener {

        /**
         * Opens the order detail for this order id, with orderDetailPayCode as the request code.
         */
        override fun onItemClick(view: View, position: Int, orderId: String) {

            val intent = Intent(context, OrderDetailActivity::class.java)

            //把订单ID传过去
            intent.putExtra(StringKeys.accessor.orderIdKey, orderId)

            //进入订单详情，带回调
            startActivityForResult(intent, RequestCodeUtil.orderDetailPayCode)
        }

        /**
         * Passes the click to the fragment's deleteOrder, which asks for confirmation first.
         */
        override fun onDeleteOrderClick(deleteOrder: View, position: Int, orderId: String) {
            this@RatingFragment.deleteOrder(position, orderId)
        }

        /**
         * Repeat order: clears this merchant's local cart, saves each food of the order into it,
         * then opens the merchant screen marked as a repeat order.
         */
        override fun onMoreClick(order: OrderItemEntity) {

            //再来一单
            val foodsEntityList = order.foods

            // foodIdList holds the cart ids saved so far and foodsCountNumberList their running
            // counts, so two order lines with the same cart id add up. With num 2 and then 3, the
            // second save has count 2 + 3 = 5.
            val foodIdList: MutableList<String>? = ArrayList()

            //把商品添加到本地购物车
            val cartDbManager = CartDbManager(context)
            // The database stays open for the whole loop and is closed after it.
            cartDbManager.open()
            //删除当前商家本地购物车商品
            cartDbManager.clearMerchantCart(order.merchant_id)

            // One CartDao is reused; each cart field is set again for every food before
            // saveCartFood.
            val cartDao = CartDao()
            cartDao.cartMerchantID = order.merchant_id

            foodsEntityList?.apply {

                val foodsCountNumberList = ArrayMap<String, Int>()

                forEach { foodsEntity ->

                    cartDao.cartFoodID = foodsEntity.food_id

                    //新的商品Id,以备加入购物车
                    val joinModelIds = ModelsUtil.getFoodNewId(foodsEntity.whole_attrs)

                    // The cart id is food_id followed by the ids from ModelsUtil.getFoodNewId. A
                    // food without such ids uses its bare food_id, and the DAO's cartFoodNewID is
                    // then null.
                    val cartFoodNewID: String?

                    if (joinModelIds.isNotEmpty()) {
                        cartFoodNewID = foodsEntity.food_id + joinModelIds
                        cartDao.cartFoodNewID = cartFoodNewID
                    } else {
                        cartFoodNewID = foodsEntity.food_id
                        cartDao.cartFoodNewID = null
                    }

                    // A food whose cart id is already in foodIdList adds its num to the stored
                    // count; otherwise its own num is used, and a null num counts as 0.
                    val foodCount = if (foodIdList != null && foodIdList.isNotEmpty() && foodIdList.contains(cartFoodNewID)) {
                        (foodsCountNumberList[cartFoodNewID] ?: 0) + (foodsEntity.num?.toInt() ?: 0)
                    } else {
                        foodsEntity.num?.toInt() ?: 0
                    }

                    cartDao.cartFoodCount = foodCount

                    cartDao.cartFoodPrice = foodsEntity.price
                    cartDao.cartFoodMoney = ((foodsEntity.price?.toDouble()
                            ?: 0.0) * foodCount).toString()

                    cartDbManager.saveCartFood(cartDao)
                    // The id and count are recorded only after saving, so the next line with the
                    // same id can find them.
                    cartFoodNewID?.apply {
                        foodIdList?.add(this)
                        foodsCountNumberList.put(this, foodCount)

                    }

                }
            }


            // Closed before the next screen starts, after all foods are saved.
            cartDbManager.close()

            val intent = Intent(context, MerchantActivity::class.java)
            // The merchant id, the repeat-order flag and the current coordinates as strings are
            // passed to the merchant screen.
            intent.putExtra(StringKeys.accessor.merchantsIdKey, order.merchant_id)
            intent.putExtra(StringKeys.accessor.isMoreOrderKey, true)
            intent.putExtra(StringKeys.accessor.latKey, LocationManager.latitude.toString())
            intent.putExtra(StringKeys.accessor.lngKey, LocationManager.longitude.toString())
            startActivity(intent)

        }
    }

    companion object Factory {
        /**
         * Returns a new fragment with no arguments.
         */
        fun create(): RatingFragment = RatingFragment()
    }
}
