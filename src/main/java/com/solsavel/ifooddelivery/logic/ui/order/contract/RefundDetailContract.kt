/*
 * Declares the model, view and presenter roles for an order's refund details: the Model returns
 * them by order id as a Flowable of BaseEntity, and the View receives that same
 * BaseEntity<RefundDetailEntity> wrapper on success.
 */
package com.solsavel.ifooddelivery.logic.ui.order.contract

import com.solsavel.ifooddelivery.application.core.base.entity.BaseEntity
import android.app.Activity
import com.solsavel.ifooddelivery.application.core.mvp.BaseView
import com.solsavel.ifooddelivery.application.core.mvp.IBasePresenter
import com.solsavel.ifooddelivery.logic.data.order.RefundDetailEntity
import io.reactivex.Flowable

/**
 * Refund Detail Contract
 */
interface RefundDetailContract {

    interface Model {

        fun refundDetailList(order_id: String): Flowable<BaseEntity<RefundDetailEntity>>
    }

    interface View : BaseView {

        fun refundDetailListSuccess(mList: BaseEntity<RefundDetailEntity>)

    }

    interface Presenter : IBasePresenter<View> {

        /**
         * Takes a nullable order id, while Model.refundDetailList requires a non-null one.
         */
        fun refundDetailList(order_id: String?)

        fun callServicePhone(activity: Activity, title: String, tel: String?)
    }
}
