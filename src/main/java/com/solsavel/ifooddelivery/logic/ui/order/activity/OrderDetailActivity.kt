/*
 * Shows one food order and the actions the user can take on it. onCreate sets up the two lists and
 * asks the presenter for the order whose id comes from the launching intent. The presenter answers
 * through orderDetailSuccess, which fills in the price rows, the delivery or pickup details, the
 * payment label and the status-log dialog, then calls updateStatus to choose the status text and
 * which action buttons show. Button taps go to the presenter, whose success callbacks, like the
 * EventBus subscribers, call refreshOrderDetail so the screen is redrawn from a fresh response.
 * Listeners read the fields stored from the latest response, and EventBus registration in onCreate
 * is paired with unregistering in onDestroy.
 */
package com.solsavel.ifooddelivery.logic.ui.order.activity

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import com.orhanobut.logger.Logger
import com.solsavel.ifooddelivery.R
import com.solsavel.ifooddelivery.application.core.base.entity.BaseEntity
import com.solsavel.ifooddelivery.application.core.common.util.toArrayList
import com.solsavel.ifooddelivery.application.core.constant.SubZeroAndDot
import com.solsavel.ifooddelivery.application.core.mvp.BaseMvpActivity
import com.solsavel.ifooddelivery.application.ui.view.CustomToast
import com.solsavel.ifooddelivery.logic.biz.base.payment.controller.PaymentCenter
import com.solsavel.ifooddelivery.logic.biz.base.payment.model.PaymentModule
import com.solsavel.ifooddelivery.logic.biz.location.LocationManager
import com.solsavel.ifooddelivery.logic.biz.order.presenter.OrderDetailPresenter
import com.solsavel.ifooddelivery.logic.data.base.eventbus.CancelOrderEvent
import com.solsavel.ifooddelivery.logic.data.base.eventbus.OrderCommitEvent
import com.solsavel.ifooddelivery.logic.data.base.eventbus.OrderPayCancel
import com.solsavel.ifooddelivery.logic.data.base.eventbus.OrderStatusEvent
import com.solsavel.ifooddelivery.logic.data.base.eventbus.OrderStatusType
import com.solsavel.ifooddelivery.logic.data.base.eventbus.PaySuccessEvent
import com.solsavel.ifooddelivery.logic.data.order.OrderDetailEntity
import com.solsavel.ifooddelivery.logic.data.order.OrderFoodsEntity
import com.solsavel.ifooddelivery.logic.data.order.OrderRedPacketEntity
import com.solsavel.ifooddelivery.logic.ui.me.UserSession
import com.solsavel.ifooddelivery.logic.ui.order.adapter.OrderDetailDiscountRecyclerViewAdapter
import com.solsavel.ifooddelivery.logic.ui.order.adapter.OrderDetailRecyclerViewAdapter
import com.solsavel.ifooddelivery.logic.ui.order.contract.OrderDetailContract
import com.solsavel.ifooddelivery.logic.ui.order.view.OrderStatusDialog
import com.solsavel.ifooddelivery.logic.ui.store.image.ImageLoader
import com.solsavel.ifooddelivery.logic.ui.store.view.activity.MerchantActivity
import com.solsavel.ifooddelivery.snpublic.localized
import com.solsavel.ifooddelivery.snpublic.utils.JsonSerializer
import com.solsavel.ifooddelivery.snpublic.utils.RequestCodeUtil
import com.solsavel.ifooddelivery.snpublic.utils.StringKeys
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import kotlinx.android.synthetic.main.activity_order_detail_layout.*
import kotlinx.android.synthetic.main.me_title_bar.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.Calendar
import java.util.Date

/**
 * Serves as the MVP view for OrderDetailPresenter: every screen change follows a presenter
 * callback or an EventBus event.
 */
class OrderDetailActivity : BaseMvpActivity<OrderDetailContract.View, OrderDetailPresenter>(), OrderDetailContract.View {

    /**
     * Set in updateStatus from can_cancel == "1". The cancel button uses it to pick between
     * opening RefundMoneyActivity and cancelling directly, and cash orders use it to decide
     * whether that button shows.
     */
    private var canCancel = false
    /**
     * Starts true, so until a response arrives the order is treated as paid; only payment_method
     * "3" turns it false.
     */
    private var isPaid = true
    /**
     * Null until the first response; the call-merchant listener passes whatever value is current
     * at tap time.
     */
    private var merchantTel:String? = null
    private var serviceTel: String? = null
    /**
     * Falls back to "default" when the response has no thumbnail; it also goes to rateOrder.
     */
    private var storeThumb:String? = null
    /**
     * Rebuilt on every response and null before the first one, so tapping the status text before
     * data arrives does nothing.
     */
    private var dialog: OrderStatusDialog? = null
    /**
     * Makes sure the automatic payment page opens at most once. orderDetailSuccess runs on every
     * refresh, and once this flag is true it skips the auto-pay. It is set either there or by
     * payCancel.
     */
    private var isCancelPay = false
    /**
     * The data from the latest response; it stays null if the response carried no data.
     */
    private var orderDetail: OrderDetailEntity? = null
    /**
     * The trimmed total string; the refund-money button sends it as is.
     */
    private var total = "0"
    private var remainingTime: String? = ""
    /**
     * Replaced on each response with a copy of foods; when foods is null this becomes null and the
     * rating button does nothing.
     */
    private var foodList: MutableList<OrderFoodsEntity>? = ArrayList()
    /**
     * These codes are matched against processing_status in updateStatus. A code outside 1–17
     * matches no branch and keeps only the defaults set before the when.
     */
    private val statusUnpaid = 1
    private val statusPaid = 2
    private val statusCancelled = 3
    private val statusConfirmed = 4
    private val statusToBeDelivered = 5
    private val statusDelivering = 6
    private val statusDistributionComplete = 7
    private val statusRefundRejected = 8
    private val statusCanceling = 9
    private val statusRefundSuccess = 10
    private val statusFinished = 11
    private val statusRefundRequested = 12
    private val statusRefundApplied = 13
    private val statusComplete = 14
    private val statusAgreeRefund = 15
    private val statusTakeFood = 16
    private val statusWaitingList = 17

    /**
     * Supplies the presenter and hands it this activity as its view.
     */
    override fun createPresenter(): OrderDetailPresenter {
        return OrderDetailPresenter(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order_detail_layout)

        // statusBarColor exists only from Lollipop on, so older devices keep the theme's bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = ContextCompat.getColor(this, R.color.colorPrimaryDark)
        }

        // initData installs the adapters that orderDetailSuccess later casts and fills, and it
        // sends the first request.
        initData()
        initListener()
        // The subscribers below all end in refreshOrderDetail, so events arriving while this
        // screen lives reload the order.
        EventBus.getDefault().register(this)
    }

    /**
     * Runs for the first load and for every reload. If data is null, nothing on screen changes.
     */
    override fun orderDetailSuccess(order: BaseEntity<OrderDetailEntity>) {
        // Logs the whole response as JSON at error level.
        Logger.e(JsonSerializer.toJson(order))
        orderDetail = order.data
        if (orderDetail != null) {
            // Payment method "3" (cash) clears isPaid, which is passed to the status dialog and to
            // the refund call.
            isPaid = orderDetail!!.payment_method != "3"
            // Cash orders get a different label on the refund button.
            if (!isPaid) {
                refund.text = resources.getString(R.string.all_orders_deal_detail)
            }

            // The same thumbnail fills both the header icon and the store-row icon; a failed load
            // shows the default food image.
            storeThumb = orderDetail?.merchant_thumb ?: "default"
            ImageLoader
                .with(this)
                .load(storeThumb)
                .placeholder(R.mipmap.ic_food_default)
                .error(R.mipmap.ic_food_default)
                .into(merchant_icon)

            ImageLoader
                .with(this)
                .load(storeThumb)
                .placeholder(R.mipmap.ic_food_default)
                .error(R.mipmap.ic_food_default)
                .into(merchant_title_icon)

            merchant_title.text = orderDetail?.merchant_name

            // The packaging row hides only when the trimmed value equals "0". A missing value is
            // passed in as "".
            val packag = SubZeroAndDot.subZeroAndDot(orderDetail?.packag ?: "")
            rl_launch_total.visibility = if (packag == "0") View.GONE else View.VISIBLE
            tv_launch_total.text = formatTotal(packag)

            val deliveryFee = SubZeroAndDot.subZeroAndDot(orderDetail?.delivery_fee ?: "")
            rl_delivery_fee.visibility = if(deliveryFee == "0") View.GONE else View.VISIBLE
            tv_delivery_fee.text = formatTotal(deliveryFee)

            total = SubZeroAndDot.subZeroAndDot(orderDetail?.total ?: "")
            tv_total.text = formatTotal(total)

            // A null delivery_type, or any value other than 1 to 3, matches no branch, and those
            // views keep their previous text. delivery_type 1 or 2 shows the buyer's address and
            // delivery time; 3 shows the store's address and the booking time.
            when (orderDetail?.delivery_type?.toInt()) {
                1, 2 -> {
                    // 1：商家配送 2：ifood配送
                    message_tittle.text = resources.getString(R.string.order_delivery_message)
                    tv_delivery_method.text =
                            resources.getString(if (orderDetail?.delivery_type?.toInt() == 1) R.string.merchant_send else R.string.is_ifood)

                    val address = "" + orderDetail?.building + " " + orderDetail?.floors
                    val name = "" + orderDetail?.contact + " " + orderDetail?.tel
                    tv_delivery_address.text = address
                    tv_name_tel.text = name

                    tv_address.text = resources.getString(R.string.order_delivery_address)
                    delivery_time_title.text = resources.getString(R.string.order_delivery_time)
                    // The presenter turns the raw delivery_time into display text.
                    tv_delivery_time.text = presenter?.formatTime(this, orderDetail?.delivery_time)
                }
                3 -> {
                    // 3：自提
                    message_tittle.text = resources.getString(R.string.order_custom_by_message)
                    tv_delivery_method.text = resources.getString(R.string.taken_by_customer)
                    tv_delivery_time.text = presenter?.formatTime(this, orderDetail?.booking_time)
                    delivery_time_title.text = resources.getString(R.string.order_booking_time)

                    val address = "" + orderDetail?.merchant_address
                    val name = "" + orderDetail?.merchant_name + " " + orderDetail?.merchant_tel
                    tv_delivery_address.text = address
                    tv_name_tel.text = name

                    tv_address.text = resources.getString(R.string.order_merchant_address)
                }
            }

            tv_order_number.text = orderDetail?.sn

            // Only "3" gets a different label, and it also fills pay_tip; "1", "2", "4" and any
            // other value all show the online-payment label.
            tv_pay_method.text = when (orderDetail?.payment_method) {
                "1" -> resources.getString(R.string.free_pay_online)
                "2" -> resources.getString(R.string.free_pay_online)
                "3" -> {
                    pay_tip.text = resources.getString(R.string.pay_money_tip)
                    resources.getString(R.string.free_collect)
                }
                "4" -> resources.getString(R.string.free_pay_online)
                else -> resources.getString(R.string.free_pay_online)
            }

            tv_order_time.text = presenter?.formatTime(this, orderDetail?.createtime)
            tv_order_remark.text = orderDetail?.remark

            merchantTel = orderDetail?.merchant_tel
            serviceTel = orderDetail?.service_tel

            // Example: offer_fee "5.00" is above 0, so the discount line shows, with the trimmed
            // amount inserted into the order_discount_money format. A null offer_fee becomes "0"
            // and hides the line.
            val discount = resources.getString(R.string.order_discount_money)
            val offerFee = orderDetail?.offer_fee ?: "0"
            val discountMoney = SubZeroAndDot.subZeroAndDot(offerFee)

            tv_discount.visibility = if (offerFee.toDouble() <= 0) View.GONE else View.VISIBLE
            tv_discount.text = String.format(discount, discountMoney)

            remainingTime = orderDetail?.remaining_time

            // When offers is null the adapter keeps its previous list.
            if (orderDetail?.offers != null) {
                val videoAdapter = discount_recycler_view.adapter as OrderDetailDiscountRecyclerViewAdapter
                videoAdapter.offersList = orderDetail?.offers
                (discount_recycler_view.adapter as OrderDetailDiscountRecyclerViewAdapter).notifyDataSetChanged()
            }

            // Runs on every response so buttons and status text follow the latest
            // processing_status.
            updateStatus(orderDetail!!)

            foodList = orderDetail?.foods?.toArrayList()

            val foodAdapter = menu_recycler_view.adapter as OrderDetailRecyclerViewAdapter
            // A null foods list shows an empty menu.
            foodAdapter.mList = orderDetail?.foods ?: ArrayList()
            (menu_recycler_view.adapter as OrderDetailRecyclerViewAdapter).notifyDataSetChanged()

            // The tracking dialog is rebuilt from the new logs and isPaid, replacing the one
            // opened by tapping the status text.
            val builder =
                    OrderStatusDialog.Builder(this)
                            .setTitle(resources.getString(R.string.order_tracking))
                            .setButtonText(resources.getString(R.string.order_close))
            dialog = builder.setRecyclerView(orderDetail?.logs, isPaid).build()

            ll_delete_order.visibility = View.GONE

            // Both the icon and the store row open the merchant page for the id in this response.
            merchant_icon.setOnClickListener(OnOrderDetailClick(this, orderDetail?.merchant_id))
            ll_store.setOnClickListener(OnOrderDetailClick(this, orderDetail?.merchant_id))

            // A caller can set isPayingKey to open payment straight after the first load.
            // isCancelPay is set before paying so later reloads of this screen skip it.
            if (intent.getBooleanExtra(StringKeys.accessor.isPayingKey, false) && !isCancelPay) {
                isCancelPay = true
                payOrder(orderDetail)
            }
        }
    }

    /**
     * Shows a toast, reloads and broadcasts USER_REMIND. This activity subscribes to that event
     * too, so orderStatus schedules a second reload.
     */
    override fun reminderOrderSuccess() {
        CustomToast.build(this@OrderDetailActivity, R.string.reminder_order_success, R.drawable.ic_commit)
                .showCenter()
        refreshOrderDetail()
        EventBus.getDefault().post(OrderStatusEvent(OrderStatusType.USER_REMIND.typeValue))
    }

    /**
     * CancelOrderEvent is not handled in this activity; only the direct refresh reloads here.
     */
    override fun cancelOrderSuccess() {
        CustomToast.build(this@OrderDetailActivity, R.string.cancel_order_success, R.drawable.ic_commit)
                .showCenter()
        refreshOrderDetail()
        EventBus.getDefault().post(CancelOrderEvent())
    }

    /**
     * As with reminders, the posted USER_CONFIRM_RECEIPT also reaches orderStatus here and
     * triggers another reload.
     */
    override fun confirmReceiptOrderSuccess() {
        CustomToast.build(this@OrderDetailActivity, R.string.confirm_order_success, R.drawable.ic_commit)
                .showCenter()
        refreshOrderDetail()
        EventBus.getDefault().post(OrderStatusEvent(OrderStatusType.USER_CONFIRM_RECEIPT.typeValue))
    }

    /**
     * With null data no share panel opens. Otherwise a web link with title, description and image
     * thumbnail is offered on three platforms, and results come back through UmShareListener.
     */
    override fun shareRedPacketSuccess(redPacketData: OrderRedPacketEntity?) {
        if (redPacketData != null) {
            val image = UMImage(this@OrderDetailActivity, redPacketData.image)
            val web = UMWeb(redPacketData.url)
            web.title = redPacketData.title
            web.description = redPacketData.description
            web.setThumb(image)
            ShareAction(this)
                    .setDisplayList(
                            SHARE_MEDIA.WEIXIN,
                            SHARE_MEDIA.WEIXIN_CIRCLE,
                            SHARE_MEDIA.FACEBOOK)
                    .setCallback(UmShareListener())
                    .withMedia(web)
                    .open()
        }
    }

    /**
     * Posted with a 100 ms delay. Show and dismiss use the same delay, so they run in the order
     * they were called.
     */
    override fun showLoadingProgress() {
        swipe_refresh.postDelayed({ swipe_refresh.isRefreshing = true }, 100.toLong())
    }

    override fun dismissLoadingProgress() {
        swipe_refresh.postDelayed({ swipe_refresh.isRefreshing = false }, 100.toLong())
    }

    /**
     * Always stops the refresh spinner; the toast shows only when a message resource id is given.
     */
    override fun onError(errMsgResId: Int?) {
        swipe_refresh.postDelayed({ swipe_refresh.isRefreshing = false }, 100.toLong())
        errMsgResId?.let { CustomToast.showResource(this@OrderDetailActivity, it, R.drawable.ic_attention) }
    }

    /**
     * Every back press returns orderDetailPayCode as the result code, whatever happened on the
     * screen.
     */
    override fun onBackPressed() {
        // Set before super finishes the screen: a result set after finish() is not delivered.
        setResult(RequestCodeUtil.orderDetailPayCode)
        super.onBackPressed()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        // Releases the share API held for this activity once the screen is gone.
        UMShareAPI.get(this).release()
    }

    /**
     * A RESULT_OK for orderDetailCode hides the rating row right away, without waiting for a
     * reload.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && requestCode == RequestCodeUtil.orderDetailCode) {
            ll_rating.visibility = View.GONE
        }
    }

    /**
     * Nested scrolling is off on both lists so they move with the enclosing page instead of
     * scrolling on their own.
     */
    private fun initData() {
        tv_title_back.text = ""
        tv_title.text = resources.getString(R.string.all_order_detail)

        menu_recycler_view.layoutManager = LinearLayoutManager(this)
        menu_recycler_view.adapter =
                OrderDetailRecyclerViewAdapter(this@OrderDetailActivity)
        menu_recycler_view.isNestedScrollingEnabled = false

        discount_recycler_view.layoutManager = LinearLayoutManager(this)
        discount_recycler_view.adapter =
                OrderDetailDiscountRecyclerViewAdapter(this@OrderDetailActivity)
        discount_recycler_view.isNestedScrollingEnabled = false

        // The order id comes from the intent extra; every later request reads the same extra, not
        // the id in the response.
        presenter?.orderDetail(
                UserSession.userId, intent.getStringExtra(
                    StringKeys.accessor.orderIdKey
                )
        )
    }

    /**
     * Swings the red-packet icon between -30° and +30° around its centre, 1.1 s each way,
     * reversing without end until updateStatus clears it.
     */
    private fun startRedPacketAnimation() {
        val animation: Animation = RotateAnimation(
                -30f, 30f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f)
        animation.interpolator = LinearInterpolator() // 设置插入器
        animation.duration = 1100 // 设置动画时间
        animation.repeatCount = Animation.INFINITE // 设置重复次数
        animation.repeatMode = Animation.REVERSE // 设置反方向执行
        iv_red_packet.startAnimation(animation) // 开始动画
    }

    /**
     * Each listener reads fields when tapped, so it uses values from the latest response rather
     * than from setup time.
     */
    private fun initListener() {
        telephone.setOnClickListener {
            presenter?.callMerchant(
                this@OrderDetailActivity, resources.getString(R.string.call_merchant), merchantTel
            )
        }

        iv_red_packet.setOnClickListener {
            val orderId = intent.getStringExtra(StringKeys.accessor.orderIdKey)
            presenter?.shareRedPacket(orderId)
        }

        imb_call_service.setOnClickListener {
            presenter?.callService(
                    this@OrderDetailActivity,
                    resources.getString(R.string.order_call_service),
                    serviceTel
            )
        }

        // The reload starts 200 ms after the pull; the loading callbacks then drive the spinner.
        swipe_refresh.setOnRefreshListener {
            swipe_refresh.postDelayed({
                presenter?.orderDetail(
                        UserSession.userId,
                        intent.getStringExtra(StringKeys.accessor.orderIdKey))
            }, 200.toLong())
        }

        order_status.setOnClickListener {
            dialog?.show()
        }

        ll_btn_back.setOnClickListener { finish() }

        // isPaid tells the presenter whether this is a cash order when handling the refund tap.
        refund.setOnClickListener { presenter?.refund(this@OrderDetailActivity, intent.getStringExtra(StringKeys.accessor.orderIdKey), isPaid) }

        more.setOnClickListener { presenter?.showMore(this@OrderDetailActivity, orderDetail) }

        // When canCancel is true, RefundMoneyActivity gets the response's order id, its total (or
        // "0.0") and the flag. Otherwise the presenter cancels using the id from the intent.
        cancel_order.setOnClickListener {
            if (canCancel) {
                val intent = Intent(this, RefundMoneyActivity::class.java)
                intent.putExtra(StringKeys.accessor.orderIdKey, orderDetail?.order_id)
                intent.putExtra(StringKeys.accessor.refundTotalKey, orderDetail?.total ?: "0.0")
                intent.putExtra(StringKeys.accessor.cancelApplyFlagKey, canCancel)
                startActivity(intent)
            } else {
                presenter?.cancelOrder(this@OrderDetailActivity, intent.getStringExtra(StringKeys.accessor.orderIdKey))
            }
        }

        confirm_receipt.setOnClickListener {
            presenter?.confirmReceipt(
                    this@OrderDetailActivity, intent.getStringExtra(StringKeys.accessor.orderIdKey))
        }

        reminder.setOnClickListener {
            presenter?.reminderOrder(
                    intent.getStringExtra(StringKeys.accessor.orderIdKey))
        }

        // Rating needs the food list; the store name is read back from the title view filled by
        // orderDetailSuccess.
        btn_rating.setOnClickListener {
            if (foodList == null) {
                return@setOnClickListener
            }
            presenter?.rateOrder(
                    this@OrderDetailActivity,
                    intent.getStringExtra(StringKeys.accessor.orderIdKey),
                    merchant_title.text.toString(),
                    storeThumb,
                    foodList!!)
        }

        // Sends the trimmed total stored by orderDetailSuccess, which is "0" before any response.
        refund_money.setOnClickListener {
            presenter?.refundMoney(
                    this@OrderDetailActivity,
                    intent.getStringExtra(StringKeys.accessor.orderIdKey),
                    total)
        }

        // Opens the same payment page as the automatic path, using whatever order is loaded.
        paid.setOnClickListener { payOrder(orderDetail) }

        // Shows a confirmation dialog; the cancel button dismisses it.
        delete_order.setOnClickListener {
            val builder = AlertDialog.Builder(this)
            builder.setMessage(R.string.all_order_delete_title)
                    .setPositiveButton(R.string.sure) { _, _ -> }
                    .setNegativeButton(R.string.cancel) { dialog, _ -> dialog?.dismiss() }
            builder.show()
        }
    }

    private fun payOrder(order: OrderDetailEntity?) {
        if (order != null) {
            val orderId = order.order_id?.toInt() ?: 0
            val sn = order.sn ?: ""
            val total = order.total?.toDouble() ?: 0.0
            val packageName = order.merchant_name ?: ""
            val merchantId = order.merchant_id?.toInt() ?: 0
            // createtime is in unix seconds; Date(long) takes milliseconds.
            val createdTime = (order.createtime?.toLong() ?: 0L) * 1000
            // The one remaining_time value fills both of the TimeEntity arguments that follow
            // Date(createdTime).
            val remainingTime = order.remaining_time?.toInt() ?: 0
            // payment deadline: 15 minutes from now
            val overdueAt = Calendar.getInstance().apply {
                time = Date()
                add(Calendar.MINUTE, 15)
            }.time
            val payment = order.payment

            // The WeChat API is registered before the paying page opens.
            PaymentCenter.get().registerWXApi()
            PaymentCenter.get().payingPage(
                this,
                payment,
                PaymentModule.PayingInfoEntity(
                    orderId,
                    sn,
                    total
                ).apply {
                    vendor = PaymentModule.PayingInfoEntity.VendorEntity(merchantId, packageName)
                    timeSettings = PaymentModule.PayingInfoEntity.TimeEntity(
                        Date(createdTime),
                        remainingTime,
                        remainingTime,
                        overdueAt
                    )
                },
                { _, _, _ -> }
            )
        }
    }

    /**
     * Waits 200 ms, then asks for the same order id from the intent. Posting to swipe_refresh
     * keeps the request on the main thread.
     */
    private fun refreshOrderDetail() {
        swipe_refresh.postDelayed({
            presenter?.orderDetail(UserSession.userId, intent.getStringExtra(StringKeys.accessor.orderIdKey))
        }, 200.toLong())
    }

    /**
     * Inserts the already trimmed amount into the order_detail_total format string.
     */
    private fun formatTotal(total: String): String {
        return String.format(resources.getString(R.string.order_detail_total), total)
    }

    /**
     * Every button is first reset to a default, then the when changes it for the current status,
     * and finally the refund check runs. The reset stops a button from the previous response
     * lingering after a reload. Example: status 6, payment "3", can_cancel "1", refunds_id "0"
     * shows the cancel and confirm-receipt buttons and hides refund.
     */
    private fun updateStatus(order:OrderDetailEntity) {
        val status = order.processing_status?.toInt()
        val isComment = order.is_commented?.toInt()
        val reminder = order.can_remind?.toInt()
        val refund = order.can_refund?.toInt()
        val orderStatus = order.state_id?.toInt()
        val refundType = order.refunds_id?.toInt()

        // The swing animation starts only while the icon shows and is cleared when it hides, so
        // nothing keeps animating.
        iv_red_packet.visibility = if(orderDetail?.has_red_envelope == "1") {
            startRedPacketAnimation()
            View.VISIBLE
        } else {
            iv_red_packet.clearAnimation()
            View.GONE
        }

        val paymentMethod = order.payment_method
        canCancel = order.can_cancel == "1"

        ll_one_more.visibility = View.GONE
        // By default the cancel button follows state_id 0; some branches below turn it on anyway.
        btn_cancel_order.visibility = if (orderStatus == 0) View.VISIBLE else View.GONE
        btn_paid.visibility = View.GONE
        ll_rating.visibility = View.GONE
        btn_refund.visibility = View.GONE
        // The reminder and refund-money buttons follow the server flags can_remind and can_refund,
        // unless a branch below overrides them.
        btn_reminder.visibility = if (reminder == 1) View.VISIBLE else View.GONE
        btn_refund_money.visibility = if (refund == 1) View.VISIBLE else View.GONE
        btn_confirm_receipt.visibility = View.GONE

        when (status) {
            statusUnpaid -> {
                order_status.text = resources.getString(R.string.all_order_unpaid)
                btn_paid.visibility = View.VISIBLE
            }
            statusPaid -> order_status.text = resources.getString(R.string.all_order_paid)
            statusCancelled -> {
                order_status.text = resources.getString(R.string.order_cancel)
                ll_one_more.visibility = View.VISIBLE
            }
            statusConfirmed -> {
                if (paymentMethod == "3" && canCancel) {
                    btn_cancel_order.visibility = View.VISIBLE
                }
                order_status.text = resources.getString(R.string.all_order_confirm)
            }
            statusToBeDelivered -> {
                if (paymentMethod == "3" && canCancel) {
                    btn_cancel_order.visibility = View.VISIBLE
                }
                order_status.text = resources.getString(R.string.order_to_be_delivered)
            }
            statusDelivering -> {
                if (paymentMethod == "3" && canCancel) {
                    btn_cancel_order.visibility = View.VISIBLE
                }
                order_status.text = resources.getString(R.string.all_order_distribution)
                btn_confirm_receipt.visibility = View.VISIBLE
            }
            statusDistributionComplete -> {
                order_status.text = resources.getString(R.string.all_distribution_complete)
                if (paymentMethod == "3" && canCancel) {
                    btn_cancel_order.visibility = View.VISIBLE
                }
            }
            // The refunds_id sub-cases pick the wording. For a null or unlisted refunds_id, only
            // btn_refund set just before changes and the status text stays as before.
            statusRefundRejected -> {
                btn_refund.visibility = View.VISIBLE
                when (refundType) {
                    0 -> {
                        order_status.text = resources.getString(R.string.order_not_refund)
                        btn_refund.visibility = View.GONE
                    }
                    1, 2 -> {
                        order_status.text = if (paymentMethod == "3") resources.getString(R.string.all_canceling) else resources.getString(R.string.all_refunding)
                        btn_reminder.visibility = View.GONE
                    }
                    3 -> {
                        order_status.text = if (paymentMethod == "3") resources.getString(R.string.response_order_cancelled) else resources.getString(R.string.order_refund_over)
                        ll_one_more.visibility = View.VISIBLE
                    }
                    4 -> {
                        order_status.text = if (paymentMethod == "3") resources.getString(R.string.all_merchant_reject_cancel_apply) else resources.getString(R.string.order_reject_money)
                        // Confirm-receipt shows here only for shipping_id 2, 3, 4 or 6.
                        btn_confirm_receipt.visibility = if (order.shipping_id == "2" || order.shipping_id == "6" || order.shipping_id == "3" || order.shipping_id == "4") View.VISIBLE else View.GONE
                        if (paymentMethod == "3" && canCancel) {
                            btn_cancel_order.visibility = View.VISIBLE
                        }
                    }
                }
            }
            statusCanceling -> {
                order_status.text = if (paymentMethod == "3") resources.getString(R.string.all_canceling) else resources.getString(R.string.all_refunding)
                btn_refund.visibility = View.VISIBLE
                btn_reminder.visibility = View.GONE
            }
            statusRefundSuccess -> {
                order_status.text = if (paymentMethod == "3") resources.getString(R.string.cancel_detail_success) else resources.getString(R.string.all_refund_success)
                btn_refund.visibility = View.VISIBLE
                ll_one_more.visibility = View.VISIBLE
            }
            // An is_commented other than 0 or 1 leaves the status text as it was before this call.
            statusFinished -> {
                when (isComment) {
                    1 -> {
                        order_status.text = resources.getString(R.string.all_order_complete)
                        ll_one_more.visibility = View.VISIBLE
                    }
                    0 -> {
                        order_status.text = resources.getString(R.string.all_account_rating)
                        ll_rating.visibility = View.VISIBLE
                        ll_one_more.visibility = View.VISIBLE
                    }
                }
            }
            statusRefundRequested -> {
                order_status.text = if (paymentMethod == "3") resources.getString(R.string.all_cancel_applied) else resources.getString(R.string.all_account_refund)
                btn_refund.visibility = View.VISIBLE
                btn_reminder.visibility = View.GONE
            }
            // Cash orders show the rejected-cancel wording and may cancel again; other orders show
            // the rejected-refund wording. Confirm-receipt shows only for shipping_id 2 or 6.
            statusRefundApplied -> {
                if (paymentMethod == "3") {
                    order_status.text = resources.getString(R.string.all_merchant_reject_cancel_apply)
                    btn_cancel_order.visibility = if (canCancel) View.VISIBLE else View.GONE
                } else {
                    order_status.text = resources.getString(R.string.all_merchant_reject_refund)
                }
                btn_refund.visibility = View.VISIBLE
                btn_confirm_receipt.visibility = if (order.shipping_id == "2" || order.shipping_id == "6") View.VISIBLE else View.GONE
            }
            statusComplete -> {
                order_status.text = resources.getString(R.string.all_order_complete)
                ll_one_more.visibility = View.VISIBLE
                if (isComment == 0) {
                    ll_rating.visibility = View.VISIBLE
                }
            }
            statusAgreeRefund -> {
                order_status.text = if (paymentMethod == "3") resources.getString(R.string.all_merchant_agree_cancel_apply) else resources.getString(R.string.merchant_agree_refund)
                btn_refund.visibility = View.VISIBLE
            }
            statusTakeFood -> {
                order_status.text = resources.getString(R.string.order_have_take_food)
                btn_confirm_receipt.visibility = View.VISIBLE
                if (paymentMethod == "3" && canCancel) {
                    btn_cancel_order.visibility = View.VISIBLE
                }
            }
            // The waiting-list status always allows cancelling, whatever canCancel says.
            statusWaitingList -> {
                order_status.text = resources.getString(R.string.order_waiting_list)
                btn_cancel_order.visibility = View.VISIBLE
            }
        }

        // Applied after the when, so any refunds_id other than 0 shows the refund button. That
        // includes a null refunds_id, which never equals 0.
        if (refundType != 0) {
            btn_refund.visibility = View.VISIBLE
        }
    }

    /**
     * Each successful payment reloads the order.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun payDetailSuccess(event: PaySuccessEvent) {
        refreshOrderDetail()
    }

    /**
     * Each listed type causes one reload; any other event type is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun orderStatus(event: OrderStatusEvent) {
        when (event.type) {
            OrderStatusType.NEW_ORDER_PAY_SUCCESS.typeValue -> {
                refreshOrderDetail()
            }
            OrderStatusType.USER_REMIND.typeValue -> {
                refreshOrderDetail()
            }
            OrderStatusType.MERCHANT_REPLY_REMIND.typeValue -> {
                refreshOrderDetail()
            }
            OrderStatusType.USER_REFUND.typeValue -> {
                refreshOrderDetail()
            }
            OrderStatusType.REFUND_ING.typeValue -> {
                refreshOrderDetail()
            }
            OrderStatusType.REFUND_SUCCESS.typeValue -> {
                refreshOrderDetail()
            }
            OrderStatusType.REFUSED_REFUND.typeValue -> {
                refreshOrderDetail()
            }
            OrderStatusType.CANCEL_ORDER.typeValue -> {
                refreshOrderDetail()
            }
            OrderStatusType.CANCEL_ORDER_BY_TIME_OUT.typeValue -> {
                refreshOrderDetail()
            }
            OrderStatusType.CONFIRM_ORDER.typeValue -> {
                refreshOrderDetail()
            }
            OrderStatusType.USER_CONFIRM_RECEIPT.typeValue -> {
                refreshOrderDetail()
            }
            OrderStatusType.SYSTEM_CONFIRM_RECEIPT_BY_TIME_OUT.typeValue -> {
                refreshOrderDetail()
            }
            OrderStatusType.REFUSE_ORDER.typeValue -> {
                refreshOrderDetail()
            }
            OrderStatusType.DELIVER_ING.typeValue -> {
                refreshOrderDetail()
            }
            OrderStatusType.DELIVER_FINISH.typeValue -> {
                refreshOrderDetail()
            }
            OrderStatusType.USER_COMMENT.typeValue -> {
                refreshOrderDetail()
            }
        }
    }

    /**
     * Only a cancelled payment reloads. isCancelPay then becomes true, which blocks the automatic
     * payment in later reloads.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun payCancel(event: OrderPayCancel) {
        if (event.isCancelPay) {
            refreshOrderDetail()
            isCancelPay = event.isCancelPay
        }
    }

    /**
     * Any OrderCommitEvent closes this screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun commitSuccess(orderCommitEvent: OrderCommitEvent) {
        finish()
    }

    /**
     * Opens MerchantActivity for the given merchant, passing the current location as strings.
     */
    inner class OnOrderDetailClick(val activity: OrderDetailActivity, val merchant_id: String?)
        : View.OnClickListener {
        override fun onClick(v: View?) {
            val intent = Intent(activity, MerchantActivity::class.java)
            intent.putExtra(
                StringKeys.accessor.merchantIdKey, merchant_id
            )
            intent.putExtra(
                StringKeys.accessor.latKey, LocationManager.latitude.toString()
            )
            intent.putExtra(
                StringKeys.accessor.lngKey, LocationManager.longitude.toString()
            )
            startActivity(intent)
        }
    }

    /**
     * Shows a toast for each share outcome; the start of a share does nothing.
     */
    inner class UmShareListener : UMShareListener {
        override fun onResult(media: SHARE_MEDIA?) {
            CustomToast.showText(this@OrderDetailActivity, "分享成功", R.drawable.ic_commit)
        }

        override fun onCancel(platform: SHARE_MEDIA?) {
            CustomToast.showText(this@OrderDetailActivity, "取消分享", R.drawable.ic_fork)
        }

        override fun onStart(platform: SHARE_MEDIA?) {
        }

        override fun onError(media: SHARE_MEDIA?, t: Throwable?) {
            // && binds tighter than ||, so a non-WeChat platform, or WeChat with WeChat installed,
            // gets the generic failure text. Only WeChat targets without WeChat installed get the
            // ask-to-install message.
            if (media != SHARE_MEDIA.WEIXIN && media != SHARE_MEDIA.WEIXIN_CIRCLE || UMShareAPI.get(this@OrderDetailActivity).isInstall(this@OrderDetailActivity, SHARE_MEDIA.WEIXIN)) {
                CustomToast.showText(this@OrderDetailActivity, String.localized("分享失敗", "分享失败"), R.drawable.ic_fork)
            } else {
                CustomToast.showText(this@OrderDetailActivity, String.localized("您沒有安裝微信，請先安裝微信後再試", "您没有安装微信，请先安装微信后再试"), R.drawable.ic_fork)
            }
        }
    }
}
