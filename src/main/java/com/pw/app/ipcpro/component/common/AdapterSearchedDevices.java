package com.pw.app.ipcpro.component.common;

import b.b.a.c.a.b_2;
import b.b.a.c.a.c_2;

import com.pw.sdk.core.model.PwSearchedDevice;
import com.melmero.R;

import java.util.List;

/**
 * List adapter for devices found by search; each row shows only the device MAC.
 */
public class AdapterSearchedDevices extends b_2<PwSearchedDevice, c_2> {
    public AdapterSearchedDevices(List<PwSearchedDevice> data) {
        super(R.layout.layout_item_bind_device_searched_device, data);
    }

    @Override
    protected void convert(c_2 helper, PwSearchedDevice item) {
        // The MAC is the only field shown, so devices with the same MAC look alike.
        helper.setText(R.id.vDeviceMac, item.getMac());
    }
}
