/*
 * Opens the URL given in the "pageLink" extra inside an in-app WebView with JavaScript enabled.
 * Offline, it shows an alert whose button closes the activity instead of loading anything.
 */
package com.melletor.didimseyahat;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class MyBrowser extends Activity {

	String siteUrl;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_my_browser); // java dosyası adındaki
														// class için
														// oluşturulmuş xml i
														// çağırıyor

		if (!this.isConn()) {

			AlertDialog.Builder infoDlg = new AlertDialog.Builder(this);

			infoDlg.setTitle("Baglantı Sağlanamadı.");
			infoDlg.setMessage("Lütfen İnternet Bağlantınızı \nKontrol Ediniz.  ");

			infoDlg.setPositiveButton("Tamam",
					new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {

							finish();

						}
					});

			infoDlg.show();

		} else {

			siteUrl = getIntent().getStringExtra("pageLink");
			WebView myWebView = (WebView) findViewById(R.id.webview);

			// A plain WebViewClient keeps link navigation inside this WebView instead of handing
			// it to an external browser.
			myWebView.setWebViewClient(new WebViewClient());

			myWebView.getSettings().setJavaScriptEnabled(true); // JavaScript'i
																// etkinleştirir

			myWebView.loadUrl(siteUrl);

		}

	}

	/**
	 * True only when an active network exists and reports itself connected.
	 */
	public boolean isConn() {

		ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

		if (conMgr.getActiveNetworkInfo() != null
				&& conMgr.getActiveNetworkInfo().isConnected()) {

			return true;
		}

		else {

			return false;
		}

	}

}
