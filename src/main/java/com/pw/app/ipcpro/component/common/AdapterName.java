package com.pw.app.ipcpro.component.common;

import b.b.a.c.a.b_2;
import b.b.a.c.a.c_2;

import com.melmero.R;

import java.util.List;

/**
 * List adapter showing one plain string per row.
 */
public class AdapterName extends b_2<String, c_2> {
    public AdapterName(List<String> data) {
        super(R.layout.layout_item_name, data);
    }

    @Override
    protected void convert(c_2 helper, String item) {
        // Null items show as an empty row, because TextView.setText accepts null.
        helper.setText(R.id.vName, item);
    }
}
