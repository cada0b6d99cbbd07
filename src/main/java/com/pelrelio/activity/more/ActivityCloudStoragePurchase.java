/*
 * Loads a cloud-storage purchase page, or a guide page, for one camera inside a WebView. onCreate
 * reads the camera id, sign type and needGuide flag from the Intent, builds a country-specific
 * CountryChecker, and sets up the WebView with progress reporting, link handling and SSL error
 * handling. registerAlarmReceiver then starts a background thread that looks up the device, gets
 * the URL, and builds the request parameters with cancelLoading. It posts back to the UI thread to
 * load them: as a query string for the guide, or as a POST body otherwise. Leaving through the
 * back button or the back key resets the camera's CloudOrder cache state and sets result 1.
 */
package com.pelrelio.activity.more;

import android.content.Intent;
import android.net.Uri;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import okhttp3.OkHttpClient;

import com.pelrelio.R;
import com.pelrelio.base.BaseActivity;
import com.pelrelio.model.DeviceItem;
import com.pelrelio.myview.ProgressWebChromeClient;
import com.pelrelio.monitor.DeviceMonitor;
import com.pelrelio.monitor.TagRegistry;
import com.pelrelio.country.CountryChecker;
import com.pelrelio.country.CountryCheckerFactory;
import com.pelrelio.web.PurchaseParam;
import com.pelrelio.widget.dialog.ConfirmDialog;
import com.pelrelio.widget.dialog.ConfirmListener;
import com.pelrelio.widget.dialog.DialogCancelListener;
import com.nordaren.core.model.XmDevice;
import com.nordaren.core.model.XmInfoCacheState;
import com.nordaren.utils.StringUtil;
import com.nordaren.utils.log.Logger;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.apache.http.util.EncodingUtils;

public class ActivityCloudStoragePurchase extends BaseActivity {
    private WebView webView;

    /**
     * Comes from the "device_camera_id" extra, 0 if absent. It is used for the device lookup, the
     * monitor status and the cache reset.
     */
    private int cameraId;
    /**
     * Comes from "sp_key_cloud_sign", 0 if absent, and is passed through unchanged as the sign
     * type.
     */
    private int cloudSignType;
    private ProgressBar progressBar;

    /**
     * When true, the page loads the guide URL with the parameters as a query string. When false,
     * it posts them to the purchase URL.
     */
    private boolean needGuide = false;

    /**
     * Supplies the URLs, the Referer header and the parameter encoding for the login country.
     */
    private CountryChecker purchaseHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cloud_storage_purchase);
        // Checked after setContentView; returning here leaves webView null, which onDestroy allows
        // for.
        if (xmSystem.xmGetCurAccount() == null) {
            finish();
            return;
        }
        bindClickById(R.id.btn_bar_back);

        cameraId = getIntent().getIntExtra("device_camera_id", 0);
        cloudSignType = getIntent().getIntExtra("sp_key_cloud_sign", 0);
        needGuide = getIntent().getBooleanExtra("needGuide", false);
        String country = xmSystem.xmGetUserLoginCountry();
        // The empty-country fallback only chooses the checker; cancelLoading always sets the
        // country parameter to "CN".
        if (TextUtils.isEmpty(country)) {
            country = "CN";
        }
        purchaseHelper = CountryCheckerFactory.create(getDialogContext(), country);
        progressBar = (ProgressBar) findViewById(R.id.web_progress);
        webView = (WebView) findViewById(R.id.root_webview);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        setTitleRes(R.string.cloud_buy);
        webView.setWebChromeClient(new ProgressWebChromeClient(this) {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Mirrors WebView progress, 0 to 100, into the progress bar.
                progressBar.setProgress(newProgress);
                Logger.d("AAAAAEEEEE", "setWebChromeClient view.getUrl:" + view.getUrl() + ",newProgress:" + newProgress);
            }

            @Override
            public void onConsoleMessage(String message, int lineNumber,
                                         String sourceID) {
                Logger.d("webview", message + " -- From line "
                        + lineNumber + " of "
                        + sourceID);
            }
        });
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A URL whose scheme is neither http nor https is handed to an ACTION_VIEW Intent.
                // If no activity takes it, the exception is swallowed. Returning true keeps the
                // WebView from trying to load it either way.
                if (!(url.startsWith("http:") || url.startsWith("https:"))) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        Logger.d("AAAAAEEEEE", "setWebViewClient url:" + url);
                        startActivity(intent);
                    } catch (Exception e) {
                        // do nothing
                    }
                    return true;
                }
                Logger.d("AAAAAEEEEE", "setWebViewClient url:" + url);
                // http and https links are reloaded here with a Referer from purchaseHelper, so
                // every navigation carries that header. Returning true stops the WebView's own
                // load, which would go out without it.
                Map<String, String> mHeadersMap = new HashMap<String, String>();
                mHeadersMap.put("Referer", purchaseHelper.getReferer());
                view.loadUrl(url, mHeadersMap);
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view,
                                           SslErrorHandler handler, SslError error) {
                Logger.d("AAAAAEEEEE", "setWebViewClient view.getUrl:" + view.getUrl());
                // If the server's certificate equals the one bundled in assets, loading goes on
                // without asking. Any other result, including a failed comparison, sends the
                // decision to the user dialog.
                if (isServerCertificate(error)) {
                    handler.proceed();
                } else {
                    handleSslError(handler, view.getUrl());
                }
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(final android.webkit.WebView view, final android.webkit.WebResourceRequest request)
            {
                // WebView calls shouldInterceptRequest off the UI thread, and view.getUrl must run
                // on the UI thread, so the logging is posted to handler. Returning super leaves
                // every request unchanged.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (view != null) {
                            Logger.d("AAAAAEEEEE", "shouldInterceptRequest -> WebView:" + view.getUrl() + ",WebResourceRequest:" + request);
                        }
                    }
                });
                return super.shouldInterceptRequest(view, request);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(final android.webkit.WebView view, final String url)
            {
                // Same logging for the overload that takes a String URL instead of a
                // WebResourceRequest.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (view != null) {
                            Logger.d("AAAAAEEEEE", "shouldInterceptRequest -> WebView:" + view.getUrl() + ",url:" + url);
                        }
                    }
                });
                return super.shouldInterceptRequest(view, url);
            }

        });
        registerAlarmReceiver();
    }

    /**
     * Runs the device lookup and parameter building on a new thread, then switches back to the UI
     * thread through handler for the WebView calls.
     */
    private void registerAlarmReceiver() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // 获取serverCode.
                XmDevice device = xmSystem.xmFindDevice(cameraId);
                String sc = device.getmServerCode();

                Logger.d("AAAAAEEEEE","=====serverCode=====:"+sc);

                // The server code selects which guide or purchase URL the checker returns.
                final String url = needGuide ? purchaseHelper.getGuideUrl(sc) : purchaseHelper.getPurchaseUrl(sc);

                // cancelLoading looks up the device again and returns the encoded parameter string
                // used for both the GET and the POST path.
                final String puachaseParam = cancelLoading();

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Guide: url + "?" + params as a GET. Purchase: the same string as the
                        // POST body of postUrl.
                        if (needGuide) {
                            webView.loadUrl(url + "?" + puachaseParam);
                        } else {
                            Logger.d("AAAAAEEEEE","===mWebview.postUrl===");

                            webView.postUrl(url, EncodingUtils.getBytes(puachaseParam, "BASE64"));
                        }
                        Logger.i("AAAAAEEEEE","postUrl:" + url+ "====puachaseParam:"+puachaseParam);
                    }
                });
            }
        }).start();
    }

    /**
     * Compares the server certificate with the asset "server.cert". It takes the DER bytes from
     * the SslCertificate state bundle under "x509-certificate", parses both sides as X.509, and
     * compares them with equals. A null error, certificate or byte array, or any exception, gives
     * false. The asset stream is closed in finally on every path.
     */
    private boolean isServerCertificate(SslError error) {
        InputStream in = null;
        try {
            if (error == null || error.getCertificate() == null) {
                return false;
            }
            byte[] der = SslCertificate.saveState(error.getCertificate())
                    .getByteArray("x509-certificate");
            if (der == null) {
                return false;
            }
            in = getAssets().open("server.cert");
            CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
            Certificate expected = certificateFactory.generateCertificate(in);
            Certificate actual = certificateFactory.generateCertificate(new ByteArrayInputStream(der));
            return expected.equals(actual);
        } catch (Exception e) {
            return false;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * The dialog cannot be cancelled, so the user must pick one: cancel calls handler.cancel(),
     * continue calls handler.proceed().
     */
    private void handleSslError(final SslErrorHandler handler, String url) {
        {
            final ConfirmDialog dialog = new ConfirmDialog(this);
            dialog.setCancelable(false);
            dialog.setMessage(R.string.notification_error_ssl_cert_invalid);
            dialog.setNegativeButton(R.string.cancel, new DialogCancelListener() {
                @Override
                public void onCancel() {
                    handler.cancel();
                }
            });
            dialog.setPositiveButton(R.string.add_device_continue, new ConfirmListener() {
                @Override
                public void onConfirm() {
                    handler.proceed();
                }
            });

            // The parameter named handler hides the activity's handler field, so the qualified
            // name is needed to post dialog.show() through the activity's handler.
            ActivityCloudStoragePurchase.this.handler.post(new Runnable() {
                @Override
                public void run() {
                    dialog.show();
                }
            });
        }
    }

    private OkHttpClient.Builder addCertificates(OkHttpClient.Builder builder, InputStream... certificates) {

        try {
            CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
            KeyStore keyStore = KeyStore.getInstance("PKCS12", "BC");
            keyStore.load(null);

            int index = 0;
            for (InputStream certificate : certificates) {
                keyStore.setCertificateEntry(Integer.toString(index++), certificateFactory.generateCertificate(certificate));

                if (certificate != null) {
                    try{
                        certificate.close();
                    }
                    catch (IOException e) {
                    }

                }
            }
            SSLContext sslContext = SSLContext.getInstance("TLS");

            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(keyStore);
            sslContext.init(null, tmf.getTrustManagers(), new SecureRandom());
            builder.sslSocketFactory(sslContext.getSocketFactory());

        } catch (Exception e) {
            e.printStackTrace();
        }
        return builder;
    }

    /**
     * Builds the purchase parameters. One leading "00000" and then one leading "01111" are cut
     * from devPara; both can apply in turn, e.g. "0000001111ABC" becomes "01111ABC" and then
     * "ABC". An empty or missing server code becomes "sh". The result is encoded by
     * purchaseHelper.buildParams.
     */
    private String cancelLoading() {
        // 获取设备信息
        String devPara = "";
        String serverCode = "";
        XmDevice device = xmSystem.xmFindDevice(cameraId);
        if (device != null) {
            devPara = device.getmDevPara();
            if (devPara.startsWith("00000")) {
                devPara = devPara.substring(5);
            }
            if (devPara.startsWith("01111")) {
                devPara = devPara.substring(5);
            }
            serverCode = device.getmServerCode();
        }
        // Also covers the case of no device being found, where serverCode is still the empty
        // string.
        if (!StringUtil.isNotEmpty(serverCode)) {
            serverCode = "sh";
        }
        PurchaseParam param = new PurchaseParam();
        param.setCameraId(cameraId);
        param.setDevPara(devPara);
        param.setUid(xmSystem.xmGetPlatformUIDForCurUsername());
        param.setOsType(xmSystem.getOSType());
        param.setSignType(cloudSignType);
        param.setServerCode(serverCode);
        param.setCountry("CN");
        // The device monitor is fetched from TagRegistry by tag and cast to DeviceMonitor.
        DeviceMonitor monitor = (DeviceMonitor) TagRegistry.get("TAG_DEV_MONITOR");
        DeviceItem item = monitor.getDeviceItem(cameraId);
        if (item != null) {
            // Online maps to 1 and offline to 0. When the monitor has no item for this camera, the
            // status is left unset.
            param.setMonitorStatus(item.isOnline() ? 1 : 0);
        }
        param.setUuid(device.getmUuid());
        param.setName(device.getmName());
        return purchaseHelper.buildParams(param);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // webView is null when onCreate finished early, because it is assigned only after the
        // account check.
        if(webView!=null){
            webView.destroy();
            webView.stopLoading();
            webView.removeAllViews();
            webView=null;
        }
    }

    @Override
    protected void onPageAction(int id) {
        switch (id) {
            case R.id.btn_bar_back:
                // Resets this camera's CloudOrder cache state and returns result code 1 to the
                // caller before leaving.
                xmSystem.xmGetInfoManager(cameraId)
                        .xmResetCacheState(XmInfoCacheState.CloudOrder);
                setResult(1);
                onBackPressed();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A back press with page history steps back inside the WebView and consumes the key.
        // Otherwise the method returns false without calling super.
        if((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()){
            webView.goBack();
            return true;
        }
        return false;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Every back key-up resets the CloudOrder state, sets result 1 and leaves the screen. All
        // key-ups return true.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            xmSystem.xmGetInfoManager(cameraId)
                    .xmResetCacheState(XmInfoCacheState.CloudOrder);
            setResult(1);
            onBackPressed();
        }
        return true;
    }
}
