/*
 * Shows a help manual page in a WebView whose URL and POST parameters come from a country checker
 * chosen by the user's login country. The file type from the launch extras selects the parameters.
 * A background thread runs the web client's load step first and then posts the actual POST request
 * back through the handler. A progress bar follows the page load progress, and the web client's
 * close callback finishes the screen.
 */
package com.pelrelio.activity.more;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.pelrelio.R;
import com.pelrelio.activity.launch.args.WebParams;
import com.pelrelio.base.BaseActivity;
import com.pelrelio.country.CountryChecker;
import com.pelrelio.country.CountryCheckerFactory;
import com.pelrelio.myview.ProgressWebChromeClient;
import com.pelrelio.myview.WebViewClientImpl;
import com.nordaren.utils.ThreadUtil;
import com.nordaren.utils.log.Logger;

import org.apache.http.util.EncodingUtils;

public class ActivityWeb extends BaseActivity{
	private CountryChecker checker;
	private WebView webView;
	private ProgressBar progressBar;
	WebParams args;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_manual);
		
		args = new WebParams(getIntent().getExtras());
		String loginCountry=xmSystem.xmGetUserLoginCountry();
		// An empty or missing login country falls back to CN, so the factory always receives a
		// country code.
		if(TextUtils.isEmpty(loginCountry)){
			loginCountry = "CN";
		}
		checker = CountryCheckerFactory.create(getDialogContext(),loginCountry);
		progressBar = (ProgressBar) findViewById(R.id.web_progress);
		webView = (WebView) findViewById(R.id.root_webview);
		WebSettings ws = webView.getSettings();
		// JavaScript is switched on before any page loads, so it applies to the manual page.
		ws.setJavaScriptEnabled(true);
		
		setTitleWithBackRes(R.string.help_manual);
		webView.setWebChromeClient(new ProgressWebChromeClient(this) {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				progressBar.setProgress(newProgress);
				Logger.debug("WebProgress", "newProgress "+newProgress+" thread "+ThreadUtil.getCurrentThread());
			}
			
		});
		
		final WebViewClientImpl webClient = new WebViewClientImpl(this,new WebViewClientImpl.Callback() {
			@Override
			public void onClose() {
				ActivityWeb.this.finish();
				animateOut();
			}
		});
		webView.setWebViewClient(webClient);
		final String url = checker.getManualUrl();
		final String params = checker.getFileParams(args.fileType);
		Thread thread= new Thread(new Runnable() {
			@Override
			public void run() {
				webClient.load("POST",params);
				// postUrl is posted to the handler after load returns on the worker thread, so the
				// WebView call is not made from the worker thread itself.
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
							webView.postUrl(url, EncodingUtils.getBytes(params,"BASE64"));
						}
					}
				});
			}
		});
		thread.start();
		
	}
	
	//重写返回按钮,使其在WebView里面返回
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back leaves the screen only when the WebView has no history left; otherwise it steps
		// back one page.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
     
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Destroying the WebView releases its resources when the screen closes. The null check
		// covers teardown before the view was found.
		if (webView != null) {
			webView.destroy();
		}
	}
}
