/*
 * Binds a back button, a content text view and a function button text view for its settings page
 * from an inflated root, each set once.
 */
package com.pw.app.ipcpro.viewholder;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.melmero.R;

public class VhAppSettingAlexa {

    public static int LAYOUT_RES = R.layout.layout_page_app_setting_alexa;
    public LinearLayout vBack;
    public AppCompatTextView vContent;
    public AppCompatTextView vFuncButton;

    /**
     * Both text fields are cast to AppCompatTextView, so the layout must declare them as that
     * class or a subclass.
     */
    public VhAppSettingAlexa(View root) {
        vBack = (LinearLayout) root.findViewById(R.id.vBack);
        vContent = (AppCompatTextView) root.findViewById(R.id.vContent);
        vFuncButton = (AppCompatTextView) root.findViewById(R.id.vFuncButton);
    }

}
