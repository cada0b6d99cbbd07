/*
 * Hosts the mall plans page in a WebView. onBeforeInit takes an optional page URL and UUID from
 * the launching intent. onInitView sets the title, reads the saved country code and the configured
 * server domain, then configures the WebView and POSTs a parameter string. That string is built
 * from the account name, user id, locale, time zone, requested page sign and a JSON map of the
 * user's devices. TLS errors are accepted only for a certificate that matches, or was signed by,
 * the asset server.cert, and followed links are reloaded with a Referer header. After init, a
 * lifecycle observer destroys the WebView on destroy. When the activity is finishing, it also
 * fetches cloud orders for every known device on a background thread.
 */
package com.pw.app.ipcpro.presenter.main.appsetting;

import android.annotation.SuppressLint;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.text.TextUtils;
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

import app.cache.client.ClientInfoCache;
import app.device.cache.DeviceManager;
import app.cache.info.ClientStateCache;
import app.model.setting.LabelSetting;
import app.prefs.AppPrefs;
import app.click.ThrottleClickListener;

import okhttp3.OkHttpClient;

import com.blankj.utilcode.util.LogUtils;
import com.pw.app.ipcpro.presenter.base.LifecycleEventObserverBase;
import com.pw.app.ipcpro.presenter.base.PresenterAndroidBase;
import com.pw.app.ipcpro.viewholder.VhAppSettingMall;
import com.pw.sdk.android.PwSdk;
import com.pw.sdk.android.biz.WebUtil;
import com.pw.sdk.android.thread.ThreadExeUtil;
import com.pw.sdk.core.model.PwDevice;
import com.pw.sdk.core.model.PwModClientInfo;
import com.melmero.R;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PresenterAppSettingMall extends PresenterAndroidBase {
    private final String TAG = PresenterAppSettingMall.class.getSimpleName();
    public static final String API_VERSION = "Android.%1$s.001";
    private static String NetHelpCNUrl = "https://pay-cn.vendor.example:20001/Index/ctn_index";
    private static String NetHelpENUrl = "https://pay-intl.vendor.example/Index/ctn_index";
    /**
     * There are thirteen positional slots, with compatible=1 fixed. Only the name slot is
     * URL-encoded; the device JSON and every other value go in raw.
     */
    private static String NetHelpParam = "name=%1$s&user_id=%2$s&key=%3$s&lan=%4$s&app_id=%5$s&region=%6$s&app_version=%7$s&api_version=%8$s&zone=%9$s&pageSign=%10$s&device_info_list=%11$s&pricelist=%12$s&compatible=1&current_uuid=%13$s";
    public static final String PAGE_SIGN = "pageSign";
    public static final String PAGE_URL = "page_url";
    public static final String PAGE_UUID = "page_uuid";
    /**
     * The int values are read from the intent extra named by KEY_PAGE_SIGN and sent as the
     * pageSign parameter.
     */
    public interface PageSign {
        String KEY_PAGE_SIGN = PAGE_SIGN;
        int PURCHASE = 0;
        int MY_MEAL = 1;
        int ORDER_MANAGEMENT = 2;
        int ACTIVATE = 4;
        int RENEW = 5;

    }

    /**
     * When set from the intent and non-empty, this replaces the domain-based endpoint choice in
     * getHelpUrl.
     */
    private String serverUrl;
    private String mUuid;

    /**
     * getHelpParam overwrites this on every call from the intent extra, which defaults to 0
     * (PURCHASE).
     */
    public int pageSign;
    private VhAppSettingMall vh;

    private String countryCode;

    private String serverDomain;

    private String getHelpParam(String index, String support) {
        String enName = null;
        try {
            // If encoding throws, enName stays null and String.format writes the text "null" into
            // the name slot.
            enName = URLEncoder.encode(PwSdk.PwModuleUser.getPrefixAccount(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        PwModClientInfo clientInfo = ClientInfoCache.getInstance().clientInfoHolder.getValue();
        // Gives an empty user_id when no client info is cached; otherwise the user id in decimal.
        String fUid = clientInfo == null ? "" : String.format("%d", clientInfo.getUserId());
        String key = WebUtil.genWebKey();
        String lang = Locale.getDefault().getLanguage();
        String appVersion = "5.1.1.0".replace(".", "0");
        String api_version = String.format(API_VERSION, String.valueOf(141));
        // raw UTC offset in seconds
        int zone = TimeZone.getDefault().getRawOffset() / 1000;
        pageSign = mFragmentActivity.getIntent().getIntExtra(PAGE_SIGN, 0);
        List<PwDevice> devices = DeviceManager.getInstance().devices;
        // A null device list sends an empty device_info_list, not "{}".
        String infoList = devices == null ? "" : getDeviceInfo(devices);
        String pricelist = "";
        // getRawOffset leaves out daylight saving, so UTC+8 sends 28800 and UTC-5 sends -18000 all
        // year.
        String zoneStr = String.valueOf(zone);
        String pageStr = String.valueOf(pageSign);


        return String.format(
                NetHelpParam,
                enName, fUid, key, lang, String.valueOf(141), countryCode, appVersion, api_version, zoneStr, pageStr, infoList, pricelist, mUuid);
    }

    /**
     * Builds one JSON object keyed by each device's MAC. The value is an array of the id as a
     * string, the name, an empty string, the device type, the server code, and "on" or "off" for
     * online state. Devices with owner type 1 are left out. Two devices with the same MAC leave
     * only the later one. With no qualifying devices the result is "{}".
     */
    private static String getDeviceInfo(List<PwDevice> deviceLists) {
        JSONObject object = new JSONObject();
        for (int i = 0; i < deviceLists.size(); i++) {
            int ownerType = deviceLists.get(i).getOwnerType();
            if (ownerType != 1) {
                List<Object> list = new ArrayList<>();
                list.add(deviceLists.get(i).getDeviceId() + "");
                list.add(deviceLists.get(i).getDeviceName());
                list.add("");
                list.add(deviceLists.get(i).getDeviceType());
                list.add(deviceLists.get(i).getServerCode());
                list.add(deviceLists.get(i).isOnline() ? "on":"off");
                JSONArray array = new JSONArray(list);
                try {
                    object.put(deviceLists.get(i).getMac(), array);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        LogUtils.d("getDeviceInfo:" + object.toString());

        return object.toString();
    }

    private String getHelpUrl() {
        String url = "";
        // An intent-supplied URL wins. Otherwise an empty serverDomain or "sh" in any case picks
        // the CN endpoint, and any other label picks the international one. countryCode plays no
        // part in this choice.
        if (TextUtils.isEmpty(serverUrl)) {
            Log.d(TAG, "serverDomain: " + serverDomain);
            if (TextUtils.isEmpty(serverDomain) || "sh".equalsIgnoreCase(serverDomain))
                url = NetHelpCNUrl;
            else
                url = NetHelpENUrl;
            Log.d(TAG, "getAssistanceUrl_url: " + url);
        } else {
            url = serverUrl;
        }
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
                // The bar is hidden at 100; any lower value shows it with the current percentage.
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
                // proceed comes only through resolveSslErr and cancel only here. If the asset
                // cannot be opened there, neither is called.
                if (PresenterAppSettingMall.this.isTrustedByBundledCert(error)) {
                    PresenterAppSettingMall.this.resolveSslErr(handler, view.getUrl());
                } else {
                    handler.cancel();
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.d(TAG, "shouldOverrideUrlLoading: ");
                Map<String, String> extraHeaders = new HashMap<>();
                // The Referer is recomputed per navigation, so it follows serverUrl when the
                // intent supplied one.
                extraHeaders.put("Referer", PresenterAppSettingMall.this.getHelpUrl());
                view.loadUrl(url, extraHeaders);
                return true;
            }
        });

        loadHelpPage();
    }


    private void loadHelpPage() {
        String url = getHelpUrl();
        // Besides building the body, getHelpParam refreshes the public pageSign field from the
        // intent.
        String param = getHelpParam("", "all");
        byte[] postData = param.getBytes();

        vh.vWebView.postUrl(url, postData);
    }

    // The server certificate is accepted only if it is the bundled one or is signed by it.
    private boolean isTrustedByBundledCert(SslError error) {
        // A null error, or a null certificate, or no DER bytes under "x509-certificate" in the
        // saved state bundle, all give false.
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
            // An identical certificate passes at once. Otherwise verify throws unless the bundled
            // public key validates the server certificate's signature, and any exception gives
            // false.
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
            // setCertificates never returns null for a non-null builder, so proceed is skipped
            // only when opening the asset throws IOException.
            inputStream = mFragmentActivity.getAssets().open("server.cert");
            builder = setCertificates(new OkHttpClient.Builder(), inputStream);
        } catch (IOException e) {
        }
        if (builder != null) {
            handler.proceed();
        }
    }

    /**
     * The streams go into an in-memory PKCS12 keystore from the "BC" provider under aliases "0",
     * "1" and so on, and each is closed after parsing. The TLS socket factory built from them is
     * set on the builder. Failures are printed, and the same builder is returned.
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
            // The WebView is detached first and then stopped, stripped and destroyed. After this
            // it must not be used.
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
                mFragmentActivity.finish();
            }
        });
    }

    @Override
    public void onAfterInit() {
        super.onAfterInit();

        // Registered after init so that the WebView created in onInitView is destroyed when the
        // activity is destroyed.
        mFragmentActivity.getLifecycle().addObserver(new LifecycleEventObserverBase() {
            @Override
            public void onDestroy() {
                clear();
            }

            @Override
            public void onPause() {
                // A plain pause does nothing. The refresh runs only while the activity is
                // finishing.
                if (mFragmentActivity.isFinishing()) {
                    ThreadExeUtil.execGlobal("RenewCloud", new Runnable() {
                        @Override
                        public void run() {
                            // Device ids are copied while the DeviceManager lock is held, and the
                            // lock is released before the getCloudOrder calls, so it is not held
                            // during those requests.
                            DeviceManager.getInstance().lock();
                            List<Integer> deviceIds = new ArrayList<>();
                            for (PwDevice device : DeviceManager.getInstance().getDevices()) {
                                deviceIds.add(device.getDeviceId());
                            }
                            DeviceManager.getInstance().unlock();
                            for (Integer deviceId : deviceIds) {
                                PwSdk.PwModuleDevice.getCloudOrder(deviceId);
                            }
                        }
                    });

                }
            }
        });
    }

    @Override
    public void onBeforeInit() {
        super.onBeforeInit();

        // A missing PAGE_URL extra leaves serverUrl null, and getHelpUrl then falls back to the
        // domain-based endpoint.
        serverUrl = mFragmentActivity.getIntent().getStringExtra(PAGE_URL);
        mUuid = mFragmentActivity.getIntent().getStringExtra(PAGE_UUID);
        if (mUuid == null) {
            mUuid = "";
        }
    }

    @Override
    public void onInitView() {
        super.onInitView();

        vh.vTitle.setText(mFragmentActivity.getString(R.string.str_mall_plans));
        countryCode = ClientStateCache.getInstance().getSavedName();

        // With no saved LabelSetting, serverDomain stays null and the CN endpoint is used.
        LabelSetting labelSetting = AppPrefs.getConfigServerDomain(mFragmentActivity);
        if (labelSetting != null) {
            serverDomain = labelSetting.getLabel();
        }

        // countryCode and serverDomain must be set before this call, because initWebView loads the
        // page immediately.
        initWebView();
    }

    @Override
    public void initDataEvent(LifecycleOwner lifecycleOwner) {

    }

}
