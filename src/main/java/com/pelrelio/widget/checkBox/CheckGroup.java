/*
 * Uses a ListView with the platform's single or multiple choice row layouts to show an
 * OptionWrapper's options. The wrapper holds what is checked, and showChecks copies that into the
 * ListView's checked states after every change. A tap updates the wrapper first, then redraws the
 * checks, then calls the OnChangeListener. onMeasure asks for all the height the rows need.
 */
package com.pelrelio.widget.checkBox;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.pelrelio.widget.checkBox.option.CheckOptionWrapper;
import com.pelrelio.widget.checkBox.option.OptionWrapper;

/**
 * A column of options with check marks, from an OptionWrapper: radio-style for a single choice,
 * check boxes otherwise. Tapping an option checks it (or toggles it) in the wrapper and tells
 * the listener. The column is as tall as its options, so it can sit in a scrolling screen.
 */
public class CheckGroup extends ListView {

    public interface OnChangeListener {
        void onChange(AdapterView<?> parent, View view, int position);
    }

    private OptionWrapper optionWrapper;
    private OnChangeListener changeListener;

    public CheckGroup(Context context) {
        this(context, null);
    }

    public CheckGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps before setOptionWrapper are ignored.
                if (optionWrapper == null) {
                    return;
                }
                // In single choice, tapping the checked option checks it again rather than
                // clearing it; in multiple choice a tap toggles, so tapping a checked option
                // unchecks it.
                if (optionWrapper.isSingleChoice() || !optionWrapper.isChecked(position)) {
                    optionWrapper.check(position);
                } else {
                    optionWrapper.uncheck(position);
                }
                // Redraws from the wrapper, so the marks follow the wrapper and not the ListView's
                // own toggling.
                showChecks();
                if (changeListener != null) {
                    changeListener.onChange(parent, view, position);
                }
            }
        });
    }

    /**
     * Shows the wrapper's options and checks; call again after changing the wrapper.
     */
    public void setOptionWrapper(OptionWrapper optionWrapper) {
        this.optionWrapper = optionWrapper;
        // optionWrapper must not be null here.
        boolean single = optionWrapper.isSingleChoice();
        setChoiceMode(single ? CHOICE_MODE_SINGLE : CHOICE_MODE_MULTIPLE);
        // Each row's text comes from the option's toString, through ArrayAdapter.
        setAdapter(new ArrayAdapter<>(getContext(), single
                ? android.R.layout.simple_list_item_single_choice
                : android.R.layout.simple_list_item_multiple_choice, optionWrapper.getOptions()));
        showChecks();
        if (optionWrapper instanceof CheckOptionWrapper) {
            // Scrolls to the wrapper's position; setSelection only scrolls and checks nothing.
            setSelection(((CheckOptionWrapper) optionWrapper).getPosition());
        }
    }

    public void setOnChangeListener(OnChangeListener listener) {
        this.changeListener = listener;
    }

    private void showChecks() {
        // Cleared first so that options the wrapper no longer checks lose their mark.
        clearChoices();
        for (int i = 0; i < optionWrapper.getOptions().size(); i++) {
            setItemChecked(i, optionWrapper.isChecked(i));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An AT_MOST spec this large lets the ListView measure all its rows, so it is as tall as
        // its content; the shift by 2 keeps the size clear of the top two bits, which hold the
        // spec's mode.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
