package lib.adapter.recycler.quick.base.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * A row of the two-level alarm list: a time group or one alarm record. getItemType() picks the
 * row's view type in the alarm list adapter.
 */
public interface AlarmListItem extends MultiItemEntity {
}
