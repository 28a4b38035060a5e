package com.solsavel.ifooddelivery.logic.data.order

/** A cart line as sent to confirm and commit (JSON "foods"). */
class OrderFoodsMessage(val food_id: String?, val num: String, val attrs: MutableList<CommitAttrsEntity>)
