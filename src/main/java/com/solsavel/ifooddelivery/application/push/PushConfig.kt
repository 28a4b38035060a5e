package com.solsavel.ifooddelivery.application.push

import com.solsavel.ifooddelivery.application.umengpush.UmengExtraKeys

/**
 * Push settings: the alias type the user id is bound under.
 */
object PushConfig {
    @JvmStatic
    fun getAliasType(): String = UmengExtraKeys.aliasType
}
