/*
 * Adapter for a flat list mixing group and item rows. getItemViewType tells them apart by the
 * item's type, getView reuses or inflates the matching layout through ViewHolder and hands it to
 * convertGroup or convertItem, and isItemViewTypePinned marks the group type for
 * PinnedSectionListView.
 */
package com.pelrelio.widget.pinnedSectionListView;

import android.view.View;
import android.view.ViewGroup;

import com.pelrelio.widget.adapter.BaseListAdapter;
import com.pelrelio.widget.adapter.ListItem;

import java.util.List;

/**
 * Groups and their items, each from its own layout; the group rows are the ones the list pins.
 */
public abstract class PinnedSectionAdapter<T extends ListItem> extends BaseListAdapter<T>
        implements PinnedSectionListView.PinnedSectionListAdapter {

    private static final int TYPE_ITEM = 0;
    private static final int TYPE_GROUP = 1;

    private final int itemLayout;
    private final int groupLayout;

    public PinnedSectionAdapter(List<T> data, int itemLayout, int groupLayout) {
        super(data);
        this.itemLayout = itemLayout;
        this.groupLayout = groupLayout;
    }

    public abstract void convertItem(ViewHolder holder, T item);

    public abstract void convertGroup(ViewHolder holder, T item);

    @Override
    public int getViewTypeCount() {
        // Two types, so the list recycles group rows only into group rows and item rows into item
        // rows; type values must stay below this count.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).getType() == ListItem.ItemType.Group ? TYPE_GROUP : TYPE_ITEM;
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        return viewType == TYPE_GROUP;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        T item = getItem(position);
        boolean group = getItemViewType(position) == TYPE_GROUP;
        // convertView always comes from a row of the same type, since the list recycles by type,
        // so it matches the chosen layout.
        ViewHolder holder = ViewHolder.get(convertView, parent, group ? groupLayout : itemLayout);
        if (group) {
            convertGroup(holder, item);
        } else {
            convertItem(holder, item);
        }
        return holder.getItemView();
    }
}
