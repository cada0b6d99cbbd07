/*
 * Each row is built by getView from the item's path: the name is the path's last part, Glide loads
 * the thumbnail from the file, and the check mark's image depends on whether selectedItems
 * contains the item. setSelectMode and setSelectedItems redraw the whole list.
 */
package com.pelrelio.widget.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelrelio.R;
import com.pelrelio.model.MediaItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * One row per photo or video of the list, in the list's order: a thumbnail and the file's name,
 * and in select mode a check mark showing whether the item is among the selected ones.
 */
public class MediaGridAdapter extends BaseListAdapter<MediaItem> {

    private final Context context;
    private List<MediaItem> selectedItems;
    private boolean selectMode;

    /**
     * userId is the signed-in account's; the items already carry their files' full paths.
     */
    public MediaGridAdapter(Context context, int userId, List<MediaItem> selectedItems, List<MediaItem> items) {
        super(items);
        this.context = context;
        // A null selection becomes an empty list so contains never sees null; a given list is kept
        // by reference, so items a caller adds to it change the marks on the next redraw.
        this.selectedItems = selectedItems == null ? new ArrayList<MediaItem>() : selectedItems;
    }

    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
        notifyDataSetChanged();
    }

    public void setSelectedItems(List<MediaItem> selectedItems) {
        this.selectedItems = selectedItems == null ? new ArrayList<MediaItem>() : selectedItems;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The holder may belong to a recycled row, so every view below is set on each call to
        // overwrite what a previous item left.
        ViewHolder holder = ViewHolder.get(convertView, parent, R.layout.item_media_grid);
        MediaItem item = getItem(position);
        File file = new File(item.getPath());
        ((TextView) holder.getView(R.id.tv_media_name)).setText(file.getName());
        // Glide ties the load to the context and replaces any earlier load into the same recycled
        // ImageView.
        Glide.with(context).load(file).into((ImageView) holder.getView(R.id.iv_media_thumb));
        ImageView check = (ImageView) holder.getView(R.id.iv_media_check);
        // GONE outside select mode, so the mark takes no space.
        check.setVisibility(selectMode ? View.VISIBLE : View.GONE);
        // contains matches by MediaItem.equals, which without an override means the same object.
        check.setImageResource(selectedItems.contains(item) ? R.drawable.checked : R.drawable.nocheck);
        return holder.getItemView();
    }
}
