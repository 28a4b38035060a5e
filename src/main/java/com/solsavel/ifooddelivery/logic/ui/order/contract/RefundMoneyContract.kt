/*
 * MVP contract for the refund-or-cancel request screen. The presenter sends commitRefund or
 * cancelApply to the model as a BaseEntity<Any> Flowable and reports success through the matching
 * view callback.
 */
package com.solsavel.ifooddelivery.logic.ui.order.contract

import com.solsavel.ifooddelivery.application.core.base.entity.BaseEntity
import com.solsavel.ifooddelivery.application.core.mvp.BaseView
import com.solsavel.ifooddelivery.application.core.mvp.IBasePresenter
import com.solsavel.ifooddelivery.logic.data.order.FoodEntity
import io.reactivex.Flowable

/**
 * Applying for a refund (paid online) or for a cancellation (cash orders).
 */
interface RefundMoneyContract {

    interface Model {
        /**
         * type and foods are nullable; RefundMoneyActivity passes "1" and null.
         */
        fun commitRefund(order_id: String, type: String?, foods: List<FoodEntity>?, remark: String): Flowable<BaseEntity<Any>>
        fun cancelApply(order_id: String, remark: String): Flowable<BaseEntity<Any>>
    }

    interface View : BaseView {
        fun commitRefundSuccess()
        fun onCancelApplySuccess()
    }

    interface Presenter : IBasePresenter<View> {
        /**
         * Takes a MutableList of foods, while the model takes a read-only List.
         */
        fun commitRefund(order_id: String, type: String?, foods: MutableList<FoodEntity>?, remark: String)
        fun cancelApply(order_id: String, remark: String)
    }
}
