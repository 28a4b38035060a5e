/*
 * Callback asked to start loading for the given page number.
 */
package com.solsavel.ifooddelivery.logic.ui.store.widget.customrecyclerview.autoloadrecyclerview.listener;

/**
 * 加载监听
 *
 */
public interface OnLoadListener {

   void onStartLoading(int pageNo);

}
