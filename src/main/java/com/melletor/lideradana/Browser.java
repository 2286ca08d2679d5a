/*
 * Checks connectivity, then either shows a dialog that closes the screen or loads the requested
 * page into a WebView. The WebView runs with JavaScript, zoom, a wide viewport and caching off.
 * Its final WebViewClient keeps link navigation inside the view. The back key opens a confirmation
 * dialog instead of leaving at once.
 */
package com.melletor.lideradana;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the page given in the "SITE_CHOICE" extra inside a WebView, after checking connectivity.
 */
public class Browser extends Activity {

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webb);

		if (isConn() == false) {
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(
					Browser.this);

			// Setting Dialog Title
			alertDialog.setTitle("Baglantı Sağlanamadı.");

			// Setting Dialog Message
			alertDialog
					.setMessage("Lütfen İnternet Bağlantınızı \nKontrol Ediniz.  ");

			// Setting Positive "Tamam" Button
			alertDialog.setPositiveButton("Tamam",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							Browser.this.finish();
						}
					});
			// Showing Alert Message
			alertDialog.show();

		} else {

			// The page address comes only from the "SITE_CHOICE" extra of the starting intent.
			Intent intent = this.getIntent();
			String pageLink = intent.getStringExtra("SITE_CHOICE");

			final WebView wv = (WebView) findViewById(R.id.webView1);

			WebSettings webSettings = wv.getSettings();
			webSettings.setBuiltInZoomControls(true);
			webSettings.setJavaScriptEnabled(true);
			wv.setWebChromeClient(new WebChromeClient());
			wv.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

			wv.getSettings().setJavaScriptEnabled(true);
			// Clearing the cache and history before loading makes each opening fetch fresh content
			// with no back stack.
			wv.clearCache(true);
			wv.clearHistory();

			wv.getSettings().setSupportZoom(true);
			wv.getSettings().setBuiltInZoomControls(true);

			wv.getSettings().setLoadWithOverviewMode(true);
			wv.getSettings().setUseWideViewPort(true);

			wv.loadUrl(pageLink);
			wv.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
			// A WebView holds one client, so this one is replaced by the client set after the
			// second loadUrl.
			wv.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {

					// Returning false lets the WebView load the URL itself instead of passing it
					// to another app.
					return false;
				}
			});
			wv.loadUrl(pageLink);
			wv.setWebViewClient(new WebViewClient() {
				public void onPageFinished(WebView view, String url) {

				}

				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					return false;
				}
			});

		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
					this);
			alertDialogBuilder.setTitle("Uygulamadan çıkmak istiyormusunuz ?");
			// A builder keeps a single positive button, so the "Evet" button set below replaces
			// this one.
			alertDialogBuilder.setPositiveButton("Ok", null);

			alertDialogBuilder.setNegativeButton("Hayır",
					new Dialog.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					});

			alertDialogBuilder.setPositiveButton("Evet",
					new Dialog.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Only "Evet" finishes the activity; "Hayır" just closes the dialog.
							Browser.this.finish();
						}
					});
			alertDialogBuilder.show();
		}
		return false;

	}

	public boolean isConn() {

		boolean isConnected = true;

		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		if (null == cm.getActiveNetworkInfo()
				|| !cm.getActiveNetworkInfo().isConnected())
			isConnected = false;
		return isConnected;

	}

}
