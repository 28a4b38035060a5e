package com.solsavel.ifooddelivery.application.core.base

import android.support.v7.app.AppCompatActivity
import com.solsavel.ifooddelivery.R
import com.solsavel.ifooddelivery.application.ui.view.CustomToast
import com.solsavel.ifooddelivery.snpublic.utils.LoadingDialogUtils

/**
 * Common parent for the app's activities. It holds the BaseView callbacks as most screens show them:
 * the loading dialog and a centred error toast.
 */
open class BaseActivity : AppCompatActivity() {

    open fun showLoadingProgress() = LoadingDialogUtils.showLoading(this)

    open fun dismissLoadingProgress() = LoadingDialogUtils.dismiss()

    open fun onError(errMsgResId: Int?) {
        errMsgResId?.let { CustomToast.showCenter(this, it, R.drawable.ic_fork) }
    }
}
