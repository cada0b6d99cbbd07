/*
 * Maps a short language or region key to a two-letter country code, with "US" as the answer for
 * anything it cannot map.
 */
package app.mapping;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class CountryCodeMapper {

    private static final Map<String, String> countryByLang = new HashMap<String, String>() {
        {
            put("ca", "US");
            put("sh", "CN");
            put("sg", "SG");
            put("fr", "DE");
            put("sp", "BR");
            put("ru", "RU");
        }
    };

    /**
     * Null or empty input returns "US" before the lookup. The key is lowercased first, so "FR" and
     * "fr" both give "DE".
     */
    public static String getCountryCode(String lang) {
        if (TextUtils.isEmpty(lang)) {
            return "US";
        }
        String country = countryByLang.get(lang.toLowerCase());
        if (TextUtils.isEmpty(country)) {
            return "US";
        }
        return country;
    }

}
