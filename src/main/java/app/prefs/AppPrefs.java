/*
 * Static helpers that persist app settings in one key-value file named by PREF_CONFIG_SP_NAME.
 * Every accessor that reaches the store builds a new SharedPrefsStore and calls init with that
 * file name before reading or writing, so no store instance is kept between calls. Plain values go
 * through the typed put and get methods, while objects such as server settings, last login, last
 * alarm and Wi-Fi passwords are written as Gson JSON strings and parsed back into their model
 * classes. Per-device or per-function values use format-string keys whose placeholders are filled
 * with String.format, so each id or id pair gets its own entry.
 */
package app.prefs;

import android.content.Context;

import app.model.setting.AppSettings;
import app.model.setting.CountSetting;
import app.model.setting.LabelSetting;
import app.model.setting.OptionSetting;
import app.model.setting.StringMap;
import app.model.setting.TextSetting;
import app.prefs2.KeyValueStore;
import app.prefs2.SharedPrefsStore;

import java.util.List;
import java.util.Locale;
import java.util.Set;

public class AppPrefs {
    /**
     * Name of the single preferences file passed to init in every accessor; changing it points all
     * reads at a different file, so values saved under the old name are no longer read.
     */
    private static final String PREF_CONFIG_SP_NAME = "sp_config";
    /**
     * Both keys hold Gson JSON: KEY_CONFIG_SERVER a TextSetting, KEY_CONFIG_SERVER_DOMAIN a
     * LabelSetting.
     */
    private static final String KEY_CONFIG_SERVER = "sp_key_config_server";
    private static final String KEY_CONFIG_SERVER_DOMAIN = "sp_key_config_server_domain";

    /**
     * Holds an int written by saveVideoDecodeType and read by getVideoDecodeType.
     */
    private static final String KEY_VIDEO_DECODE_TYPE = "sp_key_video_decode_type";

    /**
     * Holds the JSON form of an OptionSetting.
     */
    private static final String KEY_LAST_LOGIN = "sp_key_last_login";

    // 最后一次报警的数据配置
    private static final String KEY_LAST_ALARM = "sp_key_last_alarm";

    // 最后一次使用的反馈
    private static final String KEY_LAST_FEEDBACK = "sp_key_last_feedback";


    /**
     * Holds a boolean that is read with a default of true.
     */
    private static final String KEY_CURRENT_ALERM_PAGE = "sp_key_current_alerm_page";

    // 播放页面亮度的设置
    private static final String KEY_PRESENTER_PLAY_FUNCTION_MLEDSTATE_BRIGHT = "sp_key_presenter_play_function_modledstate_bright-%d-%d";

    // 账号登陆缓存
    private static final String KEY_ACCOUNT_HISTORY = "sp_key_account_history";

    // 接收到时区同步，时间被忽略
    private static final String KEY_LAST_TIME_ZONE_SYNC_IGNORE_TIME = "sp_key_last_time_zone_sync_ignore_time";

    /**
     * 需要过期的访问的任务单独设置一个key标记
     */
    private static final String KEY_DEVICE_THE_NEXT_REQUEST_TIME = "sp_key_device_the_next_request_time-%d-%d";

    /**
     * The %d is filled with the device id, so deviceId 5 gives the key sp_key_popup_frequency-5.
     */
    private static final String KEY_POPUP_FREQUENCY = "sp_key_popup_frequency-%d";

    /**
     * 下次请求时机
     */
    private static final String KEY_THE_NEXT_POPUP_TIME = "sp_key_the_next_popup_time-%d";

    /**
     * 云套餐采购信息
     */
    private static final String KEY_SP_DEVICE_CLOUD_PURCHASE_INFORMATION =
            "sp_key_device_cloud_purchase_information-%d-%s";

    /**
     * 设备出厂预置时间
     */
    private static final String KEY_SP_DEVICE_CLOUD_PURCHASE_PREINSTALL_TIME =
            "sp_key_device_cloud_purchase_preinstall_time-%d-%d";

    /**
     * 隐私协议和用户协议是否同意更新
     */
    private static final String KEY_SP_PRIVACY_POLICY_AND_USER_AGREEMENT = "sp_key_privacy_policy_and_user_agreement";

    /**
     * wifi保存密码
     */
    private static final String KEY_SP_WIFI_PASSWORD_SET = "sp_key_wifi_password_set";


    /**
     * Stores the time as a long under a fixed key that getTimeZoneSyncIgnoreTime reads back.
     */
    public static void saveTimeZoneSyncIgnoreTime(Context context, long time) {
        KeyValueStore keyValueStore = new SharedPrefsStore();
        keyValueStore.init(context, PREF_CONFIG_SP_NAME);
        keyValueStore.putLong2(KEY_LAST_TIME_ZONE_SYNC_IGNORE_TIME, time);
    }

    /**
     * Returns whatever getLong2 yields for the key, so before the first save callers see the
     * store's default for an absent long.
     */
    public static long getTimeZoneSyncIgnoreTime(Context context){
        KeyValueStore keyValueStore = new SharedPrefsStore();
        keyValueStore.init(context, PREF_CONFIG_SP_NAME);
        return keyValueStore.getLong2(KEY_LAST_TIME_ZONE_SYNC_IGNORE_TIME);
    }
    /**
     * Keeps one int per deviceId and moduleState pair: deviceId 7 with moduleState 2 gives the key
     * ending in -7-2, so other modules of the same device keep their own values.
     */
    public static void savePlayFunctionBrightState(Context context, int deviceId, int moduleState, int state) {
        KeyValueStore keyValueStore = new SharedPrefsStore();
        keyValueStore.init(context, PREF_CONFIG_SP_NAME);
        keyValueStore.putInt2(String.format(Locale.getDefault(), KEY_PRESENTER_PLAY_FUNCTION_MLEDSTATE_BRIGHT, deviceId, moduleState), state);
    }

    /**
     * Must be given the same deviceId and moduleState as the save to reach the same key.
     */
    public static int getPlayFunctionBrightState(Context context, int deviceId, int moduleState) {
        KeyValueStore keyValueStore = new SharedPrefsStore();
        keyValueStore.init(context, PREF_CONFIG_SP_NAME);
        return keyValueStore.getInt2(String.format(Locale.getDefault(), KEY_PRESENTER_PLAY_FUNCTION_MLEDSTATE_BRIGHT, deviceId, moduleState));
    }

    /**
     * Reads with a false default, so the agreement counts as not accepted until
     * savePrivacyPolicyAccepted has run.
     */
    public static boolean isPrivacyPolicyAccepted(Context context) {
        KeyValueStore keyValueStore = new SharedPrefsStore();
        keyValueStore.init(context, PREF_CONFIG_SP_NAME);
        return keyValueStore.getBooleanDefaultFalse(KEY_SP_PRIVACY_POLICY_AND_USER_AGREEMENT);
    }

    /**
     * Only ever writes true to this key.
     */
    public static void savePrivacyPolicyAccepted(Context context) {
        KeyValueStore keyValueStore = new SharedPrefsStore();
        keyValueStore.init(context, PREF_CONFIG_SP_NAME);
        keyValueStore.putBoolean2(KEY_SP_PRIVACY_POLICY_AND_USER_AGREEMENT, true);
    }

    /**
     * The key mixes an int and a string: deviceId 3 and uid abc give the key ending in -3-abc;
     * information is stored under it as given.
     */
    public static void savePurchaseInformation(Context context, int deviceId, String deviceUid, String information) {
        KeyValueStore keyValueStore = new SharedPrefsStore();
        keyValueStore.init(context, PREF_CONFIG_SP_NAME);
        keyValueStore.putString2(String.format(
                Locale.getDefault() , KEY_SP_DEVICE_CLOUD_PURCHASE_INFORMATION, deviceId, deviceUid), information);
    }

    /**
     * Reads with getString3 under the same composed key that savePurchaseInformation writes.
     */
    public static String getPurchaseInformation(Context context, int deviceId, String deviceUid) {
        KeyValueStore keyValueStore = new SharedPrefsStore();
        keyValueStore.init(context, PREF_CONFIG_SP_NAME);
        return keyValueStore.getString3(
                String.format(Locale.getDefault(), KEY_SP_DEVICE_CLOUD_PURCHASE_INFORMATION, deviceId, deviceUid));
    }

    /**
     * Writes time only while the stored value for this deviceId and type is not positive, so the
     * first positive time stays: with 0 stored, time 1000 is written, and a later call with 2000
     * leaves 1000 in place.
     */
    public static void savePreinstallTimeIfAbsent(Context context, int deviceId, int type, long time) {
        KeyValueStore keyValueStore = new SharedPrefsStore();
        keyValueStore.init(context, PREF_CONFIG_SP_NAME);
        String key = String.format(Locale.getDefault(),
                KEY_SP_DEVICE_CLOUD_PURCHASE_PREINSTALL_TIME,
                deviceId, type);
        // Reads through getPreinstallTime, which opens its own store on the same file and builds
        // the same key, so the check and the write agree.
        long preinstallTime = getPreinstallTime(context, deviceId, type);
        // A zero or negative time passed in is still written whenever the stored value is not
        // positive.
        if (preinstallTime <= 0) {
            keyValueStore.putLong2(key, time);
        }
    }

    public static long getPreinstallTime(Context context, int deviceId, int type) {
        KeyValueStore keyValueStore = new SharedPrefsStore();
        keyValueStore.init(context, PREF_CONFIG_SP_NAME);
        return keyValueStore.getLong2(
                String.format(Locale.getDefault(), KEY_SP_DEVICE_CLOUD_PURCHASE_PREINSTALL_TIME,
                        deviceId, type));
    }

    /**
     * Stores one long per device, with deviceId filled into the key.
     */
    public static void savePopupFrequency(Context context, int deviceId, long time) {
        KeyValueStore keyValueStore = new SharedPrefsStore();
        keyValueStore.init(context, PREF_CONFIG_SP_NAME);
        String key = String.format(Locale.getDefault(), KEY_POPUP_FREQUENCY, deviceId);
        keyValueStore.putLong2(key, time);
    }

    public static long getPopupFrequency(Context context, int deviceId) {
        KeyValueStore keyValueStore = new SharedPrefsStore();
        keyValueStore.init(context, PREF_CONFIG_SP_NAME);
        return keyValueStore.getLong2(
                String.format(Locale.getDefault(), KEY_POPUP_FREQUENCY, deviceId)
        );
    }

    /**
     * Keeps a per-device long apart from the popup frequency by using its own key prefix.
     */
    public static void saveNextPopupTime(Context context, int deviceId, long time) {
        KeyValueStore keyValueStore = new SharedPrefsStore();
        keyValueStore.init(context, PREF_CONFIG_SP_NAME);
        String key = String.format(Locale.getDefault(), KEY_THE_NEXT_POPUP_TIME, deviceId);
        keyValueStore.putLong2(key, time);
    }

    public static long getNextPopupTime(Context context, int deviceId) {
        KeyValueStore keyValueStore = new SharedPrefsStore();
        keyValueStore.init(context, PREF_CONFIG_SP_NAME);
        return keyValueStore.getLong2(
                String.format(Locale.getDefault(), KEY_THE_NEXT_POPUP_TIME, deviceId)
        );
    }


    public static void saveVideoDecodeType(Context context, int decodeType) {
        KeyValueStore keyValueStore = new SharedPrefsStore();
        keyValueStore.init(context, PREF_CONFIG_SP_NAME);
        keyValueStore.putInt2(KEY_VIDEO_DECODE_TYPE, decodeType);
    }

    public static int getVideoDecodeType(Context context) {
        KeyValueStore keyValueStore = new SharedPrefsStore();
        keyValueStore.init(context, PREF_CONFIG_SP_NAME);
        return keyValueStore.getInt2(KEY_VIDEO_DECODE_TYPE);
    }

    /**
     * Serializes the whole StringMap into one JSON string, so each save replaces every previously
     * stored entry.
     */
    public static void saveWifiPassword(Context context, StringMap stringMap) {
        KeyValueStore keyValueStore = new SharedPrefsStore();
        keyValueStore.init(context, PREF_CONFIG_SP_NAME);
        keyValueStore.putString2(KEY_SP_WIFI_PASSWORD_SET, new com.google.gson.Gson().toJson(stringMap));
    }

    /**
     * Returns null when nothing has been saved, because Gson's fromJson yields null for a null
     * string; callers must check before use.
     */
    public static StringMap getWifiPassword(Context context) {
        KeyValueStore keyValueStore = new SharedPrefsStore();
        keyValueStore.init(context, PREF_CONFIG_SP_NAME);
        String json = keyValueStore.getStringOrNull(KEY_SP_WIFI_PASSWORD_SET);
        return new com.google.gson.Gson().fromJson(json,  StringMap.class);
    }

    /**
     * Removes each string in the list as a key of its own in the config file; a null list returns
     * without touching the store, and an empty list removes nothing.
     */
    public static void removeAccountHistory(Context context, List<String> accountList ) {
        KeyValueStore keyValueStore = new SharedPrefsStore();
        keyValueStore.init(context, PREF_CONFIG_SP_NAME);
        if(accountList == null) {
            return;
        }
        for (int i = 0; i < accountList.size(); i++) {
            keyValueStore.remove2(
                    accountList.get(i)
            );
        }
    }

    /**
     * Returns getStringSet2's result for the account history key as is.
     */
    public static Set<String> getAccountHistory(Context context) {
        KeyValueStore keyValueStore = new SharedPrefsStore();
        keyValueStore.init(context, PREF_CONFIG_SP_NAME);
        return keyValueStore.getStringSet2(KEY_ACCOUNT_HISTORY);
    }

    /**
     * Replaces the stored set under the account history key with loginParam.
     */
    public static void saveAccountHistory(Context context, Set<String> loginParam) {
        KeyValueStore keyValueStore = new SharedPrefsStore();
        keyValueStore.init(context, PREF_CONFIG_SP_NAME);
        keyValueStore.putStringSet2(KEY_ACCOUNT_HISTORY, loginParam);
    }

    /**
     * Returns null when no server config has been saved, since the absent JSON string parses to
     * null.
     */
    public static TextSetting getConfigServer(Context context) {
        KeyValueStore keyValueStore = new SharedPrefsStore();
        keyValueStore.init(context, PREF_CONFIG_SP_NAME);
        String json = keyValueStore.getStringOrNull(KEY_CONFIG_SERVER);
        return new com.google.gson.Gson().fromJson(json, TextSetting.class);
    }
    /**
     * Overwrites any stored config with the JSON form of textSetting.
     */
    public static void saveConfigServer(Context context, TextSetting textSetting) {
        KeyValueStore keyValueStore = new SharedPrefsStore();
        keyValueStore.init(context, PREF_CONFIG_SP_NAME);
        keyValueStore.putString2(KEY_CONFIG_SERVER, new com.google.gson.Gson().toJson(textSetting));
    }


    /**
     * Returns null when no domain setting has been saved.
     */
    public static LabelSetting getConfigServerDomain(Context context) {
        KeyValueStore keyValueStore = new SharedPrefsStore();
        keyValueStore.init(context, PREF_CONFIG_SP_NAME);
        String json = keyValueStore.getStringOrNull(KEY_CONFIG_SERVER_DOMAIN);
        return new com.google.gson.Gson().fromJson(json,LabelSetting.class);
    }
    /**
     * Wraps a bare address in a new LabelSetting with only its label set, so any other fields of a
     * previously saved domain setting are replaced by this object's defaults.
     */
    public static void saveConfigServerDomainUrl(Context context, String serverIP) {
        LabelSetting configServerDomain = new LabelSetting();
        configServerDomain.setLabel(serverIP);
        saveConfigServerDomain(context, configServerDomain);
    }
    public static void saveConfigServerDomain(Context context, LabelSetting configServerDomain) {
        KeyValueStore keyValueStore = new SharedPrefsStore();
        keyValueStore.init(context, PREF_CONFIG_SP_NAME);
        keyValueStore.putString2(KEY_CONFIG_SERVER_DOMAIN, new com.google.gson.Gson().toJson(configServerDomain));
    }

    public static void saveCurrentAlarmPage(Context context, boolean currentPage) {
        KeyValueStore keyValueStore = new SharedPrefsStore();
        keyValueStore.init(context, PREF_CONFIG_SP_NAME);
        keyValueStore.putBoolean2(KEY_CURRENT_ALERM_PAGE, currentPage);
    }
    /**
     * Reads with a default of true, unlike the privacy flag, so before any save the alarm page
     * counts as current.
     */
    public static boolean isCurrentAlarmPage(Context context) {
        KeyValueStore keyValueStore = new SharedPrefsStore();
        keyValueStore.init(context, PREF_CONFIG_SP_NAME);
        return keyValueStore.getBooleanDefaultTrue(KEY_CURRENT_ALERM_PAGE);
    }

    /**
     * The key takes type first, then functionId: type 1 with functionId 20 gives the key ending in
     * -1-20, so swapping the arguments addresses a different entry.
     */
    public static void saveNextRequestTime(Context context, int type, int functionId, long time) {
        KeyValueStore keyValueStore = new SharedPrefsStore();
        keyValueStore.init(context, PREF_CONFIG_SP_NAME);
        String key = String.format(Locale.getDefault(), KEY_DEVICE_THE_NEXT_REQUEST_TIME, type, functionId);
        keyValueStore.putLong2(key, time);
    }
    /**
     * Must use the same argument order as saveNextRequestTime to read the matching entry.
     */
    public static long getNextRequestTime(Context context, int type, int functionId) {
        KeyValueStore keyValueStore = new SharedPrefsStore();
        keyValueStore.init(context, PREF_CONFIG_SP_NAME);
        return keyValueStore.getLong2(
                String.format(Locale.getDefault(), KEY_DEVICE_THE_NEXT_REQUEST_TIME, type, functionId)
        );
    }
    /**
     * Returns null when no last login has been saved.
     */
    public static OptionSetting getLastLogin(Context context) {
        KeyValueStore keyValueStore = new SharedPrefsStore();
        keyValueStore.init(context, PREF_CONFIG_SP_NAME);
        String json = keyValueStore.getStringOrNull(KEY_LAST_LOGIN);
        return new com.google.gson.Gson().fromJson(json, OptionSetting.class);
    }
    public static void saveLastLogin(Context context, OptionSetting optionSetting) {
        KeyValueStore keyValueStore = new SharedPrefsStore();
        keyValueStore.init(context, PREF_CONFIG_SP_NAME);
        keyValueStore.putString2(KEY_LAST_LOGIN, new com.google.gson.Gson().toJson(optionSetting));
    }

    /**
     * Stores the CountSetting as JSON, replacing the previous last alarm entry.
     */
    public static void saveLastAlarm(Context context, CountSetting optionSetting) {
        KeyValueStore keyValueStore = new SharedPrefsStore();
        keyValueStore.init(context, PREF_CONFIG_SP_NAME);
        keyValueStore.putString2(KEY_LAST_ALARM, new com.google.gson.Gson().toJson(optionSetting));
    }

    /**
     * Returns null when no last alarm has been saved.
     */
    public static CountSetting getLastAlarm(Context context) {
        KeyValueStore keyValueStore = new SharedPrefsStore();
        keyValueStore.init(context, PREF_CONFIG_SP_NAME);
        String json = keyValueStore.getStringOrNull(KEY_LAST_ALARM);
        return new com.google.gson.Gson().fromJson(json, CountSetting.class);
    }

    /**
     * Parses the JSON under the feedback key into AppSettings, and returns null when nothing is
     * stored.
     */
    public static AppSettings getLastFeedback(Context context) {
        KeyValueStore keyValueStore = new SharedPrefsStore();
        keyValueStore.init(context, PREF_CONFIG_SP_NAME);
        String json = keyValueStore.getStringOrNull(KEY_LAST_FEEDBACK);
        return new com.google.gson.Gson().fromJson(json, AppSettings.class);
    }
}
