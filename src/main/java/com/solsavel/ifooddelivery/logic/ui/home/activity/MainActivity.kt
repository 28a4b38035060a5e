package com.solsavel.ifooddelivery.logic.ui.home.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.os.Bundle
import android.view.View
import com.solsavel.ifooddelivery.R
import com.solsavel.ifooddelivery.application.core.base.BaseActivity
import com.solsavel.ifooddelivery.application.core.constant.IntentConst
import com.solsavel.ifooddelivery.logic.biz.location.LocationManager
import com.solsavel.ifooddelivery.logic.data.base.eventbus.NetworkConnectEvent
import com.solsavel.ifooddelivery.logic.data.base.eventbus.StartingAdvertFinishEvent
import com.solsavel.ifooddelivery.logic.ui.advertising.AdvertisingFragment
import com.solsavel.ifooddelivery.logic.ui.home.fragment.MainFragment
import com.solsavel.ifooddelivery.snpublic.utils.StringKeys
import kotlinx.android.synthetic.main.activity_main.*
import org.greenrobot.eventbus.EventBus

/**
 * 启动页: the launch advert over the main content, which shows once the advert closes.
 */
class MainActivity : BaseActivity() {

    private var advertisingFragment: AdvertisingFragment? = null

    /**
     * Posts NetworkConnectEvent when the network comes back after being lost.
     */
    private val networkReceiver = object : BroadcastReceiver() {
        private var connected = true

        override fun onReceive(context: Context, intent: Intent) {
            val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val nowConnected = manager.activeNetworkInfo?.isConnected == true
            if (nowConnected && !connected) {
                EventBus.getDefault().post(NetworkConnectEvent())
            }
            connected = nowConnected
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        registerReceiver(networkReceiver, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
        // The tabs are built at once; the home tab loads its data when the advert closes.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(R.id.main_container, MainFragment()).commit()
        }
        // A language change restarts this screen: the location comes back and the advert is skipped.
        if (intent.getBooleanExtra(IntentConst.IS_LANGUAGE_CHANGE, false)) {
            if (savedInstanceState == null) {
                LocationManager.latitude = intent.getStringExtra(StringKeys.latKey)
                LocationManager.longitude = intent.getStringExtra(StringKeys.lngKey)
                LocationManager.selectAddress = intent.getStringExtra(StringKeys.locationManagerAddressKey)
            }
            closeAdvertising()
        } else if (savedInstanceState == null) {
            // An earlier launch's event would let the home tab load under this advert.
            EventBus.getDefault().removeStickyEvent(StartingAdvertFinishEvent::class.java)
            advertisingFragment = AdvertisingFragment()
            supportFragmentManager.beginTransaction().add(R.id.advertising_container, advertisingFragment!!).commit()
        }
    }

    /**
     * Removes the advert (once) and lets the main content load.
     */
    fun closeAdvertising() {
        advertising_container.visibility = View.GONE
        (advertisingFragment ?: supportFragmentManager.findFragmentById(R.id.advertising_container))?.let {
            supportFragmentManager.beginTransaction().remove(it).commitAllowingStateLoss()
        }
        advertisingFragment = null
        EventBus.getDefault().postSticky(StartingAdvertFinishEvent())
    }

    override fun onDestroy() {
        unregisterReceiver(networkReceiver)
        super.onDestroy()
    }
}
