/*
 * Lists up to four saved favourite passengers read from the package-named SharedPreferences, and
 * lets the user open one, add a new one or delete all. onCreate loads the banner, reads the four
 * names with verileriOku, then shows a button for each non-null name. Every navigation starts the
 * activity registered for the FAVORIDETAY action and finishes this one. No intent extras are
 * attached; the choice is left in the static fields yeniKisi and Secim. Secim starts as the stored
 * Id, so adding a person proposes the next number.
 */
package com.melletor.csr;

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

    SharedPreferences islemKayit;
    /**
     * Static, so its value outlives this activity: false when an existing slot is opened, true
     * when the add button is pressed.
     */
    public static boolean yeniKisi;
    /**
     * Slot number as a string: "1" to "4" for existing slots, or one more than the stored Id for a
     * new person. The add button parses it with Integer.parseInt, so it must stay numeric.
     */
    public static String Secim = "0";
    /**
     * Favourite names for slots 1 to 4; null means the slot is empty.
     */
    String ad1,ad2,ad3,ad4;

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
        ImageView bannerImage = (ImageView) findViewById(R.id.imageBanner);
        // The banner URL is the logo base string, then Ara.FirmaNo, then "b1.jpg"; Picasso resizes
        // the image to 1080 by 256 before showing it.
        Picasso.with(this)
                .load(getResources().getString(R.string.FirmaLogoURL)+Ara.FirmaNo+"b1.jpg")
                .resize(1080, 256)
                .into(bannerImage);
        islemKayit = getSharedPreferences(getApplicationInfo().packageName, MODE_PRIVATE);
        islemKayit.edit();
        // Runs after islemKayit is assigned, since verileriOku reads from it.
        verileriOku();
        // With no stored Id, Secim becomes "0", so the add button opens slot 1.
        Secim = "" + islemKayit.getInt("Id", 0);
        final Button hepsiniSil = (Button) findViewById(R.id.hepsiniSilButton);
        hepsiniSil.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder alertDialog2 = new AlertDialog.Builder(Favorilist.this);
                alertDialog2.setMessage("Favori yolcuları silmek istediğinize emin misiniz?");
                alertDialog2.setPositiveButton("Evet",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                                // clear removes every key in this preferences file, including Id
                                // as well as the FavoriAdi names. commit writes synchronously
                                // before the toast and finish.
                                SharedPreferences.Editor editor = getSharedPreferences(getApplicationInfo().packageName, MODE_PRIVATE).edit();
                                editor.clear();
                                editor.commit();
                                Toast.makeText(Favorilist.this, "Favori yolcular silindi.", Toast.LENGTH_LONG).show();
                                finish();
                            }
                        });
                alertDialog2.setNegativeButton("Hayır",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                alertDialog2.show();
            }
        });

        // When slot 1 is empty the delete-all button is hidden. The other slots are checked on
        // their own, so a name in slot 2 still shows even if slot 1 is empty.
        if(ad1 !=null){
            LinearLayout lineerproftabeladd1=(LinearLayout)findViewById(R.id.lineerfavorlistesi);
            lineerproftabeladd1.setBackgroundResource(R.drawable.input_bg);
            final Button profilyolcu=(Button)findViewById(R.id.profilyolcuButton);
            profilyolcu.setText(ad1);
            profilyolcu.setVisibility(Button.VISIBLE);
            profilyolcu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    yeniKisi = false;
                    Secim = "1";
                    Intent acilacakSayfa = new Intent("com.melletor.csr.FAVORIDETAY");
                    startActivity(acilacakSayfa);
                    finish();
                }
            });
        }else{
            hepsiniSil.setVisibility(Button.GONE);
        }

        if(ad2 !=null){
            LinearLayout lineerproftabeladd2=(LinearLayout)findViewById(R.id.lineerfavorlistesi2);
            lineerproftabeladd2.setBackgroundResource(R.drawable.input_bg);
            final Button yolcu2=(Button)findViewById(R.id.yolcu2Button);
            yolcu2.setText(ad2);
            yolcu2.setVisibility(Button.VISIBLE);
            yolcu2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    yeniKisi = false;
                    Secim = "2";
                    Intent acilacakSayfa = new Intent("com.melletor.csr.FAVORIDETAY");
                    startActivity(acilacakSayfa);
                    finish();
                }
            });
        }

        if(ad3 !=null){
            LinearLayout lineerproftabeladd3=(LinearLayout)findViewById(R.id.lineerfavorlistesi3);
            lineerproftabeladd3.setBackgroundResource(R.drawable.input_bg);
            final Button yolcu3=(Button)findViewById(R.id.yolcu3Button);
            yolcu3.setText(ad3);
            yolcu3.setVisibility(Button.VISIBLE);
            yolcu3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    yeniKisi = false;
                    Secim = "3";
                    Intent acilacakSayfa = new Intent("com.melletor.csr.FAVORIDETAY");
                    startActivity(acilacakSayfa);
                    finish();
                }
            });
        }

        if(ad4 !=null){
            LinearLayout lineerproftabeladd4=(LinearLayout)findViewById(R.id.lineerfavorlistesi4);
            lineerproftabeladd4.setBackgroundResource(R.drawable.input_bg);
            final Button yolcu4=(Button)findViewById(R.id.yolcu4Button);
            yolcu4.setText(ad4);
            yolcu4.setVisibility(Button.VISIBLE);
            yolcu4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    yeniKisi = false;
                    Secim = "4";
                    Intent acilacakSayfa = new Intent("com.melletor.csr.FAVORIDETAY");
                    startActivity(acilacakSayfa);
                    finish();
                }
            });
        }

        Button yeniKisiEkle1 = (Button) findViewById(R.id.yenikisiekle1);
        // A name in slot 4 means all four slots are used, so adding is not offered.
        if(ad4!=null){yeniKisiEkle1.setVisibility(Button.GONE);}

        yeniKisiEkle1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                yeniKisi = true;
                // Example: a stored Id of 2 gives Secim "2", and this click changes it to "3"
                // before the detail screen opens.
                Secim = "" + (Integer.parseInt(Secim) + 1);
                Intent gecisa = new Intent("com.melletor.csr.FAVORIDETAY");
                startActivity(gecisa);
                finish();
            }
        });
    }

    /**
     * Each default is the field's current value, which is null on first call. An absent key
     * therefore leaves its slot null and its button hidden.
     */
    public void verileriOku() {
        ad1 = islemKayit.getString("FavoriAdi1", ad1);
        ad2 = islemKayit.getString("FavoriAdi2", ad2);
        ad3 = islemKayit.getString("FavoriAdi3", ad3);
        ad4 = islemKayit.getString("FavoriAdi4", ad4);
    }
}
