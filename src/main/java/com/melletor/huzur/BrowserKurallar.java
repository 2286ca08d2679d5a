/*
 * Shows a fixed page in a WebView under a banner image, with a bottom menu and a continue button
 * that closes the screen. The banner is sized from the display width and gets its background from
 * an image fetched with Picasso. The WebView uses the same settings as the general browser screen.
 * There is no connectivity check here.
 */
package com.melletor.huzur;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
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

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.browseruye);
        
		// Binds the bottom-menu buttons before the rest of the layout is filled.
		AltMenu();
		
		ListView listViewHtml;
		
		listViewHtml=new ListView(this);
		final LinearLayout nihat;
		nihat=(LinearLayout)findViewById(R.id.imageBanner);
		// Width equals the display width and height a quarter of it; a 720-pixel width gives 180
		// pixels.
		nihat.setLayoutParams(new LinearLayout.LayoutParams(((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth(), ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth()/4));
        final ImageView ilk=new ImageView(this);
		
        Picasso.with(this)
		.load(getResources().getString(R.string.FirmaLogoURL)+Ara.FirmaNo+"b2.jpg")	
		.into(ilk, new Callback() {
			@Override
			public void onSuccess() {
				// On success the loaded drawable, cast to BitmapDrawable, becomes the banner
				// background. On error the banner is left unchanged.
				nihat.setBackground((BitmapDrawable)ilk.getDrawable());
			}

			@Override
			public void onError() {
			}
		});
	
	// This second ListView replaces the one created above. It fills mailLayout, is centred and has
	// no dividers.
	listViewHtml=new ListView(this);
	listViewHtml.setDividerHeight(0);
	LinearLayout.LayoutParams lpX = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	lpX.gravity=Gravity.CENTER;
	listViewHtml.setLayoutParams(lpX);
	LinearLayout mailLayout=(LinearLayout)findViewById(R.id.mailLayout);
	mailLayout.addView(listViewHtml);	


		final Button devam;
		devam=(Button)findViewById(R.id.SatisEkranButton);
		
		devam.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				// Continue only finishes, returning to the previous activity in the back stack.
				finish();
			}
		});
		
		
		
		
		
		// The page address is fixed here instead of being read from the intent.
		String linkList="https://eticket.example/firms_24/Sigorta/SigortaPolice.aspx"; 
        
        final WebView view = (WebView) findViewById(R.id.webView1);
        WebSettings ayar = view.getSettings();
        ayar.setBuiltInZoomControls(true);
        ayar.setJavaScriptEnabled(true);
        view.setWebChromeClient(new WebChromeClient());

        view.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        
        view.getSettings().setJavaScriptEnabled(true);// Enable Javascript
        view.clearCache(true);
        view.clearHistory();
        
        view.getSettings().setSupportZoom(true);
        view.getSettings().setBuiltInZoomControls(true);
        view.getSettings().setLoadWithOverviewMode(true);
        view.getSettings().setUseWideViewPort(true);
        view.loadUrl(linkList);
        
        view.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        

        // Both clients return false from shouldOverrideUrlLoading, so links stay in this WebView.
        // The later client replaces this one.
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

  

    }


	  @Override
	  public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // Back finishes the activity and returns false. Every other key goes to the default
	    // handling.
	    if (keyCode == KeyEvent.KEYCODE_BACK) {
	    	finish();
	    	// sayfadan iptal ederek çıkmak için.

	    return false;
	    }
	    return super.onKeyDown(keyCode, event);
	  }
	  
	  
	  
	
	  

	  
	//ALT MENÜ AYARLAMASI AŞAĞIDADIR.
		
		public void AltMenu(){
			/*
			 * Tanıtılır
			 */
			Button UyeButon;
			Button dahaFazlaButon;
			Button otelButon;
			
			UyeButon=(Button)findViewById(R.id.button2);
			dahaFazlaButon=(Button)findViewById(R.id.button3);
			otelButon=(Button)findViewById(R.id.button4);
					
			// The ids do not match the variable names. button3 opens the membership screen and is
			// hidden when Ara.UyelikAktif is "0". button4 starts the DAHAFAZLA action, and button2
			// opens BILETSAYFA.
			if(Ara.UyelikAktif.equals("0")){
				dahaFazlaButon.setVisibility(View.GONE);
			}
			/*
			 * Aksiyonlar
			 */
			dahaFazlaButon.setOnClickListener(new OnClickListener() {
				
				public void onClick(View v) {
					Intent myIntent = new Intent("com.melletor.huzur.UYELIKSAYFA");
					Bundle gelenBilgi=new Bundle();
					gelenBilgi.putString("GirisIslem","Giris");
					myIntent.putExtras(gelenBilgi);
					startActivity(myIntent);
				}
			});
			otelButon.setOnClickListener(new OnClickListener() {
				
				public void onClick(View v) {
					Intent myIntent = new Intent("com.melletor.huzur.DAHAFAZLA");
					startActivity(myIntent);					
					
				}
			});

			UyeButon.setOnClickListener(new OnClickListener() {
				
				public void onClick(View v) {
					Intent myIntent = new Intent("com.melletor.huzur.BILETSAYFA");
					startActivity(myIntent);
					
				}
			});			
			
		}
	

}
