package com.solsavel.ifooddelivery.logic.biz.base.network.retrofit.api

/**
 * @Desc : 系统
 */
interface SystemApi {

}
