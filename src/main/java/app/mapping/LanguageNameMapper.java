/*
 * Turns numeric language codes into language-name string resource ids.
 */
package app.mapping;

import com.melmero.R;

import java.util.HashMap;
import java.util.Map;

public class LanguageNameMapper {

    /**
     * The keys are sparse: only 0, 1, 4, 5, 7, 8, 9 and 16 are listed. Codes such as 2 or 3 fall
     * through to str_unknown.
     */
    private static final Map<Integer, Integer> labelByLang = new HashMap<Integer, Integer>() {
        {
            put(0, R.string.str_lang_english);
            put(1, R.string.str_lang_chinese_s);
            put(4, R.string.str_lang_spanish);
            put(5, R.string.str_lang_japanese);
            put(7, R.string.str_lang_french);
            put(8, R.string.str_lang_german);
            put(9, R.string.str_lang_portuguese);
            put(16, R.string.str_lang_korean);
        }
    };

    public static int getLanguageLabel(int lang) {
        Integer labelId = labelByLang.get(lang);
        if (labelId == null) {
            return R.string.str_unknown;
        }
        return labelId;
    }

}
