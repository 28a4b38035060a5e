/*
 * Mutable, serializable order as the cashier screens carry it, e.g. in an Intent extra. Dates and
 * amounts stay strings as given; payType is an int and two flags mark the amount band.
 */
package com.selbelix.taifung.entity;

import java.io.Serializable;

/**
 * The order as the cashier screens pass it on; payType is a PayType code.
 */
public class OrderEntity implements Serializable {
    private String tx_uuid;
    private String tx_order_no;
    private String tx_date;
    /**
     * The amount as a string, e.g. "100.00"; no parsing or rounding happens here.
     */
    private String tx_amt;
    private String currency_no;
    private String merchant_id;
    private String merchant_name;
    private String merTokenNotifyUrl;
    /**
     * Holds PayType.getCode(), 1 to 5; an order never set reads 0, which matches no PayType.
     */
    private int payType;
    /**
     * Two separate flags rather than one, so both read false until set; nothing here keeps them
     * opposite.
     */
    private boolean exLargeAmt;
    private boolean noExLargeAmt;

    public String getTx_uuid() {
        return tx_uuid;
    }

    public void setTx_uuid(String tx_uuid) {
        this.tx_uuid = tx_uuid;
    }

    public String getTx_order_no() {
        return tx_order_no;
    }

    public void setTx_order_no(String tx_order_no) {
        this.tx_order_no = tx_order_no;
    }

    public String getTx_date() {
        return tx_date;
    }

    public void setTx_date(String tx_date) {
        this.tx_date = tx_date;
    }

    public String getTx_amt() {
        return tx_amt;
    }

    public void setTx_amt(String tx_amt) {
        this.tx_amt = tx_amt;
    }

    public String getCurrency_no() {
        return currency_no;
    }

    public void setCurrency_no(String currency_no) {
        this.currency_no = currency_no;
    }

    public void setMerchant_id(String merchant_id) {
        this.merchant_id = merchant_id;
    }

    public String getMerchant_name() {
        return merchant_name;
    }

    public void setMerchant_name(String merchant_name) {
        this.merchant_name = merchant_name;
    }

    public String getMerTokenNotifyUrl() {
        return merTokenNotifyUrl;
    }

    public void setMerTokenNotifyUrl(String merTokenNotifyUrl) {
        this.merTokenNotifyUrl = merTokenNotifyUrl;
    }

    public int getPayType() {
        return payType;
    }

    /**
     * Accepts any int; no check against the PayType codes is made.
     */
    public void setPayType(int payType) {
        this.payType = payType;
    }

    public boolean isExLargeAmt() {
        return exLargeAmt;
    }

    public void setExLargeAmt(boolean exLargeAmt) {
        this.exLargeAmt = exLargeAmt;
    }

    public boolean isNoExLargeAmt() {
        return noExLargeAmt;
    }

    public void setNoExLargeAmt(boolean noExLargeAmt) {
        this.noExLargeAmt = noExLargeAmt;
    }
}
