/*
 * List adapter on BaseQuickAdapter that shows each PwSearchedDevice in its own
 * layout_item_bind_device_searched_device row.
 */
package com.pw.app.ipcpro.component.common;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import com.pw.sdk.core.model.PwSearchedDevice;
import com.melmero.R;

import java.util.List;

public class AdapterSearchedDevices extends BaseQuickAdapter<PwSearchedDevice, BaseViewHolder> {
    public AdapterSearchedDevices(List<PwSearchedDevice> data) {
        super(R.layout.layout_item_bind_device_searched_device, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PwSearchedDevice item) {
        // Only the MAC from getMac is bound; no other device field is shown in the row.
        helper.setText(R.id.vDeviceMac, item.getMac());
    }
}
