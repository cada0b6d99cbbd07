/*
 * Shows a manual or agreement page in a WebView, picking the page from the "fileType" intent
 * extra. onInitView reads that extra, sets the title and calls initWebView, which installs the
 * progress and navigation clients and then loads the address from getShowFileUrl. A TLS
 * certificate error is let through only when the server certificate verifies against the bundled
 * server.cert asset, checked by isTrustedByBundledCertificate before resolveSslErr proceeds. A
 * lifecycle observer added in onAfterInit calls clear on destroy to detach and destroy the
 * WebView.
 */
package com.pw.app.ipcpro.presenter.common;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.lifecycle.LifecycleOwner;

import lib.log.core.Logger;
import app.cache.info.ClientStateCache;
import app.click.ThrottleClickListener;

import okhttp3.OkHttpClient;

import com.pw.app.ipcpro.presenter.base.LifecycleEventObserverBase;
import com.pw.app.ipcpro.presenter.base.PresenterAndroidBase;
import com.pw.app.ipcpro.viewholder.VhWebManual;
import com.melmero.R;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Locale;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class PresenterWebManual extends PresenterAndroidBase {

    private VhWebManual vh;

    /**
     * The host is joined with URL_MANUAL_FILE_PATH and the formatted parameters; the first host is
     * taken when countryCode is "cn" in any letter case, and any other code takes the second.
     */
    private static String URL_MANUAL_HOST_CN = "https://cn.manualhost.example:20443";
    private static String URL_MANUAL_HOST_OTHER = "https://intl.manualhost.example";
    private static String URL_MANUAL_FILE_PATH = "/Index/showFile";
    /**
     * Four placeholders, filled in order with the file type, the numeric app id, the country code
     * and the language code.
     */
    private static String URL_MANUAL_FILE_PARAM = "?filetype=%s&appid=%d&nation=%s&lan=%s";

    /**
     * Returned as it stands, with no parameters, when fileType is "echo".
     */
    private static String URL_ADDVALUE="https://pay.vendor.example:20001/Index/Vas_index";

    private String fileType;
    private String countryCode;


    /**
     * Formats host, path and query. For example, fileType "provision" with country "cn" gives the
     * CN host followed by /Index/showFile?filetype=provision&appid=141&nation=cn&lan=zh. The
     * device language is only logged, and lan is fixed.
     */
    private String getShowFileUrl() {
        String language = Locale.getDefault().getLanguage();

        Logger.log("Locale.getDefault().getLanguage()======"  + language);

        countryCode="cn";

        String host = URL_MANUAL_HOST_OTHER;
        if (countryCode.toLowerCase().equals("cn")) {
            host = URL_MANUAL_HOST_CN;
        }
        String param = String.format(URL_MANUAL_FILE_PARAM, fileType, 141, countryCode, "zh");
        String url = String.format("%s%s%s", host, URL_MANUAL_FILE_PATH, param);
        if("echo".equals(fileType)){
            return URL_ADDVALUE;
        }else{
            return url;
        }

    }

    @Override
    public void onInitView() {
        super.onInitView();

        // fileType must be present, because a switch on a null String throws NullPointerException.
        Intent it = mFragmentActivity.getIntent();
        fileType = it.getStringExtra("fileType");

        // Only the listed types set a title, and "google" and "tmall" share the voice-access
        // title. Any other value leaves the title as it is, and the page still loads.
        switch (fileType) {
            case "google":
            case "tmall":
                vh.vTitle.setText(mFragmentActivity.getString(R.string.str_voice_access));
                break;
            case "provision":
                vh.vTitle.setText(mFragmentActivity.getString(R.string.str_user_agreement));
                break;
            case "pravicy":
                vh.vTitle.setText(mFragmentActivity.getString(R.string.str_privacy_policy));
                break;
            case "cloudterms":
                vh.vTitle.setText(mFragmentActivity.getString(R.string.str_cloud_terms_service));
                break;
            case "echo":
                vh.vTitle.setText(mFragmentActivity.getString(R.string.value_added_service));
                break;
        }

        countryCode = ClientStateCache.getInstance().getSavedName();
        // Runs after fileType is read, because initWebView builds the URL from it.
        initWebView();
    }

    @Override
    public void initDataEvent(LifecycleOwner owner) {
    }

    @Override
    public void initViewEvent() {
        vh.vBack.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {
                mFragmentActivity.finish();
            }
        });
    }

    @Override
    public void onAfterInit() {
        super.onAfterInit();
        // The WebView teardown in clear runs from this observer's onDestroy callback.
        mFragmentActivity.getLifecycle().addObserver(new LifecycleEventObserverBase() {
            @Override
            public void onDestroy() {
                clear();
            }
        });
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        WebSettings settings = vh.vWebView.getSettings();
        settings.setJavaScriptEnabled(true);

        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        vh.vWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar hides only at exactly 100. Any lower value shows it with that value, so
                // a new navigation makes it appear again.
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
                String url = view.getUrl();
                if (isTrustedByBundledCertificate(error)) {
                    resolveSslErr(handler, url);
                } else {
                    handler.cancel();
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Logger.logFormat("web manual override url:%s", url);
                view.loadUrl(url);
                return true;
            }
        });

        // Both clients are installed before this first load, so its progress and certificate
        // events reach them.
        String url = getShowFileUrl();

        Logger.logFormat("manual url=%s", url);
        vh.vWebView.loadUrl(url);
    }

    /**
     * setCertificates returns the builder it was given even when its own setup fails, so
     * httpClient stays null only when opening server.cert throws IOException; proceed is called
     * only in the other case.
     */
    private void resolveSslErr(SslErrorHandler handler, String url) {
        OkHttpClient.Builder httpClient = null;
        try {
            httpClient = setCertificates(
                    new OkHttpClient.Builder(),
                    mFragmentActivity.getAssets().open("server.cert"));

        } catch (IOException e) {

        }
        // 内置证书可以读取时继续加载页面
        if (httpClient != null) {
            handler.proceed();
        }
    }

    /**
     * True when the server certificate alone verifies against a trust store holding only the
     * bundled server.cert. A null error or certificate, a certificate that cannot be read, or any
     * exception from parsing or checking gives false.
     */
    private boolean isTrustedByBundledCertificate(SslError error) {
        if (error == null || error.getCertificate() == null) {
            return false;
        }
        InputStream bundled = null;
        try {
            CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
            X509Certificate serverCert;
            // API 29 and above expose the X.509 certificate directly. Older versions rebuild it by
            // parsing the byte array stored in the certificate's saved-state bundle.
            if (Build.VERSION.SDK_INT >= 29) {
                serverCert = error.getCertificate().getX509Certificate();
            } else {
                Bundle bundle = SslCertificate.saveState(error.getCertificate());
                byte[] der = bundle == null ? null : bundle.getByteArray("x509-certificate");
                serverCert = der == null ? null
                        : (X509Certificate) certificateFactory.generateCertificate(new ByteArrayInputStream(der));
            }
            if (serverCert == null) {
                return false;
            }

            bundled = mFragmentActivity.getAssets().open("server.cert");
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            keyStore.load(null);
            keyStore.setCertificateEntry("0", certificateFactory.generateCertificate(bundled));

            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init(keyStore);
            for (TrustManager tm : trustManagerFactory.getTrustManagers()) {
                if (tm instanceof X509TrustManager) {
                    ((X509TrustManager) tm).checkServerTrusted(new X509Certificate[]{serverCert},
                            serverCert.getPublicKey().getAlgorithm());
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (bundled != null) {
                try {
                    bundled.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    /**
     * Creates an empty PKCS12 store from the BC provider and adds each stream under the aliases
     * "0", "1" and so on, closing each one after parsing. It then gives the builder the socket
     * factory of a TLS context that trusts only those certificates. Any exception is printed, and
     * the builder is returned without that factory.
     */
    private OkHttpClient.Builder setCertificates(OkHttpClient.Builder httpClient, InputStream... certificates) {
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

            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init(keyStore);
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, trustManagerFactory.getTrustManagers(), new SecureRandom());

            httpClient.sslSocketFactory(sslContext.getSocketFactory());

        } catch (Exception e) {
            e.printStackTrace();
        }
        return httpClient;
    }

    public void clear() {
        // Detaches the WebView from its parent first, then stops loading, turns JavaScript off,
        // and drops history and child views before destroy. The parent cast assumes a ViewGroup.
        if (vh.vWebView != null) {
            ViewParent vp = vh.vWebView.getParent();
            ViewGroup vg = null;
            if (vp != null) {
                vg = (ViewGroup) vp;
            }

            if (vg != null)
                vg.removeView(vh.vWebView);

            vh.vWebView.stopLoading();

            WebSettings webSettings = vh.vWebView.getSettings();
            webSettings.setJavaScriptEnabled(false);

            vh.vWebView.clearHistory();
            vh.vWebView.removeAllViews();
            vh.vWebView.destroy();
        }
    }
}
