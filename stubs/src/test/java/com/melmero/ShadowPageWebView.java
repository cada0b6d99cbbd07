/*
 * Each load clears the kept status, page and certificate first, so the getters describe only the
 * latest load. A failure that saw the server's certificate goes to the page's client, whose
 * proceed repeats the request trusting just that certificate.
 */
package com.melmero;

import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLException;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Stand-in for the system WebView's page loading (a host): Robolectric's WebView loads nothing,
 * so this one sends the page request (GET, or the posted form) to the server, trusting the app's
 * bundled assets/server.cert as the pages' own pinning does, and keeps the answer. When that
 * certificate doesn't vouch for the server (an address it doesn't name), it asks the page's
 * WebViewClient (onReceivedSslError) as a WebView does, and loads the page if the client proceeds.
 */
@Implements(WebView.class)
public class ShadowPageWebView extends ShadowWebView {

    private String lastPostUrl;
    private byte[] lastPostData;
    private int lastStatus;
    private String lastPage;
    private X509Certificate serverCert;
    private boolean hostMismatch;
    @RealObject
    private WebView realWebView;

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
        serverCert = null;
        // Only http and https are fetched. A WebView also loads schemes such as data:, which here
        // leave no page and status 0.
        if (url == null || !(url.startsWith("http:") || url.startsWith("https:"))) {
            return;
        }
        hostMismatch = false;
        try {
            request(url, postData, headers, null);
        } catch (Exception e) {
            lastStatus = 0;
            if (serverCert != null && (hostMismatch || e instanceof SSLException)) {
                sslError(url, postData, headers, serverCert);
            }
        }
    }

    /** Sends the request, trusting the bundled certificate, or the one the page's client accepted for this server. */
    private void request(String url, byte[] postData, Map<String, String> headers, X509Certificate accepted) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        if (connection instanceof HttpsURLConnection) {
            ((HttpsURLConnection) connection).setSSLSocketFactory(context(accepted).getSocketFactory());
            // asked only when the certificate doesn't name the host
            ((HttpsURLConnection) connection).setHostnameVerifier((host, session) -> {
                hostMismatch = accepted == null;
                return accepted != null;
            });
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
    }

    /** The page's client decides about a certificate that isn't trusted for this server; the page loads if it proceeds. */
    private void sslError(final String url, final byte[] postData, final Map<String, String> headers, final X509Certificate cert) {
        WebViewClient client = getWebViewClient();
        if (client == null || cert == null) {
            return;
        }
        // A WebView remembers a proceed for the host until clearSslPreferences. This stub keeps no
        // such choice, so the client is asked again on each load of that server.
        client.onReceivedSslError(realWebView, new SslErrorHandler() {
            @Override
            public void proceed() {
                try {
                    request(url, postData, headers, cert);
                } catch (Exception e) {
                    lastStatus = 0;
                }
            }

            @Override
            public void cancel() {
            }
        }, new SslError(hostMismatch ? SslError.SSL_IDMISMATCH : SslError.SSL_UNTRUSTED, cert, url));
    }

    /** Trusts the accepted certificate, or else the bundled one, and keeps the certificate the server shows. */
    private SSLContext context(X509Certificate accepted) throws Exception {
        // Only this one certificate is trusted, not the device's certificate authorities that a
        // WebView checks servers against.
        KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
        keyStore.load(null);
        if (accepted != null) {
            keyStore.setCertificateEntry("0", accepted);
        } else {
            try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("server.cert")) {
                keyStore.setCertificateEntry("0", CertificateFactory.getInstance("X.509").generateCertificate(in));
            }
        }
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        factory.init(keyStore);
        final X509TrustManager trust = (X509TrustManager) factory.getTrustManagers()[0];
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(null, new TrustManager[]{new X509TrustManager() {
            @Override
            public void checkClientTrusted(X509Certificate[] chain, String authType) throws java.security.cert.CertificateException {
                trust.checkClientTrusted(chain, authType);
            }

            @Override
            public void checkServerTrusted(X509Certificate[] chain, String authType) throws java.security.cert.CertificateException {
                serverCert = chain[0];
                trust.checkServerTrusted(chain, authType);
            }

            @Override
            public X509Certificate[] getAcceptedIssuers() {
                return trust.getAcceptedIssuers();
            }
        }}, null);
        return context;
    }
}
