/*
 * Binds the album list's two row types through the pinned-section base: convertItem fills day rows
 * and convertGroup fills headers, and each ignores items of the other type. The select flag lives
 * only here and is read when rows are bound, so a caller must refresh the list after changing it.
 */
package com.pelrelio.activity.main;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelrelio.R;
import com.pelrelio.widget.adapter.BaseListAdapter;
import com.pelrelio.widget.adapter.ListItem;
import com.pelrelio.widget.pinnedSectionListView.PinnedSectionAdapter;

import java.io.File;
import java.util.List;

/**
 * The album tab's rows: a pinned header per day (DateHeaderItem) and under it the day's row
 * (PhotoGroupItem) with its cover, the number of files and, in select mode, its check mark.
 */
public class PhotoAdapter extends PinnedSectionAdapter<ListItem> {

    private boolean selectMode = false;

    public PhotoAdapter(List<ListItem> items) {
        // The day row's layout comes first, then the header's layout.
        super(items, R.layout.item_photo_group, R.layout.item_date_group);
    }

    public boolean isSelectMode() {
        return selectMode;
    }

    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
    }

    @Override
    public void convertItem(BaseListAdapter.ViewHolder holder, ListItem item) {
        if (!(item instanceof PhotoGroupItem)) {
            return;
        }
        PhotoGroupItem group = (PhotoGroupItem) item;
        ImageView cover = (ImageView) holder.getView(R.id.iv_photo_cover);
        // An encrypted cover is not decoded here: the day shows the locked picture instead.
        if (group.isEncrypted() || group.getCoverPath() == null || group.getCoverPath().isEmpty()) {
            Glide.with(cover).clear(cover);
            cover.setImageResource(group.isEncrypted() ? R.drawable.file_locked : R.drawable.qq_thumbnail_default);
        } else {
            Glide.with(cover).load(new File(group.getCoverPath())).placeholder(R.drawable.qq_thumbnail_default).into(cover);
        }
        // The video mark follows hasCover, which flags a video cover.
        holder.getView(R.id.iv_photo_video).setVisibility(group.hasCover() ? View.VISIBLE : View.GONE);
        TextView count = (TextView) holder.getView(R.id.tv_photo_count_str);
        // The total string, the count and the pieces string are joined with no spaces added.
        count.setText(count.getContext().getString(R.string.total) + group.getCount()
                + count.getContext().getString(R.string.pieces));
        ImageView check = (ImageView) holder.getView(R.id.iv_check);
        if (selectMode) {
            // Outside select mode, an arrow replaces the check mark.
            check.setImageResource(group.isChecked() ? R.drawable.checked : R.drawable.nocheck);
        } else {
            check.setImageResource(R.drawable.arrow_right);
        }
    }

    @Override
    public void convertGroup(BaseListAdapter.ViewHolder holder, ListItem item) {
        // Guards the cast; any other item type is left as it was bound.
        if (!(item instanceof DateHeaderItem)) {
            return;
        }
        DateHeaderItem header = (DateHeaderItem) item;
        ((TextView) holder.getView(R.id.tv_group_date)).setText(header.getDay());
        ((TextView) holder.getView(R.id.tv_last_date)).setText(header.getLastPictureText());
    }
}
