/*
 * Shows a fixed web page under a logo banner, with a bottom bar that opens the ticket, membership
 * and more screens. Unlike Browser, it does not check connectivity first, and the back key closes
 * it without asking. onCreate wires the bottom bar, sizes the banner from the screen width, and
 * adds an empty, divider-less ListView to mailLayout. It then loads the page with JavaScript on
 * and caching off.
 */
package com.melletor.didimseyahat;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

public class BrowserKurallar extends Activity {
	
	
	 @Override
	 public void onCreate(Bundle savedInstanceState) {
	  super.onCreate(savedInstanceState);
	  setContentView(R.layout.browseruye);
	   
		 AltMenu();
			ListView listview = new ListView(this);


		final LinearLayout imageBanner = (LinearLayout)findViewById(R.id.imageBanner);
		   WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
		   android.view.Display display = wm.getDefaultDisplay();
		   LinearLayout.LayoutParams imageLayoutParams;
		   // Banner height is width / 4, e.g. 720 px wide gives 180 px; this screen loads the
		   // b2.jpg image rather than b1.jpg.
		   imageLayoutParams = new LinearLayout.LayoutParams(	   		 
		       display.getWidth(),
		       (display.getWidth()/4));
		          imageBanner.setLayoutParams(imageLayoutParams);
  		  final ImageView imageView = new ImageView(this);			      
					Picasso.with(this).load(this.getResources().getString(R.string.FirmaLogoURL)+ Ara.FirmaNo+"b2.jpg").into(imageView, new Callback() {
						@Override
						public void onSuccess() {
							Drawable dw = imageView.getDrawable();
							imageBanner.setBackground((BitmapDrawable) dw);
						}

						@Override
						public void onError() {
						}
					});
				
           // This second ListView, not the one made at the start, is the one added to mailLayout;
           // no adapter is set on it.
           listview = new ListView(this);
	    	listview.setDividerHeight(0);
	    	
			LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			buttonLayoutParams.gravity = Gravity.CENTER;
			listview.setLayoutParams(buttonLayoutParams);
			
			LinearLayout linLayout = (LinearLayout)findViewById(R.id.mailLayout);
			linLayout.addView(listview);
           
           Button btnProgramlar = (Button) findViewById(R.id.SatisEkranButton);
			
			// SatisEkranButton only closes this screen, returning to whichever activity started
			// it.
			btnProgramlar.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View arg0) {

					 finish(); 
				}
	    	});
			
			
			android.webkit.WebView myWebView = (android.webkit.WebView) findViewById(R.id.webView1);

		      android.webkit.WebSettings webSettings = myWebView.getSettings();
		      
		      webSettings.setBuiltInZoomControls(true);


		         webSettings.setJavaScriptEnabled(true);
		              myWebView.setWebChromeClient(new WebChromeClient());
		              myWebView.getSettings().setCacheMode(android.webkit.WebSettings.LOAD_NO_CACHE);

		              myWebView.getSettings().setJavaScriptEnabled(true);
		              myWebView.clearCache(true);

		              myWebView.clearHistory();
		              myWebView.getSettings().setSupportZoom(true);
		              myWebView.getSettings().setBuiltInZoomControls(true);
		              myWebView.getSettings().setLoadWithOverviewMode(true);
		              myWebView.getSettings().setUseWideViewPort(true);
		              
		              // The page is requested again below, after the final WebViewClient is set;
		              // that client replaces this one.
		              myWebView.loadUrl(
		              "https://bilet.example/firms_24/Sigorta/SigortaPolice.aspx");
		              myWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		              
		              myWebView.setWebViewClient(new WebViewClient() {
		                  @Override
		                  public boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url)
		                  {
		                   
		                      return false;
		                  }
		              });
		    	  
	            myWebView.loadUrl(
		              "https://bilet.example/firms_24/Sigorta/SigortaPolice.aspx");   
	            // Returning false lets the WebView itself load every link, so navigation stays
	            // inside this screen.
	            myWebView.setWebViewClient(new WebViewClient() {  
	                @Override  
	                public boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url){  
	                    return false;  
	                }
	                @Override
	                public void onPageFinished(android.webkit.WebView view, String url) {
	            }  
	        });  
			
			
	        
 }
	 /**
	  * The back key closes the screen.
	  */
	 @Override
	 public boolean onKeyDown(int keyCode, KeyEvent event) {
		   // Keys other than back keep their default handling.
		   if(keyCode != KeyEvent.KEYCODE_BACK)
			   return super.onKeyDown(keyCode, event);

		   finish();
		    return false;

	   }

   /**
    * btnUyelik (button2) opens BILETSAYFA. btnAra (button3) opens UYELIKSAYFA with
    * GirisIslem=Giris and is hidden when Ara.UyelikAktif is "0". btnDahaFazla (button4) opens
    * DAHAFAZLA. Unlike BiletSayfa's bar, none of these runs the loading task first.
    */
   public void AltMenu(){
	   final Button btnUyelik =(Button) findViewById(R.id.button2);
		final Button btnAra =(Button) findViewById(R.id.button3);
		final Button btnDahaFazla =(Button) findViewById(R.id.button4);
		
		if(Ara.UyelikAktif.equals("0")){
			btnAra.setVisibility(View.GONE);
		}
				
		btnAra.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent("com.melletor.didimseyahat.UYELIKSAYFA");
				Bundle mBundleAtama = new Bundle();
	    		mBundleAtama.putString("GirisIslem", "Giris");		    		
	    		intent.putExtras(mBundleAtama);
				startActivity(intent);
			}
    	});

		btnDahaFazla.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {					
				Intent intent = new Intent("com.melletor.didimseyahat.DAHAFAZLA");
				startActivity(intent);
			}
    	});
		
		btnUyelik.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent("com.melletor.didimseyahat.BILETSAYFA");
				
				startActivity(intent);
			}
    	});
	}

}
