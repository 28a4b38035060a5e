/*
 * Sends an order rating and uploads its images through ApiFactory.orderApi, composing each call
 * with RxUtils.handleResult(). upLoad hands the multipart parts straight to the endpoint, while
 * rating builds a string map from CommonParamsUtils.commonParams and picks the endpoint by whether
 * food items were given.
 */
package com.solsavel.ifooddelivery.logic.biz.order.model

import com.solsavel.ifooddelivery.application.core.base.entity.BaseEntity
import com.solsavel.ifooddelivery.logic.biz.base.network.retrofit.CommonParamsUtils
import com.solsavel.ifooddelivery.logic.biz.base.network.retrofit.RxUtils
import com.solsavel.ifooddelivery.logic.biz.base.network.retrofit.factory.ApiFactory
import com.solsavel.ifooddelivery.logic.data.order.RatingEntity
import com.solsavel.ifooddelivery.logic.ui.order.contract.RatingActivityContract
import com.solsavel.ifooddelivery.snpublic.utils.StringKeys
import io.reactivex.Flowable
import okhttp3.MultipartBody
import okhttp3.RequestBody

class RatingActivityModel : RatingActivityContract.Model {

    override fun upLoad(map: Map<String, RequestBody>, file: MultipartBody.Part): Flowable<BaseEntity<RatingEntity>> {
        return ApiFactory.orderApi.upImageLoad(map, file)
                .compose(RxUtils.handleResult())
    }

    override fun rating(order_id: String, star: String?, content: String, anonymous: String, images: List<String>?,
                        foods: List<String>?): Flowable<BaseEntity<Any>> {
        val commonParams = CommonParamsUtils.commonParams
        commonParams[StringKeys.accessor.orderIdKey] = order_id
        // A null star leaves the star key out of the request entirely.
        if (star != null) {
            commonParams[StringKeys.accessor.starKey] = star
        }
        commonParams[StringKeys.accessor.contentKey] = content
        commonParams[StringKeys.accessor.anonymousKey] = anonymous
        // A null or empty foods list goes to orderRatingNormal, which takes no foods argument, and
        // any non-empty list goes to orderRating. In both cases images is passed through as given,
        // null included.
        return if (foods == null || foods!!.size == 0)
            ApiFactory.orderApi.orderRatingNormal(commonParams, images)
                    .compose(RxUtils.handleResult())
        else
            ApiFactory.orderApi.orderRating(commonParams, foods, images)
                    .compose(RxUtils.handleResult())
    }
}
