/*
 * Calls the merchantUnLiked endpoint for a merchant id and passes the response to the favourite
 * callback with the tag "UnLiked". This mirrors the "Liked" tag of MerchantLikedPresenter, so one
 * callback can serve both. The request runs on io and results arrive on the main thread. No
 * onReady is sent, and completion is only logged.
 */
package com.solsavel.ifooddelivery.logic.biz.merchant;

import android.util.Log;

import com.solsavel.ifooddelivery.logic.biz.base.network.retrofit.CommonParamsUtils;
import com.solsavel.ifooddelivery.logic.biz.base.network.retrofit.factory.ApiFactory;
import com.solsavel.ifooddelivery.logic.ui.store.interfaces.MerchantFavoriteInterface;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

public class MerchantUnLikedPresenter {

    private final static String TAG = "UnLikedPresenter";
    private MerchantFavoriteInterface unLikedImp;

    public MerchantUnLikedPresenter(MerchantFavoriteInterface LikedImp) {
        this.unLikedImp = LikedImp;
    }

    public void unlike(String id) {
        Map<String, String> params = CommonParamsUtils.INSTANCE.getCommonParams();
        // As in the like call, the merchant id is the only value added to the common params.
        params.put("merchant_id", id);
        ApiFactory.INSTANCE.getMerchantApi().merchantUnLiked(params).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(merchantCollectEntity -> {
                    unLikedImp.onSuccess(merchantCollectEntity, "UnLiked");
                    Log.i(TAG, "success");
                }, throwable -> {
                    unLikedImp.onError(throwable.getMessage());
                    Log.i(TAG, "error:" + throwable.getMessage());
                }, () -> Log.i(TAG, "complete"));
    }
}
