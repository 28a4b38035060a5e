/*
 * Moves the session between the in-memory user and shared preferences: checkLoginStatus restores a
 * stored token, login sets both fields and writes them back, and logout clears preferences before
 * resetting the user.
 */
@file:JvmName("UserCenterKt")

package com.solsavel.ifooddelivery.logic.biz.base.user.controller

import com.orhanobut.logger.Logger
import com.solsavel.ifooddelivery.logic.biz.base.user.model.reset
import com.solsavel.ifooddelivery.snpublic.extensions.getOpposite
import com.solsavel.ifooddelivery.snpublic.utils.ContextUtils
import com.solsavel.ifooddelivery.snpublic.utils.SPUtils

fun UserCenter.checkLoginStatus() {
    val token = SPUtils.get(ContextUtils.getContext(), "token", "").toString()
    val phone = SPUtils.get(ContextUtils.getContext(), "user_tel", "").toString()

    // Only these four exact strings count as empty, so a token of two spaces still restores a
    // session.
    val isTokenNull = token == ""
            || token == " "
            || token == "\n"
            || token == "\t"
    // Calls login, which writes both values back to preferences. A session without a phone is
    // still one, as a sign-in may not return the phone.
    if (isTokenNull.getOpposite()) {
        this.login(token, phone)
    }
}

fun UserCenter.login(token: String, phone: String) {
    this@login.user.token = token
    this@login.user.phone = phone
    this.saveLoggedIn()
}

fun UserCenter.logout() {
    this.cleanLoggedIn()
    this@logout.user.reset()
}

private fun UserCenter.saveLoggedIn() {
    Logger.e(this@saveLoggedIn.user.token + "   |   " + this@saveLoggedIn.user.phone)
    // Both non-null assertions hold after login, which sets the two fields just before this call.
    // A missing phone is stored as an empty string.
    SPUtils.put(ContextUtils.getContext(), "token", this@saveLoggedIn.user.token!!)
    SPUtils.put(ContextUtils.getContext(), "user_tel", this@saveLoggedIn.user.phone!!)
}

private fun UserCenter.cleanLoggedIn() {
    // Writing empty strings rather than removing the keys means checkLoginStatus later reads them
    // as no token.
    SPUtils.put(ContextUtils.getContext(), "token", "")
    SPUtils.put(ContextUtils.getContext(), "user_tel", "")
}
