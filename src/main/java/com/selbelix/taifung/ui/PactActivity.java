/*
 * Shows the text of one agreement: the pact number, uuid and server URL come from the intent, and
 * downPact asks the server for that pact and renders the returned HTML in a WebView. downPact runs
 * from loadData and again from the retry button. On success the WebView is shown and the error
 * panel hidden, and failure does the reverse. Only the title bar back arrow and the retry button
 * are wired to onClick.
 */
package com.selbelix.taifung.ui;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selbelix.taifung.action.CallbackListener;
import com.selbelix.taifung.base.BaseActivity;
import com.selbelix.taifung.entity.ProtocolEntity;
import com.selbelix.taifung.net.HttpEngine;
import com.selbelix.taifung.util.Config;
import com.selbelix.taifung.util.ResUtil;
import com.selbelix.taifung.view.TitleBuilder;

/**
 *
 * 条款内容.
 */
public class PactActivity extends BaseActivity {

    private Button mBtnTry;
    private LinearLayout mLlError;
    private ImageView mImgError;

    /**
     * These three values say which agreement to fetch and from where; all are passed to
     * checkProtocol.
     */
    private String uuid;
    private String pactNo;
    private String serverUrl;

    private WebView webView;

    @Override
    public void initData() {
        uuid = getIntent().getStringExtra("uuid");
        serverUrl = getIntent().getStringExtra("serverUrl");
        pactNo = getIntent().getStringExtra("pactNo");
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResUtil.getResourceId(this, "layout", "activity_check_pact"));
        // Reads back the process-wide Config values, the HttpEngine order session, and this
        // activity's server URL and pact number under the keys onSaveInstanceState writes.
        if (savedInstanceState != null) {
            Config.deviceId = savedInstanceState.getString("deviceId");
            Config.merCustNo = savedInstanceState.getString("merCustNo");
            Config.language = savedInstanceState.getString("language");
            Config.sSecretKey = savedInstanceState.getString("secretKey");
            serverUrl = savedInstanceState.getString("serverUrl");
            pactNo = savedInstanceState.getString("pactNo");
            HttpEngine.getInstance().orderSession = savedInstanceState.getString("orderSession");
        }
        webView = (WebView) findViewById(ResUtil.getResourceId(this, "id", "webview_check_pact"));

        TitleBuilder titleBuilder = new TitleBuilder(PactActivity.this);
        titleBuilder
                .setTitleText(
                        ResUtil.getResourceId(PactActivity.this, "string", "taifung_online_payment_terms"))
                .setLeftImage(ResUtil.getResourceId(PactActivity.this, "drawable", "selector_btn_left"))
                .setLeftOnClickListener(this);


        mBtnTry = (Button) findViewById(ResUtil.getResourceId(this, "id", "btn_pact_error_try"));
        // Needs a GradientDrawable background on the retry button; both it and the error image
        // take Config.defaultColor.
        GradientDrawable drawable = (GradientDrawable) mBtnTry
                .getBackground();
        drawable.setColor(Config.defaultColor);

        mImgError = (ImageView) findViewById(ResUtil.getResourceId(this, "id", "img_pact_error"));
        mImgError.setBackgroundColor(Config.defaultColor);
        mLlError = (LinearLayout) findViewById(ResUtil.getResourceId(this, "id", "ll_pact_error"));

        mBtnTry.setOnClickListener(this);
    }

    @Override
    public void loadData() {
        downPact();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResUtil.getResourceId(this, "id", "taifung_titlebar_iv_left")) {
            // Closes the custom keyboard before leaving, then ends the activity.
            hideKeyboardView();
            finish();
        } else if (v.getId() == ResUtil.getResourceId(PactActivity.this, "id", "btn_pact_error_try")) {
            downPact();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("deviceId", Config.deviceId);
        outState.putString("merCustNo", Config.merCustNo);
        outState.putString("language", Config.language);
        outState.putString("secretKey", Config.sSecretKey);
        outState.putString("serverUrl", serverUrl);
        outState.putString("pactNo", pactNo);
        outState.putString("orderSession", HttpEngine.getInstance().orderSession);
    }

    private void downPact() {
        // The dialog is closed in both callbacks, so each load or retry opens one and its reply
        // closes it.
        showLoadingDialog();
        apiAction.checkProtocol(this, uuid, pactNo, serverUrl,
                new CallbackListener<ProtocolEntity>() {

                    @Override
                    public void onSuccess(ProtocolEntity result) {
                        hideLoadingDialog();
                        mLlError.setVisibility(View.GONE);
                        webView.setVisibility(View.VISIBLE);
                        String data = result.getPactContent();
                        // With a null base URL the HTML string is loaded as UTF-8 text/html;
                        // unlike loadData, characters such as '#' and '%' in the content are not
                        // taken as URL syntax.
                        webView.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMsg) {
                        hideLoadingDialog();
                        // Hiding the WebView on failure keeps text from an earlier successful load
                        // from showing alongside the error panel after a failed retry.
                        webView.setVisibility(View.GONE);
                        mLlError.setVisibility(View.VISIBLE);
                    }
                });
    }



}
