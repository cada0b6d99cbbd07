/*
 * Binds each DeviceItem to a VhItemIpc row in a BaseQuickAdapter list, setting the name and cached
 * thumbnail and showing or hiding the online, shared, server, upgrade and cloud-offer views from
 * the item's flags and from shared singleton caches. Each bind also installs throttled click
 * listeners for playback, union, a web manual, cloud setting, device setting and unbinding. The
 * play, union, cloud-setting and device-setting screens are opened only after
 * LedStateCache.setChannel has been given the device id. The cloud views and the cloud-setting
 * click read the purchase map from CloudPurchaseCache and change its entries' style in place, then
 * post to DeviceManager's refreshState or alarmState. Server switching and device deletion run on
 * ThreadExeUtil.execGlobal while a ProgressDialog is shown.
 */
package com.pw.app.ipcpro.component.common.adapter;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import app.model.item.DeviceItem;
import app.ui.dialog.ConfirmCancelDialog;
import app.ui.dialog.ProgressDialog;
import app.device.cache.DeviceInfoCache;
import app.device.cache.PlaybackManager;
import app.device.cache.LedStateCache;
import app.device.cache.CloudPurchaseCache;
import app.device.cache.DeviceManager;
import app.cache.info.ClientStateCache;
import app.cache.client.ClientInfoCache;
import app.file.StoragePaths;
import app.prefs.AppPrefs;
import app.mapping.CountryCodeMapper;
import app.audio.capture.ToastUtil;
import app.navigation.ActivityNavigator;
import app.network.NetworkUtil;
import app.resources2.ResourceUtils;
import app.files.FileUtils2;
import app.display.Density;
import app.click.ThrottleClickListener;
import app.view.ViewCornerUtils;
import app.activity.ActivityResultHost;
import app.activity.ActivityResultCallback;
import app.image.ImageLoader;
import app.image.ImageOptions;

import com.pw.app.ipcpro.component.account.ActivityLogin;
import com.pw.app.ipcpro.component.common.ActivityWebManual;
import com.pw.app.ipcpro.component.device.play.ActivityPlay;
import com.pw.app.ipcpro.component.device.setting.ActivityDeviceSetting;
import com.pw.app.ipcpro.component.device.setting.cloud.ActivityCloudSetting;
import com.pw.app.ipcpro.component.device.union.ActivityDeviceUnion;
import com.pw.app.ipcpro.net.cloud_purchase_dialog.CloudPurchase;
import com.pw.app.ipcpro.net.cloud_purchase_dialog.QueryCloudPurchaseInformation;
import com.pw.app.ipcpro.viewholder.VhItemIpc;
import com.pw.sdk.android.PwSdk;
import com.pw.sdk.android.thread.ThreadExeUtil;
import com.pw.sdk.core.model.PwModClientInfo;
import com.melmero.R;

import java.util.List;
import java.util.Map;

/**
 * Each row is rendered and wired in convert; view holders are built once per row view in
 * onCreateDefViewHolder and are then reused across items.
 */
public class AdapterMultiDevice extends BaseQuickAdapter<DeviceItem, VhItemIpc> {
    /**
     * Used for resources, dialogs, toasts and navigation. The setting click casts it to
     * ActivityResultHost, so that click throws ClassCastException unless the activity implements
     * that interface.
     */
    private FragmentActivity mFragmentActivity;

    public AdapterMultiDevice(FragmentActivity context, List<DeviceItem> data) {
        super(data);
        mFragmentActivity = context;

    }

    /**
     * Takes the device id as the channel. Before ActivityPlay starts, it selects the channel in
     * LedStateCache and PlaybackManager, switches to live playback and clears any earlier
     * playback.
     */
    private void enterPlay(int ipc_id) {
        LedStateCache.getInstance().setChannel(ipc_id);
        PlaybackManager.getInstance().setPlaybackChannel(ipc_id);
        PlaybackManager.getInstance().setLivePlayback();
        PlaybackManager.getInstance().clearPlayback();
        ActivityNavigator.startActivity(mFragmentActivity, ActivityPlay.class);
    }

    @Override
    protected void convert(VhItemIpc vh, DeviceItem item) {
        vh.vDeviceName.setText(item.getDeviceName());
        // The thumbnail path depends on both the account and the device id, so each account keeps
        // its own thumbnails for the same device.
        String account = ClientInfoCache.getInstance().clientInfoHolder.getValue()
                .getAccount();
        String thumbnailPath = StoragePaths.deviceThumbnailPath(mFragmentActivity, account,
                item.getDeviceId());
        // The file's last-modified time is passed to the loader with the path.
        // R.drawable.thumbnail_device is given as the placeholder resource.
        long lastModifiedMilli = FileUtils2.lastModified(thumbnailPath);
        ImageLoader.load(mFragmentActivity, vh.vThumbnail, ImageOptions.THUMBNAIL,
                thumbnailPath, lastModifiedMilli, R.drawable.thumbnail_device);
        if (item.isDifServer()){
            vh.vIsDifServer.setVisibility(View.VISIBLE);
        }else {
            vh.vIsDifServer.setVisibility(View.GONE);
        }
        // An online device gets the wifi-online icon with the valid-content theme colour, and
        // shows the union button only if it supports union and isVer is false. An offline device
        // always hides union.
        if (item.isOnline()) {
            vh.vIsOnline.setImageResource(R.drawable.vector_wifi_online);
            vh.vIsOnline.setImageTintList(ColorStateList.valueOf(ResourceUtils.getThemeAttrData(
                    mFragmentActivity, R.attr.color_default_content_valid)));
            if (item.isSupportUnion() && !item.isVer()) {
                vh.vUnion.setVisibility(View.VISIBLE);
            } else {
                vh.vUnion.setVisibility(View.GONE);
            }
        } else {
            vh.vIsOnline.setImageResource(R.drawable.vector_wifi_offline);
            vh.vIsOnline.setImageTintList(ColorStateList.valueOf(ResourceUtils.getThemeAttrData(
                    mFragmentActivity, R.attr.color_default_content_invalid)));
            vh.vUnion.setVisibility(View.GONE);
        }
        // Shared devices show the share name and hide cloud setting; owned devices show cloud
        // setting. The offline branch below may hide cloud setting again.
        if (item.isShared()) {
            vh.vShareLayout.setVisibility(View.VISIBLE);
            vh.vFromAccount.setText(item.getShareName());
            vh.vCloudSetting.setVisibility(View.GONE);
        } else {
            vh.vShareLayout.setVisibility(View.GONE);
            vh.vCloudSetting.setVisibility(View.VISIBLE);
        }
        // Setting and delete are mutually exclusive. Online and shared shows delete only; online
        // and owned shows setting only; offline shows delete only. An offline dif-server device
        // also loses cloud setting, even when it is owned.
        if (item.isOnline()) {
            if (item.isShared()) {
                vh.vSetting.setVisibility(View.GONE);
                vh.vDelete.setVisibility(View.VISIBLE);
            } else {
                vh.vSetting.setVisibility(View.VISIBLE);
                vh.vDelete.setVisibility(View.GONE);
            }
        } else {
            vh.vSetting.setVisibility(View.GONE);
            vh.vDelete.setVisibility(View.VISIBLE);
            if (item.isDifServer()){
                vh.vCloudSetting.setVisibility(View.GONE);
            }
        }
        // All five conditions must hold. For example, an online, owned, non-rotating, non-isVer
        // device whose server code is "SH" in any case still hides the button because of the
        // case-insensitive check.
        if (!item.isSupportRotate() && !item.isVer() && !item.isShared() && item.isOnline() && !"sh".equalsIgnoreCase(item.getServerCode())) {
            vh.vAddValue.setVisibility(View.VISIBLE);
        } else {
            vh.vAddValue.setVisibility(View.GONE);
        }
        // The upgrade badge depends only on whether DeviceInfoCache holds an entry for this device
        // id.
        if (DeviceInfoCache.getInstance().hasName(item.getDeviceId())) {
            vh.vNeedUpgrade.setVisibility(View.VISIBLE);
        } else {
            vh.vNeedUpgrade.setVisibility(View.GONE);
        }
        // The upgrading view is made clickable when it is shown; the hidden branch leaves
        // clickability unchanged.
        boolean isRecentlyUpgraded = DeviceInfoCache.getInstance().isRecentlyUpdated(item.getDeviceId());
        if (isRecentlyUpgraded) {
            vh.vUpgrading.setVisibility(View.VISIBLE);
            vh.vUpgrading.setClickable(true);
        } else {
            vh.vUpgrading.setVisibility(View.GONE);
        }

        // The map is keyed by MAC address. A null or empty map, a missing entry, a missing cloud,
        // a non-zero result_code or an offline device all end with vCloudInfo hidden.
        Map<String, CloudPurchase> cloudPurchaseList = CloudPurchaseCache.getInstance().purchases.getValue();
        if (cloudPurchaseList != null && cloudPurchaseList.size() > 0){
            CloudPurchase cloudPurchase = cloudPurchaseList.get(item.getMac());
            if (cloudPurchase != null && cloudPurchase.getCloud() != null && cloudPurchase.getCloud().getResult_code() == 0){
                if (!item.isOnline()){
                    vh.vCloudInfo.setVisibility(View.GONE);
                }else {
                    int style = cloudPurchase.getCloud().getStyle();
                    // Style 4 hides the info. Only styles 1 and 3 can show it; any other style
                    // value leaves visibility as it was.
                    if (style == 4){
                        vh.vCloudInfo.setVisibility(View.GONE);
                    }else if (style == 3 || style == 1){
                        // For function "B" with isCloudOk equal to 1, the view is hidden and the
                        // cached entry is changed to style 4, so later binds take the style-4
                        // branch above. For any other isCloudOk value, or for function "R", the
                        // view is shown; other function strings leave visibility unchanged.
                        if (cloudPurchase.getCloud().getFunction().equalsIgnoreCase("B")){
                            if (item.getIsCloudOk() == 1){
                                vh.vCloudInfo.setVisibility(View.GONE);
                                cloudPurchase.getCloud().setStyle(4);
                            } else {
                                vh.vCloudInfo.setVisibility(View.VISIBLE);
                            }


                        }else if (cloudPurchase.getCloud().getFunction().equalsIgnoreCase("R")){
                            vh.vCloudInfo.setVisibility(View.VISIBLE);
                        }

                        // The height is 8 dp converted to pixels; for example, a density of 2.0
                        // gives 16 px. The text and layout params are applied whether or not the
                        // view was made visible.
                        int px = (int) (Density.getDisplayMetrics(mFragmentActivity).density * 8);
                        vh.vCloudInfo.setText(cloudPurchase.getCloud().getStyle_3_msg());
                        RelativeLayout.LayoutParams txtParams = (RelativeLayout.LayoutParams) vh.vCloudInfo.getLayoutParams();
                        txtParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                        txtParams.height = px;
                        vh.vCloudInfo.setLayoutParams(txtParams);
                    }
                }
            }else {
                vh.vCloudInfo.setVisibility(View.GONE);
            }
        }else {
            vh.vCloudInfo.setVisibility(View.GONE);
        }
        // Checked in order: a dif-server device asks to switch server first, an online device
        // plays, and anything else shows the offline toast.
        vh.vGoPlay.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {
                if (item.isDifServer()){
                    ConfirmCancelDialog.getInstance().setContentText(mFragmentActivity.getString(R.string.str_switch_server_prompt)).setOnConfirmEvent(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ProgressDialog.getInstance().show(mFragmentActivity);
                            // The region switch runs off the main thread. The progress dialog is
                            // closed after either outcome.
                            ThreadExeUtil.execGlobal("SwitchServer", new Runnable() {
                                @Override
                                public void run() {
                                    // On success, the device's server code is mapped to a country
                                    // code, which is persisted only if non-empty. On failure, the
                                    // task is cleared back to ActivityLogin and a failure toast is
                                    // shown.
                                    if (PwSdk.PwModuleDevice.switchRegionByDevice(item.getDeviceId())){
                                        String code = CountryCodeMapper.getCountryCode(item.getServerCode());
                                        if (!TextUtils.isEmpty(code)){
                                            ClientStateCache.getInstance().persistName(mFragmentActivity,code);
                                        }
                                    }else {
                                        ActivityNavigator.startActivityClearTask(mFragmentActivity,
                                                ActivityLogin.class);
                                        ToastUtil.showToastById(mFragmentActivity,
                                                R.string.str_switch_server_failed);
                                    }
                                    ProgressDialog.getInstance().close();
                                }
                            });
                        }
                    }).show(mFragmentActivity);
                }else if (item.isOnline()) {
                    // On a cellular network, playback starts only after the user confirms the
                    // dialog; on other networks it starts at once.
                    if (NetworkUtil.isCellularNetwork(mFragmentActivity)) {
                        ConfirmCancelDialog.getInstance().setContentText(
                                ResourceUtils.getString2(mFragmentActivity,
                                        R.string.str_cellular_network_whether_to_continue_to_play))
                                .setOnConfirmEvent(new ThrottleClickListener() {
                                    @Override
                                    public void onThrottleClick(View v) {
                                        enterPlay(item.getDeviceId());
                                    }
                                }).show(mFragmentActivity);
                    } else {
                        enterPlay(item.getDeviceId());
                    }
                } else {
                    ToastUtil.showToastById(mFragmentActivity, R.string.str_offline);
                }
            }
        });

        // The union screen gets the device through LedStateCache and is opened only for online
        // devices.
        vh.vUnion.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {
                if (item.isOnline()) {
                    LedStateCache.getInstance().setChannel(item.getDeviceId());
                    ActivityNavigator.startActivity(mFragmentActivity, ActivityDeviceUnion.class);
                } else {
                    ToastUtil.showToastById(mFragmentActivity, R.string.str_offline);
                }
            }
        });

        // Before ActivityWebManual opens with fileType "echo", the SDK's setStrmEncryptDefault is
        // called for the device. Its result is only logged, and the page opens either way.
        vh.vAddValue.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {
                Intent intent;
                intent = new Intent(mFragmentActivity, ActivityWebManual.class);
                intent.putExtra("fileType", "echo");
                boolean b = PwSdk.PwModuleDevice.setStrmEncryptDefault(item.getDeviceId());
                Log.d(TAG, "vh.vAddValue.setOnClickListener: setStrmEncryptDefault  result=" + b);
                mFragmentActivity.startActivity(intent);
            }
        });

        // Uses the map reference read during this bind, so removals made here change that map
        // object itself. The first branch is taken when deviceHasCloud returns true.
        vh.vCloudSetting.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {
                boolean b = QueryCloudPurchaseInformation.deviceHasCloud(item.getDeviceId());
                if (b){ //判断是否购买有云服务
                    if (cloudPurchaseList !=null && cloudPurchaseList.size() > 0){
                        CloudPurchase cloudPurchase = cloudPurchaseList.get(item.getMac());
                        if (cloudPurchase != null && cloudPurchase.getCloud() != null) {
                            if (cloudPurchase.getCloud().getResult_code() == 0) {
                                // For function "B", the entry is set to style 4, refreshState is
                                // set to 1 and cloud setting opens.
                                if (cloudPurchase.getCloud().getFunction().equalsIgnoreCase("B")){
                                    cloudPurchase.getCloud().setStyle(4);
                                    DeviceManager.getInstance().refreshState.setValue(1);
                                    LedStateCache.getInstance().setChannel(item.getDeviceId());
                                    ActivityNavigator.startActivity(mFragmentActivity,
                                            ActivityCloudSetting.class);
                                }else if (cloudPurchase.getCloud().getFunction().equalsIgnoreCase("R")){
                                    // For function "R", the old style is kept before it is
                                    // overwritten with 4. The device id is posted to alarmState
                                    // and the entry is removed from the map. An old style of 4
                                    // opens cloud setting; any other style opens the buy page with
                                    // arguments 5 and false.
                                    int style = cloudPurchase.getCloud().getStyle();
                                    cloudPurchase.getCloud().setStyle(4);
                                    DeviceManager.getInstance().alarmState.setValue(item.getDeviceId());
                                    cloudPurchaseList.remove(item.getMac());
                                    if (style == 4){
                                        LedStateCache.getInstance().setChannel(item.getDeviceId());
                                        ActivityNavigator.startActivity(mFragmentActivity,
                                                ActivityCloudSetting.class);
                                    }else {
                                        QueryCloudPurchaseInformation.gotoBuyCloudPage(mFragmentActivity,5,item.getDeviceId(),false);
                                    }
                                } else {
                                    LedStateCache.getInstance().setChannel(item.getDeviceId());
                                    ActivityNavigator.startActivity(mFragmentActivity,
                                            ActivityCloudSetting.class);
                                }

                                // The B and R branches have already set style 4, so this test can
                                // only match entries with another function string. For example,
                                // function "X" with style 3 opens cloud setting, then the entry
                                // becomes style 4 and refreshState is set to 1.
                                int style1 = cloudPurchase.getCloud().getStyle();
                                if (style1 == 1 || style1 == 3){
                                    cloudPurchase.getCloud().setStyle(4);
                                    DeviceManager.getInstance().refreshState.setValue(1);
                                }

                            }else {
                                LedStateCache.getInstance().setChannel(item.getDeviceId());
                                ActivityNavigator.startActivity(mFragmentActivity,
                                        ActivityCloudSetting.class);
                            }
                        }else {
                            LedStateCache.getInstance().setChannel(item.getDeviceId());
                            ActivityNavigator.startActivity(mFragmentActivity,
                                    ActivityCloudSetting.class);
                        }
                    }else {
                        LedStateCache.getInstance().setChannel(item.getDeviceId());
                        ActivityNavigator.startActivity(mFragmentActivity,
                                ActivityCloudSetting.class);
                    }

                }else {
                    // With no purchase data there is nothing to offer, so cloud setting opens
                    // directly and the return skips the offer logic below.
                    if (cloudPurchaseList == null || cloudPurchaseList.size() == 0){
                        LedStateCache.getInstance().setChannel(item.getDeviceId());
                        ActivityNavigator.startActivity(mFragmentActivity,
                                ActivityCloudSetting.class);
                        return;
                    }

                    CloudPurchase cloudPurchase = cloudPurchaseList.get(item.getMac());
                    if (cloudPurchase != null && cloudPurchase.getCloud() != null) {
                        if (cloudPurchase.getCloud().getResult_code() == 0) {
                            if (cloudPurchase.getCloud().getFunction().equalsIgnoreCase("B")){
                                // The preinstall time is read from prefs, keyed by user id and
                                // device id. The style is read before it may be overwritten, so
                                // the page chosen below uses the old value.
                                long preinstallTime = AppPrefs.getPreinstallTime(mFragmentActivity, ClientInfoCache
                                        .getInstance().clientInfoHolder.getValue().getUserId(), item.getDeviceId());
                                int style = cloudPurchase.getCloud().getStyle();
                                // 7*24*3600*1000L is seven days in milliseconds, which is
                                // 604,800,000. Style becomes 4 only once more than that has passed
                                // since the preinstall time; refreshState is set either way.
                                if (System.currentTimeMillis() - preinstallTime > 7*24*3600*1000L) {
                                    cloudPurchase.getCloud().setStyle(4);
                                }

                                DeviceManager.getInstance().refreshState.setValue(1);
                                // An old style of 4 opens the buy page with arguments 0 and true;
                                // any other style uses 4 and false. An overwrite just made
                                // therefore only affects the next click.
                                if (style == 4){
                                    QueryCloudPurchaseInformation.gotoBuyCloudPage(mFragmentActivity,0,item.getDeviceId(),true);
                                }else {
                                    QueryCloudPurchaseInformation.gotoBuyCloudPage(mFragmentActivity,4,item.getDeviceId(),false);
                                }

                            } else if (cloudPurchase.getCloud().getFunction().equalsIgnoreCase("R")){
                                // Same as the "B" case, except that style 4 is always written and
                                // the non-4 case passes 5 instead of 4.
                                int style = cloudPurchase.getCloud().getStyle();
                                cloudPurchase.getCloud().setStyle(4);
                                DeviceManager.getInstance().refreshState.setValue(1);
                                if (style == 4){
                                    QueryCloudPurchaseInformation.gotoBuyCloudPage(mFragmentActivity,0,item.getDeviceId(),true);
                                }else {
                                    QueryCloudPurchaseInformation.gotoBuyCloudPage(mFragmentActivity,5,item.getDeviceId(),false);
                                }
                            } else {
                                LedStateCache.getInstance().setChannel(item.getDeviceId());
                                ActivityNavigator.startActivity(mFragmentActivity,
                                        ActivityCloudSetting.class);
                            }
                        }else {
                            LedStateCache.getInstance().setChannel(item.getDeviceId());
                            ActivityNavigator.startActivity(mFragmentActivity,
                                    ActivityCloudSetting.class);
                        }
                    }else {
                        LedStateCache.getInstance().setChannel(item.getDeviceId());
                        ActivityNavigator.startActivity(mFragmentActivity,
                                ActivityCloudSetting.class);
                    }
                }
            }
        });

        // An ownerType of 1 is refused with a permission toast before the online check. Any result
        // from ActivityDeviceSetting, whatever its codes, triggers notifyDataSetChanged, which
        // rebinds every row.
        vh.vSetting.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {
                if (item.getOwnerType() == 1) {
                    ToastUtil.showToastById(mFragmentActivity,
                            R.string.str_you_do_not_have_this_permission);
                } else if (item.isOnline()) {
                    LedStateCache.getInstance().setChannel(item.getDeviceId());
                    ActivityNavigator.startActivityForResultClass(
                            (ActivityResultHost) mFragmentActivity, ActivityDeviceSetting.class,
                            new ActivityResultCallback() {
                                @Override
                                public void onActivityResult(int requestCode, int resultCode,
                                                             Intent data) {
                                    notifyDataSetChanged();
                                }
                            });
                } else {
                    ToastUtil.showToastById(mFragmentActivity, R.string.str_offline);
                }
            }
        });

        // Unbinding needs confirmation, after which the SDK delete runs on a background thread
        // under a progress dialog.
        vh.vDelete.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {
                ConfirmCancelDialog.getInstance().setContentText(
                        mFragmentActivity.getResources().getString(R.string.str_continue_to_unbind_the_camera))
                        .setOnConfirmEvent(new ThrottleClickListener() {
                            @Override
                            public void onThrottleClick(View v) {
                                ProgressDialog.getInstance().show(mFragmentActivity);
                                ThreadExeUtil.execGlobal("DelDevice", new Runnable() {
                                    @Override
                                    public void run() {
                                        boolean b = PwSdk.PwModuleDevice.deleteDevice(
                                                item.getDeviceId());
                                        // On success, the device's thumbnail is deleted only if
                                        // client info is still available to build its path, and
                                        // the device list is then refreshed. A failure shows a
                                        // toast and changes nothing locally. The dialog is closed
                                        // in both cases.
                                        if (b) {
                                            PwModClientInfo clientInfo = ClientInfoCache
                                                    .getInstance().clientInfoHolder.getValue();
                                            if (clientInfo != null) {
                                                String account = clientInfo.getAccount();
                                                FileUtils2.deleteRecursively(StoragePaths
                                                        .deviceThumbnailPath(mFragmentActivity,
                                                                account, item.getDeviceId()));
                                            }
                                            DeviceManager.getInstance().refreshDevices(false, null);
                                        } else {
                                            ToastUtil.showToastById(mFragmentActivity,
                                                    R.string.str_failed);
                                        }
                                        ProgressDialog.getInstance().close();
                                    }
                                });
                            }
                        }).show(mFragmentActivity);
            }
        });
    }

    /**
     * Runs once per new row view rather than per bind, so the corner radius from the theme
     * attribute is applied once to the clip card and kept through recycling.
     */
    @Override
    protected VhItemIpc onCreateDefViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated against the parent for layout params but not attached (false); the
        // RecyclerView attaches it itself.
        View v = LayoutInflater.from(mContext).inflate(R.layout.layout_item_ipc, parent, false);
        VhItemIpc vh = new VhItemIpc(v);
        ViewCornerUtils.setRadius(vh.vClipCard, ResourceUtils
                .getThemeDimensionPixels(mFragmentActivity, R.attr.dimen_radius_small));
        return vh;
    }
}
