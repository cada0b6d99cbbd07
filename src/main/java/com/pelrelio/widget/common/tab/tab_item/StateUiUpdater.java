package com.pelrelio.widget.common.tab.tab_item;

/**
 * Draws a tab item for its state.
 */
public interface StateUiUpdater {
    /**
     * The item's state was set (perhaps to the same value).
     */
    void onStateChanged(StateControlTabItemLayout item, int state);

    /**
     * Draw the item again for the state it has.
     */
    void refreshStateUI(StateControlTabItemLayout item);
}
