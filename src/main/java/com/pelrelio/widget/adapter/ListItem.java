package com.pelrelio.widget.adapter;

/**
 * A row of a list of groups (a header such as a day) and the items under each group.
 */
public abstract class ListItem {

    public enum ItemType {
        Group, Item
    }

    public abstract ItemType getType();
}
