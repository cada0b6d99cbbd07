/*
 * The platform's length filter under this package's name; input past max characters is cut.
 */
package com.nordaren.utils.filter;

import android.text.InputFilter;

/** Lets no more than max characters be typed. */
public class MaxLengthFilter extends InputFilter.LengthFilter {
    public MaxLengthFilter(int max) {
        super(max);
    }
}
