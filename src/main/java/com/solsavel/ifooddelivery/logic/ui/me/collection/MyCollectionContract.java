/*
 * Follows the appraisal contract's shape without deletion. The view holds the page number and the
 * list, the presenter handles refresh and load-more, and the Model fetches one page from a
 * parameter map as a Flowable of BaseEntity.
 */
package com.solsavel.ifooddelivery.logic.ui.me.collection;

import com.solsavel.ifooddelivery.application.core.base.entity.BaseEntity;
import com.solsavel.ifooddelivery.application.core.mvp.BaseView;
import com.solsavel.ifooddelivery.application.core.mvp.IBasePresenter;
import com.solsavel.ifooddelivery.logic.data.me.collection.MyCollectionEntity;
import com.solsavel.ifooddelivery.logic.data.me.collection.MyCollectionItemEntity;

import java.util.List;
import java.util.Map;

import io.reactivex.Flowable;

/**
 * The user's favourite merchants, paged. A Java interface so that the presenter reaches getPage/setPage as the page
 * property.
 */
public interface MyCollectionContract {

    interface View extends BaseView {
        void setRefreshing(boolean refreshing);

        void setLoadingMore(boolean loadingMore);

        void setPage(int page);

        int getPage();

        void setNoDataVisibility(int visibility);

        void setLoadMoreEnabled(boolean loadMoreEnabled);

        void adapterClear();

        void adapterAddAll(List<MyCollectionItemEntity> list);

        void adapterNotifyDataChanged();
    }

    interface Presenter extends IBasePresenter<View> {
        void onRefresh();

        void onLoadMore();

        /**
         * Besides the page and the load-more flag, each request carries an address id.
         */
        void collectionList(int page, String addressId, boolean isLoadMore);
    }

    interface Model {
        Flowable<BaseEntity<MyCollectionEntity>> collectionList(Map<String, String> map);
    }
}
