/*
 * Shows a cloud-service purchase page inside a WebView. newInstance packs the caller's device and
 * display options into the arguments bundle, and onCreate copies them into fields. onCreateView
 * inflates the layout and applies the progress drawable, then onViewCreated configures the WebView
 * and loads the page. The parameters are gathered into a PurchaseParam and formatted with
 * NetCloudParam; the guide page gets them as a GET query and the purchase page as POST data. TLS
 * errors cancel the load unless the server certificate validates against the bundled server.cert
 * asset.
 */
package com.pw.sdk.android.web;

import androidx.appcompat.content.res.AppCompatResources;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import okhttp3.OkHttpClient;

import com.pw.sdk.android.PwSdk;
import com.pw.sdk.android.R;
import com.pw.sdk.android.biz.WebUtil;
import com.pw.sdk.core.model.PwDevice;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * 云服务加载界面
 */
public class FragmentCloud extends Fragment {
    public static final String EXTRA_FUNC_URL_OHTHER = "https://payen.pay-service.example/Index/Up_index";
    public static final String EXTRA_FUNC_URL_CN = "https://paycn.pay-service.example:20001/Index/Vas_index";
    /**
     * Fourteen positional placeholders, filled in this order by getPurchaseParam. zone receives
     * the raw time-zone offset in seconds, and compatible is the only %d, so it must be an
     * integer.
     */
    public static final String NetCloudParam = "name=%1$s&id=%2$s&devicetype=%3$s&app_id=%4$s&l=%5$s&pageSign=%6$s&region=%7$s&key=%8$s&online=%9$s&zone=%10$s&mac=%11$s&devicename=%12$s&api_version=%13$s&compatible=%14$d";
    public static final String mDefaultCnCloudIp = "paycn.pay-service.example:20001";
    public static final String mDefaultEnCloudIp = "payen.pay-service.example";

    /**
     * %1$s takes one of the two host constants, chosen by serverCode in getPuachaseUrl and
     * getPuachaseGuideUrl.
     */
    public static final String NetCloudPuachaseUrl = "https://%1$s/Index/Sto_index";
    public static final String NetCloudPuachaseGuideUrl = "https://%1$s/Index/Sto_introduce";

    /**
     * Filled with appCode; for example, appCode 3 gives "Android.3.001".
     */
    public static final String API_VERSION = "Android.%1$s.001";

    /**
     * The keys written here must match the ones read back in onCreate. The arguments bundle
     * survives fragment recreation, so state is restored from it and not from the fields.
     */
    public static FragmentCloud newInstance(int toPageSign, int appCode, int deviceId, String country, String server, boolean needGuide, int compatible, int progressBarStyle ,String mac, boolean online, String devicename ,String account) {
        FragmentCloud ret = new FragmentCloud();
        Bundle bd = new Bundle();
        bd.putInt("toPageSign", toPageSign);
        bd.putInt("appCode", appCode);
        bd.putInt("deviceId", deviceId);
        bd.putString("countryCode", country);
        bd.putString("serverCode", server);
        bd.putBoolean("needGuide", needGuide);
        bd.putInt("compatible", compatible);
        bd.putInt("progressBarStyle", progressBarStyle);

        bd.putString("mac", mac);
        bd.putBoolean("isOnline", online);
        bd.putString("deviceName", devicename);
        bd.putString("account", account);

        ret.setArguments(bd);
        return ret;
    }

    /**
     * Copies of the arguments, filled in onCreate and read when the page parameters are built.
     */
    int toPageSign;
    int appCode;
    int deviceId;
    String countryCode;
    String serverCode;
    boolean needGuide;
    int compatible;

    String mac;
    boolean isOnline;
    String deviceName;
    String account;

    /**
     * A drawable resource id applied to the progress bar in onCreateView and passed unchanged to
     * AppCompatResources.getDrawable.
     */
    int mProgressBarStyle ;

    ViewHolder mViewHolder;
    class ViewHolder {
        private ProgressBar vProgressBar;
        private WebView vWebView;

        ViewHolder(View v) {
            this.vWebView = v.findViewById(R.id.vWebView);
            this.vProgressBar = v.findViewById(R.id.vProgressBar);
        }


    }

    /**
     * Must run after onCreateView has set mViewHolder, because every view access here goes through
     * it.
     */
    private void initWebView() {
        WebSettings setting = this.mViewHolder.vWebView.getSettings();
        setting.setJavaScriptEnabled(true);
        setting.setJavaScriptCanOpenWindowsAutomatically(true);

        this.mViewHolder.vWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress 100 hides the bar, and any lower value shows it and sets its level, so
                // the bar reappears for each new navigation.
                if (newProgress == 100) {
                    mViewHolder.vProgressBar.setVisibility(View.GONE);
                } else {
                    mViewHolder.vProgressBar.setVisibility(View.VISIBLE);
                    mViewHolder.vProgressBar.setProgress(newProgress);
                }

                super.onProgressChanged(view, newProgress);
            }

        });
        this.mViewHolder.vWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // The load proceeds only when the presented certificate validates against the
                // bundled asset; any other TLS error cancels it.
                if (isBundledCertMatch(error)) {
                    resolveSslErr(handler, view.getUrl());
                } else {
                    handler.cancel();
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Web links load in this WebView with a Referer header. A URL containing both
                // "currency" and "price" is consumed without loading anything.
                if (url.startsWith("http:") || url.startsWith("https:")) {
                    if (url.contains("currency") && url.contains("price")) {
                        return true;
                    }
                    loadThirdPayUrl(view, url);
                    return true;
                }

                Intent intent;
                try {
                    // Other schemes are parsed as intent URIs, and returning false on a parse
                    // failure lets the WebView try the URL itself.
                    intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                } catch (URISyntaxException ex) {
                    return false;
                }

                // Restricts resolution to activities that declare the browsable category, and
                // drops any selector the URI carried, before the intent is resolved below.
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setSelector(null);

                if (getContext().getPackageManager().resolveActivity(intent, 0) == null) {
                    // 不能处理
                    return false;
                }

                // Only android-app URIs keep an explicit component; other intents are matched by
                // intent filters.
                if (!url.startsWith("android-app://")) {
                    intent.setComponent(null);
                }

                try {
                    // startActivityIfNeeded with request code -1 returns false when the current
                    // activity would handle the intent itself. The URL is still reported as
                    // handled, so the WebView does not load it.
                    if (!getActivity().startActivityIfNeeded(intent, -1))
                    {
                        // 不能处理
                        return true;
                    }
                } catch (ActivityNotFoundException ex) {
                    return false;
                }

                return true;
            }
        });
    }

    /**
     * Builds a key store holding only the server.cert asset under alias "0", creates the default
     * trust managers over it, and asks the first X509 manager to validate the single server
     * certificate with auth type "RSA". A failed validation throws into the catch block, so a
     * failed check, a missing asset or an absent certificate all yield false.
     */
    private boolean isBundledCertMatch(SslError error) {
        try {
            X509Certificate serverCert = toX509(error.getCertificate());
            if (serverCert == null) {
                return false;
            }
            CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            keyStore.load(null);
            InputStream in = getActivity().getAssets().open("server.cert");
            try {
                keyStore.setCertificateEntry("0", certificateFactory.generateCertificate(in));
            } finally {
                in.close();
            }
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(
                    TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init(keyStore);
            for (TrustManager tm : trustManagerFactory.getTrustManagers()) {
                if (tm instanceof X509TrustManager) {
                    ((X509TrustManager) tm).checkServerTrusted(new X509Certificate[]{serverCert}, "RSA");
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Reads the encoded certificate bytes from the bundle that saveState writes under
     * "x509-certificate" and parses them as X.509. A null certificate, bundle or byte array gives
     * null.
     */
    private X509Certificate toX509(SslCertificate cert) throws Exception {
        if (cert == null) {
            return null;
        }
        Bundle state = SslCertificate.saveState(cert);
        byte[] bytes = state == null ? null : state.getByteArray("x509-certificate");
        if (bytes == null) {
            return null;
        }
        return (X509Certificate) CertificateFactory.getInstance("X.509")
                .generateCertificate(new ByteArrayInputStream(bytes));
    }

    /**
     * handler.proceed is called only when the asset opened and setCertificates returned a builder.
     * An IOException from open leaves sslBuilder null, and proceed is skipped.
     */
    private void resolveSslErr(SslErrorHandler handler, String url) {
        OkHttpClient.Builder sslBuilder = null;
        try {
            sslBuilder = setCertificates(new OkHttpClient.Builder(),
                    getActivity().getAssets().open("server.cert"));
        } catch (IOException e) {

        }
        if (sslBuilder != null) {
            handler.proceed();
        }
    }


    /**
     * Loads each stream into a BouncyCastle PKCS12 store under aliases "0", "1" and so on, closing
     * each stream after it is read. It then sets the builder's socket factory from a TLS context
     * that trusts those certificates. Any exception is printed, and the same builder is returned
     * in that case too.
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
                    if (certificate != null )
                        certificate.close();
                } catch (IOException e) {
                }
            }

            SSLContext sslContext = SSLContext.getInstance("TLS");
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(
                    TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init(keyStore);

            sslContext.init(null, trustManagerFactory.getTrustManagers(), new SecureRandom());
            builder.sslSocketFactory(sslContext.getSocketFactory());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return builder;
    }

    private void loadThirdPayUrl(WebView view, String url) {
        Map<String, String> extraHeaders = new HashMap<>();

        // The Referer is always the purchase page URL for the current server, even when the guide
        // page was loaded.
        String refer = getPuachaseUrl();
        extraHeaders.put("Referer", refer);
        view.loadUrl(url, extraHeaders);
    }

    /**
     * Without a mac argument, the device record is looked up and its mac and online state are used
     * (P_ALL); with one, the fragment's own mac and isOnline are used (P_BRIEF). Returns "" when
     * the lookup finds no device, and then the page loads with no parameters. The country is fixed
     * to "CN", and the server defaults to "sh" when none is known.
     */
    private String getPuachaseParam() {
        PwDevice device = null;

        final int P_BRIEF = 0, P_ALL = 1;

        int queryMode = P_BRIEF;

        if (this.mac == null || this.mac.length() == 0) {
            device = PwSdk.PwModuleDevice.getDeviceIpcBrief(this.deviceId);

            queryMode = P_ALL;
            if (device == null)
                return "";
        }

        String country = "CN";
        String server = PwSdk.PwModuleDevice.getDeviceServerCode(this.deviceId);
        if (server == null || server.isEmpty())
            server = "sh";


        String userName = PwSdk.PwModuleUser.getPrefixAccount();

        String type = PwSdk.PwModuleDevice.getDeviceModel(this.deviceId);
        // Both prefix checks run in sequence; for example, "0000001111AB" becomes "01111AB" after
        // the first and "AB" after the second.
        if (type.startsWith("00000")) {
            type = type.substring(5);
        }

        if (type.startsWith("01111")) {
            type = type.substring(5);
        }


        PurchaseParam param = new PurchaseParam();

        param.setCameraId(this.deviceId); //cameraid
        param.setDeviceType(type);
        param.setName(userName);
        param.setOsType(this.appCode);
        param.setPageSign(this.toPageSign);
        param.setServerCode(server);
        param.setCountryCode(country);

        if (queryMode == P_BRIEF) {
            param.setMac(this.mac);
            param.setOnline((this.isOnline ? 1 : 0));
        } else {
            param.setMac(device.getMac());
            param.setOnline((device.isOnline() ? 1 : 0));
        }

        param.setDeviceName(this.deviceName);

        return getPurchaseParam(param);
    }

    private String getPuachaseUrl() {
        String purchaseUrl = "";
        // A case-insensitive "sh" picks the CN host, and null or any other code picks the EN host.
        if ("sh".equalsIgnoreCase(this.serverCode)) {
            purchaseUrl = String.format(NetCloudPuachaseUrl, mDefaultCnCloudIp);
        } else {
            purchaseUrl = String.format(NetCloudPuachaseUrl, mDefaultEnCloudIp);
        }

        return purchaseUrl;
    }

    private String getPuachaseGuideUrl() {
        String param = "";

        if ("sh".equalsIgnoreCase(this.serverCode)) {
            param = String.format(NetCloudPuachaseGuideUrl, mDefaultCnCloudIp);
        } else {
            param = String.format(NetCloudPuachaseGuideUrl, mDefaultEnCloudIp);
        }
        return param;
    }

    /**
     * Fills NetCloudParam in its positional order. The language comes from the default locale and
     * the key from WebUtil.genWebKey. zone is the raw offset in seconds, excluding daylight
     * saving; for example, UTC+8 gives 28800000 / 1000 = 28800. A null name falls back to the
     * account argument. Only the user name and device name are URL-encoded, and on an encoding
     * failure the result is "". Returns null for a null param.
     */
    public String getPurchaseParam(PurchaseParam param) {
        if (param == null)
            return null;

        String result = "";
        int cameraId = param.getCameraId(); //cameraid
        String userName = param.getName();
        String deviceType = param.getDeviceType();
        int appId = param.getOsType();
        String lang = Locale.getDefault().getLanguage();
        int toPageSign = param.getPageSign();
        String cloudZoneIndex = param.getCountryCode();
        String key = WebUtil.genWebKey();

        int online = param.getOnline();
        String mac = param.getMac();

        String deviceName = param.getDeviceName();

        int _time = TimeZone.getDefault().getRawOffset() / 1000;

        if (userName == null) {
            userName = this.account;
        }
        try {
            result = String.format(NetCloudParam, URLEncoder.encode(userName, "UTF-8"),
                    cameraId,
                    deviceType,
                    appId,
                    lang,
                    toPageSign,
                    cloudZoneIndex,
                    key,
                    online,
                    _time,
                    mac,
                    URLEncoder.encode(deviceName, "UTF-8"),
                    String.format(String.format(API_VERSION, this.appCode)),
                    this.compatible
            );
        } catch (UnsupportedEncodingException e) {
            result = "";
            e.printStackTrace();
        }
        return result;
    }


    public FragmentCloud() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arg = getArguments();
        // getArguments must be non-null here, which holds when the fragment is created through
        // newInstance.
        this.toPageSign = arg.getInt("toPageSign");
        this.appCode = arg.getInt("appCode");
        this.deviceId = arg.getInt("deviceId");
        this.countryCode = arg.getString("countryCode");
        this.serverCode = arg.getString("serverCode");
        this.needGuide = arg.getBoolean("needGuide");
        this.compatible = arg.getInt("compatible");
        this.mProgressBarStyle = arg.getInt("progressBarStyle") ;

        this.mac = arg.getString("mac");
        this.isOnline = arg.getBoolean("isOnline");
        this.deviceName = arg.getString("deviceName");
        this.account = arg.getString("account");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_cloud, container, false);
        this.mViewHolder = new ViewHolder(root);

        // The custom drawable is applied only when there is a context and the id resolves;
        // otherwise the layout's own progress drawable stays.
        if ( getContext() != null ) {
            Drawable tDraw = AppCompatResources.getDrawable(getContext() ,this.mProgressBarStyle);
            if ( tDraw != null )
                this.mViewHolder.vProgressBar.setProgressDrawable(tDraw);
        }

        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mViewHolder.vWebView != null) {
            mViewHolder.vWebView.destroy();
            mViewHolder.vWebView.stopLoading();
            mViewHolder.vWebView.removeAllViews();
        }
    }

    private void loadCloudPage() {

        String url;
        // needGuide selects both the URL and the request method: the guide page gets the
        // parameters appended as a GET query, and the purchase page receives them as a POST body.
        if (this.needGuide) {
            url = getPuachaseGuideUrl();
        } else {
            url = getPuachaseUrl();
        }

        String postData = getPuachaseParam();
        Log.d("PwLog", "url=" + url);


        if (this.needGuide) {
            mViewHolder.vWebView.loadUrl(url + "?" + postData);
        } else {
            this.mViewHolder.vWebView.postUrl(url, postData.getBytes());
        }

    }

    /**
     * Runs after onCreateView, so mViewHolder is set before the WebView is configured and the page
     * requested.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        initWebView();

        //启动服务页面
        loadCloudPage();
    }
}
