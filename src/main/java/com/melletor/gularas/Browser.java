/*
 * Checks for a network connection before showing the page; without one, the only choice is to
 * close the screen. The back key asks for confirmation before closing.
 */
package com.melletor.gularas;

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

/**
 * Shows the page named by the "SITE_CHOICE" extra in a WebView, with JavaScript and zoom on and the
 * cache cleared and bypassed.
 */
public class Browser extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.webb);

        if (!isConn()) {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(Browser.this);
            alertDialog.setTitle("Baglantı Sağlanamadı.");
            alertDialog.setMessage("Lütfen İnternet Bağlantınızı \nKontrol Ediniz.  ");

            alertDialog.setPositiveButton("Tamam",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    });
            alertDialog.show();
        } else {

            Intent intent = getIntent();
            // The page address comes only from this extra; no other source is read.
            String pageLink = intent.getStringExtra("SITE_CHOICE");

            WebView myWebView = (WebView) findViewById(R.id.webView1);
            WebSettings webSettings = myWebView.getSettings();
            webSettings.setBuiltInZoomControls(true);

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
            myWebView.loadUrl(pageLink);

            myWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

            // Returning false from shouldOverrideUrlLoading keeps link navigation inside the
            // WebView.
            myWebView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    return false;
                }
            });
            myWebView.loadUrl(pageLink);

            // setWebViewClient replaces the client set above, so this one handles all later
            // navigation.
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
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back does not close the screen directly: "Evet" calls finish() and "Hayır" only
        // dismisses the dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AlertDialog.Builder b = new AlertDialog.Builder(this);
            b.setTitle("Uygulamadan çıkmak istiyormusunuz ?");
            b.setPositiveButton("Ok", null);

            b.setNegativeButton("Hayır", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {

                }
            });

            // This call replaces the "Ok" positive button set above, so the dialog shows "Evet"
            // and "Hayır".
            b.setPositiveButton("Evet", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {

                    finish();

                }
            });

            b.show();

        }
        return false;

    }

    public boolean isConn() {
        ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Activity.CONNECTIVITY_SERVICE);
        if (connMgr.getActiveNetworkInfo() != null
                && connMgr.getActiveNetworkInfo().isConnected()) {
            return true;
        } else
            return false;
    }
}
