/*
 * Draws the panorama's tiles from a list of PhotoItem flags, one tile view per position. The
 * capture flow sets flags on the items, then calls clearAll when taking stops or resetLoading when
 * it goes on; both change every item in place and redraw. getView turns the flags into what shows:
 * the item's picture, a spinner while ready is set and selected is not, and the primary background
 * while loading is set. setItemWidth can come before or after the first draw and resizes every
 * tile on the next redraw.
 */
package com.pelrelio.activity.photo;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.pelrelio.R;
import com.pelrelio.widget.adapter.BaseListAdapter;

import java.util.ArrayList;

/**
 * The tiles of the panorama being taken, in the order the camera takes them: each tile's picture,
 * a spinner on the tile whose picture is awaited and a frame around the newest picture.
 */
public class PhotoAdapter extends BaseListAdapter<PhotoItem> {

    /**
     * Only used to look up the two background colours.
     */
    private final Context context;
    /**
     * Zero until setItemWidth is called; while it is zero or negative, getView leaves each tile at
     * its layout's own size.
     */
    private int itemWidth = 0;

    public PhotoAdapter(Context context, ArrayList<PhotoItem> items) {
        super(items);
        this.context = context;
    }

    /**
     * Tiles are itemWidth wide with the 16:9 shape of the camera's pictures.
     */
    public void setItemWidth(int itemWidth) {
        this.itemWidth = itemWidth;
        notifyDataSetChanged();
    }

    /**
     * No tile waits any more and none is marked newest, as when taking the pictures stopped.
     */
    public void clearAll() {
        // Changes each item in place; the list keeps its size and order.
        for (PhotoItem item : data) {
            item.setLoading(false);
            item.setReady(false);
        }
        notifyDataSetChanged();
    }

    /**
     * Taking the pictures goes on: the first tile still without its picture waits again.
     */
    public void resetLoading() {
        for (PhotoItem item : data) {
            // Scans in camera order and marks only the first tile whose picture has not come;
            // tiles that have their picture are skipped. If every tile has its picture, only the
            // redraw happens.
            if (!item.isSelected()) {
                item.setReady(true);
                break;
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View tile = ViewHolder.get(convertView, parent, R.layout.item_union_picture).getItemView();
        // Example: itemWidth 320 gives 320 by 180, since 320 * 9 / 16 = 180; integer division
        // drops any fraction, so 100 gives 56.
        if (itemWidth > 0) {
            // The cast holds only when the tile sits in an AbsListView, whose children carry
            // AbsListView.LayoutParams.
            AbsListView.LayoutParams lp = (AbsListView.LayoutParams) tile.getLayoutParams();
            lp.width = itemWidth;
            lp.height = itemWidth * 9 / 16;
            tile.setLayoutParams(lp);
        }
        PhotoItem item = getItem(position);
        MyImageView picture = (MyImageView) tile.findViewById(R.id.iv_union_pic);
        picture.setImageDrawable(item.getImage());
        // The spinner shows only on a tile that waits: ready set and no picture yet.
        tile.findViewById(R.id.pb_union_loading).setVisibility(item.isReady() && !item.isSelected() ? View.VISIBLE : View.GONE);
        // The frame around the newest picture is the tile's background colour; every other tile is
        // set back to gray, which matters because tile views are reused.
        tile.setBackgroundColor(context.getResources().getColor(item.isLoading() ? R.color.color_primary : R.color.color_gray));
        return tile;
    }
}
