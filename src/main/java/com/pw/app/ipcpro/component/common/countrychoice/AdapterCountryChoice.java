/*
 * List adapter that shows each CountryItem as one row with its name and its local name.
 * onCreateDefViewHolder builds every row from layout_item_country_choice and wraps it in a
 * VhItemCountryChoice. convert then fills that row's two text views for the bound item.
 */
package com.pw.app.ipcpro.component.common.countrychoice;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.model.item.CountryItem;

import com.chad.library.adapter.base.BaseQuickAdapter;

import com.pw.app.ipcpro.viewholder.VhItemCountryChoice;
import com.melmero.R;

import java.util.List;

public class AdapterCountryChoice extends BaseQuickAdapter<CountryItem, VhItemCountryChoice> {
    @Override
    protected void convert(VhItemCountryChoice holder, CountryItem item) {
        holder.vName.setText(item.getName());
        holder.vLocalName.setText(item.getLocalName());
    }

    @Override
    protected VhItemCountryChoice onCreateDefViewHolder(ViewGroup parent, int viewType) {
        // Rows are inflated with attachToRoot false so that the RecyclerView attaches them itself;
        // the layout id given to the constructors is not used here.
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_item_country_choice, parent, false);
        return new VhItemCountryChoice(view);
    }

    public AdapterCountryChoice(int layoutResId) {
        super(layoutResId);
    }

    public AdapterCountryChoice(List data) {
        super(data);
    }

    public AdapterCountryChoice(int layoutResId, List data) {
        super(layoutResId, data);
    }
}
