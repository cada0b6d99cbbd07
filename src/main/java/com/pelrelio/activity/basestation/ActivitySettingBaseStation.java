/*
 * Shows a base-station settings screen as a list, but only while an account is signed in; without
 * one the activity finishes before any layout is set. onCreate inflates the common settings
 * layout, looks up the title and list views once, then registerAlarmReceiver sets up the list.
 * That method builds a fixed list of entries in cancelLoading and binds it to a multi-type
 * adapter. The adapter creates an LedDeviceViewHolder for view type 0 and leaves every other type
 * to the library default.
 */
package com.pelrelio.activity.basestation;

import android.os.Bundle;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.pelrelio.R;
import com.pelrelio.activity.main.adapter.LedDeviceViewHolder;
import com.pelrelio.base.BaseActivity;
import com.pelrelio.myview.AutoFitTextView;
import com.un.componentax.widget.SuperSwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class ActivitySettingBaseStation extends BaseActivity {

    /**
     * Filled once in onCreate; registerAlarmReceiver reads its recyclerView, so it must be
     * assigned before that call.
     */
    TitleViews views;

    DeviceListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Returning right after finish keeps the rest of onCreate from running, so views and
        // adapter stay null in that case.
        if (xmSystem.xmGetCurAccount() == null) {
            finish();
            return;
        }
        setContentView(R.layout.layout_common_setting);
        views = new TitleViews(getWindow().getDecorView());

        registerAlarmReceiver();
    }

    /**
     * Gives the list a vertical linear layout manager, builds the entries, binds the adapter to
     * the list and sets the default item animator. It needs views to be set first.
     */
    public void registerAlarmReceiver() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(self);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        layoutManager.setAutoMeasureEnabled(true);
        views.recyclerView.setLayoutManager(layoutManager);

        ArrayList<MultiItemEntity> items = cancelLoading();

        adapter = new DeviceListAdapter(items);

        // Attaches the adapter to the list, so no separate setAdapter call is needed here.
        adapter.bindToRecyclerView(views.recyclerView);

        views.recyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    /**
     * Returns a new list with one BaseStationItem built from 0, a drawable, a label and the key
     * "name".
     */
    private ArrayList<MultiItemEntity> cancelLoading() {
        ArrayList<MultiItemEntity> items = new ArrayList<>();
        items.add(new BaseStationItem(0, R.drawable.device_rename, "重命名", "name"));

        return items;
    }

    /**
     * Finds the title bar and list views by id under the given root; each cast assumes the layout
     * uses that widget type.
     */
    private static class TitleViews {
        RelativeLayout titleBar;
        ImageButton backButton;
        AutoFitTextView titleView;
        SuperSwipeRefreshLayout refreshLayout;
        RecyclerView recyclerView;

        public TitleViews(View root) {
            titleBar = (RelativeLayout) root.findViewById(R.id.vTitle);
            backButton = (ImageButton) root.findViewById(R.id.vLeft);
            titleView = (AutoFitTextView) root.findViewById(R.id.vMiddle);
            refreshLayout = (SuperSwipeRefreshLayout) root.findViewById(R.id.vRefreshLayout);
            recyclerView = (RecyclerView) root.findViewById(R.id.vList);
        }
    }

    private static class DeviceListAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

        public DeviceListAdapter(List<MultiItemEntity> data) {
            super(data);
        }


        @Override
        protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
            BaseViewHolder holder = null;
            switch (viewType) {
                case 0:
                    // Passing attachToRoot false leaves adding the view to the RecyclerView.
                    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_device_with_led, parent, false);
                    holder = new LedDeviceViewHolder(view);
                    break;
            }

            if (holder == null) {
                return super.onCreateDefViewHolder(parent, viewType);
            }
            return holder;
        }

        @Override
        protected void convert(BaseViewHolder helper, MultiItemEntity item) {
            switch (helper.getItemViewType()) {
                case 0:
            }
        }
    }
}
