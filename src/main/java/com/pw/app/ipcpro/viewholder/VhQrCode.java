/*
 * Resolves six views of a QR code page once, in the constructor, and exposes them as public fields
 * for page code to wire up. No listeners or state are set here.
 */
package com.pw.app.ipcpro.viewholder;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.melmero.R;

public class VhQrCode {
    public static int LAYOUT_RES = R.layout.layout_page_qr_code;

    public LinearLayout vBack;
    public LinearLayout vGallery;
    public FrameLayout vCameraSurfaceContainer;
    public LinearLayout vClipLight;
    public AppCompatTextView vBindByCable;
    public AppCompatTextView vSelectBySelf;

    /**
     * The view must already be inflated from LAYOUT_RES or from a layout with the same ids,
     * because any missing id leaves its field null.
     */
    public VhQrCode(View mContentView) {
        vBack = mContentView.findViewById(R.id.vBack);
        vGallery = mContentView.findViewById(R.id.vGallery);
        vCameraSurfaceContainer = mContentView.findViewById(R.id.vCameraSurfaceContainer);
        vClipLight = mContentView.findViewById(R.id.vClipLight);
        vBindByCable = mContentView.findViewById(R.id.vBindByCable);
        vSelectBySelf = mContentView.findViewById(R.id.vSelectBySelf);
    }

}
