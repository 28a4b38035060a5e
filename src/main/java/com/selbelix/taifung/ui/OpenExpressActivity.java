/*
 * Lets the user enable quick payment for a card: it fetches the card and agreement data, asks for
 * an SMS code and a password typed twice, and submits them. initExpressInfo runs from loadData and
 * from the retry button. It fills in the card number and stores, in mPactNo, the agreement number
 * for the current Config.language. confirm later sends that number along with the uuid,
 * certificate and server URL taken from the intent. getVerificationCode, countDown and countCancel
 * share countDownTimer and the enabled state of the resend button, and a failed info load swaps
 * the form for an error panel with a retry button.
 */
package com.selbelix.taifung.ui;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.selbelix.taifung.action.CallbackListener;
import com.selbelix.taifung.base.BaseActivity;
import com.selbelix.taifung.entity.CertEntity;
import com.selbelix.taifung.entity.OpenExpressEntity;
import com.selbelix.taifung.entity.OpenExpressInfoEntity;
import com.selbelix.taifung.entity.PactListBean;
import com.selbelix.taifung.entity.SMSCodeEntity;
import com.selbelix.taifung.net.HttpEngine;
import com.selbelix.taifung.util.Config;
import com.selbelix.taifung.util.ResUtil;
import com.selbelix.taifung.util.TaifungLog;
import com.selbelix.taifung.view.TitleBuilder;

import java.util.List;

/**
 *
 * 開通快捷.
 */
public class OpenExpressActivity extends BaseActivity {

    private Button mBtnTry;
    private LinearLayout mLlError;
    private ImageView mImgError;
    private ScrollView mSvOpenExpress;

    private TextView mTextCardNo;
    private EditText mEditVerificationCode;
    private EditText mEditPassword;
    private EditText mEditPasswordConfirm;
    private Button mBtnConfirm;
    private TextView mBtnGetAgain;
    /**
     * Certificate from the "cert" extra, passed unchanged to both the SMS request and the open
     * request.
     */
    private CertEntity mCertEntity;
    private String mUuid;
    private String serverUrl;
    /**
     * Agreement number chosen in initExpressInfo; stays null until a pact matching Config.language
     * has been loaded.
     */
    private String mPactNo;
    /**
     * Only the latest timer is held here; countCancel and onDestroy act on this one.
     */
    private CountDownTimer countDownTimer;

    @Override
    public void initData() {
        // These extras use the same keys that onSaveInstanceState writes, so a recreated activity
        // reads the same values from either source.
        mCertEntity = (CertEntity) getIntent().getSerializableExtra("cert");
        mUuid = getIntent().getStringExtra("uuid");
        serverUrl = getIntent().getStringExtra("serverUrl");
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResUtil.getResourceId(this, "layout", "activity_open_express"));
        // Process-wide values in Config and the HttpEngine order session are read back from the
        // Bundle, because after the process is recreated those statics would otherwise hold their
        // defaults; each key matches one written in onSaveInstanceState.
        if (savedInstanceState != null) {
            Config.deviceId = savedInstanceState.getString("deviceId");
            Config.merCustNo = savedInstanceState.getString("merCustNo");
            Config.language = savedInstanceState.getString("language");
            Config.sSecretKey = savedInstanceState.getString("secretKey");
            serverUrl = savedInstanceState.getString("serverUrl");
            mCertEntity = (CertEntity)savedInstanceState.getSerializable("cert");
            mUuid = savedInstanceState.getString("uuid");
            HttpEngine.getInstance().orderSession = savedInstanceState.getString("orderSession");
        }

        TitleBuilder titleBuilder = new TitleBuilder(OpenExpressActivity.this);
        titleBuilder
                .setTitleText(
                        ResUtil.getResourceId(OpenExpressActivity.this, "string", "open_express_title"))
                .setLeftImage(ResUtil.getResourceId(OpenExpressActivity.this, "drawable", "selector_btn_left"))
                .setLeftOnClickListener(this);


        mBtnTry = (Button) findViewById(ResUtil.getResourceId(this, "id", "btn_open_express_error"));
        // The cast requires the layout to give this button a GradientDrawable background, which is
        // then tinted with Config.defaultColor, as is the error image below.
        GradientDrawable drawable = (GradientDrawable) mBtnTry
                .getBackground();
        drawable.setColor(Config.defaultColor);

        mImgError = (ImageView) findViewById(ResUtil.getResourceId(this, "id", "img_open_express_error"));
        mImgError.setBackgroundColor(Config.defaultColor);
        mLlError = (LinearLayout) findViewById(ResUtil.getResourceId(this, "id", "ll_open_express_error"));
        mSvOpenExpress = (ScrollView) findViewById(ResUtil.getResourceId(this, "id", "sv_open_express"));

        mTextCardNo = (TextView) findViewById(ResUtil.getResourceId(this, "id", "text_open_express_card_no"));

        mEditVerificationCode = (EditText) findViewById(
                ResUtil.getResourceId(this, "id", "edit_open_express_verification_code"));
        // Returning true consumes every touch, so the EditText's own handling, including focus and
        // the system keyboard, does not run and showKeyboardView is the only input path; the code
        // field passes 1, the two password fields pass 0.
        mEditVerificationCode.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                showKeyboardView(mEditVerificationCode, 1);
                return true;
            }
        });

        mEditPassword = (EditText) findViewById(ResUtil.getResourceId(this, "id", "edit_open_express_password"));
        mEditPassword.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                showKeyboardView(mEditPassword, 0);
                return true;
            }

        });

        mEditPasswordConfirm = (EditText) findViewById(
                ResUtil.getResourceId(this, "id", "edit_open_express_confirm_password"));
        mEditPasswordConfirm.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                showKeyboardView(mEditPasswordConfirm, 0);
                return true;
            }

        });

        mBtnConfirm = (Button) findViewById(ResUtil.getResourceId(this, "id", "btn_open_express_confirm"));
        mBtnGetAgain = (TextView) findViewById(ResUtil.getResourceId(this, "id", "btn_open_express_get_again"));

        mBtnGetAgain.setOnClickListener(this);

        mBtnTry.setOnClickListener(this);
        mBtnConfirm.setOnClickListener(this);
    }

    @Override
    public void loadData() {
        initExpressInfo();
    }

    @Override
    public void onClick(View v) {
        // View ids are looked up by name through ResUtil on each click, so every branch compares
        // against an id resolved at runtime.
        if (v.getId() == ResUtil.getResourceId(this, "id", "btn_open_express_error")) {
            initExpressInfo();
        } else if (v.getId() == ResUtil.getResourceId(this, "id", "btn_open_express_confirm")) {
            confirm();
        } else if (v.getId() == ResUtil.getResourceId(this, "id", "btn_open_express_get_again")) {
            getVerificationCode();
        } else if (v.getId() == ResUtil.getResourceId(this, "id", "taifung_titlebar_iv_left")) {
            finish();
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
        outState.putSerializable("cert", mCertEntity);
        // uuid is stored with putSerializable but read back with getString; a String is
        // Serializable, so the same value comes back.
        outState.putSerializable("uuid", mUuid);
        outState.putString("orderSession", HttpEngine.getInstance().orderSession);
    }

    private void initExpressInfo() {
        // The loading dialog is hidden in both callbacks, so whichever reply arrives closes it.
        showLoadingDialog();
        apiAction.initExpressInfo(this, mUuid, serverUrl, new CallbackListener<OpenExpressInfoEntity>() {

            @Override
            public void onSuccess(OpenExpressInfoEntity result) {
                hideLoadingDialog();
                mLlError.setVisibility(View.GONE);
                mSvOpenExpress.setVisibility(View.VISIBLE);

                String cardNo = result.getCardNo();
                List<PactListBean> pactList = result.getPactList();
                // Every pact is scanned with no break, so if several share the current language
                // the last one wins; if none matches, mPactNo keeps its earlier value, which is
                // null on the first load.
                for (PactListBean pact : pactList) {
                    if (TextUtils.equals(pact.getPactLanguage(), Config.language)) {
                        mPactNo = pact.getPactNo();
                        TaifungLog.d("openPactNo=" + mPactNo);
                    }
                }
                mTextCardNo.setText(cardNo);
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                hideLoadingDialog();
                mLlError.setVisibility(View.VISIBLE);
                mSvOpenExpress.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Checks run in a fixed order and only the first failure is toasted: with password "1234",
     * confirmation "1243" and an empty code, the user sees the mismatch message, not the
     * missing-code one. Returns true only when all four checks pass.
     */
    private boolean checkInput(String verificationCode, String password, String passwordConfirm) {
        boolean flag = false;

        if (TextUtils.isEmpty(password)) {
            showToast(ResUtil.getResourceId(this, "string", "open_express_input_password_hint"));
        } else if (TextUtils.isEmpty(passwordConfirm)) {
            showToast(ResUtil.getResourceId(this, "string", "open_express_input_password_confirm_hint"));
        } else if (!TextUtils.equals(password, passwordConfirm)) {
            showToast(ResUtil.getResourceId(this, "string", "open_express_password_different"));
        } else if (TextUtils.isEmpty(verificationCode)) {
            showToast(ResUtil.getResourceId(this, "string", "confirm_pay_input_verification_code"));
        } else {
            flag = true;
        }

        return flag;
    }

    private void confirm() {
        hideKeyboardView();

        String verificationCode = mEditVerificationCode.getText().toString();
        String password = mEditPassword.getText().toString();
        String passwordConfirm = mEditPasswordConfirm.getText().toString();

        if (checkInput(verificationCode, password, passwordConfirm)) {
            showLoadingDialog();
            // mPactNo is whatever initExpressInfo stored, which may be null if no pact matched the
            // language.
            apiAction.openExpress(this, mUuid, password, verificationCode, mPactNo, mCertEntity, serverUrl,
                    new CallbackListener<OpenExpressEntity>() {

                        @Override
                        public void onSuccess(OpenExpressEntity result) {
                            hideLoadingDialog();
                            showToast(ResUtil.getResourceId(OpenExpressActivity.this, "string", "open_express_success"));
                            // The activity closes only on success; on failure the form keeps its
                            // input so the user can correct it and send again.
                            finish();
                        }

                        @Override
                        public void onFailure(String errorCode, String errorMsg) {
                            hideLoadingDialog();
                            showToast(errorMsg);
                        }
                    });
        }
    }

    /**
     * The button is disabled before the request, and the countdown starts as soon as the request
     * is issued rather than on its reply. A failed reply calls countCancel, which re-enables the
     * button straight away.
     */
    private void getVerificationCode() {
        mBtnGetAgain.setEnabled(false);
        showLoadingDialog();
        apiAction.SMSOpenExpress(this, mUuid, mCertEntity, serverUrl,
                new CallbackListener<SMSCodeEntity>() {

                    @Override
                    public void onSuccess(SMSCodeEntity result) {
                        hideLoadingDialog();
                        // When the reply carries a code it is prefilled into the field; if it is
                        // null the field is left as it was.
                        if (result.getMsgCode() != null) {
                            mEditVerificationCode.setText(result.getMsgCode());
                        }
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMsg) {
                        hideLoadingDialog();
                        countCancel();
                        showToast(errorMsg);
                    }
                });
        countDown();
    }

    private void countDown() {
        // Runs for 60 000 ms with a 1 000 ms tick; the label shows whole seconds left, truncated,
        // so 42 500 ms remaining shows 42 followed by the seconds suffix.
        countDownTimer = new CountDownTimer(1000 * 60, 1000) {
            public void onTick(long millisUntilFinished) {
                long num = millisUntilFinished / 1000;
                mBtnGetAgain.setText(num + getString(ResUtil.getResourceId(OpenExpressActivity.this, "string", "confirm_pay_second")));
            }

            @Override
            public void onFinish() {
                // Re-enables the button that getVerificationCode disabled and restores its label.
                mBtnGetAgain.setEnabled(true);
                mBtnGetAgain.setText(getString(ResUtil.getResourceId(OpenExpressActivity.this, "string", "confirm_pay_get_again")));
            }
        };
        countDownTimer.start();
    }

    private void countCancel() {
        if (null != countDownTimer) {
            // cancel alone does not run onFinish, so it is called by hand to re-enable the resend
            // button and reset its text at once.
            countDownTimer.cancel();
            countDownTimer.onFinish();
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the ticks so the timer does not go on updating the button after the activity is
        // gone; onFinish is not called here.
        if (null != countDownTimer) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }


}
