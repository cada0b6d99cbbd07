/*
 * Drives the bind flow's screens from one LiveData: every BindEvent posted to vm.workFlowBind
 * either finishes the activity (type 0) or swaps the fragment in vContainer for the step that
 * matches its type. Step presenters such as PresenterBindApAutoManual and PresenterBindApCheck
 * post these events into the activity-scoped VmBind, so navigation between steps is decided here
 * rather than by each step.
 */
package com.pw.app.ipcpro.presenter.bind2;

import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.LifecycleOwner;

import lib.app.core.common.flow.BindEvent;
import app.lifecycle.NonNullObserver;

import com.pw.app.ipcpro.component.bind2.FragmentBindApAutoManual;
import com.pw.app.ipcpro.component.bind2.FragmentBindApCheck;
import com.pw.app.ipcpro.component.bind2.FragmentBindApConnectFail;
import com.pw.app.ipcpro.component.bind2.FragmentBindApManualManual;
import com.pw.app.ipcpro.component.bind2.FragmentBindGetWifi;
import com.pw.app.ipcpro.component.bind2.FragmentBindManual;
import com.pw.app.ipcpro.component.bind2.FragmentBindQrCode;
import com.pw.app.ipcpro.component.bind2.FragmentBindSelectCountry;
import com.pw.app.ipcpro.component.bind2.FragmentBindStartBind;
import com.pw.app.ipcpro.component.bind2.wire.FragmentBindStartBindWire;
import com.pw.app.ipcpro.component.bind2.wire.FragmentBindWireSearch;
import com.pw.app.ipcpro.presenter.base.PresenterAndroidBase;
import com.pw.app.ipcpro.viewholder.VhBind;
import com.pw.app.ipcpro.viewmodel.bind2.VmBind;
import com.melmero.R;

/**
 *
 *
 * 网络绑定
 */
public class PresenterBind extends PresenterAndroidBase {

    VhBind vh;
    VmBind vm;

    @Override
    public void initDataEvent(LifecycleOwner lifecycleOwner) {
        // Observing with the given owner ties delivery to that lifecycle, so events posted while
        // it is inactive arrive only as the latest value once it is active again.
        vm.workFlowBind.observe(lifecycleOwner, new NonNullObserver<BindEvent>() {
            @Override
            public void onChangeWithCheck(BindEvent bindEvent) {
                switch (bindEvent.getType()) {
                    case 0:
                        // Type 0 ends the whole bind activity without touching the fragments.
                        mFragmentActivity.finish();
                        break;
                    // A type not listed below, such as 2, still commits the transaction, which
                    // then holds no operation and leaves the current step on screen.
                    default:
                        FragmentTransaction transaction = mFragmentActivity.getSupportFragmentManager().beginTransaction();
                        switch (bindEvent.getType()) {
                            case 30:
                                // Steps are swapped with replace and no back-stack entry, so
                                // popping the back stack does not return to an earlier step; steps
                                // go back by posting their own events, such as 10.
                                transaction.replace(R.id.vContainer, FragmentBindSelectCountry.getInstance());
                                break;
                            case 31:
                                transaction.replace(R.id.vContainer, FragmentBindApAutoManual.getInstance());
                                break;
                            case 32:
                                transaction.replace(R.id.vContainer, FragmentBindApCheck.getInstance());
                                break;
                            case 33:
                                transaction.replace(R.id.vContainer, FragmentBindApConnectFail.getInstance());
                                break;
                            case 34:
                                transaction.replace(R.id.vContainer, FragmentBindApManualManual.getInstance());
                                break;
                            case 10:
                                transaction.replace(R.id.vContainer, FragmentBindManual.getInstance());
                                break;
                            case 1:
                                transaction.replace(R.id.vContainer, FragmentBindQrCode.getInstance());
                                break;
                            case 13:
                                transaction.replace(R.id.vContainer, FragmentBindGetWifi.getInstance());
                                break;
                            case 14:
                                transaction.replace(R.id.vContainer, FragmentBindStartBind.getInstance());
                                break;
                            case 40:
                                transaction.replace(R.id.vContainer, FragmentBindWireSearch.getInstance());
                                break;
                            case 41:
                                transaction.replace(R.id.vContainer, FragmentBindStartBindWire.getInstance());
                                break;
                        }
                        // commit schedules the change on the main thread instead of applying it at
                        // once.
                        transaction.commit();
                        break;
                }
            }
        });
    }

}
