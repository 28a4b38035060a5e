package com.solsavel.ifooddelivery.application.core.base.entity

/**
 * The server's envelope: {"code":"1000","message":...,"data":...}.
 */
class BaseEntity<T>(var code: Int? = null, var message: String? = null, var data: T? = null)
