/*
 * Opens the address given in the "pageLink" extra in this screen's WebView with JavaScript
 * enabled. Without a connection it shows an alert whose Tamam button closes the activity, and
 * nothing is loaded.
 */
package com.melletor.yeniadana;

import android.app.Activity;
import android.app.AlertDialog;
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
			AlertDialog.Builder uyari = new AlertDialog.Builder(MyBrowser.this);

			uyari.setTitle("Baglantı Sağlanamadı.");
			uyari.setMessage("Lütfen İnternet Bağlantınızı " + "\n"
					+ "Kontrol Ediniz.  ");

			uyari.setPositiveButton("Tamam",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();

						}
					});

			uyari.show();
		} else {
			siteUrl = getIntent().getStringExtra("pageLink");
			WebView wv=(WebView) findViewById(R.id.webview);
			// With a WebViewClient set, followed links load inside this WebView instead of being
			// handed to another app.
			wv.setWebViewClient(new WebViewClient());
			wv.getSettings().setJavaScriptEnabled(true);
			wv.loadUrl(siteUrl);
		}
	}

	public boolean isConn() {

		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);

		// False when there is no active network or it is not connected.
		return connectivityManager.getActiveNetworkInfo() != null
				&& connectivityManager.getActiveNetworkInfo().isConnected();

	}

}
