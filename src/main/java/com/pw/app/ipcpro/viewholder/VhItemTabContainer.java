/*
 * Holds a list row that carries its own LinearLayoutTab strip, along with an explain text and a
 * content layout; the constructor finds all four views by id in the row so an adapter can fill the
 * tabs and the content without further lookups.
 */
package com.pw.app.ipcpro.viewholder;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.chad.library.adapter.base.BaseViewHolder;

import com.melmero.R;
import com.un.componentax.widget.tablayout.LinearLayoutTab;

public class VhItemTabContainer extends BaseViewHolder {

    public LinearLayout vAll;
    public LinearLayoutTab vTabContainer;
    public AppCompatTextView vExplain;
    public LinearLayout vTabContent;


    public VhItemTabContainer(View view) {
        super(view);
        vAll = view.findViewById(R.id.vAll);
        vTabContainer = view.findViewById(R.id.vTabContainer);
        vExplain = view.findViewById(R.id.vExplain);
        vTabContent = view.findViewById(R.id.vTabContent);

    }
}
