/*
 * Adapter for choosing a video definition level, with one row per Integer level. The label of each
 * row comes from DefinitionMapper, using the supported HD level of the device for the current
 * playback channel. The row whose level matches vm.defination gets a mark. Tapping a row hands its
 * level to the callback set through setOnIntResult; DialogVideoDefinitionSelect uses this to store
 * the choice and dismiss.
 */
package com.pw.app.ipcpro.component.device.play;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import app.callback.IntCallback;
import app.device.cache.DeviceManager;
import app.device.cache.PlaybackManager;
import app.mapping.DefinitionMapper;

import com.chad.library.adapter.base.BaseQuickAdapter;
import app.click.ThrottleClickListener;

import com.pw.app.ipcpro.viewholder.VhItemOneSelect;
import com.pw.app.ipcpro.viewmodel.device.play.VmPlay;
import com.pw.sdk.core.model.PwDevice;
import com.melmero.R;

import java.util.List;

public class AdapterVideoDefinitionSelect extends BaseQuickAdapter<Integer, VhItemOneSelect> {
    private VmPlay vm;
    private FragmentActivity mFragmentActivity;

    public AdapterVideoDefinitionSelect(FragmentActivity fragmentActivity, List<Integer> data) {
        super(data);
        this.mFragmentActivity = fragmentActivity;
        vm = new ViewModelProvider(mFragmentActivity).get(VmPlay.class);
    }

    /**
     * Must be set before any row is tapped, because the click handler calls it without a null
     * check.
     */
    private IntCallback onIntResult;

    public void setOnIntResult(IntCallback onIntResult) {
        this.onIntResult = onIntResult;
    }

    @Override
    protected void convert(VhItemOneSelect holder, final Integer item) {
                // The playback channel is used as the device id for the lookup.
                int channelId = PlaybackManager.getInstance().getPlaybackChannel();
        PwDevice device = DeviceManager.getInstance().getDeviceById(channelId);

        // A result of zero or less means there is no label. The text is then cleared so that a
        // recycled row does not keep an old label.
        int resId = DefinitionMapper.getDefinitionLabel(item, device.getSupportHDLevel());
        if (resId > 0) {
            holder.vName.setText(resId);
        } else {
            holder.vName.setText("");
        }

        Integer value = vm.defination.getValue();
        // When no definition has been chosen yet, no row is marked.
        if (value == null) {
            holder.vMark.setVisibility(View.INVISIBLE);
        } else {
            if (value == item) {
                holder.vMark.setVisibility(View.VISIBLE);
            } else {
                holder.vMark.setVisibility(View.INVISIBLE);
            }
        }

        // The tap passes on only the row's level; the callback decides what to do with it.
        holder.vAll.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {
                onIntResult.onResult(item);
            }
        });
    }

    @Override
    protected VhItemOneSelect onCreateDefViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_item_one_select, parent, false);
        return new VhItemOneSelect(view);
    }
}
