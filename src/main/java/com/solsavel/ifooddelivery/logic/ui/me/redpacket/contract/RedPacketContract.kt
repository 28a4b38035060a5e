/*
 * Both views receive the whole list at once through notifyDataChange, so there is no paging call.
 * Both share one Model, whose getRedPacket takes a parameter map and returns a Flowable of
 * BaseEntity. Only the usable view has a no-more-data footer. The empty text is given differently:
 * a string resource id for one view, ready text for the other.
 */
package com.solsavel.ifooddelivery.logic.ui.me.redpacket.contract

import com.solsavel.ifooddelivery.application.core.base.entity.BaseEntity
import com.solsavel.ifooddelivery.application.core.mvp.BaseView
import com.solsavel.ifooddelivery.application.core.mvp.IBasePresenter
import com.solsavel.ifooddelivery.logic.data.me.redpackage.RedPacketEntity
import com.solsavel.ifooddelivery.logic.data.me.redpackage.RedPacketItemEntity
import io.reactivex.Flowable

/**
 * Usable red packets (View) and expired or used ones (NullifyRedPacketView).
 */
interface RedPacketContract {

    interface View : BaseView {
        fun setRefreshing(refreshing: Boolean)
        fun setNoDataText(stringRes: Int)
        fun setNoDataVisibility(visibility: Int)
        fun notifyDataChange(list: MutableList<RedPacketItemEntity>)
        fun setNoMoreDataVisibility(visibility: Int)
    }

    interface Presenter : IBasePresenter<View> {
        fun getRedPacket()
    }

    interface NullifyRedPacketView : BaseView {
        fun setRefreshing(refreshing: Boolean)
        fun setNoDataText(text: String)
        fun setNoDataVisibility(visibility: Int)
        fun notifyDataChange(list: MutableList<RedPacketItemEntity>)
    }

    interface NullifyRedPacketPresenter : IBasePresenter<NullifyRedPacketView> {
        fun getRedPacket()
    }

    interface Model {
        fun getRedPacket(map: Map<String, String>): Flowable<BaseEntity<RedPacketEntity>>
    }
}
