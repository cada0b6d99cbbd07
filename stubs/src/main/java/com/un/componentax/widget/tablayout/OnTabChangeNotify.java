// Stand-in for the com.un.componentax UI kit (a vendor widget library no registry serves): the
// selection listener of a LinearLayoutTab.
package com.un.componentax.widget.tablayout;

/**
 * onBefore runs when the user taps a tab, before anything changes; returning true cancels the
 * change. onAfter runs once a tab is selected, by a tap or by selectTab (oldTag is null the first
 * time).
 */
public interface OnTabChangeNotify {
    boolean onBefore(Object oldTag, Object newTag);

    void onAfter(Object oldTag, Object newTag);
}
