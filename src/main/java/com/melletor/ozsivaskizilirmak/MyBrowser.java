/*
 * Opens the link from the "pageLink" extra in a WebView with JavaScript enabled. onCreate checks
 * connectivity first. Without a network it shows an alert whose button finishes the activity, and
 * the WebView is never loaded.
 */
package com.melletor.ozsivaskizilirmak;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class MyBrowser extends Activity {
	String siteUrl;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_browser);
		if (!isConn()) {
		    // Display Alert Message
		    AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		    dialog.setTitle("Baglantı Sağlanamadı.");
		    dialog.setMessage("Lütfen İnternet Bağlantınızı \nKontrol Ediniz.  ");
		    dialog.setPositiveButton("Tamam", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Closing the screen here leaves no empty browser page behind.
					MyBrowser.this.finish();
					
				}
			});
		    dialog.show();
		} else {

			// Intent'ten gelen linki çeker.
			Intent recIntent = getIntent();
			siteUrl = recIntent.getStringExtra("pageLink");

			WebView onlineWebSite = (WebView)findViewById(R.id.webview);
			// A plain WebViewClient keeps the links the user follows inside this WebView instead
			// of handing them to an outside browser.
			onlineWebSite.setWebViewClient(new WebViewClient());
			WebSettings websiteSettings = onlineWebSite.getSettings();
			websiteSettings.setJavaScriptEnabled(true);
			onlineWebSite.loadUrl(siteUrl);

		} // end else

	} // end on create metodu

	/**
	 * True only when there is an active network and it reports itself connected.
	 */
	public boolean isConn() {
		ConnectivityManager connectMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		if ((connectMgr.getActiveNetworkInfo() != null)
				&& (connectMgr.getActiveNetworkInfo().isConnected())) {
			return true;
		}
		return false;
	}

}
