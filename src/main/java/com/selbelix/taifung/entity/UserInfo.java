/*
 * Holds card, phone, account, password and code inputs as a serializable object read and written
 * through getters and setters. Every getter returns its field unchanged except the phone getter,
 * which adds a prefix. Fields start as null, 0 or false until set.
 */
package com.selbelix.taifung.entity;

import java.io.Serializable;

@SuppressWarnings("unused")
public class UserInfo implements Serializable {
    /**
     * The card number and its view form are set independently; nothing here keeps them consistent
     * with each other.
     */
    private String mCardNo;
    private String mCardNoView;
    private String mPhoneNo;
    private int mPayType;
    /**
     * Explicitly false, matching the default for a boolean field. Its setter is named
     * setInputCardNo, without the "is".
     */
    private boolean isInputCardNo = false;

    private String mAccount;
    private String mPassword;
    private String mImgCode;
    private String mVerificationCode;

    private boolean imgCodeFlag;

    public String getmAccount() {
        return mAccount;
    }

    public String getmCardNo() {
        return mCardNo;
    }

    public String getmCardNoView() {
        return mCardNoView;
    }

    public String getmImgCode() {
        return mImgCode;
    }

    public String getmPassword() {
        return mPassword;
    }

    public int getmPayType() {
        return mPayType;
    }

    public String getmPhoneNo() {
        // Only null maps to ""; otherwise "00" is prepended, so a stored "85291234567" is returned
        // as "0085291234567", and a stored "" is returned as "00".
        return mPhoneNo == null ? "" : "00" + mPhoneNo;
    }

    public String getmVerificationCode() {
        return mVerificationCode;
    }

    public boolean isImgCodeFlag() {
        return imgCodeFlag;
    }

    public boolean isInputCardNo() {
        return isInputCardNo;
    }

    public void setImgCodeFlag(boolean imgCodeFlag) {
        this.imgCodeFlag = imgCodeFlag;
    }

    public void setInputCardNo(boolean inputCardNo) {
        isInputCardNo = inputCardNo;
    }

    public void setmAccount(String mAccount) {
        this.mAccount = mAccount;
    }

    public void setmCardNo(String mCardNo) {
        this.mCardNo = mCardNo;
    }

    public void setmCardNoView(String mCardNoView) {
        this.mCardNoView = mCardNoView;
    }

    public void setmImgCode(String mImgCode) {
        this.mImgCode = mImgCode;
    }

    public void setmPassword(String mPassword) {
        this.mPassword = mPassword;
    }

    public void setmPayType(int mPayType) {
        this.mPayType = mPayType;
    }

    public void setmPhoneNo(String mPhoneNo) {
        this.mPhoneNo = mPhoneNo;
    }

    public void setmVerificationCode(String mVerificationCode) {
        this.mVerificationCode = mVerificationCode;
    }

    /**
     * Prints the raw mPhoneNo without the "00" prefix, so logged output differs from what
     * getmPhoneNo returns.
     */
    @Override
    public String toString() {
        return "UserInfo{" +
                "mCardNo='" + mCardNo + '\'' +
                ", mCardNoView='" + mCardNoView + '\'' +
                ", mPhoneNo='" + mPhoneNo + '\'' +
                ", mPayType=" + mPayType +
                ", isInputCardNo=" + isInputCardNo +
                ", mAccount='" + mAccount + '\'' +
                ", mPassword='" + mPassword + '\'' +
                ", mImgCode='" + mImgCode + '\'' +
                ", mVerificationCode='" + mVerificationCode + '\'' +
                ", imgCodeFlag=" + imgCodeFlag +
                '}';
    }
}
