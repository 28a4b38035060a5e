/*
 * Supplies the red packet request as a Flowable for the presenters to subscribe to.
 */
package com.solsavel.ifooddelivery.logic.biz.me.redpackage

import com.solsavel.ifooddelivery.application.core.base.entity.BaseEntity
import com.solsavel.ifooddelivery.logic.biz.base.network.retrofit.RxUtils
import com.solsavel.ifooddelivery.logic.biz.base.network.retrofit.factory.ApiFactory
import com.solsavel.ifooddelivery.logic.data.me.redpackage.RedPacketEntity
import com.solsavel.ifooddelivery.logic.ui.me.redpacket.contract.RedPacketContract
import io.reactivex.Flowable

class RedPacketModel : RedPacketContract.Model{
    override fun getRedPacket(map : Map<String,String>): Flowable<BaseEntity<RedPacketEntity>> {
        // The given parameters go to redPacketApi unchanged, and the stream passes through
        // RxUtils.handleResult() before it is returned.
        return ApiFactory.redPacketApi.getRedPacket(map).compose(RxUtils.handleResult())
    }
}
