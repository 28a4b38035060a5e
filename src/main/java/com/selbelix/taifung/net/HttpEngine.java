/*
 * Posts a parameter map to a URL and turns a 200 response body into an object of the caller's Type
 * with Gson. The map is encoded by ParamUtil and sent as UTF-8 bytes. One shared instance, made by
 * getInstance, holds orderSession, which is added as a request header whenever it is non-empty.
 * CashierActivity saves and restores that value with its instance state.
 */
package com.selbelix.taifung.net;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.selbelix.taifung.util.TaifungLog;
import com.selbelix.taifung.util.encrypt.ParamUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * 描述: 网络请求
 * <p/>
 */
public class HttpEngine {
    /**
     * Made on the first getInstance call and reused after that, so an orderSession set once is
     * seen by every later request.
     */
    private static HttpEngine instance = null;

    private final static String TAG = "HttpEngine";

    private static final String ENCODE_TYPE = "UTF-8";

    /**
     * Sent as the orderSession header; null or empty means no header is added. Callers outside the
     * class assign it directly.
     */
    public String orderSession = null;

    private HttpEngine() {

    }

    public static HttpEngine getInstance() {
        if (instance == null) {
            instance = new HttpEngine();
        }
        return instance;
    }


    /**
     * In milliseconds. The field is public and writable, but doHttpPost raises any value below
     * 15000 back to 15000, so callers can only lengthen it.
     */
    public static int CONNECT_TIMEOUT = 15000;

    public static int READ_TIMEOUT = 15000;

    public <T> T doHttpPost(String url, Map<String, String> params,
                            Type typeOf) throws IOException {
        String result = ParamUtil.encodeParameters(params, ENCODE_TYPE);
        TaifungLog.d("request to " + " PAY_URL: " + url);
        TaifungLog.d("request to " + " PAY_URL json parameter： " + result);
        // The field itself is overwritten: a caller that set 5000 finds 15000 here on the next
        // call.
        if (CONNECT_TIMEOUT < 15000) {
            CONNECT_TIMEOUT = 15000;
        }

        if (READ_TIMEOUT < 15000) {
            READ_TIMEOUT = 15000;
        }
        URL reqUrl = new URL(url);
        // HTTPS 连接使用系统默认的证书和主机名校验
        HttpURLConnection conn = (HttpURLConnection) reqUrl.openConnection();
        conn.setDoOutput(true);
        conn.setDoInput(true);
        conn.setRequestMethod("POST");
        conn.setUseCaches(false);

        // 设置链接超时和 读取结果超时
        conn.setConnectTimeout(CONNECT_TIMEOUT);
        conn.setReadTimeout(READ_TIMEOUT);
        conn.setInstanceFollowRedirects(true);

        // 若orderSession不为空，则在post的时候，加入orderSession这个参数
        TaifungLog.d("request orderSession=====" + orderSession);
        if (orderSession != null && orderSession.length() > 0) {
            conn.setRequestProperty("orderSession", orderSession);
        }
        conn.connect();
        DataOutputStream writer = new DataOutputStream(conn.getOutputStream());
        // The body is exactly the UTF-8 bytes of the ParamUtil result; no content type is set
        // here.
        byte[] dataByte = result.getBytes("utf-8");
        writer.write(dataByte, 0, dataByte.length);
        writer.flush();
        // Only status 200 reads a body. Any other code, even another 2xx, returns null rather than
        // throwing, so callers must treat null as a failure.
        if (conn.getResponseCode() == 200) {
            InputStream reader = conn.getInputStream();
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            try {
                byte[] b = new byte[1024];
                int len = 0;
                // Copies the stream in 1024-byte chunks until read returns -1.
                while ((len = reader.read(b)) != -1) {
                    buffer.write(b, 0, len);
                }
            } finally {
                reader.close();
                buffer.close();
                conn.disconnect();
            }
            // The buffer is already closed at this point, but ByteArrayOutputStream keeps its
            // bytes after close, so toByteArray still returns the whole body.
            String responseString = new String(buffer.toByteArray(), ENCODE_TYPE);
            TaifungLog.d("response: " + responseString);
            TaifungLog.d("typeOft:" + typeOf);
            // An empty body gives null; a body that is not the expected JSON counts as a failed request.
            try {
                return new Gson().fromJson(responseString, typeOf);
            } catch (JsonParseException e) {
                // Callers then handle one checked exception type for both network errors and bad
                // JSON.
                throw new IOException(e);
            }
        } else {
            conn.disconnect();
            TaifungLog.d("请求失败，返回状态码为" + conn.getResponseCode());
            return null;
        }
    }
}
