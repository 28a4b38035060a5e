package com.solsavel.ifooddelivery.logic.data.me

/**
 * The user agreement in the requested language.
 */
class AgreementEntity(val title: String? = null, val content: String? = null)
