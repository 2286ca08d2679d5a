/*
 * Shows a fixed web page in a WebView under a banner, with a bottom menu that opens other screens
 * by action string. Both the on-screen button and the back key finish the activity. AltMenu must
 * run after setContentView because it looks up the menu buttons in the inflated layout.
 */
package com.melletor.niksarkale;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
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
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.browseruye);
		AltMenu();
		
		ListView listView = new ListView(this);
		
		final LinearLayout header =(LinearLayout) findViewById(R.id.imageBanner);
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE); 
		// The banner height is a quarter of the display width, the same sizing used on the ticket
		// screen.
		header.setLayoutParams(new LinearLayout.LayoutParams(wm.getDefaultDisplay().getWidth(),wm.getDefaultDisplay().getWidth()/4)); 
		final ImageView bann = new ImageView(this);
		// The banner image name ends in "b2.jpg". The background is changed only when the load
		// succeeds.
		Picasso.with(this)
		.load(getResources().getString(R.string.FirmaLogoURL)+""+Ara.FirmaNo+"b2.jpg")
		.into(bann, new Callback() {
			@Override
			public void onSuccess() {
				header.setBackground((BitmapDrawable) bann.getDrawable());
			}

			@Override
			public void onError() {
			}
		});

		// An empty ListView with no dividers, filling its parent, is appended to mailLayout.
		ListView listviewConfirm = new ListView(this);
		listviewConfirm.setDividerHeight(0);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.CENTER;
        listviewConfirm.setLayoutParams(lp);
		
		LinearLayout mLayout1 = (LinearLayout) findViewById(R.id.mailLayout);  
		mLayout1.addView(listviewConfirm);  
		
// This button simply finishes the activity, returning to whichever screen started it.
Button uyelikOl = (Button) findViewById(R.id.SatisEkranButton);
		
		uyelikOl.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				BrowserKurallar.this.finish();
			}
		});

		
		
		// The settings mirror those in Browser: JavaScript on, zoom on, no cache, and the cache
		// and history cleared before loading.
		WebView webView = (WebView) findViewById(R.id.webView1);
		WebSettings webSettings = webView.getSettings();
           
		webSettings.setBuiltInZoomControls(true);
		webSettings.setJavaScriptEnabled(true);

		webView.setWebChromeClient(new WebChromeClient());
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.clearCache(true);
		webView.clearHistory();

		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setLoadWithOverviewMode(true); // fit the width
		webView.getSettings().setUseWideViewPort(true); // fit screen
		webView.loadUrl("https://eticket.biletfirma.example/firms_24/Sigorta/SigortaPolice.aspx");
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		        
		        
		// Replaced by the client set below. Returning false keeps link navigation inside this
		// WebView.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return false;
			}
		});

		webView.loadUrl("https://eticket.biletfirma.example/firms_24/Sigorta/SigortaPolice.aspx");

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

	/**
	 * Back finishes the activity directly without any confirmation. Every other key goes to the
	 * default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		}
		BrowserKurallar.this.finish();
		 return false;
	}
	
	
	/**
	 * Wires three menu buttons, and hides button3 when Ara.UyelikAktif is "0". Unlike the ticket
	 * screen's menu, these clicks start their activities directly with no progress dialog.
	 */
	public void AltMenu()
	{
	    Button bilet = (Button) findViewById(R.id.button2);
	    Button uyelik = (Button) findViewById(R.id.button3);
	    Button diger = (Button) findViewById(R.id.button4);
	    
	    
	    if(Ara.UyelikAktif.equals("0"))
	    {
	    	uyelik.setVisibility(View.GONE);
	    }
	    	
		uyelik.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The extra GirisIslem = "Giris" goes to whichever activity handles this action.
				Intent intent = new Intent("com.melletor.niksarkale.UYELIKSAYFA");
				Bundle girisBundle = new Bundle();
				girisBundle.putString("GirisIslem", "Giris");
				intent.putExtras(girisBundle);
				startActivity(intent);
			}
		});
    	    
	 
    	diger.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent("com.melletor.niksarkale.DAHAFAZLA");
				startActivity(intent);
			}
		});
	    

	    bilet.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// Starts whatever activity handles the BILETSAYFA action, with no extras.
				Intent intent = new Intent("com.melletor.niksarkale.BILETSAYFA");
				
				startActivity(intent);
			}
		});
	    
	    
	}
}
