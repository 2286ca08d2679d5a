/*
 * Lists up to four saved favorite passengers from the package-named SharedPreferences and hands
 * the chosen slot to FavoriDetay. The static Secim and yeniKisi fields are the channel between the
 * screens. A slot button sets yeniKisi false and Secim to its number, while the add button sets
 * yeniKisi true and Secim to the stored "Id" plus one. Each then starts the detail screen by
 * intent action and finishes this one. A confirmed delete-all wipes the whole preferences file.
 */
package com.melletor.gularas;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

public class Favorilist extends Activity {
	/**
	 * Read by FavoriDetay to choose between adding a new slot and rewriting an existing one.
	 */
	public static boolean yeniKisi;
	SharedPreferences islemKayit;
	String ad1, ad2, ad3, ad4;
	/**
	 * Slot number as a string; "0" means no slot, and FavoriDetay parses it as the slot to rewrite
	 * when editing.
	 */
	public static String Secim = "0";

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.favorilerim);

		ImageView imageBanner = (ImageView) findViewById(R.id.imageBanner);	
		Picasso.with(this)
		.load(this.getResources().getString(R.string.FirmaLogoURL)+Ara.FirmaNo + "b1.jpg")
		.resize(1080, 256)
		.into(imageBanner);

		islemKayit = getSharedPreferences(this.getApplicationInfo().packageName, MODE_PRIVATE); // Kayit yapacagimiz sharedperference tanimliyoruz
		islemKayit.edit(); // kayit yapmak icin gerekli editor
		// Must run before the button setup below, which shows a slot only when its name was
		// loaded.
		verileriOku();

		int mySecim= islemKayit.getInt("Id", 0);
		// Holds the highest used slot so the add button can take the next one.
		Secim=""+mySecim;
		Button hepsiniSilButton=(Button) findViewById(R.id.hepsiniSilButton);

		hepsiniSilButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Create Alert Dialog
				AlertDialog.Builder dialogBulider = new AlertDialog.Builder(Favorilist.this);

				// Configure Dialog
				dialogBulider.setMessage("Favori yolcuları silmek istediğinize emin misiniz?");
				dialogBulider.setPositiveButton("Evet", new DialogInterface.OnClickListener() {					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						SharedPreferences.Editor editor = getSharedPreferences(getApplicationInfo().packageName, MODE_PRIVATE).edit();
						// clear removes every key in the file, including "Id", so numbering
						// restarts at slot 1.
						editor.clear();
						editor.commit();
						Toast.makeText(Favorilist.this,"Favori yolcular silindi.",Toast.LENGTH_LONG).show();
						finish();
					}
				});
				dialogBulider.setNegativeButton("Hayır", new DialogInterface.OnClickListener() {					
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});

				dialogBulider.show();
			}
		});


		// A missing first name means no favorites, so the delete-all button is hidden.
		if(ad1 != null){		
			LinearLayout fav1 = (LinearLayout)findViewById(R.id.lineerfavorlistesi);
			fav1.setBackgroundResource(R.drawable.input_bg);
			Button rsv1 = (Button) findViewById(R.id.profilyolcuButton);			
			rsv1.setText(ad1);
			rsv1.setVisibility(View.VISIBLE);
			rsv1.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					yeniKisi = false;
					Favorilist.Secim = "1";
					startActivity(new Intent("com.melletor.gularas.FAVORIDETAY"));
					finish();
				}
			});
		}
		else{
			hepsiniSilButton.setVisibility(View.GONE);
		}

		if(ad2 != null){
			LinearLayout fav2 = (LinearLayout)findViewById(R.id.lineerfavorlistesi2);
			fav2.setBackgroundResource(R.drawable.input_bg);
			Button yolcu2Button = (Button) findViewById(R.id.yolcu2Button);			
			yolcu2Button.setText(ad2);
			yolcu2Button.setVisibility(View.VISIBLE);
			yolcu2Button.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					yeniKisi = false;
					Favorilist.Secim = "2";
					startActivity(new Intent("com.melletor.gularas.FAVORIDETAY"));
					finish();
				}
			});
		}


		if(ad3 != null){
			LinearLayout fav3 = (LinearLayout)findViewById(R.id.lineerfavorlistesi3);
			fav3.setBackgroundResource(R.drawable.input_bg);
			Button yolcu3Button = (Button) findViewById(R.id.yolcu3Button);			
			yolcu3Button.setText(ad3);
			yolcu3Button.setVisibility(View.VISIBLE);
			yolcu3Button.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					yeniKisi = false;
					Favorilist.Secim = "3";
					startActivity(new Intent("com.melletor.gularas.FAVORIDETAY"));
					finish();
				}
			});
		}

		if(ad4 != null){
			LinearLayout fav4 = (LinearLayout)findViewById(R.id.lineerfavorlistesi4);
			fav4.setBackgroundResource(R.drawable.input_bg);
			Button yolcu4Button = (Button) findViewById(R.id.yolcu4Button);			
			yolcu4Button.setText(ad4);
			yolcu4Button.setVisibility(View.VISIBLE);
			yolcu4Button.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					yeniKisi = false;
					Favorilist.Secim = "4";
					startActivity(new Intent("com.melletor.gularas.FAVORIDETAY"));
					finish();
				}
			});
		}

		// Yeni ekle
		Button yeni1Button = (Button) findViewById(R.id.yenikisiekle1);
		// Four filled slots hide the add button, capping the list at four entries.
		if(ad4 != null){
			yeni1Button.setVisibility(View.GONE);
		}
		yeni1Button.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				yeniKisi = true;
				// Example: with "Id" 2, Secim becomes "3" and FavoriDetay writes slot 3; with
				// nothing stored it becomes "1".
				Secim = ""+(Integer.parseInt(Secim)+1);
				startActivity(new Intent("com.melletor.gularas.FAVORIDETAY"));
				finish();
			}
		});

	}
	/**
	 * Missing keys keep the current field value, null on first read, so null marks an empty slot
	 * for onCreate.
	 */
	public void verileriOku() {
		ad1 = islemKayit.getString("FavoriAdi1", ad1);
		ad2 = islemKayit.getString("FavoriAdi2", ad2);
		ad3 = islemKayit.getString("FavoriAdi3", ad3);
		ad4 = islemKayit.getString("FavoriAdi4", ad4);

	}
}
