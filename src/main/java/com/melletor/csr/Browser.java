/*
 * Shows one web page in a WebView, taking the address from the launching intent's "SITE_CHOICE"
 * extra. onCreate first checks for a connected network. With none, it shows a dialog whose button
 * closes the activity. It then accepts only http or https addresses and finishes silently for
 * anything else. The back key opens a confirmation dialog, and its "Evet" button finishes the
 * activity.
 */
package com.melletor.csr;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class Browser extends Activity
{

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webb);
		
		// Returning right after show skips all WebView setup. The activity stays open behind the
		// dialog until its button calls finish.
		if(!isConn())
		{
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Browser.this);
	 
			alertDialogBuilder.setTitle("Baglantı Sağlanamadı.");
			alertDialogBuilder.setMessage("Lütfen İnternet Bağlantınızı \nKontrol Ediniz.  ");

			alertDialogBuilder.setPositiveButton("Tamam",new DialogInterface
					.OnClickListener() {

						public void onClick(DialogInterface dialog, int id)
						{
							finish();
						}
			});
	        alertDialogBuilder.show();
	        
	        return;
		}
		
		Intent i =getIntent(); 
		String str=i.getStringExtra("SITE_CHOICE"); 
		String scheme = str == null ? null : Uri.parse(str).getScheme();
		if(scheme == null || !(scheme.equalsIgnoreCase("http") || scheme.equalsIgnoreCase("https")))
		{
			finish();
			return;
		}
		
		WebView browser=(WebView)findViewById(R.id.webView1);	
		WebSettings settings = browser.getSettings();  
	 	settings.setBuiltInZoomControls(true);  
	 	settings.setJavaScriptEnabled(true);  
	 	browser.setWebChromeClient(new WebChromeClient());  
	 	browser.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE );
		browser.getSettings().setJavaScriptEnabled(true);
		browser.clearCache(true);
		browser.clearHistory();
		browser.getSettings().setSupportZoom(true);
		browser.getSettings().setBuiltInZoomControls(true);
		browser.getSettings().setLoadWithOverviewMode(true); 
		browser.getSettings().setUseWideViewPort(true); 
		browser.loadUrl(str);
		browser.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		// Returning false makes the WebView load clicked links itself instead of passing them to
		// another app.
		browser.setWebViewClient(new WebViewClient() 
		{
		public boolean shouldOverrideUrlLoading(WebView view, String url) 
		{
		  return false; 
		}
		});
		browser.loadUrl(str);
		// This client replaces the one set above. Both leave link loading to the WebView, and the
		// added onPageFinished does nothing.
		browser.setWebViewClient(new WebViewClient()
		{
			  public void onPageFinished(WebView view, String url)
			  {
				  
			  }
			  public boolean shouldOverrideUrlLoading(WebView view, String url)
			  {
			    return false;
			  }
		});
		}

	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		// Only the back key opens the dialog. The method returns false for every key, back
		// included.
		if( keyCode == KeyEvent.KEYCODE_BACK )
		{
			AlertDialog.Builder adb = new AlertDialog.Builder(Browser.this);

			adb.setTitle("Uygulamadan çıkmak istiyormusunuz ?");
			adb.setPositiveButton("Ok", null);
			adb.setNegativeButton("Hayır", new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
				}
			});
			// A second setPositiveButton on the same builder replaces the "Ok" button. The dialog
			// therefore shows "Evet", which finishes, and "Hayır", which only closes the dialog.
			adb.setPositiveButton("Evet", new DialogInterface.OnClickListener()
			{

			public void onClick(DialogInterface dialog, int which)
			{
			finish();
			}
			});
			adb.show();
		}
		return false;
	}
	/**
	 * Returns true only when there is an active network and it is connected. A null active network
	 * counts as offline.
	 */
	public boolean isConn() {
	     ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

	     if(conMgr.getActiveNetworkInfo() != null
	              && conMgr.getActiveNetworkInfo().isConnected()){
	          return true;
	     } else {
	          return false;

	     }
		}
	 
		

	
	
}
