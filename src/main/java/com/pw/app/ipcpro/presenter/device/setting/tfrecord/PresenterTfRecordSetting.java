/*
 * Lets the user view and change a device's TF record time range and storage mode, then save them.
 * onInitView builds two setting rows with SettingListView.Builder, keeps the builder's tag map in
 * items, and gets the VmTfRecordSetting from the activity's ViewModelProvider. Whenever
 * vm.tfRecord changes, the observer finds each row by the tag stored under its item id. It writes
 * the formatted hour range and the storage-mode label into those rows, or blank text when the
 * record is null. Each row's click opens a selection dialog, and the save button closes the
 * activity only when vm.setTfRecord() returns true.
 */
package com.pw.app.ipcpro.presenter.device.setting.tfrecord;

import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import app.click.ThrottleClickListener;
import app.mapping.AlarmTimeSlotFactory;
import app.mapping.StoreWayMapper;
import app.mapping.TimeSlotLabels;
import app.model.item.CellConfig;
import app.resources2.ResourceUtils;

import com.pw.app.ipcpro.component.common.adapter.AdapterSetting;
import com.pw.app.ipcpro.component.device.setting.tfrecord.DialogAlarmRecordTimeSelect;
import com.pw.app.ipcpro.component.device.setting.tfrecord.DialogAlarmStoreWaySelect;
import com.pw.app.ipcpro.presenter.base.PresenterAndroidBase;
import com.pw.app.ipcpro.viewholder.VhItemAppSettingString;
import com.pw.app.ipcpro.viewholder.VhTfRecordSetting;
import com.pw.app.ipcpro.viewmodel.device.setting.tfrecord.VmTfRecordSetting;
import com.pw.sdk.core.model.PwModTfRecord;
import com.melmero.R;
import com.un.componentax.widget.SettingListView;

import java.util.Map;

public class PresenterTfRecordSetting extends PresenterAndroidBase {

    VhTfRecordSetting vh;
    VmTfRecordSetting vm;
    /**
     * Maps item id to view tag, filled from the builder in onInitView; the observer in
     * initDataEvent depends on it being set there.
     */
    Map<String, Object> items;

    @Override
    public void initDataEvent(LifecycleOwner lifecycleOwner) {

        vm.tfRecord.observe(lifecycleOwner, new Observer<PwModTfRecord>() {
            @Override
            public void onChanged(PwModTfRecord pwModTfRecord) {

                {
                    // Time row: the tag recorded under "id_time" when the row was added is used to
                    // find its view inside vSettings.
                    Object objAlarmSettingsTag = items.get("id_time");
                    View vAlarmDays = vh.vSettings.findViewWithTag(objAlarmSettingsTag);

                    VhItemAppSettingString vhItemAppSettingString = new VhItemAppSettingString(vAlarmDays);

                    if (pwModTfRecord == null) {

                        // A null record clears the row's text instead of leaving an old value
                        // showing.
                        vhItemAppSettingString.vContent.setText("");

                    } else {

                        // The record's start and end hours are combined into a single label by
                        // TimeSlotLabels.
                        String rangeLabel = TimeSlotLabels.formatTimeRange(mFragmentActivity, pwModTfRecord.getmHourStart(), pwModTfRecord.getmHourEnd());

                        vhItemAppSettingString.vContent.setText(rangeLabel);

                    }
                }

                {
                    Object objAlarmSettingsTag = items.get("id_store_way");
                    View vSnooze = vh.vSettings.findViewWithTag(objAlarmSettingsTag);

                    VhItemAppSettingString vhItemAppSettingString = new VhItemAppSettingString(vSnooze);

                    if (pwModTfRecord == null) {

                        vhItemAppSettingString.vContent.setText("");

                    } else {

                        // The storage-mode label comes back as an int and is passed straight to
                        // setText.
                        int recordTypeStr = StoreWayMapper.getStoreWayLabel(pwModTfRecord.getmType());

                        vhItemAppSettingString.vContent.setText(recordTypeStr);

                    }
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

        vh.vSave.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {

                PwModTfRecord taskModel = vm.tfRecord.getValue();


                // The activity closes only when setTfRecord reports success; on false the screen
                // stays open.
                if (vm.setTfRecord()) {

                    mFragmentActivity.finish();
                }

            }
        });

    }

    @Override
    public void onInitView() {
        super.onInitView();

        AdapterSetting adapterSetting = new AdapterSetting(mFragmentActivity);
        SettingListView.Builder recyclerViewBuilder = new SettingListView.Builder();
        recyclerViewBuilder.setAdapter(adapterSetting);

        {
            CellConfig cellConfig = new CellConfig();
            cellConfig.setSummary("tfalarm");
            cellConfig.setLabel(mFragmentActivity.getString(R.string.str_tf_record_time));
            cellConfig.setPosition(1);

            cellConfig.setClickListener(new ThrottleClickListener() {
                @Override
                public void onThrottleClick(View v) {

                    PwModTfRecord pwModTfRecord = vm.tfRecord.getValue();

                    Bundle bundle = new Bundle();

                    // requestCode 1 goes to the dialog in the bundle together with the current
                    // time slot.
                    bundle.putInt("requestCode", 1);

                    // Both hours default to 0 when no record has loaded yet, so the dialog can
                    // still open.
                    int hourStart = 0;
                    int hourEnd = 0;

                    if (pwModTfRecord != null) {

                        hourStart = pwModTfRecord.getmHourStart();
                        hourEnd = pwModTfRecord.getmHourEnd();
                    }

                    bundle.putParcelable("recordTimeModel", AlarmTimeSlotFactory.getRecordTimeSlot(mFragmentActivity, hourStart, hourEnd));

                    DialogAlarmRecordTimeSelect.getInstance()
                            .setBundle(bundle)
                            .setTitle(ResourceUtils.getString2(mFragmentActivity, R.string.str_tf_record_time))
                            .show(mFragmentActivity);
                }
            });

            // Both rows share the "tfalarm" group and position 1; the item id "id_time" is the key
            // the observer later looks up in items.
            recyclerViewBuilder.addItem("tfalarm", "id_time", cellConfig);
        }

        {
            CellConfig cellConfig = new CellConfig();
            cellConfig.setSummary("tfalarm");
            cellConfig.setLabel(mFragmentActivity.getString(R.string.str_tf_record_mode));
            cellConfig.setPosition(1);

            cellConfig.setClickListener(new ThrottleClickListener() {
                @Override
                public void onThrottleClick(View v) {

                    DialogAlarmStoreWaySelect.getInstance().show(mFragmentActivity);
                }
            });

            recyclerViewBuilder.addItem("tfalarm", "id_store_way", cellConfig);
        }

        // Item id -> view tag, used to find the rows later
        items = recyclerViewBuilder.getTagMap();
        // The built list is added to vSettings with width -1 and height -2, the
        // ViewGroup.LayoutParams values MATCH_PARENT and WRAP_CONTENT.
        View root = recyclerViewBuilder.build(mFragmentActivity);
        vh.vSettings.addView(root, -1, -2);

        // The view model is scoped to the host activity, so any request for VmTfRecordSetting
        // through that activity's provider gets this same instance.
        vm = new ViewModelProvider(mFragmentActivity).get(VmTfRecordSetting.class);
    }
}
