/*
 * Lists up to four saved favourite travellers from the app's package-named SharedPreferences,
 * showing a button for each slot whose "FavoriAdi" key exists, and opens the detail screen to edit
 * one or add another. The choice is passed through the static Secim and yeniKisi, which
 * FavoriDetay reads in its onCreate: Secim holds the slot number as a string and yeniKisi tells
 * whether a new slot is being added. A delete-all button clears the whole preference file after
 * confirmation.
 */
package com.melletor.huzur;

import android.app.Activity;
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
	 * Full names of slots 1 to 4, null when the slot has no stored name.
	 */
	String ad1,ad2,ad3,ad4;
	SharedPreferences islemKayit;
	 /**
	  * True when the detail screen should create a new slot rather than edit slot Secim.
	  */
	 public static   boolean yeniKisi;;
	
	/**
	 * Slot number shared with FavoriDetay as a string; "0" means no slot is chosen.
	 */
	public static String Secim="0";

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
        
        ImageView bannerAlan = (ImageView) findViewById(R.id.imageBanner);
        Picasso.with(this)
        .load(getResources().getString(R.string.FirmaLogoURL)+Ara.FirmaNo+"b1.jpg")
        .resize(1080, 256)
        .into(bannerAlan);
        
        
        
        
         islemKayit=getSharedPreferences(getApplicationInfo().packageName, MODE_PRIVATE);
  		islemKayit.edit();
  		// Must run after islemKayit is set, since verileriOku reads from it.
  		verileriOku();
  	// Secim starts as the stored count, e.g. "2" after two saves, so the add button below can
  	// compute the next slot.
  	Secim=islemKayit.getInt("Id",0)+"";
  	
  	Button hepsiniSil=(Button)findViewById(R.id.hepsiniSilButton);
  	hepsiniSil.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(Favorilist.this);
			builder.setMessage("Favori yolcuları silmek istediğinize emin misiniz?");
			builder.setPositiveButton("Evet",
			        new DialogInterface.OnClickListener() {

			    public void onClick(DialogInterface dialog, int which) { 
			    	SharedPreferences islemKayit=Favorilist.this.getSharedPreferences(Favorilist.this.getApplicationInfo().packageName, MODE_PRIVATE);
			  		SharedPreferences.Editor islemKayitduzenle=islemKayit.edit();
			  		// clear removes every key in the file, including the "Id" count, so slot
			  		// numbering restarts at 1.
			  		islemKayitduzenle.clear();
			  		islemKayitduzenle.commit();
			  		
			    	
					Toast.makeText(Favorilist.this, "Favori yolcular silindi.", Toast.LENGTH_LONG).show();
					
				
					// The screen closes instead of reloading the now-empty list.
					Favorilist.this.finish();
			    }
			});
			builder.setNegativeButton("Hayır",
			        new DialogInterface.OnClickListener() {

			    public void onClick(DialogInterface dialog, int which) {
			        // User cancelled the dialog
			    }
			});
			builder.show();
			
			
			
	          }
});
    	
    	
        // Delete-all is hidden when slot 1 is empty; new slots are numbered from the stored count
        // plus one, so slot 1 is filled first.
        if(ad1!=null)
        {((LinearLayout) findViewById(R.id.lineerfavorlistesi)).setBackgroundResource(R.drawable.input_bg);
        Button yolcu1=(Button)findViewById(R.id.profilyolcuButton);
        yolcu1.setText(ad1);
        yolcu1.setVisibility(View.VISIBLE);
        yolcu1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Each slot button marks an edit of its own slot; FavoriDetay then prefills from
				// the keys ending in that number.
				yeniKisi=false;
				Secim="1";
				Intent i=new Intent("com.melletor.huzur.FAVORIDETAY");
			    startActivity(i);
			    finish();
				
			}
		});}else
		{hepsiniSil.setVisibility(View.GONE);}
        
        if(ad2!=null)
        {((LinearLayout) findViewById(R.id.lineerfavorlistesi2)).setBackgroundResource(R.drawable.input_bg);
        Button yolcu2=(Button)findViewById(R.id.yolcu2Button);
        yolcu2.setText(ad2);
        yolcu2.setVisibility(View.VISIBLE);
        yolcu2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				yeniKisi=false;
				Secim="2";
				Intent i=new Intent("com.melletor.huzur.FAVORIDETAY");
			    startActivity(i);
			    finish();
				
			}
		});}
        if(ad3!=null)
        {((LinearLayout) findViewById(R.id.lineerfavorlistesi3)).setBackgroundResource(R.drawable.input_bg);
        Button yolcu3=(Button)findViewById(R.id.yolcu3Button);
        yolcu3.setText(ad3);
        yolcu3.setVisibility(View.VISIBLE);
        yolcu3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				yeniKisi=false;
				Secim="3";
				Intent i=new Intent("com.melletor.huzur.FAVORIDETAY");
			    startActivity(i);
			    finish();
				
			}
		});}
        if(ad4!=null)
        {((LinearLayout) findViewById(R.id.lineerfavorlistesi4)).setBackgroundResource(R.drawable.input_bg);
        Button yolcu4=(Button)findViewById(R.id.yolcu4Button);
        yolcu4.setText(ad4);
        yolcu4.setVisibility(View.VISIBLE);
        yolcu4.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				yeniKisi=false;
				Secim="4";				
				Intent i=new Intent("com.melletor.huzur.FAVORIDETAY");
			    startActivity(i);
			    finish();
				   
			}
		});}
        
        Button yeni=(Button)findViewById(R.id.yenikisiekle1);
        // With slot 4 filled the add button is hidden, which caps the list at four entries.
        if(ad4!=null)
        {yeni.setVisibility(View.GONE);}
        yeni.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				yeniKisi=true;
				// The next slot is the count plus one, e.g. Secim "2" becomes "3"; FavoriDetay
				// derives the saved slot from "Id" itself and uses this value to decide whether
				// the contact rows are shown.
				Secim=(Integer.parseInt(Secim)+1)+""; 
				
				Intent i=new Intent("com.melletor.huzur.FAVORIDETAY");
			    startActivity(i);
			    finish();
				
			}
		});
        

    }
    
    public void verileriOku()
	{
	
		// A stored value wins; the null field is only the default for a missing key.
		ad1=islemKayit.getString("FavoriAdi1",ad1);
		ad2=islemKayit.getString("FavoriAdi2",ad2);
		ad3=islemKayit.getString("FavoriAdi3",ad3);
		ad4=islemKayit.getString("FavoriAdi4",ad4);
	}
    
             
}
