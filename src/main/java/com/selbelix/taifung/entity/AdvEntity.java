package com.selbelix.taifung.entity;

import java.io.Serializable;

/**
 * An advert: where it shows (an AdLocation code), its image, and the page it opens.
 */
public class AdvEntity implements Serializable {
    private String adv_location;
    private String adv_img_url;
    private String adv_url;

    public String getAdv_location() {
        return adv_location;
    }

    public String getAdv_img_url() {
        return adv_img_url;
    }

    public String getAdv_url() {
        return adv_url;
    }
}
