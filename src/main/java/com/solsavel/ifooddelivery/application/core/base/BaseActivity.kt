package com.solsavel.ifooddelivery.application.core.base

import android.support.v7.app.AppCompatActivity

/**
 * Common parent for the app's activities.
 */
open class BaseActivity : AppCompatActivity()
