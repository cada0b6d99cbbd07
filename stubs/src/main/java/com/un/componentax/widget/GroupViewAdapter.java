// Stand-in for the com.un.componentax UI kit (a vendor widget library no registry serves): the
// adapter a SettingListView.Builder asks for group cards, rows and separators.
package com.un.componentax.widget;

import android.view.View;
import android.view.ViewGroup;

/**
 * Makes the views of a setting list: one card per group, one row per item.
 */
public interface GroupViewAdapter {
    /**
     * Creates the row view of item (not yet attached to parent); null skips the item.
     */
    View genView(ViewGroup parent, Object item);

    /**
     * Binds item to its row view.
     */
    void adapter(View view, Object item);

    /**
     * Creates a group card: element 0 is the card view added to the list, element 1 the
     * container the group's rows go into.
     */
    ViewGroup[] genGroup(ViewGroup parent);

    /**
     * Creates the separator placed between two rows of a group.
     */
    View genSep(ViewGroup parent);
}
