/*
 * Shows one saved ticket as plain text under the company banner, with the bottom menu wired below
 * it. Each field comes from the app's private preferences file named after its package. A missing
 * key shows as an empty value after its label. The banner image loads asynchronously and does not
 * hold up the rest of onCreate.
 */
package com.melletor.csr;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

/**
 * The ticket of a trip notification that came without a PNR. main saves it under the PNR
 * "BOS" + ticket serial, and the ticket's details in the app's preferences, which this screen
 * shows. BiletSayfa opens it with intentType BOSPNR.
 */
public class PnrOzetBos extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pnrozetthema);
		SharedPreferences prefs = getSharedPreferences(getApplicationInfo().packageName, MODE_PRIVATE);

		final LinearLayout imageBanner = (LinearLayout) findViewById(R.id.imageBanner);
		// The banner's height is a quarter of the screen width; a 1080-pixel-wide display gives a
		// 1080 by 270 strip.
		int width = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
		imageBanner.setLayoutParams(new LinearLayout.LayoutParams(width, width / 4));
		final ImageView banner = new ImageView(this);
		// The image loads into an ImageView that is never added to a layout and only serves to
		// receive the bitmap. The URL is the logo base plus the company number plus "b1.jpg". On
		// error the strip keeps its default background.
		Picasso.with(this).load(getString(R.string.FirmaLogoURL) + getString(R.string.FirmaNo) + "b1.jpg").into(banner, new Callback() {
			public void onSuccess() {
				imageBanner.setBackground((BitmapDrawable) banner.getDrawable());
			}

			public void onError() {
			}
		});

		TextView bilet = new TextView(this);
		bilet.setPadding(30, 30, 30, 30);
		bilet.setTextSize(16);
		bilet.setText("PNR No: " + prefs.getString("newPNR", "")
				+ "\nBilet Seri No: " + prefs.getString("biletSeriNo", "")
				+ "\nAdı Soyadı: " + prefs.getString("adSoyad", "")
				+ "\nTelefon: " + prefs.getString("telNo", "")
				+ "\nNereden: " + prefs.getString("kalkisYeri", "")
				+ "\nNereye: " + prefs.getString("varisYeri", "")
				+ "\nKalkış: " + prefs.getString("kalkisSaati", "")
				+ "\nSefer Süresi: " + prefs.getString("seferSuresi", "")
				+ "\nPeron No: " + prefs.getString("peronNo", "")
				+ "\nKoltuk No: " + prefs.getString("koltukNo", "")
				+ "\nCinsiyet: " + prefs.getString("cinsiyet", "")
				+ "\nFiyat: " + prefs.getString("fiyat", "")
				+ "\nİşlem Tarihi: " + prefs.getString("islemTarihi", ""));
		((LinearLayout) findViewById(R.id.mailLayout)).addView(bilet);

		altMenu("ARA", R.id.button1);
		altMenu("BILETSAYFA", R.id.button2);
		altMenu("UYELIKSAYFA", R.id.button3);
		altMenu("DAHAFAZLA", R.id.button4);
	}

	/** The bottom menu opens the app's own screens through their actions. */
	private void altMenu(final String action, int buttonId) {
		((Button) findViewById(buttonId)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// This is an implicit intent whose action is the package name, a dot and the given
				// word, so each app that reuses this screen opens its own screens.
				Intent intent = new Intent(getPackageName() + "." + action);
				if (action.equals("UYELIKSAYFA")) {
					// The login screen gets "Giris" here, while the sale form sends "Satis" for a
					// login started from there.
					intent.putExtra("GirisIslem", "Giris");
				}
				startActivity(intent);
			}
		});
	}
}
