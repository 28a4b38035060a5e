package com.selbelix.taifung.entity;

import java.util.ArrayList;
import java.util.List;

public class OpenExpressInfoEntity extends BaseEntity {
    private String cardNo;
    private List<PactListBean> pactList;

    public String getCardNo() {
        return cardNo;
    }

    /** Never null: a reply without pacts gives an empty list. */
    public List<PactListBean> getPactList() {
        return pactList != null ? pactList : new ArrayList<PactListBean>();
    }
}
