/*
 * Collects a non-empty reason and sends it to the presenter as a cancellation request or a refund
 * request, depending on a flag in the launching intent. initViews sets the title, label and
 * formatted total once. The presenter answers through commitRefundSuccess or onCancelApplySuccess.
 * Both end in done, which toasts, posts an order status event and closes the screen.
 */
package com.solsavel.ifooddelivery.logic.ui.order.activity

import android.support.annotation.StringRes
import com.solsavel.ifooddelivery.R
import com.solsavel.ifooddelivery.application.core.base.MyMVPBaseActivity
import com.solsavel.ifooddelivery.application.core.constant.SubZeroAndDot
import com.solsavel.ifooddelivery.application.ui.view.CustomToast
import com.solsavel.ifooddelivery.logic.biz.order.presenter.RefundMoneyPresenter
import com.solsavel.ifooddelivery.logic.data.base.eventbus.OrderStatusEvent
import com.solsavel.ifooddelivery.logic.data.base.eventbus.OrderStatusType
import com.solsavel.ifooddelivery.logic.ui.order.contract.RefundMoneyContract
import com.solsavel.ifooddelivery.snpublic.utils.StringKeys
import kotlinx.android.synthetic.main.activity_refund_money.*
import kotlinx.android.synthetic.main.me_title_bar.*
import org.greenrobot.eventbus.EventBus

/**
 * 申请退款 / 申请取消: a reason for the whole order. cancelApplyFlagKey true (cash orders) applies to
 * cancel, otherwise to refund the amount paid (refundTotalKey).
 */
class RefundMoneyActivity : MyMVPBaseActivity<RefundMoneyContract.View, RefundMoneyContract.Presenter>(), RefundMoneyContract.View {

    /**
     * Read lazily from the intent, so the mode stays fixed for the life of the screen; a missing
     * extra means refund mode.
     */
    private val cancelApply by lazy { intent.getBooleanExtra(StringKeys.cancelApplyFlagKey, false) }
    /**
     * A missing extra becomes an empty id instead of null, and that id is sent to the presenter
     * unchanged.
     */
    private val orderId by lazy { intent.getStringExtra(StringKeys.orderIdKey) ?: "" }

    override fun createPresenter(): RefundMoneyContract.Presenter = RefundMoneyPresenter(this)

    override fun initLayoutId(): Int = R.layout.activity_refund_money

    override fun initViews() {
        tv_title_back.text = ""
        tv_title.setText(if (cancelApply) R.string.refund_money_cancel_title else R.string.refund_money_title)
        tv_refund_reason_label.setText(if (cancelApply) R.string.refund_money_cancel_reason else R.string.refund_money_reason)
        // An absent total falls back to "0". It goes through SubZeroAndDot before it is placed
        // into the order_detail_total format string.
        tv_refund_total.text = String.format(getString(R.string.order_detail_total),
                SubZeroAndDot.subZeroAndDot(intent.getStringExtra(StringKeys.refundTotalKey) ?: "0"))
    }

    override fun initListener() {
        ll_btn_back.setOnClickListener { finish() }
        btn_commit.setOnClickListener {
            // Trimmed, so a reason made only of spaces counts as empty.
            val remark = et_refund_reason.text.toString().trim()
            // The empty check comes first, so no request is sent without a reason. Refund mode
            // sends type "1" with a null food list.
            when {
                remark.isEmpty() -> CustomToast.showCenter(this, R.string.refund_money_reason_empty, R.drawable.ic_fork)
                cancelApply -> presenter?.cancelApply(orderId, remark)
                else -> presenter?.commitRefund(orderId, "1", null, remark)
            }
        }
    }

    override fun commitRefundSuccess() = done(R.string.refund_money_success)

    override fun onCancelApplySuccess() = done(R.string.refund_money_cancel_success)

    /** The order screens and the refund tab reload on USER_REFUND. */
    private fun done(@StringRes message: Int) {
        CustomToast.showCenter(this, message, R.drawable.ic_commit)
        // Both success paths post the same USER_REFUND type, including a cancellation request,
        // before the screen closes.
        EventBus.getDefault().post(OrderStatusEvent(OrderStatusType.USER_REFUND.typeValue))
        finish()
    }
}
