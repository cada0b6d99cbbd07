/*
 * Intercepts every link the help page opens and handles it by scheme. The method and form data
 * come from load, which the screen calls before links are followed. They are kept in volatile
 * fields that are read on each link.
 */
package com.pelrelio.myview;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.apache.http.util.EncodingUtils;

/**
 * The WebView client of the help pages. Links stay in the page, sent the way the first page was
 * (a POST resends its form data); a link to another app's scheme opens that app, and one ending
 * in "close" (the page's own close button) closes the screen.
 */
public class WebViewClientImpl extends WebViewClient {

    /**
     * The page asked to be closed.
     */
    public interface Callback {
        void onClose();
    }

    /**
     * Callback under the name some screens use.
     */
    public interface WebViewCallback extends Callback {
    }

    private final Activity activity;
    private final Callback callback;
    /**
     * A GET with no form data until load is called.
     */
    private volatile String method = "GET";
    private volatile String postData = "";

    public WebViewClientImpl(Activity activity, Callback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    /**
     * How the pages are requested ("POST" or "GET") and the form data a POST sends.
     */
    public void load(String method, String postData) {
        // Null falls back to GET, and null form data falls back to empty.
        this.method = method == null ? "GET" : method;
        this.postData = postData == null ? "" : postData;
    }

    public void postData(String method, String postData) {
        load(method, postData);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.startsWith("http:") || url.startsWith("https:")) {
            // POST matches in any letter case; every other method, e.g. PUT, loads the link with a
            // plain GET.
            if ("POST".equalsIgnoreCase(method)) {
                view.postUrl(url, EncodingUtils.getBytes(postData, "BASE64"));
            } else {
                view.loadUrl(url);
            }
            // True tells the WebView the link was handled here, so it does not load the link
            // itself.
            return true;
        }
        // Checked only for links that are not http or https, so a web link ending in close still
        // loads as a page.
        if (url.toLowerCase().endsWith("close")) {
            if (callback != null) {
                callback.onClose();
            }
            return true;
        }
        // Any other scheme, e.g. a tel: link, is offered to other apps through a VIEW intent.
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            // No app takes this link; the page stays.
        }
        // True even when no app took the link, so the WebView does not try to load it.
        return true;
    }
}
