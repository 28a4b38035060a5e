package com.selbelix.taifung.enums;

/**
 * What the card field holds: a typed card number, or the id of a card picked from the server's list.
 */
public enum EcardType {
    CARDNO("cardNo"),
    ECARDTYPE("eCardType");

    private final String code;

    EcardType(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
