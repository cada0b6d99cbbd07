// Stand-in for the com.un.componentax UI kit (a vendor widget library no registry serves): how a
// LinearLayoutTab draws its tabs as selected or not.
package com.un.componentax.widget.tablayout;

import android.view.View;

/**
 * Called for every tab when a tab is added and whenever the selection changes.
 */
public interface TabViewAdapter {
    void changeState(View tab, Object tag, boolean isSelected);
}
