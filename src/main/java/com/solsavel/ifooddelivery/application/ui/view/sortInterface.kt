/*
 * Callback for reporting a chosen sort option by its text and position.
 */
package com.solsavel.ifooddelivery.application.ui.view

interface sortInterface {
    fun sortItemClick(string: String, position: Int)
}
