/*
 * Runs the payment screen for one order, whose id comes from the intent extra
 * StringKeys.orderIdKey. Every onResume asks OrderInfoPresenter for the order, and
 * onOrderInfoSuccess fills the payment-method list, stores a PayingInfoEntity in the shared
 * PaymentCenter singleton, shows the amount after the selected method's discount and starts a
 * one-second countdown. Submitting hands the adapter's current platform to PaymentCenter.pay, and
 * closing or going back posts OrderPayCancel. PaySuccessEvent messages arriving over EventBus
 * either finish the screen or open a confirm dialog that checks the pay status through the
 * presenter, and reaching zero on the countdown aborts paying and shows a timeout dialog.
 */
package com.solsavel.ifooddelivery.logic.ui.payment.controller

import android.annotation.SuppressLint
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.orhanobut.logger.Logger
import com.solsavel.ifooddelivery.R
import com.solsavel.ifooddelivery.application.core.constant.SubZeroAndDot
import com.solsavel.ifooddelivery.application.core.mvp.BaseMvpActivity
import com.solsavel.ifooddelivery.application.ui.view.CustomDialog
import com.solsavel.ifooddelivery.application.ui.view.CustomToast
import com.solsavel.ifooddelivery.logic.biz.base.payment.controller.PaymentCenter
import com.solsavel.ifooddelivery.logic.biz.base.payment.model.PaymentModule
import com.solsavel.ifooddelivery.logic.biz.order.presenter.OrderInfoPresenter
import com.solsavel.ifooddelivery.logic.data.base.eventbus.OrderPayCancel
import com.solsavel.ifooddelivery.logic.data.base.eventbus.PaySuccessEvent
import com.solsavel.ifooddelivery.logic.data.base.eventbus.TimingFinished
import com.solsavel.ifooddelivery.logic.data.order.OrderInfoEntity
import com.solsavel.ifooddelivery.logic.data.order.OrderPayStatusEntity
import com.solsavel.ifooddelivery.logic.ui.order.contract.OrderContract
import com.solsavel.ifooddelivery.logic.ui.payment.adapter.PayingRecycleViewAdapter
import com.solsavel.ifooddelivery.logic.ui.store.image.DoubleUtil
import com.solsavel.ifooddelivery.snpublic.SNTime
import com.solsavel.ifooddelivery.snpublic.getMinute
import com.solsavel.ifooddelivery.snpublic.getSecond
import com.solsavel.ifooddelivery.snpublic.localized
import com.solsavel.ifooddelivery.snpublic.utils.LoadingDialogUtils
import com.solsavel.ifooddelivery.snpublic.utils.StringKeys
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.util.Date
import java.util.concurrent.TimeUnit
import kotlin.math.floor
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class PayingActivity : BaseMvpActivity<OrderContract.OrderInfoView, OrderInfoPresenter>(), OrderContract.OrderInfoView {

    override fun createPresenter() = OrderInfoPresenter(this)

    /**
     * Assigned in onCreate, but onTimingUpdated looks the countdown view up again by id instead of
     * reading this field.
     */
    var payingCountdownTextView: TextView? = null

    /**
     * Built at most once by createTimeOutDialog and reused, so both timeout paths show the same
     * dialog instance instead of stacking new ones.
     */
    private var payingTimeOutDialog: CustomDialog? = null

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_paying)

        payingCountdownTextView = findViewById(R.id.paying_countdown_textView)
        findViewById<RecyclerView>(R.id.paying_recyclerView).layoutManager = LinearLayoutManager(this)
        // Starts empty; onOrderInfoSuccess adds the payment methods once the order arrives.
        val adapter = PayingRecycleViewAdapter(null)
        findViewById<RecyclerView>(R.id.paying_recyclerView).adapter = adapter

        // Receives the discount string of the newly chosen method and recomputes the shown amount
        // the same way onOrderInfoSuccess does, so the two blocks must stay in step; fee is null
        // until onOrderInfoSuccess has stored payingInfo, and then nothing is updated.
        adapter.onPaymentMethodChange = {
            val payAmount: Double
            var disCount = 0.0
            val fee = PaymentCenter.get().payingInfo?.fee

            if (it.isNullOrEmpty() || it == "0" || it == "0.0") {
                if (fee != null && fee != 0.0) {
                    val priceText = "MOP" + SubZeroAndDot.subZeroAndDot(fee.toString())
                    findViewById<TextView>(R.id.paying_price_textView).text = priceText
                    val totalPice = String.localized("確認付款", "确认付款") + " " + priceText
                    findViewById<TextView>(R.id.paying_submitButton).text = totalPice
                    findViewById<TextView>(R.id.payment_minimum_mop_tips).visibility = View.GONE
                }
            } else {
                if (fee != null && fee != 0.0) {
                    if (it != null) {
                        disCount = it.toDouble()
                    }
                    if (fee - disCount > 1) {
                        findViewById<TextView>(R.id.payment_minimum_mop_tips).visibility = View.GONE
                        // Subtracts whole thousandths to limit floating-point noise; e.g. fee 50.5
                        // with discount "10": 50.5 - 10 = 40.5 > 1, so (50500 - 10000) / 1000 =
                        // 40.5, shown as MOP plus the SubZeroAndDot form of round2(40.5).
                        payAmount = (floor(fee.times(1000)) - floor(disCount.times(1000))) / 1000
                    } else {
                        findViewById<TextView>(R.id.payment_minimum_mop_tips).visibility = View.VISIBLE
                        // When the discounted amount would be 1 or less, e.g. fee 5 with discount
                        // 4.5, the charge is held at 1.0 and the minimum-amount tip is shown.
                        payAmount = 1.0
                    }
                    val priceText = "MOP" + SubZeroAndDot.subZeroAndDot(DoubleUtil.round2(payAmount))
                    findViewById<TextView>(R.id.paying_price_textView).text = priceText
                    val totalPice = String.localized("確認付款", "确认付款") + " " + priceText
                    findViewById<TextView>(R.id.paying_submitButton).text = totalPice
                }
            }

        }

        findViewById<LinearLayout>(R.id.ll_paying_submit).setOnClickListener {
            // Does nothing until a payment method is selected; -1 means no selection.
            if (adapter.selectedIndex != -1) {
                // PaymentCenter keeps a reference to this activity while the payment runs.
                PaymentCenter.get().payingActivity = this@PayingActivity
                val platform = adapter.currentPlatform
                // The result callback may come from another thread, so all UI work is posted with
                // runOnUiThread.
                PaymentCenter.get().pay(platform) { success, error ->
                    runOnUiThread {
                        if (!success) {
                            // Uses the error's own text when present, else a localized generic
                            // failure message.
                            CustomToast.showCenter(this@PayingActivity, error.text ?: String.localized("支付失敗", "支付失败"), R.drawable.ic_fork)
                        } else {
                            CustomToast.makeText(this, "支付成功", R.drawable.ic_commit).show()
                            // This activity is itself subscribed, so it also receives this event
                            // in paySuccess.
                            EventBus.getDefault().post(PaySuccessEvent("success"))
                            finish()
                        }
                    }
                }
            }
        }
        //关闭支付
        findViewById<ImageView>(R.id.payment_top_bar_close).setOnClickListener {
            // Aborts the payment in PaymentCenter before telling listeners the order payment was
            // cancelled.
            PaymentCenter.get().abortPaying()
            EventBus.getDefault().post(OrderPayCancel(true))
            finish()
        }

        // Needed for paySuccess to receive events; balanced by the unregister in onDestroy.
        EventBus.getDefault().register(this)


    }

    override fun onResume() {
        super.onResume()
        // Fetches the order again on every resume, so coming back to this screen refreshes the
        // list, the amount and the countdown.
        requestOrderInfo()
        PaymentCenter.get().payingActivity = this
    }

    private fun requestOrderInfo() {
        val orderId = intent.getStringExtra(StringKeys.orderIdKey)
        // Without an order id nothing can be fetched; the dialog's only button closes the screen.
        if (orderId.isNullOrEmpty()) {
            CustomDialog.Builder(this).apply {
                setTitle(String.localized("訂單錯誤", "订单错误"))
                setContent(String.localized("訂單信息有誤,請稍後再試", "订单信息有误,请稍后再试"))
                setCancelText(R.string.sure)
                setCancelTextColor(R.color.colorRed)
                setOnCancelButtonClick { finish() }
                build().show()
            }
        } else {
            // The result comes back through onOrderInfoSuccess or onError.
            presenter?.orderInfo(orderId)
        }
    }

    override fun showLoadingProgress() {
        LoadingDialogUtils.show(this)
    }

    override fun dismissLoadingProgress() {
        LoadingDialogUtils.dismiss()
    }

    /**
     * Always closes the screen; the toast appears only when a message resource is given.
     */
    override fun onError(errMsgResId: Int?) {
        if (errMsgResId != null) {
            CustomToast.makeText(this, errMsgResId, R.drawable.ic_fork).show()
        }
        finish()
    }

    @SuppressLint("SetTextI18n")
    override fun onOrderInfoSuccess(entity: OrderInfoEntity?) {

        Logger.e("" + entity)

        // A null order closes the screen.
        if (entity == null) {
            finish()
            return
        }

        val orderId = entity.order_id?.toInt() ?: 0
        val sn = entity.sn ?: ""
        val totalPrice = entity.price?.toDouble() ?: 0.0
        val priceRmb = entity.price_rmb?.toDouble() ?: 0.0

        val vendorName = entity.merchant_name ?: ""
        val vendor = entity.merchant_id?.toInt() ?: 0

        // Date(Long) reads this value as milliseconds since the epoch.
        val timerCountdownSeconds = entity.createtime?.toLong() ?: 0L
        val timerStartDate = Date(timerCountdownSeconds)

        // Drives the countdown; a missing value becomes 0, which makes startCountDown go straight
        // to the timeout dialog.
        val timerRemainingSeconds = entity.remaining_time?.toInt() ?: 0

        //获取支付列表
        val paymentMethods = entity.payment_methods
        if (paymentMethods != null) {
            (findViewById<RecyclerView>(R.id.paying_recyclerView).adapter as PayingRecycleViewAdapter).addAllPayment(paymentMethods)
        }

        val payingInfo = PaymentModule.PayingInfoEntity(orderId, sn, totalPrice, priceRmb)

        payingInfo.vendor = PaymentModule.PayingInfoEntity.VendorEntity(vendor, vendorName)
        // The same remaining count is passed twice and the same start date twice.
        payingInfo.timeSettings = PaymentModule.PayingInfoEntity.TimeEntity(
                timerStartDate,
                timerRemainingSeconds,
                timerRemainingSeconds,
                timerStartDate
        )

        // Stored first because fee is then read back from the entity held by PaymentCenter rather
        // than computed here.
        PaymentCenter.get().payingInfo = payingInfo

        val currentPayingInfo = PaymentCenter.get().payingInfo
        val fee = currentPayingInfo?.fee

        //获取默认值
        val adapter = (findViewById<RecyclerView>(R.id.paying_recyclerView).adapter as PayingRecycleViewAdapter)
        // The adapter's current platform before any user choice gives the starting discount.
        val defaultPayment = adapter.currentPlatform

        // Server prompt text, or a localized default, for the minimum-amount tip.
        val ppcMsg = entity.prompt ?: String.localized("優惠最低至 MOP 1元！", "优惠最低至 MOP 1元！")
        findViewById<TextView>(R.id.payment_minimum_mop_tips).text = ppcMsg


        // Same discount rule as onPaymentMethodChange: blank, "0" or "0.0" shows the full fee;
        // otherwise the discount is subtracted with a floor of 1.0.
        val defaultScore = defaultPayment.values.discount
        if (defaultScore.isNullOrEmpty() || defaultScore == "0" || defaultScore == "0.0") {
            if (fee != null && fee != 0.0) {
                val priceText = "MOP" + SubZeroAndDot.subZeroAndDot(fee.toString())
                findViewById<TextView>(R.id.paying_price_textView).text = priceText
                val totalPice = String.localized("確認付款", "确认付款") + " " + priceText
                findViewById<TextView>(R.id.paying_submitButton).text = totalPice
                findViewById<TextView>(R.id.payment_minimum_mop_tips).visibility = View.GONE
            }
        } else {

            if (fee != null && fee != 0.0) {
                val minimum_mop_fee: Double
                if (defaultScore == null) {
                    minimum_mop_fee = 0.0
                } else {
                    minimum_mop_fee = defaultScore.toDouble()
                }

                val payAmount: Double
                if (fee - minimum_mop_fee > 1) {
                    findViewById<TextView>(R.id.payment_minimum_mop_tips).visibility = View.GONE
                    payAmount = (floor(fee.times(1000)) - floor(minimum_mop_fee.times(1000))) / 1000
                } else {
                    findViewById<TextView>(R.id.payment_minimum_mop_tips).visibility = View.VISIBLE
                    payAmount = 1.0
                }

                val priceText = "MOP" + SubZeroAndDot.subZeroAndDot(DoubleUtil.round2(payAmount))
                findViewById<TextView>(R.id.paying_price_textView).text = priceText
                val totalPice = String.localized("確認付款", "确认付款") + " " + priceText
                findViewById<TextView>(R.id.paying_submitButton).text = totalPice
            }
        }


        val vendorName2 = "" + (currentPayingInfo?.vendor?.name ?: "") + "" + String.localized("外賣訂單", "外卖订单")
        findViewById<TextView>(R.id.paying_vendor_name_textView).text = vendorName2

        // Shows the starting value at once, because the first interval tick only arrives after one
        // second.
        if (currentPayingInfo?.timeSettings?.localRemainingSeconds != null) {
            val countDownTimes = currentPayingInfo?.timeSettings?.localRemainingSeconds ?: 0
            val timer = SNTime(countDownTimes)
            onTimingUpdated(timer.getMinute(), timer.getSecond())
            startCountDown(countDownTimes)
        }

    }

    /**
     * pay_status "1" counts as paid; any other status shows a failure toast and keeps the screen
     * open, and a null entity is ignored.
     */
    override fun orderPayStatusSuccess(entity: OrderPayStatusEntity?) {
        if (entity != null) {
            if (entity.pay_status == "1") {
                CustomToast.showCenter(this, "支付成功", R.drawable.ic_commit)
                EventBus.getDefault().post(PaySuccessEvent("success"))
                finish()
            } else {
                CustomToast.showCenter(this, String.localized("支付失敗，請重新支付", "支付失败，请重新支付"), R.drawable.ic_fork)
            }
        }
    }

    private var disposable: Disposable? = null

    @SuppressLint("SetTextI18n")
    private fun startCountDown(countDownTimes: Int) {
        // Zero or negative time means the order has already timed out.
        if (countDownTimes <= 0) {
            onTimingFinished()
            return
        }

        // Disposes a running timer first, so the re-fetch on each resume does not leave two
        // countdowns ticking.
        disposable?.let {
            if (!it.isDisposed) {
                it.dispose()
                disposable = null
            }
        }
        // interval emits 0, 1, 2… each second; take(n + 1) and n - it turn that into n down to 0.
        // With n = 3 it emits 3, 2, 1, 0 at 1 to 4 seconds and then completes, posting
        // TimingFinished and calling onTimingFinished.
        disposable = Observable.interval(1, TimeUnit.SECONDS)
            .take(countDownTimes + 1L)
            .map { countDownTimes - it }
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                Consumer<Long> {
                    // SNTime takes an Int, so the Long tick is narrowed.
                    val intValue = it.toInt()
                    val time = SNTime(intValue)
                    onTimingUpdated(time.getMinute(), time.getSecond())
                },
                Consumer<Throwable> { },
                Action {
                    EventBus.getDefault().post(TimingFinished())
                    onTimingFinished()
                }
            )
    }

    /**
     * Posts the cancel event before the default back handling closes the activity.
     */
    override fun onBackPressed() {
        EventBus.getDefault().post(OrderPayCancel(true))
        super.onBackPressed()
    }

    /**
     * Unregisters from EventBus and stops the timer so no tick or event reaches a destroyed
     * activity.
     */
    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        disposable.let {
            if (it != null && !it.isDisposed) {
                it.dispose()
                disposable = null
            }
        }
        super.onDestroy()
    }

    /**
     * Reaching 0:0 aborts paying and shows the timeout dialog; the countdown completion then shows
     * the same dialog again through onTimingFinished.
     */
    fun onTimingUpdated(minute: Int, second: Int) {

        if (minute == 0 && second == 0) {
            PaymentCenter.get().abortPaying()
            if (payingTimeOutDialog == null) {
                createTimeOutDialog()
            }
            payingTimeOutDialog?.show()
        }

        // Pads each part to two digits; e.g. minute 5 and second 7 give "05 : 07".
        runOnUiThread {
            val minuteStr: String
            val secondStr: String
            if (minute < 10) {
                minuteStr = "0" + minute
            } else {
                minuteStr = minute.toString()
            }
            if (second < 10) {
                secondStr = "0" + second
            } else {
                secondStr = second.toString()
            }
            val timeStr = "$minuteStr : $secondStr"

            findViewById<TextView>(R.id.paying_countdown_textView)?.text = timeStr
        }
    }

    /**
     * Called when there is no time left at start and when the countdown completes.
     */
    fun onTimingFinished() {
        PaymentCenter.get().abortPaying()
        if (payingTimeOutDialog == null) {
            createTimeOutDialog()
        }
        payingTimeOutDialog?.show()
    }

    /**
     * Its back button posts PaySuccessEvent("other"), which paySuccess ignores, and then closes
     * the screen itself.
     */
    private fun createTimeOutDialog() {
        if (payingTimeOutDialog == null) {
            payingTimeOutDialog = CustomDialog.Builder(this).run {
                setTitle(String.localized("支付超時", "支付超时"))
                setContent(String.localized("訂單支付超時", "订单支付超时"))
                setCancelText(R.string.back)
                setCancelTextColor(R.color.colorRed)
                setOnCancelButtonClick {
                    EventBus.getDefault().post(PaySuccessEvent("other"))

                    finish()
                }
                build()
            }
        }
    }


    /**
     * 显示线上付款确认框
     */
    @SuppressLint("SetTextI18n")
    private fun showDialog() {
        // Opened when a PaySuccessEvent carries "showDialog"; confirming asks the presenter for
        // the pay status, answered in orderPayStatusSuccess, and the !! throws if the order id
        // extra is missing.
        CustomDialog.Builder(this).apply {
            setTitle(String.localized("線上付款", "线上付款"))
            setContent(String.localized("支付是否已完成", "支付是否已完成"))
            setCancelText(String.localized("取消支付", "取消支付"))
            setCommitText(String.localized("支付完成", "支付完成"))
            setOnCommitButtonClick {
                val orderId = intent.getStringExtra(StringKeys.orderIdKey)
                presenter?.orderPayStatus(orderId!!)
                it.dismiss()
            }
            build().show()
        }
    }

    /**
     * Delivered on the main thread; "success" and "isTimingFinishing" close the screen,
     * "showDialog" opens the confirm dialog, and any other message such as "other" is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun paySuccess(event: PaySuccessEvent) {



        if (event.message == "success" || event.message == "isTimingFinishing") {
            finish()
        } else if (event.message == "showDialog") {
            showDialog()
        }
    }


}
