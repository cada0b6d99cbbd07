/*
 * Has the same four field types, ids and lookups as VhWebContactUs, but for
 * layout_page_web_manual. Because the ids and types match, a root inflated from the other of these
 * two layouts would still bind every field without error. The WebView and ProgressBar are not
 * configured or linked here.
 */
package com.pw.app.ipcpro.viewholder;

import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatTextView;

import com.melmero.R;

public class VhWebManual {
    public static int LAYOUT_RES = R.layout.layout_page_web_manual;

    public LinearLayout vBack;
    public AppCompatTextView vTitle;
    public WebView vWebView;
    public ProgressBar vProgressBar;

    public VhWebManual(View rootView) {
        vBack = rootView.findViewById(R.id.vBack);
        vTitle = rootView.findViewById(R.id.vTitle);
        vWebView = rootView.findViewById(R.id.vWebView);
        vProgressBar = rootView.findViewById(R.id.vProgressBar);
    }
}
