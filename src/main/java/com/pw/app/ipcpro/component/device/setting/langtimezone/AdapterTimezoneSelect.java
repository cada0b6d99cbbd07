/*
 * Binds timezone name strings to selectable rows. A row is marked when its name equals the name of
 * the timezone in the shared activity-scoped VmLangTimezone, and a throttled tap passes that name
 * to the callback set through setOnTimezoneSelect.
 */
package com.pw.app.ipcpro.component.device.setting.langtimezone;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.chad.library.adapter.base.BaseQuickAdapter;

import app.callback.TimezoneCallback;
import app.click.ThrottleClickListener;
import com.pw.app.ipcpro.viewholder.VhItemOneSelect;
import com.pw.app.ipcpro.viewmodel.device.setting.langtimezone.VmLangTimezone;
import com.pw.sdk.core.model.PwModTimeZone;
import com.melmero.R;

import java.util.List;

public class AdapterTimezoneSelect extends BaseQuickAdapter<String, VhItemOneSelect>
{
    private VmLangTimezone vm;
    private FragmentActivity mFragmentActivity;
    TimezoneCallback onTimezoneSelect;

    public AdapterTimezoneSelect(FragmentActivity fragmentActivity, List<String> supportTimezone)
    {
        super(supportTimezone);
        mFragmentActivity = fragmentActivity;
        vm = new ViewModelProvider(mFragmentActivity).get(VmLangTimezone.class);
    }

    public void setOnTimezoneSelect(TimezoneCallback onTimezoneSelect)
    {
        this.onTimezoneSelect = onTimezoneSelect;
    }

    @Override
    protected void convert(VhItemOneSelect viewholder, String item)
    {
        // The name is shown exactly as listed; the same string is matched against the current
        // timezone and handed to the callback.
        viewholder.vName.setText(item);

        // mark
        PwModTimeZone pwModTimezone = vm.timezone.getValue();
        // Both outcomes set visibility explicitly, so a recycled holder never keeps a stale mark;
        // with no timezone loaded, nothing is marked.
        if (pwModTimezone == null) {
            viewholder.vMark.setVisibility(View.INVISIBLE);
        } else if (item.equals(pwModTimezone.getmTimeName())) {
            viewholder.vMark.setVisibility(View.VISIBLE);
        } else {
            viewholder.vMark.setVisibility(View.INVISIBLE);
        }

        // click
        viewholder.vAll.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View view) {
                // The callback must be set before a tap. It receives the name string, not a
                // position or number.
                onTimezoneSelect.onTimezoneSelect(item);
            }
        });
    }

    @Override
    protected VhItemOneSelect onCreateDefViewHolder(ViewGroup parent, int viewType)
    {
        return new VhItemOneSelect(LayoutInflater.from(mContext).inflate(R.layout.layout_item_one_select, parent, false));
    }
}
