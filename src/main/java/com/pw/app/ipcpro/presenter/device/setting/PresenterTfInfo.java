/*
 * Shows a storage card's status and total capacity in two read-only rows, and offers a format
 * action. onInitView builds the rows and keeps the builder's tag map in items. The observer set up
 * in initDataEvent uses that map to find the rows and rewrite their text on each state change, so
 * onInitView must have run before the first state arrives. The format button asks for
 * confirmation, then calls the SDK for the current channel.
 */
package com.pw.app.ipcpro.presenter.device.setting;

import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import app.mapping.TfStateMapper;
import app.model.item.CellConfig;
import app.device.cache.LedStateCache;
import app.audio.capture.ToastUtil;
import app.ui.dialog.ConfirmCancelDialog;
import app.click.ThrottleClickListener;

import com.pw.app.ipcpro.component.common.adapter.AdapterSetting;
import com.pw.app.ipcpro.presenter.base.PresenterAndroidBase;
import com.pw.app.ipcpro.viewholder.VhItemAppSettingInfoString;
import com.pw.app.ipcpro.viewholder.VhTfInfo;
import com.pw.app.ipcpro.viewmodel.device.setting.VmTfInfo;
import com.pw.sdk.android.PwSdk;
import com.pw.sdk.core.model.PwModTfState;
import com.melmero.R;
import com.un.componentax.widget.SettingListView;

import java.util.Map;

public class PresenterTfInfo extends PresenterAndroidBase {

    VhTfInfo vh;
    VmTfInfo vm;

    /**
     * Maps the row ids "id_state" and "id_cap" to the view tags the builder assigned; it stays
     * null until onInitView runs.
     */
    Map<String, Object> items;

    @Override
    public void initDataEvent(LifecycleOwner lifecycleOwner) {
        vm.tfState.observe(lifecycleOwner, new Observer<PwModTfState>() {
            @Override
            public void onChanged(PwModTfState tfState) {
                // Each update finds the row view again by its tag and wraps it in a fresh holder
                // instead of caching it.
                Object idState = items.get("id_state");
                View vState = vh.vSettings.findViewWithTag(idState);
                VhItemAppSettingInfoString itemState = new VhItemAppSettingInfoString(vState);
                // A null state clears both rows to empty text, so stale values from an earlier
                // card are not left on screen.
                if (tfState == null) {
                    itemState.vContent.setText("");
                } else {
                    itemState.vContent.setText(TfStateMapper.getTfStateLabel(tfState.getmStatus()));
                }

                Object idCap = items.get("id_cap");
                View vCap = vh.vSettings.findViewWithTag(idCap);
                VhItemAppSettingInfoString itemCap = new VhItemAppSettingInfoString(vCap);
                if (tfState == null) {
                    itemCap.vContent.setText("");
                } else {
                    // The total is shown as a raw number with a MB suffix, e.g. 30528 displays as
                    // "30528MB"; the %d format needs an integral value.
                    itemCap.vContent.setText(String.format("%dMB", tfState.getmTotalSpace()));
                }
            }
        });
    }

    @Override
    public void initViewEvent() {
        vh.vBack.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {
                mFragmentActivity.finish();
            }
        });
        vh.vFormat.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {
                ConfirmCancelDialog.getInstance().setContentText(mFragmentActivity.getString(R.string.str_tf_card_format_tip))
                        .setOnConfirmEvent(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //格式化SD卡
                                if (PwSdk.PwModuleDevice.formatTfCard(LedStateCache.getInstance().getChannel())) {
                                    mFragmentActivity.finish();
                                } else {
                                    ToastUtil.showToastById(mFragmentActivity, R.string.str_failed);
                                }
                            }
                        })
                        .show(mFragmentActivity);

            }
        });
    }

    @Override
    public void onInitView() {
        super.onInitView();

        SettingListView.Builder builder = new SettingListView.Builder();
        builder.setAdapter(new AdapterSetting(mFragmentActivity));

        /*
         * 存储状态
         */
        CellConfig cellState = new CellConfig();
        cellState.setSummary("tfinfo");
        // Both rows share the "tfinfo" summary and the same position value, and are added in
        // order: status, then capacity.
        cellState.setPosition(10000);
        cellState.setSubtitle(mFragmentActivity.getString(R.string.str_status));
        builder.addItem("tfinfo", "id_state", cellState);

        /*
         * 存储容量
         */
        CellConfig cellCap = new CellConfig();
        cellCap.setSummary("tfinfo");
        cellCap.setPosition(10000);
        cellCap.setSubtitle(mFragmentActivity.getString(R.string.str_tf_capacity));
        builder.addItem("tfinfo", "id_cap", cellCap);


        // The map must be taken from the builder here, because the observer can find the rows only
        // through these tags.
        items = builder.getTagMap();

        // The built list fills the container's width and wraps its content in height.
        vh.vSettings.addView(builder.build(mFragmentActivity), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
