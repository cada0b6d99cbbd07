// Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library.adapter.base), which no Maven
// registry serves in the 2.x API this app uses: the item type contract of multi-type lists.
package com.chad.library.adapter.base.entity;

/**
 * An item of a multi-type list; its type picks the row layout or view holder.
 */
public interface MultiItemEntity {
    int getItemType();
}
