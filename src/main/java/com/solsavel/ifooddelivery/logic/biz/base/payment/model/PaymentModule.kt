/*
 * Holds the payment layer's value types. PayingError pairs each failure with localized text, and
 * Platform ties the server's method id and the gateway name to a PlatformValues holder.
 * PayingInfoEntity and the four prepaying entities carry what a pay request returns. The prepaying
 * classes share only the member-less marker PaymentPrePayingEntityInterface, so a caller holding
 * that type must check the concrete class to pick the matching payment SDK. The empty companion
 * objects give each class a target for companion extension functions.
 */
package com.solsavel.ifooddelivery.logic.biz.base.payment.model

import com.solsavel.ifooddelivery.R
import com.solsavel.ifooddelivery.snpublic.SNLocalizable
import com.solsavel.ifooddelivery.snpublic.localized
import java.util.Date

/**
 * Payment platforms, errors and the per-platform paying entities built from POST /order/pay.
 */
object PaymentModule {

    /**
     * text is null only for NoError. Every other constant resolves its SNLocalizable through
     * String.localized each time text is read, so the result follows the language in effect at
     * that moment.
     */
    enum class PayingError(private val localizable: SNLocalizable?) {
        NoError(null),
        StillOperating(SNLocalizable("支付處理中", "支付处理中")),
        CreatePayingOrderFailed(SNLocalizable("建立支付訂單失敗", "创建支付订单失败")),
        WrongPayingType(SNLocalizable("支付方式有誤", "支付方式有误")),
        NotExistedPage(SNLocalizable("支付頁面已關閉", "支付页面已关闭")),
        PayingFailed(SNLocalizable("支付失敗", "支付失败")),
        PayingCanceled(SNLocalizable("支付已取消"));

        val text: String? get() = localizable?.let { String.localized(it) }
    }

    /** What the cashier shows for a platform; the server's payment_methods fill it in. */
    class PlatformValues(val drawable: Int) {
        /**
         * These fields are mutable, and each Platform constant owns exactly one PlatformValues.
         * Enum constants are process-wide singletons, so whatever fills them in is seen by every
         * later reader of that platform.
         */
        var title: String? = null
        var description: String? = null
        var discount: String? = null
        var logo: String? = null
    }

    /** rawValue: the id in payment_methods; gateway: the "payment" sent to /order/pay. */
    enum class Platform(val rawValue: String, val gateway: String, val values: PlatformValues) {
        /**
         * The ids "1" to "7" and the gateway strings are matched as exact text. Changing one
         * breaks matching against payment_methods or the payment field of the pay request.
         */
        TaifungPay("1", "taifung", PlatformValues(R.drawable.ic_pay_taifung)),
        UnionPay("2", "unionpay", PlatformValues(R.drawable.ic_pay_union)),
        MasterPay("3", "master", PlatformValues(R.drawable.ic_pay_master)),
        VisaPay("4", "visa", PlatformValues(R.drawable.ic_pay_visa)),
        MacauPay("5", "macaupay", PlatformValues(R.drawable.ic_pay_macaupay)),
        AliPay("6", "alipay", PlatformValues(R.drawable.ic_pay_alipay)),
        WeChatPay("7", "wechat", PlatformValues(R.drawable.ic_pay_wechat))
    }

    /**
     * Has no members; it only lets the four prepaying entities be passed around as one type.
     */
    interface PaymentPrePayingEntityInterface

    /**
     * priceRmb defaults to null. vendor and timeSettings are not constructor parameters: they stay
     * null until set after construction, so readers must handle null.
     */
    class PayingInfoEntity(val id: Int, val sn: String, val fee: Double, val priceRmb: Double? = null) {
        var vendor: VendorEntity? = null
        var timeSettings: TimeEntity? = null

        class VendorEntity(val id: Int, val name: String)

        /**
         * Keeps remaining-second counts next to an absolute overdueAt Date; nothing in this class
         * keeps the two consistent.
         */
        class TimeEntity(val start: Date, val remainingSeconds: Int, val localRemainingSeconds: Int, val overdueAt: Date)

        companion object
    }

    /**
     * Every field is a non-null String, timestamp included, so missing values must be dealt with
     * before construction.
     */
    class WeChatPayingEntity(val appID: String, val partnerID: String, val prepayID: String, val packageValue: String,
                             val nonceStr: String, val timestamp: String, val sign: String) : PaymentPrePayingEntityInterface {
        companion object
    }

    /**
     * token is the only nullable field here.
     */
    class DFBankPayingEntity(val orderUUID: String, val userIdentifier: String, val merchantID: String,
                             val notifyURL: String, val token: String?) : PaymentPrePayingEntityInterface {
        companion object
    }

    class PayDollarPayingEntity(val orderRef: String, val currCode: String, val amount: String, val cancelUrl: String,
                                val lang: String, val failUrl: String, val successUrl: String, val merchantId: String,
                                val payType: String, val payMethod: String, val mpsMode: String, val secureHash: String,
                                val payForm: String) : PaymentPrePayingEntityInterface {
        companion object
    }

    /** Sent to the MacauPay SDK as JSON: the field names are its keys. */
    class MacauPayPayingEntity(val app_id: String, val api_name: String, val biz_api_code: String, val data_type: String,
                               val charset: String, val sign_type: String, val sign: String, val timestamp: String,
                               val version: String, val app_auth_token: String, val biz_content: String) : PaymentPrePayingEntityInterface {
        companion object
    }
}
