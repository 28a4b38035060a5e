/*
 * Collects the payment password, phone number, SMS code and, when the server asks for one, an
 * image captcha, then submits an online payment for the order passed in. confrimPay parks the
 * PayIntent in a static field and starts the activity with the order, cert, user info, contract
 * bean and server URL as extras. initData and initView load that state, and loadData decides
 * whether a captcha is needed. onClick routes taps to sendSmsCode, toPay or a captcha refresh.
 * Server replies then open the success screen, open the failure screen, or keep the user here with
 * a fresh captcha. onSaveInstanceState and initView carry the same state, plus Config globals and
 * the HttpEngine order session, across recreation.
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
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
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
import com.selbelix.taifung.net.HttpEngine;
import com.selbelix.taifung.util.BitmapUtil;
import com.selbelix.taifung.util.Config;
import com.selbelix.taifung.util.DisplayUtil;
import com.selbelix.taifung.util.ResUtil;
import com.selbelix.taifung.util.TaifungLog;
import com.selbelix.taifung.view.TitleBuilder;

/**
 * 在线支付 手动验证界面
 */

public class OnLineConfirmPayActivity extends BaseActivity {
    /**
     * Static because confrimPay does not put the PayIntent into the Intent extras, and
     * onSaveInstanceState does not save it either, so it holds whatever the most recent confrimPay
     * call set; it is handed on to the success and failure screens.
     */
    private static PayIntent mPayIntent;

    /**
     * Drives the 60-second lockout on the SMS button; a new one is created by countDown on each
     * sendSms and stopped by countCancel or onDestroy.
     */
    private CountDownTimer countDownTimer;
    /**
     * order info
     */
    private OrderEntity mOrderEntity;
    // 服务器地址
    private String serverUrl;
    private CertEntity mCertEntity;
    // 用户信息
    private UserInfo mUserInfo;

    private PactListBean mPactListBean;

    /**
     * Last trimmed password read from the field; checkPassword and sendSmsCode also copy it into
     * mUserInfo.
     */
    private String password;
    /**
     * 支付密码
     */
    private EditText mPasswordEt;
    /**
     * 支付密码布局
     */
    private LinearLayout mPasswordLl;
    /**
     * 手机号
     */
    private EditText mPhoneEt;
    /**
     * 手机号布局
     */
    private LinearLayout mPhoneLl;
    /**
     * 短信验证码
     */
    private EditText mSmsEt;
    /**
     * 短信验证码布局
     */
    private LinearLayout mSmsLl;
    /**
     * 图片验证码
     */
    private EditText mImgcodeEt;
    /**
     * 图片验证码 布局
     */
    private LinearLayout mImgcodell;
    /**
     * 图片验证码图片
     */
    private ImageView mImgcodeIv;
    /**
     * 发送验证码按键
     */
    private TextView mSmsBtn;
    /**
     * 确认支付
     */
    private Button mConfirmBtn;

    /**
     * 国家区号 选择0：中国澳门 1：中国香港 2：中国大陆
     */
    private Spinner mAreaSpinner;

    /**
     * 电话区号，根据所选地区设置
     */
    private int mPhoneNoType = 0;

    /**
     * Turns the spinner position into the dialing prefix that sendSmsCode and toPay put in front
     * of the phone number; any position above 2 keeps the previous prefix.
     */
    AdapterView.OnItemSelectedListener onItemSelectedListener = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // For example position 1 gives 852, so a typed "91234567" is stored as "85291234567",
            // because the int is concatenated with the string.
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
            // With nothing selected the prefix becomes 0, so the stored number would begin with
            // "0".
            mPhoneNoType = 0;
        }
    };

    /**
     * Returns false and shows a toast when the trimmed password is empty; otherwise it stores the
     * password in mUserInfo as a side effect, which gotoPay later relies on.
     */
    private boolean checkPassword() {
        boolean flag = true;
        password = mPasswordEt.getText().toString().trim();
        if (TextUtils.isEmpty(password)) {
            Toast.makeText(this, getString(ResUtil.getResourceId(this, "string", "open_express_input_password_hint")),
                    Toast.LENGTH_LONG).show();
            flag = false;
        } else {
            mUserInfo.setmPassword(password);
        }

        return flag;
    }

    /**
     * 跳转到 在线支付 手动验证界面
     *
     * @param activity
     * @param orderEntity
     * @param certEntity
     */
    public static void confrimPay(Activity activity, UserInfo info, OrderEntity orderEntity, CertEntity certEntity,
                                  PactListBean bean, String url, PayIntent payIntent) {
        // Set before starting the activity so the new instance can read it later; the other values
        // travel as extras under the keys that initData reads back.
        mPayIntent = payIntent;
        Intent intent = new Intent(activity, OnLineConfirmPayActivity.class);
        intent.putExtra("userInfo", info);
        intent.putExtra("order", orderEntity);
        intent.putExtra("cert", certEntity);
        intent.putExtra("serverUrl", url);
        intent.putExtra("pactListBean", bean);
        activity.startActivity(intent);
    }

    /**
     * cancel stops further ticks, and the direct onFinish call re-enables the SMS button and shows
     * the "get again" text at once instead of after the full minute; both SMS failure paths use
     * this.
     */
    private void countCancel() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer.onFinish();
        }
    }

    /**
     * 发送验证码后 控件显示状态
     */
    private void countDown() {
        // The button stays disabled until onFinish runs; with 60000 ms and 1000 ms ticks, integer
        // division drops the fraction, e.g. 59400 ms left shows as 59.
        mSmsBtn.setEnabled(false);
        countDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                long time = millisUntilFinished / 1000;
                mSmsBtn.setText(time
                        + getString(ResUtil.getResourceId(OnLineConfirmPayActivity.this, "string", "confirm_pay_second")));
            }

            @Override
            public void onFinish() {
                mSmsBtn.setEnabled(true);
                mSmsBtn.setText(getString(ResUtil.getResourceId(OnLineConfirmPayActivity.this, "string",
                        "confirm_pay_get_again")));
            }
        };
        countDownTimer.start();
    }

    /**
     * Fetches a captcha image bound to the order's tx_uuid; on success setImageCode shows it, on
     * failure only the message is shown. It is called at load, on an image tap, and whenever a
     * server reply sets the captcha flag.
     */
    private void getImgCode() {
        showLoadingDialog();
        apiAction.getImgCode(this, mOrderEntity.getTx_uuid(), serverUrl, new CallbackListener<ImageCodeEntity>() {

            @Override
            public void onSuccess(ImageCodeEntity body) {
                hideLoadingDialog();
                setImageCode(body);
            }

            @Override
            public void onFailure(String code, String msg) {
                hideLoadingDialog();
                showToast(msg);
            }
        });

    }

    /**
     * Expects mUserInfo to be filled by toPay with the password, the prefixed phone, the SMS code
     * and, if shown, the captcha text.
     */
    private void gotoPay() {
        showLoadingDialog();
        apiAction.taifungPay(this, mOrderEntity, mUserInfo, mCertEntity, mPactListBean, serverUrl,
                new CallbackListener<PayResultEntity>() {

                    @Override
                    public void onSuccess(PayResultEntity body) {
                        hideLoadingDialog();
                        // "00" is the only success status; the isOpenExpress string "true" selects
                        // which success variant to open.
                        if (TextUtils.equals("00", body.getTxStatus())) {
                            if (TextUtils.equals("true", body.getIsOpenExpress())) {
                                gotoSuccessActivity(true);
                            } else {
                                gotoSuccessActivity(false);
                            }
                        } else {
                            String errorMsg = body.getErrorMsg();
                            String continueFlag = body.getContinueFlag();
                            String imgCodeFlag = body.getImgCodeFlag();
                            showToast(errorMsg);
                            // A continueFlag of "1" keeps the user on this screen to retry; any
                            // other value opens the failure screen. The captcha is refreshed only
                            // when retry is allowed and imgCodeFlag is "true".
                            if (!TextUtils.equals("1", continueFlag)) {
                                // 支付失败
                                FailedPayActivity.failPay(OnLineConfirmPayActivity.this, mPayIntent);
                            }
                            if (TextUtils.equals("true", imgCodeFlag) && TextUtils.equals("1", continueFlag)) {
                                getImgCode();
                            }
                        }
                    }

                    @Override
                    public void onFailure(String code, String msg) {
                        hideLoadingDialog();
                        showToast(msg);
                    }
                });
    }

    /**
     * Forwards the static mPayIntent along with the order data so the success screen can report
     * back.
     */
    private void gotoSuccessActivity(boolean isOpenExpress) {
        SuccessPayActivity.successPay(this, isOpenExpress, mOrderEntity, mUserInfo, mCertEntity, serverUrl, mPayIntent);
    }

    /**
     * Validates in order password, phone, then captcha if its row is visible; the first failing
     * check shows a toast and stops without a request.
     */
    private void sendSmsCode() {
        TaifungLog.d("点击发送验证码mOrderEntity===" + mOrderEntity);
        TaifungLog.d("点击发送验证码mUserInfo===" + mUserInfo);
        TaifungLog.d("点击发送验证码mCertEntity===" + mCertEntity);

        password = mPasswordEt.getText().toString().trim();
        String phoneNo = mPhoneEt.getText().toString().trim();

        if (TextUtils.isEmpty(password)) {
            showToast(getString(ResUtil.getResourceId(this, "string", "online_account_password_hint")));
            return;
        } else {
            mUserInfo.setmPassword(password);
        }

        if (TextUtils.isEmpty(phoneNo)) {
            showToast(getString(ResUtil.getResourceId(this, "string", "miro_phone_no_hint")));
            return;
        }

        if (checkImgCode()) {
            // The prefix is stored only after every check passes, e.g. 853 and "61234567" become
            // "85361234567".
            mUserInfo.setmPhoneNo(mPhoneNoType + phoneNo);
            sendSms(mUserInfo);
        }
    }

    /**
     * Decodes the server's bytes, scales the bitmap to 150 by 60 dp, and reveals the captcha row;
     * from then on checkImgCode requires captcha input.
     */
    private void setImageCode(ImageCodeEntity body) {
        byte[] bytesArray = body.getBytes();
        Bitmap bmp = BitmapFactory.decodeByteArray(bytesArray, 0, bytesArray.length);
        mImgcodeIv.setImageBitmap(BitmapUtil.zoomBitmap(bmp, DisplayUtil.dip2px(this, 150),
                DisplayUtil.dip2px(this, 60)));
        mImgcodell.setVisibility(View.VISIBLE);
    }

    /**
     * Runs after both successful and failed SMS replies; a code returned by the server prefills
     * the SMS field, and a "true" flag triggers a new captcha.
     */
    private void showImageCode(SMSCodeEntity bean) {
        if (bean.getMsgCode() != null) {
            mSmsEt.setText(bean.getMsgCode());
        }
        String imgCodeFlag = bean.getImgCodeFlag();
        if (TextUtils.equals("true", imgCodeFlag)) {
            getImgCode();
        }
    }


    /**
     * Checks password, phone, SMS code and captcha in that order. The prefixed phone is written to
     * mUserInfo before the SMS check, so it is updated even when a later check stops the payment.
     */
    private void toPay() {
        if (checkPassword()) {
            String phoneNo = mPhoneEt.getText().toString().trim();
            if (TextUtils.isEmpty(phoneNo)) {
                showToast(getString(ResUtil.getResourceId(this, "string", "miro_phone_no_hint")));
                return;
            } else {
                mUserInfo.setmPhoneNo(mPhoneNoType + phoneNo);
                String smsCode = mSmsEt.getText().toString().trim();
                if (TextUtils.isEmpty(smsCode)) {
                    Toast.makeText(this,
                            getString(ResUtil.getResourceId(this, "string", "confirm_pay_input_verification_code")),
                            Toast.LENGTH_LONG).show();
                    return;
                }
                if (checkImgCode()) {
                    mUserInfo.setmVerificationCode(smsCode);
                    gotoPay();
                }
            }
        }
    }

    /**
     * Enforced only while the captcha row is visible; when hidden it returns true and leaves the
     * stored captcha in mUserInfo untouched.
     */
    public boolean checkImgCode() {
        boolean flag = true;
        if (mImgcodell.getVisibility() == View.VISIBLE) {
            String imgCode = mImgcodeEt.getText().toString().trim();
            if (TextUtils.isEmpty(imgCode)) {
                Toast.makeText(this, getString(ResUtil.getResourceId(this, "string", "confirm_pay_input_img_code")),
                        Toast.LENGTH_LONG).show();
                flag = false;
            } else {
                mUserInfo.setmImgCode(imgCode);
            }
        }
        return flag;
    }

    @Override
    public void initData() {
        // Reads the extras under the same keys confrimPay wrote them with.
        serverUrl = getIntent().getStringExtra("serverUrl");
        mOrderEntity = (OrderEntity) getIntent().getSerializableExtra("order");
        mCertEntity = (CertEntity) getIntent().getSerializableExtra("cert");
        mUserInfo = (UserInfo) getIntent().getSerializableExtra("userInfo");
        mPactListBean = (PactListBean) getIntent().getSerializableExtra("pactListBean");
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResUtil.getResourceId(this, "layout", "activity_online_confirm_pay"));
        // On recreation, restores the values that onSaveInstanceState stored, including the Config
        // globals and the HttpEngine order session, so later requests reuse the same device,
        // merchant, language, key and session values.
        if (savedInstanceState != null) {
            Config.deviceId = savedInstanceState.getString("deviceId");
            Config.merCustNo = savedInstanceState.getString("merCustNo");
            Config.language = savedInstanceState.getString("language");
            Config.sSecretKey = savedInstanceState.getString("secretKey");
            serverUrl = savedInstanceState.getString("serverUrl");
            mCertEntity = (CertEntity) savedInstanceState.getSerializable("cert");
            mOrderEntity = (OrderEntity) savedInstanceState.getSerializable("order");
            mUserInfo = (UserInfo) savedInstanceState.getSerializable("userInfo");
            mPactListBean = (PactListBean) savedInstanceState.getSerializable("pactListBean");
            HttpEngine.getInstance().orderSession = savedInstanceState.getString("orderSession");
        }
        new TitleBuilder(this)
                .setTitleText(
                        ResUtil.getResourceId(this, "string", "online_payment_verification"))
                .setLeftImage(ResUtil.getResourceId(this, "drawable", "selector_btn_left"))
                .setLeftOnClickListener(this);
        mPasswordEt = (EditText) findViewById(ResUtil.getResourceId(this, "id", "edit_online_password"));
        mPhoneEt = (EditText) findViewById(ResUtil.getResourceId(this, "id", "edit_online_phonenum"));
        mSmsEt = (EditText) findViewById(ResUtil.getResourceId(this, "id", "edit_online_sms_code"));
        mImgcodeIv = (ImageView) findViewById(ResUtil.getResourceId(this, "id", "iv_online_imgcode"));
        mImgcodeEt = (EditText) findViewById(ResUtil.getResourceId(this, "id", "edit_online_image_code"));
        mSmsBtn = (TextView) findViewById(ResUtil.getResourceId(this, "id", "btn_online_sms_code"));
        mConfirmBtn = (Button) findViewById(ResUtil.getResourceId(this, "id", "btn_online_pay_next"));

        mAreaSpinner = (Spinner) findViewById(ResUtil.getResourceId(this, "id", "spinner_online_phonearea"));
        // Entries come from the "card_no_type" array, and their order must match the 853, 852, 86
        // mapping in onItemSelected. Setting 853 directly keeps the prefix in step with position 0
        // before the listener is attached.
        ArrayAdapter<CharSequence> arrayAdapter = ArrayAdapter.createFromResource(this, ResUtil.getResourceId(this,
                        "array", "card_no_type"),
                android.R.layout.simple_spinner_item);
        mAreaSpinner.setAdapter(arrayAdapter);
        mAreaSpinner.setSelection(0);
        mPhoneNoType = 853;
        mAreaSpinner.setOnItemSelectedListener(onItemSelectedListener);

        mPasswordLl = (LinearLayout) findViewById(ResUtil.getResourceId(this, "id", "ll_express_password"));
        mPhoneLl = (LinearLayout) findViewById(ResUtil.getResourceId(this, "id", "ll_online_phonenum"));
        mImgcodell = (LinearLayout) findViewById(ResUtil.getResourceId(this, "id", "ll_online_imgcode"));
        mSmsLl = (LinearLayout) findViewById(ResUtil.getResourceId(this, "id", "ll_online_sms"));

        TaifungLog.d("支付支付方式" + mOrderEntity.getPayType());
        mSmsBtn.setOnClickListener(this);
        mConfirmBtn.setOnClickListener(this);
        mImgcodeIv.setOnClickListener(this);
        // Each touch listener consumes the event by returning true and opens the keyboard from
        // showKeyboardView instead of the system input; the captcha field passes 0, the others
        // pass 1.
        mPasswordEt.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                showKeyboardView(mPasswordEt, 1);
                return true;
            }
        });

        mPhoneEt.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                showKeyboardView(mPhoneEt, 1);
                return true;
            }
        });

        mSmsEt.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                showKeyboardView(mSmsEt, 1);
                return true;
            }
        });

        mImgcodeEt.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                showKeyboardView(mImgcodeEt, 0);
                return true;
            }
        });

    }

    @Override
    public void loadData() {
        // The captcha row is shown only when the user info asks for it; hiding it otherwise makes
        // checkImgCode skip the captcha.
        if (mUserInfo.isImgCodeFlag()) {
            getImgCode();
        } else {
            mImgcodell.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // View ids are resolved by name at runtime through ResUtil, so each branch compares
        // against a looked-up id rather than a constant.
        if (v.getId() == ResUtil.getResourceId(this, "id", "taifung_titlebar_iv_left")) {
            hideKeyboardView();
            finish();
        } else if (v.getId() == ResUtil.getResourceId(this, "id", "iv_online_imgcode")) {
            getImgCode();
        } else if (v.getId() == ResUtil.getResourceId(this, "id", "btn_online_sms_code")) {
            hideKeyboardView();
            sendSmsCode();
        } else if (v.getId() == ResUtil.getResourceId(this, "id", "btn_online_pay_next")) {
            hideKeyboardView();
            toPay();
        }
    }

    // 保存actvity的状态
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Writes the same keys that initView reads back when savedInstanceState is non-null.
        super.onSaveInstanceState(outState);
        outState.putString("deviceId", Config.deviceId);
        outState.putString("merCustNo", Config.merCustNo);
        outState.putString("language", Config.language);
        outState.putString("secretKey", Config.sSecretKey);
        outState.putString("serverUrl", serverUrl);

        outState.putSerializable("cert", mCertEntity);
        outState.putSerializable("order", mOrderEntity);
        outState.putSerializable("userInfo", mUserInfo);
        outState.putSerializable("pactListBean", mPactListBean);
        outState.putString("orderSession", HttpEngine.getInstance().orderSession);
    }

    @Override
    protected void onDestroy() {
        // Stops the timer so its callbacks do not update the SMS button after the activity is
        // destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Starts the countdown as soon as the request is issued, so the button is locked while
     * waiting. A failure, or a status other than "00", calls countCancel and unlocks it at once.
     */
    public void sendSms(UserInfo info) {
        showLoadingDialog();
        apiAction.getVerificationCode(this, mOrderEntity, info, mCertEntity, serverUrl,
                new CallbackListener<SMSCodeEntity>() {

                    @Override
                    public void onSuccess(SMSCodeEntity body) {
                        hideLoadingDialog();
                        if ("00".equals(body.getTxStatus())) {
                            showToast(ResUtil.getResourceId(OnLineConfirmPayActivity.this, "string",
                                    "confirm_sms_sent_success"));
                        } else {
                            showToast(body.getErrorMsg());
                            countCancel();
                        }
                        showImageCode(body);
                    }

                    @Override
                    public void onFailure(String code, String msg) {
                        hideLoadingDialog();
                        countCancel();
                        showToast(msg);
                    }
                });
        countDown();
    }

}
