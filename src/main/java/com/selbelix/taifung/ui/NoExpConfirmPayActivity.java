/*
 * Runs the SMS-verification step that confirms a payment. The caller launches it through
 * confrimPay with the user, order, certificate, agreement list, server URL and a result callback.
 * The screen collects a prefixed phone number, an SMS code and, when required, an image code.
 * Sending the code starts a 60-second button countdown while apiAction requests it, and confirming
 * validates the inputs, copies them into the shared UserInfo and calls taifungPay. The pay result
 * opens SuccessPayActivity or FailedPayActivity, each handed the static callback, and the entities
 * plus several Config values go into the saved state and are read back in initView.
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
import com.selbelix.taifung.enums.PayType;
import com.selbelix.taifung.net.HttpEngine;
import com.selbelix.taifung.util.BitmapUtil;
import com.selbelix.taifung.util.Config;
import com.selbelix.taifung.util.DisplayUtil;
import com.selbelix.taifung.util.ResUtil;
import com.selbelix.taifung.util.TaifungLog;
import com.selbelix.taifung.view.TitleBuilder;

import java.util.ArrayList;

public class NoExpConfirmPayActivity extends BaseActivity {
    private EditText mPhoneEt, mSmsEt, mImgcodeEt;
    private TextView mSmsBtn;
    private OrderEntity mOrderEntity;
    private CertEntity mCertEntity;
    private UserInfo mUserInfo;
    private String serverUrl;
    /**
     * Static, so it is shared by every instance and is not part of the saved state; each
     * confrimPay call replaces it.
     */
    private static PayIntent mPayIntent;
    private CountDownTimer countDownTimer;
    private Spinner mAreaSpinner;
    private ImageView mImgcodeIv;
    private Button mConfirmBtn;
    private LinearLayout mImgcodell;
    /**
     * Numeric phone prefix that is joined in front of the typed number, for example 852 and
     * "61234567" give "85261234567"; 0 when the spinner reports nothing selected.
     */
    private int mPhoneNoType = 0;
    /**
     * Agreement chosen in loadData and passed to taifungPay; it stays null if no entry matches.
     */
    private PactListBean mPactListBean;
    private ArrayList<PactListBean> pactList;

    /**
     * The extra keys used here must match the ones read in initData.
     */
    public static void confrimPay(Activity activity, UserInfo userInfo, OrderEntity order,
                                  CertEntity cert, ArrayList<PactListBean> pactList, String serverUrl, PayIntent callBack) {
        // The callback does not go through the Intent; it is stored before startActivity so the
        // new screen can reach it.
        mPayIntent = callBack;
        Intent intent = new Intent(activity, NoExpConfirmPayActivity.class);
        intent.putExtra("userInfo", userInfo);
        intent.putExtra("order", order);
        intent.putExtra("cert", cert);
        intent.putExtra("serverUrl", serverUrl);
        intent.putExtra("pactList", pactList);
        activity.startActivity(intent);
    }

    /**
     * Reads mOrderEntity to decide whether to hide the image-code row, so the order must already
     * be set, either from the Intent or from the restored state below.
     */
    @Override
    public void initView(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResUtil.getResourceId(this, "layout", "activity_noexp_confirm_pay"));
        // Restores what onSaveInstanceState wrote, including the Config statics and the HTTP order
        // session, which would otherwise be lost when the activity is recreated.
        if (savedInstanceState != null) {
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
        new TitleBuilder(this).setTitleText(ResUtil.getResourceId(this, "string", "confirm_paymetn_sms_verification"))
                .setLeftImage(ResUtil.getResourceId(this, "drawable", "selector_btn_left")).setLeftOnClickListener(this);
        mPhoneEt = (EditText) findViewById(ResUtil.getResourceId(this, "id", "edit_noexp_phonenum"));// 电话
        mSmsEt = (EditText) findViewById(ResUtil.getResourceId(this, "id", "edit_noexp_sms_code"));// 验证码
        mImgcodeIv = (ImageView) findViewById(ResUtil.getResourceId(this, "id", "iv_noexp_imgcode"));// 图片验证码
        mImgcodeEt = (EditText) findViewById(ResUtil.getResourceId(this, "id", "edit_noexp_image_code"));// 输入页面图片验证码
        mSmsBtn = (TextView) findViewById(ResUtil.getResourceId(this, "id", "btn_noexp_sms_code"));// 发送验证码
        mConfirmBtn = (Button) findViewById(ResUtil.getResourceId(this, "id", "btn_noexp_pay_next"));// 下一步支付
        mAreaSpinner = (Spinner) findViewById(ResUtil.getResourceId(this, "id", "spinner_noexp_phonearea"));// 电话前缀
        ArrayAdapter<CharSequence> adapter1 = ArrayAdapter.createFromResource(this,
                ResUtil.getResourceId(this, "array", "card_no_type"), android.R.layout.simple_spinner_item);
        mAreaSpinner.setAdapter(adapter1);
        mAreaSpinner.setSelection(0);
        // Set directly to match position 0, so the prefix is right even before the selection
        // listener first fires.
        mPhoneNoType = 853;
        mAreaSpinner.setOnItemSelectedListener(onItemSelectedListener);
        mImgcodell = (LinearLayout) findViewById(ResUtil.getResourceId(this, "id", "ll_noexp_imgcode"));//图片验证码
        TaifungLog.d("支付支付方式" + mOrderEntity.getPayType());
        // For this pay type the image-code row starts hidden; a later setImageCode call can make
        // it visible again.
        if (mOrderEntity.getPayType() == PayType.NO_EXPRESS_MIRCRO_PAY.getCode()) {
            mImgcodell.setVisibility(View.GONE);
        }
        mSmsBtn.setOnClickListener(this);
        mConfirmBtn.setOnClickListener(this);
        mImgcodeIv.setOnClickListener(this);
        // Each listener consumes the touch by returning true and opens showKeyboardView instead;
        // the phone and SMS fields pass 1 and the image-code field passes 0.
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

    /**
     * Maps spinner positions 0, 1 and 2 to the prefixes 853, 852 and 86; any other position leaves
     * the previous value in place.
     */
    AdapterView.OnItemSelectedListener onItemSelectedListener = new AdapterView.OnItemSelectedListener() {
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

        public void onNothingSelected(AdapterView<?> parent) {
            // With nothing selected the prefix becomes 0, so a typed "12345" would be sent as
            // "012345".
            mPhoneNoType = 0;
        }
    };

    /**
     * Uses the same extra keys that confrimPay writes.
     */
    @Override
    public void initData() {
        serverUrl = getIntent().getStringExtra("serverUrl");
        mOrderEntity = (OrderEntity) this.getIntent().getSerializableExtra("order");
        mCertEntity = (CertEntity) this.getIntent().getSerializableExtra("cert");
        mUserInfo = (UserInfo) this.getIntent().getSerializableExtra("userInfo");
        pactList = (ArrayList<PactListBean>) this.getIntent().getSerializableExtra("pactList");
    }

    @Override
    public void loadData() {
        TaifungLog.d("NoExpConfirmPayActivity==" + pactList);
        //获取到服务协议
        if (pactList != null) {
            // Keeps the entry whose pay type is "02" and whose language equals Config.language; if
            // several match, the last one wins.
            for (PactListBean pactBean : pactList) {
                if (TextUtils.equals(pactBean.getPayType(), "02")
                        && TextUtils.equals(Config.language, pactBean.getPactLanguage())) {
                    mPactListBean = pactBean;
                }
            }
        }
        // If the user needs an image code, one is fetched, and its arrival shows the row;
        // otherwise the row is hidden, and checkImgCode then skips that check.
        if (mUserInfo.isImgCodeFlag()) {//获取验证码
            getImgCode();
        } else {
            mImgcodell.setVisibility(View.GONE);
        }
    }

    /**
     * 点击发送验证码
     */
    private void sendSmsCode() {
        TaifungLog.d("点击发送验证码mOrderEntity===" + mOrderEntity);
        TaifungLog.d("点击发送验证码mUserInfo===" + mUserInfo);
        TaifungLog.d("点击发送验证码mCertEntity===" + mCertEntity);
        // The prefixed number is stored on mUserInfo before the emptiness check, so an empty field
        // still leaves just the prefix there.
        String phoneNo = mPhoneEt.getText().toString().trim();
        mUserInfo.setmPhoneNo(mPhoneNoType + phoneNo);
        if (TextUtils.isEmpty(phoneNo)) {
            showToast(getString(ResUtil.getResourceId(NoExpConfirmPayActivity.this, "string", "miro_phone_no_hint")));
        } else if (checkImgCode()) {
            sendSms(mUserInfo);
        }
    }

    /**
     * View IDs are looked up by resource name at runtime and compared with the clicked view's ID.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == ResUtil.getResourceId(this, "id", "taifung_titlebar_iv_left")) {// 返回按钮
            hideKeyboardView();
            finish();
        } else if (view.getId() == ResUtil.getResourceId(this, "id", "iv_noexp_imgcode")) {//获取图片验证码按钮
            getImgCode();
        } else if (view.getId() == ResUtil.getResourceId(this, "id", "btn_noexp_sms_code")) {//发送验证码
            hideKeyboardView();
            sendSmsCode();
        } else if (view.getId() == ResUtil.getResourceId(this, "id", "btn_noexp_pay_next")) {//下一步支付
            hideKeyboardView();
            toPay();
        }
    }

    /**
     * Writes every key that initView reads back, so both lists of keys must stay in step.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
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
        // Stops the countdown so its callbacks no longer update the button after the screen is
        // gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Shows the loading dialog, issues the request and starts the countdown at once, so the button
     * is disabled while the request runs; either failure path calls countCancel to re-enable it.
     */
    public void sendSms(UserInfo user) {// 发送手机验证码
        showLoadingDialog();
        apiAction.getVerificationCode(NoExpConfirmPayActivity.this, mOrderEntity, user, mCertEntity,
                serverUrl, new CallbackListener<SMSCodeEntity>() {

                    @Override
                    public void onFailure(String error, String prompt) {
                        hideLoadingDialog();
                        countCancel();
                        showToast(prompt);
                    }

                    @Override
                    public void onSuccess(SMSCodeEntity data) {
                        hideLoadingDialog();
                        // Status "00" means the code was sent; any other status shows the server's
                        // message and stops the countdown.
                        if ("00".equals(data.getTxStatus())) {// 发送验证码成功
                            showToast(ResUtil.getResourceId(NoExpConfirmPayActivity.this, "string", "confirm_sms_sent_success"));
                        } else {//失败
                            showToast(data.getErrorMsg());
                            countCancel();
                        }
                        // Runs on both outcomes, so a returned code or image-code flag is used
                        // even when sending failed.
                        showImageCode(data);
                    }
                });
        countDown();
    }

    /**
     * 停止读秒并恢复按钮
     */
    private void countCancel() {
        // CountDownTimer.cancel does not call onFinish, so it is called by hand to re-enable the
        // button and set the "get again" text.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer.onFinish();
        }
    }

    /**
     * 按钮读秒
     */
    private void countDown() {
        mSmsBtn.setEnabled(false);
        // Runs 60000 ms with a tick every 1000 ms; each call creates a new timer and stores it in
        // countDownTimer.
        countDownTimer = new CountDownTimer(60000, 1000) {

            @Override
            public void onFinish() {
                mSmsBtn.setEnabled(true);
                mSmsBtn.setText(getString(ResUtil.getResourceId(NoExpConfirmPayActivity.this, "string", "confirm_pay_get_again")));
            }

            @Override
            public void onTick(long millisUntilFinished) {
                // Converts to whole seconds by integer division, so 59999 ms shows as 59.
                millisUntilFinished = millisUntilFinished / 1000;
                mSmsBtn.setText(millisUntilFinished + getString(ResUtil.getResourceId(NoExpConfirmPayActivity.this, "string", "confirm_pay_second")));
            }
        };
        countDownTimer.start();// 开始计时
    }

    /**
     * Checks the phone, then the SMS code, then the image code, and stops at the first missing one
     * with a message; only when all are present does it set the verification code and call
     * gotoPay.
     */
    private void toPay() {
        String phoneNo = mPhoneEt.getText().toString().trim();
        if (TextUtils.isEmpty(phoneNo)) {
            showToast(getString(ResUtil.getResourceId(NoExpConfirmPayActivity.this, "string", "miro_phone_no_hint")));
        } else {
            mUserInfo.setmPhoneNo(mPhoneNoType + phoneNo);
            String verifycode = mSmsEt.getText().toString().trim();
            if (TextUtils.isEmpty(verifycode)) {
                Toast.makeText(NoExpConfirmPayActivity.this, getString(ResUtil.getResourceId(NoExpConfirmPayActivity.this,
                        "string", "confirm_pay_input_verification_code")), Toast.LENGTH_LONG).show();
            } else {
                if (checkImgCode()) {//图片验证码是否输入
                    mUserInfo.setmVerificationCode(verifycode);
                    gotoPay();
                }
            }
        }
    }

    /**
     * Returns true when the image-code row is not visible; when the row is visible, an empty field
     * gives a message and false, and a filled one copies the code into mUserInfo.
     */
    public boolean checkImgCode() {
        boolean isClosured = true;//影藏状态默认为正常
        if (mImgcodell.getVisibility() == View.VISIBLE) {//显示状态
            String code = mImgcodeEt.getText().toString().trim();
            if (TextUtils.isEmpty(code)) {
                Toast.makeText(NoExpConfirmPayActivity.this, getString(ResUtil.getResourceId(NoExpConfirmPayActivity.this, "string", "confirm_pay_input_img_code")), Toast.LENGTH_LONG).show();
                isClosured = false;
            } else {
                mUserInfo.setmImgCode(code);
            }
        }
        return isClosured;
    }

    private void showImageCode(SMSCodeEntity data) {
        // If the server returned the SMS code, it is filled into the field directly.
        if (data.getMsgCode() != null) {
            mSmsEt.setText(data.getMsgCode());
        }
        if (TextUtils.equals("true", data.getImgCodeFlag())) {//获取验证码
            getImgCode();
        }
    }

    /**
     * Requests a new image keyed by the order's tx_uuid; the request runs both on tapping the
     * image and when a response sets the image-code flag.
     */
    private void getImgCode() {
        showLoadingDialog();
        apiAction.getImgCode(NoExpConfirmPayActivity.this, mOrderEntity.getTx_uuid(), serverUrl, new CallbackListener<ImageCodeEntity>() {

            @Override
            public void onSuccess(ImageCodeEntity data) {
                hideLoadingDialog();
                setImageCode(data);
            }

            @Override
            public void onFailure(String error, String prompt) {
                hideLoadingDialog();
                showToast(prompt);
            }
        });
    }

    private void setImageCode(ImageCodeEntity info) {
        byte[] result = info.getBytes();
        Bitmap myBitmap = BitmapFactory.decodeByteArray(result, 0, result.length);
        // Decodes the returned bytes and scales the image to 150 by 60 dp, converted to pixels for
        // this screen.
        myBitmap = BitmapUtil.zoomBitmap(myBitmap, DisplayUtil.dip2px(NoExpConfirmPayActivity.this, 150), DisplayUtil.dip2px(NoExpConfirmPayActivity.this, 60));
        mImgcodeIv.setImageBitmap(myBitmap);
        // Showing the row makes checkImgCode require an image code from then on.
        mImgcodell.setVisibility(View.VISIBLE);
    }

    /**
     * Sends the order, user with phone and codes, certificate and chosen agreement for payment.
     */
    private void gotoPay() {
        showLoadingDialog();
        apiAction.taifungPay(NoExpConfirmPayActivity.this, mOrderEntity, mUserInfo, mCertEntity,
                mPactListBean, serverUrl, new CallbackListener<PayResultEntity>() {

                    @Override
                    public void onSuccess(PayResultEntity data) {
                        hideLoadingDialog();
                        // Status "00" is success; getIsOpenExpress equal to "true" is passed on as
                        // true, and any other value as false.
                        if (TextUtils.equals("00", data.getTxStatus())) {
                            if (TextUtils.equals("true", data.getIsOpenExpress())) {
                                gotoSuccessActivity(true);
                            } else {
                                gotoSuccessActivity(false);
                            }
                        } else {
                            String errorMsg = data.getErrorMsg();
                            String continueFlag = data.getContinueFlag();//"1"为可继续
                            String imgCodeFlag = data.getImgCodeFlag();
                            showToast(errorMsg);
                            // Unless continueFlag is "1", the failure screen is opened; with "1"
                            // the user stays here to try again.
                            if (!TextUtils.equals("1", continueFlag)) {//不能再次发起验证码验证
                                FailedPayActivity.failPay(NoExpConfirmPayActivity.this, mPayIntent);
                            }
                            // A new image is fetched only when the user may retry and the server
                            // asks for an image code.
                            if (TextUtils.equals("true", imgCodeFlag) && TextUtils.equals("1", continueFlag)) {
                                getImgCode();
                            }
                        }
                    }

                    @Override
                    public void onFailure(String error, String prompt) {
                        // On a transport failure, the loading dialog is closed and the prompt is
                        // shown.
                        hideLoadingDialog();
                        showToast(prompt);
                    }
                });
    }

    /**
     * Hands the order, user, certificate, server URL and static callback to the success screen.
     */
    private void gotoSuccessActivity(boolean isopen) {
        SuccessPayActivity.successPay(this, isopen, mOrderEntity, mUserInfo, mCertEntity, serverUrl, mPayIntent);
    }
}
