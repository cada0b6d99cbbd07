/*
 * Removes plain space characters from newly typed or pasted text. Returning null when there is no
 * space tells Android to accept the input unchanged, and tabs and other whitespace pass through.
 */
package com.pw.app.ipcpro.widget;

import android.text.InputFilter;
import android.text.Spanned;

public class NoSpaceInputFilter implements InputFilter {
    @Override
    public CharSequence filter(final CharSequence source, final int start, final int end, final Spanned dest, final int dstart, final int dend) {
        String inputText = source.subSequence(start, end).toString();
        if (inputText.contains(" ")) {
            return inputText.replaceAll(" ", "");
        }
        return null;
    }
}
