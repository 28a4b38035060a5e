/*
 * Loads one page of a merchant's comments and reports to the view callback. onReady fires at once;
 * later, on the main thread, either onSuccess followed by onComplete or onError alone. The request
 * runs on the io scheduler and is held in a CompositeDisposable, so onDestroy can cancel it.
 */
package com.solsavel.ifooddelivery.logic.biz.merchant;

import android.util.Log;

import com.solsavel.ifooddelivery.logic.biz.base.network.retrofit.CommonParamsUtils;
import com.solsavel.ifooddelivery.logic.biz.base.network.retrofit.factory.ApiFactory;
import com.solsavel.ifooddelivery.logic.ui.me.UserSession;
import com.solsavel.ifooddelivery.logic.ui.store.interfaces.MerchantCommentsInterface;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

public class MerchantCommentsPresenter {
    private final static String TAG = "CommentListPresenter";

    private MerchantCommentsInterface commentsImp;

    private final CompositeDisposable disposables = new CompositeDisposable();

    public MerchantCommentsPresenter(MerchantCommentsInterface commentsImp) {
        this.commentsImp = commentsImp;
    }

    public void loadComments(String id, int page, int pageSize) {
        commentsImp.onReady();

        // The common params go in first, so the language, merchant and paging keys written after
        // them win any key clash.
        Map<String, String> params = CommonParamsUtils.INSTANCE.getCommonParams();
        params.put("lang_id", UserSession.Language2.getLangId());
        params.put("merchant_id", id);
        params.put("page", String.valueOf(page));
        params.put("pageSize", String.valueOf(pageSize));
        disposables.add(ApiFactory.INSTANCE.getMerchantApi().merchantComments(params).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(merchantCommentEntity -> {
                    // Only getData() is passed to the view; the log reads count, page and
                    // page_size from that data.
                    commentsImp.onSuccess(merchantCommentEntity.getData());
                    Log.i(TAG, "success, count=" + merchantCommentEntity.getData().getCount() + ",page=" + merchantCommentEntity.getData().getPage() + ",pageSize="+merchantCommentEntity.getData().getPage_size());
                }, throwable -> {
                    commentsImp.onError(throwable.getMessage());
                    Log.i(TAG, "error:" + throwable.getMessage());
                }, () -> {
                    commentsImp.onComplete();
                    Log.i(TAG, "complete");
                }));
    }

    /**
     * Cancels any comments request still in flight. Call when the screen is destroyed.
     */
    public void onDestroy() {
        // clear disposes the current requests but leaves the container usable, so loadComments
        // still works after this call.
        disposables.clear();
    }
}
