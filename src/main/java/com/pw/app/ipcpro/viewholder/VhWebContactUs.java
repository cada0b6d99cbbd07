/*
 * Binds the back row, title label, WebView and ProgressBar of the contact-us web layout under one
 * root. The WebView is only located: no settings, client or URL are applied here, and nothing ties
 * page loading to vProgressBar.
 */
package com.pw.app.ipcpro.viewholder;

import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatTextView;

import com.melmero.R;

public class VhWebContactUs {
    public static int LAYOUT_RES = R.layout.layout_page_web_contact_us;

    public LinearLayout vBack;
    public AppCompatTextView vTitle;
    public WebView vWebView;
    public ProgressBar vProgressBar;

    public VhWebContactUs(View rootView) {
        vBack = rootView.findViewById(R.id.vBack);
        vTitle = rootView.findViewById(R.id.vTitle);
        vWebView = rootView.findViewById(R.id.vWebView);
        vProgressBar = rootView.findViewById(R.id.vProgressBar);
    }
}
