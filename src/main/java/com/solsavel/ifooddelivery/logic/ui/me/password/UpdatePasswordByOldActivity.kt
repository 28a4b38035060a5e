/*
 * Screen for changing the password by entering the current one and then the new one twice, wired
 * to a presenter through UserContract. Three text watchers keep the confirm button green and
 * clickable only while every field holds at least six characters. A click runs isPasswordOk and,
 * if it passes, hands the trimmed old and new passwords to the presenter. Results come back
 * through the loading, error, success and failure callbacks, where a failure code picks which
 * fields to shake with nope and clear.
 */
package com.solsavel.ifooddelivery.logic.ui.me.password

import android.text.Editable
import android.text.TextWatcher
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.solsavel.ifooddelivery.R
import com.solsavel.ifooddelivery.application.core.base.MyMVPBaseActivity
import com.solsavel.ifooddelivery.application.core.common.view.widget.ClearEditText
import com.solsavel.ifooddelivery.logic.biz.login.presenter.UpdatePasswordPresenter
import com.solsavel.ifooddelivery.logic.ui.me.contract.UserContract
import com.solsavel.ifooddelivery.snpublic.utils.LoadingDialogUtils
import com.solsavel.ifooddelivery.application.ui.view.CustomToast

class UpdatePasswordByOldActivity : MyMVPBaseActivity<UserContract.UpdatePasswordView, UserContract.UpdatePasswordPresenter>(), UserContract.UpdatePasswordView {

    override fun createPresenter(): UserContract.UpdatePasswordPresenter = UpdatePasswordPresenter(this)

    override fun initLayoutId(): Int = R.layout.activity_update_password_by_old

    override fun initViews() {
        findViewById<TextView>(R.id.tv_title).text = resources.getString(R.string.update_password)
    }

    override fun initListener() {
        findViewById<LinearLayout>(R.id.ll_btn_back).setOnClickListener {
            finish()
        }

        // A failed check greys the button and makes it unclickable. It becomes clickable again
        // only through one of the text watchers below, when a field is edited.
        findViewById<Button>(R.id.btn_confirm).setOnClickListener {
            if (isPasswordOk()) {
                val oldPassword = findViewById<ClearEditText>(R.id.cet_login_password).text.toString().trim()

                val newPassword = findViewById<ClearEditText>(R.id.cet_new_password).text.toString().trim()

                // The values are trimmed here, while the length and equality checks in
                // isPasswordOk and in the watchers count the raw text, spaces included.
                presenter?.updatePasswordByOld(oldPassword, newPassword)
            } else {
                findViewById<Button>(R.id.btn_confirm).setBackgroundResource(R.drawable.button_bg_gray)
                findViewById<Button>(R.id.btn_confirm).isClickable = false
            }
        }
        // setOnClickListener makes a view clickable, so this line must come after it for the
        // button to start disabled until the watchers enable it.
        findViewById<Button>(R.id.btn_confirm).isClickable = false

        // Each of the three watchers applies the same rule from its own field's side. If this
        // field and the other two all have length > 5, the button turns green and clickable;
        // anything else leaves it grey and unclickable. Clearing a field with setText("") also
        // runs its watcher and disables the button.
        findViewById<ClearEditText>(R.id.cet_login_password).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if ((s?.length ?: 0) > 5) {
                    val newPassword = findViewById<ClearEditText>(R.id.cet_new_password).text
                    if (findViewById<ClearEditText>(R.id.cet_new_password_again).text.length > 5 && newPassword.length > 5) {
                        findViewById<Button>(R.id.btn_confirm).setBackgroundResource(R.drawable.button_bg_green)
                        findViewById<Button>(R.id.btn_confirm).isClickable = true
                    } else {
                        findViewById<Button>(R.id.btn_confirm).setBackgroundResource(R.drawable.button_bg_gray)
                        findViewById<Button>(R.id.btn_confirm).isClickable = false
                    }
                } else {
                    findViewById<Button>(R.id.btn_confirm).setBackgroundResource(R.drawable.button_bg_gray)
                    findViewById<Button>(R.id.btn_confirm).isClickable = false
                }

            }

            // TextWatcher requires this method and onTextChanged, but both are left empty. The
            // decision waits until the edit has been applied, in afterTextChanged.
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        findViewById<ClearEditText>(R.id.cet_new_password).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if ((s?.length ?: 0) > 5) {
                    val oldPassword = findViewById<ClearEditText>(R.id.cet_login_password).text
                    if (findViewById<ClearEditText>(R.id.cet_new_password_again).text.length > 5 && oldPassword.length > 5) {
                        findViewById<Button>(R.id.btn_confirm).setBackgroundResource(R.drawable.button_bg_green)
                        findViewById<Button>(R.id.btn_confirm).isClickable = true
                    } else {
                        findViewById<Button>(R.id.btn_confirm).setBackgroundResource(R.drawable.button_bg_gray)
                        findViewById<Button>(R.id.btn_confirm).isClickable = false
                    }
                } else {
                    findViewById<Button>(R.id.btn_confirm).setBackgroundResource(R.drawable.button_bg_gray)
                    findViewById<Button>(R.id.btn_confirm).isClickable = false
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        findViewById<ClearEditText>(R.id.cet_new_password_again).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if ((s?.length ?: 0) > 5) {
                    val oldPassword = findViewById<ClearEditText>(R.id.cet_login_password).text
                    if (findViewById<ClearEditText>(R.id.cet_new_password).text.length > 5 && oldPassword.length > 5) {
                        findViewById<Button>(R.id.btn_confirm).setBackgroundResource(R.drawable.button_bg_green)
                        findViewById<Button>(R.id.btn_confirm).isClickable = true
                    } else {
                        findViewById<Button>(R.id.btn_confirm).setBackgroundResource(R.drawable.button_bg_gray)
                        findViewById<Button>(R.id.btn_confirm).isClickable = false
                    }
                } else {
                    findViewById<Button>(R.id.btn_confirm).setBackgroundResource(R.drawable.button_bg_gray)
                    findViewById<Button>(R.id.btn_confirm).isClickable = false
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
    }

    override fun showLoadingProgress() {
        LoadingDialogUtils.showLoading(this)
    }

    override fun dismissLoadingProgress() {
        LoadingDialogUtils.dismiss()
    }

    /**
     * A null resource id shows nothing.
     */
    override fun onError(errMsgResId: Int?) {
        errMsgResId?.let {
            CustomToast.showCenter(this, it, R.drawable.ic_fork)
        }
    }

    /**
     * Only a toast is shown; the screen stays open and the fields keep their text.
     */
    override fun onUpdatePasswordSuccess() {
        CustomToast.showCenter(this, R.string.toast_password_update_success, R.drawable.ic_commit)
    }

    /**
     * Codes other than the two handled here leave the screen unchanged. In each handled branch the
     * posted shake starts after the field has already been cleared, and the cleared fields run
     * their watchers, which greys the confirm button.
     */
    override fun onUpdatePasswordFailed(code: Int?) {
        when (code) {
            1010 -> {// 原密码错误
                findViewById<ClearEditText>(R.id.cet_login_password).post {
                    nope(findViewById<ClearEditText>(R.id.cet_login_password)).start()
                }
                findViewById<ClearEditText>(R.id.cet_login_password).setText("")
            }
            // Both new-password fields shake together, started from one runnable posted to the new
            // password field, and both are then cleared.
            1011 -> {
                findViewById<ClearEditText>(R.id.cet_new_password).post {
                    nope(findViewById<ClearEditText>(R.id.cet_new_password)).start()
                    nope(findViewById<ClearEditText>(R.id.cet_new_password_again)).start()
                }
                findViewById<ClearEditText>(R.id.cet_new_password).setText("")
                findViewById<ClearEditText>(R.id.cet_new_password_again).setText("")
            }
        }
    }
}
