/*
 * MVP contract for the rating screen. The view holds the form state. When rating is called, the
 * presenter reads the stars, text, anonymity flag, selected images and bad-rated foods from the
 * view's getters. upLoad sends one multipart file per call and reports back through upLoadSuccess
 * or upLoadFail.
 */
package com.solsavel.ifooddelivery.logic.ui.order.contract

import android.app.Activity
import com.solsavel.ifooddelivery.application.core.base.entity.BaseEntity
import com.solsavel.ifooddelivery.application.core.mvp.BaseView
import com.solsavel.ifooddelivery.application.core.mvp.IBasePresenter
import com.solsavel.ifooddelivery.logic.data.order.FoodsEntity
import com.solsavel.ifooddelivery.logic.data.order.RatingEntity
import io.reactivex.Flowable
import okhttp3.MultipartBody
import okhttp3.RequestBody

/**
 * Rating an order: stars, text, anonymity, bad foods and uploaded pictures.
 */
interface RatingActivityContract {

    interface Model {
        /**
         * Sends one file part per call, with its text fields as RequestBody values. The
         * RatingEntity carries the upload result.
         */
        fun upLoad(map: Map<String, RequestBody>, file: MultipartBody.Part): Flowable<BaseEntity<RatingEntity>>
        /**
         * Images and foods are nullable lists, while the text fields are Strings.
         */
        fun rating(order_id: String, star: String?, content: String, anonymous: String, images: List<String>?,
                   foods: List<String>?): Flowable<BaseEntity<Any>>
    }

    interface View : BaseView {
        fun getRatingMark(): String?
        fun getRatingContent(): String
        fun getAnonymous(): String
        fun getSelectedImages(): MutableList<String>?
        fun getBadRatingFoods(): MutableList<String>
        fun ratingSuccess()
        fun upLoadSuccess(entity: RatingEntity?)
        fun upLoadFail()
    }

    interface Presenter : IBasePresenter<View> {
        fun rating(order_id: String)
        fun upLoad(map: Map<String, RequestBody>, file: MultipartBody.Part)
        /**
         * size is nullable, so a caller may pass no current count.
         */
        fun addPictures(context: Activity, size: Int?)
        fun distinctFoodList(foods: List<FoodsEntity>): List<FoodsEntity>
    }
}
