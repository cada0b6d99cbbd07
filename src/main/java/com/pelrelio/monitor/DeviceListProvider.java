/*
 * Keeps the signed-in account's cameras. buildDeviceItems turns the server's cameras into list
 * items, and refresh fetches them again, swaps them in while keeping what was learnt, and starts
 * watching anew.
 */
package com.pelrelio.monitor;

import android.content.Context;

import com.nordaren.core.model.XmDevice;
import com.nordaren.core.model.XmErrInfo;
import com.nordaren.core.sys.XmSystemManager;
import com.nordaren.core.sysInterface.IXmSystem;
import com.nordaren.core.sysInterface.OnXmListener;
import com.pelrelio.model.DeviceItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The device list of an account on the server: built from the list the sign-in fetched, it starts
 * watching at once and fetches the list from the server again on refresh.
 */
public class DeviceListProvider extends DeviceMonitor {

    /**
     * Watching begins as soon as the provider exists, so every listed camera is asked for its
     * state at once.
     */
    public DeviceListProvider(List<DeviceItem> devices, Context context) {
        super(devices, context);
        startMonitor();
    }

    /** The list items for the cameras the server answered. */
    public static List<DeviceItem> buildDeviceItems(Context context, List<XmDevice> cameras) {
        IXmSystem xmSystem = XmSystemManager.getInstance();
        List<DeviceItem> items = new ArrayList<DeviceItem>();
        // A null answer gives an empty list rather than null.
        if (cameras != null) {
            for (XmDevice camera : cameras) {
                items.add(newItem(xmSystem, camera));
            }
        }
        return items;
    }

    @Override
    public void refresh() {
        xmSystem.xmRefreshDeviceList(new OnXmListener<List<XmDevice>>() {
            @Override
            public void onSuc(List<XmDevice> cameras) {
                replaceDevices(buildDeviceItems(context, cameras));
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        // Started again so that cameras new to the list are asked for their state;
                        // the event listener is not registered twice.
                        startMonitor();
                    }
                });
            }

            // A failed fetch leaves the list unchanged and tells the observers nothing.
            @Override
            public void onErr(XmErrInfo errInfo) {
            }
        });
    }
}
