/*
 * Plain holder of one tile's state with no logic of its own: PhotoAdapter reads the flags in
 * getView and writes loading and ready in clearAll and resetLoading. All three flags start false
 * and image starts null, so a new tile draws no picture, no spinner and the gray background.
 */
package com.pelrelio.activity.photo;

import android.graphics.drawable.Drawable;

/**
 * One tile of the panorama being taken: its picture (a blank until the camera sends it), the
 * camera position it belongs to, whether its position is known and its picture awaited (ready),
 * whether the picture came (selected) and whether it is the newest one (loading).
 */
public class PhotoItem {

    private Drawable image;
    /**
     * The camera's own position number, kept beside the tile's place in the list; nothing here
     * ties the two together.
     */
    private int position;
    private boolean selected;
    private boolean loading;
    private boolean ready;

    public Drawable getImage() {
        return image;
    }

    public void setImage(Drawable image) {
        this.image = image;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public boolean isReady() {
        return ready;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }
}
