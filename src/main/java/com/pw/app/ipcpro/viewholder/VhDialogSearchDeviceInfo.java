/*
 * Collects the three text views labelled vMac, vIp and vGateway, plus the dialog's cancel and
 * confirm buttons. Each is looked up once by id in the root inflated from LAYOUT_RES.
 */
package com.pw.app.ipcpro.viewholder;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.melmero.R;

public class VhDialogSearchDeviceInfo {
    public static int LAYOUT_RES = R.layout.layout_page_dialog_search_device_info;

    public AppCompatTextView vMac;
    public AppCompatTextView vIp;
    public AppCompatTextView vGateway;
    public AppCompatTextView vCancel;
    public AppCompatTextView vConfirm;

    public VhDialogSearchDeviceInfo(View layout) {
        // No lookup depends on another, so the order of these assignments does not matter.
        vMac = (AppCompatTextView) layout.findViewById(R.id.vMac);
        vIp = (AppCompatTextView) layout.findViewById(R.id.vIp);
        vGateway = (AppCompatTextView) layout.findViewById(R.id.vGateway);
        vCancel = (AppCompatTextView) layout.findViewById(R.id.vCancel);
        vConfirm = (AppCompatTextView) layout.findViewById(R.id.vConfirm);
    }
}
