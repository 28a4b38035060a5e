/*
 * An order's red packet as image, url, title and description, each possibly null.
 */
package com.solsavel.ifooddelivery.logic.data.order

class OrderRedPacketEntity(val image: String? = null, val url: String? = null, val title: String? = null, val description: String? = null)
