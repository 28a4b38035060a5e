/*
 * Blocking counterpart of ApiAction: each call returns the parsed reply entity, so callers need a
 * background thread. ApiAction's methods take the same values plus a Context and a listener. Three
 * calls also declare cipher and JSON exceptions and two declare IOException; the rest signal
 * failure only by a null result.
 */
package com.selbelix.taifung.net;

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

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.json.JSONException;

/**
 * One blocking call per .mob endpoint under baseUrl; a null result means the request failed.
 */
public interface Api {
    /**
     * Besides a null result, failure can come as one of the declared cipher or JSON exceptions.
     */
    SMSCodeEntity SMSOpenExpress(String uuid, CertEntity certEntity, String baseUrl)
            throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, JSONException;

    /**
     * protocolNo takes the place of pactNo in ApiAction.checkProtocol.
     */
    ProtocolEntity checkProtocol(String uuid, String protocolNo, String baseUrl);

    /**
     * Returns the CertEntity with the orderSession and modulus that the encrypted calls take;
     * deviceSecret takes the place of ApiAction's secretKey.
     */
    CertEntity downloadCert(String uuid, String deviceId, String phoneType, String ipInfo, String osInfo,
                            String netType, String deviceSecret, String baseUrl);

    /**
     * Takes no uuid, unlike most calls here.
     */
    AdvStatusEntity getAds(String baseUrl);

    /**
     * channelNo takes the place of ApiAction's account parameter.
     */
    CardNoEntity getCardNo(String uuid, String channelNo, String searchType, String baseUrl);

    /**
     * rsaSecret takes the place of ApiAction's certModule.
     */
    CardStatusEntity getCardStatus(String uuid, String cardNo, String eCardType, String rsaSecret, String baseUrl);

    ExpressPayInfoEntity getExpressPayOrderInfo(String uuid, String token, String merCustNo, String deviceId,
                                                String language, String baseUrl);

    ImageCodeEntity getImgCode(String uuid, String baseUrl);

    /**
     * This call and taifungPay are the two that declare IOException.
     */
    PayTypeAndOrderEntity getPayTypeAndOrder(String uuid, String baseUrl) throws IOException;

    /**
     * Takes a CertEntity yet declares no checked exceptions, unlike SMSOpenExpress, openExpress
     * and taifungPay.
     */
    SMSCodeEntity getVerificationCode(OrderEntity orderEntity, UserInfo userInfo, CertEntity certEntity,
                                      String baseUrl);

    OpenExpressInfoEntity initExpressInfo(String uuid, String baseUrl);

    /**
     * pwd and code take the place of ApiAction's password and verificationCode.
     */
    OpenExpressEntity openExpress(String uuid, String pwd, String code, String pactNo, CertEntity certEntity,
                                  String baseUrl)
            throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException, JSONException;

    /**
     * Declares both IOException and the cipher and JSON exceptions, the widest set here.
     */
    PayResultEntity taifungPay(OrderEntity orderEntity, UserInfo userInfo, CertEntity certEntity,
                               PactListBean pactListBean, String baseUrl)
            throws IOException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, JSONException;

    UnionEntity unionPay(OrderEntity orderEntity, String baseUrl);
}
