/*
 * Builds addresses and form bodies for the regional pay and manual servers, and asks those servers
 * questions in the background. Hosts are chosen one of two ways: payHost() and the manual host
 * follow the country code given at construction, while payHost(serverCode) follows the camera's
 * server code, so a camera on the Chinese servers reaches its shop there from any country. Every
 * question goes through post, which runs HttpUtil.post on BackgroundExecutor, parses the reply on
 * the main looper, and calls either onError or the question's own Answer.
 */
package com.pelrelio.country;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.nordaren.utils.AppInfoUtil;
import com.nordaren.utils.HttpUtil;
import com.nordaren.utils.executor.BackgroundExecutor;
import com.pelrelio.web.PurchaseParam;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

/**
 * The addresses and questions that depend on where the user is: the cloud shop and its guide
 * (by the camera's server code), the manual, which maker a camera the server refuses comes from,
 * and the upgrade notes. China ("CN") uses the Chinese servers, every other country the
 * international ones. Server answers are JSON with "result":"success"; callbacks come on the main
 * thread.
 */
public class CountryChecker {

    /**
     * The pay and manual hosts come in pairs: one value for China, one for every other country.
     */
    private static final String PAY_HOST_CN = "paycn.service.example:20001";
    private static final String PAY_HOST_OTHERS = "payen.service.example";
    private static final String MANUAL_HOST_CN = "https://cn.manualhost.example:20443";
    private static final String MANUAL_HOST_OTHERS = "https://intl.manualhost.example";
    /**
     * Server code of a camera on the Chinese servers; payHost(String) compares it ignoring case.
     */
    private static final String SERVER_CODE_CN = "sh";
    /** The app's id on the document server, as the terms pages send it (AgreementTextActivity). */
    private static final int APP_ID = 141;
    /**
     * Time limit handed to HttpUtil.post for each question.
     */
    private static final int TIMEOUT_MS = 8000;

    private final Context context;
    private final String countryCode;
    /**
     * Bound to the main looper, so results post there whichever thread started the question.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    CountryChecker(Context context, String countryCode) {
        // The application context is kept, so a checker that outlives an activity does not hold
        // that activity.
        this.context = context.getApplicationContext();
        // Upper-cased with Locale.ROOT, so the phone's language cannot change it: "cn" becomes
        // "CN" and makes isChina true. null becomes "", which sends every country-based choice to
        // the international hosts.
        this.countryCode = countryCode == null ? "" : countryCode.toUpperCase(Locale.ROOT);
    }

    /**
     * The answer about a camera: found says whether the server knows its maker; url is the
     * maker's page for China, intlUrl the one for elsewhere.
     */
    public interface CountryCheckCallback {
        /**
         * Called on the main thread with the fields read from a successful answer; a missing field
         * arrives as an empty string through optString.
         */
        void onResult(boolean found, String url, String intlUrl);

        /** The server could not be asked or gave no usable answer. */
        default void onError() {
            // onError falls through to onFailed and then to onFailure, which does nothing. An
            // implementation that overrides any one of the three hears failures, as long as it
            // overrides none earlier in the chain.
            onFailed();
        }

        default void onFailed() {
            onFailure();
        }

        default void onFailure() {
        }
    }

    /** The upgrade notes: hasUpgrade, with the title and message to show. */
    public interface UpgradeCallback extends CountryCheckCallback {
    }

    /** Asks which maker the camera with this id comes from. */
    public void check(String uuid, CountryCheckCallback callback) {
        // The id is URL-encoded, so any characters it holds reach the server as one value; a null
        // id is sent empty.
        askMaker("uuid=" + encode(uuid), callback);
    }

    /** Asks which maker a camera running this firmware comes from. */
    public void queryManufacturer(String version, CountryCheckCallback callback) {
        askMaker("version=" + encode(version), callback);
    }

    /** Asks for the notes of the upgrade on offer. */
    public void checkUpgrade(final UpgradeCallback callback) {
        // The form is the version name, country and current language, for example
        // version=<name>&country=DE&l=de. A state of "new" means an upgrade is on offer; title and
        // message fill the last two onResult arguments.
        final String params = "version=" + encode(AppInfoUtil.getVersionName(context))
                + "&country=" + encode(countryCode) + "&l=" + encode(language());
        // Always the pay host of the user's country, never a camera's.
        post("https://" + payHost() + "/Upgrade/Up_GetUpgradeInfo", params, callback, new Answer() {
            @Override
            public void read(JSONObject json) {
                boolean hasUpgrade = "new".equals(json.optString("state"));
                callback.onResult(hasUpgrade, json.optString("title"), json.optString("message"));
            }
        });
    }

    /** The cloud shop for a camera on the server with this code. */
    public String getPurchaseUrl(String serverCode) {
        // Example: serverCode "SH" or "sh" gives the China host, and any other code or null gives
        // the international one, whatever the user's country.
        return "https://" + payHost(serverCode) + "/Index/Sto_index";
    }

    /** The cloud storage introduction shown before a first purchase. */
    public String getGuideUrl(String serverCode) {
        return "https://" + payHost(serverCode) + "/Index/Sto_introduce";
    }

    /** The Referer the shop's pages expect. */
    public String getReferer() {
        // Follows the user's country, so for a camera on the other region's server it names a
        // different host than getPurchaseUrl.
        return "https://" + payHost() + "/";
    }

    /** The form the shop is posted for one camera and user. */
    public String buildParams(PurchaseParam param) {
        // Camera id, OS type, sign type and monitor status are appended unencoded. Every text
        // value is URL-encoded, and a null one is sent empty. The language is the phone's at the
        // moment of the call.
        return "uid=" + encode(param.getUid())
                + "&id=" + param.getCameraId()
                + "&uuid=" + encode(param.getUuid())
                + "&name=" + encode(param.getName())
                + "&devpara=" + encode(param.getDevPara())
                + "&ostype=" + param.getOsType()
                + "&sign=" + param.getSignType()
                + "&server=" + encode(param.getServerCode())
                + "&country=" + encode(param.getCountry())
                + "&online=" + param.getMonitorStatus()
                + "&l=" + encode(language());
    }

    public String getManualUrl() {
        // The manual host follows the user's country only.
        return (isChina() ? MANUAL_HOST_CN : MANUAL_HOST_OTHERS) + "/Index/showFile";
    }

    public String getManualParams() {
        return getFileParams("manual");
    }

    /** The form for the document of this type on the manual's server ("manual", or a voice assistant's guide). */
    public String getFileParams(String fileType) {
        // Example: getFileParams("manual") for country DE on a German-language phone gives
        // filetype=manual&nation=DE&lan=de&appid=141.
        return "filetype=" + encode(fileType) + "&nation=" + encode(countryCode) + "&lan=" + encode(language())
                + "&appid=" + APP_ID;
    }

    private void askMaker(String params, final CountryCheckCallback callback) {
        // Both maker questions share this path. A "found" state means the server knows the maker;
        // url and url_en become the China and international pages.
        post("https://" + payHost() + "/Factory/Fac_GetFactoryInfo", params, callback, new Answer() {
            @Override
            public void read(JSONObject json) {
                boolean found = "found".equals(json.optString("state"));
                callback.onResult(found, json.optString("url"), json.optString("url_en"));
            }
        });
    }

    /**
     * What a question does with an answer already known to say success; it lets one post method
     * serve every question.
     */
    private interface Answer {
        void read(JSONObject json);
    }

    private void post(final String url, final String params, final CountryCheckCallback callback, final Answer answer) {
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Blocks this background thread for up to TIMEOUT_MS. The content may be null or
                // not JSON; both cases are handled on the main thread.
                final String content = HttpUtil.post(url, params, TIMEOUT_MS);
                // Parsing and callbacks run on the main thread, so a callback may touch views.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        JSONObject json = null;
                        try {
                            // A null content or non-JSON text throws here and leaves json null,
                            // which goes to onError the same way a missing success does.
                            json = new JSONObject(content);
                        } catch (Exception e) {
                            // no answer, or not JSON
                        }
                        // Only "result":"success" passes. Any other result, or none, is reported
                        // as an error without the rest of the answer being read.
                        if (json == null || !"success".equals(json.optString("result"))) {
                            callback.onError();
                            return;
                        }
                        answer.read(json);
                    }
                });
            }
        });
    }

    private boolean isChina() {
        return "CN".equals(countryCode);
    }

    private String payHost() {
        return isChina() ? PAY_HOST_CN : PAY_HOST_OTHERS;
    }

    private static String payHost(String serverCode) {
        return SERVER_CODE_CN.equalsIgnoreCase(serverCode) ? PAY_HOST_CN : PAY_HOST_OTHERS;
    }

    private static String language() {
        // Read at each call, so a language change while the app runs reaches the next request.
        return Locale.getDefault().getLanguage();
    }

    private static String encode(String value) {
        try {
            // UTF-8 is a charset every Java platform supports. null becomes the empty string, so
            // every parameter appears even when its value is missing.
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }
}
