/*
 * Moves between the binding screens in response to device-state events from ApBindState. Each
 * event's integer type selects an action: finish the activity, push one of eight fragments into
 * R.id.vContainer on the back stack, or pop back to the manual-bind screen; any other type does
 * nothing. The vh and vm fields are filled by the base class through reflection by their exact
 * names.
 */
package com.pw.app.ipcpro.presenter.bind;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import app.bind.apstate.ApBindState;
import lib.app.core.common.flow.BindEvent;

import com.pw.app.ipcpro.component.bind.FragmentBindDeviceGetWifi;
import com.pw.app.ipcpro.component.bind.FragmentBindDeviceManual;
import com.pw.app.ipcpro.component.bind.FragmentBindDeviceModelSelect;
import com.pw.app.ipcpro.component.bind.FragmentBindDeviceSelectAp2;
import com.pw.app.ipcpro.component.bind.FragmentBindDeviceSelectApTrouble;
import com.pw.app.ipcpro.component.bind.FragmentBindDeviceStartBind2;
import com.pw.app.ipcpro.component.bind.FragmentBindWay;
import com.pw.app.ipcpro.component.bind.FragmentQrCode;
import com.pw.app.ipcpro.presenter.base.PresenterAndroidBase;
import com.pw.app.ipcpro.viewholder.VhBindDevice;
import com.pw.app.ipcpro.viewmodel.bind.VmBindDevice;
import com.melmero.R;

public class PresenterBindDevice extends PresenterAndroidBase {
    VhBindDevice vh;
    VmBindDevice vm;

    @Override
    public void initDataEvent(LifecycleOwner owner) {
        ApBindState.getInstance().deviceObservable.observe(owner, new Observer<BindEvent>() {
            @Override
            public void onChanged(BindEvent event) {
                if (event == null) {
                    return;
                }
                int type = event.getType();
                // Type 0 ends the whole binding flow; PresenterBindDeviceManual sends it from its
                // back button when at most one screen is stacked.
                if (type == 0) {
                    mFragmentActivity.finish();
                    return;
                }
                Fragment desFragment = null;
                String desTag = null;
                if (type == 1) {
                    desFragment = FragmentQrCode.getInstance();
                } else if (type == 3) {
                    desFragment = FragmentBindWay.getInstance();
                } else if (type == 10) {
                    desFragment = FragmentBindDeviceManual.getInstance();
                } else if (type == 14) {
                    desFragment = FragmentBindDeviceStartBind2.getInstance();
                } else if (type == 13) {
                    desFragment = FragmentBindDeviceGetWifi.getInstance();
                } else if (type == 20) {
                    desFragment = FragmentBindDeviceModelSelect.getInstance();
                } else if (type == 22) {
                    desFragment = FragmentBindDeviceSelectApTrouble.getInstance();
                } else if (type == 12) {
                    desFragment = FragmentBindDeviceSelectAp2.getInstance();
                } else if (type == 17) {
                    // Type 17 creates nothing and keeps only a tag, so the branch below pops back
                    // to the existing manual screen instead of adding a new one.
                    desTag = FragmentBindDeviceManual.class.getSimpleName();
                }

                FragmentManager fragmentManager = mFragmentActivity.getSupportFragmentManager();
                if (desFragment != null) {
                    FragmentTransaction transaction = mFragmentActivity.getSupportFragmentManager().beginTransaction();
                    int backStackCount = fragmentManager.getBackStackEntryCount();
                    Fragment curFragment = null;
                    // The top back-stack entry's name is also its fragment's tag, because each
                    // push below uses the simple class name for both, so the current screen can be
                    // looked up by that name. With an empty stack, nothing is hidden.
                    if (backStackCount != 0) {
                        String tag = fragmentManager
                            .getBackStackEntryAt(fragmentManager
                                .getBackStackEntryCount()
                                - 1)
                            .getName();
                        curFragment = fragmentManager.findFragmentByTag(tag);
                    }
                    if (curFragment != null) {
                        // Hiding rather than replacing keeps the previous screen alive; popping
                        // the entry reverses this transaction and shows that screen again.
                        transaction.hide(curFragment);
                    }

                    desTag = desFragment.getClass().getSimpleName();
                    transaction.add(R.id.vContainer, desFragment, desTag);
                    transaction.addToBackStack(desTag);
                    transaction.commit();
                } else if (desTag != null) {
                    // Flag 0 pops every entry above the named one and leaves it on top. For
                    // example, a stack of Manual then QrCode pops QrCode and shows Manual again.
                    // If no entry has that name, nothing is popped.
                    fragmentManager.popBackStack(desTag, 0);
                }
            }
        });
    }
}
