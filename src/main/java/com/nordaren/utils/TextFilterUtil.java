/*
 * Exposes MaxLengthFilter under a nested name; it behaves exactly like the filter package's class.
 */
package com.nordaren.utils;

/** The SDK's other name for the text filters. */
public class TextFilterUtil {
    public static class MaxLengthFilter extends com.nordaren.utils.filter.MaxLengthFilter {
        public MaxLengthFilter(int max) {
            super(max);
        }
    }
}
