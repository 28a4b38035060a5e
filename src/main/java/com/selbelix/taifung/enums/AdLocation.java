package com.selbelix.taifung.enums;

/**
 * Server code of an advert's place; BOTTOM is the banner of the success screen.
 */
public enum AdLocation {
    BOTTOM("02");

    private final String code;

    AdLocation(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
