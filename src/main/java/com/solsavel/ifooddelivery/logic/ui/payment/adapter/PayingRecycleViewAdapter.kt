/*
 * Lists the payment platforms offered for an order in a RecyclerView and tracks which one the user
 * picked. The constructor passes the server's payment methods to addAllPayment, which copies their
 * text and images onto the matching Platform entries and collects them in availablePayments.
 * bindItem reads those entries back for each row. A row tap updates selectedIndex and
 * selectedPlatform together, rebinds every row and reports the tapped row's discount through
 * onPaymentMethodChange.
 */
package com.solsavel.ifooddelivery.logic.ui.payment.adapter

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import com.solsavel.ifooddelivery.application.core.constant.SubZeroAndDot
import com.solsavel.ifooddelivery.logic.biz.base.payment.controller.PaymentCenter
import com.solsavel.ifooddelivery.logic.biz.base.payment.model.PaymentModule.Platform
import com.solsavel.ifooddelivery.logic.data.order.PaymentMethod
import com.solsavel.ifooddelivery.logic.ui.payment.view.OrderSettlementRecyclerViewItem
import com.solsavel.ifooddelivery.logic.ui.store.image.ImageLoader
import com.solsavel.ifooddelivery.snpublic.localized
import com.tencent.mm.opensdk.constants.Build

class PayingRecycleViewAdapter(paymentMethods: List<PaymentMethod>?): RecyclerView.Adapter<PayingRecycleViewAdapter.PayingRecyclerViewHolder>() {

    /**
     * The rows in display order, rebuilt by addAllPayment; every position argument below indexes
     * this list.
     */
    var availablePayments: MutableList<Platform> = mutableListOf<Platform>()

    init {
        addAllPayment(paymentMethods)
    }

    override fun onBindViewHolder(holder: PayingRecyclerViewHolder, position: Int) = bindItem(holder, position)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = createItemViewHolder(parent, viewType)

    override fun getItemCount() = availablePayments.size

    /**
     * Called after the user taps a different row, with that row's discount string, which may be
     * null or empty when the platform has none.
     */
    var onPaymentMethodChange: ((discount: String?) -> Unit)? = null

    /**
     * Row that shows the checkmark. It starts at 0, so the first row is checked until the user
     * taps another one.
     */
    var selectedIndex = 0

    /**
     * Stays null until the first row is bound or a row is tapped.
     */
    var selectedPlatform: Platform? = null

    // Falls back to the platform at the selected index when none was chosen yet
    val currentPlatform: Platform get() = selectedPlatform ?: availablePayments[selectedIndex]

    /**
     * A null or empty list returns early and leaves the previous rows in place, without notifying.
     * Otherwise the rows are replaced, in the order the ids arrive. A server name overrides the
     * localized default title.
     */
    fun addAllPayment(paymentMethods: List<PaymentMethod>?) {
        if (paymentMethods.isNullOrEmpty()) return
        availablePayments.clear()
        paymentMethods.forEach {
            when(it.id) {
                Platform.TaifungPay.rawValue -> {
                    Platform.TaifungPay.values.title = it.name ?: String.localized("大豐銀行銀行卡支付","大丰银行银行卡支付")
                    Platform.TaifungPay.values.description = it.description
                    Platform.TaifungPay.values.discount = it.discount
                    Platform.TaifungPay.values.logo = it.logo
                    availablePayments.add(Platform.TaifungPay)
                }
                Platform.UnionPay.rawValue -> {
                    Platform.UnionPay.values.title = it.name ?: String.localized("銀聯支付","银联支付")
                    Platform.UnionPay.values.description = it.description
                    Platform.UnionPay.values.discount = it.discount
                    Platform.UnionPay.values.logo = it.logo
                    availablePayments.add(Platform.UnionPay)
                }
                Platform.MasterPay.rawValue -> {
                    Platform.MasterPay.values.title = it.name ?: String.localized("Master信用卡支付", null)
                    Platform.MasterPay.values.description = it.description
                    Platform.MasterPay.values.discount = it.discount
                    Platform.MasterPay.values.logo = it.logo
                    availablePayments.add(Platform.MasterPay)
                }
                Platform.VisaPay.rawValue -> {
                    Platform.VisaPay.values.title = it.name ?: String.localized("Visa信用卡支付", null)
                    Platform.VisaPay.values.description = it.description
                    Platform.VisaPay.values.discount = it.discount
                    Platform.VisaPay.values.logo = it.logo
                    availablePayments.add(Platform.VisaPay)
                }
                Platform.MacauPay.rawValue -> {
                    Platform.MacauPay.values.title = it.name ?: String.localized("澳門通支付","澳门通支付")
                    Platform.MacauPay.values.description = it.description
                    Platform.MacauPay.values.discount = it.discount
                    Platform.MacauPay.values.logo = it.logo
                    availablePayments.add(Platform.MacauPay)
                }
                Platform.AliPay.rawValue -> {
                    Platform.AliPay.values.title = it.name ?: String.localized("支付寶支付","支付宝支付")
                    Platform.AliPay.values.description = it.description
                    Platform.AliPay.values.discount = it.discount
                    Platform.AliPay.values.logo = it.logo
                    availablePayments.add(Platform.AliPay)
                }
                // WeChat Pay ids and unrecognised ids are skipped, so the row count can be smaller
                // than the input list.
                Platform.WeChatPay.rawValue -> {
                    // WeChat Pay is not listed
                }
                else -> {
                }
            }
        }
        notifyDataSetChanged()
    }

    private fun isWXAppInstalledAndSupported(): Boolean {
        val wxApi = PaymentCenter.get().wxApi
        return wxApi.isWXAppInstalled && wxApi.wxAppSupportAPI >= Build.PAY_SUPPORTED_SDK_INT
    }

    private fun bindItem(holder: PayingRecyclerViewHolder, position: Int) {
        // Binding row 0 fills in selectedPlatform so that currentPlatform matches the checkmark
        // that selectedIndex 0 already shows.
        if (position == 0 && selectedPlatform==null) {
            selectedPlatform = availablePayments[position]
        }
        val logo = availablePayments[position].values.logo
        // With no logo URL the platform's built-in drawable is shown directly. Otherwise the same
        // drawable serves as the placeholder while the remote logo loads.
        if (logo.isNullOrEmpty()) {
            holder.item.apply{
                imageView.setImageResource(availablePayments[position].values.drawable)
            }
        }else {
            holder.item.apply{
              ImageLoader
                      .with(imageView)
                      .load(logo)
                      .placeholder(availablePayments[position].values.drawable)
                      .build(imageView)
            }
        }
        holder.item.apply {
            textView.text = availablePayments[position].values.title
            val discount = availablePayments[position].values.discount
            // The discount label appears only for a non-empty discount string, as the localized
            // prefix followed by the value passed through SubZeroAndDot.
            if (discount.isNullOrEmpty()){
                tvDiscount.visibility = View.GONE
            }else{
                tvDiscount.visibility = View.VISIBLE
                tvDiscount.text = String.localized("支付立減$","支付立减$")+SubZeroAndDot.subZeroAndDot(discount?:"")
            }
            tvDescription.text = availablePayments[position].values.description ?: ""
            // Each row sets its checkmark visibility explicitly, because recycled views keep
            // whatever visibility they last had.
            if (position == selectedIndex) {
                checkmarkImageView.visibility = View.VISIBLE
            } else {
                checkmarkImageView.visibility = View.GONE
            }
            // Tapping the row that is already selected does nothing. Otherwise the full rebind
            // moves the checkmark, and the callback runs afterwards with this row's discount.
            setOnClickListener {
                if (selectedIndex != position) {
                    selectedIndex = position
                    selectedPlatform = availablePayments[position]
                    notifyDataSetChanged()
                    onPaymentMethodChange?.invoke(discount)
                }
            }
            // The divider is hidden only on the last row. For example, with 3 platforms, position
            // 2 gives 2 + 1 == 3 and hides it.
            if(position+1 == availablePayments.size){
                line.visibility = View.GONE
            }else{
                line.visibility = View.VISIBLE
            }
        }
    }

    private fun createItemViewHolder(parent: ViewGroup, viewType: Int): PayingRecyclerViewHolder {
        val context = parent.context
        val item = OrderSettlementRecyclerViewItem(context)
        // viewType is used as an index into availablePayments. This adapter does not override
        // getItemViewType, so RecyclerView's default of 0 applies.
        return PayingRecyclerViewHolder(item, availablePayments[viewType])
    }

    /**
     * Holds the row view and a platform. bindItem reads availablePayments by position rather than
     * gateway.
     */
    class PayingRecyclerViewHolder(var item: OrderSettlementRecyclerViewItem, var gateway: Platform): RecyclerView.ViewHolder(item)

}
