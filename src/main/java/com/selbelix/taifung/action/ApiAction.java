/*
 * Asynchronous form of the SDK's server calls: each method takes a Context and server URL and
 * hands a typed reply entity to its CallbackListener instead of returning it. downloadCert comes
 * first, since several later calls take the CertEntity it delivers, whose session and key encrypt
 * their data. Pay methods, card checks and pacts follow from the order and card replies.
 */
package com.selbelix.taifung.action;

import android.content.Context;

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

/**
 * The SDK's server calls, each run in the background and answered through its listener.
 */
public interface ApiAction {
    /**
     * Requests the SMS code for opening express pay; certEntity supplies the order session and key
     * for the encrypted request.
     */
    void SMSOpenExpress(Context context, String uuid, CertEntity certEntity, String serverUrl,
                        CallbackListener<SMSCodeEntity> listener);

    /**
     * Fetches the pact text for a pactNo, such as one from a PactListBean.
     */
    void checkProtocol(Context context, String uuid, String pactNo, String serverUrl,
                       CallbackListener<ProtocolEntity> listener);

    /**
     * Sends device, OS and network details with secretKey and delivers the CertEntity that the
     * encrypted calls take.
     */
    void downloadCert(Context context, String uuid, String deviceId, String phoneType, String ipInfo,
                      String osInfo, String netType, String secretKey, String serverUrl,
                      CallbackListener<CertEntity> listener);

    /**
     * Fetches the adverts; the reply's getAdvList is never null.
     */
    void getAds(Context context, String serverUrl, CallbackListener<AdvStatusEntity> listener);

    /**
     * Lists the cards for account; seachType takes a SearchType code, "01" for an online-banking
     * account or "02" for merchant customer and device.
     */
    void getCardNo(Context context, String uuid, String account, String seachType, String serverUrl,
                   CallbackListener<CardNoEntity> listener);

    /**
     * eCardType says whether cardNo is a typed number or a listed card's id; the reply's
     * cardStatus is a CardStatus code.
     */
    void getCardStatus(Context context, String uuid, String cardNo, String eCardType, String certModule,
                       String serverUrl, CallbackListener<CardStatusEntity> listener);

    /**
     * Loads the express-pay order and the customer's card by token and merchant customer number.
     */
    void getExpressPayOrderInfo(Context context, String uuid, String token, String merCustNo, String deviceId,
                                String language, String serverUrl, CallbackListener<ExpressPayInfoEntity> listener);

    /**
     * Fetches an image code, for replies whose imgCodeFlag is "true".
     */
    void getImgCode(Context context, String uuid, String serverUrl, CallbackListener<ImageCodeEntity> listener);

    /**
     * Loads the order and the "true" flags of the pay methods open to it.
     */
    void getPayTypeAndOrder(Context context, String uuid, String serverUrl,
                            CallbackListener<PayTypeAndOrderEntity> listener);

    /**
     * Requests the SMS code for paying orderEntity.
     */
    void getVerificationCode(Context context, OrderEntity orderEntity, UserInfo userInfo, CertEntity certEntity,
                             String serverUrl, CallbackListener<SMSCodeEntity> listener);

    /**
     * Loads the card number and pacts shown before opening express pay.
     */
    void initExpressInfo(Context context, String uuid, String serverUrl,
                         CallbackListener<OpenExpressInfoEntity> listener);

    /**
     * Opens express pay with the password, the SMS code and the accepted pactNo, encrypted under
     * certEntity.
     */
    void openExpress(Context context, String uuid, String password, String verificationCode, String pactNo,
                     CertEntity certEntity, String serverUrl, CallbackListener<OpenExpressEntity> listener);

    /**
     * Pays the order with the user's details, the certificate and the accepted pact.
     */
    void taifungPay(Context context, OrderEntity orderEntity, UserInfo userInfo, CertEntity certEntity,
                    PactListBean pactListBean, String serverUrl, CallbackListener<PayResultEntity> listener);

    /**
     * Gets the UnionPay transaction number for the order.
     */
    void unionPay(Context context, OrderEntity orderEntity, String serverUrl, CallbackListener<UnionEntity> listener);
}
