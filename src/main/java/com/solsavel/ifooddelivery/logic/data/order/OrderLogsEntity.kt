/*
 * One step of an order's history: status, time and comment id.
 */
package com.solsavel.ifooddelivery.logic.data.order

class OrderLogsEntity(val processing_status: String? = null, val createtime: String? = null, val comment_id: String? = null)
