package com.selbelix.taifung.entity;

import java.io.Serializable;

/**
 * Status fields every server reply carries: resultType "N" and txStatus "00" mean success.
 */
public class BaseEntity implements Serializable {
    private String resultType;
    private String txStatus;
    private String errorCode;
    private String errorMsg;

    public String getResultType() {
        return resultType;
    }

    public String getTxStatus() {
        return txStatus;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
