/*
 * A refund's order sn, merchant, total and service phone, followed by its RefundDetailLogsEntity
 * steps.
 */
package com.solsavel.ifooddelivery.logic.data.order

class RefundDetailEntity(
    val sn: String? = null,
    val merchant_name: String? = null,
    val total: String? = null,
    val service_tel: String? = null,
    val logs: MutableList<RefundDetailLogsEntity>? = null
)
