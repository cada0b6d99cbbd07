/*
 * Holds the account text and delete layout of one shared-account row, both found once by id in the
 * row view so an adapter can bind the text and attach clicks.
 */
package com.pw.app.ipcpro.viewholder;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.chad.library.adapter.base.BaseViewHolder;

import com.melmero.R;

public class VhItemSharedAccount extends BaseViewHolder {
    public AppCompatTextView vAccount;
    public LinearLayout vDelete;

    public VhItemSharedAccount(View view) {
        super(view);
        vAccount = view.findViewById(R.id.vAccount);
        vDelete = view.findViewById(R.id.vDelete);
    }
}
