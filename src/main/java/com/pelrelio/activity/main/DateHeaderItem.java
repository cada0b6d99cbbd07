/*
 * Header entry of the album list, holding a day string and a caption; it reports ItemType.Group,
 * so PhotoAdapter fills it in convertGroup.
 */
package com.pelrelio.activity.main;

import com.pelrelio.widget.adapter.ListItem;

/**
 * The album's header row of a day (yyyy-MM-dd), placed right before that day's PhotoGroupItem.
 */
public class DateHeaderItem extends ListItem {

    private final String day;
    private final String lastPictureText;

    public DateHeaderItem(String day, String lastPictureText) {
        this.day = day;
        this.lastPictureText = lastPictureText;
    }

    public String getDay() {
        return day;
    }

    public String getLastPictureText() {
        return lastPictureText;
    }

    @Override
    public ItemType getType() {
        return ItemType.Group;
    }
}
