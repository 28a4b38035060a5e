package com.selbelix.taifung.entity;

/**
 * The order's session and the hex modulus of the RSA key that encrypts the jsonStr blobs.
 */
public class CertEntity extends BaseEntity {
    private String orderSession;
    private String modulus;

    public String getOrderSession() {
        return orderSession;
    }

    public String getModulus() {
        return modulus;
    }
}
