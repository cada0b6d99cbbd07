/*
 * Maps a language code to a country string from a fixed table.
 */
package app.mapping;

import java.util.HashMap;
import java.util.Map;

public class LanguageLocaleMapper {

    private static final Map<String, String> localeByLang = new HashMap<String, String>() {
        {
            put("zh", "CN");
            put("en", "EN");
            put("ja", "JN");
            put("pt", "PT");
            put("es", "ES");
            put("fr", "FR");
            put("de", "DE");
            put("ko", "KR");
        }
    };

    /**
     * The lookup is exact and case-sensitive. Null or unlisted codes, such as "EN" or "it", return
     * "EN".
     */
    public static String getLocaleCountry(String lang) {
        String country = localeByLang.get(lang);
        return country == null ? "EN" : country;
    }

}
