/*
 * Shared merchant callbacks plus a success callback that delivers a MerchantBaseEntity together
 * with an id string.
 */
package com.solsavel.ifooddelivery.logic.ui.store.interfaces;

import com.solsavel.ifooddelivery.logic.data.store.MerchantBaseEntity;

public interface MerchantFavoriteInterface extends BaseMerchantInterface {
    void onSuccess(MerchantBaseEntity merchantBaseEntity, String id);
}
