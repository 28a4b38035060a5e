/*
 * Submits user feedback by putting the content and phone into the map from
 * CommonParamsUtils.commonParams under StringKeys keys. It then returns the userApi
 * opinionFeedBack call, composed with RxUtils.handleResult(), as a Flowable.
 */
package com.solsavel.ifooddelivery.logic.biz.feedback

import com.solsavel.ifooddelivery.application.core.base.entity.BaseEntity
import com.solsavel.ifooddelivery.logic.biz.base.network.retrofit.CommonParamsUtils
import com.solsavel.ifooddelivery.logic.biz.base.network.retrofit.RxUtils
import com.solsavel.ifooddelivery.logic.biz.base.network.retrofit.factory.ApiFactory
import com.solsavel.ifooddelivery.logic.ui.setting.opinion.OpinionContract
import com.solsavel.ifooddelivery.snpublic.utils.StringKeys

import io.reactivex.Flowable

class OpinionModel : OpinionContract.Model {

    override fun commitOpinion(content: String, tel: String): Flowable<BaseEntity<Any>> {
        // Nothing here checks content or tel; OpinionPresenter rejects empty values and bad phone
        // lengths before it calls this.
        val params = CommonParamsUtils.commonParams
        params[StringKeys.contentKey] = content
        params[StringKeys.telKey] = tel
        return ApiFactory.userApi
            .opinionFeedBack(params)
            .compose(RxUtils.handleResult())
    }
}
