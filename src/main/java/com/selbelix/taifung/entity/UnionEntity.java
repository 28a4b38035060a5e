/*
 * Reply to unionPay: BaseEntity's status fields plus tn.
 */
package com.selbelix.taifung.entity;

public class UnionEntity extends BaseEntity {
    /** UnionPay transaction number. */
    private String tn;

    public String getTn() {
        return tn;
    }
}
