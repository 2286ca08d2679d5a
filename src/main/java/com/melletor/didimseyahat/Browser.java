/*
 * Applies every WebView setting before loading: JavaScript on, cache off and cleared, history
 * cleared, zoom and wide viewport enabled. The back key asks for confirmation, and only the Evet
 * answer finishes the activity.
 */
package com.melletor.didimseyahat;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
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
 * Shows the URL passed in the "SITE_CHOICE" extra in a WebView. Without a connection only a dialog is
 * shown, and it closes the activity.
 */
public class Browser extends Activity {

 @Override
 public void onCreate(Bundle savedInstanceState) {
  super.onCreate(savedInstanceState);
  setContentView(R.layout.webb);
  if(!isConn())
	{
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
	  
		alertDialog.setTitle("Baglantı Sağlanamadı.");	 		
		alertDialog.setMessage("Lütfen İnternet Bağlantınızı \nKontrol Ediniz.  ");
		  alertDialog.setPositiveButton("Tamam",
                     new DialogInterface.OnClickListener() {
                         public void onClick(DialogInterface dialog, int which) {
                        	 finish();
                         }
                     });
		  alertDialog.show();  
		  
			 
	}
	else
	{

	    Intent launchingIntent = getIntent();
		String pageLink = launchingIntent.getStringExtra("SITE_CHOICE");

		
  
  WebView myWebView = (WebView) findViewById(R.id.webView1);

  WebSettings webSettings = myWebView.getSettings();
  
  webSettings.setBuiltInZoomControls(true);


     webSettings.setJavaScriptEnabled(true);
          myWebView.setWebChromeClient(new WebChromeClient());
          // LOAD_NO_CACHE together with clearCache(true) makes each visit fetch the page from the
          // network.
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
          myWebView.setWebViewClient(new WebViewClient() {
              @Override
              public boolean shouldOverrideUrlLoading(WebView view, String url)
              {
               
                  return false;
              }
          });
   	  
        // The page is requested again after this client is set; this client replaces the earlier
        // one, and both return false from shouldOverrideUrlLoading, so links open inside this
        // WebView.
        myWebView.loadUrl(pageLink);
        myWebView.setWebViewClient(new WebViewClient() {  
            @Override  
            public boolean shouldOverrideUrlLoading(WebView view, String url){  
                return false;  
            }
            @Override
            public void onPageFinished(WebView view, String url) {
            }  
        });  
     }

 }
 
 
 @Override
 public boolean onKeyDown(int keyCode, KeyEvent event) {

  // Every key returns false without calling super; for the back key a dialog offers the choice to
  // leave.
  if (keyCode == KeyEvent.KEYCODE_BACK)
   {    
     
	  AlertDialog.Builder alertDialog = new AlertDialog.Builder(Browser.this);
	   
        alertDialog.setTitle("Uygulamadan çıkmak istiyormusunuz ?");
       alertDialog.setPositiveButton("Ok", null);
       alertDialog.setNegativeButton("Hayır", new DialogInterface.OnClickListener() {
   		public void onClick(DialogInterface arg0, int arg1) {
   		 
   		}
   		  
   		  });
       // This call replaces the earlier Ok positive button, so the dialog shows Evet and Hayır;
       // Hayır only closes the dialog.
       alertDialog.setPositiveButton("Evet",new DialogInterface.OnClickListener() {
  		public void onClick(DialogInterface arg0, int arg1) {
  		 finish();
  		}
       });
      
       alertDialog.show();     
     }
	    return false;

   }
 
 /**
  * Same test as in BiletSayfa: true only when an active network exists and is connected.
  */
 public boolean isConn()
	  {
	  ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE); 
	  
	  return cm.getActiveNetworkInfo() != null && 
	                   cm.getActiveNetworkInfo().isConnected();
	  }
 
}
