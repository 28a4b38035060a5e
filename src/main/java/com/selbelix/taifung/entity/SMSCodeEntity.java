package com.selbelix.taifung.entity;

/**
 * Reply to an SMS code request: the masked phone the code went to, and whether an image code is needed.
 */
public class SMSCodeEntity extends BaseEntity {
    private String msgCode;
    private String phoneArea;
    private String viewPhoneNo;
    private String imgCodeFlag;

    public String getMsgCode() {
        return msgCode;
    }

    public String getPhoneArea() {
        return phoneArea;
    }

    public String getViewPhoneNo() {
        return viewPhoneNo;
    }

    public String getImgCodeFlag() {
        return imgCodeFlag;
    }
}
