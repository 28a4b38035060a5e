/*
 * Callback with no arguments that signals refreshing should start.
 */
package com.solsavel.ifooddelivery.logic.ui.store.widget.customrecyclerview.autoloadrecyclerview.listener;

/**
 * 刷新监听
 *
 */
public interface OnRefreshListener {

   void onStartRefreshing();

}
