package com.solsavel.ifooddelivery.logic.data.order

/**
 * status 1 applied, 2 waiting for the merchant, 3 agreed, 4 rejected, 5 cancelled by the merchant, 6 refunding,
 * 7 refunded, 8 timed out; is_first_refund "1" for the first application.
 */
class RefundDetailLogsEntity(
    val status: String? = null,
    val is_first_refund: String? = null,
    val remark: String? = null,
    val createtime: String? = null
)
