/*
 * Binds the region-switch dialog: a content text, a separate vSwitchRegion text, and cancel and
 * confirm buttons. Each is found by id under the root inflated from LAYOUT_RES.
 */
package com.pw.app.ipcpro.viewholder;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.melmero.R;

public class VhDialogSwitchRegion {
    public static int LAYOUT_RES = R.layout.layout_page_dialog_switch_region;

    public AppCompatTextView vContent;
    public AppCompatTextView vSwitchRegion;
    public AppCompatTextView vCancel;
    public AppCompatTextView vConfirm;

    public VhDialogSwitchRegion(View layout) {
        vContent = (AppCompatTextView) layout.findViewById(R.id.vContent);
        vSwitchRegion = (AppCompatTextView) layout.findViewById(R.id.vSwitchRegion);
        vCancel = (AppCompatTextView) layout.findViewById(R.id.vCancel);
        vConfirm = (AppCompatTextView) layout.findViewById(R.id.vConfirm);
    }
}
