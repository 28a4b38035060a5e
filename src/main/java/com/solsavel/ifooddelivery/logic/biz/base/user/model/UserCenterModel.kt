/*
 * Sets the token and every profile field of a UserEntity to null.
 */
package com.solsavel.ifooddelivery.logic.biz.base.user.model

fun UserEntity.reset() {
    token = null
    phone = null
    nickname = null
    avatarImage=null
    avatarImageURL=null
}
