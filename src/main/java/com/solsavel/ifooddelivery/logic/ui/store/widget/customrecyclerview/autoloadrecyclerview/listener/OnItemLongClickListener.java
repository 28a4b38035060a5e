/*
 * Callback for a long press on an item position, returning a boolean.
 */
package com.solsavel.ifooddelivery.logic.ui.store.widget.customrecyclerview.autoloadrecyclerview.listener;

public interface OnItemLongClickListener {
   boolean onItemLongClick(int pos);
}
