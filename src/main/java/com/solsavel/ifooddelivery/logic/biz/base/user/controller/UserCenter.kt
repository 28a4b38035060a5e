/*
 * Holds one user record that starts with a null token. The user counts as logged in once the token
 * is non-null.
 */
package com.solsavel.ifooddelivery.logic.biz.base.user.controller

import com.solsavel.ifooddelivery.logic.biz.base.user.model.UserEntity

class UserCenter {

    companion object {

        val default: UserCenter = UserCenter()

    }

    val user: UserEntity

    val isLoggedin: Boolean
        get() = this@UserCenter.user.token != null

    init {
        this.user = UserEntity(null)
    }

}
