/*
 * Adds to the shared merchant callbacks a success callback that delivers a loaded CommentEntity.
 */
package com.solsavel.ifooddelivery.logic.ui.store.interfaces;

import com.solsavel.ifooddelivery.logic.data.store.CommentEntity;

public interface MerchantCommentsInterface extends BaseMerchantInterface {
    void onSuccess(CommentEntity commentEntity);
}
