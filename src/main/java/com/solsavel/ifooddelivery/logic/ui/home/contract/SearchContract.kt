/*
 * Declares the MVP roles for search. Model returns each request as a Flowable of BaseEntity, and
 * Presenter methods return nothing. View receives the filter lists, history changes, search
 * results and errors, and is told when to show or dismiss the loading dialog.
 */
package com.solsavel.ifooddelivery.logic.ui.home.contract

import com.solsavel.ifooddelivery.application.core.base.entity.BaseEntity
import com.solsavel.ifooddelivery.application.core.mvp.BaseView
import com.solsavel.ifooddelivery.logic.data.home.AreaItemEntity
import com.solsavel.ifooddelivery.logic.data.home.CuisineItemEntity
import com.solsavel.ifooddelivery.logic.data.home.DiscountItemEntity
import com.solsavel.ifooddelivery.logic.data.home.HistoryEntity
import com.solsavel.ifooddelivery.logic.data.home.InfoZipEntity
import com.solsavel.ifooddelivery.logic.data.home.InfoZipFourEntity
import com.solsavel.ifooddelivery.logic.data.home.PopularEntity
import com.solsavel.ifooddelivery.logic.data.home.SearchResultEntity
import com.solsavel.ifooddelivery.logic.data.me.AddressEntity
import io.reactivex.Flowable

/**
 * 搜索: the filter lists, popular and history keywords, and the search itself.
 */
interface SearchContract {
    interface Model {
        fun historyList(): Flowable<BaseEntity<List<HistoryEntity>>>
        /**
         * lang_id picks the language for the popular, area and cooking-style lists; history,
         * discounts, clearing and adding take no language.
         */
        fun popularList(lang_id: String): Flowable<BaseEntity<List<PopularEntity>>>
        fun areaList(lang_id: String): Flowable<BaseEntity<List<AreaItemEntity>>>
        fun cookingStyleList(lang_id: String): Flowable<BaseEntity<List<CuisineItemEntity>>>
        fun discountList(): Flowable<BaseEntity<List<DiscountItemEntity>>>
        fun historyClear(): Flowable<BaseEntity<Any>>
        fun search(params: Map<String, String>): Flowable<BaseEntity<SearchResultEntity>>
        /**
         * Saves the whole list in one call; the outcome reaches View as addHistorySuccess or
         * addHistoryError.
         */
        fun addHistory(historyList: List<HistoryEntity>): Flowable<BaseEntity<Any>>
        fun addressList(params: Map<String, String>): Flowable<BaseEntity<AddressEntity>>
    }

    interface Presenter {
        /**
         * Unlike getUnLoginSearchMessage, this method also takes a params map. Presenter declares
         * no addressList, although View has onAddressListSuccess.
         */
        fun getAllSearchMessage(lang_id: String, params: Map<String, String>)
        fun getUnLoginSearchMessage(lang_id: String)
        fun history()
        fun historyClear()
        fun search(params: Map<String, String>)
        fun addHistory(historyList: List<HistoryEntity>)
    }

    interface View : BaseView {
        fun infoZipSuccess(entity: InfoZipEntity)
        fun infoZipFourSuccess(entity: InfoZipFourEntity)
        fun onAddressListSuccess(entity: AddressEntity?)
        fun historySuccess(list: List<HistoryEntity>?)
        fun addHistorySuccess()
        /**
         * errMsgResId is nullable, so an error may arrive without a message resource.
         */
        fun addHistoryError(errMsgResId: Int?)
        fun historyClearSuccess()
        fun searchSuccess(entity: SearchResultEntity?)
        fun loadingDialogShow()
        fun loadingDialogDisMiss()
    }
}
