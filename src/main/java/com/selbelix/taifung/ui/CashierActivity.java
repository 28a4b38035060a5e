/*
 * Cashier screen that loads an order and lets the user pick a payment method. startPay keeps the
 * caller's PaymentHandler in a static field and launches the screen with merchant, key,
 * certificate and server extras. initData and initView copy these into Config statics and fields.
 * loadData then fetches the order and pay types through apiAction. On success the order is shown,
 * an OrderEntity is built, and the Taifung online/express rows and the UnionPay row are shown or
 * hidden by server flags. A chosen method gets the OrderEntity, and results reach the handler
 * through resultIntent or, after a cancel, in onDestroy.
 */
package com.selbelix.taifung.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selbelix.taifung.action.CallbackListener;
import com.selbelix.taifung.api.PayIntent;
import com.selbelix.taifung.api.PaymentHandler;
import com.selbelix.taifung.base.BaseActivity;
import com.selbelix.taifung.entity.CertEntity;
import com.selbelix.taifung.entity.OrderEntity;
import com.selbelix.taifung.entity.PactListBean;
import com.selbelix.taifung.entity.PayTypeAndOrderEntity;
import com.selbelix.taifung.entity.UnionEntity;
import com.selbelix.taifung.enums.PayType;
import com.selbelix.taifung.net.HttpEngine;
import com.selbelix.taifung.union.UnionSDK;
import com.selbelix.taifung.util.Config;
import com.selbelix.taifung.util.ResUtil;
import com.selbelix.taifung.util.SdkManager;
import com.selbelix.taifung.util.TaifungLog;
import com.selbelix.taifung.view.TitleBuilder;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class CashierActivity extends BaseActivity implements PayIntent {
    /**
     * 背景色所在布局
     */
    private RelativeLayout mRlCashier;

    /**
     * 商户名称
     */
    private TextView mTextMerName;

    /**
     * 订单号
     */
    private TextView mTextOrderNo;

    /**
     * 日期
     */
    private TextView mTextDate;

    /**
     * 金额大额
     */
    private TextView mTextAmtBig;

    /**
     * 金额小额
     */
    private TextView mTextAmtSmall;

    /**
     * 货币编号
     */
    private TextView mTextCurrencyNo;

    /**
     * 异常View布局
     */
    private LinearLayout mLlError;

    /**
     * 异常View显示的图片
     */
    private ImageView mImgError;

    /**
     * 异常View显示的按钮
     */
    private Button mBtnTry;

    /**
     * 银联支付布局
     */
    private LinearLayout mLlUnionPay;


    /**
     * 银联支付图标
     */
    private ImageView mImgUnion;

    /**
     * 太丰付布局
     */
    private LinearLayout mLlTaifungPay;

    /**
     * 太丰付支付样式布局
     */
    private LinearLayout mLlTaifungPayType;

    /**
     * 请求的UUID
     */
    private String mUuid;

    /**
     * CA证书
     */
    private CertEntity mCertEntity;

    /**
     * 合同
     */
    private ArrayList<PactListBean> list;

    /**
     * APIURL
     */
    private String serverUrl;

    /**
     * 回调URL
     */
    private String merTokenNotifyUrl;

    /**
     * Cancel result built by close(). It stays null until the user cancels, and onDestroy only
     * hands it to the handler when it is non-null.
     */
    private Intent intent;


    /**
     * Static, so the handler passed to the latest startPay call is shared by every instance. It
     * outlives the activity until the next startPay replaces it.
     */
    private static PaymentHandler handler;

    /**
     * 订单信息
     */
    private OrderEntity mOrderEntity;
    @Override
    public void onBackPressed() {
        // close() must run before the superclass handles back, so the cancel intent already exists
        // when onDestroy delivers it.
        close();
        super.onBackPressed();
    }
    private void close() {
        intent = new Intent();
        // The cancel result carries code 0 and a localized message taken from the
        // common_consumer_cancel string.
        intent.putExtra("result",getString(ResUtil.getResourceId(this,"string","common_consumer_cancel")));
        intent.putExtra("code",0);
        SdkManager.removeAll();
    }

    public static void startPay(Context context, String uuid, String merCustNo, String secretKey,
                               String deviceToken, final CertEntity mCertEntity, String serverUrl,
                               String merTokenNotifyUrl,PaymentHandler paymentHandler) {
        // The handler is stored statically, not put in the intent. Only serializable values travel
        // as extras, and the handler is read back in onDestroy and resultIntent.
        handler = paymentHandler;
        Intent intent = new Intent(context, CashierActivity.class);
        intent.putExtra("uuid", uuid);
        intent.putExtra("merCustNo", merCustNo);
        intent.putExtra("deviceId", deviceToken);
        intent.putExtra("secretKey", secretKey);
        intent.putExtra("cert", mCertEntity);
        intent.putExtra("serverUrl", serverUrl);
        intent.putExtra("merTokenNotifyUrl", merTokenNotifyUrl);
        // NEW_TASK is needed because context may not be an Activity, such as an application
        // context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void initData() {
        // Locale.toString gives forms like en_US or zh_CN. Any locale containing "en" gives en-US,
        // zh_CN gives zh-CN, and every other one, such as zh_TW or fr_FR, falls to zh-TW.
        // setTaifungPay compares this value with each pact's language, so it decides which
        // contract is picked.
        String s = Locale.getDefault().toString();
        if (s.contains("en")) {
            Config.language = "en-US";
        } else if (s.contains("zh_CN")) {
            Config.language = "zh-CN";
        } else {
            Config.language = "zh-TW";
        }
        Config.sSecretKey = getIntent().getStringExtra("secretKey");
        Config.deviceId= getIntent().getStringExtra("deviceId");
        Config.merCustNo=getIntent().getStringExtra("merCustNo");
        merTokenNotifyUrl = getIntent().getStringExtra("merTokenNotifyUrl");

        serverUrl=getIntent().getStringExtra("serverUrl");
        mUuid = getIntent().getStringExtra("uuid");
        // Read with a cast, so the cert extra must hold a CertEntity or be absent.
        mCertEntity = (CertEntity) getIntent().getSerializableExtra("cert");
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResUtil.getResourceId(this,"layout","activity_cashier"));

        // When the activity is recreated, the values stored by onSaveInstanceState are read back.
        // This includes the HttpEngine orderSession, which lives in a static singleton and is lost
        // if the process is restarted.
        if (savedInstanceState != null) {
            mUuid = savedInstanceState.getString("uuid");
            Config.deviceId=savedInstanceState.getString("deviceId");
            Config.merCustNo = savedInstanceState.getString("merCustNo");
            Config.language = savedInstanceState.getString("language");
            Config.sSecretKey = savedInstanceState.getString("secretKey");
            serverUrl=savedInstanceState.getString("serverUrl");
            merTokenNotifyUrl = savedInstanceState.getString("merTokenNotifyUrl");
            mCertEntity = (CertEntity) savedInstanceState.getSerializable("cert");
            HttpEngine.getInstance().orderSession = savedInstanceState.getString("orderSession");
        }
        new TitleBuilder(this).setTitleText(ResUtil.getResourceId(this,"string","cashier_title"))
                .setLeftImage(ResUtil.getResourceId(this,"drawable","selector_btn_left")).setLeftOnClickListener(this);

        mBtnTry = (Button) findViewById(ResUtil.getResourceId(this,"id","btn_cashier_error_try"));
        // The cast needs the button's background in the layout to be a shape drawable; any other
        // drawable type throws ClassCastException here.
        GradientDrawable background = (GradientDrawable) mBtnTry.getBackground();
        background.setColor(Config.defaultColor);

        mImgError = (ImageView) findViewById(ResUtil.getResourceId(this,"id","img_cashier_error"));
        mImgError.setBackgroundColor(Config.defaultColor);

        mLlError = (LinearLayout) findViewById(ResUtil.getResourceId(this,"id","ll_cashier_error"));

        mRlCashier = (RelativeLayout) findViewById(ResUtil.getResourceId(this,"id","rl_cashier"));
        mTextMerName = (TextView) findViewById(ResUtil.getResourceId(this,"id","text_cashier_shop_name"));
        mTextOrderNo = (TextView) findViewById(ResUtil.getResourceId(this,"id","text_cashier_order_no"));
        mTextDate = (TextView) findViewById(ResUtil.getResourceId(this,"id","text_cashier_date"));
        mTextAmtBig = (TextView) findViewById(ResUtil.getResourceId(this,"id","text_cashier_amt_big"));
        mTextAmtSmall = (TextView) findViewById(ResUtil.getResourceId(this,"id","text_cashier_amt_small"));
        mTextCurrencyNo = (TextView) findViewById(ResUtil.getResourceId(this,"id","text_cashier_currency_no"));

        mLlUnionPay = (LinearLayout) findViewById(ResUtil.getResourceId(this,"id","ll_cashier_taifung_union"));
        mImgUnion = (ImageView) findViewById(ResUtil.getResourceId(this,"id","img_include_pay_type_left"));


        mLlTaifungPay = (LinearLayout) findViewById(ResUtil.getResourceId(this,"id","ll_cashier_taifung_pay"));
        mLlTaifungPayType = (LinearLayout) findViewById(ResUtil.getResourceId(this,"id","ll_cashier_taifung_pay_type"));

        // Only the UnionPay row and the retry button use the activity as listener. The Taifung
        // rows get their own listener in addPayTypeToTaifungPay.
        mLlUnionPay.setOnClickListener(this);

        mBtnTry.setOnClickListener(this);
    }

    /**
     * 加载数据
     */
    @Override
    public void loadData() {
        // Runs the same request that the retry button runs, so the first load and a retry behave
        // alike.
        getPayTypeAndOrder();
    }


    /**
     * 下载支付类型和订单信息
     */
    private void getPayTypeAndOrder() {
        showLoadingDialog();
        apiAction.getPayTypeAndOrder(this, mUuid,serverUrl,new CallbackListener<PayTypeAndOrderEntity>() {
            @Override
            public void onFailure(String returnCode, String returnMsg) {
                // A failure swaps the whole cashier layout for the error layout. The return code
                // and message are not shown.
                hideLoadingDialog();
                mLlError.setVisibility(View.VISIBLE);
                mRlCashier.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(PayTypeAndOrderEntity payTypeAndOrderEntity) {
                hideLoadingDialog();
                mLlError.setVisibility(View.GONE);
                mRlCashier.setVisibility(View.VISIBLE);
                // Order: setOrderInfoView must run first because setPayType, through
                // checkIsLargeAmt and the click handlers, uses the mOrderEntity it creates.
                setOrderInfoView(payTypeAndOrderEntity);
                setPayType(payTypeAndOrderEntity);
            }
        });
    }

    /**
     * 设置订单信息
     *
     * @param payTypeAndOrderEntity
     */
    private void setOrderInfoView(PayTypeAndOrderEntity payTypeAndOrderEntity) {
        String orderNo = payTypeAndOrderEntity.getOrderNo();
        mTextOrderNo.setText(orderNo);

        String date = payTypeAndOrderEntity.getDate();
        mTextDate.setText(date);

        String amt = payTypeAndOrderEntity.getAmt();
        // Splits the amount at the first dot. "1234.50" gives "1234" and ".50"; "99" has no dot,
        // so dot is 2, giving "99" and an empty small part. A null amount throws here.
        int dot = amt.indexOf(".") < 0 ? amt.length() : amt.indexOf(".");
        mTextAmtBig.setText(amt.substring(0, dot));
        mTextAmtSmall.setText(amt.substring(dot, amt.length()));

        String ccy = payTypeAndOrderEntity.getCcy();
        mTextCurrencyNo.setText(ccy);

        String merName = payTypeAndOrderEntity.getMerName();
        mTextMerName.setText(merName);

        // A fresh OrderEntity each time data loads, so a retry never mixes in fields from an
        // earlier order. The pay type and the large-amount flags are set on it later.
        mOrderEntity = new OrderEntity();
        mOrderEntity.setTx_uuid(payTypeAndOrderEntity.getUuid());
        mOrderEntity.setTx_order_no(orderNo);
        mOrderEntity.setMerTokenNotifyUrl(merTokenNotifyUrl);
        mOrderEntity.setTx_date(date);
        mOrderEntity.setTx_amt(amt);
        mOrderEntity.setCurrency_no(ccy);
        mOrderEntity.setMerchant_id(payTypeAndOrderEntity.getMerNo());
        mOrderEntity.setMerchant_name(merName);
    }

    /**
     * 设置支付类型
     *
     * @param payTypeAndOrderEntity
     */
    private void setPayType(PayTypeAndOrderEntity payTypeAndOrderEntity) {
        // All three steps read the same server response. Only the order matters: checkIsLargeAmt
        // needs mOrderEntity from setOrderInfoView.
        setTaifungPayType(payTypeAndOrderEntity); //设置太丰付支付类型

        setUnionPayType(payTypeAndOrderEntity); //设置银联支付类型

        checkIsLargeAmt(payTypeAndOrderEntity); //设置支付金额是不是大额
    }

    /**
     * 设置太丰付支付类型（包括在线支付和快速支付）
     *
     * @param payTypeAndOrderEntity
     */
    private void setTaifungPayType(PayTypeAndOrderEntity payTypeAndOrderEntity) {
        String tfbPayFlag = payTypeAndOrderEntity.getTfbPayFlag();
        if (TextUtils.equals(tfbPayFlag, "true")) {
            // Clears the rows added by an earlier load, so a retry does not show online and
            // express twice.
            mLlTaifungPayType.removeAllViews();
            mLlTaifungPay.setVisibility(View.VISIBLE);

            ArrayList<PactListBean> pactList = payTypeAndOrderEntity.getPactList(); //获取合同信息
            //设置在线支付
            String onlinePayFlag = payTypeAndOrderEntity.getOnlinePayFlag();
            // "00" and "01" pick pacts by payType. 6 and 7 are the view tags that
            // addPayTypeToTaifungPay and its click handler switch on.
            setTaifungPay(onlinePayFlag, "00", 6, pactList);

            //设置快速支付
            String expressPayFlag = payTypeAndOrderEntity.getExpressPayFlag();
            setTaifungPay(expressPayFlag, "01", 7, pactList);

        } else {
            mLlTaifungPay.setVisibility(View.GONE);
        }
    }

    /**
     * 设置银联支付类型
     *
     * @param payTypeAndOrderEntity
     */
    private void setUnionPayType(PayTypeAndOrderEntity payTypeAndOrderEntity) {
        String unionPayFlag = payTypeAndOrderEntity.getUnionMobPayFlag();
        if (TextUtils.equals(unionPayFlag, "true")) {
            mLlUnionPay.setVisibility(View.VISIBLE);
            mImgUnion.setImageResource(ResUtil.getResourceId(this,"drawable","union"));
        } else {
            mLlUnionPay.setVisibility(View.GONE);
        }
    }

    /**
     * 设置太丰付支付
     */
    private void setTaifungPay(String flag, String payType, int typeFlag, ArrayList<PactListBean> taifungList) {

        // A method is added only when its flag is exactly "true"; null or any other text skips it.
        if (TextUtils.equals(flag, "true")) {
            // Both calls assign the same pact list, which is later passed on to OnlinePayActivity
            // and ExpressPayActivity.
            list = taifungList;
            PactListBean pactListBean = null;
            // Keeps the last pact whose payType and language both match, or null if none match. A
            // row is still added in either case.
            for (PactListBean item : list) {
                if (TextUtils.equals(item.getPayType(), payType)) {
                    if (TextUtils.equals(Config.language, item.getPactLanguage())) {
                        pactListBean = item;
                    }
                }
            }
            addPayTypeToTaifungPay(typeFlag, pactListBean);
        }
    }

    /**
     * 在太丰付支付下添加支付类型的View
     *
     * @param flag
     * @param pactListBean
     */
    private void addPayTypeToTaifungPay(int flag, PactListBean pactListBean) {
        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflated without a parent, so the row only shows once it is added to mLlTaifungPayType
        // below.
        View view = inflater.inflate(ResUtil.getResourceId(this,"layout","include_pay_type" ), null, false);
        Drawable drawable = null;
        ImageView img_include_pay_type_left = (ImageView) view.findViewById(ResUtil.getResourceId(this,"id","img_include_pay_type_left"));
        TextView text_include_pay_type_center = (TextView) view.findViewById(ResUtil.getResourceId(this,"id","text_include_pay_type_center"));
        switch (flag) {
            case 6: //在线支付
                drawable = getResources().getDrawable(ResUtil.getResourceId(this,"drawable","shape_dot_orange"));
                text_include_pay_type_center.setText(ResUtil.getResourceId(this,"string","cashier_online_pay"));
                // The tag is what the click handler reads back. Any flag other than 6 or 7 leaves
                // the tag unset and the row without an icon or text.
                view.setTag(6);
                break;
            case 7: //快速支付
                drawable = getResources().getDrawable(ResUtil.getResourceId(this,"drawable","shape_dot_purple"));
                text_include_pay_type_center.setText(ResUtil.getResourceId(this,"string","cashier_express"));
                view.setTag(7);
                break;
            default:
                break;
        }

        if (drawable != null) {
            img_include_pay_type_left.setImageDrawable(drawable);
        }

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Casts the tag to int. A row with no tag, which only happens for an unknown flag,
                // would fail here when clicked.
                switch ((int) v.getTag()) {
                    case 6: //在线支付
                        mOrderEntity.setPayType(PayType.ONLINE_PAY.getCode());
                        OnlinePayActivity.onLinePay(CashierActivity.this, mOrderEntity, mCertEntity, list, serverUrl,CashierActivity.this);
                        break;
                    case 7: //快速支付
                        // The express code depends on the flag set by checkIsLargeAmt: above the
                        // SMS threshold it uses EXPRESS_NO_MIRCRO_PAY, otherwise
                        // EXPRESS_MIRCRO_PAY.
                        if (mOrderEntity.isExLargeAmt()) {
                            mOrderEntity.setPayType(PayType.EXPRESS_NO_MIRCRO_PAY.getCode());
                        } else {
                            mOrderEntity.setPayType(PayType.EXPRESS_MIRCRO_PAY.getCode());
                        }
                        ExpressPayActivity.expressPay(CashierActivity.this, mOrderEntity, mCertEntity, list, serverUrl,CashierActivity.this);
                        break;
                }
            }
        });
        // Adds a divider before every row except the first, so two methods give row, line, row.
        if (mLlTaifungPayType.getChildCount() != 0) {
            View viewLine = inflater.inflate(ResUtil.getResourceId(this,"layout","include_line"), null, false);
            mLlTaifungPayType.addView(viewLine);
        }
        mLlTaifungPayType.addView(view);
    }

    /**
     * 保存页面状态
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves every value that initView restores, under the same keys, including the session
        // held by the HttpEngine singleton.
        super.onSaveInstanceState(outState);
        outState.putString("uuid", mUuid);
        outState.putString("deviceId",Config.deviceId);
        outState.putString("merCustNo",Config.merCustNo);
        outState.putString("language",Config.language);
        outState.putString("secretKey",Config.sSecretKey);
        outState.putString("serverUrl",serverUrl);
        outState.putString("merTokenNotifyUrl",merTokenNotifyUrl);
        outState.putSerializable("cert", mCertEntity);
        outState.putString("orderSession", HttpEngine.getInstance().orderSession);
    }

    @Override
    public void onClick(View v) {
        // Resource ids are looked up by name at run time, so each branch compares the clicked
        // view's id with the id found for that name.
        if (v.getId() == ResUtil.getResourceId(this,"id","ll_cashier_taifung_union")) { //银联支付
            gotoUnionPay();
        } else if (v.getId() == ResUtil.getResourceId(this,"id","btn_cashier_error_try")) {
            getPayTypeAndOrder();
        }else if (v.getId() == ResUtil.getResourceId(this,"id","taifung_titlebar_iv_left")) {
            close();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a non-null data intent is handled. Its pay_result string chooses success, fail or
        // cancel, case-insensitively, and any other value does nothing. The extras and pay_result
        // must be present, or this throws NullPointerException.
        if (data != null) {
            Bundle bundle = data.getExtras();
            String payResult = bundle.getString("pay_result");
            if (payResult.equalsIgnoreCase("success")) {
                if(data.hasExtra("result_data")){
                    String result = bundle.getString("result_data"); //银行返回数据返回
                    TaifungLog.d("result_data==="+result);
                    try {
                        JSONObject resultJson = new JSONObject(result);
                        // Both getString calls throw JSONException when their key is missing. So
                        // with result_data present, the success screen opens only if it parses and
                        // holds sign and data; otherwise no screen opens. The two values are not
                        // kept.
                        resultJson.getString("sign");       // 获得签名
                        resultJson.getString("data");       // 获得待签名数据

                        SuccessPayActivity.successPay(CashierActivity.this,false,mOrderEntity, null, null,serverUrl,CashierActivity.this);

                    }catch (JSONException jsonEx) {
                    }
                }else{
                    // Without result_data, success is taken from pay_result alone.
                    SuccessPayActivity.successPay(CashierActivity.this,false,mOrderEntity, null, null,serverUrl,CashierActivity.this);
                }
            } else if (payResult.equalsIgnoreCase("fail")) {
                // Fail and cancel lead to the same failure screen.
                FailedPayActivity.failPay(CashierActivity.this,this);
            } else if (payResult.equalsIgnoreCase("cancel")) {
                FailedPayActivity.failPay(CashierActivity.this,this);
            }
        }

    }

    /**
     * 去银联支付
     */
    private void gotoUnionPay() {
        showLoadingDialog();
        // The server turns the OrderEntity into a UnionPay transaction number (tn). That number is
        // then passed to UnionSDK with mode "00".
        apiAction.unionPay(CashierActivity.this, mOrderEntity,serverUrl ,new CallbackListener<UnionEntity>() {
            @Override
            public void onFailure(String returnCode, String returnMsg) {
                hideLoadingDialog();
                showToast(returnMsg);
            }

            @Override
            public void onSuccess(UnionEntity unionEntity) {
                hideLoadingDialog();
                // A false return from UnionSDK.UnionPay only shows a system error toast; the
                // loading dialog is already hidden.
                if (!UnionSDK.UnionPay(CashierActivity.this, unionEntity.getTn(), "00")) {
                    showToast(ResUtil.getResourceId(CashierActivity.this, "string", "common_system_error"));
                }
            }
        });
    }

    /**
     * 校验大小额
     *
     * @param payTypeAndOrderEntity
     */
    private void checkIsLargeAmt(PayTypeAndOrderEntity payTypeAndOrderEntity) {
        // The amount and both limits must be numeric strings, or BigDecimal throws
        // NumberFormatException. Example: singleQuta 500 and overAmtSendSms 1000. An amount of
        // 1200 sets both flags true; 800 sets NoExLarge true and ExLarge false; 500 or less sets
        // both false.
        BigDecimal amt = new BigDecimal(payTypeAndOrderEntity.getAmt());
        if (amt.compareTo(new BigDecimal(payTypeAndOrderEntity.getOverAmtSendSms())) == 1) {
            mOrderEntity.setNoExLargeAmt(true);
            mOrderEntity.setExLargeAmt(true);
        } else if (amt.compareTo(new BigDecimal(payTypeAndOrderEntity.getSingleQuta())) == 1) {
            // The first branch failed, so the amount is already at most overAmtSendSms, and this
            // check always holds.
            if (amt.compareTo(new BigDecimal(payTypeAndOrderEntity.getOverAmtSendSms())) == -1
                    || amt.compareTo(new BigDecimal(payTypeAndOrderEntity.getOverAmtSendSms())) == 0) {
                mOrderEntity.setNoExLargeAmt(true);
                mOrderEntity.setExLargeAmt(false);
            }
        } else {
            mOrderEntity.setNoExLargeAmt(false);
            mOrderEntity.setExLargeAmt(false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The result goes to the handler only if close() built the cancel intent. Other outcomes
        // are passed through resultIntent instead.
        if(handler !=null &&intent !=null){
            handler.handlePaymentResult(intent);
        }
    }

    @Override
    public void resultIntent(Intent intent) {
        // The next screens get this activity as their last argument. An intent handed back through
        // here goes straight to the static handler, and null is ignored.
        if(handler !=null &&intent !=null){
            handler.handlePaymentResult(intent);
        }
    }
}
