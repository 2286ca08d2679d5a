/*
 * Shows the page whose address arrives in the SITE_CHOICE intent extra inside a WebView, after the
 * same connectivity check as the ticket screen. JavaScript, zoom and wide-viewport overview are
 * enabled, and the cache is bypassed and cleared. The final WebViewClient returns false, so
 * followed links stay inside the WebView. The back key asks for confirmation before finishing.
 */
package com.melletor.ozelbistan;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class Browser extends Activity {
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webb);

		// With no connection the dialog finishes the activity and the return skips all WebView
		// setup.
		if (isConn() != true) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("Baglantı Sağlanamadı.");
			builder.setMessage("Lütfen İnternet Bağlantınızı \nKontrol Ediniz.  ");
			builder.setPositiveButton("Tamam",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					});
			builder.show();
			return;
		}



		// Null when the caller did not supply the extra.
		String s = getIntent().getStringExtra("SITE_CHOICE");

		final WebView webview = (WebView) findViewById(R.id.webView1);
		WebSettings settings = webview.getSettings();
		settings.setBuiltInZoomControls(true);
		settings.setJavaScriptEnabled(true);
		webview.setWebChromeClient(new WebChromeClient());

		webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webview.getSettings().setJavaScriptEnabled(true);

		webview.clearCache(true);
		webview.clearHistory();

		webview.getSettings().setSupportZoom(true);
		webview.getSettings().setBuiltInZoomControls(true);

		webview.getSettings().setLoadWithOverviewMode(true);
		webview.getSettings().setUseWideViewPort(true);

		webview.loadUrl(s);

		webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

		webview.setWebViewClient(new WebViewClient() {
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				return false;
			}
		});

		webview.loadUrl(s);
		// This client replaces the one set above; both return false, so navigation stays in this
		// WebView.
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return false;
			}

			@Override
			public void onPageFinished(WebView view, String url) {

			}

		});

	}

	/**
	 * Only the back key opens the dialog; the second setPositiveButton replaces "Ok", so the
	 * choices are Evet, which finishes, and Hayır, which just closes the dialog. Every key returns
	 * false.
	 */
	public boolean onKeyDown(int nKeyCode, KeyEvent event) {
		if (nKeyCode == KeyEvent.KEYCODE_BACK) {
			AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
			alertbox.setTitle("Uygulamadan çıkmak istiyormusunuz ?");
			alertbox.setPositiveButton("Ok", null);
			alertbox.setNegativeButton("Hayır",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface arg0, int arg1) {

						}
					});

			alertbox.setPositiveButton("Evet",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface arg0, int arg1) {
							finish();

						}
					});
			alertbox.show();

		}
		return false;
	}

	/**
	 * True only when an active network exists and reports itself connected.
	 */
	public boolean isConn() {
		ConnectivityManager connect = null;
		connect = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		if (connect.getActiveNetworkInfo() == null
				|| !connect.getActiveNetworkInfo().isConnected())
			return false;
		return true;
	}

}
