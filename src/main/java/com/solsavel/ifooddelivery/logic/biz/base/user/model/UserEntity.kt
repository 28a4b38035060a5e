/*
 * Holds a user's token plus mutable profile fields; only token takes part in data-class equality,
 * hashing and copy.
 */
package com.solsavel.ifooddelivery.logic.biz.base.user.model

import java.io.File

data class UserEntity(
    var token: String?
) {

    var phone: String? = null
    var nickname: String? = null
    var avatarImage: File? = null
    var avatarImageURL: String? = null

    constructor(token: String, phone: String) : this(token) {
        this.phone = phone
    }
}
