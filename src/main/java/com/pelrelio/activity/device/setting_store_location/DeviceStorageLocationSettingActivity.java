/*
 * Lets the user choose where a camera records: mode 0 for the TF card, 1 for cloud, and 3 for
 * both. onCreate reads the camera id and current mode, then fires two independent requests. The
 * version check decides which rows loadStorageOptions builds, and the cloud-order query sets
 * hasCloudOrder, which gates selecting the cloud rows. Tapping a row only changes the local mode
 * through setMode. The Done button sends that mode to the device and, on success, returns it with
 * result code 5.
 */
package com.pelrelio.activity.device.setting_store_location;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pw.brvah.adapter.base.HolderBinder;
import com.pelrelio.R;
import com.pelrelio.base.BaseActivity;
import com.pelrelio.myview.AutoFitTextView;
import com.pelrelio.widget.click.OnViewClickListener;
import com.pw.rv.decoration.DividerItemDecoration;
import com.pelrelio.widget.recycler.RecyclerViewSetup;
import com.nordaren.core.feature.XmFeatureCheck;
import com.nordaren.core.model.XmCloudeOrderInfo;
import com.nordaren.core.model.XmErrInfo;
import com.nordaren.core.model.XmRecordStorageLocation;
import com.nordaren.core.sysInterface.OnXmListener;
import com.nordaren.core.sysInterface.OnXmSimpleListener;
import com.nordaren.utils.ToastUtil;
import com.nordaren.utils.log.Logger;

import java.util.ArrayList;
import java.util.List;

public class DeviceStorageLocationSettingActivity extends BaseActivity {
    /**
     * Stays false until queryCloudOrder succeeds with a nonzero provider id. Until then, tapping
     * mode 1 or 3 shows dev_not_buy_cloud instead of selecting the row.
     */
    private boolean hasCloudOrder = false;
    private int cameraId;
    /**
     * Comes from the "mode" extra, defaulting to 0. setMode overwrites it on each row tap, and
     * Done saves whatever it holds.
     */
    private int mode;
    TitleBarViews views;
    StoreLocationAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_device_storage_location_setting);

        // Must follow setContentView, because TitleBarViews looks its views up by id in the decor
        // view.
        views=new TitleBarViews(getWindow().getDecorView());

        cameraId = getIntent().getIntExtra("device_camera_id", 0);
        mode = getIntent().getIntExtra("mode", 0);

        bindTitle();

        bindListeners();
        // These two calls run independently, so rows may appear before or after hasCloudOrder is
        // known.
        checkCloudVersion();
        queryCloudOrder();
    }

    private void loadStorageOptions(final boolean isSupportCloudStorage, final boolean isSupportTFAndCloudStorage){
        // Posted to the UI thread because it is called from a network callback and builds the
        // adapter and RecyclerView.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final List<StoreLocationItem> items = createItems(isSupportCloudStorage,isSupportTFAndCloudStorage);
                adapter=new StoreLocationAdapter(items, new HolderBinder<StoreLocationHolder, StoreLocationItem>() {
                    @Override
                    public StoreLocationHolder onCreateHolder(ViewGroup parent, int viewType) {
                        View itemView=getLayoutInflater().inflate(R.layout.layout_item_store_location,parent,false);
                        StoreLocationHolder holder=new StoreLocationHolder(itemView);
                        return holder;
                    }

                    @Override
                    public void onBindHolder(StoreLocationHolder holder, final StoreLocationItem item) {
                        holder.label.setText(item.label);
                        // Mode 2 has no row, so it is displayed as the TF row. For example, an
                        // incoming mode of 2 puts the check mark on row mode 0.
                        int lastMode=mode;
                        // 模式2按TF卡显示选中
                        if(mode==2){
                            lastMode=0;
                        }
                        if(lastMode==item.mode){
                            holder.checked.setVisibility(View.VISIBLE);
                        }else{
                            holder.checked.setVisibility(View.INVISIBLE);
                        }
                        holder.itemView.setOnClickListener(new OnViewClickListener() {
                            @Override
                            public void onViewClick(View v) {
                                // Tapping the row whose mode equals the current mode does nothing.
                                // With mode 2, tapping TF still passes, since 2 != 0, and sets
                                // mode 0.
                                if(mode!=item.mode){
                                    if(item.mode==0){
                                        setMode(0);
                                    }else if(item.mode==1){
                                        if(hasCloudOrder){
                                            setMode(1);
                                        }else{
                                            ToastUtil.showLong(self, R.string.dev_not_buy_cloud);
                                        }
                                    }else if(item.mode==3){
                                        if(hasCloudOrder){
                                            setMode(3);
                                        }else{
                                            ToastUtil.showLong(self, R.string.dev_not_buy_cloud);
                                        }
                                    }
                                }
                            }
                        });
                    }
                });
                // The adapter is replaced each time this runs; setMode below relies on it being
                // non-null.
                RecyclerViewSetup.setup(self,views.recyclerView,adapter);
                views.recyclerView.addItemDecoration(new DividerItemDecoration(self,1));
                // Refreshes the rows so the check mark reflects the current mode.
                setMode(mode);
            }
        });
    }
    private void checkCloudVersion(){
        xmSystem.xmGetInfoManager(cameraId).xmGetCameraVersionParall(new OnXmListener<String>() {
            @Override
            public void onSuc(String data) {
                handleVersion(data);
            }

            @Override
            public void onErr(XmErrInfo errObj) {
                // If the version cannot be read, only the TF row is offered.
                loadStorageOptions(false,false);
            }
            public void handleVersion(String data){
                // The combined check is tested first. Storage-feature support alone gives TF and
                // cloud, and anything else gives TF only.
                if (XmFeatureCheck.supportsTfAndCloud(data)) {
                    loadStorageOptions(true,true);
                }else if(XmFeatureCheck.isSupported(XmFeatureCheck.storageFeature,data)){
                    loadStorageOptions(true,false);
                }else{
                    loadStorageOptions(false,false);
                }
            }
        });
    }

    private void bindTitle(){
        views.middleText.setText(R.string.dev_record_storagelocation);
        views.rightText.setText(R.string.done);
    }
    private List<StoreLocationItem> createItems(boolean isSupportCloudStorage,boolean isSupportTFAndCloudStorage){
        List<StoreLocationItem> items=new ArrayList<>();
        Resources res=getResources();
        // TF is always the first row. Row 3 is added only when cloud is supported as well, and no
        // row uses mode 2.
        items.add(new StoreLocationItem(0,res.getString(R.string.dev_record_storagelocation_tf)));
        if(isSupportCloudStorage){
            items.add(new StoreLocationItem(1,res.getString(R.string.dev_record_storagelocation_cloud)));
            if(isSupportTFAndCloudStorage) {
                items.add(new StoreLocationItem(3, res.getString(R.string.dev_record_storagelocation_tf) + "/" + res.getString(R.string.dev_record_storagelocation_cloud)));
            }
        }
        return items;
    }
    private void bindListeners(){
        views.leftButton.setOnClickListener(new OnViewClickListener() {
            @Override
            public void onViewClick(View v) {
                onBackPressed();
            }
        });
        views.rightText.setOnClickListener(new OnViewClickListener() {
            @Override
            public void onViewClick(View v) {
                // Saves the current mode, even if it is the unchanged value from the intent.
                saveStorageLocation(mode);
            }
        });
    }
    private void queryCloudOrder(){
        showLoading();
        xmSystem.xmGetInfoManager(cameraId).xmGetCloudOrderIndo(new OnXmListener<XmCloudeOrderInfo>() {
            @Override
            public void onSuc(XmCloudeOrderInfo data) {
                handleCloudOrder(data);
            }

            @Override
            public void onErr(XmErrInfo errObj) {
                dismissLoadingDialog();
                hasCloudOrder = false;
            }
            public void handleCloudOrder(XmCloudeOrderInfo data){
                dismissLoadingDialog();
                Logger.d("AAAAAEEEEE","XmCloudeOrderInfo:"+data.getCloud_provider_id()+","+data.getOrder_end_time()+","+data.getOrder_end_time()+","+data.getStorage_mode()+",userid:"+data.getUser_id()+",devicesid:"+data.getDevice_id()+",mCameraId:"+cameraId);
                // Any nonzero provider id counts as an order; the other logged fields are not
                // consulted.
                if (data.getCloud_provider_id()!=0 ) {
                    hasCloudOrder = true;
                }else {
                    hasCloudOrder = false;
                }
            }
        });
    }
    private void setMode(int mode){
        this.mode=mode;
        adapter.notifyDataSetChanged();
    }
    private void saveStorageLocation(final int mode){
        showLoading();
        XmRecordStorageLocation storageLocation=new XmRecordStorageLocation();
        storageLocation.setMode(mode);
        xmSystem.xmGetInfoManager(cameraId).xmSetRecordStorageLocation(storageLocation,new OnXmSimpleListener() {
            @Override
            public void onErr(XmErrInfo errObj) {
                // On failure the screen stays open with the chosen mode unsaved and no message
                // shown.
                dismissLoadingDialog();
                Logger.d("AAAAA","onErr  xmSetRecordStorageLocation:"+cameraId);
            }

            @Override
            public void onSuc() {
                dismissLoadingDialog();
                Intent intent = new Intent();
                intent.putExtra("mode",mode);
                // The caller receives result code 5 with the saved value in the "mode" extra
                // before the screen closes.
                setResult(5,intent);
                onBackPressed();
                Logger.d("AAAAA","onSuc  xmSetRecordStorageLocation:"+cameraId);
            }
        });
    }
    /**
     * Holds the title-bar buttons and the RecyclerView, all found once by id from the view passed
     * in.
     */
    private static class TitleBarViews{
        private RelativeLayout titleLayout;
        private ImageButton leftButton;
        private AutoFitTextView middleText;
        private TextView rightText;
        private RecyclerView recyclerView;

        public TitleBarViews(View contentView) {
            titleLayout= (RelativeLayout) contentView.findViewById(R.id.vTitle);
            leftButton= (ImageButton) contentView.findViewById(R.id.vLeft);
            middleText= (AutoFitTextView) contentView.findViewById(R.id.vMiddle);
            rightText= (TextView) contentView.findViewById(R.id.vRight);
            recyclerView= (RecyclerView) contentView.findViewById(R.id.vList);
        }
    }
}
