/*
 * Calls the merchantLiked endpoint for a merchant id and passes the response to the favourite
 * callback with the tag "Liked". Because MerchantUnLikedPresenter uses the same callback type with
 * "UnLiked", one callback can tell the two results apart. No onReady is sent first, and completion
 * is only logged.
 */
package com.solsavel.ifooddelivery.logic.biz.merchant;

import android.util.Log;

import com.solsavel.ifooddelivery.logic.biz.base.network.retrofit.CommonParamsUtils;
import com.solsavel.ifooddelivery.logic.biz.base.network.retrofit.factory.ApiFactory;
import com.solsavel.ifooddelivery.logic.ui.store.interfaces.MerchantFavoriteInterface;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

public class MerchantLikedPresenter {

    private final static String TAG = "LikedPresenter";
    private MerchantFavoriteInterface likedImp;

    public MerchantLikedPresenter(MerchantFavoriteInterface likedImp) {
        this.likedImp = likedImp;
    }

    public void like(String id) {
        Map<String, String> params = CommonParamsUtils.INSTANCE.getCommonParams();
        // Only the merchant id is added to the common params.
        params.put("merchant_id", id);
        ApiFactory.INSTANCE.getMerchantApi().merchantLiked(params).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(merchantCollectEntity -> {
                    likedImp.onSuccess(merchantCollectEntity, "Liked");
                    Log.i(TAG, "success");
                }, throwable -> {
                    // Errors pass only the throwable's message, which may be null.
                    likedImp.onError(throwable.getMessage());
                    Log.i(TAG, "error:" + throwable.getMessage());
                }, () -> Log.i(TAG, "complete"));
    }
}
