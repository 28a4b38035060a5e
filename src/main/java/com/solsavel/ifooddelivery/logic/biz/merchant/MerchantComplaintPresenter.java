/*
 * Sends a complaint made of merchant id, phone and text to the merchant API and relays the result
 * to the view callback. onReady fires at once; later either onSuccess with the whole response
 * entity followed by onComplete, or onError with the error message. The network work runs on io,
 * and the callbacks run on the main thread.
 */
package com.solsavel.ifooddelivery.logic.biz.merchant;

import android.util.Log;

import com.solsavel.ifooddelivery.logic.biz.base.network.retrofit.CommonParamsUtils;
import com.solsavel.ifooddelivery.logic.biz.base.network.retrofit.factory.ApiFactory;
import com.solsavel.ifooddelivery.logic.ui.store.interfaces.MerchantComplaintInterface;
import com.solsavel.ifooddelivery.snpublic.constant.ParamKeys;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

public class MerchantComplaintPresenter {
    private final static String TAG="ComplaintPresenter";
    private MerchantComplaintInterface complaintImp;

    public MerchantComplaintPresenter(MerchantComplaintInterface complaintImp) {
        this.complaintImp = complaintImp;
    }

    public void submitComplaint(String id,String tel, String content) {
        complaintImp.onReady();
        Map<String, String> params = CommonParamsUtils.INSTANCE.getCommonParams();
        // Key names come from ParamKeys.accessor rather than literals. They are written after the
        // common params, so they take precedence.
        params.put(ParamKeys.accessor.getMerchantsIdKey(), id);
        params.put(ParamKeys.accessor.getTelKey(), tel);
        params.put(ParamKeys.accessor.getContentKey(), content);
        ApiFactory.INSTANCE.getMerchantApi().merchantComplaint(params).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(merchantComplaintEntity -> {
                    // The full entity is passed on, so the view can read its message as well as
                    // its data.
                    complaintImp.onSuccess(merchantComplaintEntity);
                    Log.i(TAG, "success:"+merchantComplaintEntity.getMessage());
                }, throwable -> {
                    complaintImp.onError(throwable.getMessage());
                    Log.i(TAG, "error:"+throwable.getMessage());
                }, () -> {
                    complaintImp.onComplete();
                    Log.i(TAG, "complete");
                });
    }
}
