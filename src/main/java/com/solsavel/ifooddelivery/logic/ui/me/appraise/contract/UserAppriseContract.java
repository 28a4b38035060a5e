/*
 * Splits the appraisal list into three parts. The View is driven through list and paging calls.
 * The Presenter is triggered on refresh, load-more and delete. The Model returns RxJava Flowables
 * of BaseEntity replies. The current page number belongs to the view, and the presenter reads and
 * writes it through getPage and setPage.
 */
package com.solsavel.ifooddelivery.logic.ui.me.appraise.contract;

import com.solsavel.ifooddelivery.application.core.base.entity.BaseEntity;
import com.solsavel.ifooddelivery.application.core.mvp.BaseView;
import com.solsavel.ifooddelivery.application.core.mvp.IBasePresenter;
import com.solsavel.ifooddelivery.logic.data.me.UerAppriseItemEntity;
import com.solsavel.ifooddelivery.logic.data.me.UserAppriseEntity;

import java.util.List;
import java.util.Map;

import io.reactivex.Flowable;

/**
 * The user's appraisals, paged. A Java interface so that the presenter reaches getPage/setPage as the page property.
 */
public interface UserAppriseContract {

    interface View extends BaseView {
        void setPage(int page);

        int getPage();

        void setLoadingMore(boolean loadingMore);

        void setRefreshing(boolean refreshing);

        void setLoadMoreEnabled(boolean loadMoreEnabled);

        void adapterClear();

        void adapterAddAll(List<UerAppriseItemEntity> list);

        void adapterNotifyDataChanged();

        void setNoDataVisibility(int visibility);

        void adapterRemove(int position);

        void userDeleteSuccess();
    }

    interface Presenter extends IBasePresenter<View> {
        void onRefresh();

        void onLoadMore();

        void userApprise(int page, boolean isLoadMore);

        /**
         * The row position travels with the comment id, and it is the same kind of int that
         * adapterRemove takes on the view.
         */
        void userDeleteApprise(String comment_id, int position);
    }

    interface Model {
        Flowable<BaseEntity<UserAppriseEntity>> userApprise(Map<String, String> map);

        Flowable<BaseEntity<Object>> userDeleteApprise(String comment_id);
    }
}
