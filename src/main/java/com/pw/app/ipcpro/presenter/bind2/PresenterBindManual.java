/*
 * Manual-bind guide screen that holds back its Next button behind a countdown or a yes/no check,
 * then sends the flow to the right next step. vm.liveDataManualState drives the layout: a positive
 * value shows a disabled countdown, zero enables Next, and a negative value shows the Yes/No
 * buttons. The try-connection count, which the fail screens raise, decides whether the timer
 * starts on entry or on No, whether the screen opens in the confirm state, and which event
 * gotoNext posts. gotoNext sets the count back to its initial value after routing.
 */
package com.pw.app.ipcpro.presenter.bind2;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelProvider;

import com.bumptech.glide.Glide;

import lib.app.core.common.flow.BindEvent;
import app.ui.dialog.ConfirmCancelDialog;
import app.navigation.ActivityNavigator;
import app.lifecycle.NonNullObserver;
import app.click.ThrottleClickListener;
import app.wifi.WifiConnector;
import app.resources2.ResourceUtils;
import app.device2.VersionUtils;
import app.view.ViewCornerUtils;

import com.pw.app.ipcpro.presenter.base.PresenterAndroidBase;
import com.pw.app.ipcpro.viewholder.VhBindManual;
import com.pw.app.ipcpro.viewmodel.bind2.VmBind;
import com.melmero.R;

public class PresenterBindManual extends PresenterAndroidBase {
    VhBindManual vh ;
    VmBind vm;
    @Override
    public void initData(Fragment fragment) {
        vm = new ViewModelProvider(mFragmentActivity).get(VmBind.class);
        // On a first visit (count 0 or less), a 12000 timer starts on entry. After a failed
        // connection the timer waits, and onInitView switches to the confirm state instead.
        if(vm.getTryConnectionTimes()<=0) {
            vm.tryStartManualTimer(12000);
        }
    }



    @Override
    public void initViewEvent() {
        vh.vBack.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {
                // Back clears the QR data, timer, manual state and try count before posting event
                // 1, so returning here starts over with the entry timer.
                vm.clearQr();
                vm.stopManualTimer();
                vm.clearManualState();
                vm.initTryConnectionTimes();
                vm.workFlowBind.setValue(new BindEvent(1));
            }
        });
        vh.vNext.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {
                gotoNext();
            }
        });

        vh.vYes.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {
                gotoNext();
            }
        });

        vh.vNo.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {
                // No re-enables the manual state. On a retry visit it also starts the timer that
                // was not started on entry.
                vm.setManualEnable();
                if(vm.getTryConnectionTimes()>0) {
                    vm.tryStartManualTimer(12000);
                }
            }
        });

    }

    /**
     * Routing: if Wi-Fi is off, the settings dialog opens and nothing is posted. An AP chosen by
     * hand, or a count above zero, posts 34. Otherwise Android Q or later posts 31 and older
     * versions post 32.
     */
    private void gotoNext() {
        /**
         * 需检测Wifi是否打开
         */
        if(!WifiConnector.isWifiEnabled(mFragmentActivity)){
            setWifiOpen();
            return;
        }

        if(vm.isApManual()){
            vm.workFlowBind.setValue(new BindEvent(34));
        }else {
            if(vm.getTryConnectionTimes()>0){
                vm.workFlowBind.setValue(new BindEvent(34));
            }else {
                if(VersionUtils.isAndroidQOrLater()) {
                    vm.workFlowBind.setValue(new BindEvent(31));
                }else {
                    vm.workFlowBind.setValue(new BindEvent(32));
                }
            }
        }
        // The count is reset only after routing, because the branch above depends on it.
        if(vm.getTryConnectionTimes()>0) {
            vm.initTryConnectionTimes();
        }
    }

    /**
     * Confirm opens the system Wi-Fi settings and closes the dialog. The user has to tap Next
     * again after coming back.
     */
    private void setWifiOpen() {
        ConfirmCancelDialog.getInstance()
                .setContentText(ResourceUtils.getString2(mFragmentActivity, R.string.str_mobile_wifi_not_enable))
                .setOnConfirmEvent(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActivityNavigator.openWifiSettings(mFragmentActivity);
                        ConfirmCancelDialog.getInstance().close();
                    }
                })
                .show(mFragmentActivity);

    }

    @Override
    public void initDataEvent(LifecycleOwner owner) {
        vm.liveDataManualState.observe(owner, new NonNullObserver<Integer>() {
            @Override
            public void onChangeWithCheck(Integer integer) {
                // With the strings "Next" and "s", a state of 7 shows "Next(7s)" on a disabled
                // button.
                if (integer > 0) {
                    vh.vLayoutNext.setVisibility(View.VISIBLE);
                    vh.vLayoutConfirm.setVisibility(View.GONE);
                    vh.vNext.setText(String.format("%s(%d%s)", ResourceUtils.getString2(mFragmentActivity, R.string.str_next), integer, ResourceUtils.getString2(mFragmentActivity, R.string.str_second)));
                    vh.vNext.setEnabled(false);
                } else if (integer == 0) {
                    vh.vLayoutNext.setVisibility(View.VISIBLE);
                    vh.vLayoutConfirm.setVisibility(View.GONE);
                    vh.vNext.setText(R.string.str_next);
                    vh.vNext.setEnabled(true);
                }else {
                    vh.vLayoutNext.setVisibility(View.GONE);
                    vh.vLayoutConfirm.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    @Override
    public void onInitView() {
        super.onInitView();
        int cornerRadius = ResourceUtils.getThemeDimensionPixels(mFragmentActivity, R.attr.dimen_radius_small);

        ViewCornerUtils.setRadius(vh.vNext, cornerRadius);
        ViewCornerUtils.setRadius(vh.vYes, cornerRadius);
        ViewCornerUtils.setRadius(vh.vNo, cornerRadius);
        // The GIF load is tied to the activity through Glide.
        Glide.with(mFragmentActivity).asGif().load( R.drawable.bind_manual_pic).into( vh.vAnimImg );
        // On a retry visit the confirm state is set at once, without waiting for a countdown.
        if(vm.getTryConnectionTimes()>0) {
            vm.setManualConfirmState();
        }
    }
}
