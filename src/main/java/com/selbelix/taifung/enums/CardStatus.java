package com.selbelix.taifung.enums;

/**
 * Server codes for a card: express pay opened, not opened, or unknown/blocked.
 */
public enum CardStatus {
    EXPRESS("01"),
    NOEXPRESS("02"),
    NonExistOrAbnormal("03");

    private final String code;

    CardStatus(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
