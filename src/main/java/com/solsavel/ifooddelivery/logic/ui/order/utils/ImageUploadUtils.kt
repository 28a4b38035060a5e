package com.solsavel.ifooddelivery.logic.ui.order.utils

import com.solsavel.ifooddelivery.application.core.base.entity.BaseEntity
import com.solsavel.ifooddelivery.logic.biz.base.network.retrofit.CommonParamsUtils
import com.solsavel.ifooddelivery.logic.biz.base.network.retrofit.ExceptionHandle
import com.solsavel.ifooddelivery.logic.biz.base.network.retrofit.RxSubUtils
import com.solsavel.ifooddelivery.logic.biz.base.network.retrofit.RxUtils
import com.solsavel.ifooddelivery.logic.biz.base.network.retrofit.factory.ApiFactory
import com.solsavel.ifooddelivery.logic.data.order.RatingEntity
import com.solsavel.ifooddelivery.logic.ui.order.contract.RatingActivityContract
import io.reactivex.disposables.CompositeDisposable
import java.io.File
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class ImageUploadUtils {

    companion object {

        var compositeDisposable: CompositeDisposable? = CompositeDisposable()

        /**
         * 移除
         */
        fun release() {
            // Clearing drops every subscription held so far, and nulling it makes the next
            // upload call build a fresh container.
            compositeDisposable?.clear()
            compositeDisposable = null
        }

        /**
         * 上传图片
         */
        fun upload(file: File?, view: RatingActivityContract.View) {
            // release leaves this null, so an upload made after it would otherwise hand null to
            // the subscriber.
            if (compositeDisposable == null) {
                compositeDisposable = CompositeDisposable()
            }
            // A null or missing file counts as a failed upload, so the view can close its dialog.
            if (null == file || !file.exists()) return view.upLoadFail()
            val params = CommonParamsUtils.getCommonBodyParams()
            val requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file)
            // The image travels in the multipart field named "file", under the file's own name.
            val image = MultipartBody.Part.createFormData("file", file.name, requestFile)
            val api = ApiFactory.orderApi

            compositeDisposable?.add(api.upImageLoad(params, image)
                    .compose(RxUtils.handleResult())
                    .subscribeWith(object : RxSubUtils<BaseEntity<RatingEntity>>(compositeDisposable) {
                        override fun doOnNext(t: BaseEntity<RatingEntity>) {
                            view.upLoadSuccess(t.data)
                        }

                        override fun doOnError(e: ExceptionHandle.ResponseThrowable) {
                            view.upLoadFail()
                        }
                    }))
        }
    }
}
