/*
 * Null-tolerant string checks and slicing: empty and blank tests, a letters-and-digits password
 * rule, regex helpers, a case-insensitive suffix test, and picking one '_'-separated field out of
 * a file name. Several methods are other names that delegate to one implementation, so changing
 * that one changes them all.
 */
package com.nordaren.utils;

import android.text.TextUtils;

/** Checks and pieces of the strings the app handles. */
public class StringUtil {
    /** 8 to 18 letters or digits. */
    private static final String PASSWORD = "[A-Za-z0-9]{8,18}";

    public static boolean isNotEmpty(String s) {
        // Blanks count as text here, unlike in hasText.
        return s != null && s.length() > 0;
    }

    /** Not null and not only blanks. */
    public static boolean hasText(String s) {
        return s != null && s.trim().length() > 0;
    }

    public static boolean isValid(String s) {
        return hasText(s);
    }

    public static boolean isValidName(String name) {
        return hasText(name);
    }

    public static boolean isEqual(String a, String b) {
        // Two nulls count as equal; a single null does not.
        return TextUtils.equals(a, b);
    }

    public static boolean isValidPassword(String psw) {
        // matches needs the whole string to fit the pattern, so "abc12345!" fails and "abc12345"
        // passes.
        return psw != null && psw.matches(PASSWORD);
    }

    public static boolean isValidPsw(String psw) {
        return isValidPassword(psw);
    }

    public static boolean isPswFormatValid(String psw) {
        return isValidPassword(psw);
    }

    public static boolean matches(String s, String regex) {
        // A null text or pattern gives false rather than an exception.
        return s != null && regex != null && s.matches(regex);
    }

    public static String removeMatches(String s, String regex) {
        // Every match is removed: removeMatches("a1b2", "[0-9]") gives "ab".
        return s == null ? null : s.replaceAll(regex, "");
    }

    /** Whether the path ends in one of the suffixes, ignoring case. */
    public static boolean isMediaType(String path, String[] suffixes) {
        if (path == null || suffixes == null) {
            return false;
        }
        String lower = path.toLowerCase();
        for (String suffix : suffixes) {
            // Each suffix is compared as given: isMediaType("CLIP.MP4", {".mp4"}) is true.
            if (lower.endsWith(suffix.toLowerCase())) {
                return true;
            }
        }
        return false;
    }

    /** Field index (from 0) of a file name's '_'-separated fields, its extension left off. */
    public static String getPathPart(String fileName, int index) {
        if (fileName == null) {
            return null;
        }
        // Drops any folder part; with no '/', lastIndexOf gives -1 and the whole name stays.
        String name = fileName.substring(fileName.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        // dot > 0 keeps a leading dot, so ".hidden" stays whole.
        if (dot > 0) {
            name = name.substring(0, dot);
        }
        String[] parts = name.split("_");
        // Example: "/x/cam_a_b.jpg" with index 1 gives "a"; index 3 or -1 gives null.
        return index >= 0 && index < parts.length ? parts[index] : null;
    }

    public static String splitField(String fileName, int index) {
        return getPathPart(fileName, index);
    }
}
