/*
 * Shows the page named by the pageLink intent extra in an in-app WebView with JavaScript enabled,
 * after a connectivity check. When offline, it shows an alert whose Tamam button closes the
 * activity.
 */
package com.melletor.lideradana;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class MyBrowser extends Activity {

    String siteUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_browser);

        if(!isConn()) {
            AlertDialog.Builder alert= new AlertDialog.Builder(this);
            alert.setTitle("Baglantı Sağlanamadı.");
            alert.setMessage("Lütfen İnternet Bağlantınızı \nKontrol Ediniz.  ");
            alert.setPositiveButton("Tamam", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            alert.show();

        }else {

            // The pageLink extra is loaded exactly as given, so it must hold a complete, loadable
            // URL.
            siteUrl = this.getIntent().getStringExtra("pageLink");

            WebView myWebView = (WebView) this.findViewById(R.id.webview);
            // With a plain WebViewClient set, links open inside this WebView instead of being
            // handed to another app.
            myWebView.setWebViewClient(new WebViewClient());
            myWebView.getSettings().setJavaScriptEnabled(true);
            myWebView.loadUrl(siteUrl);
        }//internet bağlantısı var ise
	}

    public boolean isConn() //Şu an internet var mı bakıyoruz.
    {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);

        if (cm.getActiveNetworkInfo() == null || !cm.getActiveNetworkInfo().isConnected())
            return false;
        else
            return true;
    }
}
