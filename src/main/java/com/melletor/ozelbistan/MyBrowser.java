/*
 * Opens the web page named by the "pageLink" extra inside this activity's WebView, with JavaScript
 * enabled. With no active connection it shows an alert instead, whose button closes the activity.
 */
package com.melletor.ozelbistan;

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
		
		if(!isConn()){
			
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("Baglantı Sağlanamadı.");
			builder.setMessage("Lütfen İnternet Bağlantınızı \nKontrol Ediniz.  ");
			builder.setPositiveButton("Tamam", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					 // Only this button finishes the activity; dismissing the dialog another way
					 // leaves the empty screen open.
					 finish();
				}
			});
			
			 
			builder.show();
		}
		else{
			
			siteUrl = getIntent().getStringExtra("pageLink");
			
			WebView wv = (WebView) findViewById(R.id.webview);
			// With a WebViewClient set, followed links load inside this WebView instead of being
			// handed to another app.
			wv.setWebViewClient(new WebViewClient());
			wv.getSettings().setJavaScriptEnabled(true);
			wv.loadUrl(siteUrl);
		}
		
	}

	public boolean isConn()
	{
		ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Activity.CONNECTIVITY_SERVICE);
		return (connMgr.getActiveNetworkInfo() != null && connMgr.getActiveNetworkInfo().isConnected()); 
		
	}
}
