package com.selbelix.taifung.enums;

/**
 * Server codes for the card list: the cards of an online-banking account, or those bound to this merchant
 * customer and device.
 */
public enum SearchType {
    ONLINE("01"),
    MERANDDEVIDE("02");

    private final String code;

    SearchType(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
