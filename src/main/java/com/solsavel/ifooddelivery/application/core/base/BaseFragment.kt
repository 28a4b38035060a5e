package com.solsavel.ifooddelivery.application.core.base

import android.support.v4.app.Fragment
import com.solsavel.ifooddelivery.R
import com.solsavel.ifooddelivery.application.ui.view.CustomToast
import com.solsavel.ifooddelivery.snpublic.utils.LoadingDialogUtils

/**
 * Common parent for fragments. Like BaseActivity, it holds the BaseView callbacks as most screens
 * show them: the loading dialog and a centred error toast.
 */
open class BaseFragment : Fragment() {

    open fun showLoadingProgress() = LoadingDialogUtils.showLoading(requireContext())

    open fun dismissLoadingProgress() = LoadingDialogUtils.dismiss()

    open fun onError(errMsgResId: Int?) {
        errMsgResId?.let { CustomToast.showCenter(requireContext(), it, R.drawable.ic_fork) }
    }
}
