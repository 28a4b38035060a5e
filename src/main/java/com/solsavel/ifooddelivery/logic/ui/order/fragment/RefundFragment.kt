/*
 * Shows the signed-in user's refund orders in a pull-to-refresh, load-more list. Fetching and
 * deleting are handed to RefundPresenter, which calls back through the view methods to set the
 * page, switch the refresh and load-more states, and fill the adapter. Loads start by setting
 * swipeToLoadLayout.isRefreshing or isLoadingMore, which makes the layout call onRefresh or
 * onLoadMore; those in turn forward to the presenter. EventBus events for login, logout and order
 * status either rerun that refresh after a 1.5-second delay or clear the list. Subscriptions last
 * from initListener until onDestroyView.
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
import com.orhanobut.logger.Logger
import com.solsavel.ifooddelivery.R
import com.solsavel.ifooddelivery.application.core.mvp.BaseMvpFragment
import com.solsavel.ifooddelivery.application.ui.view.CustomDialog
import com.solsavel.ifooddelivery.logic.biz.location.LocationManager
import com.solsavel.ifooddelivery.logic.biz.merchant.CartDbManager
import com.solsavel.ifooddelivery.logic.biz.order.presenter.RefundPresenter
import com.solsavel.ifooddelivery.logic.data.base.eventbus.LogoutEvent
import com.solsavel.ifooddelivery.logic.data.base.eventbus.OrderStatusEvent
import com.solsavel.ifooddelivery.logic.data.base.eventbus.OrderStatusType
import com.solsavel.ifooddelivery.logic.data.me.PassWordEntity
import com.solsavel.ifooddelivery.logic.data.me.UserEntity
import com.solsavel.ifooddelivery.logic.data.order.OrderItemEntity
import com.solsavel.ifooddelivery.logic.data.store.CartDao
import com.solsavel.ifooddelivery.logic.ui.login.activity.GetCodeActivity
import com.solsavel.ifooddelivery.logic.ui.me.UserSession
import com.solsavel.ifooddelivery.logic.ui.order.activity.OrderDetailActivity
import com.solsavel.ifooddelivery.logic.ui.order.adapter.RefundOrderRecyclerViewAdapter
import com.solsavel.ifooddelivery.logic.ui.order.contract.RefundContract
import com.solsavel.ifooddelivery.logic.ui.order.utils.ModelsUtil
import com.solsavel.ifooddelivery.logic.ui.store.view.activity.MerchantActivity
import com.solsavel.ifooddelivery.snpublic.utils.LoadingDialogUtils
import com.solsavel.ifooddelivery.snpublic.utils.StringKeys
import com.solsavel.ifooddelivery.application.ui.view.CustomToast
import kotlinx.android.synthetic.main.fragment_refund.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class RefundFragment : BaseMvpFragment<RefundContract.View, RefundContract.Presenter>(), RefundContract.View, OnRefreshListener, OnLoadMoreListener {

    /**
     * Current page number, starting at 1. It is kept here, but only the presenter reads and
     * changes it, through getPage and setPage.
     */
    private var page = 1
    /**
     * Row index saved when a delete dialog opens and used in deleteOrderSuccess to remove that
     * row. It is -1 until the first delete is started.
     */
    private var deletePosition = -1

    override fun initLayoutId(): Int {
        return R.layout.fragment_refund
    }

    override fun createPresenter(): RefundContract.Presenter {
        return RefundPresenter(this)
    }

    override fun initView(view: View?, savedInstanceState: Bundle?) {
        //空数据视图
        order_none_content.text = resources.getString(R.string.order_refund_none)

        swipe_target.layoutManager = LinearLayoutManager(context)
        // The adapter is set only here, so every later cast of swipe_target.adapter to
        // RefundOrderRecyclerViewAdapter depends on this line.
        swipe_target.adapter = RefundOrderRecyclerViewAdapter(context, OnClick())
        swipeToLoadLayout.setOnRefreshListener(this@RefundFragment)
        swipeToLoadLayout.setOnLoadMoreListener(this@RefundFragment)
        //recyclerView滚动监听
        swipe_target.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // canScrollVertically(1) is false when nothing is left below. When scrolling stops
                // there, load-more is started as if the user had pulled up.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !recyclerView.canScrollVertically(1)) {
                    //滑动到了底部
                    swipeToLoadLayout.isLoadingMore = true
                }
            }
        })
    }

    override fun initListener() {
        // The login prompt is shown only while logged out. It is checked here once and again in
        // each login event.
        ll_login_layout.visibility = if (UserSession.isLoggedIn) View.GONE else View.VISIBLE
        tv_login.setOnClickListener { startActivity(Intent(context, GetCodeActivity::class.java)) }
        // Registered here and unregistered in onDestroyView, so events reach this fragment only
        // while its views exist.
        EventBus.getDefault().register(this@RefundFragment)
    }

    override fun initData() {
        // The first load has no separate fetch call: putting the layout into the refreshing state
        // makes it call onRefresh, which asks the presenter for data.
        swipeToLoadLayout?.isRefreshing = true
    }

    override fun onRefresh() {
        presenter?.onRefresh()
    }

    override fun onLoadMore() {
        presenter?.onLoadMore()
    }

    override fun setPage(page: Int) {
        this.page = page
    }

    override fun getPage(): Int {
        return page
    }

    override fun setLoadingMore(loadingMore: Boolean) {
        // The view callbacks use safe calls, so a presenter reply that arrives after the layout is
        // gone does nothing.
        swipeToLoadLayout?.isLoadingMore = loadingMore
    }

    override fun setLoadMoreEnabled(loadMoreEnabled: Boolean) {
        swipeToLoadLayout?.isLoadMoreEnabled = loadMoreEnabled
    }

    override fun setNoDataVisibility(visibility: Int) {
        ll_none_refund_order.visibility = visibility
    }

    override fun adapterClear() {
        (swipe_target.adapter as RefundOrderRecyclerViewAdapter).clear()
    }

    override fun adapterAddAll(list: MutableList<OrderItemEntity>) {
        (swipe_target.adapter as RefundOrderRecyclerViewAdapter).addAll(list)
    }

    override fun adapterNotifyDataChanged() {
        (swipe_target.adapter as RefundOrderRecyclerViewAdapter).notifyDataSetChanged()
    }

    override fun deleteOrderSuccess() {
        // Removes the row at deletePosition, which deleteOrder saved before the request, and then
        // redraws the whole list.
        CustomToast.showCenter(context, R.string.delete_order_success, R.drawable.ic_commit)
        (swipe_target.adapter as RefundOrderRecyclerViewAdapter).mList.removeAt(deletePosition)
        (swipe_target.adapter as RefundOrderRecyclerViewAdapter).notifyDataSetChanged()
    }

    override fun showLoadingProgress() {
        LoadingDialogUtils.showLoading(context)
    }

    override fun dismissLoadingProgress() {
        LoadingDialogUtils.dismiss()
    }

    override fun isRefreshing(): Boolean {
        // Returns false when the layout is null, so refreshData would then try to start a refresh.
        return swipeToLoadLayout?.isRefreshing ?: false
    }

    override fun setRefreshing(isRefreshing: Boolean) {
        swipeToLoadLayout?.isRefreshing = isRefreshing
    }

    override fun onError(errMsgResId: Int?) {
        // A null message id shows no toast.
        errMsgResId?.let { CustomToast.showCenter(context, it, R.drawable.ic_fork) }
    }

    companion object Factory {
        fun create(): RefundFragment {
            return RefundFragment()
        }
    }

    override fun onDestroyView() {
        // Unregisters before the superclass tears down the view, so no subscriber touches the
        // views after this point.
        EventBus.getDefault().unregister(this@RefundFragment)
        super.onDestroyView()
    }

    private fun deleteOrder(position: Int, orderId: String) {
        // The position is saved before the user confirms. The request goes out only on commit, and
        // cancelling leaves the list unchanged.
        deletePosition = position
        CustomDialog.Builder(context)
                .setTitle(R.string.all_order_delete_title)
                .setCommitText(R.string.sure)
                .setCancelText(R.string.cancel)
                .setOnCommitButtonClick { dialog ->
                    presenter?.deleteOrder(orderId)
                    dialog.dismiss()
                }
                .build()
                .show()
    }

    /**
     * Subscribers run on the main thread because they change views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun loginSuccess(user: UserEntity) {
        //登录显示主动获取数据
        ll_login_layout.visibility = if (UserSession.isLoggedIn) View.GONE else View.VISIBLE
        //延时1.5秒获取
        swipeToLoadLayout?.postDelayed({ refreshData() }, 1500)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun loginByPasswordSuccess(passwordEntity: PassWordEntity) {
        Logger.e(passwordEntity.toString())
        //登录显示主动获取数据
        ll_login_layout.visibility = if (UserSession.isLoggedIn) View.GONE else View.VISIBLE
        //延时1.5秒获取
        swipeToLoadLayout?.postDelayed({ refreshData() }, 1500)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun logoutSuccess(logoutEvent: LogoutEvent) {
        // Logout clears the list locally without calling the presenter and shows the login prompt
        // in place of the empty-state view.
        ll_login_layout.visibility = View.VISIBLE
        ll_none_refund_order.visibility = View.GONE
        (swipe_target.adapter as RefundOrderRecyclerViewAdapter).mList.clear()
        (swipe_target.adapter as RefundOrderRecyclerViewAdapter).notifyDataSetChanged()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun orderStatus(event: OrderStatusEvent) {

        // Every listed status group does the same delayed refresh. Any other status type is
        // ignored.
        when (event.type) {
            OrderStatusType.USER_REFUND.typeValue,//用户申请退款
            OrderStatusType.REFUND_ING.typeValue, // 申请退款中
            OrderStatusType.REFUND_SUCCESS.typeValue,//同意退款
            OrderStatusType.REFUSED_REFUND.typeValue//拒绝退款 刷新列表
            ->//延时1.5秒获取
                swipeToLoadLayout?.postDelayed({ refreshData() }, 1500)

            OrderStatusType.CANCEL_ORDER.typeValue,//取消订单
            OrderStatusType.CANCEL_ORDER_BY_TIME_OUT.typeValue //订单超时取消
            -> //延时1.5秒获取
                swipeToLoadLayout?.postDelayed({ refreshData() }, 1500)

            OrderStatusType.USER_CONFIRM_RECEIPT.typeValue, //取餐（收货）
            OrderStatusType.SYSTEM_CONFIRM_RECEIPT_BY_TIME_OUT.typeValue //订单超时自动收货
            -> //延时1.5秒获取
                swipeToLoadLayout?.postDelayed({ refreshData() }, 1500)

            OrderStatusType.REFUSE_ORDER.typeValue//退单
            ->//延时1.5秒获取
                swipeToLoadLayout?.postDelayed({ refreshData() }, 1500)

        }
    }

    private fun refreshData() {
        // This guard stops several events that arrive close together from starting overlapping
        // loads while one is already in progress.
        if (!isRefreshing()) {
            swipeToLoadLayout?.isRefreshing = true
        }
    }

    inner class OnClick : RefundOrderRecyclerViewAdapter.OnRefundOrderItemClickListener {
        override fun onItemClick(view: View, position: Int, orderId: String) {
            val intent = Intent(context, OrderDetailActivity::class.java)
            intent.putExtra(StringKeys.orderId, orderId)
            startActivity(intent)
        }

        override fun onDeleteOrderClick(deleteOrderView: View, position: Int, orderId: String) {
            deleteOrder(position, orderId)
        }

        /**
         * Refills the local cart with this order's foods, then opens that merchant's screen marked
         * as a repeat order.
         */
        override fun onMoreClick(deleteOrderView: View, position: Int, order: OrderItemEntity) {
            val foods = order.foods
            val idsList = mutableListOf<String?>()
            val cartDbManager = CartDbManager(context)
            // The database stays open for the whole rebuild and is closed only after the last food
            // is saved.
            cartDbManager.open()
            //第一步清空购物车
            cartDbManager.clearMerchantCart(order.merchant_id)
            // A single CartDao is reused for every food. Its fields are overwritten on each pass
            // before saveCartFood is called.
            val dao = CartDao()
            dao.cartMerchantID = order.merchant_id
            foods?.let {
                val countMap = ArrayMap<String, Int>()
                it.forEach { food ->
                    dao.cartFoodID = food.food_id
                    val modelIds = ModelsUtil.getFoodNewId(food.whole_attrs)
                    // A food with specs gets an id made of its food_id followed by the spec
                    // string, for example A and B give AB, and cartFoodNewID is set to that id. A
                    // food without specs uses its plain food_id, and cartFoodNewID is null.
                    val foodNewID = if (!modelIds.isNullOrEmpty()) {
                        //含有规格的
                        val newId = "${food.food_id}$modelIds"
                        dao.cartFoodNewID = newId
                        newId
                    } else {
                        val plainId = food.food_id
                        dao.cartFoodNewID = null
                        plainId
                    }
                    // If the same id appeared earlier in this order, the count saved for it is
                    // added to this line's num. For example, two lines of one spec with num 2 and
                    // 3 save 2 and then 5. A null num counts as 0.
                    val numTemp = if (!idsList.isNullOrEmpty()) {
                        if (idsList.contains(foodNewID)) {
                            //规格列表已经含有相同规格ID，数量累加
                            var numSum = countMap[foodNewID] ?: 0
                            numSum += (food.num?.toInt() ?: 0)
                            numSum
                        } else {
                            food.num?.toInt() ?: 0
                        }
                    } else {
                        food.num?.toInt() ?: 0
                    }
                    dao.cartFoodCount = numTemp
                    dao.cartFoodPrice = food.price
                    // The amount is count times price, for example 5 × 4.5 gives "22.5". A null
                    // price counts as 0.0.
                    dao.cartFoodMoney = (numTemp * (food.price?.toDouble() ?: 0.0)).toString()
                    cartDbManager.saveCartFood(dao)
                    // The id and its running count are recorded only when the id is not null, so a
                    // null id is never merged with other lines.
                    foodNewID?.let { id ->
                        idsList.add(id)
                        countMap[id] = numTemp
                    }
                }

            }
            cartDbManager.close()
            val merchantBean = order
            val intent = Intent(context, MerchantActivity::class.java)
            intent.putExtra(StringKeys.merchantsId, merchantBean.merchant_id)
            intent.putExtra(StringKeys.isMoreOrder, true)
            // The current location is passed as strings together with the merchant id and the
            // repeat-order flag.
            intent.putExtra(StringKeys.lat, LocationManager.latitude.toString())
            intent.putExtra(StringKeys.lng, LocationManager.longitude.toString())
            startActivity(intent)
        }
    }
}
