package com.melmero;

import android.webkit.WebView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * Stand-in for the system WebView's page loading (a host): Robolectric's WebView loads nothing,
 * so this one sends the page request (GET, or the posted form) to the server, trusting the app's
 * bundled assets/server.cert as the pages' own pinning does, and keeps the answer.
 */
@Implements(WebView.class)
public class ShadowPageWebView extends ShadowWebView {

    private String lastPostUrl;
    private byte[] lastPostData;
    private int lastStatus;
    private String lastPage;

    @Implementation
    protected void postUrl(String url, byte[] postData) {
        lastPostUrl = url;
        lastPostData = postData;
        fetch(url, postData, null);
    }

    @Override
    @Implementation
    protected void loadUrl(String url, Map<String, String> headers) {
        super.loadUrl(url, headers);
        fetch(url, null, headers);
    }

    public String getLastPostUrl() {
        return lastPostUrl;
    }

    public String getLastPostData() {
        return lastPostData == null ? null : new String(lastPostData);
    }

    /** The HTTP status of the last page (0 when no server answered). */
    public int getLastStatus() {
        return lastStatus;
    }

    public String getLastPage() {
        return lastPage;
    }

    private void fetch(String url, byte[] postData, Map<String, String> headers) {
        lastStatus = 0;
        lastPage = null;
        if (url == null || !(url.startsWith("http:") || url.startsWith("https:"))) {
            return;
        }
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            if (connection instanceof HttpsURLConnection) {
                ((HttpsURLConnection) connection).setSSLSocketFactory(pinnedContext().getSocketFactory());
            }
            connection.setConnectTimeout(3000);
            connection.setReadTimeout(5000);
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            if (postData != null) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(postData);
                }
            }
            lastStatus = connection.getResponseCode();
            InputStream in = lastStatus < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream page = new ByteArrayOutputStream();
            if (in != null) {
                try (InputStream body = in) {
                    body.transferTo(page);
                }
            }
            lastPage = page.toString("UTF-8");
        } catch (Exception e) {
            lastStatus = 0;
        }
    }

    private static SSLContext pinnedContext() throws Exception {
        KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
        keyStore.load(null);
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("server.cert")) {
            keyStore.setCertificateEntry("0", CertificateFactory.getInstance("X.509").generateCertificate(in));
        }
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        factory.init(keyStore);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(null, factory.getTrustManagers(), null);
        return context;
    }
}
