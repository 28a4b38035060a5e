/*
 * Stores an image as Base64 text and returns it as decoded bytes, so the setter and getter use
 * different types.
 */
package com.selbelix.taifung.entity;

import com.selbelix.taifung.util.encrypt.Base64Utils;

@SuppressWarnings("unused")
public class ImageCodeEntity extends BaseEntity{
    private String bytes;

    /**
     * Decodes on every call; if decoding throws, the stack trace is printed and null is returned.
     */
    public byte[] getBytes() {
        byte[] bytes = null;
        try {
            bytes = Base64Utils.decode(this.bytes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bytes;
    }

    public void setBytes(String bytes) {
        this.bytes = bytes;
    }

    @Override
    public String toString() {
        return "ImageCodeEntity{" +
                "bytes='" + bytes + '\'' +
                '}';
    }
}
