/*
 * Backs a single order's screen. Network actions go through BasePresenter.request against
 * OrderDetailModel and report to the weakly held view on success. Navigation actions start the
 * rating, refund-money and refund-progress activities, passing ids under StringKeys. Phone calls,
 * reorder and yes/no prompts are handed to OrderActions. Cancel and confirm receipt send their
 * request only after the user answers yes, and only if the view was attached when the prompt was
 * due.
 */
package com.solsavel.ifooddelivery.logic.biz.order.presenter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.support.annotation.StringRes
import com.solsavel.ifooddelivery.R
import com.solsavel.ifooddelivery.application.core.mvp.BasePresenter
import com.solsavel.ifooddelivery.logic.biz.order.model.OrderDetailModel
import com.solsavel.ifooddelivery.logic.data.order.OrderDetailEntity
import com.solsavel.ifooddelivery.logic.data.order.OrderFoodsEntity
import com.solsavel.ifooddelivery.logic.ui.order.activity.RatingActivity
import com.solsavel.ifooddelivery.logic.ui.order.activity.RefundMoneyActivity
import com.solsavel.ifooddelivery.logic.ui.order.activity.RefundToDetailActivity
import com.solsavel.ifooddelivery.logic.ui.order.contract.OrderDetailContract
import com.solsavel.ifooddelivery.logic.ui.order.utils.OrderActions
import com.solsavel.ifooddelivery.snpublic.utils.RequestCodeUtil
import com.solsavel.ifooddelivery.snpublic.utils.StringKeys
import com.solsavel.ifooddelivery.snpublic.utils.TimeUtils

/**
 * Loads one order and runs its actions; cancel and confirm receipt ask first.
 */
class OrderDetailPresenter(view: OrderDetailContract.View)
    : BasePresenter<OrderDetailContract.View>(view), OrderDetailContract.Presenter {

    private val model: OrderDetailContract.Model = OrderDetailModel()

    override fun orderDetail(userId: String?, orderId: String?) {
        // A null orderId sends nothing, and the view is not told.
        if (orderId == null) return
        request(model.orderDetail(userId, orderId)) { mView?.get()?.orderDetailSuccess(it) }
    }

    /** Unix seconds as a date and time; none (empty or "0") means as soon as possible. */
    override fun formatTime(context: Context, time: String?): String? =
            if (time.isNullOrEmpty() || time == "0") context.getString(R.string.order_time_asap) else TimeUtils.formatDateTime(time)

    /**
     * callMerchant and callService do the same thing; only the title and number passed in differ.
     */
    override fun callMerchant(activity: Activity, title: String, tel: String?) = OrderActions.callPhone(activity, title, tel)

    override fun callService(activity: Activity, title: String, tel: String?) = OrderActions.callPhone(activity, title, tel)

    override fun shareRedPacket(orderId: String?) {
        if (orderId == null) return
        request(model.shareRedPacket(orderId)) { mView?.get()?.shareRedPacketSuccess(it.data) }
    }

    /** isPaid false (cash order) shows the cancellation's progress instead of the refund's. */
    override fun refund(activity: Activity, orderId: String?, isPaid: Boolean) {
        // orderId is put even when null, so the target screen must handle a missing id.
        activity.startActivity(Intent(activity, RefundToDetailActivity::class.java)
                .putExtra(StringKeys.orderIdKey, orderId)
                .putExtra(StringKeys.refundDetailFlagKey, isPaid))
    }

    override fun showMore(activity: Activity, order: OrderDetailEntity?) {
        // A null order does nothing; otherwise the merchant id and the order's foods are handed to
        // OrderActions.reorder.
        if (order != null) OrderActions.reorder(activity, order.merchant_id, order.foods)
    }

    override fun cancelOrder(activity: Activity, orderId: String?) {
        confirm(activity, R.string.order_cancel_ask) {
            // Precondition: orderId must be non-null by the time the user answers yes, because !!
            // is evaluated inside the yes callback.
            request(model.cancelOrder(orderId!!)) { mView?.get()?.cancelOrderSuccess() }
        }
    }

    override fun confirmReceipt(activity: Activity, orderId: String?) {
        confirm(activity, R.string.order_confirm_receipt_ask) {
            request(model.confirmReceiptOrder(orderId!!)) { mView?.get()?.confirmReceiptOrderSuccess() }
        }
    }

    override fun reminderOrder(orderId: String?) {
        if (orderId == null) return
        request(model.reminderOrder(orderId)) { mView?.get()?.reminderOrderSuccess() }
    }

    /** The rating screen answers RESULT_OK under orderDetailCode. */
    override fun rateOrder(activity: Activity, orderId: String?, storeName: String, storeThumb: String?, foods: MutableList<OrderFoodsEntity>) {
        // ArrayList(foods) copies the list into a concrete ArrayList, which putExtra accepts as a
        // Serializable.
        activity.startActivityForResult(Intent(activity, RatingActivity::class.java)
                .putExtra(StringKeys.orderIdKey, orderId)
                .putExtra(StringKeys.ratingTypeKey, "0")
                .putExtra(StringKeys.storeNameKey, storeName)
                .putExtra(StringKeys.storePictureKey, storeThumb)
                .putExtra(StringKeys.foodsKey, ArrayList(foods)), RequestCodeUtil.orderDetailCode)
    }

    override fun refundMoney(activity: Activity, orderId: String?, total: String) {
        activity.startActivity(Intent(activity, RefundMoneyActivity::class.java)
                .putExtra(StringKeys.orderIdKey, orderId)
                .putExtra(StringKeys.refundTotalKey, total))
    }

    private fun confirm(activity: Activity, @StringRes question: Int, onYes: () -> Unit) {
        // When the view is detached, no prompt is shown and onYes never runs.
        if (isViewAttached()) OrderActions.ask(activity, question, onYes)
    }
}
