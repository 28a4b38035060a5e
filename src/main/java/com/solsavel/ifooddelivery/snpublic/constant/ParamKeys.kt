package com.solsavel.ifooddelivery.snpublic.constant

import com.solsavel.ifooddelivery.snpublic.utils.StringKeyUtil

/**
 * Request parameter names, with the values of StringKeyUtil.
 */
class ParamKeys {
    companion object accessor {
        val merchantsIdKey = StringKeyUtil.MERCHANTS_ID
        val telKey = StringKeyUtil.TEL
        val contentKey = StringKeyUtil.CONTENT
    }
}
