package lib.adapter.recycler.quick.base.entity;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;

/**
 * Base of the alarm list rows: a row that can hold alarm rows below it and that the adapter
 * expands or collapses. A time group (level 0) fills its sub items; an alarm record (level 1)
 * leaves them empty.
 */
public abstract class AlarmListGroup extends AbstractExpandableItem<AlarmListItem> implements AlarmListItem {
}
