/*
 * Shows the help manual in a WebView, loaded by POST with a URL and parameters from a
 * country-specific CountryChecker. An optional "index" extra is checked only for "Wireless_mode",
 * which adds an anchor to the URL and an index parameter to the body; any other value loads the
 * plain manual. The URL and parameters are built on a background thread and then posted to the UI
 * thread for loading. WebViewClientImpl receives the same parameters through postData, and its
 * onClose callback finishes the activity.
 */
package com.pelrelio.activity.more;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.pelrelio.R;
import com.pelrelio.base.BaseActivity;
import com.pelrelio.myview.ProgressWebChromeClient;
import com.pelrelio.myview.WebViewClientImpl;
import com.pelrelio.country.CountryChecker;
import com.pelrelio.country.CountryCheckerFactory;
import com.nordaren.utils.ThreadUtil;
import com.nordaren.utils.log.Logger;

import org.apache.http.util.EncodingUtils;

public class ActivityManual extends BaseActivity {
    private WebView webView;

    private ProgressBar progressBar;
    private CountryChecker helpHelper;
    /**
     * Overwritten from the "index" extra and null when that extra is absent, which is why the
     * thread checks for both null and empty.
     */
    private String indexAnchor = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manual);
        if (xmSystem.xmGetCurAccount() == null) {
            finish();
            return;
        }
        indexAnchor = getIntent().getStringExtra("index");
        String country = xmSystem.xmGetUserLoginCountry();
        if (TextUtils.isEmpty(country)) {
            country = "CN";
        }
        // The login country falls back to "CN" when empty, in the same way as the other screens.
        helpHelper = CountryCheckerFactory.create(getDialogContext(), country);

        progressBar = (ProgressBar) findViewById(R.id.web_progress);
        webView = (WebView) findViewById(R.id.root_webview);
        webView.getSettings().setJavaScriptEnabled(true);
        setTitleWithBackRes(R.string.help_manual);
        webView.setWebChromeClient(new ProgressWebChromeClient(this) {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                progressBar.setProgress(newProgress);
                Logger.i("WebProgress", "newProgress " + newProgress
                        + " thread " + ThreadUtil.getThreadInfo());
            }
        });

        // Declared final so that the background thread can call postData on it.
        final WebViewClientImpl webViewClient = new WebViewClientImpl(this,
                new WebViewClientImpl.WebViewCallback() {

                    @Override
                    public void onClose() {
                        // finish() comes before animateOut() so that the exit transition applies
                        // to this closing screen.
                        finish();
                        animateOut();
                    }
                });
        webView.setWebViewClient(webViewClient);
        new Thread(new Runnable() {

            @Override
            public void run() {
                String url = "";
                String parameters = "";
                // Example: index "Wireless_mode" gives manualUrl + "#Wireless_mode" and
                // manualParams + "&index=Wireless_mode". A null, empty or unknown index gives the
                // plain URL and parameters.
                if (indexAnchor == null || indexAnchor.equals("")) {
                    url = helpHelper.getManualUrl();
                    parameters = helpHelper.getManualParams();
                } else {
                    if (indexAnchor.equals("Wireless_mode")) {
                        url = helpHelper.getManualUrl() + "#Wireless_mode";
                        parameters = helpHelper.getManualParams()
                                + "&index=Wireless_mode";
                    } else {
                        url = helpHelper.getManualUrl();
                        parameters = helpHelper.getManualParams();
                    }
                }
                Logger.d("AAAAAEEEEE", "manualurl:" + url);
                Logger.d("AAAAAEEEEE", "manualparam:" + parameters);
                // Called before the post to the UI thread, so the client already holds the method
                // and parameters when the page starts loading.
                webViewClient.postData("POST", parameters);
                // Final copies let the UI-thread Runnable capture url and parameters, which are
                // reassigned above.
                final String urlCopy = url;
                final String paramsCopy = parameters;
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        // Nothing is loaded when SDK_INT is below ECLAIR; otherwise the parameters
                        // are sent as the POST body.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {

                            webView.postUrl(urlCopy, EncodingUtils.getBytes(paramsCopy,
                                    "BASE64"));
                        }
                    }
                });

            }
        }).start();

    }

    /**
     * **************************************************** 物理按键
     * *******************************************************
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With page history, back steps back inside the manual. Otherwise the default key handling
        // runs.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // webView stays null when onCreate finished because there was no account.
        if(webView !=null){
            webView.destroy();
        }
    }
}
