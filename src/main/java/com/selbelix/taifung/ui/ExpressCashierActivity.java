/*
 * Runs a quick-pay cashier screen that shows a pre-fetched order, lets the user pick or type a
 * bank card, and routes to the right confirm screen. The static startPay packs the merchant
 * values, certificate, server address and order info into an Intent and keeps the caller's
 * PaymentHandler in a static field. initData and initView copy those values into instance fields
 * and the shared static Config fields, restoring them from a saved Bundle after recreation. next()
 * asks the server for the card's status, and checkStatusAndConfirmPayType turns that status plus
 * the amount flags from checkIsLargeAmt into a pay type and a target screen. The result Intent,
 * from the next screens through resultIntent or built by close() on cancel, is given to the
 * handler in onDestroy.
 */
package com.selbelix.taifung.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ScrollView;
import android.widget.TextView;

import com.selbelix.taifung.action.CallbackListener;
import com.selbelix.taifung.api.PayIntent;
import com.selbelix.taifung.api.PaymentHandler;
import com.selbelix.taifung.base.BaseActivity;
import com.selbelix.taifung.entity.CardEntity;
import com.selbelix.taifung.entity.CardNoEntity;
import com.selbelix.taifung.entity.CardStatusEntity;
import com.selbelix.taifung.entity.CertEntity;
import com.selbelix.taifung.entity.ExpressPayInfoEntity;
import com.selbelix.taifung.entity.OrderEntity;
import com.selbelix.taifung.entity.PactListBean;
import com.selbelix.taifung.entity.UserInfo;
import com.selbelix.taifung.enums.CardStatus;
import com.selbelix.taifung.enums.EcardType;
import com.selbelix.taifung.enums.PayType;
import com.selbelix.taifung.enums.SearchType;
import com.selbelix.taifung.net.HttpEngine;
import com.selbelix.taifung.util.Config;
import com.selbelix.taifung.util.ResUtil;
import com.selbelix.taifung.util.SdkManager;
import com.selbelix.taifung.util.TaifungLog;
import com.selbelix.taifung.view.TitleBuilder;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 快捷支付选择支付类型页面
 */
public class ExpressCashierActivity extends BaseActivity implements PayIntent {
    /**
     * Static, so it is shared by every instance and replaced by each later startPay call;
     * onDestroy hands the final result to it, and it is also passed on to the cashier, online-pay
     * and confirm screens.
     */
    private static PaymentHandler handler;

    /**
     * Result to report back, null until resultIntent or close() sets it; onDestroy reports only
     * when it is non-null.
     */
    private Intent intent;
    private ScrollView mSvCashier;
    private LinearLayout mLlError;
    private String mUuid;
    // local value
    private TextView mTextMerName;
    private TextView mTextOrderNo;
    private TextView mTextDate;
    private TextView mTextAmtBig;
    private TextView mTextAmtSmall;
    private TextView mTextCurrencyNo;
    // public value
    private TextView mTextOtherPay;
    private EditText mEditAccount;
    private LinearLayout mRlGetCard;
    private EditText mEditCardNo;
    /**
     * Becomes true when the card field is touched for typing and false when a card is picked from
     * the list; next() uses it to choose between the typed text with the CARDNO type and the
     * stored selection with the ECARDTYPE type.
     */
    private boolean isInputCardNo = false;
    private TextView mBtnGetCardNo;
    private TextView mBtnChangeCardNo;
    private CheckBox mCheckboxProtocol;
    private Button mBtnNext;
    private TextView mTextProtocol;
    private String mAccount;
    private String eCardType;
    /**
     * Card number sent to the server, while mSelectedCardNoView holds the form shown to the user;
     * both start from the pre-filled order info and change on a list pick or typed input.
     */
    private String mSelectedCardNo;
    private String mSelectedCardNoView;
    private List<CardEntity> mCardNos;
    private Button mBtnTry;// try button
    private ImageView mImgError;
    /**
     * Starts true and mirrors the protocol checkbox; checkInput refuses to continue while it is
     * false.
     */
    private boolean isCheckProcotol = true;
    private TextView mTvForgetCard;
    // intent information
    private CertEntity mCertEntity;
    private OrderEntity mOrderEntity;
    private ArrayList<PactListBean> pactList;
    private ExpressPayInfoEntity expressPayInfoEntity;
    /**
     * Agreement entry for the current language found by setPayInfo; stays null when none matches,
     * and the agreement link then passes a null pactNo.
     */
    private PactListBean mPactListBean;
    private UserInfo userInfo;
    private String serverUrl;
    private String merTokenNotifyUrl;

    /**
     * Stores the handler before starting the screen so the result can reach the caller later;
     * FLAG_ACTIVITY_NEW_TASK lets a context that is not an Activity start it.
     */
    public static void startPay(Context context, String uuid, String merCustNo,
                                String secretKey, String deviceId, String token, CertEntity certEntity, String serverUrl,
                                String merTokenNotifyUrl, ExpressPayInfoEntity expressPayInfoEntity,
                                PaymentHandler handler) {
        ExpressCashierActivity.handler = handler;
        Intent intent = new Intent(context, ExpressCashierActivity.class);
        intent.putExtra("uuid", uuid);
        intent.putExtra("merCustNo", merCustNo);
        intent.putExtra("token", token);
        intent.putExtra("deviceId", deviceId);
        intent.putExtra("secretKey", secretKey);
        intent.putExtra("cert", certEntity);
        intent.putExtra("serverUrl", serverUrl);
        intent.putExtra("merTokenNotifyUrl", merTokenNotifyUrl);
        intent.putExtra("expressPayInfoEntity", expressPayInfoEntity);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void initData() {
        // Locale.toString() gives forms such as "en_US" or "zh_CN"; any value containing "en" maps
        // to "en-US", "zh_CN" maps to "zh-CN", and everything else, for example "ja_JP", falls
        // back to "zh-TW".
        String language = Locale.getDefault().toString();
        if (language.contains("en")) {
            Config.language = "en-US";
        } else if (language.contains("zh_CN")) {
            Config.language = "zh-CN";
        } else {
            Config.language = "zh-TW";
        }
        // get data from intent
        Config.sSecretKey = getIntent().getStringExtra("secretKey");
        Config.sToken = getIntent().getStringExtra("token");
        Config.deviceId = getIntent().getStringExtra("deviceId");
        Config.merCustNo = getIntent().getStringExtra("merCustNo");
        mUuid = getIntent().getStringExtra("uuid");

        serverUrl = getIntent().getStringExtra("serverUrl");

        merTokenNotifyUrl = getIntent().getStringExtra("merTokenNotifyUrl");

        mCertEntity = (CertEntity) getIntent().getSerializableExtra("cert");
        expressPayInfoEntity = (ExpressPayInfoEntity) getIntent().getSerializableExtra("expressPayInfoEntity");
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // activity style
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResUtil.getResourceId(this, "layout", "activity_express_cashier"));
        // recover data
        if (savedInstanceState != null) {
            mUuid = savedInstanceState.getString("uuid");
            Config.sToken = savedInstanceState.getString("token");
            Config.deviceId = savedInstanceState.getString("deviceId");
            Config.merCustNo = savedInstanceState.getString("merCustNo");
            Config.language = savedInstanceState.getString("language");
            Config.sSecretKey = savedInstanceState.getString("secretKey");
            serverUrl = savedInstanceState.getString("serverUrl");
            merTokenNotifyUrl = savedInstanceState.getString("merTokenNotifyUrl");
            mCertEntity = (CertEntity) savedInstanceState.getSerializable("cert");
            expressPayInfoEntity = (ExpressPayInfoEntity) savedInstanceState
                    .getSerializable("expressPayInfoEntity");
            HttpEngine.getInstance().orderSession = savedInstanceState.getString("orderSession");
        }

        new TitleBuilder(this).setTitleText(ResUtil.getResourceId(this, "string", "cashier_title"))
                .setLeftImage(ResUtil.getResourceId(this, "drawable", "selector_btn_left"))
                .setLeftOnClickListener(this);

        mBtnTry = (Button) findViewById(ResUtil.getResourceId(this, "id", "btn_error_try"));
        // The cast requires the button background in the layout to be a GradientDrawable; another
        // drawable type would throw ClassCastException here.
        GradientDrawable gradientDrawable = (GradientDrawable) mBtnTry.getBackground();
        gradientDrawable.setColor(Config.defaultColor);
        mImgError = (ImageView) findViewById(ResUtil.getResourceId(this, "id", "img_error"));
        mImgError.setBackgroundColor(Config.defaultColor);

        mLlError = (LinearLayout) findViewById(ResUtil.getResourceId(this, "id", "ll_express_cashier_error"));
        mSvCashier = (ScrollView) findViewById(ResUtil.getResourceId(this, "id", "sv_express_cashier"));
        mTextMerName = (TextView) findViewById(ResUtil.getResourceId(this, "id", "text_cashier_shop_name"));
        mTextOrderNo = (TextView) findViewById(ResUtil.getResourceId(this, "id", "text_cashier_order_no"));
        mTextDate = (TextView) findViewById(ResUtil.getResourceId(this, "id", "text_cashier_date"));
        mTextAmtBig = (TextView) findViewById(ResUtil.getResourceId(this, "id", "text_cashier_amt_big"));
        mTextAmtSmall = (TextView) findViewById(ResUtil.getResourceId(this, "id", "text_cashier_amt_small"));
        mTextCurrencyNo = (TextView) findViewById(ResUtil.getResourceId(this, "id", "text_cashier_currency_no"));
        mTextOtherPay = (TextView) findViewById(ResUtil.getResourceId(this, "id", "text_express_cashier_other_pay"));
        mEditAccount = (EditText) findViewById(ResUtil.getResourceId(this, "id", "edit_express_cashier_account"));
        mTvForgetCard = (TextView) findViewById(ResUtil.getResourceId(this, "id", "tv_express_forget_card"));
        mRlGetCard = (LinearLayout) findViewById(ResUtil.getResourceId(this, "id", "rl_get_card_no"));
        mEditCardNo = (EditText) findViewById(ResUtil.getResourceId(this, "id", "edit_express_cashier_card_no"));
        mBtnGetCardNo = (TextView) findViewById(ResUtil.getResourceId(this, "id", "btn_express_cashier_get_card_no"));
        mBtnChangeCardNo = (TextView) findViewById(ResUtil.getResourceId(this,
                "id", "btn_express_cashier_change_card_no"));
        mCheckboxProtocol = (CheckBox) findViewById(ResUtil.getResourceId(this,
                "id", "checkbox_express_cashier_protocol"));
        mBtnNext = (Button) findViewById(ResUtil.getResourceId(this, "id", "btn_express_cashier_next"));
        mTextProtocol = (TextView) findViewById(ResUtil.getResourceId(this, "id", "text_express_cashier_protocol"));

        // Returning true consumes the touch, so the EditText does not handle it itself and input
        // goes only through showKeyboardView.
        mEditAccount.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                showKeyboardView(mEditAccount, 0);
                return true;
            }
        });
        mEditCardNo.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touching the card field switches next() to use the typed text instead of a card
                // picked earlier.
                isInputCardNo = true;
                showKeyboardView(mEditCardNo, 1);
                return true;
            }
        });
        mCheckboxProtocol.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isCheckProcotol = isChecked;
            }
        });
        mBtnNext.setOnClickListener(this);
        mTextProtocol.setOnClickListener(this);
        mBtnChangeCardNo.setOnClickListener(this);
        mBtnGetCardNo.setOnClickListener(this);
        mTextOtherPay.setOnClickListener(this);
        mBtnTry.setOnClickListener(this);
        mTvForgetCard.setOnClickListener(this);
    }

    @Override
    public void loadData() {
        setExpressPayOrderInfo();
    }

    @Override
    public void onBackPressed() {
        // close() runs before the activity finishes so the cancel result is already set when
        // onDestroy reports it.
        close();
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // IDs are looked up at runtime through ResUtil rather than as constants, so the views are
        // told apart by an if chain instead of a switch.
        if (v.getId() == ResUtil.getResourceId(this, "id", "taifung_titlebar_iv_left")) {
            hideKeyboardView();
            close();
        } else if (v.getId() == ResUtil.getResourceId(this, "id",
                "text_express_cashier_other_pay")) {
            hideKeyboardView();
            // Switches to the full cashier with the same credentials and the same static handler,
            // so that screen's result reaches the same caller.
            CashierActivity.startPay(ExpressCashierActivity.this, mUuid,
                    Config.merCustNo, Config.sSecretKey, Config.deviceId, mCertEntity, serverUrl,
                    merTokenNotifyUrl, handler);
        } else if (v.getId() == ResUtil.getResourceId(this, "id",
                "btn_express_cashier_get_card_no")) {
            hideKeyboardView();
            getCardNo();
        } else if (v.getId() == ResUtil.getResourceId(this, "id",
                "btn_express_cashier_change_card_no")) {
            hideKeyboardView();
            changeCardNo();
        } else if (v.getId() == ResUtil.getResourceId(this, "id",
                "text_express_cashier_protocol")) {
            hideKeyboardView();
            Intent intent = new Intent(ExpressCashierActivity.this, PactActivity.class);
            intent.putExtra("uuid", mOrderEntity.getTx_uuid());
            // mPactListBean may be null when no agreement matched the pay type and language.
            intent.putExtra("pactNo", mPactListBean == null ? null : mPactListBean.getPactNo());
            intent.putExtra("serverUrl", serverUrl);
            startActivity(intent);
        } else if (v.getId() == ResUtil.getResourceId(this, "id", "btn_express_cashier_next")) {
            hideKeyboardView();
            next();
        } else if (v.getId() == ResUtil.getResourceId(this, "id", "btn_error_try")) {
            // Retry only re-renders from the expressPayInfoEntity already held; no request is
            // sent.
            setExpressPayOrderInfo();
        } else if (v.getId() == ResUtil.getResourceId(this, "id", "tv_express_forget_card")) {
            // Reveals the row whose button looks up cards by account.
            mRlGetCard.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both must be set: a screen closed without a result from the next screens or from close()
        // reports nothing.
        if (handler != null && intent != null) {
            handler.handlePaymentResult(intent);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keys here must match the ones read back in initView.
        outState.putString("uuid", mUuid);
        outState.putString("token", Config.sToken);
        outState.putString("deviceId", Config.deviceId);
        outState.putString("merCustNo", Config.merCustNo);
        outState.putString("language", Config.language);
        outState.putString("secretKey", Config.sSecretKey);
        outState.putString("serverUrl", serverUrl);
        outState.putString("merTokenNotifyUrl", merTokenNotifyUrl);
        outState.putSerializable("cert", mCertEntity);
        outState.putSerializable("expressPayInfoEntity", expressPayInfoEntity);
        outState.putString("orderSession", HttpEngine.getInstance().orderSession);
    }

    @Override
    public void resultIntent(Intent intent) {
        TaifungLog.d("resultIntent====" + intent);
        // Only stored here; the caller is told in onDestroy, when this screen closes.
        this.intent = intent;
    }

    private void close() {
        // Builds a cancel result with the localized cancel text and RESULT_CANCELED, which
        // onDestroy then hands to the handler.
        intent = new Intent();
        intent.putExtra("result",
                getString(ResUtil.getResourceId(this, "string", "common_consumer_cancel")));
        intent.putExtra("code", Activity.RESULT_CANCELED);
        SdkManager.removeAll();
    }

    private void getCardNo() {
        // Looks up cards for the typed account with the ONLINE search type; an empty or missing
        // list shows a toast instead of the picker.
        String account = mEditAccount.getText().toString();
        showLoadingDialog();
        apiAction.getCardNo(this, mUuid, account, SearchType.ONLINE.getCode(), serverUrl, new CallbackListener<CardNoEntity>() {
            @Override
            public void onFailure(String retCode, String retMsg) {
                hideLoadingDialog();
                showToast(retMsg);
            }

            @Override
            public void onSuccess(CardNoEntity obj) {
                hideLoadingDialog();
                if (null == obj.getCardNoList() || obj.getCardNoList().size() == 0) {
                    showToast(ResUtil.getResourceId(ExpressCashierActivity.this, "string", "common_no_card_list"));
                    return;
                }
                showCardNoDialog(obj.getCardNoList());
            }
        });
    }

    private void changeCardNo() {
        showLoadingDialog();
        // Same lookup as getCardNo but without an account and with the MERANDDEVIDE search type;
        // the response is handled the same way.
        apiAction.getCardNo(this, mUuid, null, SearchType.MERANDDEVIDE.getCode(), serverUrl, new CallbackListener<CardNoEntity>() {
            @Override
            public void onFailure(String retCode, String retMsg) {
                hideLoadingDialog();
                showToast(retMsg);
            }

            @Override
            public void onSuccess(CardNoEntity obj) {
                hideLoadingDialog();
                if (null == obj.getCardNoList() || obj.getCardNoList().size() == 0) {
                    showToast(ResUtil.getResourceId(ExpressCashierActivity.this, "string", "common_no_card_list"));
                    return;
                }
                showCardNoDialog(obj.getCardNoList());
            }
        });
    }

    private void showCardNoDialog(List<CardEntity> cardNos) {
        // Kept in a field so the index clicked in the dialog maps back to the same entity.
        mCardNos = cardNos;
        List<String> cardList = new ArrayList<String>();
        for (CardEntity cardEntity : mCardNos) {
            cardList.add(cardEntity.getCardNoView());
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(ResUtil.getResourceId(this, "string", "online_account_card_no_hint")));
        // 添加选项
        ListAdapter adapter = new ArrayAdapter<String>(this, android.R.layout.select_dialog_singlechoice, cardList);
        // 设置 Item 的单击监听
        builder.setSingleChoiceItems(adapter, -1, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                isInputCardNo = false;
                mSelectedCardNo = mCardNos.get(which).getCardNo();
                mSelectedCardNoView = mCardNos.get(which).getCardNoView();
                String temp = mCardNos.get(which).getCardStatus();
                mEditCardNo.setText(mCardNos.get(which).getCardNoView());

                // false only updates the pay type from the card's status; moving on to a confirm
                // screen waits for Next, except the non-express large-amount case, which shows the
                // tip dialog at once.
                checkStatusAndConfirmPayType(temp, false);

                dialog.dismiss();
            }

        });
        builder.show();
    }

    private void next() {
        // get data
        mAccount = mEditAccount.getText().toString();
        // A pay type already set to NO_EXPRESS_NO_MIRCRO_PAY, for example by picking a non-express
        // card for a large amount, skips the status request and shows the tip dialog again.
        if (mOrderEntity.getPayType() == PayType.NO_EXPRESS_NO_MIRCRO_PAY.getCode()) {
            showTipDialog();
            return;
        }

        if (isInputCardNo) {
            // For typed input the same text serves as both the card number and its displayed form.
            mSelectedCardNo = mEditCardNo.getText().toString();
            mSelectedCardNoView = mEditCardNo.getText().toString();
            eCardType = EcardType.CARDNO.getCode();
        } else {
            eCardType = EcardType.ECARDTYPE.getCode();
        }
        // check input which is to judge card_no whether is empty
        // and then to check protocol checkbox
        if (!checkInput(mSelectedCardNo, isCheckProcotol)) {
            return;
        }

        // Built fresh on each Next so the status callback and the confirm screens get the current
        // card and account.
        userInfo = new UserInfo();
        userInfo.setmCardNo(mSelectedCardNo);
        userInfo.setmCardNoView(mSelectedCardNoView);
        userInfo.setInputCardNo(isInputCardNo);
        userInfo.setmAccount(mAccount);

        showLoadingDialog();
        apiAction.getCardStatus(this, mUuid, mSelectedCardNo, eCardType,
                mCertEntity.getModulus(), serverUrl, new CallbackListener<CardStatusEntity>() {
                    @Override
                    public void onFailure(String retCode, String retMsg) {
                        hideLoadingDialog();
                        showToast(retMsg);
                    }

                    @Override
                    public void onSuccess(CardStatusEntity obj) {
                        hideLoadingDialog();
                        // Only the exact string "true" sets the flag; null or any other value
                        // gives false.
                        if ("true".equals(obj.getImgCodeFlag())) {
                            userInfo.setImgCodeFlag(true);
                        } else {
                            userInfo.setImgCodeFlag(false);
                        }
                        checkStatusAndConfirmPayType(obj.getCardStatus(), true);
                    }
                });
    }

    private void setExpressPayOrderInfo() {
        // With no order info nothing is rendered and the visibility of the views stays as the
        // layout defines it.
        if (expressPayInfoEntity != null) {
            mSvCashier.setVisibility(View.VISIBLE);
            mLlError.setVisibility(View.GONE);
            // Order matters: setOrderInfoView creates mOrderEntity and setPayInfo fills the card
            // field, and checkIsLargeAmt needs both.
            setOrderInfoView(expressPayInfoEntity);
            setPayInfo(expressPayInfoEntity);
            checkIsLargeAmt(expressPayInfoEntity);
        }
    }

    private void setOrderInfoView(ExpressPayInfoEntity expressPayInfoEntity) {
        String orderNo = expressPayInfoEntity.getOrderNo();
        mTextOrderNo.setText(orderNo);
        String date = expressPayInfoEntity.getDate();
        mTextDate.setText(date);
        String amt = expressPayInfoEntity.getAmt();
        // For example, "12.50" shows "12" in the large view and ".50" in the small one, with the
        // point kept in the small part; "12" leaves the small one empty.
        int dot = amt.indexOf(".") < 0 ? amt.length() : amt.indexOf(".");
        mTextAmtBig.setText(amt.substring(0, dot));
        mTextAmtSmall.setText(amt.substring(dot, amt.length()));
        String ccy = expressPayInfoEntity.getCcy();
        mTextCurrencyNo.setText(ccy);
        String merName = expressPayInfoEntity.getMerName();
        mTextMerName.setText(merName);
        // set orderEntity
        mOrderEntity = new OrderEntity();
        mOrderEntity.setTx_uuid(expressPayInfoEntity.getUuid());
        mOrderEntity.setTx_order_no(orderNo);
        mOrderEntity.setMerTokenNotifyUrl(merTokenNotifyUrl);
        mOrderEntity.setTx_date(date);
        mOrderEntity.setTx_amt(amt);
        mOrderEntity.setCurrency_no(ccy);
        mOrderEntity.setMerchant_id(expressPayInfoEntity.getMerNo());
        mOrderEntity.setMerchant_name(merName);
    }

    private void setPayInfo(ExpressPayInfoEntity expressPayInfoEntity) {
        // set value
        mEditCardNo.setText(expressPayInfoEntity.getViewCardNo());
        mSelectedCardNo = expressPayInfoEntity.getCardNo();
        mSelectedCardNoView = expressPayInfoEntity.getViewCardNo();
        // set pact
        pactList = expressPayInfoEntity.getPactList();
        // get enablePactBean
        for (PactListBean pactListBean : pactList) {
            // Keeps entries whose pay type is "01" and whose language equals Config.language; if
            // several match, the last one wins.
            if (TextUtils.equals("01", pactListBean.getPayType())
                    && TextUtils.equals(Config.language, pactListBean.getPactLanguage())) {
                mPactListBean = pactListBean;
            }
        }
    }

    /**
     * Checks the card number first and the agreement second, so at most one toast is shown.
     */
    private boolean checkInput(String cardNo, boolean isCheckProcotol) {
        boolean isSuccess = false;
        if (TextUtils.isEmpty(cardNo)) {
            showToast(ResUtil.getResourceId(this, "string", "online_account_card_no_hint"));
        } else if (!isCheckProcotol) {
            showToast(getString(ResUtil.getResourceId(this, "string", "common_agree_protocol")));
        } else {
            isSuccess = true;
        }
        return isSuccess;
    }

    /**
     * Sets the amount flags by comparing the order amount with two thresholds as BigDecimal, so
     * "1000.00" equals "1000". Example with overAmtSendSms 5000 and singleQuta 1000: 6000 sets
     * both flags, 3000 sets only NoExLargeAmt, 500 sets neither. A pay type is set here only when
     * a card number is already pre-filled.
     */
    private void checkIsLargeAmt(ExpressPayInfoEntity expressPayInfoEntity) {
        String cardNo = mEditCardNo.getText().toString().trim();
        // set largeAmt
        BigDecimal tx_amt_b = new BigDecimal(expressPayInfoEntity.getAmt());
        // compareTo returns -1, 0 or 1, so == 1 means strictly greater than the SMS threshold.
        if (tx_amt_b.compareTo(new BigDecimal(expressPayInfoEntity.getOverAmtSendSms())) == 1) {
            mOrderEntity.setNoExLargeAmt(true);
            mOrderEntity.setExLargeAmt(true);
            if (!TextUtils.isEmpty(cardNo)) {
                mOrderEntity.setPayType(PayType.EXPRESS_NO_MIRCRO_PAY.getCode());
            }
        } else if (tx_amt_b.compareTo(new BigDecimal(expressPayInfoEntity.getSingleQuta())) == 1
                && (tx_amt_b.compareTo(new BigDecimal(expressPayInfoEntity
                .getOverAmtSendSms())) == -1 || tx_amt_b
                .compareTo(new BigDecimal(expressPayInfoEntity.getOverAmtSendSms())) == 0)) {
            mOrderEntity.setNoExLargeAmt(true);
            mOrderEntity.setExLargeAmt(false);
            if (!TextUtils.isEmpty(cardNo)) {
                mOrderEntity.setPayType(PayType.EXPRESS_MIRCRO_PAY.getCode());
            }
        } else {
            mOrderEntity.setNoExLargeAmt(false);
            mOrderEntity.setExLargeAmt(false);
            if (!TextUtils.isEmpty(cardNo)) {
                mOrderEntity.setPayType(PayType.EXPRESS_MIRCRO_PAY.getCode());
            }
        }
    }

    private void showTipDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(ResUtil.getResourceId(this, "string", "common_tips")))
                .setMessage(
                        getString(ResUtil.getResourceId(this, "string", "common_select_paytype_tip")))
                .setPositiveButton(getString(ResUtil.getResourceId(this, "string", "common_confirm")),
                        new android.content.DialogInterface.OnClickListener() {
                            // Confirming the tip moves to online pay and passes this activity as
                            // the PayIntent so its result returns through resultIntent.
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                OnlinePayActivity.onLinePay(ExpressCashierActivity.this,
                                        mOrderEntity, mCertEntity, pactList, serverUrl, ExpressCashierActivity.this);
                            }
                        });
        builder.show();
    }

    /**
     * Express cards use ExLargeAmt to choose between the two express pay types, and non-express
     * cards use NoExLargeAmt; a large amount on a non-express card always ends in the tip dialog.
     * An abnormal card shows a toast, and any other status changes nothing.
     */
    private void checkStatusAndConfirmPayType(String cardStatus, boolean isToConfirmPayActivity) {
        if (CardStatus.EXPRESS.getCode().equals(cardStatus)) {
            if (mOrderEntity.isExLargeAmt()) {
                mOrderEntity.setPayType(PayType.EXPRESS_NO_MIRCRO_PAY.getCode());
            } else {
                mOrderEntity.setPayType(PayType.EXPRESS_MIRCRO_PAY.getCode());
            }

            if (isToConfirmPayActivity) {
                gotoConfirmPayActivity(userInfo);
            }
        } else if (CardStatus.NOEXPRESS.getCode().equals(cardStatus)) {
            if (mOrderEntity.isNoExLargeAmt()) {
                mOrderEntity.setPayType(PayType.NO_EXPRESS_NO_MIRCRO_PAY.getCode());
                // Shown even when the call comes from a list pick, where isToConfirmPayActivity is
                // false.
                showTipDialog();
            } else {
                mOrderEntity.setPayType(PayType.NO_EXPRESS_MIRCRO_PAY.getCode());
                if (isToConfirmPayActivity) {
                    gotoConfirmPayActivity(userInfo);
                }
            }
        } else if (CardStatus.NonExistOrAbnormal.getCode().equals(cardStatus)) {
            showToast(getString(ResUtil.getResourceId(this, "string", "common_bank_card_tip")));
        }
    }

    private void gotoConfirmPayActivity(UserInfo userInfo) {
        // The pay type is final only now that the card status is known: 8 for a non-express card, 7
        // for an express one.
        userInfo.setmPayType(PayType.NO_EXPRESS_MIRCRO_PAY.getCode() == mOrderEntity.getPayType() ? 8 : 7);
        // Both express pay types go to the express confirm screen and the non-express micro type
        // to the other one; each receives this activity as the callback for the result.
        if (mOrderEntity.getPayType() == PayType.EXPRESS_NO_MIRCRO_PAY.getCode()
                || mOrderEntity.getPayType() == PayType.EXPRESS_MIRCRO_PAY.getCode()) {
            ExpConfirmPayActivity.confrimPay(this, userInfo, mOrderEntity, mCertEntity,
                    pactList, serverUrl, this);
        } else {
            NoExpConfirmPayActivity.confrimPay(this, userInfo, mOrderEntity, mCertEntity,
                    pactList, serverUrl, this);
        }
    }
}
