/*
 * Common callbacks a merchant loader calls: ready, error with message, completion.
 */
package com.solsavel.ifooddelivery.logic.ui.store.interfaces;

public interface BaseMerchantInterface {
    void onReady();
    void onError(String message);
    void onComplete();
}
