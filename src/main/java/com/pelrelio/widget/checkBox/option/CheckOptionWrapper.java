/*
 * Adds chainable aliases over OptionWrapper's setters and stores one scroll position that nothing
 * else in the wrapper reads or changes.
 */
package com.pelrelio.widget.checkBox.option;

import java.util.List;

/**
 * OptionWrapper under the names some screens use, plus the position the group scrolls to.
 */
public class CheckOptionWrapper extends OptionWrapper {

    /**
     * Starts at 0 until setPosition is called, and it is never checked against the number of
     * options.
     */
    private int position;

    public CheckOptionWrapper(boolean singleChoice) {
        super(singleChoice);
    }

    public CheckOptionWrapper setItems(List<? extends CharSequence> items) {
        setOptions(items);
        return this;
    }

    public CheckOptionWrapper setCheckedItems(Integer[] positions) {
        setChecked(positions);
        return this;
    }

    /**
     * The option the group brings into view (its list selection).
     */
    public CheckOptionWrapper setPosition(int position) {
        this.position = position;
        return this;
    }

    public int getPosition() {
        return position;
    }
}
