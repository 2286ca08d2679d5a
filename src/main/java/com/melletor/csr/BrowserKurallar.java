/*
 * Screen with a banner, a bottom button bar and a WebView that loads one fixed page. onCreate
 * wires the bottom buttons through AltMenu and sizes the banner to the screen width at a 4:1
 * ratio. It fetches a logo with Picasso and, on success, paints it as the banner background. It
 * then adds an empty ListView to the mail layout and makes the SatisEkran button close the screen.
 * Finally it sets up the WebView with JavaScript, zoom and no caching, and loads the page. The
 * back key finishes the activity directly.
 */
package com.melletor.csr;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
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
	
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.browseruye);
		
		// AltMenu looks its buttons up in the inflated layout, so it must run after
		// setContentView.
		AltMenu();
		ListView list0 = new ListView(BrowserKurallar.this);
		
		final LinearLayout lin = (LinearLayout) findViewById(R.id.imageBanner); 
	    
	    WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
	    // Height is a quarter of the display width. For example, a 1080 px wide display gives a
	    // 1080 by 270 banner.
	    int bannerYukseklik = wm.getDefaultDisplay().getWidth()/4;
	    int bannerGenislik = wm.getDefaultDisplay().getWidth();
	    
	    LinearLayout.LayoutParams paramsx = new LinearLayout.LayoutParams(bannerGenislik, bannerYukseklik);
	    lin.setLayoutParams(paramsx);
	    
	    // This ImageView is not added to any layout. It serves only as Picasso's load target, and
	    // its drawable is copied onto the banner once loaded.
	    final ImageView imageViewLogo = new ImageView(BrowserKurallar.this);
	    // The URL is the FirmaLogoURL string resource, then Ara.FirmaNo, then "b2.jpg", joined
	    // with no separator.
	    Picasso.with(BrowserKurallar.this).load(getResources().getString(R.string.FirmaLogoURL) + Ara.FirmaNo +"b2.jpg").into(imageViewLogo, new Callback() {
	    	@Override
	    	public void onSuccess() {
	    		Drawable d = imageViewLogo.getDrawable();

	    		// The cast expects Picasso to have placed a BitmapDrawable. On failure onError
	    		// does nothing, so the banner keeps its layout background.
	    		lin.setBackground((BitmapDrawable) d);
	    	}

	    	@Override
	    	public void onError() {
	    	}
	    });
	    
		// No adapter is set, so the list stays empty. It fills its parent, is centered and has no
		// dividers.
		list0 = new ListView(BrowserKurallar.this);
		list0.setDividerHeight(0);
		LinearLayout.LayoutParams paramsy = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		paramsy.gravity = Gravity.CENTER;
		
		list0.setLayoutParams(paramsy);
		
		LinearLayout lin1 = (LinearLayout) findViewById(R.id.mailLayout); 
		lin1.addView(list0);
		
		// SatisEkran only closes this screen, returning to whichever activity started it.
		Button SatisEkran = (Button)findViewById(R.id.SatisEkranButton);
		SatisEkran.setOnClickListener(new View.OnClickListener() {
			
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
				
		WebView browser=(WebView)findViewById(R.id.webView1);	
		WebSettings settings = browser.getSettings();  
	 	settings.setBuiltInZoomControls(true);  
	 	settings.setJavaScriptEnabled(true);  
	 	browser.setWebChromeClient(new WebChromeClient());  
	 	// The cache is disabled and cleared, and history cleared, before the first load. The page
	 	// is therefore fetched from the network each time this screen opens.
	 	browser.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE );
		browser.getSettings().setJavaScriptEnabled(true);
		browser.clearCache(true);
		browser.clearHistory();
		browser.getSettings().setSupportZoom(true);
		browser.getSettings().setBuiltInZoomControls(true);
		browser.getSettings().setLoadWithOverviewMode(true); 
		browser.getSettings().setUseWideViewPort(true); 
		String str = "https://portal.example/firms_24/Sigorta/SigortaPolice.aspx";
		browser.loadUrl(str);
		browser.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		browser.setWebViewClient(new WebViewClient() 
		{
		public boolean shouldOverrideUrlLoading(WebView view, String url) 
		{
		  return false; 
		}
		});
		browser.loadUrl(str);
		// The last client set wins. Like the one above, it lets the WebView load every link
		// itself, and its onPageFinished does nothing.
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
		// Back finishes this screen and consumes the key. Every other key goes to the default
		// Activity handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	
	/**
	 * Binds the three bottom buttons to activities started through implicit intent actions. b2 and
	 * b4 send no extras.
	 */
	public void AltMenu(){
		
		Button b2 = (Button)findViewById(R.id.button2);
		Button b3 = (Button)findViewById(R.id.button3);
		Button b4 = (Button)findViewById(R.id.button4);
		
		// When Ara.UyelikAktif is "0", b3 is removed from the layout. Its listener is still
		// attached below, but a gone view cannot be tapped. Any other value leaves the button
		// visible.
		if(Ara.UyelikAktif.equals("0")){b3.setVisibility(View.GONE);}
		
		
		b3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				 Intent intent = new Intent("com.melletor.csr.UYELIKSAYFA");
				 Bundle myData = new Bundle();
				 // The activity for this action receives GirisIslem set to "Giris" in its extras
				 // bundle.
				 myData.putString("GirisIslem","Giris");
				 intent.putExtras(myData);
		         startActivity(intent);
				
			}
		});
		b4.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				 Intent intent = new Intent("com.melletor.csr.DAHAFAZLA");
				 startActivity(intent);
				
			}
		});
		b2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				 Intent intent = new Intent("com.melletor.csr.BILETSAYFA");
				 startActivity(intent);
				
			}
		});
		
	}
}
