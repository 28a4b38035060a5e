/*
 * Shows the detail of a refund, or of an order cancellation when the launching intent's flag is
 * false. initViews picks the title and labels by that flag, installs the progress-log list and
 * asks the presenter for the detail by order id. The presenter answers through
 * refundDetailListSuccess or onError. That callback depends on initViews having run first, because
 * it casts the list's adapter, and it leaves the money field alone in cancellation mode.
 */
package com.solsavel.ifooddelivery.logic.ui.order.activity

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.solsavel.ifooddelivery.R
import com.solsavel.ifooddelivery.application.core.base.MyMVPBaseActivity
import com.solsavel.ifooddelivery.application.core.base.entity.BaseEntity
import com.solsavel.ifooddelivery.application.core.constant.SubZeroAndDot
import com.solsavel.ifooddelivery.application.ui.view.CustomToast
import com.solsavel.ifooddelivery.logic.biz.order.presenter.RefundDetailPresenter
import com.solsavel.ifooddelivery.logic.data.order.RefundDetailEntity
import com.solsavel.ifooddelivery.logic.ui.order.adapter.RefundRecyclerViewAdapter
import com.solsavel.ifooddelivery.logic.ui.order.contract.RefundDetailContract
import com.solsavel.ifooddelivery.snpublic.utils.StringKeys

/**
 * 申请退单 - 退单详情
 * 取消单页面
 *
 */

class RefundToDetailActivity : MyMVPBaseActivity<RefundDetailContract.View, RefundDetailPresenter>(), RefundDetailContract.View {

    /**
     * Set when the detail response arrives; until then the contact-service button has no number
     * to call and does nothing.
     */
    private var serviceTel = ""
    override fun createPresenter(): RefundDetailPresenter = RefundDetailPresenter(this)
    /**
     * True for a normal refund and false for a cancellation. It is read from the intent in
     * initViews before anything else uses it, and copied into the list adapter there.
     */
    private var refundDetailFlag = true;


    override fun refundDetailListSuccess(mList: BaseEntity<RefundDetailEntity>) {

        val mData : RefundDetailEntity? = mList.data

        // With null data, both fields get null text and the progress list below is left as it was.
        findViewById<TextView>(R.id.refund_order_num).setText(mData?.sn)
        findViewById<TextView>(R.id.refund_store_name).setText(mData?.merchant_name)

        // 正常退单
        if (refundDetailFlag) {
            val totalText = resources.getString(R.string.order_detail_total)
            // A missing total falls back to "0" before it goes through subZeroAndDot and into the
            // order_detail_total template.
            var mTotal = mData?.total ?: "0"
            mTotal = SubZeroAndDot.subZeroAndDot(mTotal)
            findViewById<TextView>(R.id.refund_order_money).setText(String.format(totalText, mTotal))
        }


        // Stays an empty string when the response carries no service number.
        serviceTel = mData?.service_tel ?: ""

        if (mData != null) {
            (findViewById<RecyclerView>(R.id.schedule_recycler_view).adapter as RefundRecyclerViewAdapter).apply {
                // Replaces the adapter's whole log list. A response that has data but null logs
                // throws here.
                this.mList = mData.logs!!
            }
            (findViewById<RecyclerView>(R.id.schedule_recycler_view).adapter as RefundRecyclerViewAdapter).notifyDataSetChanged()
        }
    }

    override fun initLayoutId(): Int = R.layout.activity_refund_detail

    override fun initViews() {
        // Defaults to true, so an intent without the extra shows the normal refund layout.
        refundDetailFlag = intent.getBooleanExtra(StringKeys.CommonKeys.refundDetailFlagKey, true)
        // 正常退单
        if (refundDetailFlag) {
            findViewById<TextView>(R.id.tv_title).text = getText(R.string.refund_title)
            findViewById<TextView>(R.id.tv_refund_progress).setText(R.string.refund_refund_plan)
            findViewById<TextView>(R.id.tv_order_refund_label).setText(R.string.refund_order_money)
        } else { //撤单, 不显示退款方式
            findViewById<TextView>(R.id.tv_title).text = getText(R.string.cancel_detail_title)
            findViewById<TextView>(R.id.tv_refund_progress).setText(R.string.order_cancel_deal_plan)
            findViewById<TextView>(R.id.tv_order_refund_label).setText(R.string.refund_order_pay_method)
            // This payment-method text stays on screen, because refundDetailListSuccess writes the
            // money field only in refund mode.
            findViewById<TextView>(R.id.refund_order_money).setText(R.string.pay_type_cash)
        }

        findViewById<TextView>(R.id.tv_title_back).text = getText(R.string.refund_back)

        findViewById<RecyclerView>(R.id.schedule_recycler_view).apply {
            layoutManager = LinearLayoutManager(this@RefundToDetailActivity)
            adapter = RefundRecyclerViewAdapter(this@RefundToDetailActivity)
        }
        (findViewById<RecyclerView>(R.id.schedule_recycler_view).adapter as RefundRecyclerViewAdapter).apply {
           // The adapter gets the same mode flag before any logs arrive.
           this.refundDetailFlag = (this@RefundToDetailActivity).refundDetailFlag
        }

        findViewById<RecyclerView>(R.id.schedule_recycler_view).isNestedScrollingEnabled = false

        val orderId = intent.getStringExtra(StringKeys.CommonKeys.orderIdKey)
        // Issued only after the adapter is installed, which the success callback needs for its
        // cast.
        presenter?.refundDetailList(orderId)
    }

    override fun initListener() {
        findViewById<LinearLayout>(R.id.ll_btn_back).setOnClickListener({
            finish()
        })

        //联系客服
        findViewById<Button>(R.id.btn_contact_service).setOnClickListener({
            // Reads serviceTel when the button is clicked, not when the listener is set.
            presenter?.callServicePhone(this, resources.getString(R.string.call_service) ,serviceTel)
        })

    }

    override fun showLoadingProgress() {
    }

    override fun dismissLoadingProgress() {
    }


    override fun onError(errMsgResId: Int?) {
        // A null resource id shows no toast.
        errMsgResId?.let {
            CustomToast.showWithIcon(this, it, R.drawable.ic_attention)
        }
    }

}
