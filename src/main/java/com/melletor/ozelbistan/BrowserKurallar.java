/*
 * Shows one fixed web page in a WebView under a firm banner, with a bottom menu leading to the
 * ticket, membership and more screens. onCreate wires the menu, loads the banner image, adds an
 * empty ListView to mailLayout, hooks the close button and configures the WebView with JavaScript,
 * zoom and no cache. No connectivity check is made before loading. The back key finishes at once,
 * while other keys go to the default handling.
 */
package com.melletor.ozelbistan;

import android.app.Activity;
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

import com.squareup.picasso.Picasso;

public class BrowserKurallar extends Activity {
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.browseruye);

		AltMenu();

		ListView listView2 = new ListView(this);

		final LinearLayout linearLayout = (LinearLayout) findViewById(R.id.imageBanner);

		WindowManager wm = (WindowManager) super
				.getSystemService(WINDOW_SERVICE);
		// The banner spans the screen width and is a quarter as tall, e.g. 720 pixels wide gives
		// 180 high.
		linearLayout.setLayoutParams(new LinearLayout.LayoutParams(wm.getDefaultDisplay()
				.getWidth(), wm.getDefaultDisplay().getWidth() / 4));

		final ImageView imgView = new ImageView(this);
		// The b2 image loads into an unattached ImageView, and its drawable is copied as the
		// banner background on success; an error leaves the banner unchanged.
		Picasso.with(this)
				.load(getResources().getString(R.string.FirmaLogoURL)
						+ Ara.FirmaNo + "b2.jpg").into(imgView, new com.squareup.picasso.Callback() {
					@Override
					public void onSuccess() {
						BitmapDrawable bdDrawable = (BitmapDrawable) imgView.getDrawable();
						linearLayout.setBackground(bdDrawable);
					}

					@Override
					public void onError() {
					}
				});

		// No adapter is set, so this list stays empty; it only fills mailLayout, with dividers
		// turned off.
		ListView listView = new ListView(this);
		listView.setDividerHeight(0); // Divider'ı kaldırıyoruz çizgiler için
		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		llp.gravity = Gravity.CENTER;
		listView.setLayoutParams(llp);
		LinearLayout mailLayout = (LinearLayout) findViewById(R.id.mailLayout);
		mailLayout.addView(listView);

		Button adisoyadiButton = (Button) findViewById(R.id.SatisEkranButton);
		// The button only finishes, returning to whichever screen opened this one.
		adisoyadiButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		String s = "https://eticket.example/firms_24/Sigorta/SigortaPolice.aspx";
		final WebView webview = (WebView) findViewById(R.id.webView1);
		WebSettings settings = webview.getSettings();
		settings.setBuiltInZoomControls(true);
		settings.setJavaScriptEnabled(true);

		webview.setWebChromeClient(new WebChromeClient());

		webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webview.getSettings().setJavaScriptEnabled(true);

		webview.clearCache(true);
		webview.clearHistory();

		webview.getSettings().setSupportZoom(true);
		webview.getSettings().setBuiltInZoomControls(true);

		webview.getSettings().setLoadWithOverviewMode(true);
		webview.getSettings().setUseWideViewPort(true);

		webview.loadUrl(s);

		webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

		webview.setWebViewClient(new WebViewClient() {
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				return false;
			}
		});

		webview.loadUrl(s);
		// Replaces the earlier client; both return false, so links open inside the WebView.
		webview.setWebViewClient(new WebViewClient() {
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
	 * Back finishes with no confirmation; every other key goes to the default handling.
	 */
	public boolean onKeyDown(int nKeyCode, KeyEvent event) {

		if (nKeyCode != KeyEvent.KEYCODE_BACK)
			return super.onKeyDown(nKeyCode, event);
		finish();

		return false;
	}

	/**
	 * button1 is not wired here; button2 opens the ticket screen by its action string, button3
	 * (hidden when Ara.UyelikAktif is "0") opens membership with GirisIslem set to "Giris", and
	 * button4 opens the more screen. None of them starts a progress task.
	 */
	public void AltMenu() {

		Button btnBiletlerim = (Button) findViewById(R.id.button2);
		Button btnUyelik = (Button) findViewById(R.id.button3);
		Button btnDahafazla = (Button) findViewById(R.id.button4);

		if (Ara.UyelikAktif.equals("0"))
			btnUyelik.setVisibility(btnUyelik.GONE);

		btnUyelik.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent myIntent = new Intent(
						"com.melletor.ozelbistan.UYELIKSAYFA");
				Bundle SelectedPath = new Bundle();
				SelectedPath.putString("GirisIslem", "Giris");
				myIntent.putExtras(SelectedPath);
				startActivity(myIntent);
			}
		});

		btnDahafazla.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent myIntent = new Intent("com.melletor.ozelbistan.DAHAFAZLA");
				startActivity(myIntent);
			}
		});

		btnBiletlerim.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent myIntent = new Intent(
						"com.melletor.ozelbistan.BILETSAYFA");
				startActivity(myIntent);
			}
		});

	}

}
