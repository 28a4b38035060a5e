/*
 * Sends refund requests and refund-application cancellations for an order through a
 * RefundMoneyModel and reports each outcome to the view. Both methods follow one pattern: when the
 * view is attached, show a progress indicator, subscribe to the model call and register the
 * subscription in the shared composite disposable. Then, on success or error, dismiss the
 * indicator before calling the matching view callback or onError with the error's message
 * resource.
 */
package com.solsavel.ifooddelivery.logic.biz.order.presenter

import com.solsavel.ifooddelivery.application.core.base.entity.BaseEntity
import com.solsavel.ifooddelivery.application.core.mvp.BasePresenter
import com.solsavel.ifooddelivery.logic.biz.base.network.retrofit.ExceptionHandle
import com.solsavel.ifooddelivery.logic.biz.base.network.retrofit.RxSubUtils
import com.solsavel.ifooddelivery.logic.biz.order.model.RefundMoneyModel
import com.solsavel.ifooddelivery.logic.data.order.FoodEntity
import com.solsavel.ifooddelivery.logic.ui.order.contract.RefundMoneyContract

class RefundMoneyPresenter(view : RefundMoneyContract.View)  : BasePresenter<RefundMoneyContract.View>(view), RefundMoneyContract.Presenter{

    /**
     * Fixed at construction, unlike the rating presenter's model.
     */
    val model: RefundMoneyContract.Model = RefundMoneyModel()

    /**
     * type and foods may be null and are handed to the model as given; the view learns of success
     * only through commitRefundSuccess.
     */
    override fun commitRefund(order_id : String, type : String?, foods : MutableList<FoodEntity>?, remark : String) {
        if (isViewAttached()){
            mView?.get()?.showLoadingProgress()
            mCompositeDisposable?.add(model.commitRefund(order_id, type, foods, remark).subscribeWith(object : RxSubUtils<BaseEntity<Any>>(mCompositeDisposable) {

                override fun doOnNext(baseEntityBaseEntity: BaseEntity<Any>) {
                    mView?.get()?.dismissLoadingProgress()
                    mView?.get()?.commitRefundSuccess()
                }

                override fun doOnError(throwable: ExceptionHandle.ResponseThrowable) {
                    mView?.get()?.dismissLoadingProgress()
                    mView?.get()?.onError(throwable.msgResId)
                }
            })
            )
        }
    }

    /**
     * Same flow as commitRefund, but success is reported through onCancelApplySuccess.
     */
    override fun cancelApply(order_id : String, remark : String) {
        if (isViewAttached()){
            mView?.get()?.showLoadingProgress()
            mCompositeDisposable?.add(model.cancelApply(order_id, remark).subscribeWith(object : RxSubUtils<BaseEntity<Any>>(mCompositeDisposable) {

                override fun doOnNext(baseEntityBaseEntity: BaseEntity<Any>) {
                    mView?.get()?.dismissLoadingProgress()
                    mView?.get()?.onCancelApplySuccess()
                }

                override fun doOnError(throwable: ExceptionHandle.ResponseThrowable) {
                    mView?.get()?.dismissLoadingProgress()
                    mView?.get()?.onError(throwable.msgResId)
                }
            })
            )
        }
    }
}
