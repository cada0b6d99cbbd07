/*
 * Wraps a row's text and compares by that text alone, so an item matches another item or a plain
 * String with the same text.
 */
package com.pelrelio.widget.myScrollView;

/**
 * One row of PickerScrollView. It equals another item with the same text, and a String equal to
 * its text.
 */
public class PickerItem {

    private final String text;

    public PickerItem(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof PickerItem) {
            return text.equals(((PickerItem) o).text);
        }
        return o instanceof String && text.equals(o);
    }

    @Override
    public int hashCode() {
        // The text's own hash, consistent with equals for both items and Strings.
        return text.hashCode();
    }
}
