/*
 * Offers two binding methods, access point and wired, as cells in a SettingListView added to the
 * view holder's container. Each click writes a bind type to the shared ApBindState only when the
 * stored device model is 0 (10 for access point, 5 for wired) and then advances the device state
 * to 10 in either case. Back pops the fragment back stack.
 */
package com.pw.app.ipcpro.presenter.bind;

import android.view.View;

import androidx.lifecycle.LifecycleOwner;

import app.model.item.CellConfig;
import app.bind.apstate.ApBindState;
import app.click.ThrottleClickListener;

import com.pw.app.ipcpro.component.common.adapter.AdapterSetting;
import com.pw.app.ipcpro.presenter.base.PresenterAndroidBase;
import com.pw.app.ipcpro.viewholder.VhBindWay;
import com.melmero.R;
import com.un.componentax.widget.SettingListView;

public class PresenterBindWay extends PresenterAndroidBase {

    VhBindWay vh;


    @Override
    public void initDataEvent(LifecycleOwner lifecycleOwner) {

    }

    @Override
    public void initViewEvent() {
        vh.vBack.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {
                mFragmentActivity.getSupportFragmentManager().popBackStack();
            }
        });
    }


    @Override
    public void onInitView() {
        super.onInitView();

        vh.vBindType.setText(mFragmentActivity.getString(R.string.str_add_device_type_select));

        // A local builder here, unlike the model picker, which keeps its builder in a field.
        SettingListView.Builder buildItems = new SettingListView.Builder();
        buildItems.setAdapter(new AdapterSetting(mFragmentActivity));

        //ap
        {
            CellConfig item = new CellConfig();
            item.setPosition(21);
            item.setIconRes(R.drawable.vector_bindway_ap);
            item.setSummary("ap");
            item.setLabel(mFragmentActivity.getString(R.string.str_bind_mode_ap));
            item.setClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // For any model other than 0 the bind type is left as it was set earlier, yet
                    // the state still advances to 10, so the two cells behave the same for such
                    // models.
                    if (ApBindState.getInstance().getDeviceModel() == 0) {
                        ApBindState.getInstance().setBindType(10);
                    }
                    ApBindState.getInstance().updateDeviceState(10);
                }
            });
            buildItems.addItem("ap", "bind_ap", item);
        }

        //wire
        {
            CellConfig item = new CellConfig();
            item.setPosition(21);
            item.setIconRes(R.drawable.vector_bindway_wire);
            item.setSummary("wire");
            item.setLabel(mFragmentActivity.getString(R.string.str_bind_mode_wire));
            item.setClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same rule as the access point cell, with bind type 5 instead of 10.
                    if (ApBindState.getInstance().getDeviceModel() == 0) {
                        ApBindState.getInstance().setBindType(5);
                    }
                    ApBindState.getInstance().updateDeviceState(10);
                }
            });
            buildItems.addItem("wire", "bind_wire", item);
        }


        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height for the added list view.
        vh.vContainer.addView(buildItems.build(mFragmentActivity), -1, -2);


    }
}
