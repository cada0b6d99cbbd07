/*
 * Lists the sub-devices of one base station and binds the tapped one, or frees its channel.
 * onCreate reads SearchParams and wires pull-to-refresh and back. onIdle then builds the list and
 * adapter in registerAlarmReceiver and calls loadSubDevices. loadSubDevices queries the station on
 * a background thread and refills the shared subDevices list on the UI thread. A tap branches on
 * the item's link state: 0 starts a bind request, 1 shows a toast, and anything else asks to
 * release the channel, reloading after success.
 */
package com.pelrelio.activity.addDevice.station_bind;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelrelio.R;
import com.pelrelio.activity.launch.ActivityLauncher;
import com.pelrelio.activity.launch.args.BindRequest;
import com.pelrelio.activity.launch.args.SearchParams;
import com.pelrelio.base.BaseActivity;
import com.pelrelio.myview.AutoFitTextView;
import com.pw.rv.decoration.DividerItemDecoration;
import com.pelrelio.widget.dialog.ConfirmDialog;
import com.pelrelio.widget.dialog.ConfirmListener;
import com.pelrelio.widget.dialog.DialogCancelListener;
import com.pelrelio.widget.click.OnViewClickListener;
import com.un.componentax.widget.SuperSwipeRefreshLayout;
import com.nordaren.core.model.XmBaseStation;
import com.nordaren.core.model.XmBaseStationBindInfo;
import com.nordaren.core.model.XmBaseStationReleaseChannelReq;
import com.nordaren.core.model.XmBaseStationSubDevice;
import com.nordaren.core.sys.XmSystemManager;
import com.nordaren.utils.ToastUtil;
import com.nordaren.utils.log.Logger;
import com.nordaren.utils.executor.BackgroundExecutor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ActivitySearchSubDevice extends BaseActivity {
    SearchViews viewHolder;
    SearchParams searchParams;
    /**
     * Replaced by each loadSubDevices run on a background thread. The bind and release requests
     * take its cameraId.
     */
    XmBaseStation baseStation;

    /**
     * Link state 0 starts a bind, and 1 only shows the already-added toast. Any other value, such
     * as 2 shown as binding or an unknown state, offers to release the channel.
     */
    SubDeviceAdapter.SubDeviceClickListener subDeviceClickListener = new SubDeviceAdapter.SubDeviceClickListener() {
        @Override
        public void onSubDeviceClick(final XmBaseStationSubDevice subDevice) {
            int bsLinkState = subDevice.getBsLinkState();
            if (bsLinkState == 0) {
                // The bind info is built and the launch started from the background executor. The
                // callback copies the returned code into this activity's result and closes it.
                BackgroundExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        XmBaseStationBindInfo bindInfo = new XmBaseStationBindInfo();
                        bindInfo.setCameraId(baseStation.cameraId);
                        bindInfo.setMac(subDevice.getMac());
                        bindInfo.setChannal(subDevice.getChannel());
                        bindInfo.setDeviceType(subDevice.getDeviceType());
                        // The sub-device MAC serves as both the device MAC and the verify key.
                        bindInfo.setVerifyKey(subDevice.getMac());

                        BindRequest request = new BindRequest(bindInfo);
                        ActivityLauncher.launchBindForResult(self,
                                request,
                                new ActivityResultCallback() {
                                    @Override
                                    public void onResult(int requestCode, int resultCode, Intent data) {
                                        setResult(resultCode);
                                        finish();
                                    }
                                });
                    }
                });
            } else if(bsLinkState == 1) {
                ToastUtil.show(self, R.string.lan_device_added);
            } else {
                ConfirmDialog confirmDialog = new ConfirmDialog(self);
                confirmDialog.setMessage(R.string.battery_bind_state_error);
                confirmDialog.setCancelButton(R.string.cancel, new DialogCancelListener() {
                    @Override
                    public void onCancel() {
                    }
                })
                .setConfirmButton(R.string.confirm, new ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        showLoading();
                        BackgroundExecutor.execute(new Runnable() {
                            @Override
                            public void run() {
                                XmBaseStationReleaseChannelReq releaseReq = new XmBaseStationReleaseChannelReq();
                                releaseReq.setCameraId(baseStation.cameraId);
                                // Command 0 plus camera id, channel, type and MAC identifies the
                                // channel to free.
                                releaseReq.setCommand(0);
                                releaseReq.setChannel(subDevice.getChannel());
                                releaseReq.setDeviceType(subDevice.getDeviceType());
                                releaseReq.setMac(subDevice.getMac());
                                boolean ret = XmSystemManager.getInstance().XmReleaseBaseStationChannal(releaseReq);

                                // Loading is dismissed before the outcome is handled. Success
                                // reloads the list, which posts its own UI update. Failure posts a
                                // toast to the UI thread.
                                dismissLoadingDialog();
                                if(ret) {
                                    loadSubDevices();
                                } else {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            ToastUtil.show(self, R.string.release_fail);
                                        }
                                    });
                                }
                            }
                        });
                    }
                });
                confirmDialog.show();
            }
        }
    };
    /**
     * The same instance is handed to the adapter in registerAlarmReceiver. loadSubDevices clears
     * and refills it in place, so notifyDataSetChanged is enough for the adapter to see the
     * change.
     */
    List<XmBaseStationSubDevice> subDevices;
    SubDeviceAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        searchParams = new SearchParams();
        // Supplies stationId, which every loadSubDevices query uses.
        searchParams.readBundle(getIntent().getExtras());
        setContentView(R.layout.activity_search_base_sub_device);

        viewHolder = new SearchViews(getWindow().getDecorView());
        viewHolder.titleText.setText(R.string.add);

        cancelLoading();
    }

    /**
     * Wires pull-to-refresh to rerun loadSubDevices and the back button to finish with the exit
     * animation.
     */
    private void cancelLoading() {
        viewHolder.refreshLayout.setOnPullRefreshListener(new SuperSwipeRefreshLayout.PullRefreshListener() {
            @Override
            public void onRefresh() {
                loadSubDevices();
            }

            @Override
            public void onPullDistance(int distance) {

            }

            @Override
            public void onStateChanged(boolean canRefresh) {

            }
        });
        viewHolder.backButton.setOnClickListener(new OnViewClickListener() {
            @Override
            public void onViewClick(View view) {
                ActivitySearchSubDevice.this.finish();
                animateOut();
            }
        });
    }

    @Override
    protected void onIdle() {
        // Order matters: the spinner is shown first, and the list and adapter are created before
        // loadSubDevices. The load's UI step clears subDevices and notifies the adapter.
        viewHolder.refreshLayout.setRefreshing(true);
        registerAlarmReceiver();
        loadSubDevices();
    }

    private void loadSubDevices() {
        // 获取子设备
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // The query runs off the UI thread. The list update is posted to the UI thread
                // because it touches views and the adapter.
                baseStation = XmSystemManager.getInstance().XmGetBaseStationDevices(searchParams.stationId);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        viewHolder.refreshLayout.setRefreshing(false);
                        // Clear then refill. A null station or a null sub-device array leaves the
                        // list empty, which shows the empty view set in registerAlarmReceiver.
                        subDevices.clear();
                        if(baseStation != null && baseStation.subDevices != null) {
                            subDevices.addAll(Arrays.asList(baseStation.subDevices));
                        }
                        adapter.notifyDataSetChanged();
                        Logger.d("subdevice", "" + subDevices.size());
                    }
                });
            }
        });
    }

    /**
     * Builds a vertical, auto-measured list and binds an adapter over the shared subDevices list.
     * Rows are separated by dividers. An empty-state layout is shown while there is no data.
     */
    public void registerAlarmReceiver() {

        LinearLayoutManager layoutManager = new LinearLayoutManager(self);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        layoutManager.setAutoMeasureEnabled(true);
        viewHolder.subList.setLayoutManager(layoutManager);

        subDevices = new ArrayList<>();
        adapter = new SubDeviceAdapter(self, subDevices, subDeviceClickListener);
        adapter.bindToRecyclerView(viewHolder.subList);

        viewHolder.subList.addItemDecoration(new DividerItemDecoration(
                self, 1));
        viewHolder.subList.setItemAnimator(new DefaultItemAnimator());

        adapter.setEmptyView(R.layout.layout_item_base_sub_device_empty);
    }

    public static class SearchViews {


        private RelativeLayout titleBar;
        private ImageButton backButton;
        private AutoFitTextView titleText;

        private SuperSwipeRefreshLayout refreshLayout;
        private RecyclerView subList;

        public SearchViews(View root) {
            titleBar = (RelativeLayout) root.findViewById(R.id.vTitle);
            backButton = (ImageButton) root.findViewById(R.id.vLeft);
            titleText = (AutoFitTextView) root.findViewById(R.id.vMiddle);

            refreshLayout = (SuperSwipeRefreshLayout) root.findViewById(R.id.vRefreshLayout);
            subList = (RecyclerView) root.findViewById(R.id.vSubList);
        }
    }

    /**
     * Row holder exposing the row container, MAC text and state text that bindSubDevice fills.
     */
    public static class SubDeviceHolder extends BaseViewHolder {

        private LinearLayout itemLayout;
        private TextView macText;
        private TextView stateText;

        public SubDeviceHolder(View itemView) {
            super(itemView);

            itemLayout = (LinearLayout) itemView.findViewById(R.id.vAll);
            macText = (TextView) itemView.findViewById(R.id.vName);
            stateText = (TextView) itemView.findViewById(R.id.vState);
        }
    }

    /**
     * Rows are inflated as SubDeviceHolder in onCreateDefViewHolder and filled by bindSubDevice.
     * Taps go to the listener given at construction.
     */
    public static class SubDeviceAdapter extends BaseQuickAdapter<XmBaseStationSubDevice, BaseViewHolder> {

        interface SubDeviceClickListener {
            void onSubDeviceClick(XmBaseStationSubDevice subDevice);
        }

        Context context;
        SubDeviceClickListener clickListener;

        public SubDeviceAdapter(Context context, List<XmBaseStationSubDevice> subDevices, SubDeviceClickListener listener) {
            super(subDevices);
            this.context = context;
            clickListener = listener;
        }

        @Override
        protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(context);
            // Inflated against the parent for layout parameters but not attached, as the
            // RecyclerView attaches rows itself.
            View view = inflater.inflate(R.layout.layout_item_search_sub_device, parent, false);

            return new SubDeviceHolder(view);
        }

        @Override
        protected void convert(BaseViewHolder helper, XmBaseStationSubDevice item) {
            // The cast holds only while the adapter's onCreateDefViewHolder creates every holder as SubDeviceHolder.
            SubDeviceHolder subDeviceHolder = (SubDeviceHolder) helper;
            bindSubDevice(subDeviceHolder, item);
        }

        /**
         * Shows the MAC and maps the link state to a label: 0 waiting, 1 bound, 2 binding,
         * anything else unknown. The click listener is set again on each bind, so a recycled row
         * reports the item it now shows.
         */
        void bindSubDevice(SubDeviceHolder holder, final XmBaseStationSubDevice subDevice) {
            holder.macText.setText(subDevice.getMac());
            int bsLinkState = subDevice.getBsLinkState();
            if(bsLinkState == 0) {
                holder.stateText.setText(R.string.battery_bind_wait);
            } else if(bsLinkState == 1) {
                holder.stateText.setText(R.string.battery_bind_binded);
            } else if(bsLinkState == 2) {
                holder.stateText.setText(R.string.battery_bind_binding);
            } else {
                holder.stateText.setText(R.string.battery_bind_unknown);
            }

            holder.itemLayout.setOnClickListener(new OnViewClickListener() {
                @Override
                public void onViewClick(View view) {
                    clickListener.onSubDeviceClick(subDevice);
                }
            });
        }
    }
}
