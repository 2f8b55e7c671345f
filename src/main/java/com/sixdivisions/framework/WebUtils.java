/*
 * Makes one blocking HTTP request and folds its status and body into a single string, so that
 * callers never see an exception.
 */
package com.sixdivisions.framework;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class WebUtils {
    /**
     * @param params the body of a POST, null for a GET
     * @return "&lt;HTTP status&gt;||&lt;body&gt;", the body without a leading byte order mark; when the request fails, "0||" and the exception's message
     */
    public static String http(String url, String method, String params) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod(method);
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            // A params that is not null, even an empty one, makes this a request with a body, sent
            // as UTF-8.
            if (params != null) {
                conn.setDoOutput(true);
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(params.getBytes("UTF-8"));
                }
            }
            int status = conn.getResponseCode();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            // The bodies of 4xx and 5xx answers come from the error stream, which may be null; the
            // body is then empty, giving for example "404||".
            try (InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream()) {
                if (in != null) {
                    byte[] buffer = new byte[4096];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        body.write(buffer, 0, n);
                    }
                }
            }
            String text = body.toString("UTF-8");
            // Only a byte order mark in first place is removed; any later one stays.
            return status + "||" + (text.startsWith("\ufeff") ? text.substring(1) : text);
        } catch (Exception e) {
            // Timeouts and refused connections also end here; an exception with a null message
            // gives "0||null".
            return "0||" + e.getMessage();
        }
    }
}
