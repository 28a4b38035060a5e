/*
 * Deletes and updates one saved address through EditorAddressRemote, and drives the editor view's
 * loading indicator and result callbacks. Both requests take the same path: check that the view is
 * attached, show loading, and subscribe inside compositeDisposable. Loading is then dismissed
 * before deleteSuccess, updateSuccess or onError is called with a message resource id. Deletion
 * can also be confirmed through a bottom dialog; buildDeleteAddressDialog must run before
 * showDeleteAddressDialog, and the dialog's button calls deleteAddress for the address id captured
 * at build time.
 */
package com.solsavel.ifooddelivery.logic.biz.address.presenter

import android.content.Context
import com.solsavel.ifooddelivery.R
import com.solsavel.ifooddelivery.application.core.base.entity.BaseEntity
import com.solsavel.ifooddelivery.application.core.common.view.widget.BottomDialog
import com.solsavel.ifooddelivery.application.core.mvp.BasePresenter
import com.solsavel.ifooddelivery.location.address.contract.EditorAddressContact
import com.solsavel.ifooddelivery.location.address.remote.EditorAddressRemote
import com.solsavel.ifooddelivery.logic.biz.base.network.retrofit.ExceptionHandle
import com.solsavel.ifooddelivery.logic.biz.base.network.retrofit.RxSubUtils

class EditorAddressPresenter(view: EditorAddressContact.View) : BasePresenter<EditorAddressContact.View>(view), EditorAddressContact.Presenter {

    /**
     * Fixed to EditorAddressRemote in init and public, unlike the private models of the other
     * address presenters.
     */
    val model: EditorAddressContact.Model
    // Built by buildDeleteAddressDialog, shown by showDeleteAddressDialog
    private lateinit var deleteAddressDialog: BottomDialog

    init {
        this.model = EditorAddressRemote()
    }

    override fun deleteAddress(id: String) {
        if (isViewAttached()) {
            viewReference?.get()?.showLoadingProgress()
            compositeDisposable?.add(
                    model.deleteAddress(id).subscribeWith(object : RxSubUtils<BaseEntity<Any>>(compositeDisposable) {
                        override fun doOnError(throwable: ExceptionHandle.ResponseThrowable) {
                            viewReference?.get()?.dismissLoadingProgress()
                            viewReference?.get()?.onError(throwable.msgResId)
                        }

                        override fun doOnNext(it: BaseEntity<Any>) {
                            viewReference?.get()?.dismissLoadingProgress()
                            viewReference?.get()?.deleteSuccess()
                        }

                    })
            )
        }
    }

    /**
     * Every field except id is nullable and passed to the model unchanged, so the presenter does
     * no validation or defaulting; id selects the address to update.
     */
    override fun updateAddress(id: String, note: String?, building: String?, floors: String?, lng: String?, lat: String?, contact: String?, tel: String?, areaId: String?) {
        if (isViewAttached()) {
            viewReference?.get()?.showLoadingProgress()
            compositeDisposable?.add(
                    model.updateAddress(id, note, building, floors, lng, lat, contact, tel, areaId).subscribeWith(object : RxSubUtils<BaseEntity<Any>>(compositeDisposable) {
                        override fun doOnError(throwable: ExceptionHandle.ResponseThrowable) {
                            viewReference?.get()?.dismissLoadingProgress()
                            viewReference?.get()?.onError(throwable.msgResId)
                        }

                        override fun doOnNext(it: BaseEntity<Any>) {
                            viewReference?.get()?.dismissLoadingProgress()
                            viewReference?.get()?.updateSuccess()
                        }

                    })
            )
        }
    }


    /**
     * Calling this again replaces the stored dialog, so a later showDeleteAddressDialog shows the
     * one built last, bound to that call's addressId.
     */
    fun buildDeleteAddressDialog(context: Context, addressId: String) {
        deleteAddressDialog = BottomDialog.Builder(context)
                .setTitle(R.string.delete_address_title)
                .setButtonTextColor(R.color.colorBlack)
                .setButtonText(R.string.delete_address)
                .setOnButtonClick { dialog ->
                    deleteAddress(addressId)
                    // Dismissed right after deleteAddress is called, not when the request
                    // finishes, and even if no view was attached; the outcome reaches the view
                    // only through deleteAddress's callbacks.
                    dialog.dismiss()
                }.build()
    }

    fun showDeleteAddressDialog() {
        // Throws UninitializedPropertyAccessException unless buildDeleteAddressDialog has run
        // first.
        deleteAddressDialog.show()
    }

}
