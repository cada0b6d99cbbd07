/*
 * Immutable row model for a multi-type list from the BaseRecyclerViewAdapterHelper library.
 */
package com.pelrelio.activity.basestation;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * A row of the base station's settings: its view type, icon, label and the key of the setting it
 * opens.
 */
public class BaseStationItem implements MultiItemEntity {
    public final int type;
    public final int iconRes;
    public final String label;
    public final String key;

    public BaseStationItem(int type, int iconRes, String label, String key) {
        this.type = type;
        this.iconRes = iconRes;
        this.label = label;
        this.key = key;
    }

    @Override
    public int getItemType() {
        // The multi-type adapter reads this to choose the row's layout.
        return type;
    }
}
