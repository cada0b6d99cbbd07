// Stand-in for the com.un.componentax UI kit (a vendor widget library no registry serves): a
// LinearLayoutTab listener that only needs onAfter.
package com.un.componentax.widget.tablayout;

/**
 * An OnTabChangeNotify that lets every tap through unless onBefore is overridden.
 */
public abstract class TabChangeListener implements OnTabChangeNotify {
    @Override
    public boolean onBefore(Object oldTag, Object newTag) {
        return false;
    }
}
