/*
 * List adapter for access-point Wi-Fi entries that shows each SSID with a signal bar and forwards
 * throttled row clicks to a stored listener.
 */
package com.pw.app.ipcpro.component.bind;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.fragment.app.FragmentActivity;

import app.click.ThrottleClickListener;
import com.chad.library.adapter.base.BaseQuickAdapter;

import com.pw.app.ipcpro.viewholder.VhItemApWifi;
import com.pw.app.ipcpro.widget.drawable.LayeredIcons;
import com.pw.sdk.core.model.PwModApWifi;
import com.melmero.R;

import java.util.List;

public class AdapterWifiList extends BaseQuickAdapter<PwModApWifi, VhItemApWifi> {

    private FragmentActivity mFragmentActivity;

    public AdapterWifiList(FragmentActivity fragmentActivity, List<PwModApWifi> data) {
        super(data);
        mFragmentActivity = fragmentActivity;
    }

    /**
     * The listener is kept here instead of in the base adapter. Click handlers read it at click
     * time, so a listener set after binding still applies.
     */
    private BaseQuickAdapter.OnItemClickListener onItemClickListener;

    @Override
    public void setOnItemClickListener(BaseQuickAdapter.OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    @Override
    protected void convert(VhItemApWifi vh, PwModApWifi item) {
        vh.vWifiSsid.setText(item.getSsid());
        int rssi = item.getRssi();
        // Capped to match the bar's max of 5: rssi 7 shows 5, and rssi 3 shows 3.
        int newLevel = Math.min(rssi,5);
        vh.vWifiRssi.setProgress(newLevel);
        vh.vAll.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {
                if (onItemClickListener != null) {
                    // getAdapterPosition is read at click time, so it gives the row's current
                    // position rather than the one at binding.
                    onItemClickListener.onItemClick(AdapterWifiList.this, v, vh.getAdapterPosition());
                }
            }
        });
    }

    @Override
    protected VhItemApWifi onCreateDefViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_item_ap_wifi, parent, false);
        VhItemApWifi vhItemApWifi = new VhItemApWifi(view);

        ProgressBar progressBar = vhItemApWifi.vWifiRssi;
        // Each row gets its own layered Wi-Fi drawable, drawn in 5 progress steps.
        progressBar.setProgressDrawable(LayeredIcons.wifiIcon(mFragmentActivity));
        progressBar.setMax(5);
        return vhItemApWifi;
    }
}
