/*
 * Shows the signed-in user's orders in a pull-to-refresh, load-more list driven by OrderPresenter.
 * The presenter reads and writes the page and the adapter through this fragment's
 * OrderContract.View methods. reload either starts a refresh or, when signed out, shows the login
 * prompt and empties the list. Cancel, confirm-receipt and delete first ask through
 * OrderActions.ask. Their success callbacks toast and post an OrderStatusEvent, which this
 * fragment also receives. EventBus registration spans initListener to onDestroyView, and every
 * subscriber except logout reloads after a delay.
 */
package com.solsavel.ifooddelivery.logic.ui.order.fragment

import android.content.Intent
import android.os.Bundle
import android.support.annotation.StringRes
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.aspsine.swipetoloadlayout.OnLoadMoreListener
import com.aspsine.swipetoloadlayout.OnRefreshListener
import com.solsavel.ifooddelivery.R
import com.solsavel.ifooddelivery.application.core.mvp.BaseMvpFragment
import com.solsavel.ifooddelivery.application.ui.view.CustomToast
import com.solsavel.ifooddelivery.logic.biz.order.presenter.OrderPresenter
import com.solsavel.ifooddelivery.logic.data.base.eventbus.CancelOrderEvent
import com.solsavel.ifooddelivery.logic.data.base.eventbus.LogoutEvent
import com.solsavel.ifooddelivery.logic.data.base.eventbus.OrderCommitEvent
import com.solsavel.ifooddelivery.logic.data.base.eventbus.OrderStatusEvent
import com.solsavel.ifooddelivery.logic.data.base.eventbus.OrderStatusType
import com.solsavel.ifooddelivery.logic.data.base.eventbus.PaySuccessEvent
import com.solsavel.ifooddelivery.logic.data.me.PassWordEntity
import com.solsavel.ifooddelivery.logic.data.me.UserEntity
import com.solsavel.ifooddelivery.logic.data.order.OrderItemEntity
import com.solsavel.ifooddelivery.logic.ui.login.activity.GetCodeActivity
import com.solsavel.ifooddelivery.logic.ui.me.UserSession
import com.solsavel.ifooddelivery.logic.ui.order.activity.OrderDetailActivity
import com.solsavel.ifooddelivery.logic.ui.order.adapter.AllOrderNewRecyclerViewAdapter
import com.solsavel.ifooddelivery.logic.ui.order.adapter.OnClickListener
import com.solsavel.ifooddelivery.logic.ui.order.contract.OrderContract
import com.solsavel.ifooddelivery.logic.ui.order.utils.OrderActions
import com.solsavel.ifooddelivery.snpublic.utils.StringKeys
import kotlinx.android.synthetic.main.fragment_rating.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The all-orders tab (shares the to-rate tab's layout). Any order event reloads it.
 */
class AllOrderFragmentProvider : BaseMvpFragment<OrderContract.View, OrderContract.Presenter>(), OrderContract.View,
        OnRefreshListener, OnLoadMoreListener, OnClickListener {

    /**
     * Starts at 1 and is stored only here; the presenter changes it through setPage.
     */
    private var page = 1
    /**
     * Stored when a delete is confirmed, because deleteOrderSuccess receives no id. A second
     * delete confirmed before the first succeeds overwrites it.
     */
    private var deleteOrderId: String? = null

    override fun createPresenter(): OrderContract.Presenter = OrderPresenter(this)

    override fun initLayoutId(): Int = R.layout.fragment_rating

    override fun initView(view: View?, savedInstanceState: Bundle?) {
        order_none_content.text = getString(R.string.order_all_none)
        swipe_target.layoutManager = LinearLayoutManager(context)
        // Created once here. adapter() casts it back to this type, so any other adapter type would
        // fail at that cast.
        swipe_target.adapter = AllOrderNewRecyclerViewAdapter(requireContext(), this)
        swipeToLoadLayout.setOnRefreshListener(this)
        swipeToLoadLayout.setOnLoadMoreListener(this)
    }

    override fun initListener() {
        tv_login.setOnClickListener { startActivity(Intent(context, GetCodeActivity::class.java)) }
        // Paired with the unregister in onDestroyView, so events arrive only while the view
        // exists. EventBus throws if the same subscriber is registered twice.
        EventBus.getDefault().register(this)
    }

    override fun initData() = reload()

    override fun onDestroyView() {
        // Unregistered before super tears the view down, so no new event reaches the synthetic
        // views afterwards.
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    /** Signed out: the login prompt and no rows. */
    private fun reload() {
        val loggedIn = UserSession.isLoggedIn()
        ll_login_layout.visibility = if (loggedIn) View.GONE else View.VISIBLE
        // When signed in, turning on the refresh state makes the layout call onRefresh, which asks
        // the presenter for data.
        if (loggedIn) setRefreshing(true) else {
            adapter().clear()
            adapter().notifyDataSetChanged()
            // The empty-list notice is hidden too, so only the login prompt shows.
            ll_none_rating_order.visibility = View.GONE
        }
    }

    /**
     * Casts on every call and depends on the adapter set in initView.
     */
    private fun adapter() = swipe_target.adapter as AllOrderNewRecyclerViewAdapter

    override fun onRefresh() {
        presenter?.onRefresh()
    }

    override fun onLoadMore() {
        presenter?.onLoadMore()
    }

    override fun getPage(): Int = page

    override fun setPage(page: Int) {
        this.page = page
    }

    override fun setLoadingMore(loadingMore: Boolean) {
        // The ?. skips the update when the layout is null, as it is once the view is destroyed and
        // a presenter callback still arrives.
        swipeToLoadLayout?.isLoadingMore = loadingMore
    }

    override fun setLoadMoreEnabled(loadMoreEnabled: Boolean) {
        swipeToLoadLayout?.isLoadMoreEnabled = loadMoreEnabled
    }

    override fun setNoDataVisibility(visibility: Int) {
        ll_none_rating_order.visibility = visibility
    }

    override fun adapterClear() = adapter().clear()

    override fun adapterAddAll(list: MutableList<OrderItemEntity>) = adapter().addAll(list)

    override fun adapterNotifyDataChanged() = adapter().notifyDataSetChanged()

    /**
     * Returns false when the layout is gone. In reloadLater, the view != null check then stops the
     * reload.
     */
    override fun isRefreshing(): Boolean = swipeToLoadLayout?.isRefreshing ?: false

    override fun setRefreshing(refreshing: Boolean) {
        swipeToLoadLayout?.isRefreshing = refreshing
    }

    override fun reminderSuccess() = done(R.string.reminder_order_success, OrderStatusType.USER_REMIND)

    override fun cancelOrderSuccess() = done(R.string.cancel_order_success, OrderStatusType.CANCEL_ORDER)

    override fun confirmReceiptSuccess() = done(R.string.confirm_order_success, OrderStatusType.USER_CONFIRM_RECEIPT)

    override fun deleteOrderSuccess() {
        CustomToast.showCenter(requireContext(), R.string.delete_order_success, R.drawable.ic_commit)
        // Removes every row carrying that id, not only the clicked position. No reload follows,
        // because no event is posted here.
        adapter().mList.removeAll { it.order_id == deleteOrderId }
        adapter().notifyDataSetChanged()
    }

    /** The status event also reaches this tab, which reloads. */
    private fun done(@StringRes message: Int, type: OrderStatusType) {
        CustomToast.showCenter(requireContext(), message, R.drawable.ic_commit)
        EventBus.getDefault().post(OrderStatusEvent(type.typeValue))
    }

    private fun ask(@StringRes question: Int, onYes: () -> Unit) = OrderActions.ask(requireContext(), question, onYes)

    /**
     * paying goes out as the isPayingKey extra: a row click sends false and the pay button sends
     * true.
     */
    private fun openDetail(order: OrderItemEntity, paying: Boolean) {
        startActivity(Intent(context, OrderDetailActivity::class.java)
                .putExtra(StringKeys.orderIdKey, order.order_id)
                .putExtra(StringKeys.isPayingKey, paying))
    }

    override fun onItemClick(v: View, position: Int, order: OrderItemEntity) = openDetail(order, false)

    override fun onPaidClickListener(v: View, position: Int, order: OrderItemEntity) = openDetail(order, true)

    /**
     * Reordering uses the row's merchant id and foods directly and makes no presenter call.
     */
    override fun onMoreClickListener(v: View, position: Int, order: OrderItemEntity) =
            OrderActions.reorder(requireContext(), order.merchant_id, order.foods)

    /**
     * The only row action sent without a confirmation dialog first.
     */
    override fun onReminderClick(v: View, position: Int, order_id: String) {
        presenter?.reminder(order_id)
    }

    override fun onCancelClick(v: View, position: Int, order_id: String) =
            ask(R.string.order_cancel_ask) { presenter?.cancelOrder(order_id) }

    override fun onConfirmReceiptClick(v: View, position: Int, order_id: String) =
            ask(R.string.order_confirm_receipt_ask) { presenter?.confirmReceipt(order_id) }

    /**
     * The id is set inside the confirm action and before the request, so deleteOrderSuccess can
     * match it.
     */
    override fun onDeleteOrderClick(v: View, position: Int, order_id: String) = ask(R.string.all_order_delete_title) {
        deleteOrderId = order_id
        presenter?.deleteOrder(order_id)
    }

    private fun reloadLater() {
        // Waits 750 ms, then reloads only if the view still exists and no refresh is running. For
        // example, with two events 100 ms apart, the reload at 750 ms turns refreshing on, so the
        // one at 850 ms is skipped while that load runs.
        swipeToLoadLayout?.postDelayed({ if (view != null && !isRefreshing()) reload() }, 750)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun orderStatus(event: OrderStatusEvent) = reloadLater()

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun orderCancel(event: CancelOrderEvent) = reloadLater()

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun orderCommit(event: OrderCommitEvent) = reloadLater()

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun paySuccess(event: PaySuccessEvent) = reloadLater()

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun loginSuccess(user: UserEntity) = reloadLater()

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun loginByPasswordSuccess(passwordEntity: PassWordEntity) = reloadLater()

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun logoutSuccess(event: LogoutEvent) = reload()

    companion object {
        fun newInstance(): Fragment = AllOrderFragmentProvider()
    }
}
