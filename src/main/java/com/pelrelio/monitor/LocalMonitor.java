/*
 * Builds the camera list from a file in the app's private storage instead of from the server.
 * Loading fills the list and refresh reloads it before watching again. Every change made through
 * addDevice, removeDevice or renameDevice writes the whole list back, and checkAll brackets each
 * round of online checks with the state listener's start and end calls.
 */
package com.pelrelio.monitor;

import android.content.Context;

import com.nordaren.core.model.XmDevice;
import com.pelrelio.model.DeviceItem;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The local mode's device list: the cameras added from the home network, kept in a file of the
 * app. Each round of asking them for their state is reported to the state listener.
 */
public class LocalMonitor extends DeviceMonitor implements LocalDeviceMonitor {

    /** Owner type of a camera reached on the home network rather than through the server. */
    private static final int OWNER_LOCAL = 3;
    /**
     * Holds a serialized ArrayList of XmDevice, rewritten in full on each save.
     */
    private static final String FILE_NAME = "local_devices";

    private StateListener stateListener;

    public LocalMonitor(Context context) {
        super(new ArrayList<DeviceItem>(), context);
        // The stored cameras join the list through replaceDevices, the same path refresh takes;
        // watching does not start here.
        replaceDevices(load());
    }

    @Override
    public void setStateListener(StateListener listener) {
        stateListener = listener;
    }

    @Override
    public void refresh() {
        replaceDevices(load());
        startMonitor();
    }

    @Override
    protected void checkAll() {
        final List<DeviceItem> items = snapshot();
        final StateListener listener = stateListener;
        if (listener != null) {
            listener.onLoadingStart();
        }
        // With no cameras, the end comes right after the start, so a loading indicator is never
        // left showing.
        if (items.isEmpty()) {
            if (listener != null) {
                listener.onLoadingEnd();
            }
            return;
        }
        // Counts the answers still awaited. With three cameras, the end is reported when the third
        // answer brings the count to zero, whatever order the answers come in.
        final AtomicInteger left = new AtomicInteger(items.size());
        for (DeviceItem item : items) {
            checkOnline(item, new Runnable() {
                @Override
                public void run() {
                    if (left.decrementAndGet() == 0 && listener != null) {
                        listener.onLoadingEnd();
                    }
                }
            });
        }
    }

    @Override
    public void addDevice(XmDevice device) {
        // Set before the item is built, so both the list and the saved file carry the local owner
        // type.
        device.setmOwnerType(OWNER_LOCAL);
        super.addDevice(device);
        // The save goes through runOnMain after the addition has been handed over the same way.
        runOnMain(saving);
    }

    @Override
    public void removeDevice(int cameraId) {
        super.removeDevice(cameraId);
        runOnMain(saving);
    }

    @Override
    public void removeLocalDevice(int cameraId) {
        removeDevice(cameraId);
    }

    @Override
    public void renameDevice(int cameraId, String name) {
        DeviceItem item = getDevice(cameraId);
        if (item == null) {
            return;
        }
        item.getDevice().setmName(name);
        save();
        publish(item);
    }

    private File file() {
        return new File(context.getFilesDir(), FILE_NAME);
    }

    @SuppressWarnings("unchecked")
    private List<DeviceItem> load() {
        List<DeviceItem> items = new ArrayList<DeviceItem>();
        File file = file();
        if (!file.exists()) {
            return items;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            for (XmDevice device : (List<XmDevice>) in.readObject()) {
                items.add(newItem(xmSystem, device));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return items;
    }

    private final Runnable saving = new Runnable() {
        @Override
        public void run() {
            save();
        }
    };

    private void save() {
        // Only the XmDevice objects are stored; what the items learnt at run time is asked for
        // again after loading.
        ArrayList<XmDevice> devices = new ArrayList<XmDevice>();
        for (DeviceItem item : snapshot()) {
            devices.add(item.getDevice());
        }
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file()))) {
            out.writeObject(devices);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
