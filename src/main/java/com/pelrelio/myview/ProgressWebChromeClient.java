/*
 * Looks up the loading bar by its id on every progress update and changes only its visibility.
 */
package com.pelrelio.myview;

import android.app.Activity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.pelrelio.R;

/**
 * Shows the screen's page-loading bar (R.id.web_progress) while a page loads and hides it once
 * the page is complete; the screen sets the bar's value.
 */
public class ProgressWebChromeClient extends WebChromeClient {

    private final Activity activity;

    public ProgressWebChromeClient(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        // Found again on each update rather than kept, and skipped when the screen's layout has no
        // such view.
        View bar = activity.findViewById(R.id.web_progress);
        if (bar != null) {
            // Progress runs from 0 to 100: at 100 the bar is gone, and below that it is visible,
            // e.g. 99 keeps it shown.
            bar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
        }
    }
}
