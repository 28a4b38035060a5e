/*
 * Reply with the order, merchant, pay-method flags, limits and pacts. With no setters, values only
 * come from the parsed reply.
 */
package com.selbelix.taifung.entity;

import java.util.ArrayList;

/**
 * The order and the pay methods open to it ("true" flags), answered by mobGetOrder.
 */
public class PayTypeAndOrderEntity extends BaseEntity {
    private String orderNo;
    private String date;
    private String amt;
    private String ccy;
    private String merName;
    private String uuid;
    private String merNo;
    /**
     * Each flag is a string rather than a boolean; one missing from the reply reads null.
     */
    private String tfbPayFlag;
    private String onlinePayFlag;
    private String expressPayFlag;
    private String unionMobPayFlag;
    /**
     * The SMS threshold and single-payment quota stay raw strings, unparsed here.
     */
    private String overAmtSendSms;
    private String singleQuta;
    private ArrayList<PactListBean> pactList;

    public String getOrderNo() {
        return orderNo;
    }

    public String getDate() {
        return date;
    }

    public String getAmt() {
        return amt;
    }

    public String getCcy() {
        return ccy;
    }

    public String getMerName() {
        return merName;
    }

    public String getUuid() {
        return uuid;
    }

    public String getMerNo() {
        return merNo;
    }

    public String getTfbPayFlag() {
        return tfbPayFlag;
    }

    public String getOnlinePayFlag() {
        return onlinePayFlag;
    }

    public String getExpressPayFlag() {
        return expressPayFlag;
    }

    public String getUnionMobPayFlag() {
        return unionMobPayFlag;
    }

    public String getOverAmtSendSms() {
        return overAmtSendSms;
    }

    public String getSingleQuta() {
        return singleQuta;
    }

    /** Never null: a reply without pacts gives an empty list. */
    public ArrayList<PactListBean> getPactList() {
        // The fallback list is new on each call and not stored, so items added to it are lost.
        return pactList != null ? pactList : new ArrayList<PactListBean>();
    }
}
