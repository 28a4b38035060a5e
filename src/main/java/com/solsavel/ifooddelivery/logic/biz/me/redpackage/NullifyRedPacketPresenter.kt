/*
 * Fetches the user's red packets for statuses "1,2" and drops any entry whose status is "0". The
 * remaining entries go to the view; if none remain, a localized empty-state message is shown
 * instead. The view's refresh indicator is stopped on success and on failure alike.
 */
package com.solsavel.ifooddelivery.logic.biz.me.redpackage

import android.view.View
import com.solsavel.ifooddelivery.application.core.base.entity.BaseEntity
import com.solsavel.ifooddelivery.application.core.mvp.BasePresenter
import com.solsavel.ifooddelivery.logic.biz.base.network.retrofit.CommonParamsUtils
import com.solsavel.ifooddelivery.logic.biz.base.network.retrofit.ExceptionHandle
import com.solsavel.ifooddelivery.logic.biz.base.network.retrofit.RxSubUtils
import com.solsavel.ifooddelivery.logic.data.me.redpackage.RedPacketEntity
import com.solsavel.ifooddelivery.logic.data.me.redpackage.RedPacketItemEntity
import com.solsavel.ifooddelivery.logic.ui.me.redpacket.contract.RedPacketContract
import com.solsavel.ifooddelivery.snpublic.localized

class NullifyRedPacketPresenter(view: RedPacketContract.NullifyRedPacketView) : BasePresenter<RedPacketContract.NullifyRedPacketView>(view), RedPacketContract.NullifyRedPacketPresenter {

    val model: RedPacketContract.Model = RedPacketModel()

    override fun getRedPacket() {
        if (isViewAttached()) {
            // The shared request parameters are extended with the status filter before the call.
            val params = CommonParamsUtils.getCommonParams()
            params.put("status", "1,2")
            compositeDisposable?.add(
                    model.getRedPacket(params).subscribeWith(object : RxSubUtils<BaseEntity<RedPacketEntity>>(compositeDisposable) {

                        override fun doOnNext(baseData: BaseEntity<RedPacketEntity>) {
                            handleRedPacket(baseData)
                        }

                        override fun doOnError(throwable: ExceptionHandle.ResponseThrowable) {
                            viewReference?.get()?.setRefreshing(false)
                            viewReference?.get()?.onError(throwable.msgResId)
                        }
                    })
            )
        }
    }

    private fun handleRedPacket(baseData: BaseEntity<RedPacketEntity>) {
        var data = baseData.data
        viewReference?.get()?.setRefreshing(false)
        var list = data?.list
        // An empty list from the server sets the empty-state text here, and the filtered check
        // below then reaches the same branch again.
        data?.list?.let {
            if (list!!.isEmpty()) {
                val info = String.localized("還沒有任何歷史優惠", "还没有任何历史优惠")
                viewReference?.get()?.setNoDataText(info)
                viewReference?.get()?.setNoDataVisibility(View.VISIBLE)
            }
        }
        // Filtering builds a new list: statuses "1", "0", "2" leave two items for the view, while
        // a list holding only "0" becomes empty.
        list = list?.filterNot { it.status == "0" }?.toMutableList()

        // Null data, a null list, or nothing left after filtering all lead to the empty state.
        if (list == null || list.size == 0) {
            val info = String.localized("還沒有任何歷史優惠", "还没有任何历史优惠")
            viewReference?.get()?.setNoDataText(info)
            viewReference?.get()?.setNoDataVisibility(View.VISIBLE)
        } else {
            // The empty-state view is hidden before the remaining items go to notifyDataChange.
            viewReference?.get()?.setNoDataVisibility(View.GONE)
            viewReference?.get()?.notifyDataChange(list)
        }
    }
}
