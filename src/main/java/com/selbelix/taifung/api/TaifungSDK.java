/*
 * Starts a payment. It checks the merchant inputs, asks for the READ_PHONE_STATE permission,
 * collects device details into static fields, downloads an order certificate, then opens either
 * the standard cashier screen or the express cashier screen. Control always runs startPay, then
 * the permission callback, then enterSdk, then the certificate download callback. State is shared
 * through the static fields below, the HttpEngine singleton's orderSession and several Config
 * fields. Each failure along the way goes through fail(), which shows a toast and reports code -1
 * to the PaymentHandler.
 */
package com.selbelix.taifung.api;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.selbelix.taifung.action.ApiAction;
import com.selbelix.taifung.action.ApiActionImpl;
import com.selbelix.taifung.action.CallbackListener;
import com.selbelix.taifung.entity.CertEntity;
import com.selbelix.taifung.entity.ExpressPayInfoEntity;
import com.selbelix.taifung.net.HttpEngine;
import com.selbelix.taifung.ui.CashierActivity;
import com.selbelix.taifung.ui.ExpressCashierActivity;
import com.selbelix.taifung.util.Config;
import com.selbelix.taifung.util.DevicedUtil;
import com.selbelix.taifung.util.PermissionManager;
import com.selbelix.taifung.util.ResUtil;
import com.selbelix.taifung.util.TaifungLog;

import java.util.Locale;

public class TaifungSDK {

    /**
     * These are written only in the permission success callback in startPay, just before enterSdk
     * reads them. Because they are static, each later startPay overwrites the values from the
     * previous payment.
     */
    private static String ipInfo;
    private static String netType;
    private static String osInfo;
    private static String phoneType;


    /**
     * The parameter order differs from startPay. startPay passes secretKey as merchantSecret and
     * payResultUrl as tokenNotifyUrl, and it puts url before accessToken in both calls.
     */
    private static void enterSdk(final Activity context, final String merchantNo, final String merchantSecret
            , final String url, final String accessToken, final String merCustNo, final String tokenNotifyUrl,final PaymentHandler paymentHandler) {
        //从服务器获取订单的证书
       final ApiAction apiAction=new ApiActionImpl(context);
        // A new payment starts without the session of the previous one.
        HttpEngine.getInstance().orderSession = null;
        // The device details sent here are the ones collected in startPay's permission callback.
        // The callback passed here decides which cashier screen opens.
        apiAction.downloadCert(context, merchantNo, Config.deviceId, phoneType, ipInfo, osInfo, netType, merchantSecret, url, new CallbackListener<CertEntity>() {
            @Override
            public void onSuccess(final CertEntity certEntity) {
                if (certEntity!=null){
                    // The session goes onto the shared HttpEngine singleton before any cashier
                    // screen starts, so requests made from those screens carry it.
                    HttpEngine.getInstance().orderSession=certEntity.getOrderSession();
                    //没有token则普通支付，否则快捷支付
                    if (TextUtils.isEmpty(accessToken)) {
                        TaifungLog.d("\u666e\u901a");
                        CashierActivity.startPay(context, merchantNo, merCustNo, merchantSecret, Config.deviceId, certEntity, url, tokenNotifyUrl, paymentHandler);
                    } else {
                        TaifungLog.d("\u5feb\u6377");
                        // Maps the default Locale string to a language tag. For example, "en_US"
                        // contains "en" and becomes "en-US", and "zh_CN" becomes "zh-CN". Any
                        // other locale, such as "zh_TW" or "fr_FR", falls through to "zh-TW". The
                        // "en" test runs first.
                        String language = Locale.getDefault().toString();
                        if (language.contains("en")) {
                            Config.language="en-US";
                        } else if (language.contains("zh_CN")) {
                            Config.language="zh-CN";
                        } else {
                            Config.language="zh-TW";
                        }
                        // Config.sSecretKey is set only on this express path; the standard path
                        // leaves it unchanged.
                        Config.sSecretKey=merchantSecret;
                        apiAction.getExpressPayOrderInfo(context, merchantNo, accessToken, merCustNo, Config.deviceId, Config.language, url, new CallbackListener<ExpressPayInfoEntity>() {
                            @Override
                            public void onSuccess(ExpressPayInfoEntity creditListEntity) {
                                // A null express info object opens no screen and sends no result
                                // to paymentHandler.
                                if (creditListEntity!=null){
                                    ExpressCashierActivity.startPay(context, merchantNo, merCustNo, merchantSecret, Config.deviceId
                                            , accessToken, certEntity, url, tokenNotifyUrl, creditListEntity, paymentHandler);
                                }
                            }

                            @Override
                            public void onFailure(String code, String message) {
                                // If fetching the express order info fails, the flow falls back to
                                // the standard cashier with the same certificate, so the payment
                                // can still go ahead.
                                CashierActivity.startPay(context, merchantNo, merCustNo, merchantSecret, Config.deviceId, certEntity, url, tokenNotifyUrl, paymentHandler);

                            }
                        });
                    }
                }
            }
            @Override
            public void onFailure(String code, String message) {
                // A failed certificate download shows the server message and reports failure.
                fail(context, paymentHandler, message);
            }
        });
    }

    /*****
     * 用以初始化sdk必须传入以参数
     *
     */
    public static void startPay(final Activity context, final String merNo, final String merCustNo, final String secretKey,
                                final String accessToken, final String url, final String payResultUrl,final PaymentHandler paymentHandler) {
        // The checks run in this order and stop at the first empty value, showing a toast and
        // reporting failure to paymentHandler. merCustNo and accessToken may be empty.
        if (TextUtils.isEmpty(merNo) || TextUtils.isEmpty(secretKey)) {
            fail(context, paymentHandler, context.getString(ResUtil.getResourceId(context, "string", "common_empty_inform")));
            return;
        }
        if (TextUtils.isEmpty(url)) {
            fail(context, paymentHandler, context.getString(ResUtil.getResourceId(context, "string", "common_empty_serverurl")));
            return;
        }
        if (TextUtils.isEmpty(payResultUrl)) {
            fail(context, paymentHandler, context.getString(ResUtil.getResourceId(context, "string", "common_empty_pay_result_url")));
            return;
        }
        // onSuccess gathers device details before calling enterSdk, because enterSdk sends them
        // with the certificate request.
        PermissionManager.PermissionResult result = new PermissionManager.PermissionResult() {
            @Override
            public void onSuccess(int requestCode) {
                Config.deviceId = DevicedUtil.getDevicedId(context);
                ipInfo = DevicedUtil.getIpInfo(context);
                osInfo = DevicedUtil.getOsInfo(context);
                netType = DevicedUtil.getNetType(context);
                phoneType = DevicedUtil.getPhoneType(context);
                enterSdk(context, merNo, secretKey, url, accessToken, merCustNo, payResultUrl, paymentHandler);

            }

            // If the permission is refused, the payment fails.
            @Override
            public void onFail() {
                fail(context, paymentHandler, context.getString(ResUtil.getResourceId(context, "string", "taifung_permission_phone")));
            }
        };
        // Request code 101 tags this permission request, and the outcome arrives through result's
        // onSuccess or onFail.
        PermissionManager.needPermission(context, 101, result,
                Manifest.permission.READ_PHONE_STATE);

    }

    /**
     * Shows message and reports it to paymentHandler as a failure (code -1).
     */
    private static void fail(Activity context, PaymentHandler paymentHandler, String message) {
        // The toast is shown whether or not a handler exists; the result Intent is sent only when
        // paymentHandler is non-null.
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        if (paymentHandler != null) {
            paymentHandler.handlePaymentResult(new Intent().putExtra("code", -1).putExtra("result", message));
        }
    }


}
