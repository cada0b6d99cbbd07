/*
 * Static checks for sign-up options and user input. PwVerifyUser maps country codes to sign-up
 * choices and tests accounts and passwords by length, pattern or content; PwVerifyDevice tests
 * device names for listed characters, for characters outside the Basic Multilingual Plane and for
 * a weighted length. The methods keep no state apart from the two public code sets.
 */
package com.pw.sdk.android;

import b.i.e.h.a_2;

import java.util.HashSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PwSdkVerify {
    public static class PwVerifyUser {
        /**
         * A negated character class with *, so it accepts any run, including an empty one, of
         * characters other than quotes, newline, tab and the listed punctuation; spaces and
         * letters are not listed.
         */
        public static final String CUSTOM_ACCOUNT_PATTERN = "[^~\"\'\\n\\t!@#%&_=<>,;:`/\\-\\*\\+\\.\\|\\^\\$\\?\\{\\}\\(\\)\\[\\]\\\\]*";
        /**
         * Public and mutable, so additions anywhere change isSignUpSupportCustom for all callers;
         * lookups are case-sensitive.
         */
        public static HashSet<String> SET_DO_NOT_NEED_CUSTOM_REGISTER = new HashSet<String>() {
            {
                add("AT");
                add("AU");
                add("BE");
                add("BG");
                add("BY");
                add("CA");
                add("CH");
                add("CN");
                add("CZ");
                add("DE");
                add("DK");
                add("EE");
                add("ES");
                add("FI");
                add("FR");
                add("GB");
                add("GL");
                add("GR");
                add("GU");
                add("HK");
                add("HR");
                add("HU");
                add("IE");
                add("IL");
                add("IS");
                add("IT");
                add("JP");
                add("KR");
                add("LI");
                add("LT");
                add("LU");
                add("LV");
                add("MD");
                add("ME");
                add("MO");
                add("MT");
                add("NL");
                add("NO");
                add("NZ");
                add("PL");
                add("PT");
                add("RO");
                add("RU");
                add("SE");
                add("SG");
                add("SI");
                add("SK");
                add("SM");
                add("TW");
                add("US");
                add("VA");
                add("VG");
                add("VI");
            }
        };

        /**
         * CN is also in the set above, so CN supports phone sign-up but not custom sign-up.
         */
        public static HashSet<String> SET_SUPPORT_PHONE = new HashSet<String>() {
            {
                add("CN");
            }
        };

        public static boolean isSignUpSupportCustom(String countryCode) {
            // Codes outside the set give true, including lower-case forms such as us, and null,
            // which HashSet.contains reports as absent.
            return !SET_DO_NOT_NEED_CUSTOM_REGISTER.contains(countryCode);
        }

        public static boolean isSignUpSupportPhone(String countryCode) {
            return SET_SUPPORT_PHONE.contains(countryCode);
        }

        public static boolean isValidCustomAccount(String account) {

            // Both conditions must hold: the account goes through a_2.a with the pattern above and
            // must not count as a phone account.
            return a_2.a(account, CUSTOM_ACCOUNT_PATTERN) && !isPhoneAccount(account);
        }

        public static boolean isPhoneAccount(String account) {
            return a_2.b(account);
        }

        public static boolean isEmailAccount(String account) {
            if (account == null) {
                return false;
            }
            // Only the presence of @ is checked, so a@ and @ both count.
            return account.contains("@");
        }

        public static boolean isAccountValid(String account) {
            if (account == null) {
                return false;
            } else {
                int len = account.length();
                return len > 0 && len <= 55;
            }
        }

        public static boolean isPasswordValid(String input) {
            if (input == null) {
                return false;
            } else {
                int len = input.length();
                return len >= 6 && len <= 18;
            }
        }
    }

    public static class PwVerifyDevice {
        public static boolean verifyDeviceName(String input) {
            // Null or empty names fail, because verifyLegalChar returns false for them.
            return verifyLegalChar(input) && !verifyByte4Utf8Char(input);
        }

        public static boolean verifyByte4Utf8Char(String string) {

            if (string == null || string.isEmpty())
                return false;

            int sLen = string.length();
            int cpCount = string.codePointCount(0, sLen);
            for (int i = 0; i < cpCount; i++) {
                int offset = string.offsetByCodePoints(0, i);
                // Values from 65536 up lie outside the Basic Multilingual Plane; in UTF-8 they
                // take four bytes.
                if (string.codePointAt(offset) >= 65536) {
                    return true;
                }
            }
            return false;
        }

        public static boolean verifyLegalLength(String string) {
            if (string == null || string.isEmpty())
                return false;

            int len = chineseLength(string);
            return len <= 32;
        }

        public static boolean verifyLegalChar(String string) {
            if (string == null || string.isEmpty())
                return false;

            // Compiled on every call; any single listed character anywhere makes find succeed and
            // the method return false.
            String pattern = "[~`!@#$%^&*()_+=-?<>,.;:'\"\n\t|\\\\/\\[\\]{}]";
            Pattern p = Pattern.compile(pattern);

            Matcher m = p.matcher(string);
            return !m.find();
        }

        public static int chineseLength(String stringInput) {
            // Callers must pass a non-null string; verifyLegalLength checks that first.
            int counting = 0;

            for (int index = 0; index < stringInput.length(); index++) {
                String item_str = stringInput.substring(index, index + 1);
                if (item_str.matches("[\\u0391-\\uFFE5]")) {
                    counting += 3;
                } else {
                    counting += 1;
                }
            }

            return counting;
        }
    }
}
