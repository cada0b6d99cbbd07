/*
 * List adapter that shows one string per row, inflated from layout_item_one_select_delete. Tapping
 * a row hands that row's string to the callback given to setOnStringResult. Tapping the row's
 * delete view removes the string from StringSetCache and reloads the list from the cache's current
 * values.
 */
package com.pw.app.ipcpro.component.account;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import app.callback.StringResultCallback;
import app.cache.client.StringSetCache;

import com.chad.library.adapter.base.BaseQuickAdapter;
import app.click.ThrottleClickListener;

import com.pw.app.ipcpro.viewholder.VhItemOneSelectDelete;
import com.melmero.R;

import java.util.List;

public class AdapterAccountHistory extends BaseQuickAdapter<String, VhItemOneSelectDelete> {
    /**
     * setOnStringResult must run before any row is tapped, because the row click calls onSelect
     * without a null check.
     */
    StringResultCallback onSelect;

    private FragmentActivity mFragmentActivity;

    public AdapterAccountHistory(FragmentActivity context, List<String> data) {
        super(data);
        mFragmentActivity = context;
    }

    public void setOnStringResult(StringResultCallback event) {
        this.onSelect = event;
    }

    @Override
    protected void convert(VhItemOneSelectDelete holder, String data) {
        holder.vName.setText(data);
        holder.vAll.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {
                onSelect.onResult(data);
            }
        });
        holder.vDelete.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {
                StringSetCache.getInstance().removeValue(mFragmentActivity, data);
                // The list is rebuilt from the cache rather than by dropping one row, so the rows
                // always mirror what StringSetCache now holds.
                AdapterAccountHistory.this.replaceData(StringSetCache.getInstance().values);
            }
        });
    }

    @Override
    protected VhItemOneSelectDelete onCreateDefViewHolder(ViewGroup parent, int viewType) {
        // mContext is the context inherited from BaseQuickAdapter, not mFragmentActivity.
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_item_one_select_delete, parent, false);
        return new VhItemOneSelectDelete(view);
    }
}
