/*
 * Shows up to four saved favourite passengers from the package-named SharedPreferences file as
 * buttons and hands the chosen slot to FavoriDetay through the static fields Secim and yeniKisi.
 * Tapping a name sets Secim to that slot and yeniKisi to false; the add button sets yeniKisi to
 * true and Secim to the stored Id plus one. Each of these paths starts the detail screen by intent
 * action and finishes this one, so the list is rebuilt from storage when it is opened again. The
 * delete button clears the whole file after a confirmation.
 */
package com.melletor.didimseyahat;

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
	 * Slot number as text, shared with FavoriDetay; it must parse as an integer for the add button
	 * to work.
	 */
	public static String Secim = "0";
	/**
	 * True only when the detail screen is opened to add a new person.
	 */
	public static boolean yeniKisi = false;

	SharedPreferences islemKayit;
	@Override
	protected void onStart() {
		super.onStart();
	}
	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Each stays null when its FavoriAdi key is absent, which keeps that row hidden.
	 */
	String ad1,ad2,ad3,ad4;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.favorilerim);
		ImageView banner = (ImageView) findViewById(R.id.imageBanner);
		Picasso.with(this).load(this.getResources().getString(R.string.FirmaLogoURL)+Ara.FirmaNo+"b1.jpg").resize(1080,256).into(banner);
		islemKayit=getSharedPreferences(getApplicationInfo().packageName,MODE_PRIVATE);
		islemKayit.edit();
		verileriOku();
		// Set after verileriOku so the add button can derive the next slot from it.
		Secim = "" + islemKayit.getInt("Id", 0);
		final Button hepsiniSilButton = (Button) findViewById(R.id.hepsiniSilButton);
		hepsiniSilButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(Favorilist.this);  
				builder.setMessage("Favori yolcuları silmek istediğinize emin misiniz?");  


				// Yes-Ok button  
				builder.setPositiveButton("Evet",  
						new DialogInterface.OnClickListener() {  
					public void onClick(DialogInterface dialog, int which) {  
						// clear removes every key in the file, Id included, so the next new person
						// goes to slot 1.
						SharedPreferences.Editor favoriListEditor = getSharedPreferences(getApplicationInfo().packageName, MODE_PRIVATE).edit();
						favoriListEditor.clear();
						favoriListEditor.commit();

						Toast.makeText(Favorilist.this, "Favori yolcular silindi.", Toast.LENGTH_LONG).show();
						finish();

					}  
				});  

				// No-Cancel button  
				builder.setNegativeButton("Hayır",  
						new DialogInterface.OnClickListener() {  
					public void onClick(DialogInterface dialog, int which) {   
					}  
				});  


				builder.show();

			}
		});
		if (ad1 != null) {
			LinearLayout lin = (LinearLayout) findViewById(R.id.lineerfavorlistesi);
			lin.setBackgroundResource(R.drawable.input_bg);
			Button btn = (Button)findViewById(R.id.profilyolcuButton);
			btn.setText(ad1);
			// Buton a kayıttan okunan ismi basıyoruz.
			btn.setVisibility(View.VISIBLE);
			btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Favori İşlemleri için seçilen yolcunun sırası Secim ile aktarılıyor.
					yeniKisi = false;
					Secim = "1";
					startActivity(new Intent("com.melletor.didimseyahat.FAVORIDETAY"));
					finish();

				}	
			});
		} else hepsiniSilButton.setVisibility(View.GONE);
		if (ad2 != null) {
			LinearLayout lin2 = (LinearLayout) findViewById(R.id.lineerfavorlistesi2);
			lin2.setBackgroundResource(R.drawable.input_bg);
			Button btn2 = (Button)findViewById(R.id.yolcu2Button);
			btn2.setText(ad2);
			btn2.setVisibility(View.VISIBLE);
			btn2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					yeniKisi = false;
					Secim = "2";
					startActivity(new Intent("com.melletor.didimseyahat.FAVORIDETAY"));
					finish();

				}	
			});
		}
		if (ad3 != null) {
			LinearLayout lin3 = (LinearLayout) findViewById(R.id.lineerfavorlistesi3);
			lin3.setBackgroundResource(R.drawable.input_bg);
			Button btn3 = (Button)findViewById(R.id.yolcu3Button);
			btn3.setText(ad3);
			btn3.setVisibility(View.VISIBLE);
			btn3.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					yeniKisi = false;
					Secim = "3";
					startActivity(new Intent("com.melletor.didimseyahat.FAVORIDETAY"));
					finish();

				}	
			});
		}
		if (ad4 != null) {
			LinearLayout lin4 = (LinearLayout) findViewById(R.id.lineerfavorlistesi4);
			lin4.setBackgroundResource(R.drawable.input_bg);
			Button btn4 = (Button)findViewById(R.id.yolcu4Button);
			btn4.setText(ad4);
			btn4.setVisibility(View.VISIBLE);
			btn4.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					yeniKisi = false;
					Secim = "4";
					startActivity(new Intent("com.melletor.didimseyahat.FAVORIDETAY"));
					finish();

				}	
			});
		}
		Button btnek =(Button) findViewById(R.id.yenikisiekle1);
		// Four slots is the limit, so the add button is hidden once slot 4 holds a name.
		if (ad4 != null) 
		{
			btnek.setVisibility(View.GONE);
		}
		btnek.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				yeniKisi = true;
				// With a stored Id of 2, Secim becomes "3".
				Secim = ""+(Integer.parseInt(Secim)+1); // bir artırdık
				startActivity(new Intent("com.melletor.didimseyahat.FAVORIDETAY"));
				finish();
			}	
		});



	}

	/**
	 * Reads the full names saved by FavoriDetay; the current null fields serve as defaults.
	 */
	public void verileriOku() {
		ad1 = islemKayit.getString("FavoriAdi1", ad1);
		ad2 = islemKayit.getString("FavoriAdi2", ad2);
		ad3 = islemKayit.getString("FavoriAdi3", ad3);
		ad4 = islemKayit.getString("FavoriAdi4", ad4);
	}


}
