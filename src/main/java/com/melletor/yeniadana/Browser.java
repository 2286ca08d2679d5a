/*
 * Opens the address from the "SITE_CHOICE" extra in a WebView once the network check passes, with
 * JavaScript, zoom and wide viewport on and caching off. The back key asks whether to leave before
 * finishing.
 */
package com.melletor.yeniadana;

import android.app.Activity;
import android.app.AlertDialog;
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
 * Shows the page named by the "SITE_CHOICE" extra in a WebView. When offline, it closes after the
 * alert.
 */
public class Browser extends Activity {
	@Override
	
public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
    setContentView(R.layout.webb);
	
	ConnectivityManager cManager=(ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
	// When offline the WebView is never set up, and the alert's button finishes the activity.
	if(cManager.getActiveNetworkInfo()==null || !cManager.getActiveNetworkInfo().isConnected()){

		AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
		alertbox.setTitle("Baglantı Sağlanamadı.");
		alertbox.setMessage("Lütfen İnternet Bağlantınızı \nKontrol Ediniz.  ");
		alertbox.setPositiveButton("Tamam",new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				finish();
			}
		});				
		alertbox.show();		
	}else {

		Intent intent = this.getIntent();
		String pageLink=intent.getStringExtra("SITE_CHOICE");




		WebView myWebView = (WebView) findViewById(R.id.webView1);

		WebSettings settings = myWebView.getSettings();
		settings.setBuiltInZoomControls(true);
		settings.setJavaScriptEnabled(true);

		myWebView.setWebChromeClient(new WebChromeClient());


				// LOAD_NO_CACHE together with clearCache(true) makes the page come from the
				// network each time.
				myWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
				myWebView.getSettings().setJavaScriptEnabled(true);
				myWebView.clearCache(true);
				myWebView.clearHistory();
				myWebView.getSettings().setSupportZoom(true);
				myWebView.getSettings().setBuiltInZoomControls(true);
				myWebView.getSettings().setLoadWithOverviewMode(true);
				myWebView.getSettings().setUseWideViewPort(true);
				myWebView.loadUrl(pageLink);
				myWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

				// Returning false keeps followed links inside this WebView instead of handing them
				// to another app.
				myWebView.setWebViewClient(new WebViewClient() {

					@Override
					public boolean shouldOverrideUrlLoading(WebView view, String url) {
						return false;
					}
				});


				myWebView.loadUrl(pageLink);

				// Replaces the earlier client, since a WebView keeps only the last client set.
				myWebView.setWebViewClient(new WebViewClient() {
					@Override
					public boolean shouldOverrideUrlLoading(WebView view, String url) {
						return false;
					}

					@Override
					public void onPageFinished(WebView view, String url) {

					}
				});

	}
}
/**
 * Back shows a yes/no dialog: "Evet" finishes and "Hayır" only closes it. The later
 * setPositiveButton replaces the "Ok" one, so only one positive button remains. Every key returns
 * false, reporting it as not handled.
 */
@Override  
public boolean onKeyDown(int keyCode, KeyEvent event) {  
    if (keyCode == KeyEvent.KEYCODE_BACK) {  
        AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
		alertbox.setTitle("Uygulamadan çıkmak istiyormusunuz ?"); 
		alertbox.setPositiveButton("Ok", null); 
		alertbox.setNegativeButton("Hayır",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface arg0, int arg1) {	
			}
		});
		alertbox.setPositiveButton("Evet",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface arg0, int arg1) {
				finish();
			}
		});
		alertbox.show();		
    }  
    return false;  
}

	/**
	 * True only when an active network exists and reports connected.
	 */
	public boolean isConn(){
		ConnectivityManager conMgr = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);	
		if(conMgr.getActiveNetworkInfo()==null ||
				!conMgr.getActiveNetworkInfo().isConnected()) {	
			return false; // not connected
		}		
		return true;
	}



}
