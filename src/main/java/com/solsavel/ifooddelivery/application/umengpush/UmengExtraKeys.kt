package com.solsavel.ifooddelivery.application.umengpush

/**
 * Keys of the push alias and of a push message's extras.
 */
object UmengExtraKeys {
    const val aliasType = "ifood_user"
    const val typeKey = "type"
    const val contentKey = "content"
    const val statusKey = "status"
}
