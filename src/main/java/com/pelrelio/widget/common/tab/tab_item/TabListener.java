/*
 * Callback for a tab tap, given the item's state at that moment.
 */
package com.pelrelio.widget.common.tab.tab_item;

/**
 * A tab item was tapped while in the given state.
 */
public interface TabListener {
    void onTabClick(int state);
}
