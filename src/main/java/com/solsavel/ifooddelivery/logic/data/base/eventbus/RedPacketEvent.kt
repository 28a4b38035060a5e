package com.solsavel.ifooddelivery.logic.data.base.eventbus

import com.solsavel.ifooddelivery.logic.data.me.redpackage.RedPacketItemEntity

/**
 * 红包选择事件: type 1 picked redPacket at position, type 2 none (null, -1).
 */
class RedPacketEvent(val type: Int, val redPacket: RedPacketItemEntity?, val position: Int)
