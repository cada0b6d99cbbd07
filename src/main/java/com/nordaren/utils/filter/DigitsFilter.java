/*
 * Input filter that drops every typed or pasted character not in the allowed string.
 */
package com.nordaren.utils.filter;

import android.text.InputFilter;
import android.text.Spanned;

/** Lets only the given characters be typed. */
public class DigitsFilter implements InputFilter {
    private final String allowed;

    public DigitsFilter(String allowed) {
        this.allowed = allowed;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        StringBuilder kept = new StringBuilder();
        for (int i = start; i < end; i++) {
            if (allowed.indexOf(source.charAt(i)) >= 0) {
                kept.append(source.charAt(i));
            }
        }
        // Returning null keeps the input as it is; otherwise the kept characters replace it, so
        // typing "a1b2" with allowed "0123456789" inserts "12". Any spans on the source are lost
        // in the replacement.
        return kept.length() == end - start ? null : kept;
    }
}
