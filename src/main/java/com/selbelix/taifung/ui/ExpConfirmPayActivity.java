/*
 * Runs the confirm step of an express payment: it reads the order, user, certificate, pact list
 * and server URL from the launching intent, then shows only the inputs the order's pay type needs.
 * EXPRESS_MIRCRO_PAY asks for a password and, when required, an image code. EXPRESS_NO_MIRCRO_PAY
 * also asks for an SMS code, which the user requests through sendSmsCode and sendSms. Confirming
 * runs the checks in toPay and then gotoPay, and the result opens the success or failure screen.
 * The entities, serverUrl and some Config and HttpEngine values are saved and restored across
 * recreation.
 */
package com.selbelix.taifung.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selbelix.taifung.action.CallbackListener;
import com.selbelix.taifung.api.PayIntent;
import com.selbelix.taifung.base.BaseActivity;
import com.selbelix.taifung.entity.CertEntity;
import com.selbelix.taifung.entity.ImageCodeEntity;
import com.selbelix.taifung.entity.OrderEntity;
import com.selbelix.taifung.entity.PactListBean;
import com.selbelix.taifung.entity.PayResultEntity;
import com.selbelix.taifung.entity.SMSCodeEntity;
import com.selbelix.taifung.entity.UserInfo;
import com.selbelix.taifung.enums.PayType;
import com.selbelix.taifung.net.HttpEngine;
import com.selbelix.taifung.util.BitmapUtil;
import com.selbelix.taifung.util.Config;
import com.selbelix.taifung.util.DisplayUtil;
import com.selbelix.taifung.util.ResUtil;
import com.selbelix.taifung.util.TaifungLog;
import com.selbelix.taifung.view.TitleBuilder;

import java.util.ArrayList;

public class ExpConfirmPayActivity extends BaseActivity {
    /**
     * Input fields whose trimmed text is copied into mUserInfo before each request, so the request
     * sees the latest values.
     */
    private EditText mPasswordEt, mSmsEt, mPhoneEt, mImgcodeEt;
    private TextView mTextPassword;
    private Button mConfirmBtn;
    private TextView mSmsBtn, tvChangePhone;
    private UserInfo mUserInfo;
    private OrderEntity mOrderEntity;
    private CertEntity mCertEntity;
    private PactListBean mPactListBean;
    private ArrayList<PactListBean> pactList;
    /**
     * Row containers; whether mImgcodell is visible decides if checkImgCode requires an image
     * code.
     */
    private LinearLayout mPasswordLl, mPhoneLl, mImgcodell, mSmsLl;
    private String serverUrl;
    private CountDownTimer countDownTimer;
    private View helpView;
    /**
     * Written only by onItemSelectedListener; stays 0 until an item is selected.
     */
    private int mPhoneNoType = 0;
    private ImageView mImgcodeIv;
    private String password;
    /**
     * Static, so it is set by confrimPay before the activity starts and is shared by every
     * instance; it is passed on to the success, failure and online-pay screens.
     */
    private static PayIntent mPayIntent;

    /**
     * Trims the password, stores it on mUserInfo only when non-empty, and otherwise shows a toast
     * and returns false, so toPay stops before any request.
     */
    private boolean checkPassword() {
        boolean isValid = true;
        password = mPasswordEt.getText().toString().trim();
        if (TextUtils.isEmpty(password)) {
            Toast.makeText(this, getString(ResUtil.getResourceId(this, "string", "open_express_input_password_hint")), Toast.LENGTH_LONG).show();
            isValid = false;
        } else {
            mUserInfo.setmPassword(password);
        }
        return isValid;
    }

    /**
     * Entry point: stores payIntent in the static field, then puts the other arguments in as
     * extras under the keys that initData reads back.
     */
    public static void confrimPay(Activity activity, UserInfo mUserInfo, OrderEntity mOrderEntity, CertEntity mCertEntity, ArrayList<PactListBean> pactList, String serverUrl, PayIntent payIntent) {
        mPayIntent = payIntent;
        Intent intent = new Intent(activity, ExpConfirmPayActivity.class);
        intent.putExtra("userInfo", mUserInfo);
        intent.putExtra("order", mOrderEntity);
        intent.putExtra("cert", mCertEntity);
        intent.putExtra("serverUrl", serverUrl);
        intent.putExtra("pactList", pactList);
        activity.startActivity(intent);
    }

    /**
     * Cancelling alone would leave the SMS button disabled with a countdown label, so onFinish is
     * called directly to re-enable it and show the "get again" text at once.
     */
    private void countCancel() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer.onFinish();
        }
    }

    /**
     * Disables the SMS button for 60 seconds and updates its label each second; for example, a
     * tick with 42500 ms left shows 42 because of integer division.
     */
    private void countDown() {
        mSmsBtn.setEnabled(false);
        countDownTimer = new CountDownTimer(60000, 1000) {
            public void onTick(long millisUntilFinished) {
                long mcounts = millisUntilFinished / 1000;
                mSmsBtn.setText(mcounts + getString(ResUtil.getResourceId(ExpConfirmPayActivity.this, "string", "confirm_pay_second")));
            }

            public void onFinish() {
                mSmsBtn.setEnabled(true);
                mSmsBtn.setText(getString(ResUtil.getResourceId(ExpConfirmPayActivity.this, "string", "confirm_pay_get_again")));
            }
        };
        countDownTimer.start();
    }

    /**
     * Requests a new image code for the order's tx_uuid; on success the picture replaces the old
     * one and the row becomes visible, and on failure only the server message is shown.
     */
    private void getImgCode() {
        showLoadingDialog();
        apiAction.getImgCode(ExpConfirmPayActivity.this, mOrderEntity.getTx_uuid(), serverUrl, new CallbackListener<ImageCodeEntity>() {

            @Override
            public void onFailure(String code, String message) {
                hideLoadingDialog();
                showToast(message);
            }

            @Override
            public void onSuccess(ImageCodeEntity entity) {
                hideLoadingDialog();
                setImageCode(entity);
            }
        });
    }

    /**
     * Sends the payment with the current mUserInfo, which holds the password, any SMS code and any
     * image code, plus the pact chosen in loadData.
     */
    private void gotoPay() {
        showLoadingDialog();
        apiAction.taifungPay(ExpConfirmPayActivity.this, mOrderEntity, mUserInfo, mCertEntity, mPactListBean, serverUrl, new CallbackListener<PayResultEntity>() {
            @Override
            public void onFailure(String code, String message) {
                // The dialog is dismissed and the message is shown. The user stays on this screen.
                hideLoadingDialog();
                showToast(message);
            }

            @Override
            public void onSuccess(PayResultEntity entity) {
                hideLoadingDialog();
                // Only status "00" counts as success; the isOpenExpress flag, when it is the
                // string "true", is passed on to the success screen.
                if (TextUtils.equals("00", entity.getTxStatus())) {
                    if (TextUtils.equals("true", entity.getIsOpenExpress())) {
                        gotoSuccessActivity(true);
                    } else {
                        gotoSuccessActivity(false);
                    }
                } else {
                    String errorMsg = entity.getErrorMsg();
                    String continueFlag = entity.getContinueFlag();
                    String imgCodeFlag = entity.getImgCodeFlag();
                    showToast(errorMsg);
                    // Any continueFlag other than "1" ends the attempt on the failure screen. With
                    // "1" the user stays here to retry, and if imgCodeFlag is also "true" a fresh
                    // image code is loaded. For example, continueFlag "1" with imgCodeFlag "true"
                    // gives a toast and a new image, and continueFlag "0" gives a toast and the
                    // failure screen.
                    if (!TextUtils.equals("1", continueFlag)) {
                        FailedPayActivity.failPay(ExpConfirmPayActivity.this, mPayIntent);
                    }
                    if (TextUtils.equals("true", imgCodeFlag) && TextUtils.equals("1", continueFlag)) {
                        getImgCode();
                    }
                }
            }
        });
    }

    private void gotoSuccessActivity(boolean isOpenExpress) {
        SuccessPayActivity.successPay(ExpConfirmPayActivity.this, isOpenExpress, mOrderEntity, mUserInfo, mCertEntity, serverUrl, mPayIntent);
    }

    /**
     * Checks the password before an SMS is requested. The password is stored on mUserInfo, and
     * checkImgCode must also pass when the image row is shown.
     */
    private void sendSmsCode() {
        TaifungLog.d("点击发送验证码mOrderEntity===" + mOrderEntity);
        TaifungLog.d("点击发送验证码mUserInfo===" + mUserInfo);
        TaifungLog.d("点击发送验证码mCertEntity===" + mCertEntity);
        password = mPasswordEt.getText().toString().trim();
        if (TextUtils.isEmpty(password)) {
            showToast(getString(ResUtil.getResourceId(this, "string", "express_password_hint")));
        } else {
            mUserInfo.setmPassword(password);
            if (checkImgCode()) {
                sendSms(mUserInfo);
            }
        }
    }

    /**
     * Decodes the returned bytes and scales them to 150 by 60 dp, converted to pixels. Making the
     * row visible also makes later checkImgCode calls require an entered code.
     */
    private void setImageCode(ImageCodeEntity entity) {
        byte[] bitmapBytes = entity.getBytes();
        Bitmap bitmap = BitmapFactory.decodeByteArray(bitmapBytes, 0,
                bitmapBytes.length);
        mImgcodeIv.setImageBitmap(BitmapUtil.zoomBitmap(bitmap, DisplayUtil.dip2px(ExpConfirmPayActivity.this, 150), DisplayUtil.dip2px(ExpConfirmPayActivity.this, 60)));
        mImgcodell.setVisibility(View.VISIBLE);
    }

    /**
     * After an SMS request for the no-micro pay type, fills the SMS field with any code the server
     * returned and the phone field with the area joined to the view number. Each field is set only
     * when its values are present. The image code is refreshed when the response asks for it.
     */
    private void showImageCode(SMSCodeEntity entity) {
        if (mOrderEntity.getPayType() == PayType.EXPRESS_NO_MIRCRO_PAY.getCode()) {
            if (entity.getMsgCode() != null) {
                mSmsEt.setText(entity.getMsgCode());
            }
            if (entity.getPhoneArea() != null && entity.getViewPhoneNo() != null) {
                mPhoneEt.setText(entity.getPhoneArea() + entity.getViewPhoneNo());
            }
        }
        if (TextUtils.equals("true", entity.getImgCodeFlag())) {
            getImgCode();
        }
    }

    /**
     * Validates by pay type before gotoPay. Micro pay needs the password and any shown image code.
     * No-micro pay needs the password, a non-empty SMS code and any shown image code, checked in
     * that order. The first failed check shows a toast and stops. Other pay types do nothing.
     */
    private void toPay() {
        if (mOrderEntity.getPayType() == PayType.EXPRESS_MIRCRO_PAY.getCode()) {
            if (checkPassword() && checkImgCode()) {
                gotoPay();
            }
        } else if (mOrderEntity.getPayType() == PayType.EXPRESS_NO_MIRCRO_PAY.getCode()) {
            if (checkPassword()) {
                String code = mSmsEt.getText().toString().trim();
                if (TextUtils.isEmpty(code)) {
                    Toast.makeText(this, getString(ResUtil.getResourceId(this, "string", "confirm_pay_input_verification_code")), Toast.LENGTH_LONG).show();
                } else {
                    if (checkImgCode()) {
                        // The SMS code is stored only after every check has passed, just before
                        // the request is sent.
                        mUserInfo.setmVerificationCode(code);
                        gotoPay();
                    }
                }
            }
        }
    }

    /**
     * Returns true without checking when the image row is hidden; when shown, an empty entry fails
     * with a toast and a non-empty one is stored on mUserInfo.
     */
    public boolean checkImgCode() {
        if (mImgcodell.getVisibility() == View.VISIBLE) {
            String imageCode = mImgcodeEt.getText().toString().trim();
            if (TextUtils.isEmpty(imageCode)) {
                Toast.makeText(this, getString(ResUtil.getResourceId(this, "string", "confirm_pay_input_img_code")), Toast.LENGTH_LONG).show();
                return false;
            } else {
                mUserInfo.setmImgCode(imageCode);
            }
        }
        return true;
    }

    @Override
    public void initData() {
        // Keys match those written by confrimPay.
        serverUrl = getIntent().getStringExtra("serverUrl");
        mOrderEntity = (OrderEntity) getIntent().getSerializableExtra("order");
        mCertEntity = (CertEntity) getIntent().getSerializableExtra("cert");
        mUserInfo = (UserInfo) getIntent().getSerializableExtra("userInfo");
        pactList = (ArrayList<PactListBean>) getIntent().getSerializableExtra("pactList");
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResUtil.getResourceId(this, "layout", "activity_exp_confirm_pay"));

        // Restore state when the activity is recreated
        if (savedInstanceState != null) {
            // Keys match those written in onSaveInstanceState; the process-wide Config fields and
            // the HttpEngine order session are restored along with this screen's own fields.
            Config.deviceId = savedInstanceState.getString("deviceId");
            Config.merCustNo = savedInstanceState.getString("merCustNo");
            Config.language = savedInstanceState.getString("language");
            Config.sSecretKey = savedInstanceState.getString("secretKey");
            serverUrl = savedInstanceState.getString("serverUrl");
            mCertEntity = (CertEntity) savedInstanceState.getSerializable("cert");
            mOrderEntity = (OrderEntity) savedInstanceState.getSerializable("order");
            mUserInfo = (UserInfo) savedInstanceState.getSerializable("userInfo");
            pactList = (ArrayList<PactListBean>) savedInstanceState.getSerializable("pactList");
            HttpEngine.getInstance().orderSession = savedInstanceState.getString("orderSession");
        }

        TitleBuilder builder = new TitleBuilder(this);
        builder.setTitleText(ResUtil.getResourceId(this, "string", "confirm_express_password"))
                .setLeftImage(ResUtil.getResourceId(this, "drawable", "selector_btn_left")).setLeftOnClickListener(this);

        mTextPassword = (TextView) this.findViewById(ResUtil.getResourceId(this, "id", "tv_text_password"));
        mPasswordEt = (EditText) this.findViewById(ResUtil.getResourceId(this, "id", "edit_express_password"));
        mPhoneEt = (EditText) this.findViewById(ResUtil.getResourceId(this, "id", "edit_express_phonenum"));
        mSmsEt = (EditText) this.findViewById(ResUtil.getResourceId(this, "id", "edit_exp_sms_code"));
        mImgcodeIv = (ImageView) this.findViewById(ResUtil.getResourceId(this, "id", "iv_exp_imagecode"));
        mImgcodeEt = (EditText) this.findViewById(ResUtil.getResourceId(this, "id", "et_exp_imgcode"));
        mSmsBtn = (TextView) this.findViewById(ResUtil.getResourceId(this, "id", "btn_exp_sms_code"));
        tvChangePhone = (TextView) this.findViewById(ResUtil.getResourceId(this, "id", "tv_confirm_phone_changed"));
        mConfirmBtn = (Button) this.findViewById(ResUtil.getResourceId(this, "id", "btn_express_pay_next"));
        mPasswordLl = (LinearLayout) this.findViewById(ResUtil.getResourceId(this, "id", "ll_express_password"));
        mPhoneLl = (LinearLayout) this.findViewById(ResUtil.getResourceId(this, "id", "ll_express_phonenum"));
        mImgcodell = (LinearLayout) this.findViewById(ResUtil.getResourceId(this, "id", "ll_exp_imgcode"));
        mSmsLl = (LinearLayout) this.findViewById(ResUtil.getResourceId(this, "id", "ll_express_sms"));
        helpView = findViewById(ResUtil.getResourceId(this, "id", "exp_sendcode_help"));

        // mOrderEntity must be set by this point, from the intent or the restored bundle, because
        // the layout is chosen from its pay type.
        TaifungLog.d("支付支付方式" + mOrderEntity.getPayType());
        // Micro pay hides the phone, SMS, help and send-code views, so only the password and
        // possibly the image code remain.
        if (mOrderEntity.getPayType() == PayType.EXPRESS_MIRCRO_PAY.getCode()) {
            mTextPassword.setText(getString(ResUtil.getResourceId(this, "string", "express_password")));
            mPhoneLl.setVisibility(View.GONE);
            mSmsLl.setVisibility(View.GONE);
            helpView.setVisibility(View.GONE);
            mSmsBtn.setVisibility(View.GONE);
        } else if (mOrderEntity.getPayType() == PayType.EXPRESS_NO_MIRCRO_PAY.getCode()) {
            mTextPassword.setText(getString(ResUtil.getResourceId(this, "string", "express_password")));
            mPasswordEt.setHint(getString(ResUtil.getResourceId(this, "string", "express_password_hint")));
        }
        mSmsBtn.setOnClickListener(this);
        mConfirmBtn.setOnClickListener(this);
        mImgcodeIv.setOnClickListener(this);
        tvChangePhone.setOnClickListener(this);

        // Each touch listener returns true, which consumes the touch and opens the keyboard
        // through showKeyboardView. The image code field passes 0 where the others pass 1.
        mPasswordEt.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                showKeyboardView(mPasswordEt, 1);
                return true;
            }
        });

        mPhoneEt.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                showKeyboardView(mPhoneEt, 1);
                return true;
            }
        });
        mSmsEt.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                showKeyboardView(mSmsEt, 1);
                return true;
            }
        });

        mImgcodeEt.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                showKeyboardView(mImgcodeEt, 0);
                return true;
            }
        });
    }

    @Override
    public void loadData() {
        // Picks the pact with pay type "01" whose language equals Config.language. If several
        // match, the last one wins, and if none match mPactListBean stays null for gotoPay.
        if (pactList != null && pactList.size() > 0) {
            for (PactListBean mPactListBean : pactList) {
                if (TextUtils.equals(mPactListBean.getPayType(), "01") && TextUtils.equals(Config.language, mPactListBean.getPactLanguage())) {
                    this.mPactListBean = mPactListBean;
                }
            }
        }
        // The user's image code flag decides whether an image is fetched at once; otherwise the
        // row is hidden, and checkImgCode then passes until a server response shows it.
        if (mUserInfo.isImgCodeFlag()) {
            getImgCode();
        } else {
            mImgcodell.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Each view id is resolved by name through ResUtil and compared with the clicked view; ids
        // that match no branch are ignored.
        if (v.getId() == ResUtil.getResourceId(this, "id", "taifung_titlebar_iv_left")) {
            hideKeyboardView();
            finish();
        } else if (v.getId() == ResUtil.getResourceId(this, "id", "iv_exp_imagecode")) {
            getImgCode();
        } else if (v.getId() == ResUtil.getResourceId(this, "id", "btn_exp_sms_code")) {
            hideKeyboardView();
            sendSmsCode();
        } else if (v.getId() == ResUtil.getResourceId(this, "id", "btn_express_pay_next")) {
            hideKeyboardView();
            toPay();
        } else if (v.getId() == ResUtil.getResourceId(this, "id", "tv_confirm_phone_changed")) {
            hideKeyboardView();
            // The change-phone link opens the online pay screen with the same order, certificate,
            // pacts, URL and static pay intent.
            OnlinePayActivity.onLinePay(this, mOrderEntity, mCertEntity, pactList, serverUrl, mPayIntent);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // These keys mirror the ones read back in initView when the activity is recreated.
        super.onSaveInstanceState(outState);
        outState.putString("deviceId", Config.deviceId);
        outState.putString("merCustNo", Config.merCustNo);
        outState.putString("language", Config.language);
        outState.putString("secretKey", Config.sSecretKey);
        outState.putString("serverUrl", serverUrl);
        outState.putSerializable("cert", mCertEntity);
        outState.putSerializable("order", mOrderEntity);
        outState.putSerializable("userInfo", mUserInfo);
        outState.putSerializable("pactList", pactList);
        outState.putString("orderSession", HttpEngine.getInstance().orderSession);
    }

    @Override
    protected void onDestroy() {
        // Only cancels the timer, unlike countCancel, so no button update runs while the activity
        // is being destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Maps list positions 0, 1 and 2 to the values 853, 852 and 86 in mPhoneNoType; other
     * positions leave the value unchanged, and clearing the selection resets it to 0.
     */
    AdapterView.OnItemSelectedListener onItemSelectedListener = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            switch (position) {
                case 0:
                    mPhoneNoType = 853;
                    break;
                case 1:
                    mPhoneNoType = 852;
                    break;
                case 2:
                    mPhoneNoType = 86;
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
            mPhoneNoType = 0;
        }
    };


    /**
     * The countdown starts as soon as the request is sent, without waiting for the reply. A failed
     * call, or a reply whose status is not "00", cancels it through countCancel so the user can
     * ask again right away.
     */
    public void sendSms(UserInfo info) {
        showLoadingDialog();
        apiAction.getVerificationCode(ExpConfirmPayActivity.this, mOrderEntity, info, mCertEntity, serverUrl, new CallbackListener<SMSCodeEntity>() {

            @Override
            public void onFailure(String code, String message) {
                hideLoadingDialog();
                countCancel();
                showToast(message);
            }

            @Override
            public void onSuccess(SMSCodeEntity entity) {
                hideLoadingDialog();
                if ("00".equals(entity.getTxStatus())) {
                    showToast(ResUtil.getResourceId(ExpConfirmPayActivity.this, "string", "confirm_sms_sent_success"));
                    // On success the phone number from the reply, area followed by view number, is
                    // stored on mUserInfo for later requests.
                    mUserInfo.setmPhoneNo(entity.getPhoneArea() + entity.getViewPhoneNo());
                } else {
                    showToast(entity.getErrorMsg());
                    countCancel();
                }
                // Runs after both success and error replies, so the prefill and any image code
                // request happen in either case.
                showImageCode(entity);
            }
        });
        countDown();
    }
}
