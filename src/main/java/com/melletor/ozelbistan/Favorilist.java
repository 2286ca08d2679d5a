/*
 * Lists up to four saved passengers as buttons, named from the FavoriAdi1 to FavoriAdi4
 * preferences, and opens FavoriDetay to edit one or add the next. It talks to FavoriDetay only
 * through the static Secim and yeniKisi, which it sets before each start and then finishes itself.
 * The delete-all button clears the whole package-named preferences file after a confirmation.
 */
package com.melletor.ozelbistan;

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

public class Favorilist extends Activity  {
	SharedPreferences islemKayit;
	String ad1,ad2,ad3,ad4;
	
	/**
	 * Slot number as text, shared with FavoriDetay; onCreate sets it to the stored "Id" so the add
	 * button can compute the next slot.
	 */
	public static String Secim="0"; 
	/**
	 * True when FavoriDetay should create a new slot rather than edit slot Secim.
	 */
	public static boolean yeniKisi=false;
	
	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.favorilerim);
		
		ImageView canvas = (ImageView) findViewById(R.id.imageBanner);
		String path=getResources().getString(R.string.FirmaLogoURL)+Ara.FirmaNo+"b1.jpg";
		Picasso.with(this).load(path).resize(1080,256).into(canvas);
		
		islemKayit = this.getSharedPreferences(getApplicationInfo().packageName, Context.MODE_PRIVATE);
		islemKayit.edit();
		verileriOku();
		// With no saved passengers "Id" is missing, so Secim becomes "0" and adding gives slot
		// "1".
		Secim=""+islemKayit.getInt("Id", 0);
		
		Button hepsiniSil = (Button) findViewById (R.id.hepsiniSilButton);
		hepsiniSil.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(Favorilist.this);
				builder.setMessage("Favori yolcuları silmek istediğinize emin misiniz?");
				builder.setPositiveButton("Evet",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								SharedPreferences shared = Favorilist.this.getSharedPreferences(getApplicationInfo().packageName, Context.MODE_PRIVATE);
								SharedPreferences.Editor editor = shared.edit();
								// clear removes every key in this preferences file, including "Id"
								// and the shared e-mail and phone, not only the passenger names.
								editor.clear();
								editor.commit();
								Toast silDurumuToast = Toast.makeText(Favorilist.this,"Favori yolcular silindi.",Toast.LENGTH_LONG);
								silDurumuToast.show();
								// The activity only finishes here; the list is not reopened after
								// deleting.
								finish();
							}
						});

				
				builder.setNegativeButton("Hayır",new DialogInterface.OnClickListener() {					
					public void onClick(DialogInterface dialog, int which) {
					}
				});

				builder.show();
			}
		});
		
		// With no slot 1 the list counts as empty, so delete-all is hidden; slots 2 to 4 are still
		// checked one by one.
		if(ad1!=null){
			((LinearLayout) findViewById(R.id.lineerfavorlistesi)).setBackgroundResource(R.drawable.input_bg);
			Button yolcu1=(Button) findViewById(R.id.profilyolcuButton);
			yolcu1.setText(ad1);	
			yolcu1.setVisibility(View.VISIBLE);
			yolcu1.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					yeniKisi=false;
					// Each name button records its own slot number before opening the detail
					// screen in edit mode.
					Secim="1";
					startActivity(new Intent("com.melletor.ozelbistan.FAVORIDETAY"));
					finish();
				}
			});
			
		}else hepsiniSil.setVisibility(View.GONE);
		
		if(ad2 != null){
			((LinearLayout) findViewById(R.id.lineerfavorlistesi2)).setBackgroundResource(R.drawable.input_bg);
			Button yolcu1=(Button) findViewById(R.id.yolcu2Button);
			yolcu1.setText(ad2);	
			yolcu1.setVisibility(View.VISIBLE);
			yolcu1.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					yeniKisi=false;
					Secim="2";
					startActivity(new Intent("com.melletor.ozelbistan.FAVORIDETAY"));
					finish();
				}
			});
			
		}
		
		if(ad3 != null){
			((LinearLayout) findViewById(R.id.lineerfavorlistesi3)).setBackgroundResource(R.drawable.input_bg);
			Button yolcu1=(Button) findViewById(R.id.yolcu3Button);
			yolcu1.setText(ad3);	
			yolcu1.setVisibility(View.VISIBLE);
			yolcu1.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					yeniKisi=false;
					Secim="3";
					startActivity(new Intent("com.melletor.ozelbistan.FAVORIDETAY"));
					finish();
				}
			});
			
		}
		
		if(ad4 != null){
			((LinearLayout) findViewById(R.id.lineerfavorlistesi4)).setBackgroundResource(R.drawable.input_bg);
			Button yolcu1=(Button) findViewById(R.id.yolcu4Button);
			yolcu1.setText(ad4);	
			yolcu1.setVisibility(View.VISIBLE);
			yolcu1.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					yeniKisi=false;	
					Secim="4";
					startActivity(new Intent("com.melletor.ozelbistan.FAVORIDETAY"));
					finish();
				}
			});
			
		}
		
		Button yeniEkle = (Button) findViewById(R.id.yenikisiekle1);
		
		// A filled slot 4 hides the add button, which caps the list at four passengers.
		if(ad4!=null)
		{
			yeniEkle.setVisibility(View.GONE);
		}
		
		yeniEkle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				yeniKisi=true;
				Secim=""+(Integer.parseInt(Secim)+1);
				startActivity(new Intent("com.melletor.ozelbistan.FAVORIDETAY"));
				finish();
			}
		});
		}

	/**
	 * Each name stays null when its key is absent, because the fields start as null and serve as
	 * the defaults.
	 */
	public void verileriOku(){
		ad1 = islemKayit.getString("FavoriAdi1",ad1);
		ad2 = islemKayit.getString("FavoriAdi2",ad2);
		ad3 = islemKayit.getString("FavoriAdi3",ad3);
		ad4 = islemKayit.getString("FavoriAdi4",ad4);
	}

}
