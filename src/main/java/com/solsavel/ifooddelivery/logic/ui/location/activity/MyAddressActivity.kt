/*
 * Shows the user's delivery addresses in a paged list with pull-to-refresh and load-more, backed
 * by AddressListPresenter. onRefresh and onLoadMore set page and the isRefreshed flag, then
 * getDeliveryAddress sends the request for that page. The presenter answers through
 * onAddressListSuccess or onError, which read the same flag to choose between replacing and
 * appending rows. Returning from the add or edit screen with RESULT_OK reloads from page 1, and
 * tapping an address opens EditorAddressActivity for it.
 */
package com.solsavel.ifooddelivery.logic.ui.location.activity

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

import com.aspsine.swipetoloadlayout.OnLoadMoreListener
import com.aspsine.swipetoloadlayout.OnRefreshListener
import com.solsavel.ifooddelivery.R
import com.solsavel.ifooddelivery.application.core.base.entity.BaseEntity
import com.solsavel.ifooddelivery.application.core.mvp.BaseMvpActivity
import com.solsavel.ifooddelivery.application.ui.view.CustomToast
import com.solsavel.ifooddelivery.location.address.adapter.MyAddressRecyclerViewAdapter
import com.solsavel.ifooddelivery.location.address.clickinterface.ItemClickInterface
import com.solsavel.ifooddelivery.location.address.contract.AddressContract
import com.solsavel.ifooddelivery.logic.biz.address.presenter.AddressListPresenter
import com.solsavel.ifooddelivery.logic.biz.base.network.retrofit.CommonParamsUtils
import com.solsavel.ifooddelivery.logic.data.me.AddressEntity
import com.solsavel.ifooddelivery.logic.data.me.AddressItemEntity
import com.solsavel.ifooddelivery.snpublic.utils.StringKeys
import kotlinx.android.synthetic.main.activity_my_address.*
import kotlinx.android.synthetic.main.address_title_bar.*

/**
 * 我的地址页面
 */
class MyAddressActivity : BaseMvpActivity<AddressContract.AddressListView, AddressListPresenter>(), AddressContract.AddressListView, OnLoadMoreListener, OnRefreshListener {
    // True while the pending request is a refresh of page 1. On success it makes the adapter list
    // clear first, and on error it keeps page from being stepped back.
    private var isRefreshed: Boolean = false
    private var mAdapter: MyAddressRecyclerViewAdapter? = null
    // This is a 1-based page number sent as "page". A value of 1 also decides whether the
    // empty-address hint may show.
    private var page = 1

    override fun createPresenter(): AddressListPresenter {
        return AddressListPresenter(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_address)
        initViews()
        initEvent()
    }

    @Suppress("Function", "Id")
    override fun onAddressListSuccess(entity: BaseEntity<AddressEntity>) {
        // Clearing before appending on a refresh makes a reload replace the rows instead of
        // duplicating them. Either branch stops the spinner that belongs to the current request.
        if (isRefreshed) {
            swipeToLoadLayout?.isRefreshing = false
            mAdapter?.mAddressList?.clear()
        } else {
            swipeToLoadLayout?.isLoadingMore = false
        }
        val entityData = entity.data
        val addressList = entityData?.list
        // A missing or empty list turns load-more off. The empty hint shows only on page 1, so an
        // empty later page keeps the rows already loaded.
        if (addressList == null || addressList!!.size == 0) {
            swipeToLoadLayout?.isLoadMoreEnabled = false
            ll_none_address.visibility = if (page == 1) View.VISIBLE else View.GONE
        } else {
            // A short page is the last one: with PAGE_SIZE 50, a page of 7 turns load-more off. A
            // full page keeps it on, and an empty next page then turns it off above.
            if (addressList!!.size < CommonParamsUtils.PAGE_SIZE) {
                ll_none_address.visibility = View.GONE
                //本次为最后一页
                swipeToLoadLayout?.isLoadMoreEnabled = false
                mAdapter?.mAddressList?.addAll(addressList!!)
            } else {
                ll_none_address.visibility = View.GONE
                //仍有下一页
                mAdapter?.mAddressList?.addAll(addressList!!)
                swipeToLoadLayout?.isLoadMoreEnabled = true
            }
        }
        mAdapter?.notifyDataSetChanged()
    }

    @Suppress("Function")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Add and edit results both restart from page 1 as a refresh so the list is rebuilt.
        // Results other than RESULT_OK change nothing.
        if (requestCode == ADD_NEW_REQUEST_CODE && resultCode == RESULT_OK)
        //新增收货地址返回
        {
            page = 1
            isRefreshed = true
            getDeliveryAddress()
        } else if (requestCode == EDITOR_ADDRESS_REQUEST_CODE && resultCode == RESULT_OK)
        //编辑收货地址返回
        {
            page = 1
            isRefreshed = true
            getDeliveryAddress()
        }
    }

    override fun showLoadingProgress() {
    }

    override fun dismissLoadingProgress() {
    }

    @Suppress("Function", "Id")
    override fun onError(errMsgResId: Int?) {
        // A null resource id shows no toast, but both spinners are still stopped below.
        if (errMsgResId != null) {
            CustomToast.showWithIcon(this@MyAddressActivity, errMsgResId, R.drawable.ic_attention)
        }
        // A failed load-more gives its page back, so the next try asks for it again.
        if (!isRefreshed) page--
        swipeToLoadLayout?.isRefreshing = false
        swipeToLoadLayout?.isLoadingMore = false
    }

    @Suppress("Function", "Id")
    private fun initViews() {
        tv_title.text = resources.getString(R.string.my_address)
        tv_btn_right.text = resources.getString(R.string.add_address)
        //地址为空时的提示文字
        order_none_content.text = resources.getString(R.string.address_none)
        //设置上拉下拉刷新控件
        swipe_target.layoutManager = LinearLayoutManager(this)
        // The adapter owns mAddressList, which onAddressListSuccess clears and fills directly
        // before notifying it.
        mAdapter = MyAddressRecyclerViewAdapter(this, MyAddressItemClick())
        swipe_target.adapter = mAdapter
        mAdapter?.notifyDataSetChanged()
    }

    @Suppress("Id")
    private fun initEvent() {
        ll_btn_back.setOnClickListener { finish() }
        tv_btn_right.setOnClickListener { startActivityForResult(Intent(this@MyAddressActivity, AddNewAddressActivity::class.java), ADD_NEW_REQUEST_CODE) }
        swipeToLoadLayout.setOnRefreshListener(this)
        swipeToLoadLayout.setOnLoadMoreListener(this)
        // When scrolling stops and the list cannot move further down, this sets the swipe layout's
        // load-more state.
        swipe_target.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (!recyclerView.canScrollVertically(1)) {
                        //底部
                        swipeToLoadLayout.isLoadingMore = true
                    }
                }
            }
        })

        swipe_target.adapter.notifyDataSetChanged()


        // The first load is started as a refresh once the listeners are in place, so page 1 is
        // fetched when the screen opens.
        onRefresh()
    }

    override fun onLoadMore() {
        isRefreshed = false
        // The page number is advanced before the request, so the response is read as that page;
        // onError steps it back.
        page++
        getDeliveryAddress()
    }

    override fun onRefresh() {
        page = 1
        isRefreshed = true
        getDeliveryAddress()
    }

    @Suppress("Function")
    private fun getDeliveryAddress() {
        // Every request sends PAGE_SIZE as page_size together with the current page. The same
        // PAGE_SIZE is the threshold onAddressListSuccess uses to spot the last page.
        val params = CommonParamsUtils.commonParams
        params["page_size"] = CommonParamsUtils.PAGE_SIZE.toString()
        params["page"] = page.toString()
        // With the safe call, a null presenter sends nothing, and no success or error callback
        // follows.
        presenter?.addressList(params)
    }

    @Suppress("Function")
    inner class MyAddressItemClick : ItemClickInterface {

        /**
         * Both the address id and the whole address item go in as extras. An edit that returns
         * RESULT_OK comes back to onActivityResult and reloads page 1.
         */
        override fun itemClick(view: View, position: Int, address: AddressItemEntity) {
            val intent = Intent(this@MyAddressActivity, EditorAddressActivity::class.java)
            intent.putExtra(StringKeys.addressIdKey, address.address_id)
            intent.putExtra(StringKeys.editAddressKey, address)
            startActivityForResult(intent, EDITOR_ADDRESS_REQUEST_CODE)
        }
    }

    companion object {

        /**
         * onActivityResult tells the add and edit results apart by these two codes, so they must
         * stay different from each other.
         */
        const val ADD_NEW_REQUEST_CODE = 1004

        const val EDITOR_ADDRESS_REQUEST_CODE = 1005
    }
}
