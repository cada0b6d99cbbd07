/*
 * Shows a web support page in a WebView, with a back control that finishes the whole activity.
 * Setup follows the activity lifecycle: onAfterInit adds an observer whose onCreate configures the
 * WebView and loads the fixed address, and whose onDestroy tears the view down through clear. On a
 * TLS error, the certificate the server presented is compared with the server.cert asset, and the
 * load goes on only on a match; otherwise the handler cancels it.
 */
package com.pw.app.ipcpro.presenter.common.feedback;

import android.net.http.SslError;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.lifecycle.LifecycleOwner;

import lib.log.core.Logger;
import app.click.ThrottleClickListener;

import okhttp3.OkHttpClient;

import com.pw.app.ipcpro.presenter.base.LifecycleEventObserverBase;
import com.pw.app.ipcpro.presenter.base.PresenterAndroidBase;
import com.pw.app.ipcpro.viewholder.VhWebContactUs;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class PresenterWebContactUs extends PresenterAndroidBase {

	/**
	 * Loaded once in initWebView; every later page comes from links routed through
	 * shouldOverrideUrlLoading.
	 */
	private static final String URL = "https://support.example/Products/showZendesk";
	private VhWebContactUs vh;

	@Override
	public void initViewEvent() {
		vh.vBack.setOnClickListener(new ThrottleClickListener() {
			@Override
			public void onThrottleClick(View v) {
				mFragmentActivity.finish();
			}
		});
	}

	@Override
	public void initDataEvent(LifecycleOwner viewLifecycleOwner) {
	}

	@Override
	public void onAfterInit() {
		super.onAfterInit();
		// An observer added after the activity's onCreate still receives onCreate from the
		// lifecycle, so the page is loaded either way.
		mFragmentActivity.getLifecycle().addObserver(new LifecycleEventObserverBase() {

			@Override
			public void onCreate() {
				super.onCreate();
				initWebView();
			}

			@Override
			public void onDestroy() {
				clear();
			}
		});
	}

	private void initWebView() {
		WebSettings settings = vh.vWebView.getSettings();
		settings.setJavaScriptEnabled(true);//允许使用js
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		vh.vWebView.setWebChromeClient(new WebChromeClient() {

			/**
			 * 显示当前网页的加载进度
			 * @param view
			 * @param newProgress
			 */
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// At 100 the bar is hidden; any lower value shows it again, so a new navigation
				// brings the bar back.
				if (newProgress == 100) {
					vh.vProgressBar.setVisibility(View.GONE);
				} else {
					vh.vProgressBar.setVisibility(View.VISIBLE);
					vh.vProgressBar.setProgress(newProgress); //设置进度
				}
				super.onProgressChanged(view, newProgress);
			}

		});

		vh.vWebView.setWebViewClient(new WebViewClient() {

			//证书错误时只信任内置证书
			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// Only a certificate identical to the bundled one is let through; any other error
				// is cancelled and the page fails to load.
				if (isBundledCertificate(error)) {
					resolveSslErr(handler, view.getUrl());
				} else {
					handler.cancel();
				}
			}

			/**
             * 映射网址到内部处理
             * @param view 当前链接所在的webview
             * @param url 当前要加载网址
             * @return 是否拦截处理当前url网址
             */
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, final String url) {
				Logger.info("web manual override url:%s", url);

				// Loading the URL here and returning true keeps every clicked link inside this
				// WebView.
				view.loadUrl(url);

                return true;
            }

		});

		vh.vWebView.loadUrl(URL);
	}

	// 服务器证书与内置证书一致时返回true
	private boolean isBundledCertificate(SslError error) {
		// SslCertificate.getX509Certificate exists only from API 29 (Q), so older devices always
		// get false. The asset is reread on each error, Certificate.equals compares encoded forms,
		// and any parse or I/O failure yields false.
		if (error == null || error.getCertificate() == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
			return false;
		}
		X509Certificate presented = error.getCertificate().getX509Certificate();
		try (InputStream stream = mFragmentActivity.getAssets().open("server.cert")) {
			Certificate bundled = CertificateFactory.getInstance("X.509").generateCertificate(stream);
			return bundled.equals(presented);
		} catch (Exception e) {
			return false;
		}
	}

	private void resolveSslErr(final SslErrorHandler handler, String errUrl) {
		OkHttpClient.Builder builder = new OkHttpClient.Builder();
		try {

			// setCertificates always returns the builder it was passed, even when it throws
			// internally, so proceed runs whenever server.cert opens; if opening throws
			// IOException, neither proceed nor cancel is called.
			final OkHttpClient.Builder sslSocketFactory = setCertificates(builder, mFragmentActivity.getAssets().open("server.cert"));
			if (null != sslSocketFactory) {
				handler.proceed( );
			}

		} catch (IOException e) {
		}
	}


	/**
	 * Loads each stream as a certificate into an empty PKCS12 store from provider "BC" under
	 * aliases "0", "1" and so on, closing each stream, then sets a TLS socket factory trusting
	 * those entries. On any exception the builder comes back without it.
	 */
	private OkHttpClient.Builder setCertificates(OkHttpClient.Builder clientbBuilder, InputStream... certificates) {
		try {
			CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
			KeyStore keyStore = KeyStore.getInstance("PKCS12", "BC");
			keyStore.load(null);
			int index = 0;
			for (InputStream certificate : certificates) {
				String certificateAlias = Integer.toString(index++);
				keyStore.setCertificateEntry(certificateAlias, certificateFactory.generateCertificate(certificate));


				try {
					if (certificate != null) {
						certificate.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			trustManagerFactory.init(keyStore);

			SSLContext sslContext = SSLContext.getInstance("TLS");
			sslContext.init(
					null,
					trustManagerFactory.getTrustManagers(),
					new SecureRandom()
			);
			clientbBuilder.sslSocketFactory(sslContext.getSocketFactory());
		} catch (Exception e) {
			e.printStackTrace();
		}

		return clientbBuilder;
	}

	/**
	 * The view is detached from its parent first, and destroy comes last because the WebView must
	 * not be used after it.
	 */
	public void clear() {
		if (vh.vWebView != null) {

			ViewParent parent = vh.vWebView.getParent();
			if (parent != null) {
				((ViewGroup) parent).removeView(vh.vWebView);
			}
			vh.vWebView.stopLoading();
			vh.vWebView.getSettings().setJavaScriptEnabled(false);
			vh.vWebView.clearHistory();
			vh.vWebView.removeAllViews();
			vh.vWebView.destroy();
		}
	}
}
