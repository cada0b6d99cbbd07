/*
 * Delivers a time zone, given as a string, to a listener through onTimezoneSelect.
 */
package app.callback;

public interface TimezoneCallback {
    void onTimezoneSelect(String tz);
}
