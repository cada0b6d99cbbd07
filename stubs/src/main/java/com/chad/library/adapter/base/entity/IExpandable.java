// Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library.adapter.base), which no Maven
// registry serves in the 2.x API this app uses: an item that can show its sub items below it.
package com.chad.library.adapter.base.entity;

import java.util.List;

/**
 * An item of an expandable list. While expanded, its sub items sit right after it in the adapter
 * data; the level tells how deep it is nested (0 for top-level items).
 */
public interface IExpandable<T> {
    boolean isExpanded();

    void setExpanded(boolean expanded);

    List<T> getSubItems();

    int getLevel();
}
