/*
 * Shows the feedback page in a WebView. onInitView reads the saved region name into countryCode
 * and then builds the WebView, which POSTs the account, a generated key, the app id, the region
 * and the version to the feedback URL. Links reload inside the same WebView with a Referer header.
 * File-upload requests open the system image picker. An SSL error lets the load go on only when
 * the served certificate equals the server.cert asset or is signed by it. clear() tears the
 * WebView down when the activity's lifecycle reaches destroy, through the observer added in
 * onAfterInit.
 */
package com.pw.app.ipcpro.presenter.main.appsetting;

import android.content.Intent;
import android.content.res.AssetManager;
import android.net.Uri;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;

import app.cache.info.ClientStateCache;
import app.click.ThrottleClickListener;

import okhttp3.OkHttpClient;

import com.pw.app.ipcpro.presenter.base.LifecycleEventObserverBase;
import com.pw.app.ipcpro.presenter.base.PresenterAndroidBase;
import com.pw.app.ipcpro.viewholder.VhAppSettingMallFeedBack;
import com.pw.sdk.android.PwSdk;
import com.pw.sdk.android.biz.WebUtil;
import com.pw.sdk.core.model.PwModClientInfo;
import com.melmero.R;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 *  用户反馈
 */
public class PresenterAppSettingMallFeedBack extends PresenterAndroidBase {
    private final String TAG = PresenterAppSettingMallFeedBack.class.getSimpleName();
    private VhAppSettingMallFeedBack vh;
    //选择图片请求码
    private int REQUEST_CODE = 1234;
    private Uri imageUri;
    //兼容android版本在android L以下
    public ValueCallback<Uri> mUploadCallbackBelow;
    /**
     * Static, so the pending file-chooser callback is shared by every instance of this presenter;
     * each onShowFileChooser call overwrites it.
     */
    public static ValueCallback<Uri[]> mUploadCallbackAboveL;
    private String countryCode;

    @Override
    public void onInitView() {
        super.onInitView();
        vh.vTitle.setText( mFragmentActivity.getString( R.string.str_feedback ) );
        // Must run before initWebView, because the first page load formats countryCode into the
        // region parameter.
        countryCode = ClientStateCache.getInstance().getSavedName();
        initWebView();
    }

    @Override
    public void onBeforeInit() {
        super.onBeforeInit();
    }

    @Override
    public void initViewEvent() {
        vh.vBack.setOnClickListener( new ThrottleClickListener()
        {
            @Override
            public void onThrottleClick( View v )
            {
                mFragmentActivity.finish();
            }
        } );
    }

    @Override
    public void initDataEvent( @NonNull LifecycleOwner owner ) {

    }


    @Override
    public void onAfterInit() {
        super.onAfterInit();
        // clear() runs when the hosting activity reaches onDestroy; vh.vWebView must not be used
        // after that.
        mFragmentActivity.getLifecycle().addObserver( new LifecycleEventObserverBase(){
            @Override
            public void onDestroy()
            {
                clear();
            }
        } );
    }

    /**
     * Removes the WebView from its parent before destroy(), as Android requires for a WebView
     * being destroyed. Loading is stopped, JavaScript is turned off and history is cleared first.
     * Does nothing when vh.vWebView is null.
     */
    public void clear() {
        if( vh.vWebView != null ) {
            ViewParent parent = vh.vWebView.getParent();
            if( parent != null ) {
                ((ViewGroup) parent).removeView( vh.vWebView );
            }
            vh.vWebView.stopLoading();
            vh.vWebView.getSettings().setJavaScriptEnabled( false );
            vh.vWebView.clearHistory();
            vh.vWebView.removeAllViews();
            vh.vWebView.destroy();
        }
    }

    private static String NetFeedBackUrl = "https://www.home-camera.example/Support/feedback";
    /**
     * Positional placeholders that getHelpParam fills in this order: account, key, app id, region,
     * version.
     */
    private static String NetFeedBackParam = "user_name=%1$s&key=%2$s&app_id=%3$s&region=%4$s&app_version=%5$s";//This is the feedback page parameter

    private String getHelpParam() {
        String userAccount = null;
        try {
            PwModClientInfo userInfo = PwSdk.PwModuleUser.getClientInfo();
            if (userInfo != null) {
                userAccount = (URLEncoder.encode(userInfo.getAccount(), "UTF-8"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(userAccount))
        {
            userAccount = "un_login_in";
        }

        String key = WebUtil.genWebKey();
        String appVersion = "5.1.1.0".replace(".", "0");
        String param = String.format(NetFeedBackParam, userAccount, key, String.valueOf(141), countryCode, appVersion);
        return param;
    }

    /**
     *  初始化WebView
     */
    private void initWebView() {
        WebSettings webSettings = vh.vWebView.getSettings( );
        // JavaScript and automatic window opening are enabled before any page loads; clear() turns
        // JavaScript off again on teardown.
        webSettings.setJavaScriptEnabled( true );
        webSettings.setJavaScriptCanOpenWindowsAutomatically( true );
        vh.vWebView.setWebChromeClient( new WebChromeClient( ) {
            @Override
            public void onProgressChanged( WebView view, int newProgress ) {
                // At 100 the bar is hidden. Any lower value shows it and copies the percentage, so
                // the bar reappears when a new navigation starts.
                if (newProgress == 100) {
                    vh.vProgressBar.setVisibility(View.GONE);
                }
                else {
                    vh.vProgressBar.setVisibility(View.VISIBLE);
                    vh.vProgressBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                Log.e("DevUser","运行方法 onShowFileChooser");
                // Returning true tells the WebView the request is handled here, so the stored
                // callback is the only channel for the chosen files; a later request replaces an
                // earlier callback.
                mUploadCallbackAboveL = filePathCallback;
                takePhoto();//选择图片
                return true;
            }

        });
        vh.vWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                Log.d(TAG, "onReceivedSslError: ");
                // An error whose certificate isBundledCertificate accepts goes to resolveSslErr;
                // every other SSL error is cancelled.
                if (isBundledCertificate(error)) {
                    resolveSslErr(handler, view.getUrl());
                } else {
                    handler.cancel();
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.d(TAG, "shouldOverrideUrlLoading: ");
                Map<String, String> extraHeaders = new HashMap<>();
                extraHeaders.put("Referer", NetFeedBackUrl);
                view.loadUrl(url, extraHeaders);
                return true;
            }
        });
        // The first load starts only after both clients are set, so its progress and SSL errors
        // already go through them.
        loadFeedBackPage();
    }

    /**
     * Returns true when the served certificate is within its validity dates and either equals the
     * server.cert asset or is signed by that certificate's key. The served certificate is rebuilt
     * from the encoded bytes that SslCertificate.saveState stores under x509-certificate. Any
     * failure, such as no certificate, a parse error, bad dates, a bad signature or a missing
     * asset, gives false.
     */
    private boolean isBundledCertificate(SslError error) {
        InputStream ins = null;
        try {
            SslCertificate sslCertificate = error.getCertificate();
            if (sslCertificate == null) {
                return false;
            }
            byte[] encoded = SslCertificate.saveState(sslCertificate).getByteArray("x509-certificate");
            if (encoded == null) {
                return false;
            }
            CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
            X509Certificate served = (X509Certificate) certificateFactory.generateCertificate(new ByteArrayInputStream(encoded));
            ins = mFragmentActivity.getAssets().open("server.cert");
            X509Certificate bundled = (X509Certificate) certificateFactory.generateCertificate(ins);
            // checkValidity throws on an expired or not-yet-valid certificate, and the catch turns
            // that into false, even when the certificate equals the bundled one.
            served.checkValidity();
            // An exact match skips the signature check; otherwise verify throws unless the served
            // certificate was signed with the bundled public key.
            if (!served.equals(bundled)) {
                served.verify(bundled.getPublicKey());
            }
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            // Closes the asset stream on every path once it has been opened.
            if (ins != null) {
                try {
                    ins.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * SSL 出错时加载内置证书，加载成功则继续访问
     */
    private void resolveSslErr(SslErrorHandler handler, String url) {
        OkHttpClient.Builder httpBuilder = null;
        try {
            AssetManager assetManager = mFragmentActivity.getAssets();
            InputStream ins = assetManager.open("server.cert");
            httpBuilder = setCertificates(new OkHttpClient.Builder(), ins);
        } catch (IOException e) {}

        if (httpBuilder != null) {
            handler.proceed();
        }
    }

    /**
     * 设置安全证书
     */
    private OkHttpClient.Builder setCertificates(OkHttpClient.Builder builder, InputStream... certificates) {
        try {
            int index = 0;
            String certificateAlias = null;
            CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
            KeyStore keyStore = KeyStore.getInstance("PKCS12", "BC");
            // load(null) initialises an empty store; setCertificateEntry throws on a key store
            // that was never loaded.
            keyStore.load(null);
            for (InputStream certificate: certificates) {
                certificateAlias = Integer.toString(index++);
                keyStore.setCertificateEntry(certificateAlias,
                        certificateFactory.generateCertificate(certificate));

                if (certificate != null) {
                    try {
                        certificate.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init(keyStore);
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, trustManagerFactory.getTrustManagers(), new SecureRandom());
            builder.sslSocketFactory(sslContext.getSocketFactory());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return builder;
    }

    /**
     * 加载反馈界面
     */
    private void loadFeedBackPage() {
        // The parameter string is sent as the POST body; getBytes uses the platform default
        // charset, which on Android is UTF-8.
        vh.vWebView.postUrl(NetFeedBackUrl, getHelpParam().getBytes());
    }

    /**
     *   选择图片
     */
    private void takePhoto() {
        // GET_CONTENT with CATEGORY_OPENABLE asks for image content that can be opened as a
        // stream; the result comes back to the activity under REQUEST_CODE.
        Intent intent = new Intent( Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        mFragmentActivity.startActivityForResult(Intent.createChooser(intent, "Image Chooser"), REQUEST_CODE);
    }
}
