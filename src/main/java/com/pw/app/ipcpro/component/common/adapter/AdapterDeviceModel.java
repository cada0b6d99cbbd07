/*
 * Shows a list of device models, each row an icon and a name taken from an `ImageSize` item.
 * `getWidth()` is used as a drawable resource id and `getHeight()` as a string resource id. Rows
 * are inflated from `layout_item_device_model` and wrapped in `VhItemDeviceModel`.
 */
package com.pw.app.ipcpro.component.common.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import app.model.item.ImageSize;

import com.pw.app.ipcpro.viewholder.VhItemDeviceModel;
import com.melmero.R;

import java.util.List;

public class AdapterDeviceModel extends BaseQuickAdapter<ImageSize, VhItemDeviceModel> {
    @Override
    protected VhItemDeviceModel onCreateDefViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent with `attachToRoot` false gives the row the parent's layout
        // params without adding it; the RecyclerView attaches it itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_item_device_model, parent, false);

        return new VhItemDeviceModel(view);
    }

    @Override
    protected void convert(VhItemDeviceModel viewHolder, ImageSize item) {
        viewHolder.vDeviceModelIcon.setImageResource(item.getWidth());
        viewHolder.vDeviceModelName.setText(item.getHeight());
    }

    public AdapterDeviceModel(List<ImageSize> data) {
        super(data);
    }

    public AdapterDeviceModel(int layoutResId) {
        super(layoutResId);
    }

    public AdapterDeviceModel(int layoutResId, List<ImageSize> data) {
        super(layoutResId, data);
    }
}
