/*
 * encode sends the account name in the normalised form that buildPayload produces, while
 * parseResult reads only the leading code and ignores everything after the colon.
 */
package com.nordaren.core.payload;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

/**
 * Account names as the servers take them, and the string payloads of the SDK's account events:
 * an account name, led by a result code and ':' when the event has one.
 */
public class StringPayloadUtil {

    /** An account name as the account server keeps it: trimmed, lower case. */
    public static String buildPayload(String accountName) {
        // Locale.ROOT keeps the lower-casing the same in every device locale; a null name gives an
        // empty string rather than an exception.
        return accountName == null ? "" : accountName.trim().toLowerCase(Locale.ROOT);
    }

    public static String toPayload(String accountName) {
        return buildPayload(accountName);
    }

    /** The account name as a form parameter. */
    public static String encode(String accountName) {
        try {
            return URLEncoder.encode(buildPayload(accountName), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The result code an event payload starts with, or 0 (success) when it has none. */
    public static int parseResult(String payload) {
        if (payload == null) {
            return 0;
        }
        int colon = payload.indexOf(':');
        // A colon at index 0 means the code is empty, so ":bob" and "bob" both give 0.
        if (colon <= 0) {
            return 0;
        }
        try {
            return Integer.parseInt(payload.substring(0, colon));
        } catch (NumberFormatException e) {
            // "3:bob" gives 3 and "-2:bob" gives -2, while "x:bob" fails to parse and gives 0, the
            // same as success.
            return 0;
        }
    }
}
