/*
 * Builds the device list from the full camera list, filtered by the saved hide-offline preference.
 * collectShownDevices rebuilds shownDevices on every notifyDataSetChanged, and all positions refer
 * to that filtered list. Each bound row is tagged with its DeviceItem and remembered by camera id,
 * so getItemView can find a camera's on-screen row from its index in the full list. Every button
 * shares one click listener: the DeviceItem in the button's tag picks the camera, and the button's
 * id picks the ItemListener method. The cloud and light maps are replaced whole by their setters,
 * and each setter refreshes the list.
 */
package com.pelrelio.activity.main;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.ObjectKey;
import com.pelrelio.R;
import com.pelrelio.model.DeviceItem;
import com.pelrelio.myutil.storage.StoragePathUtil;
import com.nordaren.core.model.XmDevice;
import com.nordaren.core.model.XmFeatureAction;
import com.nordaren.core.sys.XmSystemManager;
import com.nordaren.core.sysInterface.IXmSystem;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The rows of the device list: each camera's name, online state and last snapshot, and the
 * buttons that hand the camera to ItemListener (play, panorama, share, alarm, cloud, light and
 * its modes, settings, reset, delete). Cloud states and light modes come from the list's own
 * queries, by camera id.
 */
public class DeviceListAdapter extends BaseAdapter {

    /**
     * Receives a row's actions; several buttons call methods whose names differ from the button,
     * as listed in actionClick.
     */
    public interface ItemListener {
        void onDeviceClick(DeviceItem item);

        void onDeviceDelete(int cameraId);

        void onDeviceShare(int cameraId, String uuid);

        void onSettingClick(DeviceItem item);

        void onPlayClick(DeviceItem item);

        void onCloudClick(DeviceItem item);

        void onTitleClick(View title);

        void onResetClick(DeviceItem item);

        void onRefreshClick(DeviceItem item);

        void onLedSettingClick(DeviceItem item, boolean isSupport);

        void onLampMode0(DeviceItem item);

        void onLampMode1(DeviceItem item);

        void onLampMode2(DeviceItem item);

        void onLampMode3(DeviceItem item);
    }

    private final Context context;
    /**
     * When true, the server, reset, share, alarm and cloud buttons are never shown.
     */
    private final boolean localMode;
    private final String username;
    /**
     * Taken once, when the adapter is built.
     */
    private final IXmSystem xmSystem = XmSystemManager.getInstance();
    /**
     * The full list, offline cameras included; getItemView indexes into this list.
     */
    private List<DeviceItem> devices;
    /**
     * The cameras actually shown; count, items and ids all come from here.
     */
    private final List<DeviceItem> shownDevices = new ArrayList<>();
    /**
     * The last row bound for each camera id. Rows are recycled, so an entry can point at a view
     * that now shows another camera; the tag check in getItemView catches that.
     */
    private final SparseArray<View> rowViews = new SparseArray<>();
    private Map<Integer, Integer> cloudStatus = new HashMap<>();
    private Map<Integer, Integer> ledStatus = new HashMap<>();
    /**
     * Starts from the saved preference; setHideOffline changes it without saving it.
     */
    private boolean hideOffline;
    private ItemListener listener;

    public DeviceListAdapter(Context context, List<DeviceItem> devices, boolean localMode, String username) {
        this.context = context;
        this.devices = devices;
        this.localMode = localMode;
        this.username = username;
        // Read only here, so a preference saved later applies only through setHideOffline or a new
        // adapter.
        hideOffline = context.getSharedPreferences("SHAREDPERENCES_NAME", Context.MODE_PRIVATE)
                .getBoolean("need_hide_offline_camera", false);
        // Filled now so that getCount is right before the first refresh.
        collectShownDevices();
    }

    public void setItemListener(ItemListener listener) {
        this.listener = listener;
    }

    /**
     * The new list is filtered again by the notifyDataSetChanged override.
     */
    public void refreshData(List<DeviceItem> devices) {
        this.devices = devices;
        notifyDataSetChanged();
    }

    /**
     * Cloud state by camera id: 2 and 3 offer buying a plan, 4 opens the camera's plan; other
     * values show no cloud button.
     */
    public void setCloudStatus(Map<Integer, Integer> cloudStatus) {
        // Null becomes an empty map, so lookups in getView need no null check. The given map
        // itself is kept, so later changes to it show on the next refresh.
        this.cloudStatus = cloudStatus == null ? new HashMap<Integer, Integer>() : cloudStatus;
        notifyDataSetChanged();
    }

    /**
     * Light mode by camera id (0 motion, 1 timer, 2 always on, 3 always off), for the cameras
     * whose light answered.
     */
    public void setLedStatus(Map<Integer, Integer> ledStatus) {
        // As with cloud state, null becomes an empty map; a camera missing from the map has its
        // mode row hidden.
        this.ledStatus = ledStatus == null ? new HashMap<Integer, Integer>() : ledStatus;
        notifyDataSetChanged();
    }

    public void setHideOffline(boolean hideOffline) {
        this.hideOffline = hideOffline;
        notifyDataSetChanged();
    }

    /**
     * The row showing the i-th camera of the list, or null while it isn't on screen (or hidden).
     */
    public View getItemView(int i) {
        // i indexes the full devices list, not the shown list, so a hidden camera simply finds no
        // row.
        if (devices == null || i < 0 || i >= devices.size()) {
            return null;
        }
        DeviceItem item = devices.get(i);
        View row = rowViews.get(item.getDevice().getmCameraId());
        // A recycled row carries the tag of the last item bound to it. For example, camera 5's row
        // scrolls off and is reused for camera 9: rowViews still maps 5 to that view, but its tag
        // is camera 9's item, so this returns null.
        if (row == null || row.getTag() != item) {
            return null;
        }
        return row;
    }

    @Override
    public void notifyDataSetChanged() {
        // Filtering happens before the base notify, so getCount and getItem already give the new
        // list when the list view asks.
        collectShownDevices();
        super.notifyDataSetChanged();
    }

    private void collectShownDevices() {
        shownDevices.clear();
        if (devices == null) {
            return;
        }
        for (DeviceItem item : devices) {
            if (!hideOffline || item.isOnline()) {
                shownDevices.add(item);
            }
        }
    }

    @Override
    public int getCount() {
        return shownDevices.size();
    }

    @Override
    public DeviceItem getItem(int position) {
        // Positions index shownDevices; with hideOffline on, position 2 may be the fourth camera
        // of the full list.
        return shownDevices.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The camera id serves as the row id, so ids stay stable when offline rows are hidden.
        return shownDevices.get(position).getDevice().getmCameraId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            row = LayoutInflater.from(context).inflate(R.layout.item_device_list, parent, false);
        }
        DeviceItem item = getItem(position);
        XmDevice device = item.getDevice();
        int cameraId = device.getmCameraId();
        boolean online = item.isOnline();
        boolean iot = device.isIotDevice();
        // The tag is set before rowViews.put, so getItemView's identity check matches this row.
        row.setTag(item);
        rowViews.put(cameraId, row);

        ((TextView) row.findViewById(R.id.tv_dev_name)).setText(device.getmName());
        TextView state = (TextView) row.findViewById(R.id.tv_dev_state);
        state.setText(online ? R.string.device_online : R.string.device_offline);
        state.setTextColor(context.getResources().getColor(online ? R.color.color_green : R.color.color_primary_grey));

        // The server icon shows only outside local mode, for cameras that xmCheckDevIsCommonServer
        // rejects.
        bindAction(row, R.id.iv_dev_server, item, !localMode && !xmSystem.xmCheckDevIsCommonServer(cameraId));
        bindThumbnail((ImageView) row.findViewById(R.id.iv_dev_thumb), device, online);
        // The play icon only changes visibility and gets no click listener; taps on the thumbnail
        // go through fl_dev_thumb.
        row.findViewById(R.id.iv_dev_play).setVisibility(online && !iot ? View.VISIBLE : View.GONE);
        bindAction(row, R.id.fl_dev_thumb, item, true);
        // Reset is offered only to the owner of an offline camera that is not IoT, outside local
        // mode.
        bindAction(row, R.id.tv_dev_reset, item, !online && !iot && !localMode && device.isOwner());
        bindAction(row, R.id.dev_share, item, !localMode && !iot && device.isOwner());
        bindAction(row, R.id.dev_alarm, item, !localMode && !iot);
        bindAction(row, R.id.dev_setting, item, !iot);
        // Delete has no conditions, so even IoT and local devices get it.
        bindAction(row, R.id.dev_delete, item, true);
        bindAction(row, R.id.dev_panorama, item, !iot);

        Integer cloudState = cloudStatus.get(cameraId);
        // For example, state 4 shows the button labelled cloud_main; 2 or 3 show cloud_buy; null,
        // 1 or 5 hide it. Local mode and IoT devices never show it.
        boolean cloudShown = !localMode && !iot && cloudState != null && cloudState >= 2 && cloudState <= 4;
        bindAction(row, R.id.dev_cloud, item, cloudShown);
        // The text is set only when the button is shown; a hidden button keeps whatever text a
        // recycled row left.
        if (cloudShown) {
            ((TextView) row.findViewById(R.id.dev_cloud)).setText(cloudState == 4 ? R.string.cloud_main : R.string.cloud_buy);
        }

        // A camera with a light gets its light button; the light's modes show once it has told
        // its current one.
        Integer ledMode = ledStatus.get(cameraId);
        // The light button follows the lamp feature alone, whether or not the mode has been read
        // yet.
        bindAction(row, R.id.dev_led, item, !iot && xmSystem.xmCheckFeature(XmFeatureAction.Feature_Lamp_D, cameraId));
        row.findViewById(R.id.ll_dev_lamp).setVisibility(ledMode != null ? View.VISIBLE : View.GONE);
        int[] modeIds = {R.id.tv_lamp_mode0, R.id.tv_lamp_mode1, R.id.tv_lamp_mode2, R.id.tv_lamp_mode3};
        // The mode index is the position in modeIds, so a stored 2 highlights tv_lamp_mode2, and
        // with no mode none is highlighted. Every mode view is recoloured on each bind; otherwise
        // a recycled row would keep its old colours.
        for (int mode = 0; mode < modeIds.length; mode++) {
            TextView modeView = (TextView) row.findViewById(modeIds[mode]);
            // The null check comes first because ledMode == mode unboxes the Integer.
            boolean current = ledMode != null && ledMode == mode;
            modeView.setBackgroundColor(context.getResources().getColor(current ? R.color.color_primary : R.color.color_transparent));
            modeView.setTextColor(context.getResources().getColor(current ? R.color.color_white : R.color.color_text_privary));
            bindAction(row, modeIds[mode], item, true);
        }
        return row;
    }

    /**
     * Sets the visibility, the tag and the shared click listener; it runs on every bind, so a
     * recycled row's views always carry the current item.
     */
    private void bindAction(View row, int viewId, DeviceItem item, boolean shown) {
        View view = row.findViewById(viewId);
        view.setVisibility(shown ? View.VISIBLE : View.GONE);
        // An icon of the row's action bar stands in a cell with its word, which shows and hides with it.
        View cell = (View) view.getParent();
        // Only views whose parent sits directly in ll_dev_actions have such a cell; others, such
        // as the thumbnail or the lamp modes, change only themselves.
        if (cell.getParent() == row.findViewById(R.id.ll_dev_actions)) {
            cell.setVisibility(view.getVisibility());
        }
        view.setTag(item);
        view.setOnClickListener(actionClick);
    }

    /**
     * Hands the camera of the tapped control (its tag) to the listener.
     */
    private final View.OnClickListener actionClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A tap is dropped when there is no listener or the view's tag is not a DeviceItem.
            if (listener == null || !(v.getTag() instanceof DeviceItem)) {
                return;
            }
            DeviceItem item = (DeviceItem) v.getTag();
            int cameraId = item.getDevice().getmCameraId();
            // Some ids go to methods of other names: dev_alarm calls onCloudClick, dev_cloud calls
            // onRefreshClick, dev_panorama calls onDeviceClick and fl_dev_thumb calls onPlayClick.
            switch (v.getId()) {
                case R.id.iv_dev_server:
                    // Passes the tapped view, not the item.
                    listener.onTitleClick(v);
                    break;
                case R.id.fl_dev_thumb:
                    listener.onPlayClick(item);
                    break;
                case R.id.tv_dev_reset:
                    listener.onResetClick(item);
                    break;
                case R.id.dev_share:
                    listener.onDeviceShare(cameraId, item.getDevice().getmUuid());
                    break;
                case R.id.dev_alarm:
                    listener.onCloudClick(item);
                    break;
                case R.id.dev_setting:
                    listener.onSettingClick(item);
                    break;
                case R.id.dev_delete:
                    listener.onDeviceDelete(cameraId);
                    break;
                case R.id.dev_panorama:
                    listener.onDeviceClick(item);
                    break;
                case R.id.dev_cloud:
                    listener.onRefreshClick(item);
                    break;
                case R.id.dev_led:
                    // isSupport is true once this camera's light mode is known.
                    listener.onLedSettingClick(item, ledStatus.get(cameraId) != null);
                    break;
                case R.id.tv_lamp_mode0:
                    listener.onLampMode0(item);
                    break;
                case R.id.tv_lamp_mode1:
                    listener.onLampMode1(item);
                    break;
                case R.id.tv_lamp_mode2:
                    listener.onLampMode2(item);
                    break;
                case R.id.tv_lamp_mode3:
                    listener.onLampMode3(item);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The camera's last snapshot (kept as <cameraId>.jpg in its folder), else a picture for its
     * kind and state.
     */
    private void bindThumbnail(ImageView thumb, XmDevice device, boolean online) {
        // IoT devices always get the light picture; a camera gets the default thumbnail when
        // online and the offline picture otherwise.
        int fallback = device.isIotDevice() ? R.drawable.iot_adddevice_light
                : online ? R.drawable.qq_thumbnail_default : R.drawable.camera_offline_default;
        File snapshot = null;
        // No snapshot is looked for without a username, or for IoT devices.
        if (!device.isIotDevice() && username != null) {
            snapshot = new File(StoragePathUtil.getCameraDir(username, device.getmCameraId())
                    + File.separator + device.getmCameraId() + ".jpg");
        }
        if (snapshot != null && snapshot.exists()) {
            // Using the file's modified time as the signature makes Glide reload when a new
            // snapshot is written to the same path, instead of showing its cached image.
            Glide.with(thumb).load(snapshot).signature(new ObjectKey(snapshot.lastModified()))
                    .placeholder(fallback).into(thumb);
        } else {
            // Clearing stops a pending load from a recycled row from replacing the fallback.
            Glide.with(thumb).clear(thumb);
            thumb.setImageResource(fallback);
        }
    }
}
