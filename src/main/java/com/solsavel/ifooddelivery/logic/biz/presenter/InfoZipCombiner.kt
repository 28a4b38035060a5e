/*
 * Merges the six responses that SearchPresenter.getAllSearchMessage zips together into one
 * InfoZipEntity. Flowable.zip calls apply once for each set of items, one from each source in
 * argument order. apply hands them to combine, which logs every response and keeps only each data
 * payload.
 */
package com.solsavel.ifooddelivery.logic.biz.presenter

import com.orhanobut.logger.Logger
import com.solsavel.ifooddelivery.application.core.base.entity.BaseEntity
import com.solsavel.ifooddelivery.logic.data.home.AreaItemEntity
import com.solsavel.ifooddelivery.logic.data.home.CuisineItemEntity
import com.solsavel.ifooddelivery.logic.data.home.DiscountItemEntity
import com.solsavel.ifooddelivery.logic.data.home.HistoryEntity
import com.solsavel.ifooddelivery.logic.data.home.InfoZipEntity
import com.solsavel.ifooddelivery.logic.data.home.PopularEntity
import com.solsavel.ifooddelivery.logic.data.me.AddressEntity

import io.reactivex.functions.Function6

object InfoZipCombiner :
    Function6<BaseEntity<List<DiscountItemEntity>>,
            BaseEntity<List<CuisineItemEntity>>,
            BaseEntity<List<AreaItemEntity>>,
            BaseEntity<List<PopularEntity>>,
            BaseEntity<List<HistoryEntity>>,
            BaseEntity<AddressEntity>,
            InfoZipEntity> {
    /**
     * The type parameters fix the order: the Nth source given to Flowable.zip arrives as tN, so
     * the presenter's source list must follow this same order.
     */
    override fun apply(t1: BaseEntity<List<DiscountItemEntity>>,
                       t2: BaseEntity<List<CuisineItemEntity>>,
                       t3: BaseEntity<List<AreaItemEntity>>,
                       t4: BaseEntity<List<PopularEntity>>,
                       t5: BaseEntity<List<HistoryEntity>>,
                       t6: BaseEntity<AddressEntity>): InfoZipEntity {
        return combine(t1, t2, t3, t4, t5, t6)
    }

    fun combine(t1: BaseEntity<List<DiscountItemEntity>>,
                t2: BaseEntity<List<CuisineItemEntity>>,
                t3: BaseEntity<List<AreaItemEntity>>,
                t4: BaseEntity<List<PopularEntity>>,
                t5: BaseEntity<List<HistoryEntity>>,
                t6: BaseEntity<AddressEntity>) : InfoZipEntity {
        // Each response is written through Logger in its string form before combining. The object
        // holds no state, so one singleton can serve every zip.
        Logger.e("t1->" + t1)
        Logger.e("t2->" + t2)
        Logger.e("t3->" + t3)
        Logger.e("t4->" + t4)
        Logger.e("t5->" + t5)
        Logger.e("t6->" + t6)
        // Arguments are passed by position, so they must stay in the constructor's parameter
        // order. Only data is carried over; whatever else each BaseEntity holds is not passed on.
        return InfoZipEntity( t1.data, t2.data, t3.data, t4.data, t5.data, t6.data )
    }
}
