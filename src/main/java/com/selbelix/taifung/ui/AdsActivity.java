/*
 * Screen showing one advert's page in a WebView, under a title bar whose left button closes it;
 * every resource is looked up by name through ResUtil.
 */
package com.selbelix.taifung.ui;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;

import com.selbelix.taifung.base.BaseActivity;
import com.selbelix.taifung.entity.AdvEntity;
import com.selbelix.taifung.util.ResUtil;
import com.selbelix.taifung.view.TitleBuilder;

/**
 * Shows the page of an advert tapped on the success screen (extra "advEntity").
 */
public class AdsActivity extends BaseActivity {
    private AdvEntity mAdvEntity;

    @Override
    public void initData() {
        mAdvEntity = (AdvEntity) getIntent().getSerializableExtra("advEntity");
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // Must come before setContentView, or Android throws; the layout supplies its own title
        // bar.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResUtil.getResourceId(this, "layout", "taifung_activity_ads"));
        // The activity is the left button's click listener, handled in onClick.
        new TitleBuilder(this).setTitleText(ResUtil.getResourceId(this, "string", "taifung_ads_title"))
                .setLeftImage(ResUtil.getResourceId(this, "drawable", "selector_btn_left")).setLeftOnClickListener(this);
    }

    @Override
    public void loadData() {
        WebView webView = findViewById(ResUtil.getResourceId(this, "id", "taifung_ads_webview"));
        // Loads with the WebView's default settings, none being changed here, so JavaScript stays
        // off.
        webView.loadUrl(mAdvEntity.getAdv_url());
    }

    @Override
    public void onClick(View v) {
        // The id is looked up by name on each click and matched against the left title button.
        if (v.getId() == ResUtil.getResourceId(this, "id", "taifung_titlebar_iv_left")) {
            finish();
        }
    }
}
