/*
 * A screen loads the web address from the "pageLink" Intent extra into a WebView with JavaScript
 * on. If isConn finds no connected network, it skips loading and shows an alert instead, and
 * pressing the alert's button finishes the activity.
 */
package com.melletor.csr;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class MyBrowser extends Activity {
	String siteUrl ;
	@SuppressWarnings("deprecation")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_browser);

		if (!isConn()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(MyBrowser.this);
			builder.setTitle("Baglant\u0131 Sa\u011flanamad\u0131.");
			builder.setMessage("L\u00fctfen \u0130nternet Ba\u011flant\u0131n\u0131z\u0131 \nKontrol Ediniz.  ");
			builder.setPositiveButton("Tamam",
					new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {

							// Closing the activity here leaves the user on the previous screen,
							// since nothing can load without a network.
							finish();
						}
					});

			builder.show();
		}
		else {
			Intent in = getIntent();
			siteUrl = 	in.getStringExtra("pageLink");

			WebView wv = (WebView) findViewById(R.id.webview);
			// A plain WebViewClient keeps link navigation inside this WebView instead of handing
			// links to another app.
			wv.setWebViewClient(new WebViewClient());
			wv.getSettings().setJavaScriptEnabled(true);
			wv.loadUrl(siteUrl);
		}
	}
	/**
	 * Returns true only when an active network exists and reports itself connected; a null
	 * NetworkInfo counts as offline.
	 */
	public boolean isConn() {//info baglanabiliyon mu diye soyle.
		ConnectivityManager conn = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo net_info = conn.getActiveNetworkInfo();
		if (net_info != null && net_info.isConnected()) {

			return true;
		} else {

			return false;
		}
	}

}
