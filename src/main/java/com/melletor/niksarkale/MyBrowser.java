/*
 * Activity that opens the URL from the "pageLink" intent extra in a full-screen WebView with
 * JavaScript enabled. With no network it shows an alert whose button closes the activity, and it
 * loads nothing.
 */
package com.melletor.niksarkale;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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
		
		if(isConn()==false)
		{
			AlertDialog.Builder alert = new AlertDialog.Builder(this);
			alert.setTitle("Baglantı Sağlanamadı.");
			alert.setMessage("Lütfen İnternet Bağlantınızı \nKontrol Ediniz.  ");
			// Finishing here keeps the user from being left on an empty web page after dismissing
			// the alert.
			alert.setPositiveButton("Tamam", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface arg0, int arg1) 
				{
					finish();
				}
			});
			alert.show();
		}
		else
		{
		WebView web= (WebView) findViewById(R.id.webview);
		siteUrl=getIntent().getStringExtra("pageLink");
		// A plain WebViewClient makes link taps load inside this WebView instead of passing the
		// URL to another app.
		web.setWebViewClient(new WebViewClient());
		 WebSettings webSetting = web.getSettings();
	      webSetting.setJavaScriptEnabled(true);
		web.loadUrl(siteUrl);
		}
	}
	/**
	 * Returns true only when an active network exists and reports itself connected.
	 */
	public boolean isConn()
	{
		ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	    if (conMgr.getActiveNetworkInfo() != null && conMgr.getActiveNetworkInfo().isConnected()== true)
	    {
	        return true;
	    }
	    else 
	    {
	    	return false;
	    }
		
	}

}
