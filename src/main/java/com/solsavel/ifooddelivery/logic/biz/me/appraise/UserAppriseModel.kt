/*
 * Wraps two userApi calls for the user's reviews, each returned as a Flowable composed with
 * RxUtils.handleResult(). Listing takes a map built by the caller, while deletion builds its own
 * map from the common parameters.
 */
package com.solsavel.ifooddelivery.logic.biz.me.appraise

import com.solsavel.ifooddelivery.application.core.base.entity.BaseEntity
import com.solsavel.ifooddelivery.logic.biz.base.network.retrofit.CommonParamsUtils
import com.solsavel.ifooddelivery.logic.biz.base.network.retrofit.RxUtils
import com.solsavel.ifooddelivery.logic.biz.base.network.retrofit.factory.ApiFactory
import com.solsavel.ifooddelivery.logic.data.me.UserAppriseEntity
import com.solsavel.ifooddelivery.logic.ui.me.appraise.contract.UserAppriseContract
import com.solsavel.ifooddelivery.snpublic.utils.StringKeys

import io.reactivex.Flowable

class UserAppriseModel : UserAppriseContract.Model {
    /**
     * The caller's map is sent as it is; unlike userDeleteApprise, CommonParamsUtils.commonParams
     * is not merged in here.
     */
    override fun userApprise(map: Map<String, String>): Flowable<BaseEntity<UserAppriseEntity>> {
        return ApiFactory.userApi
            .userApprise(map)
            .compose(RxUtils.handleResult())
    }

    override fun userDeleteApprise(comment_id: String): Flowable<BaseEntity<Any>> {
        val params = CommonParamsUtils.commonParams
        // The comment id is not checked, so an empty id is still sent under
        // StringKeys.commentIdKey.
        params[StringKeys.commentIdKey] = comment_id
        return ApiFactory.userApi
            .deleteApprise(params)
            .compose(RxUtils.handleResult())
    }
}
