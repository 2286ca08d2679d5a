/*
 * Shows a fixed remote page in a WebView under a banner, with a bottom menu that opens other
 * screens by action string. An empty ListView fills mailLayout, and SatisEkranButton or the back
 * key closes the screen. The WebView has JavaScript and zoom on, caching off, and keeps followed
 * links inside itself.
 */
package com.melletor.yeniadana;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.squareup.picasso.Picasso;

/**
 * Shows a fixed page in a WebView under a banner and the bottom menu. The back key closes the
 * screen.
 */
public class BrowserKurallar extends Activity {
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.browseruye);
		// Called right after setContentView, because it looks up the menu buttons in that layout.
		AltMenu();

		// Gets no adapter, so it shows nothing and only takes up the full width and height of
		// mailLayout.
		ListView listView=new ListView(this);

		final LinearLayout imageBanner=(LinearLayout)findViewById(R.id.imageBanner);
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// Banner height is a quarter of the display width, e.g. 720 px wide gives 180 px.
		imageBanner.setLayoutParams(new LinearLayout.LayoutParams(wm.getDefaultDisplay().getWidth(),wm.getDefaultDisplay().getWidth()/4));
		final ImageView img=new ImageView(this);
		// Uses "b2.jpg" after the logo base URL and Ara.FirmaNo; on error the banner keeps its
		// layout background.
		Picasso.with(BrowserKurallar.this).load(getResources().getString(R.string.FirmaLogoURL)+Ara.FirmaNo+"b2.jpg").into(img, new com.squareup.picasso.Callback() {
			@Override
			public void onSuccess() {
				// The cast expects Picasso to have placed a BitmapDrawable in the image view.
				imageBanner.setBackground((BitmapDrawable) img.getDrawable());
			}

			@Override
			public void onError() {
			}
		});

		listView.setDividerHeight(0);
		LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		params.gravity=Gravity.CENTER;
		listView.setLayoutParams(params);
		LinearLayout mailLayout=(LinearLayout) findViewById(R.id.mailLayout);
		mailLayout.addView(listView);

		((Button)findViewById(R.id.SatisEkranButton)).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Finishing returns to whichever screen started this one.
				finish();
			}
		});

		WebView myWebView = (WebView) findViewById(R.id.webView1);


		WebSettings settings = myWebView.getSettings();

		settings.setBuiltInZoomControls(true);


		settings.setJavaScriptEnabled(true);

		myWebView.setWebChromeClient(new WebChromeClient());

		
				// LOAD_NO_CACHE plus clearCache(true) fetches the page fresh on each visit.
				myWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
				myWebView.getSettings().setJavaScriptEnabled(true);
				myWebView.clearCache(true);
				myWebView.clearHistory();
				myWebView.getSettings().setSupportZoom(true);
				myWebView.getSettings().setBuiltInZoomControls(true);
				myWebView.getSettings().setLoadWithOverviewMode(true);
				myWebView.getSettings().setUseWideViewPort(true);
				myWebView.loadUrl("https://eticket.example/firms_24/Sigorta/SigortaPolice.aspx");
				myWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

				myWebView.setWebViewClient(new WebViewClient() {

					@Override
					public boolean shouldOverrideUrlLoading(WebView view, String url) {
						return false;
					}
				});


				myWebView.loadUrl("https://eticket.example/firms_24/Sigorta/SigortaPolice.aspx");

				// Replaces the earlier client, since a WebView keeps only the last one set;
				// returning false keeps links inside the view.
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

	/**
	 * The back key finishes the activity.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode!=KeyEvent.KEYCODE_BACK)
			return super.onKeyDown(keyCode, event);
		finish();
		return false;
	}
	/**
	 * These buttons start their screens directly, without the progress dialog the ticket screen's
	 * menu shows.
	 */
	public void AltMenu(){
		Button b2 =(Button) findViewById(R.id.button2);
		Button b4 =(Button) findViewById(R.id.button4);
		Button b3 =(Button) findViewById(R.id.button3);
		// Membership button b3 is hidden when Ara.UyelikAktif is "0".
		if (Ara.UyelikAktif.equals("0")) {
			b3.setVisibility(View.GONE);
		}

		b3.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				Intent intent = new Intent("com.melletor.yeniadana.UYELIKSAYFA");
				Bundle bundle = new Bundle();
				// GirisIslem "Giris" is passed to the membership screen, as the ticket screen's
				// menu also does.
				bundle.putString("GirisIslem","Giris");
				intent.putExtras(bundle);
				startActivity(intent);

			}
		});
		b4.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent = new Intent("com.melletor.yeniadana.DAHAFAZLA");
				startActivity(intent);
			}	    	
		});	
		b2.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent= new Intent("com.melletor.yeniadana.BILETSAYFA");
				startActivity(intent);
			}	    	
		});

	}
}
