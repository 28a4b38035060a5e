package com.selbelix.taifung.entity;

/**
 * cardStatus is a CardStatus code; imgCodeFlag "true" asks for an image code.
 */
public class CardStatusEntity extends BaseEntity {
    private String imgCodeFlag;
    private String cardStatus;

    public String getImgCodeFlag() {
        return imgCodeFlag;
    }

    public String getCardStatus() {
        return cardStatus;
    }
}
