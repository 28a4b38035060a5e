/*
 * Builds and posts the SDK's HTTP requests for card lookup, verification codes, express-pay
 * enrolment, payment and related setup. Each request starts from the timestamped base map that
 * initRequestParam returns, adds caller data, and is posted through the shared HttpEngine. Most
 * methods sign the string that ParamUtil.sortParameters builds from their fields, using
 * EncryptMessage.sign. The enrolment, card-status, verification-code and payment calls keep the
 * signed map apart from the posted map, and carry the field values inside strings that
 * EncryptMessage.sign produces with a key, usually the modulus of a caller-supplied CertEntity,
 * the type downloadCert returns. Responses are parsed into the type captured by a Gson TypeToken.
 */
package com.selbelix.taifung.net;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.selbelix.taifung.entity.AdvStatusEntity;
import com.selbelix.taifung.entity.CardNoEntity;
import com.selbelix.taifung.entity.CardStatusEntity;
import com.selbelix.taifung.entity.CertEntity;
import com.selbelix.taifung.entity.ExpressPayInfoEntity;
import com.selbelix.taifung.entity.ImageCodeEntity;
import com.selbelix.taifung.entity.OpenExpressEntity;
import com.selbelix.taifung.entity.OpenExpressInfoEntity;
import com.selbelix.taifung.entity.OrderEntity;
import com.selbelix.taifung.entity.PactListBean;
import com.selbelix.taifung.entity.PayResultEntity;
import com.selbelix.taifung.entity.PayTypeAndOrderEntity;
import com.selbelix.taifung.entity.ProtocolEntity;
import com.selbelix.taifung.entity.SMSCodeEntity;
import com.selbelix.taifung.entity.UnionEntity;
import com.selbelix.taifung.entity.UserInfo;
import com.selbelix.taifung.util.Config;
import com.selbelix.taifung.util.EncryptMessage;
import com.selbelix.taifung.util.TaifungLog;
import com.selbelix.taifung.util.TimeUtil;
import com.selbelix.taifung.util.encrypt.ParamUtil;

import java.io.IOException;
import java.lang.reflect.Type;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements Api without keeping per-request state; each method builds fresh maps, so concurrent
 * or repeated calls never share parameters.
 */
public class ApiImpl implements Api {
    private Context context;
    /**
     * Obtained from HttpEngine.getInstance() in the constructor; every request goes through its
     * doHttpPost, which takes the full URL, a string map for the form and a Gson Type for the
     * result.
     */
    private HttpEngine httpEngine;

    public ApiImpl(Context context) {
        this.context = context;
        httpEngine = HttpEngine.getInstance();
    }

    /**
     * Requests an SMS code for express-pay enrolment. jsonParams copies only the base fields
     * before uuid and language are added, so the signature covers base fields plus uuid and
     * language, while the posted form carries uuid only inside jsonStr. Crypto and JSON errors
     * from building jsonStr propagate; a network IOException is logged and yields null.
     */
    @Override
    public SMSCodeEntity SMSOpenExpress(String uuid, CertEntity certEntity, String baseUrl)
            throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, JSONException {
        Map<String, String> params = initRequestParam();
        Map<String, String> jsonParams = new HashMap<>();
        jsonParams.putAll(params);
        params.put("uuid", uuid);
        params.put("language", Config.language);

        TaifungLog.d("sing签名前" + ParamUtil.sortParameters(params));
        // The signature goes into jsonParams, not params, so it never becomes part of the string
        // it signs.
        jsonParams.put("sign", EncryptMessage.sign(ParamUtil.sortParameters(params)));
        TaifungLog.d("sing签名后" + EncryptMessage.sign(ParamUtil.sortParameters(params)));

        JSONObject paramJson = new JSONObject();
        paramJson.put("uuid", uuid);
        paramJson.put("language", Config.language);
        // certEntity must be non-null; its modulus is the key passed with the JSON text of uuid
        // and language, and language is then also posted in plain.
        jsonParams.put("jsonStr", EncryptMessage.sign(paramJson.toString(), certEntity.getModulus()));
        jsonParams.put("language", Config.language);

        //网络请求
        Type type = new TypeToken<SMSCodeEntity>() {
        }.getType();
        SMSCodeEntity entity = null;
        try {
            // baseUrl is joined to the endpoint name with no separator added, so it must already
            // end with one; every method here builds its URL the same way.
            entity = httpEngine.doHttpPost(baseUrl + "mobOpenExpressPaySendSms.mob",
                    jsonParams, type);
        } catch (IOException e) {
            // Only IOException is caught; entity stays null, so callers must treat a null return
            // as a failed request rather than an empty response.
            TaifungLog.d(e, "网络异常");
        }
        return entity;
    }

    /**
     * Fetches the agreement identified by protocolNo, sent under the key pactNo. No sign field is
     * added, so the base fields, uuid and pactNo go out as they are; an IOException gives null.
     */
    @Override
    public ProtocolEntity checkProtocol(String uuid, String protocolNo, String baseUrl) {
        Map<String, String> params = initRequestParam();
        params.put("uuid", uuid);
        params.put("pactNo", protocolNo);

        Type type = new TypeToken<ProtocolEntity>() {
        }.getType();
        ProtocolEntity entity = null;
        try {
            entity = httpEngine.doHttpPost(baseUrl + "mobGetPact.mob",
                    params, type);
        } catch (IOException e) {
            TaifungLog.d(e, "网络异常");
        }
        return entity;
    }

    /**
     * Obtains the CertEntity whose modulus the encrypting calls take as their key. It signs with
     * EncryptMessage.signTwo and deviceSecret instead of the one-argument sign, over the base
     * fields and the six device fields, and posts them all in plain.
     */
    @Override
    public CertEntity downloadCert(String uuid, String deviceId, String phoneType, String ipInfo, String osInfo, String netType,
                                   String deviceSecret, String baseUrl) {
        Map<String, String> params = initRequestParam();
        params.put("uuid", uuid);
        params.put("deviceId", deviceId);
        params.put("phoneType", phoneType);
        params.put("ipInfo", ipInfo);
        params.put("osInfo", osInfo);
        params.put("netType", netType);

        // sign must be added last; a field put after this line would be posted but not covered by
        // the signature.
        params.put("sign", EncryptMessage.signTwo(ParamUtil.sortParameters(params), deviceSecret));

        Type type = new TypeToken<CertEntity>() {
        }.getType();
        CertEntity entity = null;
        try {
            entity = httpEngine.doHttpPost(baseUrl + "mobGetCert.mob",
                    params, type);
        } catch (IOException e) {
            TaifungLog.d(e, "网络异常");
        }
        return entity;
    }

    @Override
    public AdvStatusEntity getAds(String baseUrl) {
        Map<String, String> params = initRequestParam();
        params.put("language", Config.language);

        Type type = new TypeToken<AdvStatusEntity>() {
        }.getType();
        AdvStatusEntity entity = null;
        try {
            entity = httpEngine.doHttpPost(baseUrl + "mobGetAdv.mob",
                    params, type);
        } catch (IOException e) {
            TaifungLog.d(e, "网络异常");
        }
        return entity;
    }

    /**
     * Lists the user's cards. channelNo is signed and sent only when non-null, so a null value
     * drops the key entirely rather than signing an empty entry. deviceId and merCustNo come from
     * Config, not from arguments, and searchType travels under the key seachType, which the server
     * side must match exactly.
     */
    @Override
    public CardNoEntity getCardNo(String uuid, String channelNo, String searchType, String baseUrl) {
        Map<String, String> params = initRequestParam();
        params.put("uuid", uuid);
        if (channelNo != null)
            params.put("channelNo", channelNo);
        params.put("deviceId", Config.deviceId);
        params.put("merCustNo", Config.merCustNo);
        params.put("seachType", searchType);
        TaifungLog.d("sing签名前" + ParamUtil.sortParameters(params));
        params.put("sign", EncryptMessage.sign(ParamUtil.sortParameters(params)));

        Type type = new TypeToken<CardNoEntity>() {
        }.getType();
        CardNoEntity entity = null;
        try {
            entity = httpEngine.doHttpPost(baseUrl + "mobGetCards.mob",
                    params, type);
        } catch (IOException e) {
            TaifungLog.d(e, "网络连接异常");
        }
        return entity;
    }

    /**
     * Checks the status of one card. The signature covers the base fields plus uuid, cardNo and
     * eCardType, but the posted form holds only the base fields, sign and jsonStr, so the three
     * values travel only inside jsonStr.
     */
    @Override
    public CardStatusEntity getCardStatus(String uuid, String cardNo, String eCardType, String rsaSecret, String baseUrl) {
        Map<String, String> params = initRequestParam();
        // Copied before the three card fields are added, which keeps them out of the plain form
        // while both maps share the same timestamps.
        Map<String, String> jsonParams = new HashMap<>(params);
        params.put("uuid", uuid);
        params.put("cardNo", cardNo);
        params.put("eCardType", eCardType);
        jsonParams.put("sign", EncryptMessage.sign(ParamUtil.sortParameters(params)));
        TaifungLog.d("sing签名后" + EncryptMessage.sign(ParamUtil.sortParameters(params)));


        // rsaSecret is the key passed to EncryptMessage.sign. If building jsonStr throws, the
        // error is logged and null is returned without posting the request.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("uuid", uuid);
            jsonObject.put("cardNo", cardNo);
            jsonObject.put("eCardType", eCardType);
            String jsonStr = jsonObject.toString();
            String secret = EncryptMessage.sign(jsonStr, rsaSecret);
            jsonParams.put("jsonStr", secret);
        } catch (Exception e) {
            TaifungLog.d(e, "数据解析异常");
            return null;
        }

        Type type = new TypeToken<CardStatusEntity>() {
        }.getType();
        CardStatusEntity entity = null;
        try {
            entity = httpEngine.doHttpPost(baseUrl + "mobGetCardStatus.mob",
                    jsonParams, type);
        } catch (IOException e) {
            TaifungLog.d(e, "网络异常");
        }
        return entity;
    }

    /**
     * Fetches express-pay order details, signing and posting the same map, so every field, token
     * included, is sent in plain alongside its signature. Returns null on IOException after
     * printing and logging it.
     */
    @Override
    public ExpressPayInfoEntity getExpressPayOrderInfo(String uuid, String token, String merCustNo, String deviceId, String language, String baseUrl) {
        Map<String, String> params = initRequestParam();
        params.put("uuid", uuid);
        params.put("token", token);
        params.put("deviceId", deviceId);
        params.put("merCustNo", merCustNo);
        params.put("language", Config.language);
        params.put("sign", EncryptMessage.sign(ParamUtil.sortParameters(params)));
        TaifungLog.d("sing签名后" + EncryptMessage.sign(ParamUtil.sortParameters(params)));

        Type type = new TypeToken<ExpressPayInfoEntity>() {
        }.getType();
        ExpressPayInfoEntity entity = null;
        try {
            entity = httpEngine.doHttpPost(baseUrl + "mobQPayGetOrder.mob",
                    params, type);
        } catch (IOException e) {
            e.printStackTrace();
            TaifungLog.d(e, "网络异常");
        }
        return entity;
    }

    @Override
    public ImageCodeEntity getImgCode(String uuid, String baseUrl) {
        Map<String, String> params = initRequestParam();
        params.put("uuid", uuid);
        params.put("language", Config.language);
        TaifungLog.d("sing签名前" + ParamUtil.sortParameters(params));
        params.put("sign", EncryptMessage.sign(ParamUtil.sortParameters(params)));
        TaifungLog.d("sing签名后" + EncryptMessage.sign(ParamUtil.sortParameters(params)));

        Type type = new TypeToken<ImageCodeEntity>() {
        }.getType();
        ImageCodeEntity entity = null;
        try {
            entity = httpEngine.doHttpPost(baseUrl + "mobImgValCode.mob",
                    params, type);
        } catch (IOException e) {
            e.printStackTrace();
            TaifungLog.d(e, "网络异常");
        }
        return entity;
    }

    /**
     * Unlike most calls here, it does not catch IOException, so a network failure reaches the
     * caller instead of a null result.
     */
    @Override
    public PayTypeAndOrderEntity getPayTypeAndOrder(String uuid, String baseUrl) throws IOException {
        Map<String, String> params = initRequestParam();
        params.put("uuid", uuid);
        TaifungLog.d("sing签名前" + ParamUtil.sortParameters(params));
        // language is added after the pre-sign log line but before signing, so the signature
        // covers it even though the logged string does not show it.
        params.put("language", Config.language);
        params.put("sign", EncryptMessage.sign(ParamUtil.sortParameters(params)));
        TaifungLog.d("sing签名后" + EncryptMessage.sign(ParamUtil.sortParameters(params)));
        Type type = new TypeToken<PayTypeAndOrderEntity>() {
        }.getType();
        PayTypeAndOrderEntity entity = httpEngine.doHttpPost(
                baseUrl + "mobGetOrder.mob", params, type);
        return entity;
    }

    /**
     * Requests an SMS code for a payment. The signature covers every field in params, while the
     * posted form splits them into three strings (jsonStr: payType, uuid, mobNo, activeXEnabled,
     * acNo; jsonStr_info: password, channelNo, imgCode, eCardType; jsonStr_order: orderNo, amt,
     * ccy, date) plus plain language. Each optional field uses the same condition in both places,
     * so the signed values match the sent ones.
     */
    @Override
    public SMSCodeEntity getVerificationCode(OrderEntity orderEntity, UserInfo userInfo,
                                             CertEntity certEntity, String baseUrl) {
        Map<String, String> params = initRequestParam();
        Map<String, String> jsonParams = new HashMap<>();
        jsonParams.putAll(params);

        // Maps the pay type: 6 gives 00, 7 gives 01, 8 gives 02. Any other value leaves payType
        // empty, and that empty string is still signed and sent.
        String payType = "";
        switch (userInfo.getmPayType()) {
            case 6:
                payType = "00";
                break;
            case 7:
                payType = "01";
                break;
            case 8:
                payType = "02";
                break;
        }
        // The value stored under eCardType is the literal text cardNo or eCardType, chosen by
        // isInputCardNo.
        String cardState = userInfo.isInputCardNo() ? "cardNo" : "eCardType";
        params.put("payType", payType);
        params.put("uuid", orderEntity.getTx_uuid());
        params.put("activeXEnabled", Config.sActiveXEnabled);
        params.put("acNo", userInfo.getmCardNo());
        params.put("eCardType", cardState);
        params.put("orderNo", orderEntity.getTx_order_no());
        params.put("amt", orderEntity.getTx_amt());
        params.put("ccy", orderEntity.getCurrency_no());
        params.put("date", orderEntity.getTx_date());
        params.put("language", Config.language);
        // Phone, password and image code are added only when non-empty, so empty values are
        // neither signed nor sent; channelNo also needs payType 00, that is pay type 6.
        if (!TextUtils.isEmpty(userInfo.getmPhoneNo())) {
            params.put("mobNo", userInfo.getmPhoneNo());
        }

        if (!TextUtils.isEmpty(userInfo.getmPassword())) {
            params.put("password", userInfo.getmPassword());
        }
        if ("00".equals(payType))
            if (!TextUtils.isEmpty(userInfo.getmAccount()))
                params.put("channelNo", userInfo.getmAccount());
        if (!TextUtils.isEmpty(userInfo.getmImgCode()))
            params.put("imgCode", userInfo.getmImgCode());

        // Signed only after every optional field is settled. The three strings built below must
        // keep the same inclusion rules, or the signed string and the sent values will disagree.
        jsonParams.put("sign", EncryptMessage.sign(ParamUtil.sortParameters(params)));
        TaifungLog.d("sing签名后" + EncryptMessage.sign(ParamUtil.sortParameters(params)));

        // Any exception while building the blobs, including a null certEntity, is logged and null
        // is returned without posting the request.
        try {
            JSONObject paramJson = new JSONObject();
            paramJson.put("payType", payType);
            paramJson.put("uuid", orderEntity.getTx_uuid());
            if (!TextUtils.isEmpty(userInfo.getmPhoneNo())) {
                paramJson.put("mobNo", userInfo.getmPhoneNo());
            }
            paramJson.put("activeXEnabled", Config.sActiveXEnabled);
            paramJson.put("acNo", userInfo.getmCardNo());
            // Each of the three JSON objects is passed with the certificate modulus to
            // EncryptMessage.sign, and only those results reach the form.
            String jsonStr = EncryptMessage.sign(paramJson.toString(), certEntity.getModulus());

            JSONObject payTypeParam = new JSONObject();
            if (!TextUtils.isEmpty(userInfo.getmPassword())) {
                payTypeParam.put("password", userInfo.getmPassword());
            }
            if ("00".equals(payType))
                if (!TextUtils.isEmpty(userInfo.getmAccount()))
                    payTypeParam.put("channelNo", userInfo.getmAccount());
            if (!TextUtils.isEmpty(userInfo.getmImgCode()))
                payTypeParam.put("imgCode", userInfo.getmImgCode());
            payTypeParam.put("eCardType", cardState);
            String payTypeStr = EncryptMessage.sign(payTypeParam.toString(), certEntity.getModulus());


            JSONObject orderParam = new JSONObject();
            orderParam.put("orderNo", orderEntity.getTx_order_no());
            orderParam.put("amt", orderEntity.getTx_amt());
            orderParam.put("ccy", orderEntity.getCurrency_no());
            orderParam.put("date", orderEntity.getTx_date());
            String orderStr = EncryptMessage.sign(orderParam.toString(), certEntity.getModulus());
            jsonParams.put("jsonStr", jsonStr);
            jsonParams.put("jsonStr_info", payTypeStr);
            jsonParams.put("jsonStr_order", orderStr);

            // language is the only user-facing field posted in plain here; it appears in none of
            // the three strings but is covered by the signature.
            jsonParams.put("language", Config.language);

        } catch (Exception e) {
            TaifungLog.d(e, "数据解析异常");
            return null;
        }

        Type type = new TypeToken<SMSCodeEntity>() {
        }.getType();
        SMSCodeEntity entity = null;
        try {
            entity = httpEngine.doHttpPost(baseUrl + "mobAcquireSMSCode.mob",
                    jsonParams, type);
        } catch (IOException e) {
            e.printStackTrace();
            TaifungLog.d(e, "网络异常");
        }
        return entity;
    }

    @Override
    public OpenExpressInfoEntity initExpressInfo(String uuid, String baseUrl) {
        Map<String, String> params = initRequestParam();
        params.put("uuid", uuid);
        params.put("language", Config.language);

        TaifungLog.d("sing签名前" + ParamUtil.sortParameters(params));
        params.put("sign", EncryptMessage.sign(ParamUtil.sortParameters(params)));
        TaifungLog.d("sing签名后" + EncryptMessage.sign(ParamUtil.sortParameters(params)));

        //网络请求
        Type type = new TypeToken<OpenExpressInfoEntity>() {
        }.getType();
        OpenExpressInfoEntity entity = null;
        try {
            entity = httpEngine.doHttpPost(baseUrl + "mobInitOpenExpressPay.mob"
                    , params, type);
        } catch (IOException e) {
            TaifungLog.d(e, "网络异常");
        }
        return entity;
    }

    /**
     * Creates the base map every request starts from: channelType fixed at 1, plus the current
     * date, time and a fourteen-digit journal number. Each value comes from a separate clock read,
     * and the journal number has one-second resolution, so requests made within the same second
     * share it. Methods that split signing from posting copy this map before adding anything else.
     */
    public Map<String, String> initRequestParam() {
        Map<String, String> params = new HashMap<>();
        params.put("channelType", "1");
        params.put("reqDate", TimeUtil.getCurrentTime("yyyy-MM-dd"));
        params.put("reqTime", TimeUtil.getCurrentTime("HH:mm:ss"));
        params.put("reqJournalNo", TimeUtil.getCurrentTime("yyyyMMddHHmmss"));
        return params;
    }

    /**
     * Completes express-pay enrolment with password, verification code and pactNo. The same six
     * fields are signed from params and packed into jsonStr, and jsonParams carries only the base
     * fields, sign and jsonStr, so here language travels only inside jsonStr. Crypto and JSON
     * errors propagate; a network IOException gives null.
     */
    @Override
    public OpenExpressEntity openExpress(String uuid, String pwd, String code, String pactNo, CertEntity certEntity, String baseUrl)
            throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException, JSONException {
        Map<String, String> params = initRequestParam();
        Map<String, String> jsonParams = new HashMap<>();
        jsonParams.putAll(params);
        params.put("uuid", uuid);
        params.put("password", pwd);
        params.put("pactNo", pactNo);
        params.put("verificationCode", code);
        params.put("activeXEnabled", Config.sActiveXEnabled);
        params.put("language", Config.language);

        jsonParams.put("sign", EncryptMessage.sign(ParamUtil.sortParameters(params)));
        TaifungLog.d("sing签名后" + EncryptMessage.sign(ParamUtil.sortParameters(params)));

        JSONObject paramJson = new JSONObject();
        paramJson.put("uuid", uuid);
        paramJson.put("password", pwd);
        paramJson.put("pactNo", pactNo);
        paramJson.put("verificationCode", code);
        paramJson.put("activeXEnabled", Config.sActiveXEnabled);
        paramJson.put("language", Config.language);
        jsonParams.put("jsonStr", EncryptMessage.sign(paramJson.toString(), certEntity.getModulus()));

        //网络请求
        Type type = new TypeToken<OpenExpressEntity>() {
        }.getType();
        OpenExpressEntity entity = null;
        try {
            entity = httpEngine.doHttpPost(baseUrl + "mobOpenExpressPay.mob",
                    jsonParams, type);
        } catch (IOException e) {
            TaifungLog.d(e, "网络异常");
        }
        return entity;
    }

    /**
     * Submits the payment. It follows getVerificationCode's split into three strings, but it also
     * puts verificationCode into params and jsonStr, and pactNo into params and jsonStr_info when
     * pactListBean is non-null. No exception is caught, so a network, crypto or JSON failure, or a
     * null certEntity, reaches the caller.
     */
    @Override
    public PayResultEntity taifungPay(OrderEntity orderEntity, UserInfo userInfo, CertEntity certEntity, PactListBean pactListBean, String baseUrl)
            throws IOException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, JSONException {
        Map<String, String> params = initRequestParam();
        Map<String, String> jsonParams = new HashMap<>();
        // jsonParams gets the same base fields as params (copied before any other field), so the
        // reqDate, reqTime and reqJournalNo posted are the ones signed.
        jsonParams.putAll(params);

        String payType = "";
        switch (userInfo.getmPayType()) {
            case 6:
                payType = "00";
                break;
            case 7:
                payType = "01";
                break;
            case 8:
                payType = "02";
                break;
        }
        String cardState = userInfo.isInputCardNo() ? "cardNo" : "eCardType";
        params.put("payType", payType);
        params.put("uuid", orderEntity.getTx_uuid());
        params.put("activeXEnabled", Config.sActiveXEnabled);
        params.put("acNo", userInfo.getmCardNo());
        params.put("eCardType", cardState);
        if (pactListBean != null)
            params.put("pactNo", pactListBean.getPactNo());
        params.put("orderNo", orderEntity.getTx_order_no());
        params.put("amt", orderEntity.getTx_amt());
        params.put("ccy", orderEntity.getCurrency_no());
        params.put("date", orderEntity.getTx_date());
        params.put("language", Config.language);

        // For payType 01 (pay type 7), deviceId, merCustNo and, when set, merTokenNotifyUrl are
        // both signed and posted in plain. These are the only fields besides language and the base
        // fields that reach the form outside the three strings.
        if ("01".equals(payType)) {
            //payType=01 时需要 deviceId merCustNo merTokenNotifyUrl
            params.put("deviceId", Config.deviceId);
            params.put("merCustNo", Config.merCustNo);
            jsonParams.put("merCustNo", Config.merCustNo);
            jsonParams.put("deviceId", Config.deviceId);
            if (!TextUtils.isEmpty(orderEntity.getMerTokenNotifyUrl())) {
                params.put("merTokenNotifyUrl", orderEntity.getMerTokenNotifyUrl());
                jsonParams.put("merTokenNotifyUrl", orderEntity.getMerTokenNotifyUrl());
            }

        }
        if (!TextUtils.isEmpty(userInfo.getmPhoneNo())) {
            params.put("mobNo", userInfo.getmPhoneNo());
        }
        // Included only when non-empty, matching the check used when jsonStr is built below.
        if (!TextUtils.isEmpty(userInfo.getmVerificationCode())) {
            params.put("verificationCode", userInfo.getmVerificationCode());
        }
        if (!TextUtils.isEmpty(userInfo.getmPassword())) {
            params.put("password", userInfo.getmPassword());
        }
        if ("00".equals(payType))
            if (!TextUtils.isEmpty(userInfo.getmAccount()))
                params.put("channelNo", userInfo.getmAccount());
        if (!TextUtils.isEmpty(userInfo.getmImgCode()))
            params.put("imgCode", userInfo.getmImgCode());

        // Computed after the payType 01 block and every optional user field, so all of them are
        // covered; adding a field to params later would leave it unsigned.
        jsonParams.put("sign", EncryptMessage.sign(ParamUtil.sortParameters(params)));
        TaifungLog.d("sing签名后" + EncryptMessage.sign(ParamUtil.sortParameters(params)));

        JSONObject paramJson = new JSONObject();
        paramJson.put("payType", payType);
        paramJson.put("uuid", orderEntity.getTx_uuid());
        if (!TextUtils.isEmpty(userInfo.getmPhoneNo())) {
            paramJson.put("mobNo", userInfo.getmPhoneNo());
        }
        paramJson.put("activeXEnabled", Config.sActiveXEnabled);
        paramJson.put("acNo", userInfo.getmCardNo());
        if (!TextUtils.isEmpty(userInfo.getmVerificationCode())) {
            paramJson.put("verificationCode", userInfo.getmVerificationCode());
        }
        // A null certEntity throws here, before anything is posted.
        String jsonStr = EncryptMessage.sign(paramJson.toString(), certEntity.getModulus());

        JSONObject payTypeParam = new JSONObject();
        if (!TextUtils.isEmpty(userInfo.getmPassword())) {
            payTypeParam.put("password", userInfo.getmPassword());
        }
        if ("00".equals(payType))
            if (!TextUtils.isEmpty(userInfo.getmAccount()))
                payTypeParam.put("channelNo", userInfo.getmAccount());
        if (!TextUtils.isEmpty(userInfo.getmImgCode()))
            payTypeParam.put("imgCode", userInfo.getmImgCode());
        payTypeParam.put("eCardType", cardState);
        // pactNo goes inside jsonStr_info under the same null check used for params, keeping the
        // signed and sent values in step.
        if (pactListBean != null)
            payTypeParam.put("pactNo", pactListBean.getPactNo());
        String payTypeStr = EncryptMessage.sign(payTypeParam.toString(), certEntity.getModulus());

        JSONObject orderParam = new JSONObject();
        orderParam.put("orderNo", orderEntity.getTx_order_no());
        orderParam.put("amt", orderEntity.getTx_amt());
        orderParam.put("ccy", orderEntity.getCurrency_no());
        orderParam.put("date", orderEntity.getTx_date());
        String orderStr = EncryptMessage.sign(orderParam.toString(), certEntity.getModulus());
        jsonParams.put("jsonStr", jsonStr);
        jsonParams.put("jsonStr_info", payTypeStr);
        jsonParams.put("jsonStr_order", orderStr);

        jsonParams.put("language", Config.language);

        Type type = new TypeToken<PayResultEntity>() {
        }.getType();
        PayResultEntity entity = httpEngine.doHttpPost(baseUrl + "mobTfbPay.mob",
                jsonParams, type);
        return entity;
    }


    @Override
    public UnionEntity unionPay(OrderEntity orderEntity, String baseUrl) {
        Map<String, String> params = initRequestParam();
        params.put("orderNo", orderEntity.getTx_order_no());
        params.put("amt", orderEntity.getTx_amt());
        params.put("ccy", orderEntity.getCurrency_no());
        params.put("date", orderEntity.getTx_date());
        params.put("uuid", orderEntity.getTx_uuid());
        params.put("language", Config.language);

        TaifungLog.d("sing签名前" + ParamUtil.sortParameters(params));
        params.put("sign", EncryptMessage.sign(ParamUtil.sortParameters(params)));
        TaifungLog.d("sing签名后" + EncryptMessage.sign(ParamUtil.sortParameters(params)));

        Type type = new TypeToken<UnionEntity>() {
        }.getType();
        UnionEntity entity = null;
        try {
            entity = httpEngine.doHttpPost(baseUrl + "mobUnionPay.mob",
                    params, type);
        } catch (IOException e) {
            TaifungLog.d(e, "网络异常");
        }
        return entity;
    }
}
