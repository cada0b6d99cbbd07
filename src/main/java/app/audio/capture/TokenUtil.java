/*
 * Builds cloud-offer request keys through WebUtil.genWebKey, choosing only the moment the key is
 * made for: the no-argument default of genWebKey, the network clock with a phone-clock fallback,
 * or a given date.
 */
package app.audio.capture;

import android.os.Build;
import android.os.SystemClock;

import com.pw.sdk.android.biz.WebUtil;

import java.time.DateTimeException;
import java.util.Date;

/**
 * Request keys for the cloud offer API: the hourly key WebUtil.genWebKey builds, for the phone's
 * clock, for the network (NTP) time, or for a time the server sent.
 */
public class TokenUtil {

    public static String currentHourToken() {
        return WebUtil.genWebKey();
    }

    /**
     * Uses the network time the system keeps from NTP (Android 13 and later); falls back to the
     * phone's clock when there is none.
     */
    public static String ntpHourToken() {
        // The phone clock is the starting value, and it is kept on older systems and whenever the
        // network clock throws.
        long now = System.currentTimeMillis();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            try {
                now = SystemClock.currentNetworkTimeClock().millis();
            } catch (DateTimeException e) {
                // no network time yet
            }
        }
        return WebUtil.genWebKey(now);
    }

    public static String hourToken(Date date) {
        // A null date gives a null key rather than a key for some default time.
        if (date == null) {
            return null;
        }
        return WebUtil.genWebKey(date.getTime());
    }
}
