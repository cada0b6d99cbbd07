/*
 * Keeps typed references to the three views of the device list layout, resolved once from an
 * inflated root by the constructor.
 */
package com.pw.app.ipcpro.viewholder;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.melmero.R;
import com.un.componentax.widget.SuperSwipeRefreshLayout;

public class VhDeviceList {

    public static int LAYOUT_RES = R.layout.layout_page_device_list;

    public LinearLayout vBindDevice;
    public SuperSwipeRefreshLayout vPullLayout;
    /**
     * The list shows nothing until a caller gives it an adapter and a layout manager, and this
     * holder sets neither.
     */
    public RecyclerView vDeviceList;

    public VhDeviceList(View root) {
        vBindDevice = (LinearLayout) root.findViewById(R.id.vBindDevice);
        vPullLayout = (SuperSwipeRefreshLayout) root.findViewById(R.id.vPullLayout);
        vDeviceList = (RecyclerView) root.findViewById(R.id.vDeviceList);
    }
}
