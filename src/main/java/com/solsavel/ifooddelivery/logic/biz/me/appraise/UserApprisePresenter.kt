/*
 * Drives a paged list of the user's own reviews and the deletion of a single review, turning each
 * network result into calls on the view. Every request first checks that the view is attached,
 * then subscribes to the model and adds the subscription to compositeDisposable. The page counter
 * lives on the view: refresh resets it to 1, each successful load sets it to page + 1, and
 * load-more reads it back.
 */
package com.solsavel.ifooddelivery.logic.biz.me.appraise

import android.view.View
import com.solsavel.ifooddelivery.application.core.base.entity.BaseEntity
import com.solsavel.ifooddelivery.application.core.mvp.BasePresenter
import com.solsavel.ifooddelivery.logic.biz.base.network.retrofit.CommonParamsUtils
import com.solsavel.ifooddelivery.logic.biz.base.network.retrofit.ExceptionHandle
import com.solsavel.ifooddelivery.logic.biz.base.network.retrofit.RxSubUtils
import com.solsavel.ifooddelivery.logic.data.me.UserAppriseEntity
import com.solsavel.ifooddelivery.logic.ui.me.UserSession
import com.solsavel.ifooddelivery.logic.ui.me.appraise.contract.UserAppriseContract
import com.solsavel.ifooddelivery.snpublic.utils.StringKeys

/**
 * @desc: 用户的评論
 */
class UserApprisePresenter(view: UserAppriseContract.View) : BasePresenter<UserAppriseContract.View>(view), UserAppriseContract.Presenter {
    /**
     * Builds the list and delete requests that this presenter subscribes to.
     */
    val model: UserAppriseModel = UserAppriseModel()

    override fun onRefresh() {
        if (!isViewAttached()) {
            return
        }
        // Resetting here means that a failed refresh still leaves the next load-more starting from
        // page 1.
        viewReference?.get()?.page = 1
        userApprise(1, false)
    }

    override fun onLoadMore() {
        if (!isViewAttached()) {
            return
        }
        // Falls back to page 1 when the view reference or its view is gone.
        val page = viewReference?.let {
            it.get()?.page
        } ?: 1
        userApprise(page, true)
    }

    override fun userApprise(page: Int, isLoadMore: Boolean) {
        if (!isViewAttached()) {
            return
        }
        val params = CommonParamsUtils.getCommonParams()
        // Common params are extended with page, page size and language, so the server returns only
        // one page of up to PAGE_SIZE items.
        params[StringKeys.accessor.pageKey] = page.toString()
        params[StringKeys.accessor.pageSizeKey] = CommonParamsUtils.PAGE_SIZE.toString()
        params[StringKeys.accessor.langIdKey] = UserSession.Language2.languageId()

        compositeDisposable?.add(
                model.userApprise(params).subscribeWith(object : RxSubUtils<Any>(compositeDisposable) {
                    override fun doOnNext(t: Any) {
                        handleAppriseResult(t as BaseEntity<UserAppriseEntity>)
                    }

                    override fun doOnError(throwable: ExceptionHandle.ResponseThrowable) {
                        // Stops only the indicator that matches the kind of request. The page is
                        // not advanced, so a retry asks for the same page.
                        if (isLoadMore) {
                            viewReference?.get()?.setLoadingMore(false)
                        } else {
                            viewReference?.get()?.setRefreshing(false)
                        }
                        viewReference?.get()?.onError(throwable.msgResId)
                    }

                    private fun handleAppriseResult(it: BaseEntity<UserAppriseEntity>) {
                        if (isLoadMore) {
                            viewReference?.get()?.setLoadingMore(false)
                        } else {
                            viewReference?.get()?.setRefreshing(false)

                            // Clears the list only on refresh, so a fresh first page replaces the
                            // old items while load-more appends.
                            viewReference?.get()?.adapterClear()
                        }
                        val list = it.data?.list
                        // A null or empty page turns off load-more. The no-data view is shown only
                        // on refresh, so an empty later page keeps the items already loaded.
                        if (list == null || list.isEmpty()) {
                            //目前0条评论，不管是首次加载还是：请求第二页回来发现已经没得加载了。
                            viewReference?.get()?.setLoadMoreEnabled(false)
                            if (!isLoadMore)
                                viewReference?.get()?.setNoDataVisibility(View.VISIBLE)
                            //显示我还没有评论的东西
                        } else {
                            //可能是有较多的评论。
                            if (list!!.size < CommonParamsUtils.PAGE_SIZE) {
                                //不满一页，本次加载完了，没有更多可加载了
                                viewReference?.get()?.setNoDataVisibility(View.GONE)
                                // A short page is taken as the last one. For example, if PAGE_SIZE
                                // were 10 and 7 items came back, load-more is switched off after
                                // they are appended.
                                viewReference?.get()?.setLoadMoreEnabled(false)
                                viewReference?.get()?.adapterAddAll(list)
                            } else {
                                //满一页，总是能加载的，不管是做第一次加载还是第n次加载。
                                viewReference?.get()?.setNoDataVisibility(View.GONE)
                                // A full page keeps load-more on. If no items remain, the next
                                // request returns empty and takes the branch above.
                                viewReference?.get()?.setLoadMoreEnabled(true)
                                viewReference?.get()?.adapterAddAll(list)
                            }
                        }
                        viewReference?.get()?.adapterNotifyDataChanged()
                        // Advances even when the page was empty, e.g. after a successful load of
                        // page 3 the next load-more asks for page 4.
                        viewReference?.get()?.page = page + 1
                    }
                })
        )
    }

    override fun userDeleteApprise(comment_id: String, position: Int) {
        if (!isViewAttached()) {
            return
        }
        // Shown before the request and dismissed on both success and error.
        viewReference?.get()?.showLoadingProgress()
        compositeDisposable?.add(
                model.userDeleteApprise(comment_id).subscribeWith(object : RxSubUtils<Any>(compositeDisposable) {
                    override fun doOnNext(t: Any) {
                        handleDeleteResult(t as BaseEntity<Any>)
                    }

                    override fun doOnError(throwable: ExceptionHandle.ResponseThrowable) {
                        viewReference?.get()?.dismissLoadingProgress()
                        viewReference?.get()?.onError(throwable.msgResId)
                    }

                    private fun handleDeleteResult(it: BaseEntity<Any>) {
                        viewReference?.get()?.dismissLoadingProgress()
                        viewReference?.get()?.userDeleteSuccess()
                        // Removes by the position passed in at call time, so this relies on the
                        // list not having shifted in the meantime.
                        viewReference?.get()?.adapterRemove(position)
                        viewReference?.get()?.adapterNotifyDataChanged()
                    }
                }))
    }

}
