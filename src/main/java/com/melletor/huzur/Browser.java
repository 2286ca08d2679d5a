/*
 * Shows the web page whose URL arrives in the SITE_CHOICE intent extra, in a WebView with
 * JavaScript, zoom and wide-viewport layout on and caching off. Without a connected network it
 * shows a dialog whose button closes the activity instead. Pressing back asks for confirmation
 * before finishing.
 */
package com.melletor.huzur;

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

public class Browser extends Activity {

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.webb);
        if(isConn()){
        Intent siteLink=getIntent();
        String linkList=siteLink.getStringExtra("SITE_CHOICE");
        
        final WebView view = (WebView) findViewById(R.id.webView1);
        WebSettings ayar = view.getSettings();
        ayar.setBuiltInZoomControls(true);
        ayar.setJavaScriptEnabled(true);
        view.setWebChromeClient(new WebChromeClient());

        view.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        
        view.getSettings().setJavaScriptEnabled(true);// Enable Javascript
        // Together with LOAD_NO_CACHE, clearing cache and history makes each visit fetch the page
        // fresh.
        view.clearCache(true);
        view.clearHistory();
        
        view.getSettings().setSupportZoom(true);
        view.getSettings().setBuiltInZoomControls(true);
        view.getSettings().setLoadWithOverviewMode(true);
        view.getSettings().setUseWideViewPort(true);
        view.loadUrl(linkList);
        
        view.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        

        // Both clients return false from shouldOverrideUrlLoading, so followed links load inside
        // this WebView. The client set after the second loadUrl replaces this one.
        view.setWebViewClient(new WebViewClient(){
        	public boolean shouldOverrideUrlLoading(WebView view, String url){
        		return false;

        	}

        });
        view.loadUrl(linkList);
        view.setWebViewClient(new WebViewClient(){
        	public void onPageFinished(WebView view, String url) {  

    		}

        	public boolean shouldOverrideUrlLoading(WebView view, String url){
        		return false;

        	}

        });

        }else{

	    	AlertDialog.Builder uyari = new AlertDialog.Builder(this);
			uyari.setTitle("Baglantı Sağlanamadı.");
			uyari.setMessage("Lütfen İnternet Bağlantınızı \nKontrol Ediniz.  ");
			uyari.setPositiveButton("Tamam", new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface arg0, int arg1) {
					finish();//sayfadan çıkar. 
				   
				}
			});
			uyari.show();  
	    	
		}

    }


	  @Override
	  public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // Back opens a yes/no dialog. The second setPositiveButton call replaces the "Ok" button,
	    // so only "Evet" finishes the activity and "Hayır" just closes the dialog. The method
	    // returns false for every key.
	    if (keyCode == KeyEvent.KEYCODE_BACK) {
	      AlertDialog.Builder builder = new AlertDialog.Builder(Browser.this);
	          		  builder.setTitle("Uygulamadan çıkmak istiyormusunuz ?");
	          		  builder.setPositiveButton("Ok", null);
	          		  builder.setNegativeButton("Hayır", new DialogInterface.OnClickListener() {
                           public void onClick(DialogInterface dialog, int whichButton) {
                           }
                       });
	          		  builder.setPositiveButton("Evet", new DialogInterface.OnClickListener() {
	                         public void onClick(DialogInterface dialog, int whichButton) {
	                        	 finish();
	                         }
	                     });
	          		  builder.show();
	    }

	    return false;
	  }
	  
	  
	  
	   /**
	    * True only when an active network exists and is connected.
	    */
	   public boolean isConn() {
			 boolean connected=false;
			 ConnectivityManager cm;
			 cm = (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
			 
			    // test for connection
			    if (cm.getActiveNetworkInfo() != null
			          && cm.getActiveNetworkInfo().isConnected()) {
			      connected = true;
			      } else {
			      connected = false;
			    }
			    return connected;
		}
  
	
	
}
