/*
 * Merges the four responses zipped by getUnLoginSearchMessage into one InfoZipFourEntity, for the
 * case without history and address. It is a stateless singleton handed to Flowable.zip, which
 * calls apply with one item from each source in argument order.
 */
package com.solsavel.ifooddelivery.logic.biz.presenter

import com.solsavel.ifooddelivery.application.core.base.entity.BaseEntity
import com.solsavel.ifooddelivery.logic.data.home.AreaItemEntity
import com.solsavel.ifooddelivery.logic.data.home.CuisineItemEntity
import com.solsavel.ifooddelivery.logic.data.home.DiscountItemEntity
import com.solsavel.ifooddelivery.logic.data.home.InfoZipFourEntity
import com.solsavel.ifooddelivery.logic.data.home.PopularEntity

import io.reactivex.functions.Function4

object UnLoginZipCombiner :
    Function4<BaseEntity<List<DiscountItemEntity>>,
            BaseEntity<List<CuisineItemEntity>>,
            BaseEntity<List<AreaItemEntity>>,
            BaseEntity<List<PopularEntity>>,
            InfoZipFourEntity> {
    override fun apply(t1: BaseEntity<List<DiscountItemEntity>>,
                       t2: BaseEntity<List<CuisineItemEntity>>,
                       t3: BaseEntity<List<AreaItemEntity>>,
                       t4: BaseEntity<List<PopularEntity>>): InfoZipFourEntity {
        // Only each data payload is kept, passed by position, so the argument order must match
        // InfoZipFourEntity's constructor. Unlike InfoZipCombiner, nothing is logged here.
        return InfoZipFourEntity( t1.data, t2.data, t3.data, t4.data )
    }
}
