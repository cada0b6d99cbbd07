/*
 * Delegates to CloudIndexUtil, so the same eight-digit rule applies.
 */
package com.pelrelio.myutil;

/** The name of a day's cloud index file (see CloudIndexUtil). */
public class IndexNameUtil {

    public static String indexFileName(String day) {
        return CloudIndexUtil.getIndexName(day);
    }
}
