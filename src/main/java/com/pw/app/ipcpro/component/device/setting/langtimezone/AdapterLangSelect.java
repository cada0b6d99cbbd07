/*
 * Binds a list of language codes to selectable rows. Each row shows the mapped label for its code
 * and a mark when the code equals the language held in the activity-scoped VmLangTimezone. A
 * throttled tap on the row passes the code to the callback set through setOnLanguageSelect.
 */
package com.pw.app.ipcpro.component.device.setting.langtimezone;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.chad.library.adapter.base.BaseQuickAdapter;

import app.callback.IntCallback;
import app.mapping.LanguageNameMapper;
import app.click.ThrottleClickListener;
import com.pw.app.ipcpro.viewholder.VhItemOneSelect;
import com.pw.app.ipcpro.viewmodel.device.setting.langtimezone.VmLangTimezone;
import com.pw.sdk.core.model.PwModLanguage;
import com.melmero.R;

import java.util.List;

public class AdapterLangSelect extends BaseQuickAdapter<Integer, VhItemOneSelect>
{
    private VmLangTimezone vm;
    private FragmentActivity mFragmentActivity;
    IntCallback onLangSelect;

    public AdapterLangSelect(FragmentActivity fragmentActivity, List<Integer> data)
    {
        super(data);
        mFragmentActivity = fragmentActivity;
        // Scoping to the activity yields the same VmLangTimezone instance the hosting dialog
        // obtains, so a refresh there changes what this adapter reads for its mark.
        vm = new ViewModelProvider(mFragmentActivity).get(VmLangTimezone.class);
    }

    public void setOnLanguageSelect(IntCallback onLangSelect)
    {
        this.onLangSelect = onLangSelect;
    }

    @Override
    protected void convert(VhItemOneSelect viewholder, Integer item)
    {
        // lang name
        int resId = LanguageNameMapper.getLanguageLabel(item);
        // A label id of zero or less means the code has no mapped name, so the row shows empty
        // text instead of passing an invalid resource id.
        if (resId > 0) {
            viewholder.vName.setText(resId);
        } else {
            viewholder.vName.setText("");
        }
        // mark
        PwModLanguage pwModLanguage = vm.language.getValue();
        // Every branch sets visibility because view holders are recycled and may still show a
        // previous mark; with no language loaded, no row is marked.
        if (pwModLanguage == null) {
            viewholder.vMark.setVisibility(View.INVISIBLE);
        } else if (pwModLanguage.getmLanguage() == item) {
            viewholder.vMark.setVisibility(View.VISIBLE);
        } else {
            viewholder.vMark.setVisibility(View.INVISIBLE);
        }
        // click
        viewholder.vAll.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View view) {
                // The callback must be set before any row is tapped, or this call throws a
                // NullPointerException.
                onLangSelect.onResult(item);
            }
        });
    }

    @Override
    protected VhItemOneSelect onCreateDefViewHolder(ViewGroup parent, int viewType)
    {
        return new VhItemOneSelect(LayoutInflater.from(mContext).inflate(R.layout.layout_item_one_select, parent, false));
    }
}
