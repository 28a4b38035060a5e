/*
 * Shared merchant callbacks plus a success callback that delivers a loaded MerchantEntity.
 */
package com.solsavel.ifooddelivery.logic.ui.store.interfaces;

import com.solsavel.ifooddelivery.logic.data.store.MerchantEntity;

public interface MerchantDetailsInterface extends BaseMerchantInterface {
    void onSuccess(MerchantEntity info);
}
