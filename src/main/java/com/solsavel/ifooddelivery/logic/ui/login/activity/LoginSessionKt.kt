package com.solsavel.ifooddelivery.logic.ui.login.activity

import com.solsavel.ifooddelivery.logic.biz.base.user.controller.UserCenter
import com.solsavel.ifooddelivery.logic.biz.base.user.controller.login
import com.solsavel.ifooddelivery.logic.ui.me.UserSession

/**
 * Saves a signed-in account where UserSession, UserCenter and the request parameters read it.
 * False when the reply carries no token.
 */
internal fun saveSession(token: String?, userId: String?, tel: String?, name: String?, avatar: String?): Boolean {
    if (token.isNullOrEmpty()) return false
    UserCenter.default.login(token, tel ?: "")
    UserSession.setUserId(userId ?: "")
    UserSession.setUserName(name ?: "")
    UserSession.setUserAvatar(avatar ?: "")
    return true
}
