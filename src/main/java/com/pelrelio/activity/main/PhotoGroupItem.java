/*
 * Holds one day's album row, all of it fixed except the checked flag, which the list's select mode
 * toggles. It reports ItemType.Item, so PhotoAdapter fills it in convertItem.
 */
package com.pelrelio.activity.main;

import com.pelrelio.widget.adapter.ListItem;

/**
 * The album's row of one day: how many photos and videos it has, the file shown as its cover
 * (hasCover marks a video cover, encrypted a cover that can't be shown as it is) and, in select
 * mode, whether the day is checked.
 */
public class PhotoGroupItem extends ListItem {

    private final int count;
    private final String coverPath;
    private final boolean hasCover;
    private final boolean encrypted;
    private final String day;
    private final String lastPictureText;
    /**
     * Starts false; the only field that can change.
     */
    private boolean checked;

    /**
     * coverPath may be null or empty; PhotoAdapter then shows the default picture.
     */
    public PhotoGroupItem(int count, String coverPath, boolean hasCover, boolean encrypted, String day, String lastPictureText) {
        this.count = count;
        this.coverPath = coverPath;
        this.hasCover = hasCover;
        this.encrypted = encrypted;
        this.day = day;
        this.lastPictureText = lastPictureText;
    }

    public int getCount() {
        return count;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public boolean hasCover() {
        return hasCover;
    }

    public boolean isEncrypted() {
        return encrypted;
    }

    public boolean isChecked() {
        return checked;
    }

    /**
     * Changing it does not redraw anything; the adapter has to be refreshed.
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public ItemType getType() {
        return ItemType.Item;
    }
}
