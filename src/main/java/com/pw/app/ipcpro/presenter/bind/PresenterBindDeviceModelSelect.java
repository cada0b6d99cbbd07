/*
 * Builds the device-model picker for binding from the integer array resource support_device_model,
 * adding one clickable cell per recognised value to a SettingListView placed in the view holder's
 * container. A tap stores the chosen model in the shared ApBindState singleton and moves the bind
 * flow to device state 10. The back button also acts through ApBindState, setting state 0, so
 * every navigation from this screen goes through that singleton's state.
 */
package com.pw.app.ipcpro.presenter.bind;

import android.content.res.Resources;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelProvider;

import app.model.item.CellConfig;
import app.bind.apstate.ApBindState;
import app.click.ThrottleClickListener;
import app.resources2.ResourceUtils;

import com.pw.app.ipcpro.component.common.adapter.AdapterSetting;
import com.pw.app.ipcpro.presenter.base.PresenterAndroidBase;
import com.pw.app.ipcpro.viewholder.VhBindDeviceModelSelect;
import com.pw.app.ipcpro.viewmodel.bind.VmBindDevice;
import com.melmero.R;
import com.un.componentax.widget.SettingListView;

public class PresenterBindDeviceModelSelect extends PresenterAndroidBase {

    VhBindDeviceModelSelect vh;

    VmBindDevice vm;

    @Override
    public void initData(Fragment fragment) {
        // The provider is scoped to mFragmentActivity rather than the fragment, so it returns the
        // activity's single VmBindDevice instance, the same one other fragments of that activity
        // get.
        vm = new ViewModelProvider(mFragmentActivity).get(VmBindDevice.class);
    }

    @Override
    public void initViewEvent() {
        vh.vBack.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {
                // Back does not pop the fragment back stack here; it leaves navigation to
                // ApBindState by setting device state 0.
                ApBindState.getInstance().updateDeviceState(0);
            }
        });
    }

    /**
     * Held as a field and replaced with a new builder on every onInitView call.
     */
    SettingListView.Builder buildItems;

    @Override
    public void onInitView() {
        super.onInitView();

        buildItems = new SettingListView.Builder();
        buildItems.setAdapter(new AdapterSetting(mFragmentActivity));

        Resources resources = mFragmentActivity.getResources();
        // Only the values 0 and 1 produce cells; any other value is skipped. An empty array adds
        // no cells, but the empty list is still added to the container below.
        int[] arrayModelIds = resources.getIntArray(R.array.support_device_model);
        if (arrayModelIds != null) {
            for (int model : arrayModelIds) {
                // 0: plain camera, 1: camera with lamp
                if (0 == model) {
                    CellConfig item = new CellConfig();
                    item.setPosition(10003);
                    item.setSubtitle(ResourceUtils.getString2(mFragmentActivity, R.string.str_device_model_ipc));
                    item.setIconRes(R.drawable.vector_device_camera);
                    item.setClickListener(new ThrottleClickListener() {
                        @Override
                        public void onThrottleClick(View v) {
                            // model is the for-each variable, a fresh effectively final copy each
                            // pass, so each cell's listener stores its own value (0 or 1), not the
                            // last one in the array.
                            ApBindState.getInstance().setDeviceModel(model);
                            ApBindState.getInstance().updateDeviceState(10);
                        }
                    });
                    buildItems.addItem("model", "id_camera", item);
                } else if (1 == model) {
                    CellConfig item = new CellConfig();
                    item.setPosition(10003);
                    item.setSubtitle(ResourceUtils.getString2(mFragmentActivity, R.string.str_device_model_ipc_with_lamp));
                    item.setIconRes(R.drawable.vector_device_camera_with_lamp);
                    item.setClickListener(new ThrottleClickListener() {
                        @Override
                        public void onThrottleClick(View v) {
                            ApBindState.getInstance().setDeviceModel(model);
                            ApBindState.getInstance().updateDeviceState(10);
                        }
                    });
                    // A value that appears twice in the array calls addItem twice with the same
                    // group and key.
                    buildItems.addItem("model", "id_camera_lamp", item);
                }
            }
        }
        // -1 and -2 are ViewGroup.LayoutParams MATCH_PARENT width and WRAP_CONTENT height.
        vh.vModelContainer.addView(buildItems.build(mFragmentActivity), -1, -2);

    }


    @Override
    public void initDataEvent(LifecycleOwner lifecycleOwner) {
    }
}
