/*
 * An EditText for password entry whose text can be switched between masked and plain. When it is
 * inflated with attributes, any framework length filter is replaced by filters built from the
 * maxLength and digits attributes. setPassworLengthFilters installs a length filter that shows a
 * toast when input is cut. The context field is kept so that the inner filter can reach resources
 * and show that toast.
 */
package com.pelrelio.widget.editview;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.widget.EditText;

import com.pelrelio.R;
import com.nordaren.utils.ToastUtil;
import com.nordaren.utils.filter.DigitsFilter;
import com.nordaren.utils.filter.MaxLengthFilter;

import java.util.ArrayList;
import java.util.List;

/**
 * Function: 密码输入控件(可控制一键是否显示密码);<br>
 */
public class PasswordText extends EditText {
    private final String androidNamespace = "http://schemas.android.com/apk/res/android";
    /**
     * Holds the last value passed to setPswVisible; the constructors do not apply it to the
     * display.
     */
    private boolean pswVisible;// 密码是否可见
    private Context context;

    public PasswordText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Attribute-driven filters are built only in the constructors that receive an attribute
        // set; the one-argument constructor keeps the default filters.
        applyStyledFilters(context, attrs);
        this.context = context;
    }

    public PasswordText(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyStyledFilters(context, attrs);
        this.context = context;
    }

    public PasswordText(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * 密码是否可见</br>
     */
    public boolean getPswVisible() {
        return pswVisible;
    }

    /**
     * 设置密码是否可见</br>
     */
    public void setPswVisible(boolean pswVisible) {
        this.pswVisible = pswVisible;
        if (this.pswVisible) {
            this.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            this.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        Editable etable = null;
        // Only a focused field has its cursor moved to the end of the text, so typing continues
        // after the last character; an unfocused field keeps its selection.
        if (this.isFocused()) {
            etable = getText();
        }
        Spannable spanText = etable instanceof Spannable ? (Spannable) etable : null;
        if (spanText != null) {
            Selection.setSelection(spanText, spanText.length());
        }
    }

    /**
     * 根据 maxLength / digits 属性设置过滤器</br>
     */
    private void applyStyledFilters(Context context, AttributeSet attrs) {
        if (attrs == null) {
            return;
        }
        // The filters are copied into a list so that entries can be removed while the others are
        // kept.
        InputFilter[] arrayFilterInput = getFilters();
        List<InputFilter> listFilterInput = new ArrayList<>();
        for (int i = 0; i < arrayFilterInput.length; i++) {
            listFilterInput.add(arrayFilterInput[i]);
        }
        if (listFilterInput.size() > 0) {
            int length = listFilterInput.size();
            for (int i = 0; i < length; i++) {
                if (listFilterInput.get(i) instanceof InputFilter.LengthFilter) {
                    // Removing at i and stepping both i and length back keeps the scan on the
                    // element that shifted into slot i, so adjacent LengthFilters are all removed.
                    listFilterInput.remove(i);
                    length--;
                    i--;
                }
            }
        }
        // Indexes 0 and 1 of the TypedArray follow the order of this array; a missing maxLength
        // reads as 0 and adds no length filter.
        TypedArray ta = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.maxLength, android.R.attr.digits});
        int maxLength = ta.getInt(0, 0);
        String digits = ta.getString(1);
        if (maxLength > 0) {
            InputFilter fileterLength = new MaxLengthFilter(maxLength);
            listFilterInput.add(fileterLength);
        }
        if (!TextUtils.isEmpty(digits)) {
            InputFilter digitsFilter = new DigitsFilter(digits);
            listFilterInput.add(digitsFilter);
        }
        InputFilter[] filters = listFilterInput.toArray(new InputFilter[listFilterInput.size()]);
        setFilters(filters);
        ta.recycle();
    }

    /**
     * 设置密码长度filter
     */
    public void setPassworLengthFilters(final int passwordLength) {
        // This replaces the whole filter array, so any MaxLengthFilter or DigitsFilter set from
        // attributes is dropped.
        InputFilter[] filters = new InputFilter[1];
        filters[0] = new PasswordLengthFilter(passwordLength);
        this.setFilters(filters);
    }

    class PasswordLengthFilter implements InputFilter {
        private int maxLength;

        public PasswordLengthFilter(int maxLength) {
            // Stores one less than the argument, so new PasswordLengthFilter(8) accepts at most 7
            // characters and the toast is formatted with 7.
            this.maxLength = maxLength - 1;
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // keep is how many inserted characters still fit: with a limit of 7, 6 characters
            // present and nothing replaced (dstart equals dend), keep = 7 - 6 = 1.
            int keep = maxLength - (dest.length() - (dend - dstart));
            if (keep < end - start) {
                String text = context.getResources().getString(R.string.wifi_length);
                ToastUtil.show(context, String.format(text, maxLength));
            }
            // An empty string rejects the insert, null accepts it unchanged, and a subsequence
            // truncates it, so pasting "abc" with keep 1 inserts "a".
            if (keep <= 0) {
                return "";
            } else if (keep >= end - start) {
                return null; // keep original
            } else {
                return source.subSequence(start, start + keep);
            }
        }
    }
}
