/*
 * Reply listing CardEntity cards; the list is returned as parsed, possibly null.
 */
package com.selbelix.taifung.entity;

import java.util.List;

public class CardNoEntity extends BaseEntity {
    private List<CardEntity> cardNoList;

    public List<CardEntity> getCardNoList() {
        return cardNoList;
    }
}
