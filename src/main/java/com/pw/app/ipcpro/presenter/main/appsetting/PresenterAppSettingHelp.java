/*
 * Shows the app's help manual in an embedded WebView. onInitView reads a saved country code, then
 * configures the WebView and immediately POSTs a form-style parameter string to a CN or
 * international endpoint. Links followed inside the page are reloaded with a Referer header set to
 * that same endpoint. TLS errors are overridden only when the server certificate matches, or was
 * signed by, the certificate stored in the app assets as server.cert; otherwise the load is
 * cancelled. countryCode must be set before getHelpUrl runs, and clear tears the WebView down for
 * good.
 */
package com.pw.app.ipcpro.presenter.main.appsetting;

import android.annotation.SuppressLint;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.lifecycle.LifecycleOwner;

import app.cache.info.ClientStateCache;
import app.click.ThrottleClickListener;

import okhttp3.OkHttpClient;

import com.pw.app.ipcpro.presenter.base.PresenterAndroidBase;
import com.pw.app.ipcpro.viewholder.VhAppSettingHelp;
import com.pw.sdk.android.biz.WebUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class PresenterAppSettingHelp extends PresenterAndroidBase {
    private final String TAG = PresenterAppSettingHelp.class.getSimpleName();
    /**
     * Filled with 141 everywhere in this class, which gives "Android.141.001".
     */
    public static final String API_VERSION = "Android.%1$s.001";
    private static String NetHelpCNUrl = "https://help-cn.vendor.example:20443/Phone/Show_AppManual";
    private static String NetHelpENUrl = "https://help-intl.vendor.example/Phone/Show_AppManual";
    /**
     * getHelpParam fills the seven slots in order, and none of the values is URL-encoded.
     */
    private static String NetHelpParam = "appname=%1$s&key=%2$s&lan=%3$s&api_version=%4$s&index=%5$s&support=%6$s&region=%7$s";
    private VhAppSettingHelp vh;

    private String countryCode;

    /**
     * loadHelpPage passes "" and "all". Language and region come from the default locale, so an
     * en-US device sends lan=en&region=US. A fresh key from WebUtil.genWebKey is used on every
     * call.
     */
    private String getHelpParam(String index, String support) {
        String key = WebUtil.genWebKey();
        String lang = Locale.getDefault().getLanguage();
        String api_version = String.format(API_VERSION, String.valueOf(141));
        String regin = Locale.getDefault().getCountry();
        return String.format(
                NetHelpParam,
                String.valueOf(141), key, lang, api_version, index, support, regin);
    }

    private String getHelpUrl() {
        String url = "";
        Log.d(TAG, "countryCode: " + countryCode);
        // The comparison ignores case, so "CN" or "cn" picks the CN endpoint and every other value
        // picks the international one. A null countryCode would throw here.
        if (countryCode.toLowerCase().equals("cn")) {
            url = NetHelpCNUrl;
        } else {
            url = NetHelpENUrl;
        }
        Log.d(TAG, "getAssistanceUrl_url: " + url);
        return url;
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        WebSettings webSettings = vh.vWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        vh.vWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar is hidden once loading reaches 100; any lower value shows it with that
                // percentage.
                if (newProgress == 100) {
                    vh.vProgressBar.setVisibility(View.GONE);
                } else {
                    vh.vProgressBar.setVisibility(View.VISIBLE);
                    vh.vProgressBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
        vh.vWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                Log.d(TAG, "onReceivedSslError: ");
                // The handler gets proceed only through resolveSslErr and cancel only here. If
                // resolveSslErr cannot open the asset, neither call is made.
                if (PresenterAppSettingHelp.this.isTrustedByBundledCert(error)) {
                    PresenterAppSettingHelp.this.resolveSslErr(handler, view.getUrl());
                } else {
                    handler.cancel();
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.d(TAG, "shouldOverrideUrlLoading: ");
                Map<String, String> extraHeaders = new HashMap<>();
                // The page navigates again to the same URL, but with a Referer header. Returning
                // true stops the WebView from also running its own load of url.
                extraHeaders.put("Referer", PresenterAppSettingHelp.this.getHelpUrl());
                view.loadUrl(url, extraHeaders);
                return true;
            }
        });

        loadHelpPage();
    }


    private void loadHelpPage() {
        String url = getHelpUrl();
        String param = getHelpParam("", "all");
        // getBytes uses the platform default charset for the POST body.
        byte[] postData = param.getBytes();

        vh.vWebView.postUrl(url, postData);
    }

    // The server certificate is accepted only if it is the bundled one or is signed by it.
    private boolean isTrustedByBundledCert(SslError error) {
        // A null error, or a null certificate, or no DER bytes under the "x509-certificate" key of
        // the saved state bundle, all give false.
        SslCertificate sslCertificate = error == null ? null : error.getCertificate();
        byte[] encoded = sslCertificate == null ? null
                : SslCertificate.saveState(sslCertificate).getByteArray("x509-certificate");
        if (encoded == null) {
            return false;
        }
        try (InputStream inputStream = mFragmentActivity.getAssets().open("server.cert")) {
            CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
            X509Certificate bundled = (X509Certificate) certificateFactory.generateCertificate(inputStream);
            X509Certificate server = (X509Certificate) certificateFactory.generateCertificate(new ByteArrayInputStream(encoded));
            // An exact match is accepted at once. Otherwise verify throws unless the server
            // certificate's signature checks against the bundled public key. Any exception,
            // including a missing asset, gives false.
            if (server.equals(bundled)) {
                return true;
            }
            server.verify(bundled.getPublicKey());
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private void resolveSslErr(SslErrorHandler handler, String url) {
        InputStream inputStream = null;
        OkHttpClient.Builder builder = null;
        try {
            // proceed depends only on the builder being non-null. setCertificates always returns
            // the builder it was given, so only an IOException while opening the asset stops
            // proceed.
            inputStream = mFragmentActivity.getAssets().open("server.cert");
            builder = setCertificates(new OkHttpClient.Builder(), inputStream);
        } catch (IOException e) {
        }
        if (builder != null) {
            handler.proceed();
        }
    }

    /**
     * Each stream is parsed as X.509 and stored in an empty in-memory PKCS12 keystore from the
     * "BC" provider, under the aliases "0", "1" and so on, then closed. A TLS context trusting
     * only those entries supplies the builder's socket factory. Any exception is printed and the
     * builder comes back unchanged.
     */
    private OkHttpClient.Builder setCertificates(OkHttpClient.Builder builder, InputStream... certificates) {
        try {
            CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
            KeyStore keyStore = KeyStore.getInstance("PKCS12", "BC");
            keyStore.load(null);
            int index = 0;
            for (InputStream certificate : certificates) {
                String certificateAlias = Integer.toString(index++);
                keyStore.setCertificateEntry(certificateAlias, certificateFactory.generateCertificate(certificate));
                try {
                    if (certificate != null)
                        certificate.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            TrustManagerFactory trustManagerFactory = null;
                trustManagerFactory = TrustManagerFactory.getInstance(
                        TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init(keyStore);
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, trustManagerFactory.getTrustManagers(), new SecureRandom());
            builder.sslSocketFactory(sslContext.getSocketFactory());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return builder;
    }

    public void clear() {
        if (vh.vWebView != null) {
            // The WebView is detached from its parent before it is stopped and destroyed. After
            // destroy it cannot be reused.
            ViewParent parent = vh.vWebView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(vh.vWebView);
            }
            vh.vWebView.stopLoading();
            vh.vWebView.getSettings().setJavaScriptEnabled(false);
            vh.vWebView.clearHistory();
            vh.vWebView.removeAllViews();
            vh.vWebView.destroy();
        }
    }

    @Override
    public void initViewEvent() {
        vh.vBack.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {
                // A throttled back click finishes the host activity.
                mFragmentActivity.finish();
            }
        });
    }

    @Override
    public void onInitView() {
        super.onInitView();
        // This must come before initWebView, because that call loads the page at once and
        // getHelpUrl reads countryCode.
        countryCode = ClientStateCache.getInstance().getSavedName();

        initWebView();
    }

    @Override
    public void initDataEvent(LifecycleOwner lifecycleOwner) {

    }
}
