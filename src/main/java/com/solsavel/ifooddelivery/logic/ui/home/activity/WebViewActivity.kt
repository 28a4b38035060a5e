/*
 * Loads the page from the intent in a WebView with JavaScript on and copies each page title into
 * tv_title. Back steps through the page history before it closes the screen.
 */
package com.solsavel.ifooddelivery.logic.ui.home.activity

import android.os.Bundle
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import com.solsavel.ifooddelivery.R
import com.solsavel.ifooddelivery.application.core.base.BaseActivity
import com.solsavel.ifooddelivery.snpublic.utils.StringKeys
import kotlinx.android.synthetic.main.activity_web_view.*

/**
 * Shows the page given under StringKeys.WEB_VIEW_URL, titled with the page's title.
 */
class WebViewActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web_view)
        iv_back.setOnClickListener { finish() }
        web_view.settings.javaScriptEnabled = true
        // With its own WebViewClient, links followed on the page open inside this WebView and are
        // not handed to another app.
        web_view.webViewClient = WebViewClient()
        web_view.webChromeClient = object : WebChromeClient() {
            override fun onReceivedTitle(view: WebView, title: String?) {
                // A null title clears the bar text.
                tv_title.text = title
            }
        }
        // A missing extra falls back to an empty string instead of null.
        web_view.loadUrl(intent.getStringExtra(StringKeys.WEB_VIEW_URL) ?: "")
    }

    override fun onBackPressed() {
        if (web_view.canGoBack()) web_view.goBack() else super.onBackPressed()
    }
}
