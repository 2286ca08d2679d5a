/*
 * Shows, in a WebView, the page whose URL arrives in the "SITE_CHOICE" extra, with JavaScript and
 * zoom enabled and caching turned off. When offline, a dialog replaces the page and closes the
 * screen. The back key asks for confirmation before finishing instead of navigating back.
 */
package com.melletor.niksarkale;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class Browser extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.webb);
		if (!isConn()) {

			AlertDialog.Builder builder = new AlertDialog.Builder(Browser.this);
			builder.setTitle("Baglantı Sağlanamadı.");
			builder.setMessage("Lütfen İnternet Bağlantınızı \nKontrol Ediniz.  ");
			builder.setPositiveButton("Tamam",
			        new DialogInterface.OnClickListener() {
			            @Override
			            public void onClick(DialogInterface dialog, int which) {
			            	Browser.this.finish();
			            }
			        });
			
			// create and show the alert dialog
			AlertDialog dialog = builder.create();
			dialog.show();
		}
		else
		{
		
		// This is null when the starting intent carries no such extra.
		String pageLink = getIntent().getStringExtra("SITE_CHOICE");
			
		WebView webView = (WebView) findViewById(R.id.webView1);
		WebSettings webSettings = webView.getSettings();
           
		webSettings.setBuiltInZoomControls(true);
		webSettings.setJavaScriptEnabled(true);

		webView.setWebChromeClient(new WebChromeClient());
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.getSettings().setJavaScriptEnabled(true);
		// The cache and history are wiped on every open, which together with LOAD_NO_CACHE makes
		// each visit fetch fresh content.
		webView.clearCache(true);
		webView.clearHistory();

		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setLoadWithOverviewMode(true); // fit the width
		webView.getSettings().setUseWideViewPort(true); // fit screen
		webView.loadUrl(pageLink);

		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
	                            
		        
		        
		// Each setWebViewClient call replaces the previous client. Returning false keeps tapped
		// links loading inside this WebView instead of handing them to another app.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return false;
			}
		});

		webView.loadUrl(pageLink);

		webView.setWebViewClient(new WebViewClient() {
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
	 * The second setPositiveButton replaces the "Ok" button, so the dialog offers "Evet", which
	 * finishes the activity, and "Hayır", which only closes it. The method returns false for every
	 * key without calling super.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			AlertDialog.Builder builder = new AlertDialog.Builder(
					Browser.this);

			builder.setTitle("Uygulamadan çıkmak istiyormusunuz ?");

			builder.setPositiveButton(
					"Ok",
					null);
			
			builder.setNegativeButton("Hayır",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {

						}
					});
			builder.setPositiveButton("Evet",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							Browser.this.finish();
						}
					});
			builder.show();

		}
		return false;
	}

	/**
	 * Returns true only when an active network exists and reports itself as connected.
	 */
	public boolean isConn() {
		ConnectivityManager conMgr = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		if (conMgr.getActiveNetworkInfo() != null
				&& conMgr.getActiveNetworkInfo().isConnected()) {
			return true;
		}
		return false;
	}


}
