/*
 * Two integer response codes, 1000 and 1003.
 */
package com.solsavel.ifooddelivery.application.core.constant

object ResponseConst {
    const val SUCCESS_CODE = 1000
    const val SMS_CODE_SEND = 1003
}
