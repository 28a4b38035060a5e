package com.solsavel.ifooddelivery.logic.ui.payment.view

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.os.Bundle
import android.text.TextUtils
import android.webkit.WebView
import android.webkit.WebViewClient
import com.solsavel.ifooddelivery.R
import com.solsavel.ifooddelivery.application.core.base.BaseActivity
import com.solsavel.ifooddelivery.application.ui.view.CustomToast
import com.solsavel.ifooddelivery.logic.data.base.eventbus.PaySuccessEvent
import com.solsavel.ifooddelivery.snpublic.localized
import com.solsavel.ifooddelivery.snpublic.utils.StringKeys
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

/**
 * PayDollar's card payment: the WebView posts the order's form (the payDollarArrayKey extra, JSON
 * with the form's action URL as payForm) from a page that submits it, and closes on the success,
 * fail or cancel URL. Success asks the cashier to check the payment with the server.
 */
class PayDollarWebViewActivity : BaseActivity() {

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val form = JSONObject(intent.getStringExtra(StringKeys.accessor.payDollarArrayKey) ?: "{}")
        val webView = WebView(this)
        setContentView(webView)
        webView.settings.javaScriptEnabled = true
        webView.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                val reached = { key: String -> form.optString(key).let { it.isNotEmpty() && url.startsWith(it) } }
                when {
                    reached("successUrl") -> EventBus.getDefault().post(PaySuccessEvent("showDialog"))
                    reached("failUrl") ->
                        CustomToast.showCenter(this@PayDollarWebViewActivity, String.localized("支付失敗", "支付失败"), R.drawable.ic_fork)
                    !reached("cancelUrl") -> return
                }
                view.stopLoading()
                finish()
            }
        }
        val html = form.keys().asSequence().filter { it != "payForm" }.joinToString("",
            "<form method=\"post\" action=\"${TextUtils.htmlEncode(form.optString("payForm"))}\">",
            "</form><script>document.forms[0].submit();</script>") {
            "<input type=\"hidden\" name=\"${TextUtils.htmlEncode(it)}\" value=\"${TextUtils.htmlEncode(form.getString(it))}\">"
        }
        webView.loadDataWithBaseURL(form.optString("payForm"), html, "text/html", "utf-8", null)
    }
}
