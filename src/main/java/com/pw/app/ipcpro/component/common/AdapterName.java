/*
 * List adapter on BaseQuickAdapter that inflates layout_item_name for each row and shows that
 * row's string in the vName view.
 */
package com.pw.app.ipcpro.component.common;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import com.melmero.R;

import java.util.List;

public class AdapterName extends BaseQuickAdapter<String, BaseViewHolder> {
    public AdapterName(List<String> data) {
        super(R.layout.layout_item_name, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.vName, item);
    }
}
