package com.solsavel.ifooddelivery.application.core.base

import android.support.v4.app.Fragment

/**
 * Common parent for fragments; it adds no behaviour over the support Fragment.
 */
open class BaseFragment : Fragment()
