package com.selbelix.taifung.entity;

public class ProtocolEntity extends BaseEntity {
    /** HTML text of the pact. */
    private String pactContent;

    public String getPactContent() {
        return pactContent;
    }
}
