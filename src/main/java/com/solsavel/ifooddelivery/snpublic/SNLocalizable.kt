package com.solsavel.ifooddelivery.snpublic

/**
 * A text in its default (traditional) form and, where it differs, in simplified Chinese.
 */
class SNLocalizable(val default: String, val zh_cn: String? = null)
