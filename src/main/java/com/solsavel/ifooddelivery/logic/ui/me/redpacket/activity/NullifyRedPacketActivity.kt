/*
 * Shows a pull-to-refresh list of red packets and serves as the view side of RedPacketContract for
 * NullifyRedPacketPresenter. Data is requested with getRedPacket when initListener runs and again
 * on every swipe refresh. The presenter answers through the view callbacks here: setRefreshing
 * drives the spinner, setNoDataText and setNoDataVisibility drive the empty state,
 * notifyDataChange fills the list and onError shows a toast. Item taps reach this activity but do
 * nothing.
 */
package com.solsavel.ifooddelivery.logic.ui.me.redpacket.activity

import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.solsavel.ifooddelivery.R
import com.solsavel.ifooddelivery.application.core.base.MyMVPBaseActivity
import com.solsavel.ifooddelivery.logic.biz.me.redpackage.NullifyRedPacketPresenter
import com.solsavel.ifooddelivery.logic.data.me.redpackage.RedPacketItemEntity
import com.solsavel.ifooddelivery.logic.ui.me.redpacket.adapter.RedPacketAdapter
import com.solsavel.ifooddelivery.logic.ui.me.redpacket.contract.RedPacketContract
import com.solsavel.ifooddelivery.application.ui.view.CustomToast
import kotlinx.android.synthetic.main.activity_nullify_red_packet_layout.*
import kotlinx.android.synthetic.main.me_title_bar.*

class NullifyRedPacketActivity :
    MyMVPBaseActivity<RedPacketContract.NullifyRedPacketView, RedPacketContract.NullifyRedPacketPresenter>(),
    SwipeRefreshLayout.OnRefreshListener,
    RedPacketContract.NullifyRedPacketView {


    // Passes this activity as the view that the presenter reports back to.
    override fun createPresenter(): RedPacketContract.NullifyRedPacketPresenter =
        NullifyRedPacketPresenter(this)

    override fun initLayoutId(): Int = R.layout.activity_nullify_red_packet_layout

    override fun initViews() {
        tv_title_back.text = resources.getString(R.string.title_me_fragment)
        tv_title.text = resources.getString(R.string.my_discount)
        rev_nullify_red_packet.layoutManager = LinearLayoutManager(this)
        rev_nullify_red_packet.adapter = RedPacketAdapter(this, OnItemClick())
        (rev_nullify_red_packet.adapter as RedPacketAdapter).notifyDataSetChanged()

    }

    override fun initData() {
        ll_btn_back.setOnClickListener { finish() }
        swipe_refresh.setOnRefreshListener(this)
    }

    override fun initListener() {
        // SwipeRefreshLayout shows its spinner by itself only on a user swipe, so it is switched
        // on here for the first load. setRefreshing is how it gets switched off again.
        swipe_refresh.isRefreshing = true
        this.presenter?.getRedPacket()
    }

    override fun setRefreshing(refreshing: Boolean) {
        swipe_refresh.isRefreshing = refreshing
    }

    override fun showLoadingProgress() {
        //不需要显示Loading界面
    }

    override fun dismissLoadingProgress() {
        //不需要显示Loading界面
    }

    // A swipe only asks the presenter again; the spinner is already showing, and results return
    // through the same callbacks as the first load.
    override fun onRefresh() {
        this.presenter?.getRedPacket()
    }

    override fun setNoDataText(text: String) {
        order_none_content.text = text
    }

    override fun setNoDataVisibility(visibility: Int) {
        ll_none_red_packet.visibility = visibility
    }

    // Replaces rather than appends. Clearing first means a refresh that returns 3 items after an
    // earlier 5 shows 3, not 8.
    override fun notifyDataChange(list: MutableList<RedPacketItemEntity>) {
        (rev_nullify_red_packet.adapter as RedPacketAdapter).mList.clear()
        (rev_nullify_red_packet.adapter as RedPacketAdapter).mList.addAll(list)
        (rev_nullify_red_packet.adapter as RedPacketAdapter).notifyDataSetChanged()
    }

    override fun onError(errMsgResId: Int?) {
        // A null resource id shows no toast; otherwise the message is shown centred with the
        // ic_fork icon.
        errMsgResId?.let {
            CustomToast.showCenter(
                this@NullifyRedPacketActivity,
                it,
                R.drawable.ic_fork
            )
        }
    }


    inner class OnItemClick : RedPacketAdapter.OnItemClickListener {
        /**
         * Taps on list items are accepted and ignored here.
         */
        override fun onClick(view: View, position: Int, redPacketItemEntity: RedPacketItemEntity) {

        }
    }


}
