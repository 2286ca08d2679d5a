/*
 * Shows up to four saved favourites from the package-named preferences file, one button per slot
 * 1–4, each labelled with its "FavoriAdiN" value. Tapping a button sets the static Secim to that
 * slot and yeniKisi to false, then opens FavoriDetay. The add button sets yeniKisi to true and
 * Secim to the last slot plus one. These two statics are how FavoriDetay learns what to show.
 * Delete-all clears the whole file after confirmation.
 */
package com.melletor.ozsivaskizilirmak;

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

public class Favorilist extends Activity {
 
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
	 * Each stays null when its slot key is absent, and the null is what hides that slot's button.
	 */
	String ad1,ad2,ad3,ad4;
    /**
     * Slot number as text, read by FavoriDetay.
     */
    public static String Secim = "0";
    /**
     * True when FavoriDetay should add a new slot instead of editing slot Secim.
     */
    public static boolean yeniKisi = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.favorilerim);

        ImageView imageBanner = (ImageView) findViewById(R.id.imageBanner);
        Picasso.with(this).load(getResources().getString(R.string.FirmaLogoURL) + Ara.FirmaNo + "b1.jpg").resize(1080, 256).into(imageBanner); 

        
        islemKayit         = this.getSharedPreferences(this.getApplicationInfo().packageName, Context.MODE_PRIVATE);
        islemKayit.edit();
        // Must run before the slot buttons below, which test ad1–ad4.
        verileriOku();
        // Starts as the highest slot added ("Id", or 0 when empty); the add button builds on it,
        // so 2 becomes "3".
        Secim = islemKayit.getInt("Id", 0) +"";
        
        final Button btnhepsinisil = (Button) findViewById(R.id.hepsiniSilButton);
        btnhepsinisil.setOnClickListener(new View.OnClickListener()
        {
        public void onClick(View v)
        {
        	
        	  AlertDialog.Builder builder = new AlertDialog.Builder(Favorilist.this);
              builder.setMessage("Favori yolcuları silmek istediğinize emin misiniz?");

              builder.setPositiveButton("Evet", new DialogInterface.OnClickListener()
              {
                  @Override
                  public void onClick(DialogInterface dialog, int which) {

                  	 // Opens the same file that islemKayit reads.
                  	 SharedPreferences favoriListKayit = Favorilist.this.getSharedPreferences(Favorilist.this.getApplicationInfo().packageName, Context.MODE_PRIVATE);
                 	 SharedPreferences.Editor favoriListEditor = favoriListKayit.edit();
                 	 
                 	 
                  	// Removes every key in the file, including "Id", so numbering starts again at
                  	// 1.
                  	favoriListEditor.clear().commit();
                  	Toast.makeText(Favorilist.this, "Favori yolcular silindi.", Toast.LENGTH_LONG).show();
       				   // Closes the list without reopening it.
       				   finish();	
                  }
              });
              
              builder.setNegativeButton("Hayır", new DialogInterface.OnClickListener()
              {
                  @Override
                  public void onClick(DialogInterface dialog, int which) {

                  }
              });
              
              builder.show();
              
	
        }
        });

        
        // Slot 1 decides whether delete-all is shown; with no slot 1 the button is hidden.
        if (ad1 != null) {
            LinearLayout layout = (LinearLayout)findViewById(R.id.lineerfavorlistesi);
            layout.setBackgroundResource(R.drawable.input_bg);
            Button buttonad = (Button) findViewById(R.id.profilyolcuButton);
            buttonad.setText(ad1);
            buttonad.setVisibility(View.VISIBLE);
            buttonad.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                	// Each slot button sets Secim to its own fixed slot before opening the detail
                	// screen.
                	yeniKisi = false;
                    Secim = "1";
                    startActivity(new Intent("com.melletor.ozsivaskizilirmak.FAVORIDETAY"));
                    finish();
                }
            });

        }
        else{
        	btnhepsinisil.setVisibility(View.GONE);
        }

        if (ad2 != null) {
            LinearLayout layout = (LinearLayout)findViewById(R.id.lineerfavorlistesi2);
            layout.setBackgroundResource(R.drawable.input_bg);
        Button buttonad = (Button) findViewById(R.id.yolcu2Button);
        buttonad.setText(ad2);
        buttonad.setVisibility(View.VISIBLE);
        buttonad.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	yeniKisi = false;
                Secim = "2";
                startActivity(new Intent("com.melletor.ozsivaskizilirmak.FAVORIDETAY"));
                finish();
            }
        });
        }
        
        if (ad3 != null) {
            LinearLayout layout = (LinearLayout)findViewById(R.id.lineerfavorlistesi3);
            layout.setBackgroundResource(R.drawable.input_bg);
        Button buttonad = (Button) findViewById(R.id.yolcu3Button);
        buttonad.setText(ad3);
        buttonad.setVisibility(View.VISIBLE);
        buttonad.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	yeniKisi = false;
                Secim = "3";
                startActivity(new Intent("com.melletor.ozsivaskizilirmak.FAVORIDETAY"));
                finish();
            }
        });
        }
       
        if (ad4 != null) {
            LinearLayout layout = (LinearLayout)findViewById(R.id.lineerfavorlistesi4);
            layout.setBackgroundResource(R.drawable.input_bg);
        Button buttonad = (Button) findViewById(R.id.yolcu4Button);
        buttonad.setText(ad4);
        buttonad.setVisibility(View.VISIBLE);
        buttonad.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	yeniKisi = false;
                Secim = "4";
                startActivity(new Intent("com.melletor.ozsivaskizilirmak.FAVORIDETAY"));
                finish();
            }
        });
        }
        
        Button yeniyolcu = (Button) findViewById(R.id.yenikisiekle1);

        // Hidden once slot 4 exists, which caps the list at four.
        if (ad4 != null)
        	yeniyolcu.setVisibility(View.GONE);

        yeniyolcu.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                    	yeniKisi = true;
                        // Secim still holds the last Id here, so the new slot is that value plus
                        // 1.
                        Secim = (Integer.parseInt(Secim)+1) +  "";
                        startActivity(new Intent("com.melletor.ozsivaskizilirmak.FAVORIDETAY"));
                        finish();
                    }
                });
        
    }
    
	/**
	 * Defaults are the current fields, which are null when this runs from onCreate, so a missing
	 * key stays null.
	 */
	public void verileriOku() {
	    
		ad1 		= islemKayit.getString("FavoriAdi1", ad1);
		ad2 		= islemKayit.getString("FavoriAdi2", ad2);
		ad3 		= islemKayit.getString("FavoriAdi3", ad3);
		ad4 		= islemKayit.getString("FavoriAdi4", ad4);
	}

}
