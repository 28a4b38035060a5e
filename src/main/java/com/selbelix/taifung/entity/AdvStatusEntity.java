package com.selbelix.taifung.entity;

import java.util.ArrayList;
import java.util.List;

public class AdvStatusEntity extends BaseEntity {
    private List<AdvEntity> advList;

    /** Never null: a reply without adverts gives an empty list. */
    public List<AdvEntity> getAdvList() {
        return advList != null ? advList : new ArrayList<AdvEntity>();
    }
}
