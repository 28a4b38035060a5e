/*
 * Shared merchant callbacks plus a success callback that delivers a MerchantBaseEntity result.
 */
package com.solsavel.ifooddelivery.logic.ui.store.interfaces;

import com.solsavel.ifooddelivery.logic.data.store.MerchantBaseEntity;

public interface MerchantComplaintInterface extends BaseMerchantInterface {
    void onSuccess(MerchantBaseEntity merchantBaseEntity);
}
