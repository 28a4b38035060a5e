/*
 * Callback that receives the position of the item that was clicked.
 */
package com.solsavel.ifooddelivery.logic.ui.store.widget.customrecyclerview.autoloadrecyclerview.listener;

public interface OnItemClickListener {
   void OnItemClick(int pos);
}
