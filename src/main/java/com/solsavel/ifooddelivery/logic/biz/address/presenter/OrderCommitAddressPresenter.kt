/*
 * Loads, adds and deletes delivery addresses through a remote model, reporting each result to an
 * attached view through callbacks. Each request shows a loading indicator first and dismisses it
 * on both success and error. Deletion can also start from a bottom confirmation dialog. That
 * dialog must be built with bottomDialogBuilder before bottomDialogShow is called.
 */
package com.solsavel.ifooddelivery.logic.biz.address.presenter

import android.content.Context
import com.solsavel.ifooddelivery.R
import com.solsavel.ifooddelivery.application.core.base.entity.BaseEntity
import com.solsavel.ifooddelivery.application.core.common.view.widget.BottomDialog
import com.solsavel.ifooddelivery.application.core.mvp.BasePresenter
import com.solsavel.ifooddelivery.location.address.contract.OrderCommitAddressContact
import com.solsavel.ifooddelivery.location.address.remote.OrderCommitAddressRemote
import com.solsavel.ifooddelivery.logic.biz.base.network.retrofit.ExceptionHandle
import com.solsavel.ifooddelivery.logic.biz.base.network.retrofit.RxSubUtils
import com.solsavel.ifooddelivery.logic.data.order.OrderCommitEntity
import com.solsavel.ifooddelivery.logic.data.order.OrderFoodsMessage

/**
 * 订单提交的地址列表
 */
class OrderCommitAddressPresenter(view: OrderCommitAddressContact.View)
    : BasePresenter<OrderCommitAddressContact.View>(view), OrderCommitAddressContact.Presenter {

    /**
     * The remote implementation is created directly, so every request in this presenter goes
     * through it.
     */
    val model: OrderCommitAddressContact.Model = OrderCommitAddressRemote()

    /**
     * Only bottomDialogBuilder assigns this, so calling bottomDialogShow first throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var deleteAddressDialog: BottomDialog


    override fun addressList(params: Map<String, String>, foods: MutableList<OrderFoodsMessage>) {
        // With no attached view nothing happens: no progress is shown and no request is sent.
        if (isViewAttached()) {
            viewReference?.get()?.showLoadingProgress()
            // Because of the safe call, the argument is only evaluated when compositeDisposable is
            // non-null, so a null container means the request is never subscribed.
            compositeDisposable?.add(model.addressList(params, foods).subscribeWith(object : RxSubUtils<BaseEntity<OrderCommitEntity>>(compositeDisposable) {
                override fun doOnNext(it: BaseEntity<OrderCommitEntity>) {
                    // Dismissing first in both callbacks keeps the spinner from staying up
                    // whichever way the request ends.
                    viewReference?.get()?.dismissLoadingProgress()
                    viewReference?.get()?.onAddressListSuccess(it.data)
                }

                override fun doOnError(throwable: ExceptionHandle.ResponseThrowable) {
                    viewReference?.get()?.dismissLoadingProgress()
                    // The view receives a string resource id rather than text and resolves the
                    // message itself.
                    viewReference?.get()?.onError(throwable.msgResId)
                }
            }))
        }
    }

    override fun addAddress(params: Map<String, String>) {
        if (isViewAttached()) {
            viewReference?.get()?.showLoadingProgress()
            // The response body is ignored; the view is only told that the add succeeded.
            compositeDisposable?.add(model.addAddress(params).subscribeWith(object : RxSubUtils<BaseEntity<Any>>(compositeDisposable) {
                override fun doOnNext(it: BaseEntity<Any>) {
                    viewReference?.get()?.dismissLoadingProgress()
                    viewReference?.get()?.onAddressAddSuccess()
                }

                override fun doOnError(throwable: ExceptionHandle.ResponseThrowable) {
                    viewReference?.get()?.dismissLoadingProgress()
                    viewReference?.get()?.onError(throwable.msgResId)
                }
            }))
        }
    }

    override fun deleteAddress(id: String) {
        if (isViewAttached()) {
            viewReference?.get()?.showLoadingProgress()
            compositeDisposable?.add(model.deleteAddress(id).subscribeWith(object : RxSubUtils<BaseEntity<Any>>(compositeDisposable) {
                override fun doOnNext(it: BaseEntity<Any>) {
                    viewReference?.get()?.dismissLoadingProgress()
                    viewReference?.get()?.deleteSuccess()
                }

                override fun doOnError(throwable: ExceptionHandle.ResponseThrowable) {
                    viewReference?.get()?.dismissLoadingProgress()
                    viewReference?.get()?.onError(throwable.msgResId)
                }
            }))
        }
    }

    /**
     * Each call replaces the earlier dialog, and the click lambda captures address_id, so the
     * button deletes the id from the latest build.
     */
    fun bottomDialogBuilder(context: Context, address_id: String) {
        deleteAddressDialog = BottomDialog.Builder(context)
                .setTitle(R.string.delete_address_title)
                .setButtonTextColor(R.color.colorBlack)
                .setButtonText(R.string.delete_address)
                .setOnButtonClick {
                    deleteAddress(address_id)
                    // The dialog closes as soon as the request starts, before its result arrives.
                    it.dismiss()
                }.build()
    }

    fun bottomDialogShow() {
        deleteAddressDialog.show()
    }
}
