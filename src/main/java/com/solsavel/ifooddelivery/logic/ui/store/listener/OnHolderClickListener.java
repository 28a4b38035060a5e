/*
 * Single-method callback that receives the clicked View.
 */
package com.solsavel.ifooddelivery.logic.ui.store.listener;

import android.view.View;

public interface OnHolderClickListener {
    void onHolderClick(View view);
}
