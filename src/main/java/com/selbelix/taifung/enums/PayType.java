package com.selbelix.taifung.enums;

/**
 * How an order is paid: online banking, or a card with or without express pay, under (micro) or over the
 * amount that needs extra checks.
 */
public enum PayType {
    ONLINE_PAY(1),
    EXPRESS_MIRCRO_PAY(2),
    EXPRESS_NO_MIRCRO_PAY(3),
    NO_EXPRESS_MIRCRO_PAY(4),
    NO_EXPRESS_NO_MIRCRO_PAY(5);

    private final int code;

    PayType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
