/*
 * Extends MediaGridAdapter with a selection the adapter owns and a locked thumbnail for encrypted
 * files. The constructor hands its own selection list to setSelectedItems, and toggleSelection and
 * clearSelection change that list and redraw. setMode maps the page's mode number onto select mode
 * on or off. getView lets MediaGridAdapter build each cell first and only then swaps the thumbnail
 * of an encrypted item.
 */
package com.pelrelio.activity.photo;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.pelrelio.R;
import com.pelrelio.model.MediaItem;
import com.pelrelio.widget.adapter.MediaGridAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A day's photos and videos as MediaGridAdapter shows them, with the adapter keeping the selection
 * itself: mode 0 is plain viewing, modes 1 and 2 (selecting, with or without a change) show the
 * check marks. An encrypted file shows the locked picture.
 */
public class PhotoGridAdapter extends MediaGridAdapter {

    private final List<MediaItem> selection = new ArrayList<>();

    public PhotoGridAdapter(Context context, int userId, List<MediaItem> items) {
        super(context, userId, null, items);
        setSelectedItems(selection);
    }

    /**
     * The same item getView draws at that position.
     */
    public MediaItem getMediaItem(int position) {
        return getItem(position);
    }

    public void setMode(int mode) {
        // Any mode other than 0, negative ones included, turns select mode on; this call leaves
        // the selection list as it is.
        setSelectMode(mode != 0);
    }

    public void toggleSelection(MediaItem item) {
        // remove answers whether the item was there, so one call both tests and removes: a
        // selected item is dropped, any other is added once. Items are matched by MediaItem's
        // equals.
        if (!selection.remove(item)) {
            selection.add(item);
        }
        notifyDataSetChanged();
    }

    public void clearSelection() {
        selection.clear();
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = super.getView(position, convertView, parent);
        if (getItem(position).isEncrypted()) {
            ImageView thumb = (ImageView) row.findViewById(R.id.iv_media_thumb);
            // Cancels any load Glide still has for this reused view, so a thumbnail that finishes
            // late cannot replace the locked picture set next.
            Glide.with(thumb).clear(thumb);
            thumb.setImageResource(R.drawable.file_locked);
        }
        return row;
    }
}
