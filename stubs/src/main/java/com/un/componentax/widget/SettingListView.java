// Stand-in for the com.un.componentax UI kit (a vendor widget library no registry serves): the
// setting list, a column of group cards holding setting rows, made by its Builder.
package com.un.componentax.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A vertical column of group cards. Each card holds the rows of one group, in the order the items
 * were added, with separators between them.
 */
public class SettingListView extends LinearLayout {

    public SettingListView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public SettingListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /**
     * Collects items by group and builds the list through a GroupViewAdapter. Groups appear in the
     * order of their first item.
     */
    public static class Builder {
        private GroupViewAdapter adapter;
        private final Map<String, List<Object>> groups = new LinkedHashMap<>();
        private final Map<String, Object> tagMap = new LinkedHashMap<>();

        public Builder setAdapter(GroupViewAdapter adapter) {
            this.adapter = adapter;
            return this;
        }

        /**
         * Adds item to group; id names the item in getTagMap(). A later item with the same id
         * replaces the earlier one in the map (both rows are still built).
         */
        public Builder addItem(String group, String id, Object item) {
            List<Object> items = groups.get(group);
            if (items == null) {
                items = new ArrayList<>();
                groups.put(group, items);
            }
            items.add(item);
            tagMap.put(id, item);
            return this;
        }

        /**
         * Item id to the tag of its row view (the item itself), for findViewWithTag. Known as soon
         * as the item is added, before build.
         */
        public Map<String, Object> getTagMap() {
            return tagMap;
        }

        /**
         * Builds the list: for each group a card from the adapter, filled with the group's rows.
         * A row view without a tag is tagged with its item.
         */
        public SettingListView build(Context context) {
            SettingListView list = new SettingListView(context);
            if (adapter == null) {
                return list;
            }
            for (List<Object> items : groups.values()) {
                ViewGroup[] group = adapter.genGroup(list);
                if (group == null || group.length == 0 || group[0] == null) {
                    continue;
                }
                ViewGroup container = group.length > 1 && group[1] != null ? group[1] : group[0];
                boolean first = true;
                for (Object item : items) {
                    View row = adapter.genView(container, item);
                    if (row == null) {
                        continue;
                    }
                    if (row.getTag() == null) {
                        row.setTag(item);
                    }
                    adapter.adapter(row, item);
                    if (!first) {
                        View sep = adapter.genSep(container);
                        if (sep != null) {
                            container.addView(sep);
                        }
                    }
                    container.addView(row);
                    first = false;
                }
                // The card may sit inside the template it was inflated with; the template's root
                // is what joins the list then.
                View card = group[0];
                while (card.getParent() instanceof View) {
                    card = (View) card.getParent();
                }
                list.addView(card);
            }
            return list;
        }
    }
}
