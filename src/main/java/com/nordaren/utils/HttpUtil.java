/*
 * Sends one form-encoded POST and reads the whole answer as UTF-8 text, folding every failure
 * (unreachable host, timeout, status other than 200) into null. Each call opens and disconnects
 * its own connection. It blocks, so on Android it must not run on the main thread.
 */
package com.nordaren.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Plain HTTP requests. */
public class HttpUtil {
    /**
     * POSTs the form parameters (already "a=1&b=2") and returns the answer's body, or null when
     * the server could not be reached or did not answer 200.
     */
    public static String post(String url, String params, int timeoutMs) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // The limit applies separately to connecting and to each wait for data, so a slow
            // answer can take longer than timeoutMs overall.
            connection.setConnectTimeout(timeoutMs);
            connection.setReadTimeout(timeoutMs);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // The body must be written and the stream closed before getResponseCode, which waits
            // for the server's answer.
            try (OutputStream out = connection.getOutputStream()) {
                out.write(params.getBytes(StandardCharsets.UTF_8));
            }
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                // read gives -1 at the end of the stream and blocks for at least one byte
                // otherwise, so > 0 stops only at the end.
                while ((n = in.read(buffer)) > 0) {
                    body.write(buffer, 0, n);
                }
                // The body is decoded as UTF-8 whatever charset the server's Content-Type names.
                return body.toString("UTF-8");
            }
        } catch (IOException e) {
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
