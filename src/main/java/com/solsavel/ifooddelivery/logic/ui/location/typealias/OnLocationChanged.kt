package com.solsavel.ifooddelivery.logic.ui.location.`typealias`

import com.amap.api.location.AMapLocation

/**
 * An observer of LocationManager's location callbacks.
 */
typealias OnLocationChanged = (AMapLocation?) -> Unit
