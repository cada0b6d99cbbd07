/*
 * Binds the help page's back button, a WebView and a ProgressBar from an inflated root; the holder
 * only keeps references and loads nothing itself.
 */
package com.pw.app.ipcpro.viewholder;

import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.melmero.R;

public class VhAppSettingHelp {

    public static int LAYOUT_RES = R.layout.layout_page_app_setting_help;
    public LinearLayout vBack;
    public WebView vWebView;
    public ProgressBar vProgressBar;

    public VhAppSettingHelp(View root) {
        vBack = (LinearLayout) root.findViewById(R.id.vBack);
        vWebView = (WebView) root.findViewById(R.id.vWebView);
        vProgressBar = (ProgressBar) root.findViewById(R.id.vProgressBar);
    }

}
