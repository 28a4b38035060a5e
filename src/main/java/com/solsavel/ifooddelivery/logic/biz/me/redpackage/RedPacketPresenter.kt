/*
 * Loads the red packet list for its view through RedPacketModel, sending the common request
 * parameters. On success it filters the result down to items with status "0" and then either shows
 * the no-data state or hands the filtered list to the view. Both the success and error paths stop
 * the refresh indicator.
 */
package com.solsavel.ifooddelivery.logic.biz.me.redpackage

import android.view.View
import com.solsavel.ifooddelivery.R
import com.solsavel.ifooddelivery.application.core.base.entity.BaseEntity
import com.solsavel.ifooddelivery.application.core.mvp.BasePresenter
import com.solsavel.ifooddelivery.logic.biz.base.network.retrofit.CommonParamsUtils
import com.solsavel.ifooddelivery.logic.biz.base.network.retrofit.ExceptionHandle
import com.solsavel.ifooddelivery.logic.biz.base.network.retrofit.RxSubUtils
import com.solsavel.ifooddelivery.logic.data.me.redpackage.RedPacketEntity
import com.solsavel.ifooddelivery.logic.data.me.redpackage.RedPacketItemEntity
import com.solsavel.ifooddelivery.logic.ui.me.redpacket.contract.RedPacketContract

class RedPacketPresenter(view: RedPacketContract.View) : BasePresenter<RedPacketContract.View>(view),
    RedPacketContract.Presenter {
    /**
     * The presenter creates this model itself, so it has no injection point for substituting
     * another model.
     */
    val model: RedPacketContract.Model = RedPacketModel()

    override fun getRedPacket() {
        // A detached view means no request is sent.
        if (!isViewAttached()) return
        val params = CommonParamsUtils.getCommonParams()
        // With a null compositeDisposable the safe call skips its argument too, so no request is
        // made at all.
        compositeDisposable?.add(model.getRedPacket(params).subscribeWith(object : RxSubUtils<BaseEntity<RedPacketEntity>>(compositeDisposable) {
            override fun doOnNext(it: BaseEntity<RedPacketEntity>) {
                viewReference?.get()?.setRefreshing(false)
                val redPacketModel = it.data
                val list = redPacketModel?.list
                // The no-more-data footer is shown on every successful response, whatever the item
                // count.
                viewReference?.get()?.setNoMoreDataVisibility(View.VISIBLE)
                val validList = mutableListOf<RedPacketItemEntity>()
                // A null list skips both branches' work and leaves validList empty, so the check
                // below still shows the no-data state.
                if (list != null && list.size == 0) {
                    viewReference?.get()?.setNoDataText(R.string.discount_tip)
                    viewReference?.get()?.setNoDataVisibility(View.VISIBLE)
                } else {
                    // only items with status "0" are shown
                    list?.forEach {
                        if (it.status == "0") {
                            validList.add(it)
                        }
                    }
                }
                // For example, statuses "0", "1", "0" give two valid items, which are passed to
                // the view.
                if (validList.size == 0) {
                    viewReference?.get()?.setNoDataText(R.string.discount_tip)
                    viewReference?.get()?.setNoDataVisibility(View.VISIBLE)
                } else {
                    viewReference?.get()?.setNoDataVisibility(View.GONE)
                    viewReference?.get()?.notifyDataChange(validList)
                }
            }

            // The error path leaves the current list as it is and passes the message resource id
            // to the view.
            override fun doOnError(e: ExceptionHandle.ResponseThrowable) {
                viewReference?.get()?.setRefreshing(false)
                viewReference?.get()?.onError(e.msgResId)
            }
        }))
    }
}
