package com.solsavel.ifooddelivery.application.core.mvp

interface BaseView {
    fun showLoadingProgress()
    fun dismissLoadingProgress()

    /**
     * errMsgResId is the string resource of the failure, or null when there is none to show.
     */
    fun onError(errMsgResId: Int?)
}
