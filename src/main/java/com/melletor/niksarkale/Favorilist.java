/*
 * Lists up to four favourite passengers from the shared preferences file and hands the chosen slot
 * to FavoriDetay through the static Secim and yeniKisi. onCreate reads the names of slots 1 to 4,
 * sets Secim to the stored "Id", then shows one button for each stored name. Tapping a name marks
 * an edit of that slot, and the add button marks a new person at Id + 1. The delete-all action
 * wipes the whole preferences file.
 */
package com.melletor.niksarkale;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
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

public class Favorilist extends Activity{
	SharedPreferences islemKayit;

	/**
	 * Static so FavoriDetay can read the selected slot; it is held as text, and "0" means none.
	 */
	public static String	Secim	= "0";
	/**
	 * True when FavoriDetay should append a new slot, false when it edits the slot in Secim.
	 */
	public static boolean	yeniKisi;
	
	/**
	 * Stored full names of slots 1 to 4; null when that slot has no entry.
	 */
	String ad1, ad2, ad3, ad4;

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
 		
 		ImageView bannerImageView = (ImageView) findViewById(R.id.imageBanner);
		Picasso.with(this).load(getResources().getString(R.string.FirmaLogoURL)+Ara.FirmaNo+"b1.jpg").resize(1080, 256).into(bannerImageView);
 		
 		
 		islemKayit=getSharedPreferences(getApplicationInfo().packageName,  Context.MODE_PRIVATE);
 		islemKayit.edit();
 		
 		verileriOku();

		
 		// Starting point for the add button: with Id 3, tapping add makes Secim "4".
 		Secim=""+islemKayit.getInt("Id", 0);

 		Button hepsiniSil = (Button) findViewById(R.id.hepsiniSilButton);
 		
 		hepsiniSil.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				AlertDialog.Builder builder = new AlertDialog.Builder(Favorilist.this);
				builder.setMessage("Favori yolcuları silmek istediğinize emin misiniz?");
				builder.setPositiveButton("Evet", new DialogInterface.OnClickListener() {
				
					public void onClick(DialogInterface dialog, int which) {
						// This is the file every favourite lives in, so clearing it below drops
						// every key, including "Id" and slot 1's email and phone.
						SharedPreferences prefs = getSharedPreferences(getApplicationInfo().packageName, Context.MODE_PRIVATE);
	
						// Clear everything in this preference
						prefs.edit().clear().commit();
						Toast.makeText(Favorilist.this, "Favori yolcular silindi.", Toast.LENGTH_LONG).show();
						// Finishes without restarting, so the emptied list is not redrawn here.
						finish();
					}
					
				});
				builder.setNegativeButton("Hayır", new DialogInterface.OnClickListener() {
						
						public void onClick(DialogInterface dialog, int which) {}
				});
				
				builder.show();
			}
		});
  		
 		// Slot 1 decides whether delete-all is shown; the button is hidden when slot 1 has no
 		// name.
 		if (ad1!=null) {
 			
		 	LinearLayout lineerfavorlistesi = (LinearLayout) findViewById(R.id.lineerfavorlistesi);
		 	
		 	lineerfavorlistesi.setBackgroundResource(R.drawable.input_bg);
		 		Button profilsecili1 = (Button)findViewById(R.id.profilyolcuButton);
		 		profilsecili1.setText(ad1);
		 		profilsecili1.setVisibility(View.VISIBLE);
		 		profilsecili1.setOnClickListener(new View.OnClickListener() {
		 			@Override
					public void onClick(View v) {
		 				// The statics are set before FavoriDetay starts, because that screen reads
		 				// them in its onCreate.
		 				yeniKisi=false;
		 				Secim="1";

				    	startActivity(new Intent("com.melletor.niksarkale.FAVORIDETAY"));
				    	finish();

					}
				});
 		} else { hepsiniSil.setVisibility(View.GONE);}

 		

        
 		if (ad2!=null) {
 			
		 	LinearLayout lineerfavorlistesi2 = (LinearLayout) findViewById(R.id.lineerfavorlistesi2);
		 	
		 	
		 	lineerfavorlistesi2.setBackgroundResource(R.drawable.input_bg);
		 		Button profilsecili2 = (Button)findViewById(R.id.yolcu2Button);
		 		profilsecili2.setText(ad2);
		 		profilsecili2.setVisibility(View.VISIBLE);
		 		profilsecili2.setOnClickListener(new View.OnClickListener() {
		 			@Override
					public void onClick(View v) {
		 				yeniKisi=false;
		 				Secim="2";

				    	startActivity(new Intent("com.melletor.niksarkale.FAVORIDETAY"));
				    	finish();

					}
				});
 		}

 		
 		if (ad3!=null) {
 			
		 	LinearLayout lineerfavorlistesi3 = (LinearLayout) findViewById(R.id.lineerfavorlistesi3);
		 	
		 	
		 	lineerfavorlistesi3.setBackgroundResource(R.drawable.input_bg);
		 		Button profilsecili3 = (Button)findViewById(R.id.yolcu3Button);
		 		profilsecili3.setText(ad3);
		 		profilsecili3.setVisibility(View.VISIBLE);
		 		profilsecili3.setOnClickListener(new View.OnClickListener() {
		 			@Override
					public void onClick(View v) {
		 				yeniKisi=false;
		 				Secim="3";

				    	startActivity(new Intent("com.melletor.niksarkale.FAVORIDETAY"));
				    	finish();

					}
				});
 		}

 		
 		if (ad4!=null) {
 			
		 	LinearLayout lineerfavorlistesi4 = (LinearLayout) findViewById(R.id.lineerfavorlistesi4);
		 	
		 	
		 	lineerfavorlistesi4.setBackgroundResource(R.drawable.input_bg);
		 		Button profilsecili4 = (Button)findViewById(R.id.yolcu4Button);
		 		profilsecili4.setText(ad4);
		 		profilsecili4.setVisibility(View.VISIBLE);
		 		profilsecili4.setOnClickListener(new View.OnClickListener() {
		 			@Override
					public void onClick(View v) {
		 				yeniKisi=false;
		 				Secim="4";

				    	startActivity(new Intent("com.melletor.niksarkale.FAVORIDETAY"));
				    	finish();

					}
				});
 		}

 		
 		Button yenikisiekle = (Button)findViewById(R.id.yenikisiekle1);
		// A stored fourth name hides the add button, which caps the list at four slots.
		if (ad4!=null) { yenikisiekle.setVisibility(View.GONE); }
		yenikisiekle.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				yeniKisi=true;
				// Secim still holds the "Id" text from onCreate, so this selects the next free
				// slot number; FavoriDetay computes the same slot from "Id" when saving.
				Secim = "" + (Integer.parseInt(Secim) + 1);
				startActivity(new Intent("com.melletor.niksarkale.FAVORIDETAY"));
				finish();
			}
		});
 		
    }
    
    /**
     * A missing key keeps the current value, which is null on the first read.
     */
    public void verileriOku() {
		ad1=islemKayit.getString("FavoriAdi1", ad1);
		ad2=islemKayit.getString("FavoriAdi2", ad2);
		ad3=islemKayit.getString("FavoriAdi3", ad3);
		ad4=islemKayit.getString("FavoriAdi4", ad4);
	}

}
