/*
 * Lets the user pick one red packet from a list passed in the launching intent, or choose to use
 * none. The list and a preselected position come in as intent extras and are copied into the
 * CommitRedPacketAdapter. The choice is posted as a RedPacketEvent on the default EventBus, and
 * then the screen closes. onCreate must build the views before loading data, because initData
 * reads the adapter that initView installs.
 */
package com.solsavel.ifooddelivery.logic.ui.me.redpacket.activity

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.solsavel.ifooddelivery.R
import com.solsavel.ifooddelivery.application.core.base.BaseActivity
import com.solsavel.ifooddelivery.logic.data.base.eventbus.RedPacketEvent
import com.solsavel.ifooddelivery.logic.data.me.redpackage.RedPacketItemEntity
import com.solsavel.ifooddelivery.logic.ui.me.redpacket.adapter.CommitRedPacketAdapter
import com.solsavel.ifooddelivery.snpublic.utils.StringKeys
import kotlinx.android.synthetic.main.activity_commit_red_packet.*
import kotlinx.android.synthetic.main.me_title_bar.*

import org.greenrobot.eventbus.EventBus

/**
 * @description: 确认订单选择红包
 */

class CommitRedPacketActivity : BaseActivity() {

    /**
     * Stays empty when the intent carries no list extra, which makes initData show the empty-state
     * layout.
     */
    private var redEnvelopesList: MutableList<RedPacketItemEntity> =
        mutableListOf()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_commit_red_packet)
        initView()
        initData()
        initEvent()


    }

    private fun initView() {
        tv_title_back.text = resources.getString(R.string.title_me_fragment)
        tv_title.text = resources.getString(R.string.my_discount)
        order_none_content.text = resources.getString(R.string.discount_tip)
        recycler_view.layoutManager = LinearLayoutManager(this)
        // The listener is an inner class so that a tap can both post the event and finish this
        // activity.
        recycler_view.adapter = CommitRedPacketAdapter(this, OnItemClick())
        (recycler_view.adapter as CommitRedPacketAdapter).notifyDataSetChanged()


    }

    private fun initData() {
        val serializableExtra =
            intent.getSerializableExtra(StringKeys.commitRedPacketKey)
        // Only a present extra replaces the default empty list. The cast is unchecked, so the
        // element type is assumed rather than verified.
        serializableExtra?.let {
            @Suppress("UNCHECKED_CAST")
            redEnvelopesList = it as MutableList<RedPacketItemEntity>
        }
        // When no position is passed, -1 is the default, and it reaches the adapter unchanged as
        // selectionPosition.
        val redPacketPosition = intent.getIntExtra(StringKeys.redPacketPositionKey, -1)
        // A size of 0, for example from a missing extra, shows ll_none_red_packet and hides
        // layout_content. Otherwise the reverse happens, and the adapter gets the items appended
        // along with the preselected position.
        if (redEnvelopesList.size == 0) {
            ll_none_red_packet.visibility = View.VISIBLE
            layout_content.visibility = View.GONE
        } else {
            ll_none_red_packet.visibility = View.GONE
            layout_content.visibility = View.VISIBLE
            (recycler_view.adapter as CommitRedPacketAdapter).mList.addAll(redEnvelopesList)
            (recycler_view.adapter as CommitRedPacketAdapter).selectionPosition = redPacketPosition
            (recycler_view.adapter as CommitRedPacketAdapter).notifyDataSetChanged()

        }
    }

    private fun initEvent() {
        ll_btn_back.setOnClickListener { finish() }

        // Declining clears the adapter's selection, then posts an event with code 2, no entity and
        // position -1. An item tap sends code 1 instead.
        btn_no_used.setOnClickListener {

            (recycler_view.adapter as CommitRedPacketAdapter).cleanRedPacketSelection()
            EventBus.getDefault().post(
                RedPacketEvent(
                    2,
                    null,
                    -1
                )
            )
            finish()

        }
    }

    inner class OnItemClick : CommitRedPacketAdapter.OnItemClickListener {
        /**
         * Posts the tapped entity and its adapter position with code 1, then closes this screen.
         */
        override fun onClick(view: View, position: Int, redPacketItemEntity: RedPacketItemEntity) {
            //EventBus 返回选择的红包
            EventBus.getDefault().post(
                RedPacketEvent(
                    1,
                    redPacketItemEntity,
                    position
                )
            )
            finish()

        }
    }


}
