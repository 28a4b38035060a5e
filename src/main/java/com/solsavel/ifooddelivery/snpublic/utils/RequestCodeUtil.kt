/*
 * Holds three distinct integer request codes, 2000, 2001 and 2002, as constants reached through
 * the class name.
 */
package com.solsavel.ifooddelivery.snpublic.utils

/**
 *
 * @description 简介: 根据父类对Fragment中不同的方法进行回调的工具类
 *
 */
class RequestCodeUtil {

    companion object {
        val orderDetailCode: Int = 2000//OrderDetailFragment请求返回码
        val orderDetailPayCode: Int = 2001//OrderDetailFragment请求支付的返回码
        val ratingOrderDetailCode: Int = 2002//OrderDetailFragment请求评价订单的返回码

    }
}
