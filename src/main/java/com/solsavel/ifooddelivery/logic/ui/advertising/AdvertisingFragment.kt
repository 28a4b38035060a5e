/*
 * Shows a splash advertisement inside MainActivity. Once the activity exists it asks for location
 * permissions, wires the click handlers and asks the presenter for an ad. The presenter answers
 * through advertisingSuccess or onError. A null ad closes the screen after one second; otherwise
 * the image is loaded and a CountDownTimer updates the label until it closes the ad. The fields
 * advertisingEntity and countDownTimer are filled by advertisingSuccess and read by the click
 * handlers, onError and onDestroy.
 */
package com.solsavel.ifooddelivery.logic.ui.advertising

import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View

import com.orhanobut.logger.Logger
import com.solsavel.ifooddelivery.R
import com.solsavel.ifooddelivery.application.core.mvp.BaseMvpFragment
import com.solsavel.ifooddelivery.logic.biz.advertising.AdvertisingPresenter
import com.solsavel.ifooddelivery.logic.biz.location.LocationManager
import com.solsavel.ifooddelivery.logic.biz.location.startLocation
import com.solsavel.ifooddelivery.logic.data.advertising.AdvertisingEntity
import com.solsavel.ifooddelivery.logic.ui.home.activity.MainActivity
import com.solsavel.ifooddelivery.logic.ui.home.activity.SearchFoodActivity
import com.solsavel.ifooddelivery.logic.ui.home.activity.WebViewActivity
import com.solsavel.ifooddelivery.logic.ui.store.image.ImageLoader
import com.solsavel.ifooddelivery.logic.ui.store.view.activity.MerchantActivity
import com.solsavel.ifooddelivery.snpublic.utils.JsonSerializer
import com.solsavel.ifooddelivery.snpublic.utils.StringKeys
import com.tbruyelle.rxpermissions2.RxPermissions

import kotlinx.android.synthetic.main.activity_advertising_layout.*

class AdvertisingFragment : BaseMvpFragment<AdvertisingContact.View, AdvertisingPresenter>(), AdvertisingContact.View {
    private lateinit var mainActivity: MainActivity
    private var countDownTimer: CountDownTimer? = null
    // Stays null until advertisingSuccess receives a non-null entity, so image taps before then do
    // nothing.
    private var advertisingEntity: AdvertisingEntity? = null

    override fun initLayoutId(): Int {
        return R.layout.activity_advertising_layout
    }

    override fun initView(view: View?, savedInstanceState: Bundle?) {
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Throws ClassCastException if hosted outside MainActivity; it must run before the
        // handlers and presenter callbacks, which all call closeAdvertising on it.
        mainActivity = activity as MainActivity
        requestPermissions()
        initEvent()
        presenter?.advertising()
    }

    override fun createPresenter(): AdvertisingPresenter {
        return AdvertisingPresenter(this)
    }

    private fun requestPermissions() {
        val rxPermissions = RxPermissions(mainActivity)
        val requestPermissions = arrayOf(ACCESS_COARSE_LOCATION, ACCESS_FINE_LOCATION, ACCESS_LOCATION_EXTRA_COMMANDS)
        // Location is started once the permission request has completed, whatever its result
        rxPermissions.request(*requestPermissions)
                .subscribe { LocationManager.startLocation() }
    }

    private fun initEvent() {
        // advertisingSuccess later makes this label clickable only when can_skip is "1", so
        // non-skippable ads ignore taps here.
        tv_count_down_time.setOnClickListener { v ->
            if (countDownTimer != null) {
                countDownTimer?.cancel()
            }
            mainActivity.closeAdvertising()
        }

        im_advertising.setOnClickListener {
            if (advertisingEntity != null) {
                // Type "1" opens a web page, "2" a merchant, "3" a food item; any other type
                // leaves the ad and timer untouched.
                when (advertisingEntity?.type) {
                    "1" -> {
                        if (!advertisingEntity?.url.isNullOrEmpty()) {
                            val webViewIntent = Intent(mainActivity, WebViewActivity::class.java)
                            webViewIntent.putExtra(StringKeys.WEB_VIEW_URL, advertisingEntity?.url)
                            startActivity(webViewIntent)
                            mainActivity.closeAdvertising()
                        } else {
                            // With no URL the tap is ignored and the countdown keeps running.
                            return@setOnClickListener
                        }
                    }
                    "2" -> {
                        val intent = Intent(mainActivity, MerchantActivity::class.java)
                        intent.putExtra(StringKeys.MERCHANT_ITEM_ID, advertisingEntity?.merchants_id)
                        // Passes the coordinates LocationManager currently holds, which may
                        // predate any fix if location has only just started.
                        intent.putExtra(StringKeys.LATITUDE, LocationManager.latitude)
                        intent.putExtra(StringKeys.LONGITUDE, LocationManager.longitude)
                        startActivity(intent)
                        mainActivity.closeAdvertising()
                    }
                    "3" -> {
                        val foodIntent = Intent(mainActivity, SearchFoodActivity::class.java)
                        foodIntent.putExtra(StringKeys.FOOD_ITEM_ID, advertisingEntity?.menu_id)
                        foodIntent.putExtra(StringKeys.FOOD_QUANTITY, 0)
                        foodIntent.putExtra(StringKeys.FOOD_TYPE, true)
                        startActivity(foodIntent)
                        mainActivity.closeAdvertising()
                    }
                    else -> return@setOnClickListener
                }

                // Reached only after one of the three branches navigated away, because every other
                // path returns early.
                if (countDownTimer != null) {
                    countDownTimer?.cancel()
                }
            }
        }
    }


    override fun advertisingSuccess(advertisingEntity: AdvertisingEntity?) {
        if(advertisingEntity == null) {
            // The delay is posted on im_background, so the close happens about 1000 ms later
            // rather than at once.
            im_background.postDelayed({
                mainActivity.closeAdvertising()
            }, 1000)
        }

        // Kept as a separate check rather than an else, so a null entity only schedules the close.
        if(advertisingEntity != null) {
            this.advertisingEntity = advertisingEntity
            Logger.e(JsonSerializer.encode(advertisingEntity))
            tv_count_down_time.isClickable = advertisingEntity.can_skip == "1"
            // When thumb is null the string "default" is handed to the loader, and the wel_bg
            // placeholder/error images cover the failed load.
            val advertisingUrl =  advertisingEntity.thumb?: "default"
            im_background.visibility = View.GONE
            advertising_layout.visibility = View.VISIBLE
            ImageLoader.with(this).load(advertisingUrl).placeholder(R.mipmap.wel_bg).error(R.mipmap.wel_bg).into(im_advertising)
            // seconds "3" gives 3000 ms; null gives 5000 ms; a non-numeric string makes toInt
            // throw.
            val seconds = (advertisingEntity.seconds?.toInt() ?: 5) * 1000L
            countDownTime(seconds, advertisingEntity.can_skip)
        }
    }

    override fun showLoadingProgress() {
    }

    override fun dismissLoadingProgress() {
    }

    // Closes the ad at once; the cancel is a no-op if no timer was created yet.
    override fun onError(errMsgResId: Int?) {
        countDownTimer?.cancel()
        mainActivity.closeAdvertising()
    }

    private fun countDownTime(seconds: Long, canSkip: String?) {
        // Ticks every 1000 ms, so the label counts down once per second until onFinish closes the
        // ad.
        countDownTimer = object : CountDownTimer(seconds, 1000) {
            override fun onFinish() {
                // countDownTimer here is this same timer, already finished, so the cancel has no
                // further effect.
                if (countDownTimer != null) {
                    countDownTimer?.cancel()
                }
                mainActivity.closeAdvertising()
            }

            override fun onTick(millisUntilFinished: Long) {
                // can_skip "1" picks the skip-enabled text. Integer division truncates, so 2999 ms
                // remaining shows 2.
                val string = if(canSkip == "1") resources.getString(R.string.count_down_jump) else  resources.getString(R.string.count_down)
                tv_count_down_time.text =
                        String.format(string, (millisUntilFinished / 1000).toInt())
            }
        }
        countDownTimer?.start()
    }

    override fun onDestroy() {
        // Cancelling here stops onTick and onFinish from touching views or mainActivity after the
        // fragment is destroyed.
        countDownTimer?.cancel()
        super.onDestroy()
    }
}
