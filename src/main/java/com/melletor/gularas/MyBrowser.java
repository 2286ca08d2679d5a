/*
 * Shows a web page in an in-app WebView with JavaScript enabled; the address comes from the
 * "pageLink" intent extra. With no connected network, a dialog appears instead, and its button
 * closes the activity.
 */
package com.melletor.gularas;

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

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_browser);
		if (!isConn()) {
			AlertDialog.Builder bulider = new AlertDialog.Builder(this);
			bulider.setTitle("Baglantı Sağlanamadı.");
			bulider.setMessage("Lütfen İnternet Bağlantınızı \nKontrol Ediniz.  ");
			bulider.setPositiveButton("Tamam", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,
									int which) {

					finish();
				}
			});
			bulider.show();

		} else {
		siteUrl=getIntent().getStringExtra("pageLink");
		WebView Wbview = (WebView) findViewById(R.id.webview);
			// With a WebViewClient set, links load inside this WebView instead of being handed to
			// another app.
			Wbview.setWebViewClient(new WebViewClient());
		Wbview.getSettings().setJavaScriptEnabled(true);
			Wbview.loadUrl(siteUrl);

		}
	}
	/**
	 * True only when an active network exists and reports itself connected.
	 */
	public boolean isConn(){
		boolean isConn=false;

		ConnectivityManager cm= (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnected()) {
			isConn=true;
		}
		return isConn;
	}

	
}
