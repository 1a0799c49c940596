/*
 * Plain GET over HttpURLConnection: getjson returns the raw body of a 200 reply, and sendGet adds
 * the query string and decodes that body as UTF-8. Both report failure as a return value instead
 * of throwing.
 */
package com.vallero.king.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 网络请求工具类（java.net，遵从JVM代理设置）
 */
public class HttpUtils {
    /**
     * In milliseconds, applied separately to connecting and to each read.
     */
    private static final int TIMEOUT = 15000;

    /**
     * GET请求，返回响应体字节，失败返回null
     */
    public static byte[] getjson(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setRequestMethod("GET");
            // Any status other than 200, including 204 or an unfollowed redirect, counts as
            // failure.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            // The whole body is buffered in memory before it is returned.
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            in.close();
            return out.toByteArray();
        } catch (Exception e) {
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * GET请求，params非空时作为查询串附加，返回响应文本，失败返回空串
     */
    public static String sendGet(String url, String params) {
        String full = url;
        if (params != null && params.length() > 0) {
            // params is appended as given, with no URL encoding; url "a?x=1" with params "y=2"
            // requests "a?x=1&y=2".
            full = url + (url.contains("?") ? "&" : "?") + params;
        }
        byte[] body = getjson(full);
        if (body == null) {
            // An empty string here cannot be told apart from an empty reply body.
            return "";
        }
        try {
            return new String(body, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
