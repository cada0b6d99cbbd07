/*
 * Maps between country codes and names using three parallel lists, read from CountryStore by init;
 * position i in each list is the same country. Until init has run, every lookup answers its input
 * unchanged. All access is synchronized on the one instance, so init can replace the lists while
 * other threads look things up.
 */
package com.pelrelio.myutil.country;

import android.content.Context;

import com.pelrelio.myutil.prefs.country.CountryStore;

import java.util.List;

/** A country's name from its code, and its code from its name (in the phone's language or English). */
public class CountryNameUtil {
    private static final CountryNameUtil INSTANCE = new CountryNameUtil();

    private List<String> codes;
    private List<String> names;
    private List<String> englishNames;

    public static CountryNameUtil getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context) {
        // The three lists must share order and length, because a position found in one list is
        // read from another.
        codes = CountryStore.getCodes(context);
        names = CountryStore.getNames(context);
        englishNames = CountryStore.getEnglishNames(context);
    }

    /** The name of the code, or the code itself when it is no country known (or init was not called). */
    public synchronized String getCountryName(String code) {
        if (code == null || codes == null) {
            return code;
        }
        // The code is upper-cased before matching, so cn finds CN only if the list holds
        // upper-case codes.
        int i = codes.indexOf(code.toUpperCase(java.util.Locale.ROOT));
        return i < 0 ? code : names.get(i);
    }

    /** The code of the name, or the name itself when it is no country's name. */
    public synchronized String getCountryCodeByName(String name) {
        if (name == null || codes == null) {
            return name;
        }
        // The localized name is tried first, then the English one; a name must match exactly, case
        // included.
        int i = names.indexOf(name);
        if (i < 0) {
            i = englishNames.indexOf(name);
        }
        return i < 0 ? name : codes.get(i);
    }

    public String toCountryName(String code) {
        return getCountryName(code);
    }

    public String toCountryCode(String name) {
        return getCountryCodeByName(name);
    }
}
