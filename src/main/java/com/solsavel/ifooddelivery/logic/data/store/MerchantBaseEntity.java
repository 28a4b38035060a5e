package com.solsavel.ifooddelivery.logic.data.store;

/**
 * Bare reply of the like, unlike and complaint calls: code "1000" means success.
 */
public class MerchantBaseEntity {
    private String code;
    private String message;

    public String getCode() { return code; }
    public String getMessage() { return message; }
}
