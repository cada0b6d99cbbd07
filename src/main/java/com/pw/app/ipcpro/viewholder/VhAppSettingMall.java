/*
 * Binds a web page screen's views from an inflated root: back button, title text, a WebView and a
 * ProgressBar. The holder only stores references and performs no loading.
 */
package com.pw.app.ipcpro.viewholder;

import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatTextView;

import com.melmero.R;

public class VhAppSettingMall {

    public static int LAYOUT_RES = R.layout.layout_page_app_setting_mall;
    public LinearLayout vBack;
    public AppCompatTextView vTitle;
    public WebView vWebView;
    public ProgressBar vProgressBar;

    /**
     * The feedback holder looks up the same four ids, but each holder searches only its own
     * inflated layout.
     */
    public VhAppSettingMall(View root) {
        vBack = (LinearLayout) root.findViewById(R.id.vBack);
        vTitle = (AppCompatTextView) root.findViewById(R.id.vTitle);
        vWebView = (WebView) root.findViewById(R.id.vWebView);
        vProgressBar = (ProgressBar) root.findViewById(R.id.vProgressBar);
    }

}
