/*
 * Shows a fixed web page in a WebView under a company banner sized and loaded like the one in
 * BiletSayfa, but using "b2.jpg". onCreate wires the bottom menu first, then the banner and an
 * empty centred ListView appended to mailLayout. It then sets a button that closes the screen and
 * configures the WebView with JavaScript, zoom, a wide viewport and caching off. The bottom menu
 * opens the ticket, membership and more screens by intent action, and the back key just finishes.
 */
package com.melletor.lideradana;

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

public class BrowserKurallar extends Activity {

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.browseruye);
		
		
		// Runs after setContentView because it looks up the menu buttons in that layout.
		AltMenu();

		
		
		ListView listView = new ListView(this);

		// Image Banner

		
		final LinearLayout lM = (LinearLayout) findViewById(R.id.imageBanner);

		/** Update the height of the layout **/
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// Banner height is a quarter of the display width, e.g. 720 px wide gives 180 px.
		android.widget.LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				wm.getDefaultDisplay().getWidth(), wm.getDefaultDisplay()
						.getWidth() / 4);

		lM.setLayoutParams(params);

		final ImageView imgVw = new ImageView(BrowserKurallar.this);

		Picasso.with(BrowserKurallar.this)
		.load(getResources().getString(R.string.FirmaLogoURL) + Ara.FirmaNo
				+ "b2.jpg").into(imgVw, new com.squareup.picasso.Callback() {
			@Override
			public void onSuccess() {
				// On success the loaded drawable becomes the banner background; on error nothing
				// changes.
				lM.setBackground((BitmapDrawable) imgVw.getDrawable());
			}

			@Override
			public void onError() {
			}
		});

		
		
		
		// This ListView fills its parent, has no dividers and gets no adapter, so it adds only an
		// empty view to mailLayout.
		ListView lv = new ListView(this);
		lv.setDividerHeight(0);
		LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		params2.gravity = Gravity.CENTER;
		lv.setLayoutParams(params2);
		LinearLayout l = (LinearLayout) findViewById(R.id.mailLayout);
		l.addView(lv);

		Button SatisEkran = (Button) findViewById(R.id.SatisEkranButton);
		SatisEkran.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Finishing returns the user to whichever screen started this one.
				BrowserKurallar.this.finish();

			}
		});

		final WebView wv = (WebView) findViewById(R.id.webView1);

		WebSettings webSettings = wv.getSettings();
		webSettings.setBuiltInZoomControls(true);
		webSettings.setJavaScriptEnabled(true);
		wv.setWebChromeClient(new WebChromeClient());
		wv.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

		wv.getSettings().setJavaScriptEnabled(true);
		// Cache and history are cleared so the page is fetched fresh with no back stack.
		wv.clearCache(true);
		wv.clearHistory();

		wv.getSettings().setSupportZoom(true);
		wv.getSettings().setBuiltInZoomControls(true);

		wv.getSettings().setLoadWithOverviewMode(true);
		wv.getSettings().setUseWideViewPort(true);

		wv.loadUrl("https://eticket.vendor.example/firms_24/Sigorta/SigortaPolice.aspx");
		wv.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		// This client is replaced by the one set after the second loadUrl, since a WebView holds a
		// single client.
		wv.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				// Returning false keeps link navigation inside the WebView.
				return false;
			}
		});
		wv.loadUrl("https://eticket.vendor.example/firms_24/Sigorta/SigortaPolice.aspx");
		wv.setWebViewClient(new WebViewClient() {
			public void onPageFinished(WebView view, String url) {

			}

			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return false;
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// The back key closes this screen.
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		}
		BrowserKurallar.this.finish();

		return false;

	}

	/**
	 * Unlike the menu in BiletSayfa, these listeners start no loading dialog and button1 gets
	 * none. button2 opens the ticket screen by the BILETSAYFA action, and button3 is hidden when
	 * Ara.UyelikAktif is "0".
	 */
	public void AltMenu() {

		Button BtnTicket = (Button) findViewById(R.id.button2);
		
	    Button BtnTour = (Button) findViewById(R.id.button3);
		Button BtnProgram = (Button) findViewById(R.id.button4);

		if (Ara.UyelikAktif.equals("0")) {
			BtnTour.setVisibility(View.GONE);
		}

		BtnTour.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent mainIntent = new Intent(
						"com.melletor.lideradana.UYELIKSAYFA");
				Bundle girisBundle = new Bundle();
				// The membership screen receives GirisIslem set to "Giris", the same extra
				// BiletSayfa sends.
				girisBundle.putString("GirisIslem", "Giris");

				mainIntent.putExtras(girisBundle);
				BrowserKurallar.this.startActivity(mainIntent);

			}
		});

		BtnProgram.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent mainIntent = new Intent(
						"com.melletor.lideradana.DAHAFAZLA");

				BrowserKurallar.this.startActivity(mainIntent);

			}
		});
		
		BtnTicket.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent mainIntent = new Intent(
						"com.melletor.lideradana.BILETSAYFA");

				BrowserKurallar.this.startActivity(mainIntent);

			}
		});

	}

}
