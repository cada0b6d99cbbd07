/*
 * Shows a server-hosted text page (user agreement, privacy policy, cloud terms or voice-access
 * terms, chosen by the "from_key" extra) inside a WebView. cancelLoading does all the setup: it
 * picks the CN or global base address from the login country, first replacing both with hosts from
 * a JSON object cached in SharedPreferences if one is present, sets the title and filetype,
 * configures the WebView clients and calls loadPage. loadPage adds the query built by
 * registerAlarmReceiver and loads the page through handler. A TLS error is accepted when the
 * server certificate equals, or is signed by, the bundled asset server.cert; otherwise the user is
 * asked whether to continue.
 */
package com.pelrelio.activity.login;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import okhttp3.OkHttpClient;

import com.pelrelio.R;
import com.pelrelio.base.BaseActivity;
import com.pelrelio.myview.ProgressWebChromeClient;
import com.pelrelio.widget.dialog.ConfirmDialog;
import com.pelrelio.widget.dialog.ConfirmListener;
import com.pelrelio.widget.dialog.DialogCancelListener;
import com.nordaren.utils.AppUtil;
import com.nordaren.utils.log.XmLogger;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.json.JSONObject;

public class AgreementTextActivity extends BaseActivity {
    private TextView agreementText;
    private WebView webView;
    private String currentUrl = "";
    private int appId;
    /**
     * Each default host comes from a system property when it is set, otherwise from the built-in
     * value; cancelLoading may replace both URLs with cached hosts.
     */
    private String cnUrl = "https://" + System.getProperty("pelrelio.agreement.cn", "203.0.113.10:20443") + "/Index/showFile";
    private String globalUrl = "https://" + System.getProperty("pelrelio.agreement.global", "203.0.113.20") + "/Index/showFile";
    /**
     * fromType, nation, language and appId are filled in cancelLoading and must be set before
     * registerAlarmReceiver builds the query.
     */
    private String fromType = "";
    private String nation = "";
    private String language = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agreement_text);
        cancelLoading();
    }

    /**
     * Builds the query string for the agreement page request.
     */
    private String registerAlarmReceiver() {

        // Values are joined as they are; for example, fromType "provision", nation "cn", language
        // "zh" and appId 141 give "filetype=provision&nation=cn&lan=zh&appid=141".
        String mentityfile = "filetype=" + fromType;
        String mentitynation = "&nation=" + nation;
        String mentitylan = "&lan=" + language;
        String mentityappid = "&appid=" + appId;

        String entity = mentityfile + mentitynation + mentitylan + mentityappid;

        return entity;
    }

    private ProgressBar progressBar;
    private void cancelLoading() {

        bindClickById(R.id.btn_bar_back);
        agreementText = (TextView) findViewById(R.id.agreement_text);


        XmLogger.d("AAAAAEEEEE", "pelrelioSystem.xmGetUserLoginCountry().toLowerCase():" + xmSystem.xmGetUserLoginCountry().toLowerCase());
        // The preferences file name combines a fixed prefix with the app tag; mode 0 opens it
        // privately.
        SharedPreferences sp = getSharedPreferences(
                "__XM_SDK_SP" + AppUtil.getAppTag(this), 0);
        String ip_json = sp.getString("__XM_SDK_IP_SP", "");
        // An empty or absent cache entry keeps the URLs from the field initialisers.
        if (!TextUtils.isEmpty(ip_json)) {
            try {
                JSONObject js = new JSONObject(ip_json);
                String webcn = js.getString("webcn");
                String weben = js.getString("weben");
                cnUrl = "https://" + webcn + "/Index/showFile";
                globalUrl = "https://" + weben + "/Index/showFile";
            } catch (Exception e) {
                // Both getString calls run before either URL is assigned, so malformed JSON or a
                // missing "webcn" or "weben" key leaves both URLs at their defaults; the entry is
                // then cleared so later starts skip parsing.
                sp.edit().putString("__XM_SDK_IP_SP", "").commit();
            }
        }


        // Only the lowercased country is compared, so "CN" and "cn" both pick cnUrl; any other
        // country, including an empty one, uses globalUrl.
        if (xmSystem.xmGetUserLoginCountry().toLowerCase().equals("cn")) {
            currentUrl = cnUrl;
        } else {
            currentUrl = globalUrl;
        }
        // nation keeps the original case, because only the comparison above was lowercased.
        nation = xmSystem.xmGetUserLoginCountry();
        String sercode = xmSystem.xmGetServerCode();
        language = getResources().getConfiguration().locale.getLanguage();
        appId = Integer.valueOf("141");
        // A missing or unknown extra matches no branch, which leaves fromType empty and the title
        // unchanged, but the page is still requested.
        String from = getIntent().getStringExtra("from_key");
        if ("from_agreement".equals(from)) {//用户协议
            setTitleRes(R.string.software_agreement);
            fromType = "provision";
        } else if ("from_privacy".equals(from)) {//隐私政策
            setTitleRes(R.string.privacy_policies);
            fromType = "pravicy";
        } else if ("cloudterms".equals(from)) {//云功能说明
            setTitleRes(R.string.cloud_introduction);
            fromType = "cloudterms";
        } else if ("echo".equals(from) || "google".equals(from)||"tmall".equals(from)) {
            setTitleRes(R.string.voice_access);
            // For the voice-access entries the extra itself is sent as the filetype.
            fromType = from;
        }

        XmLogger.d("AAAAAEEEEE", "canshu:" + fromType + ", " + nation + ", " + sercode + ", " + language + ", " + appId);


        ScrollView slText = (ScrollView) this.findViewById(R.id.sl_text);
        LinearLayout llWebView = (LinearLayout) this.findViewById(R.id.ll_webview);

        // Only the WebView container is shown; the plain-text ScrollView stays hidden.
        slText.setVisibility(View.GONE);
        llWebView.setVisibility(View.VISIBLE);



        progressBar = (ProgressBar) findViewById(R.id.web_progress);
        webView = (WebView) findViewById(R.id.webview);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        webView.setWebChromeClient(new ProgressWebChromeClient(this){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The WebView reports progress as 0–100 and it is copied straight to the bar.
                progressBar.setProgress(newProgress);
                XmLogger.d("AAAAAEEEEE", "setWebChromeClient view.getUrl:"+view.getUrl()+",newProgress:"+newProgress);
            }
            @Override
            public void onConsoleMessage(String message, int lineNumber, String sourceID) {
                XmLogger.d("webview", message + " -- From line "
                        + lineNumber + " of "
                        + sourceID);
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Schemes other than http and https are handed to another app with ACTION_VIEW; if
                // no app takes it the exception is dropped, and returning true keeps the WebView
                // from loading it.
                if (!url.startsWith("http:") && !url.startsWith("https:")) {

                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        XmLogger.d("AAAAAEEEEE", "setWebViewClient url:"+url);
                        startActivity(intent);
                    } catch (Exception e) {
                    }
                    return true;
                }
                XmLogger.d("AAAAAEEEEE", "setWebViewClient url:"+url);

                // http and https links are reloaded here with a Referer header set to the base
                // page address, and returning true stops the WebView from also loading the link
                // without the header.
                Map<String, String> header = new HashMap<>();
                header.put("Referer", currentUrl);
                view.loadUrl(url, header);
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                XmLogger.d("AAAAAEEEEE", "setWebViewClient view.getUrl:"+view.getUrl());

                // handler.proceed() loads the page without asking when the certificate checks out
                // against the bundled one; every other case goes to the confirmation dialog.
                if (isSignedByBundledCertificate(error)) {
                    handler.proceed();
                } else {
                    handleSslError(handler,view.getUrl());
                }
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, final WebResourceRequest request) {
                // WebView calls this off the UI thread, so the view.getUrl() logging is posted
                // through the activity's handler; the super result is returned, so no request is
                // changed.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (view != null) {
                            XmLogger.d("AAAAAEEEEE", "shouldInterceptRequest -> WebView:" + view.getUrl() + ",WebResourceRequest:" + request);
                        }
                    }
                });
                return super.shouldInterceptRequest(view, request);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, final String url) {

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (view != null) {
                            XmLogger.d("AAAAAEEEEE", "shouldInterceptRequest -> WebView:" + view.getUrl() + ",url:" + url);
                        }
                    }
                });
                return super.shouldInterceptRequest(view, url);
            }
        });


        loadPage();
    }

    private void loadPage() {
        // The background thread only posts back to handler; the URL building and loadUrl run in
        // the posted Runnable.
        new Thread(new Runnable() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        String url = currentUrl;
                        // The query is built when the Runnable runs, after cancelLoading has
                        // filled the fields it reads.
                        String entity = registerAlarmReceiver();
                        XmLogger.d("AAAAAEEEEE", "GET:" + currentUrl + "?" + entity);
                        webView.loadUrl(currentUrl + "?" + entity);
                    }
                });
            }
        }).start();
    }

    /**
     * Gets the server certificate's DER bytes from SslCertificate.saveState under
     * "x509-certificate" and compares them with the asset server.cert; a null error, certificate
     * or byte array, or any exception, gives false.
     */
    private boolean isSignedByBundledCertificate(SslError error) {
        SslCertificate sslCertificate = error != null ? error.getCertificate() : null;
        if (sslCertificate == null) {
            return false;
        }
        Bundle state = SslCertificate.saveState(sslCertificate);
        byte[] encoded = state != null ? state.getByteArray("x509-certificate") : null;
        if (encoded == null) {
            return false;
        }
        InputStream in = null;
        try {
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            X509Certificate serverCert = (X509Certificate) cf.generateCertificate(new ByteArrayInputStream(encoded));
            in = getAssets().open("server.cert");
            X509Certificate bundledCert = (X509Certificate) cf.generateCertificate(in);
            // An exact match with the bundled certificate is accepted without checking a
            // signature.
            if (serverCert.equals(bundledCert)) {
                return true;
            }
            // verify throws when the signature does not match the bundled public key, and the
            // catch turns that into false.
            serverCert.verify(bundledCert.getPublicKey());
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            // The asset stream is closed on every path, including after an exception, and a
            // failure to close is ignored.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Inside this method, handler is the SslErrorHandler parameter, while this.handler is the
     * activity's handler used only to post the dialog.
     */
    private void handleSslError(SslErrorHandler handler,String url) {
        {
            final ConfirmDialog sslErrorDialog = new ConfirmDialog(this);
            // The dialog cannot be dismissed without a button, so the pending request always gets
            // either cancel or proceed.
            sslErrorDialog.setCancelable(false);
            sslErrorDialog.setMessageRes(R.string.notification_error_ssl_cert_invalid);
            sslErrorDialog.setCancelButton(R.string.cancel, new DialogCancelListener() {
                @Override
                public void onCancel() {
                    handler.cancel();
                }
            });
            sslErrorDialog.setConfirmButton(R.string.add_device_continue, new ConfirmListener() {
                @Override
                public void onConfirm() {
                    handler.proceed();
                }
            });
            this.handler.post(new Runnable() {
                @Override
                public void run() {
                    sslErrorDialog.show();
                }
            });
        }

    }

    /**
     * Builds a PKCS12 trust store from the "BC" provider, adds each certificate under its index as
     * the alias ("0", "1", ...), closes each stream, and installs the resulting socket factory
     * with the first trust manager on the builder. Any exception is printed, and the builder comes
     * back without the SSL settings.
     */
    private OkHttpClient.Builder createTrustedSocketFactory(OkHttpClient.Builder sslContextBuilder,InputStream... certificates) {
        try {
            KeyStore trustStore;
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            trustStore = KeyStore.getInstance("PKCS12", "BC");
            // load(null) creates an empty store, which must happen before entries can be added.
            trustStore.load(null);
            int index = 0;
            for (InputStream certificate : certificates) {
                Certificate ca = cf.generateCertificate(certificate);
                trustStore.setCertificateEntry(Integer.toString(index++), ca);
                // Close the input stream
                if (certificate != null) {
                    try {
                        certificate.close();
                    } catch (IOException e) {
                    }
                }
            }
            SSLContext sc = SSLContext.getInstance("TLS");
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(trustStore);
            // Only trust managers are supplied, so no client certificate is offered.
            sc.init(null, tmf.getTrustManagers(), new SecureRandom());
            SSLSocketFactory sf =  sc.getSocketFactory();
            sslContextBuilder.sslSocketFactory(sf, (X509TrustManager) tmf.getTrustManagers()[0]);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sslContextBuilder;
    }


    @Override
    public void onClick(View v) {
        // Only the back button is registered through bindClickById, so every other id falls
        // through to default.
        switch (v.getId()) {
            case R.id.btn_bar_back:
                onBackPressed();
                break;
            default:
                break;
        }
    }
}
