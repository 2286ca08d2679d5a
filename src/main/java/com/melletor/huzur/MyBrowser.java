/*
 * Shows the page named by the "pageLink" extra in a WebView with JavaScript enabled. A
 * connectivity check comes first; when offline it shows an alert whose Tamam button closes the
 * activity.
 */
package com.melletor.huzur;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class MyBrowser extends Activity {
 
	String siteUrl;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
 
        setContentView(R.layout.activity_my_browser);
 
        //Oncelikle baglanti saglanabiliyor mu kontrollerin edelim.        
        
        	if(!isConn())
        	{
        		AlertDialog.Builder builder = new AlertDialog.Builder(this);

        		builder.setTitle("Baglantı Sağlanamadı.");
        		builder.setMessage("Lütfen İnternet Bağlantınızı \nKontrol Ediniz.  ");
        		builder.setPositiveButton("Tamam",new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			});

        		builder.show();
        	}
        	else{
        		siteUrl = getIntent().getStringExtra("pageLink");
        		WebView webview = (WebView) findViewById(R.id.webview);
        		// With a WebViewClient set, links followed inside the page load in this WebView
        		// rather than in a separate browser app.
        		webview.setWebViewClient(new WebViewClient());
        		webview.getSettings().setJavaScriptEnabled(true);
        		webview.loadUrl(siteUrl);
        	}
    }
    
    /**
     * True only for an active network that reports connected; no active network gives false.
     */
    public boolean isConn() {
		ConnectivityManager connMgr = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
		return  (networkInfo != null && networkInfo.isConnected());
	}
}
