/*
 * Fetches a merchant's details for the current language and a given position, and hands the data
 * part of the response to the view callback. onReady fires first; then either onSuccess followed
 * by onComplete, or onError. The request runs on io, and results arrive on the main thread.
 */
package com.solsavel.ifooddelivery.logic.biz.merchant;

import com.orhanobut.logger.Logger;
import com.solsavel.ifooddelivery.logic.biz.base.network.retrofit.CommonParamsUtils;
import com.solsavel.ifooddelivery.logic.biz.base.network.retrofit.factory.ApiFactory;
import com.solsavel.ifooddelivery.logic.ui.me.UserSession;
import com.solsavel.ifooddelivery.logic.ui.store.interfaces.MerchantDetailsInterface;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

public class MerchantDetailPresenter {

    private static final String TAG = "MerchantDetailPresenter";

    private MerchantDetailsInterface detailImp;

    public MerchantDetailPresenter(MerchantDetailsInterface detailImp) {
        this.detailImp = detailImp;
    }

    public void loadDetails(String id, String lng, String lat) {
        detailImp.onReady();
        Map<String, String> params = CommonParamsUtils.INSTANCE.getCommonParams();
        // lng and lat are sent as given. The language is read from UserSession at call time, so a
        // language change applies to the next load.
        params.put("id", id);
        params.put("lang_id", UserSession.Language2.getLangId());
        params.put("lng", lng);
        params.put("lat", lat);
        ApiFactory.INSTANCE.getMerchantApi().merchantIndex(params).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(merchantDetailEntity -> {
                    detailImp.onSuccess(merchantDetailEntity.getData());
                    // Every outcome is logged at wtf level through Logger, and the success log
                    // includes the whole entity.
                    Logger.wtf("onSuccess:" + merchantDetailEntity);
                }, throwable -> {
                    detailImp.onError(throwable.getMessage());
                    Logger.wtf("onError:" + throwable);
                }, () -> {
                    detailImp.onComplete();
                    Logger.wtf("onComplete");
                });
    }

}
