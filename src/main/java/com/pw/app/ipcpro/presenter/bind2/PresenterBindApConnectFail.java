/*
 * Shows the failure screen of the AP binding flow, fills in a numbered list of troubleshooting
 * steps, and wires three buttons to the VmBind shared across the activity. Back posts bind event
 * 10. Manual sets bind type 1 and clears the QR data before posting the same event 10. Retry
 * raises the connection-try count before posting event 32, and PresenterBindManual later reads
 * that count to decide which path to take.
 */
package com.pw.app.ipcpro.presenter.bind2;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelProvider;

import lib.app.core.common.flow.BindEvent;
import app.click.ThrottleClickListener;
import app.resources2.ResourceUtils;
import app.view.ViewCornerUtils;

import com.pw.app.ipcpro.presenter.base.PresenterAndroidBase;
import com.pw.app.ipcpro.viewholder.VhBindApConnectFail;
import com.pw.app.ipcpro.viewmodel.bind2.VmBind;
import com.melmero.R;

public class PresenterBindApConnectFail extends PresenterAndroidBase {

    VhBindApConnectFail vh ;
    VmBind vm;
    @Override
    public void initData(Fragment fragment) {
        // ViewModelProvider is keyed on the activity, so every bind presenter in it gets the same
        // VmBind, and state changed here is seen on the other screens.
        vm = new ViewModelProvider(mFragmentActivity).get(VmBind.class);
    }

    @Override
    public void initViewEvent() {
        vh.vBack.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {
                vm.workFlowBind.setValue(new BindEvent(10));
            }
        });

        vh.vManual.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {
                // Bind type and QR data change before the event is posted, so whatever handles
                // event 10 sees the new state.
                vm.setBindType(1);
                vm.clearQr();
                vm.workFlowBind.setValue(new BindEvent(10));
            }
        });

        vh.vRetry.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {
                // The count goes up before event 32. A count above zero makes PresenterBindManual
                // skip its entry countdown and route Next to event 34.
                vm.addTryConnectionTimes();
                vm.workFlowBind.setValue(new BindEvent(32));
            }
        });
    }

    @Override
    public void initDataEvent(LifecycleOwner owner) {

    }

    @Override
    public void onInitView() {
        super.onInitView();
        // The theme dimension is resolved to pixels once and used for both buttons.
        int cornerRadius = ResourceUtils.getThemeDimensionPixels(mFragmentActivity, R.attr.dimen_radius_small);

        ViewCornerUtils.setRadius(vh.vManual, cornerRadius);
        ViewCornerUtils.setRadius(vh.vRetry, cornerRadius);

        String[] support_ap_prefix = ResourceUtils.getStringArray2(mFragmentActivity, R.array.support_ap_prefix);
        int size = support_ap_prefix.length;
        String suffix = "";
        // Each AP prefix adds its own indented line: prefixes {"A_","B_"} give "\n    A_XXXX\n
        // B_XXXX". An empty array leaves step 3 with no extra lines.
        for (int i = 0; i < size; i++) {
            suffix += "\n    " + support_ap_prefix[i] + "XXXX";
        }
        // The suffix is joined to step 3 only, so the prefix list prints under that step, before
        // step 4.
        String forFail = String.format("1.%s\n2.%s\n3.%s\n4.%s",
                ResourceUtils.getString2 (mFragmentActivity, R.string.str_sentance_bind_fail_step1),
                ResourceUtils.getString2 (mFragmentActivity, R.string.str_sentance_bind_fail_step2),
                (ResourceUtils.getString2(mFragmentActivity,R.string.str_sentance_bind_fail_step3)+ suffix),
                ResourceUtils.getString2 (mFragmentActivity, R.string.str_sentance_bind_fail_step4)
        );
        vh.vPromptFail.setText(forFail);
    }

    @Override
    public void onAfterInit() {

    }
}
