/*
 * Validates account input against regular expressions, and treats null or empty input as a
 * non-match before any regex runs.
 */
package b.i.e.h;

import java.util.regex.Pattern;

/**
 * Regular-expression checks for account input: a(input, regex) tells whether the whole input
 * matches, b(input) whether it is a mainland mobile number (11 digits starting with 1).
 */
public class a_2 {
    private static final String REGEX_MOBILE = "^1\\d{10}$";

    public static boolean a(CharSequence input, String regex) {
        return input != null && input.length() > 0 && Pattern.matches(regex, input);
    }

    public static boolean b(CharSequence input) {
        // Example: "12345678901" passes, while the ten-digit "1234567890" and anything with a
        // leading "+" do not.
        return a(input, REGEX_MOBILE);
    }
}
