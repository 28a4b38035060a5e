/*
 * Carries the fields of a payment result as plain strings, each set and read through its own
 * setter and getter, with toString listing every field in declaration order. No value is checked,
 * parsed or converted. Flags and status codes therefore keep exactly the text the caller set, and
 * any meaning is left to the code that reads them.
 */
package com.selbelix.taifung.entity;

import java.io.Serializable;

@SuppressWarnings("unused")
public class PayResultEntity implements Serializable{

    private String journalNo;
    private String reqJournalNo;
    /**
     * Date and time are held as two separate strings with no enforced format, so the caller
     * combines or parses them.
     */
    private String transDate;
    private String transTime;
    private String resultType;
    private String errorMsg;
    private String errorCode;
    private String txStatus;
    /**
     * The three flags below are strings, not booleans, so "true", "1" or "Y" would all be stored
     * as given. Callers must compare against whatever text the source actually sends.
     */
    private String continueFlag;
    /**
     * UserInfo holds a field with the same name as a boolean, so moving a value between the two
     * classes needs an explicit string-to-boolean conversion.
     */
    private String imgCodeFlag;
    private String isOpenExpress;

    public String getContinueFlag() {
        return continueFlag;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public String getImgCodeFlag() {
        return imgCodeFlag;
    }

    public String getIsOpenExpress() {
        return isOpenExpress;
    }

    public String getJournalNo() {
        return journalNo;
    }

    public String getReqJournalNo() {
        return reqJournalNo;
    }

    public String getResultType() {
        return resultType;
    }

    public String getTransDate() {
        return transDate;
    }

    public String getTransTime() {
        return transTime;
    }

    public String getTxStatus() {
        return txStatus;
    }

    public void setContinueFlag(String continueFlag) {
        this.continueFlag = continueFlag;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public void setImgCodeFlag(String imgCodeFlag) {
        this.imgCodeFlag = imgCodeFlag;
    }

    public void setIsOpenExpress(String isOpenExpress) {
        this.isOpenExpress = isOpenExpress;
    }

    public void setJournalNo(String journalNo) {
        this.journalNo = journalNo;
    }

    public void setReqJournalNo(String reqJournalNo) {
        this.reqJournalNo = reqJournalNo;
    }

    public void setResultType(String resultType) {
        this.resultType = resultType;
    }

    public void setTransDate(String transDate) {
        this.transDate = transDate;
    }

    public void setTransTime(String transTime) {
        this.transTime = transTime;
    }

    public void setTxStatus(String txStatus) {
        this.txStatus = txStatus;
    }

    /**
     * String concatenation prints unset fields as the text null, which keeps the output's shape
     * the same whether or not a field was filled.
     */
    @Override
    public String toString() {
        return "PayResultEntity{" +
                "journalNo='" + journalNo + '\'' +
                ", reqJournalNo='" + reqJournalNo + '\'' +
                ", transDate='" + transDate + '\'' +
                ", transTime='" + transTime + '\'' +
                ", resultType='" + resultType + '\'' +
                ", errorMsg='" + errorMsg + '\'' +
                ", errorCode='" + errorCode + '\'' +
                ", txStatus='" + txStatus + '\'' +
                ", continueFlag='" + continueFlag + '\'' +
                ", imgCodeFlag='" + imgCodeFlag + '\'' +
                ", isOpenExpress='" + isOpenExpress + '\'' +
                '}';
    }
}
