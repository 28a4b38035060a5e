/*
 * Shows the user's collected merchants in a pull-to-refresh, load-more list and opens a merchant
 * screen when one is tapped. The activity creates its presenter and serves as its view. Swipe
 * gestures and the scroll-to-bottom check call into the presenter. The view methods give the
 * presenter access to the adapter, page counter, spinners and empty-state panel. EventBus
 * registration in initData is paired with the unregister in onDestroy: a collection event reloads
 * the list, and an order-commit event closes the screen.
 */
package com.solsavel.ifooddelivery.logic.ui.me.collection

import android.content.Context
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.aspsine.swipetoloadlayout.OnLoadMoreListener
import com.aspsine.swipetoloadlayout.OnRefreshListener
import com.solsavel.ifooddelivery.R
import com.solsavel.ifooddelivery.application.core.base.MyMVPBaseActivity
import com.solsavel.ifooddelivery.logic.biz.location.LocationManager
import com.solsavel.ifooddelivery.logic.biz.me.collectionimpl.MyCollectionPresenter
import com.solsavel.ifooddelivery.logic.data.base.eventbus.CollectionEvent
import com.solsavel.ifooddelivery.logic.data.base.eventbus.OrderCommitEvent
import com.solsavel.ifooddelivery.logic.data.me.collection.MyCollectionItemEntity
import com.solsavel.ifooddelivery.logic.ui.store.view.activity.MerchantActivity
import com.solsavel.ifooddelivery.logic.ui.store.widget.customrecyclerview.autoloadrecyclerview.decoration.ListDividerDecoration
import com.solsavel.ifooddelivery.snpublic.utils.StringKeys
import com.solsavel.ifooddelivery.application.ui.view.CustomToast
import kotlinx.android.synthetic.main.activity_collection_layout.*
import kotlinx.android.synthetic.main.me_title_bar.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CollectionActivity : MyMVPBaseActivity<MyCollectionContract.View, MyCollectionContract.Presenter>(),
    OnLoadMoreListener, OnRefreshListener, MyCollectionContract.View {

    private lateinit var mAdapter: MyCollectionRecyclerViewAdapter

    /**
     * Starts at 1 and is changed only through setPage, so paging state lives here while the
     * presenter decides its value.
     */
    private var page = 1

    override fun createPresenter(): MyCollectionContract.Presenter = MyCollectionPresenter(this)

    override fun initLayoutId() = R.layout.activity_collection_layout

    override fun initListener() {
        // Turning on the refresh state at start-up is the only path in this class toward loading
        // the first page.
        swipeToLoadLayout?.isRefreshing = true
    }

    override fun initViews() {
        tv_title_back.text = resources.getString(R.string.title_me_fragment)
        tv_title.text = resources.getString(R.string.my_collection)
        order_none_content.text = resources.getString(R.string.collection_none)

        swipe_target.layoutManager = LinearLayoutManager(this)
        // The click handler gets this activity as its Context, which it uses to build the merchant
        // Intent.
        mAdapter = MyCollectionRecyclerViewAdapter(this, OnItemClick(this))
        swipe_target.adapter = mAdapter

        swipe_target.addItemDecoration(ListDividerDecoration(this, R.color.divide_line_gray))
    }

    override fun initData() {
        ll_btn_back.setOnClickListener {
            finish()
        }

        swipeToLoadLayout?.setOnRefreshListener(this)
        swipeToLoadLayout?.setOnLoadMoreListener(this)

        // Start loading more once the list has stopped at its bottom
        swipe_target.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, scrollState: Int) {
                if (scrollState == RecyclerView.SCROLL_STATE_IDLE) {
                    // canScrollVertically(1) is false only when nothing lies below, so together
                    // with the idle check load-more starts after the list settles at its end, not
                    // during a fling.
                    if (!recyclerView.canScrollVertically(1)) {
                        swipeToLoadLayout?.isLoadingMore = true
                    }
                }
            }
        })

        // Must stay matched with the unregister in onDestroy, or the bus keeps delivering to a
        // destroyed activity; both subscriber methods below run on the main thread.
        EventBus.getDefault().register(this)
    }

    override fun setRefreshing(refreshing: Boolean) {
        swipeToLoadLayout?.isRefreshing = refreshing
    }

    override fun setLoadingMore(loadingMore: Boolean) {
        swipeToLoadLayout?.isLoadingMore = loadingMore
    }

    override fun setPage(page: Int) {
        this.page = page
    }

    override fun getPage() = page

    override fun setNoDataVisibility(visibility: Int) {
        ll_none_collection?.visibility = visibility
    }

    override fun setLoadMoreEnabled(loadMoreEnabled: Boolean) {
        swipeToLoadLayout?.isLoadMoreEnabled = loadMoreEnabled
    }

    override fun adapterClear() {
        mAdapter.clear()
    }

    override fun adapterAddAll(list: List<MyCollectionItemEntity>) {
        mAdapter.addAll(list)
    }

    override fun adapterNotifyDataChanged() {
        mAdapter.notifyDataSetChanged()
    }

    override fun onLoadMore() {
        presenter?.onLoadMore()
    }

    override fun onRefresh() {
        presenter?.onRefresh()
    }

    /**
     * Left empty: loading is shown only through the swipe layout's refresh and load-more states.
     */
    override fun showLoadingProgress() {}

    override fun dismissLoadingProgress() {}

    override fun onError(errMsgResId: Int?) {
        // A null resource id shows no toast at all.
        errMsgResId?.let { CustomToast.showCenter(this, it, R.drawable.ic_attention) }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun orderCommit(event: OrderCommitEvent) {
        finish() //关闭当前界面
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun collection(event: CollectionEvent) {
        // Goes straight to the presenter's refresh without turning on the refresh spinner, so the
        // reload runs without that visual state.
        onRefresh()
    }

    inner class OnItemClick(val context: Context) : OnMerchantClickListener {
        override fun onItemClick(view: View, position: Int, merchant_id: String) {
            val intent = Intent(context, MerchantActivity::class.java)
            intent.putExtra(StringKeys.accessor.merchantsIdKey, merchant_id)
            // Coordinates are read from LocationManager at tap time and passed as strings under
            // the shared StringKeys names.
            intent.putExtra(StringKeys.accessor.latKey, LocationManager.latitude.toString())
            intent.putExtra(StringKeys.accessor.lngKey, LocationManager.longitude.toString())
            this@CollectionActivity.startActivity(intent)
        }
    }
}
