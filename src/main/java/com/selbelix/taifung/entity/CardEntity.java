package com.selbelix.taifung.entity;

/**
 * A card of the list: cardNo is the card's id at the server, cardNoView the masked number.
 */
public class CardEntity extends BaseEntity {
    private String cardNo;
    private String cardNoView;
    private String cardStatus;

    public String getCardNo() {
        return cardNo;
    }

    public String getCardNoView() {
        return cardNoView;
    }

    public String getCardStatus() {
        return cardStatus;
    }
}
