/*
 * Shows the manual-binding instructions for the current device model and passes the user's choice
 * on to the binding flow. getManualData builds a TaskInfo from ApBindState's model and bind type;
 * its fields carry a label resource, image resources, a status, the instruction text and, for
 * wired binding, a detail resource, and onInitView renders it. Its buttons change the bind type
 * and raise device states that PresenterBindDevice acts on.
 */
package com.pw.app.ipcpro.presenter.bind;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelProvider;

import app.model.TaskInfo;
import app.bind.apstate.ApBindState;
import app.click.ThrottleClickListener;
import app.resources2.ResourceUtils;
import app.view.ViewCornerUtils;

import com.pw.app.ipcpro.presenter.base.PresenterAndroidBase;
import com.pw.app.ipcpro.viewholder.VhBindDeviceManual;
import com.pw.app.ipcpro.viewmodel.bind.VmBindDevice;
import com.pw.app.ipcpro.widget.drawable.ResourceDrawables;
import com.melmero.R;

public class PresenterBindDeviceManual extends PresenterAndroidBase {
    VhBindDeviceManual vh;
    VmBindDevice vm;


    public TaskInfo getManualData() {
        TaskInfo result = new TaskInfo();
        // Bind type 10 is stored before the read below, replacing any value such as 5 set earlier
        // by vManualDetail.
        ApBindState.getInstance().setBindType(10);
        int model = ApBindState.getInstance().getDeviceModel();
        int bindType = ApBindState.getInstance().getBindType();

        String title = "";
        int retryCount = 0;
        int[] resCodes = null;
        // Defaults are status 300, the camera label, no images, empty text and retryCount 0;
        // branches that leave status unset (models 0 and 1) keep 300.
        int status = 300;
        int vBindType = R.string.str_bind_camera;
        if (model == 1000) {
            if (bindType == 10) {
                resCodes = new int[] {R.drawable.devbind_ap_manual};
                // Example: the three step strings fill "1.%s\n2.%s\n3.%s" as a numbered list on
                // separate lines.
                title =
                    String
                        .format("1.%s\n2.%s\n3.%s", ResourceUtils.getString2(mFragmentActivity, R.string.str_bind_manual_step1),
                            ResourceUtils.getString2(mFragmentActivity, R.string.str_bind_manual_step2),
                            ResourceUtils.getString2(mFragmentActivity, R.string.str_bind_manual_step3));
                status = 0;
            } else if (bindType == 5) {
                // bind case 5 start
                vBindType = R.string.str_bind_mode_wire;
                resCodes = new int[] {R.drawable.bind_way_wire};
                title = ResourceUtils.getString2(mFragmentActivity, R.string.str_manual_ipc_wire_title);
                // retryCount carries a string resource id here, not a count.
                retryCount = R.string.str_manual_ipc_wire_detail;
                status = 0;
                // bind case 5 end
            } else {
                // Other bind types for model 1000, and any unlisted model, get status 0 and label
                // 0 with no images or text.
                status = 0;
                vBindType = 0;
            }
        } else if (model == 0) {
            resCodes = new int[] {R.drawable.ipc_adddevice_light, R.drawable.ipc_adddevice_lighting};
            title = String.format("%s", ResourceUtils.getString2(mFragmentActivity, R.string.str_ipc_manual_ap_mode_title));
        } else if (model == 1) {
            resCodes = new int[] {R.drawable.ipc_adddevice_light, R.drawable.ipc_adddevice_lighting};
            title = String.format("%s", ResourceUtils.getString2(mFragmentActivity, R.string.str_ipc_manual_ap_mode_title));
        } else {
            status = 0;
            vBindType = 0;
        }

        result.setTaskId(vBindType);
        result.setResultCodes(resCodes);
        result.setStatus(status);
        result.setMessage(title);
        result.setRetryCount(retryCount);
        return result;
    }

    @Override
    public void initData(Fragment fragment) {
        // This replaces the base's reflective lookup, which would derive VmBindDeviceManual from
        // this class name. Instead it fetches VmBindDevice scoped to the activity, the same
        // instance any presenter of that activity gets from an activity ViewModelProvider.
        // mFragmentActivity is already set when init calls initData.
        ViewModelProvider androidViewModelProvider = new ViewModelProvider(mFragmentActivity);
        vm = androidViewModelProvider.get(VmBindDevice.class);
    }

    @Override
    public void initViewEvent() {
        vh.vBack.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {
                int count = mFragmentActivity.getSupportFragmentManager().getBackStackEntryCount();
                // With one screen or none left, state 0 makes PresenterBindDevice finish the
                // activity instead of popping to an empty container.
                if (count <= 1) {
                    ApBindState.getInstance().updateDeviceState(0);
                } else {
                    mFragmentActivity.getSupportFragmentManager().popBackStack();
                }
            }
        });
        vh.vManualDetail.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {
                ApBindState.getInstance().setBindType(5);
                // Switches to wired bind type 5 and raises state 16, a type that
                // PresenterBindDevice's observer has no branch for.
                ApBindState.getInstance().updateDeviceState(16);
            }
        });

        vh.vNext.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {
                ApBindState.getInstance().setBindType(10);
                // State 1 makes PresenterBindDevice push the QR-code screen.
                ApBindState.getInstance().updateDeviceState(1);
            }
        });
    }

    @Override
    public void onInitView() {
        super.onInitView();
        int radiusPixels = ResourceUtils.getThemeDimensionPixels(mFragmentActivity, R.attr.dimen_radius_small);
        ViewCornerUtils.setRadius(vh.vNext, radiusPixels);

        TaskInfo manualData = getManualData();
        vh.vBindType.setText(mFragmentActivity.getString(manualData.getTaskId()));
        vh.vManual.setText(manualData.getMessage());
        int status = manualData.getStatus();
        int[] resultCodes = manualData.getResultCodes();

        // A null drawable leaves the image view as it is; an AnimationDrawable is started so its
        // frames play.
        Drawable drawable = ResourceDrawables.loadDrawable(mFragmentActivity, resultCodes, status);
        if (drawable != null) {
            vh.vAnimImg.setImageDrawable(drawable);
            if (drawable instanceof AnimationDrawable) {
                ((AnimationDrawable)drawable).start();
            }
        }

        // The wired-bind link is shown only when the is_wire_bind resource flag is true.
        if (ResourceUtils.getBool(mFragmentActivity, R.bool.is_wire_bind)) {
            vh.vManualDetail.setVisibility(View.VISIBLE);
            vh.vManualDetail.setText(ResourceUtils.getString2(mFragmentActivity, R.string.str_have_connect_wire));
        } else {
            vh.vManualDetail.setVisibility(View.GONE);
        }
    }

    @Override
    public void initDataEvent(LifecycleOwner owner) {

    }
}
