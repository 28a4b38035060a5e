/*
 * Shows the user's own appraisals as a pull-to-refresh, load-more list and serves as the View side
 * of a presenter contract. Refresh and load-more gestures, and reaching the bottom of the list,
 * are passed to the presenter. The presenter then drives the adapter, the page counter, the
 * indicators and the messages through the contract methods here. Deleting a row goes through the
 * inner click handler to the presenter with the comment id and row position. The activity is
 * registered on the default EventBus from initViews until onDestroy.
 */
package com.solsavel.ifooddelivery.logic.ui.me.appraise

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.aspsine.swipetoloadlayout.OnLoadMoreListener
import com.aspsine.swipetoloadlayout.OnRefreshListener
import com.solsavel.ifooddelivery.R
import com.solsavel.ifooddelivery.application.core.base.MyMVPBaseActivity
import com.solsavel.ifooddelivery.logic.biz.me.appraise.UserApprisePresenter
import com.solsavel.ifooddelivery.logic.data.base.eventbus.OrderCommitEvent
import com.solsavel.ifooddelivery.logic.data.me.UerAppriseItemEntity
import com.solsavel.ifooddelivery.logic.ui.me.appraise.adapter.AppraiseRecyclerViewAdapter
import com.solsavel.ifooddelivery.logic.ui.me.appraise.adapter.DeleteItemClick
import com.solsavel.ifooddelivery.logic.ui.me.appraise.contract.UserAppriseContract
import com.solsavel.ifooddelivery.snpublic.utils.LoadingDialogUtils
import com.solsavel.ifooddelivery.application.ui.view.CustomToast
import kotlinx.android.synthetic.main.activity_my_appraise.*
import kotlinx.android.synthetic.main.me_title_bar.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MyAppriseActivity : MyMVPBaseActivity<UserAppriseContract.View, UserAppriseContract.Presenter>(), OnLoadMoreListener,
        OnRefreshListener, UserAppriseContract.View {
    /**
     * Connects the adapter's delete action to the presenter, so the adapter needs no reference to
     * the presenter.
     */
    inner class OnDeleteItem : DeleteItemClick {
        override fun deleteItem(view: View, position: Int, comment_id: String) {
            // The row position is sent along with the comment id so the presenter can identify
            // which row to drop through adapterRemove. If the presenter is null, the tap does
            // nothing.
            presenter?.userDeleteApprise(comment_id, position)
        }

    }

    /**
     * The paging cursor starts at 1. It is stored here but read and written only by the presenter
     * through getPage and setPage.
     */
    private var page: Int = 1
    override fun createPresenter(): UserAppriseContract.Presenter = UserApprisePresenter(this)

    override fun initLayoutId(): Int = R.layout.activity_my_appraise

    override fun initViews() {
        tv_title_back.text = resources.getString(R.string.appraise_mine)
        tv_title.text = resources.getString(R.string.appraise_title)
        order_none_content.text = resources.getString(R.string.appraise_none)
        //设置 Adapter
        swipe_target.layoutManager = LinearLayoutManager(this)
        // Every adapter method below casts swipe_target.adapter to this type, so they rely on this
        // adapter being installed first.
        swipe_target.adapter = AppraiseRecyclerViewAdapter(this, OnDeleteItem())
        // Registration here is paired with unregistration in onDestroy, so orderCommit can receive
        // events only while the activity is alive.
        EventBus.getDefault().register(this)
    }

    override fun initData() {
        ll_btn_back.setOnClickListener {
            finish()
        }
        swipeToLoadLayout.setOnRefreshListener(this)
        swipeToLoadLayout.setOnLoadMoreListener(this)
        swipe_target.addOnScrollListener(
                object : RecyclerView.OnScrollListener() {
                    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                        // Direction 1 means downward. When scrolling settles and the list cannot
                        // move further down, setting isLoadingMore asks the layout for the next
                        // page without a pull gesture.
                        if (newState == RecyclerView.SCROLL_STATE_IDLE
                                && !recyclerView.canScrollVertically(1)) {
                            //滑动到底部

                            swipeToLoadLayout.isLoadingMore = true
                        }
                    }
                }
        )
        swipe_target.adapter.notifyDataSetChanged()
    }

    override fun initListener() {
        // Puts the layout into its refreshing state on start; refresh requests reach the presenter
        // through onRefresh below.
        swipeToLoadLayout?.isRefreshing = true
    }

    override fun setPage(page: Int) {
        this.page = page
    }

    override fun getPage(): Int = page

    override fun setLoadingMore(loadingMore: Boolean) {
        // Turns off the load-more indicator.
        swipeToLoadLayout?.isLoadingMore = false
    }

    override fun setRefreshing(refreshing: Boolean) {
        // Turns off the refresh indicator.
        swipeToLoadLayout?.isRefreshing = false
    }

    override fun setLoadMoreEnabled(loadMoreEnabled: Boolean) {
        swipeToLoadLayout?.isLoadMoreEnabled = loadMoreEnabled
    }

    override fun adapterClear() {
        val adapter = swipe_target.adapter as AppraiseRecyclerViewAdapter
        adapter.clear()
    }

    override fun adapterAddAll(list: MutableList<UerAppriseItemEntity>) {
        val adapter = swipe_target.adapter as AppraiseRecyclerViewAdapter
        adapter.addAll(list)
    }

    override fun adapterNotifyDataChanged() {
        val adapter = swipe_target.adapter as AppraiseRecyclerViewAdapter
        adapter.notifyDataSetChanged()
    }

    override fun setNoDataVisibility(visibility: Int) {
        // Expects a View visibility constant such as View.VISIBLE or View.GONE for the empty-list
        // placeholder.
        ll_none_appraise.visibility = visibility
    }

    override fun onRefresh() {
       presenter?.onRefresh()
    }

    override fun onLoadMore() {
        presenter?.onLoadMore()
    }

    override fun adapterRemove(position: Int) {
        val adapter = swipe_target.adapter as AppraiseRecyclerViewAdapter
        adapter.remove(position)
    }

    override fun userDeleteSuccess() {
        CustomToast.showCenter(this, R.string.delete_success, R.drawable.ic_commit)
    }

    override fun showLoadingProgress() {
        LoadingDialogUtils.showLoading(this)
    }

    override fun dismissLoadingProgress() {
        LoadingDialogUtils.dismiss()
    }

    override fun onError(errMsgResId: Int?) {
        // A null resource id shows no toast at all.
        errMsgResId?.apply {
            CustomToast.showCenter(this@MyAppriseActivity, errMsgResId, R.drawable.ic_fork)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    // Close this page once an order has been committed
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun orderCommit(event: OrderCommitEvent) {
        finish()
    }

}
