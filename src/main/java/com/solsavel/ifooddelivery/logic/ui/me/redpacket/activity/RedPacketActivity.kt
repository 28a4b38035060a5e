/*
 * Shows the user's red packets in a list and asks RedPacketPresenter to load them. The presenter
 * calls back through the RedPacketContract view methods here to fill the list, toggle the refresh
 * spinner and show or hide the empty-state views. initViews installs the RedPacketAdapter, and
 * notifyDataChange later casts back to that adapter, so it must run before any data arrives. A
 * pull-to-refresh repeats the same request after a short delay. Tapping the no-more-data text
 * opens NullifyRedPacketActivity.
 */
package com.solsavel.ifooddelivery.logic.ui.me.redpacket.activity

import android.content.Intent
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.solsavel.ifooddelivery.R
import com.solsavel.ifooddelivery.application.core.base.MyMVPBaseActivity
import com.solsavel.ifooddelivery.logic.biz.me.redpackage.RedPacketPresenter
import com.solsavel.ifooddelivery.logic.data.me.redpackage.RedPacketItemEntity
import com.solsavel.ifooddelivery.logic.ui.me.redpacket.adapter.RedPacketAdapter
import com.solsavel.ifooddelivery.logic.ui.me.redpacket.contract.RedPacketContract
import com.solsavel.ifooddelivery.application.ui.view.CustomToast
import kotlinx.android.synthetic.main.activity_red_packet_layout.*
import kotlinx.android.synthetic.main.me_title_bar.*

class RedPacketActivity : MyMVPBaseActivity<RedPacketContract.View, RedPacketContract.Presenter>(), RedPacketContract.View {

    override fun createPresenter(): RedPacketContract.Presenter {
        // The presenter is given this activity as its view so it can call the setters below.
        return RedPacketPresenter(this)
    }

    override fun initLayoutId(): Int {
        return R.layout.activity_red_packet_layout
    }

    override fun initViews() {
        tv_title_back.text = resources.getString(R.string.title_me_fragment)
        tv_title.text = resources.getString(R.string.my_discount)
        rev_red_packet.isNestedScrollingEnabled = false
        rev_red_packet.layoutManager = LinearLayoutManager(this)
        // This adapter instance is the one that notifyDataChange casts to RedPacketAdapter, so it
        // must be set before any data comes back.
        rev_red_packet
                .adapter = RedPacketAdapter(this, OnItemClick())
        val adapter = rev_red_packet.adapter as RedPacketAdapter
        adapter.notifyDataSetChanged()
    }

    override fun initListener() {
        ll_btn_back.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                finish()
            }
        })

        tv_none_red_packet.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val intent = Intent(this@RedPacketActivity, NullifyRedPacketActivity::class.java)
                startActivity(intent)
            }
        })

        swipe_refresh.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                // The load request is posted to run 100 ms later rather than inside the refresh
                // callback itself.
                swipe_refresh.postDelayed(object : Runnable {
                    override fun run() {
                        presenter?.getRedPacket()
                    }
                }, 100)
            }
        })
    }

    override fun initData() {
        // The spinner is shown before the first request, and setRefreshing is the only way the
        // presenter turns it off again.
        swipe_refresh.isRefreshing = true
        presenter?.getRedPacket()

    }

    override fun setRefreshing(refreshing: Boolean) {
        swipe_refresh.isRefreshing = refreshing
    }

    override fun setNoDataText(stringRes: Int) {
        order_none_content.setText(stringRes)
    }

    override fun setNoDataVisibility(visibility: Int) {
        ll_none_red_packet.visibility = visibility
    }

    override fun notifyDataChange(list: MutableList<RedPacketItemEntity>) {
        val adapter = rev_red_packet.adapter as RedPacketAdapter
        // The old entries are cleared before the new ones are added, so each load replaces the
        // whole list instead of appending to it.
        adapter.mList.clear()
        (rev_red_packet.adapter as RedPacketAdapter).mList.addAll(list)
        (rev_red_packet.adapter as RedPacketAdapter).notifyDataSetChanged()

    }

    override fun setNoMoreDataVisibility(visibility: Int) {
        tv_none_red_packet.visibility = visibility
    }

    override fun showLoadingProgress() {

    }

    override fun dismissLoadingProgress() {

    }

    override fun onError(errMsgResId: Int?) {
        // A null resource id means there is no message to show, so no toast appears.
        if (errMsgResId == null) return
        when (errMsgResId) {
            else -> {
                CustomToast.showCenter(this, errMsgResId, R.drawable.ic_fork)
            }
        }
    }

    // Item taps reach this listener but have no effect.
    inner class OnItemClick : RedPacketAdapter.OnItemClickListener {
        override fun onClick(view: View, position: Int, redPacketItemEntity: RedPacketItemEntity) {
        }

    }
}
