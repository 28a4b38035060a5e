/*
 * Distinct integer request codes, from 1001 to 1010 plus 2001. Keeping them unique lets a returned
 * result be matched to the request that started it.
 */
package com.solsavel.ifooddelivery.application.core.constant

object RequestCodeConst {
    const val BOXING_REQUEST_CODE  = 1001

    const val MAP_POI_SEARCH       = 1002

    const val MAP_SELECT_ADDRESS   = 1003
    const val ADDRESS_ADD          = 1004
    const val ADDRESS_DELETE       = 1005
    const val MAP_SELECT_ADDRESS_DELETE= 1006

    const val ORDER_REMARK= 1007
    const val ORDER_SELF_TAKE_TEL= 1008
    const val ORDER_COMMIT_EDITOR = 1009
    const val ORDER_COMMIT_ADD = 1010

    const val MERCHANT_CHANGE_ADDRESS       = 2001

}
