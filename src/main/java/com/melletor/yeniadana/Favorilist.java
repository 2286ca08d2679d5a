/*
 * Lists up to four saved favourite passengers from the package-named SharedPreferences that
 * FavoriDetay writes to. verileriOku reads the "FavoriAdiN" names, and each stored name gets a
 * visible button. A button sets the static Secim to its slot and clears yeniKisi, while the add
 * button sets yeniKisi and moves Secim one past the stored count; each then starts FavoriDetay and
 * closes this screen. A confirmed delete-all empties the whole preferences file.
 */
package com.melletor.yeniadana;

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

	@Override
	protected void onStart() {
		super.onStart();
		
	
	}

	@Override
	protected void onStop() {
		super.onStop();
		
	}
	
	String ad1,  ad2, ad3, ad4;

	/**
	 * Slot number as text, shared with FavoriDetay; "0" means no slot is selected.
	 */
	public static String Secim = "0";
	/**
	 * True when FavoriDetay should create a new slot instead of editing Secim's slot.
	 */
	public static boolean yeniKisi;
	
	// Preferences la kaydettiğimizi varsayıyoruz.
	
	SharedPreferences islemKayit;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.favorilerim);
		
		// Banner Görseli
		//Gerçek Banner Resmi
        ImageView bannerfirmalogo = (ImageView) findViewById(R.id.imageBanner);
	    Picasso.with(Favorilist.this)
		.load(getResources().getString(R.string.FirmaLogoURL) + Ara.FirmaNo +"b1.jpg")
		.resize(1080, 256)
		.into(bannerfirmalogo);
		
		// Same file name as FavoriDetay, so both screens see the same keys.
		islemKayit = getSharedPreferences(this.getApplicationInfo().packageName, MODE_PRIVATE);
		SharedPreferences.Editor islemEditor = islemKayit.edit();
			
		verileriOku();
		
		// Starts as the stored count, e.g. "2" with two entries, or "0" when none exist; the add
		// button builds on this value.
		Secim = islemKayit.getInt("Id", 0) + "";
		// Dışarıdan dinleyici olarak implemente etsek dahi isimde birşey vermememize gerek yoktu
		((Button)findViewById(R.id.hepsiniSilButton)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AlertDialog.Builder alert = new AlertDialog.Builder(Favorilist.this);
		    	alert.setMessage("Favori yolcuları silmek istediğinize emin misiniz?");
		    	alert.setPositiveButton("Evet", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// clear removes every key in the file, including "Id" and the shared email
						// and phone. Later additions therefore start again at slot 1.
						SharedPreferences.Editor islemEditor = getSharedPreferences(Favorilist.this.getApplicationInfo().packageName, MODE_PRIVATE).edit();
						islemEditor.clear();
						islemEditor.commit();
						Toast.makeText(Favorilist.this, "Favori yolcular silindi.", Toast.LENGTH_LONG).show();
		    			finish();
					}
				});
				alert.setNegativeButton("Hayır", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
					}
				});
				alert.show();
			}
		});
		
		// Delete-all is offered only when slot 1 has a name.
		if(ad1 != null){
			((LinearLayout)findViewById(R.id.lineerfavorlistesi)).setBackgroundResource(R.drawable.input_bg);
		
		Button profilButton = (Button)findViewById(R.id.profilyolcuButton);
		profilButton.setText(ad1);
		profilButton.setVisibility(View.VISIBLE);
		
		profilButton.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				
				yeniKisi = false;
				// Slot 1 is the one whose form also shows email and phone in FavoriDetay.
				Secim = "1";
				startActivity(new Intent("com.melletor.yeniadana.FAVORIDETAY"));
				finish();
				
			}
		});
		}else{
		((Button)findViewById(R.id.hepsiniSilButton)).setVisibility(View.GONE);	
		}
		if(ad2 != null){
			((LinearLayout)findViewById(R.id.lineerfavorlistesi2)).setBackgroundResource(R.drawable.input_bg);
		
		Button yolcu2Button = (Button)findViewById(R.id.yolcu2Button);
		yolcu2Button.setText(ad2);
		yolcu2Button.setVisibility(View.VISIBLE);
		yolcu2Button.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				
				yeniKisi = false;
				Secim = "2";
				startActivity(new Intent("com.melletor.yeniadana.FAVORIDETAY"));
				finish();
				
			}
		});
		}
		if(ad3 != null){
			((LinearLayout)findViewById(R.id.lineerfavorlistesi3)).setBackgroundResource(R.drawable.input_bg);
		
			Button yolcu3Button = (Button)findViewById(R.id.yolcu3Button);
		yolcu3Button.setText(ad3);
		yolcu3Button.setVisibility(View.VISIBLE);
		yolcu3Button.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				
				yeniKisi = false;
				Secim = "3";
				startActivity(new Intent("com.melletor.yeniadana.FAVORIDETAY"));
				finish();
				
			}
		});
		}
		if(ad4 != null){
			((LinearLayout)findViewById(R.id.lineerfavorlistesi4)).setBackgroundResource(R.drawable.input_bg);
		
			Button yolcu4Button = (Button)findViewById(R.id.yolcu4Button);
	    	yolcu4Button.setText(ad4);
	    	yolcu4Button.setVisibility(View.VISIBLE);
	    	yolcu4Button.setOnClickListener(new View.OnClickListener() {
			
		    public void onClick(View v) {
		    	yeniKisi = false;
				Secim = "4";
				startActivity(new Intent("com.melletor.yeniadana.FAVORIDETAY"));
				finish();
			
		}
	});
		}
		
		Button yeniKisiEkle = (Button)findViewById(R.id.yenikisiekle1);
		// With four names stored there is no free slot, so adding is hidden.
		if(ad4 != null){
			yeniKisiEkle.setVisibility(View.GONE);
		}
		
		yeniKisiEkle.setOnClickListener(new View.OnClickListener() {
			
				public void onClick(View v) {
					yeniKisi = true;
				// With "Id" 2 stored, Secim becomes "3". FavoriDetay still takes the new slot from
				// "Id"+1 itself.
				Secim = (Integer.parseInt(Secim) + 1) + "";
				startActivity(new Intent("com.melletor.yeniadana.FAVORIDETAY"));
				finish();
				
			}
			
		});
	}
	/**
	 * Each name stays null when its key is missing; the button logic in onCreate relies on that
	 * null.
	 */
	public void verileriOku(){
		ad1 = islemKayit.getString("FavoriAdi1", ad1);
		ad2 = islemKayit.getString("FavoriAdi2", ad2);
		ad3 = islemKayit.getString("FavoriAdi3", ad3);
		ad4 = islemKayit.getString("FavoriAdi4", ad4);
	}
	}
