/*
 * Alias for a no-argument, no-result function used as a choose-bar click handler.
 */
package com.solsavel.ifooddelivery.logic.ui.home.callback

typealias OnChooseBarClick = () -> Unit
