package com.selbelix.taifung.entity;

import java.io.Serializable;

/**
 * A pact offered for a pay type ("00" online, "01" express, "02" non-express) in one language.
 */
public class PactListBean implements Serializable {
    private String payType;
    private String pactLanguage;
    private String pactNo;

    public String getPayType() {
        return payType;
    }

    public String getPactLanguage() {
        return pactLanguage;
    }

    public String getPactNo() {
        return pactNo;
    }
}
