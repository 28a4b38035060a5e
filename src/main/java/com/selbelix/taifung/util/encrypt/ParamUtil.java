package com.selbelix.taifung.util.encrypt;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.TreeMap;

/**
 * Request field encodings; fields whose value is null are left out of both.
 */
public class ParamUtil {
    /** The form body: key=value pairs, URL-encoded in charset, joined by '&'. */
    public static String encodeParameters(Map<String, String> params, String charset)
            throws UnsupportedEncodingException {
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (e.getValue() != null) {
                body.append(body.length() == 0 ? "" : "&").append(URLEncoder.encode(e.getKey(), charset))
                        .append('=').append(URLEncoder.encode(e.getValue(), charset));
            }
        }
        return body.toString();
    }

    /** The text that is signed: key=value pairs, not encoded, sorted by key, joined by '&'. */
    public static String sortParameters(Map<String, String> params) {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
            if (e.getValue() != null) {
                text.append(text.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
            }
        }
        return text.toString();
    }
}
