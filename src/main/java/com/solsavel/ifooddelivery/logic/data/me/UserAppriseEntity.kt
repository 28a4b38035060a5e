package com.solsavel.ifooddelivery.logic.data.me

/**
 * One page of the user's appraisals.
 */
class UserAppriseEntity(val list: MutableList<UerAppriseItemEntity>? = null)

/**
 * createtime is in epoch seconds; star, is_ifood ("1"/"0"), anonymous ("1"/"0") and is_reply ("1") are strings.
 */
class UerAppriseItemEntity(
    val comment_id: String? = null,
    val merchant_id: String? = null,
    val merchant_name: String? = null,
    val createtime: String? = null,
    val star: String? = null,
    val is_ifood: String? = null,
    val cust_name: String? = null,
    val anonymous: String? = null,
    val content: String? = null,
    val is_reply: String? = null,
    val reply_content: String? = null,
    val images: MutableList<String>? = null,
    val foods: List<AppriseFoodEntity>? = null
)

/**
 * A dish of the appraised order; up is "1" when the user liked it.
 */
class AppriseFoodEntity(val food_name: String? = null, val up: String? = null)
