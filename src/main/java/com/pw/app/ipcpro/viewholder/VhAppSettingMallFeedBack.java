/*
 * Binds the feedback web page's back button, title, WebView and ProgressBar from an inflated root;
 * references only, no loading or progress logic here.
 */
package com.pw.app.ipcpro.viewholder;

import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatTextView;

import com.melmero.R;

public class VhAppSettingMallFeedBack {

    public static int LAYOUT_RES = R.layout.layout_page_app_setting_mall_feed_back;
    public LinearLayout vBack;
    public AppCompatTextView vTitle;
    public WebView vWebView;
    public ProgressBar vProgressBar;

    /**
     * Ids match the mall page holder; results come from whichever root is passed, so that root
     * must come from this holder's layout.
     */
    public VhAppSettingMallFeedBack(View root) {
        vBack = (LinearLayout) root.findViewById(R.id.vBack);
        vTitle = (AppCompatTextView) root.findViewById(R.id.vTitle);
        vWebView = (WebView) root.findViewById(R.id.vWebView);
        vProgressBar = (ProgressBar) root.findViewById(R.id.vProgressBar);
    }

}
