/*
 * Drives the search screen: each method starts a request through SearchModel, shows a progress
 * indicator, and reports the result or error back through SearchContract.View. Subscriptions are
 * added to the compositeDisposable inherited from BasePresenter. The view is reached through
 * viewReference, so every callback null-checks it in case the view is gone. getAllSearchMessage
 * and getUnLoginSearchMessage zip several model streams so the screen gets its data in one
 * callback, while the other methods handle history and search one request at a time.
 */
package com.solsavel.ifooddelivery.logic.biz.presenter

import android.app.AlertDialog
import android.content.Context
import android.util.Log

import com.solsavel.ifooddelivery.R
import com.solsavel.ifooddelivery.application.core.base.entity.BaseEntity
import com.solsavel.ifooddelivery.application.core.mvp.BasePresenter
import com.solsavel.ifooddelivery.application.ui.view.wraplayout.SearchWrapView
import com.solsavel.ifooddelivery.logic.biz.base.network.retrofit.ExceptionHandle
import com.solsavel.ifooddelivery.logic.biz.base.network.retrofit.RxSubUtils
import com.solsavel.ifooddelivery.logic.biz.home.model.SearchModel
import com.solsavel.ifooddelivery.logic.data.home.HistoryEntity
import com.solsavel.ifooddelivery.logic.data.home.InfoZipEntity
import com.solsavel.ifooddelivery.logic.data.home.InfoZipFourEntity
import com.solsavel.ifooddelivery.logic.data.home.SearchResultEntity
import com.solsavel.ifooddelivery.logic.ui.home.contract.SearchContract

import io.reactivex.Flowable

import org.json.JSONException

/**
 * view is handed to BasePresenter; callbacks reach the view through viewReference rather than this
 * property.
 */
class SearchPresenter(val view: SearchContract.View) : BasePresenter<SearchContract.View>(view), SearchContract.Presenter {
    /**
     * The model is created here rather than passed in, so each presenter has its own SearchModel.
     */
    val model: SearchContract.Model = SearchModel()

    override fun getAllSearchMessage(lang_id: String, params: Map<String, String>) {
        // Both the success and the error path below dismiss this indicator.
        viewReference?.get()?.showLoadingProgress()
        if (isViewAttached()) {
            // zip emits only once each of the six sources has produced an item, pairing them by
            // position, and one failing source fails the whole result. The screen therefore gets
            // either all six parts or an error. Source order must match InfoZipCombiner's t1..t6.
            val flowable = Flowable.zip(model.discountList(), model.cookingStyleList(lang_id), model.areaList(lang_id), model.popularList(lang_id), model.historyList(), model.addressList(params), InfoZipCombiner)
            compositeDisposable?.add(flowable.subscribeWith(object : RxSubUtils<InfoZipEntity>(compositeDisposable) {
                override fun doOnNext(it: InfoZipEntity) {
                    viewReference?.get()?.infoZipSuccess(it)
                    // The address part is also forwarded on its own, after the combined entity has
                    // been delivered.
                    viewReference?.get()?.onAddressListSuccess(it.addressEntity)
                    viewReference?.get()?.dismissLoadingProgress()
                }

                // The indicator is dismissed first, then the error is reported by its message
                // resource id.
                override fun doOnError(throwable: ExceptionHandle.ResponseThrowable) {
                    viewReference?.get()?.dismissLoadingProgress()
                    viewReference?.get()?.onError(throwable.msgResId)
                }
            }))
        }
    }

    override fun getUnLoginSearchMessage(lang_id: String) {
        viewReference?.get()?.showLoadingProgress()
        if (isViewAttached()) {
            // Same flow as getAllSearchMessage but without the history and address sources; four
            // sources are zipped through UnLoginZipCombiner into an InfoZipFourEntity.
            val flowable = Flowable.zip(model.discountList(), model.cookingStyleList(lang_id), model.areaList(lang_id), model.popularList(lang_id),  UnLoginZipCombiner)
            compositeDisposable?.add(flowable.subscribeWith(object : RxSubUtils<InfoZipFourEntity>(compositeDisposable) {
                override fun doOnNext(it: InfoZipFourEntity) {
                    viewReference?.get()?.infoZipFourSuccess(it)
                    viewReference?.get()?.dismissLoadingProgress()
                }

                override fun doOnError(throwable: ExceptionHandle.ResponseThrowable) {
                    viewReference?.get()?.dismissLoadingProgress()
                    viewReference?.get()?.onError(throwable.msgResId)
                }
            }))
        }
    }


    /**
     * Reloads history alone; unlike the other methods, it reports failure through addHistoryError
     * rather than onError.
     */
    override fun history() {
        if (isViewAttached()) {
            viewReference?.get()?.showLoadingProgress()
            compositeDisposable?.add(model.historyList().subscribeWith(object : RxSubUtils<BaseEntity<List<HistoryEntity>>>(compositeDisposable) {
                override fun doOnNext(it: BaseEntity<List<HistoryEntity>>) {
                    viewReference?.get()?.dismissLoadingProgress()
                    viewReference?.get()?.historySuccess(it.data)
                    Log.e("TAG!!:", "success")
                }

                override fun doOnError(throwable: ExceptionHandle.ResponseThrowable) {
                    viewReference?.get()?.dismissLoadingProgress()
                    viewReference?.get()?.addHistoryError(throwable.msgResId)
                    Log.e("TAG!!:", "error")
                }
            }))
        }
    }


    /**
     * 清除历史记录
     * */
    fun showHistoryClearDialog(context: Context, searchHistoryView: SearchWrapView) {
        // Only the positive button clears history; cancel just closes the dialog.
        val builder = AlertDialog.Builder(context)
        builder.setMessage(R.string.search_history_clear)
        builder.setNegativeButton(R.string.cancel) { dialog, _ ->
            dialog?.dismiss()
        }
        builder.setPositiveButton(R.string.sure) { dialog, _ ->
            //清除历史记录
            historyClear()
            // The history views are removed from the layout at once, without waiting for
            // historyClear's request to succeed.
            searchHistoryView.removeAllViews()
            dialog?.dismiss()
        }
        builder.show()
    }

    override fun historyClear() {
        model.historyClear()
        viewReference?.get()?.showLoadingProgress()
        if (isViewAttached()) {
            // Subscribing starts the clear request; the view gets historyClearSuccess on success
            // and onError otherwise.
            compositeDisposable?.add(model.historyClear().subscribeWith(object : RxSubUtils<BaseEntity<Any>>(compositeDisposable) {
                override fun doOnNext(it: BaseEntity<Any>) {
                    viewReference?.get()?.dismissLoadingProgress()
                    viewReference?.get()?.historyClearSuccess()
                }

                override fun doOnError(throwable: ExceptionHandle.ResponseThrowable) {
                    viewReference?.get()?.dismissLoadingProgress()
                    viewReference?.get()?.onError(throwable.msgResId)
                }
            }))
        }
    }

    /**
     * Search uses loadingDialogShow and loadingDialogDisMiss instead of the progress indicator the
     * other methods use.
     */
    override fun search(params: Map<String, String>) {
        model.search(params)
        if (isViewAttached()) {
            viewReference?.get()?.loadingDialogShow()
            compositeDisposable?.add(model.search(params).subscribeWith(object : RxSubUtils<BaseEntity<SearchResultEntity>>(compositeDisposable) {
                override fun doOnNext(it: BaseEntity<SearchResultEntity>) {
                    // The result data is handed to the view before the dialog closes.
                    viewReference?.get()?.searchSuccess(it.data)
                    viewReference?.get()?.loadingDialogDisMiss()
                }
                override fun doOnError(throwable: ExceptionHandle.ResponseThrowable) {
                    viewReference?.get()?.loadingDialogDisMiss()
                    viewReference?.get()?.onError(throwable.msgResId)
                }
            }))

        }

    }

    @Throws(JSONException::class)
    override fun addHistory(historyList: List<HistoryEntity>) {
        if (isViewAttached()) {
            viewReference?.get()?.showLoadingProgress()
            // The whole list goes to the model in one request; the view gets addHistorySuccess or
            // onError.
            compositeDisposable?.add(model.addHistory(historyList).subscribeWith(object : RxSubUtils<BaseEntity<Any>>(compositeDisposable) {
                override fun doOnNext(it: BaseEntity<Any>) {
                    viewReference?.get()?.dismissLoadingProgress()
                    viewReference?.get()?.addHistorySuccess()
                }
                override fun doOnError(throwable: ExceptionHandle.ResponseThrowable) {
                    viewReference?.get()?.dismissLoadingProgress()
                    viewReference?.get()?.onError(throwable.msgResId)
                }
            }))

        }
    }

}
