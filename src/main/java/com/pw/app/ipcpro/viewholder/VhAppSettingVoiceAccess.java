/*
 * Binds the voice access page's back button and its entry rows from an inflated root; two rows
 * also get a FrameLayout each, looked up under the fl_ ids.
 */
package com.pw.app.ipcpro.viewholder;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.melmero.R;

public class VhAppSettingVoiceAccess {

    public static int LAYOUT_RES = R.layout.layout_page_app_setting_voice_access;
    public LinearLayout vBack;
    public LinearLayout vAmazon;
    public FrameLayout fl_Amazon;
    public LinearLayout vGoogle;
    public FrameLayout fl_Google;
    public LinearLayout vTmall;

    /**
     * Row ids must be LinearLayouts and fl_ ids FrameLayouts in the layout, or the cast throws; an
     * id not found leaves its field null.
     */
    public VhAppSettingVoiceAccess(View root) {
        vBack = (LinearLayout) root.findViewById(R.id.vBack);
        vAmazon = (LinearLayout) root.findViewById(R.id.vAmazon);
        fl_Amazon = (FrameLayout) root.findViewById(R.id.fl_Amazon);
        vGoogle = (LinearLayout) root.findViewById(R.id.vGoogle);
        fl_Google = (FrameLayout) root.findViewById(R.id.fl_Google);
        vTmall = (LinearLayout) root.findViewById(R.id.vTmall);
    }

}
