/*
 * Checks that RedPacketActivity lists only a user's usable red packets and that its footer opens
 * NullifyRedPacketActivity with the used and expired ones. Three packets are seeded for one
 * signed-in user and told apart by title.
 */
package com.solsavel.ifooddelivery.logic.ui.me.redpacket.activity

import com.google.gson.JsonObject
import com.solsavel.ifooddelivery.AppTest
import com.solsavel.ifooddelivery.logic.ui.me.openMeTab
import com.solsavel.ifooddelivery.logic.ui.me.redpacket.adapter.RedPacketAdapter
import com.solsavel.ifooddelivery.logic.ui.me.signIn
import kotlinx.android.synthetic.main.activity_nullify_red_packet_layout.rev_nullify_red_packet
import kotlinx.android.synthetic.main.activity_red_packet_layout.rev_red_packet
import kotlinx.android.synthetic.main.activity_red_packet_layout.tv_none_red_packet
import kotlinx.android.synthetic.main.fragment_me.*
import org.junit.Assert.assertEquals
import org.junit.Test

class RedPacketActivityTest : AppTest() {

    /**
     * red_envelope_id is built from cust_id and title, so each seeded packet gets its own id.
     */
    private fun packet(custId: String, title: String, expires: Long, status: String) = JsonObject().apply {
        addProperty("red_envelope_id", "r-$custId-$title")
        addProperty("cust_id", custId)
        addProperty("title", title)
        addProperty("amount", "10")
        addProperty("full_amount", "50")
        addProperty("expire_time", expires)
        addProperty("status", status)
    }

    @Test
    fun usablePacketsListAndTheFooterOpensTheUsedAndExpiredOnes() {
        val me = openMeTab()
        signIn("61000006")
        val custId = user("61000006").get("cust_id").asString
        // Usable and Spent share the later expire_time and differ only by status; Past has status
        // 0 but the earlier expire_time.
        server.state().red_envelopes.addAll(listOf(packet(custId, "Usable", 4102444800, "0"),
            packet(custId, "Past", 1704067200, "0"), packet(custId, "Spent", 4102444800, "2")))

        me.rl_btn_my_discount.performClick()
        val packets = started(me.activity!!, RedPacketActivity::class.java)
        waitFor { packets.rev_red_packet.findViewHolderForAdapterPosition(0) != null }
        val usable = packets.rev_red_packet.findViewHolderForAdapterPosition(0) as RedPacketAdapter.ViewHolder
        // Of the three, only Usable is listed here.
        assertEquals(1, packets.rev_red_packet.adapter!!.itemCount)
        assertEquals("Usable", usable.redPacketTitle.text.toString())

        packets.tv_none_red_packet.performClick()
        val old = started(packets, NullifyRedPacketActivity::class.java)
        val adapter = old.rev_nullify_red_packet.adapter as RedPacketAdapter
        waitFor { adapter.itemCount == 2 }
        // Past is stored with status 0 yet comes back as 1, so the expired list marks it by
        // expire_time; Spent keeps its status 2.
        assertEquals(setOf("Past" to "1", "Spent" to "2"), adapter.mList.map { it.title to it.status }.toSet())
    }
}
