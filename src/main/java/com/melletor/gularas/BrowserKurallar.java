/*
 * Screen with a company banner, a bottom navigation bar and a WebView that always loads the same
 * address. AltMenu wires the bar to other screens by intent action. The banner image is fetched
 * with Picasso and applied as a background once it loads, and the page loads independently of it.
 * No connection check is made before loading.
 */
package com.melletor.gularas;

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

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

/**
 * Shows a fixed page in a WebView under a banner and a bottom menu. SatisEkranButton and the back
 * key both finish the activity.
 */
public class BrowserKurallar extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.browseruye);

        // Called right after setContentView, since it looks up the bar's buttons in that layout.
        AltMenu();
        // The list has no adapter; it is only sized to fill and added to mailLayout below.
        ListView Liste = new ListView(this);
         final LinearLayout imageBanner = (LinearLayout) findViewById(R.id.imageBanner);

        WindowManager mWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);

        // Banner height is a quarter of the display width, for example 270 px on a 1080 px wide
        // display.
        imageBanner.setLayoutParams(new LinearLayout.LayoutParams(mWindowManager.getDefaultDisplay().
                getWidth(), mWindowManager.getDefaultDisplay().
                getWidth() / 4));

        // The ImageView is only a load target and is never added to the layout; if the load fails,
        // the banner keeps its layout background.
        final ImageView img = new ImageView(this);
        Picasso.with(this)
                .load(getResources().getString(R.string.FirmaLogoURL) + Ara.FirmaNo +("b2.jpg"))
                .into(img, new Callback() {
                    @Override
                    public void onSuccess() {
                        BitmapDrawable drawable = (BitmapDrawable) img.getDrawable();
                        imageBanner.setBackground(drawable);
                    }

                    @Override
                    public void onError() {
                    }
                });




            // A divider height of 0 hides the lines between rows.
            Liste.setDividerHeight(0);

            LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

            parms.gravity = Gravity.CENTER;
            Liste.setLayoutParams(parms);

            LinearLayout myll = (LinearLayout) findViewById(R.id.mailLayout);

            myll.addView(Liste);



            Button SatisEkranButton = (Button) findViewById(R.id.SatisEkranButton);
            SatisEkranButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });




            WebView myWebView = (WebView) findViewById(R.id.webView1);
            WebSettings webSettings = myWebView.getSettings();
            webSettings.setBuiltInZoomControls(true);

            // Uses the same WebView settings as Browser: zoom and wide viewport on, JavaScript on,
            // and the cache cleared and bypassed.
            myWebView.setWebChromeClient(new WebChromeClient());
            webSettings.setJavaScriptEnabled(true);
            myWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            myWebView.getSettings().setJavaScriptEnabled(true);
            myWebView.clearCache(true);
            myWebView.clearHistory();

            myWebView.getSettings().setSupportZoom(true);
            myWebView.getSettings().setBuiltInZoomControls(true);
            myWebView.getSettings().setLoadWithOverviewMode(true);
            myWebView.getSettings().setUseWideViewPort(true);
            myWebView.loadUrl("https://eticket.ticketsite.example/firms_24/Sigorta/SigortaPolice.aspx");

            myWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

            // Returning false from shouldOverrideUrlLoading keeps followed links inside this
            // WebView.
            myWebView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    return false;
                }
            });
            myWebView.loadUrl("https://eticket.ticketsite.example/firms_24/Sigorta/SigortaPolice.aspx");

            // setWebViewClient replaces the previous client, so this one is used for navigation
            // after the second load.
            myWebView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {

                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    return false;
                }
            });

    }

    /**
     * The back key finishes the activity.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Keys other than back keep their default handling.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }

        finish();
        return false;
    }

    /**
     * Unlike BiletSayfa, these buttons show no progress dialog, and button1 gets no listener here.
     * Biletlerim opens the ticket screen by its intent action.
     */
    public void AltMenu() {

        Button buttonBiletlerim = (Button) findViewById(R.id.button2);
        Button buttonDahaFazla = (Button) findViewById(R.id.button4);
        Button buttonUyelik = (Button) findViewById(R.id.button3);

        buttonBiletlerim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent iab2 = new Intent("com.melletor.gularas.BILETSAYFA");
                BrowserKurallar.this.startActivity(iab2);

            }
        });

        buttonUyelik
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent iab2 = new Intent("com.melletor.gularas.UYELIKSAYFA");

                        Bundle bundle = new Bundle();
                        // "GirisIslem" = "Giris" is the same extra the ticket screen sends when it
                        // opens the membership screen.
                        bundle.putString("GirisIslem", "Giris");

                        iab2.putExtras(bundle);
                        BrowserKurallar.this.startActivity(iab2);
                    }
                });

        buttonDahaFazla.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent iab2 = new Intent("com.melletor.gularas.DAHAFAZLA");
                BrowserKurallar.this.startActivity(iab2);
            }
        });

        // When membership is switched off ("0"), the membership button is removed from the bar.
        if (Ara.UyelikAktif.equals("0")) {
            buttonUyelik.setVisibility(View.GONE);
        }
    }
}
