/*
 * Gives callers the four text views of the dialog layout in LAYOUT_RES, each looked up once by id
 * under the given root.
 */
package com.pw.app.ipcpro.viewholder;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.melmero.R;

public class VhDialogCloudServerNotify {

    public static int LAYOUT_RES = R.layout.layout_page_dialog_cloud_server_notify;

    public AppCompatTextView vContent;
    public AppCompatTextView vCancel;
    /**
     * Each of these is an AppCompatTextView. Any click behaviour must be attached by the caller.
     */
    public AppCompatTextView vNoMore;
    public AppCompatTextView vConfirm;

    public VhDialogCloudServerNotify(View root) {
        vContent = (AppCompatTextView) root.findViewById(R.id.vContent);
        vCancel = (AppCompatTextView) root.findViewById(R.id.vCancel);
        vNoMore = (AppCompatTextView) root.findViewById(R.id.vNoMore);
        vConfirm = (AppCompatTextView) root.findViewById(R.id.vConfirm);
    }
}
