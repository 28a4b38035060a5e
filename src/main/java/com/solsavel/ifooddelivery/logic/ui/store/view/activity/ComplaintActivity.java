/*
 * Collects a phone number and complaint text for one merchant and submits them through
 * MerchantComplaintPresenter, which reports back through the MerchantComplaintInterface callbacks
 * implemented here. onCreate binds the views, then reads the merchant id from the launching intent
 * and wires the click handlers. The submit click checks both fields before it calls the presenter.
 * A response code of "1000" closes the screen with a success toast, while any other code or an
 * error shows a network-error toast and keeps the form open.
 */
package com.solsavel.ifooddelivery.logic.ui.store.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solsavel.ifooddelivery.R;
import com.solsavel.ifooddelivery.application.ui.view.CustomToast;
import com.solsavel.ifooddelivery.logic.biz.merchant.MerchantComplaintPresenter;
import com.solsavel.ifooddelivery.logic.data.store.MerchantBaseEntity;
import com.solsavel.ifooddelivery.logic.ui.store.image.StringUtils;
import com.solsavel.ifooddelivery.logic.ui.store.interfaces.MerchantComplaintInterface;
import com.solsavel.ifooddelivery.snpublic.utils.StringKeys;

/**
 * @Description: 商家投诉界面
 */
public class ComplaintActivity extends AppCompatActivity implements View.OnClickListener
        , MerchantComplaintInterface {
    private TextView titleView;
    private TextView hintView;
    private LinearLayout backLayout;

    private EditText telInput;
    private EditText contentInput;
    private Button submitButton;
    private String telText;
    private String contentText;
    private String merchantId;

    private MerchantComplaintPresenter complaintPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_merchant_complaint);

        // initViews must run before initData, because initData sets text and listeners on the
        // views that initViews finds.
        initViews();
        initData();
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        titleView = findViewById(R.id.top_title);
        hintView = findViewById(R.id.top_hint);
        backLayout = findViewById(R.id.top_layout_back);

        telInput = findViewById(R.id.merchant_complaint_input_tel);
        contentInput = findViewById(R.id.merchant_complaint_input_content);
        submitButton = findViewById(R.id.merchant_complaint_btn_submit);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        Intent intent = getIntent();
        // merchantId is null if the launcher supplied no such extra; it is passed unchanged to the
        // presenter on submit.
        merchantId = intent.getStringExtra(StringKeys.accessor.getMerchantIdKey());

        // The presenter receives this activity as the target for its onSuccess and onError
        // callbacks.
        complaintPresenter = new MerchantComplaintPresenter(this);

        titleView.setText(getResources().getString(R.string.merchant_complaint_text));
        // The top bar hint is cleared so that only the title shows.
        hintView.setText("");

        backLayout.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.top_layout_back:
                finish();
                break;

            case R.id.merchant_complaint_btn_submit:
                // Both values are trimmed, so input made only of spaces counts as empty.
                telText = telInput.getText().toString().trim();
                contentText = contentInput.getText().toString().trim();

                // The phone must have at least 8 characters after trimming, so "1234567" (7
                // characters) is rejected, and the characters themselves are not checked. Content
                // is checked only after the phone passes, so at most one tip toast appears per
                // click.
                if (StringUtils.isEmpty((CharSequence) telText) || telText.length() < 8) {
                    CustomToast.Companion.make(this, R.string.merchant_complaint_tel_tips, R.drawable.ic_fork).showCenter();
                    return;
                } else if (StringUtils.isEmpty((CharSequence) contentText)) {
                    CustomToast.Companion.make(this, R.string.merchant_complaint_content_tips, R.drawable.ic_fork).showCenter();
                    return;
                }
                // Reached only when both checks pass; the outcome comes back through onSuccess or
                // onError.
                complaintPresenter.submitComplaint(merchantId, telText, contentText);
                break;

            default:
                break;
        }
    }

    @Override
    public void onReady() {

    }

    @Override
    public void onError(String err) {
        // The err text is not shown; every error maps to the same generic network-error toast.
        CustomToast.Companion.make(this, R.string.network_error, R.drawable.ic_attention).showCenter();
    }

    @Override
    public void onComplete() {

    }

    @Override
    public void onSuccess(MerchantBaseEntity baseEntity) {
        // Success depends only on the response code string: "1000" shows the success toast and
        // closes the screen, and anything else falls through to the error toast. getCode must not
        // return null here.
        if (baseEntity.getCode().equals("1000")) {
            CustomToast.Companion.make(this, R.string.merchant_complaint_success, R.drawable.ic_commit).showCenter();
            finish();
            return;
        }
        CustomToast.Companion.make(this, R.string.network_error, R.drawable.ic_attention).showCenter();
    }
}
