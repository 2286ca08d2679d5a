/*
 * Lists up to four saved favourite passengers from the package-named SharedPreferences and routes
 * to FavoriDetay to edit one or add a new one. The choice travels through the static Secim and
 * yeniKisi fields, not intent extras, and FavoriDetay reads them in its own onCreate. Every route
 * starts the detail screen by intent action and then finishes this one. A delete-all button wipes
 * the whole preference file after the user confirms.
 */
package com.melletor.lideradana;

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
    String ad1,ad2,ad3,ad4;
    /**
     * Slot number as text, shared with FavoriDetay; "0" means no slot is chosen.
     */
    public static String Secim="0";
    /**
     * When true, FavoriDetay writes to the slot after the stored "Id" instead of loading Secim.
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



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.favorilerim);

        final ImageView logoB1 = (ImageView) findViewById(R.id.imageBanner);
        Picasso.with(Favorilist.this).load(getResources().getString(R.string.FirmaLogoURL)+ Ara.FirmaNo+"b1.jpg").resize(1080,256).into(logoB1);


        islemKayit = getSharedPreferences(getApplicationInfo().packageName, MODE_PRIVATE);
        islemKayit.edit();
        // Must run before the buttons below are set up, because the loaded names decide which rows
        // are shown.
        verileriOku();

        // Starts at the last new slot stored under "Id", or "0" when none; the add button counts
        // from this value.
        Secim = ""+islemKayit.getInt("Id", 0);
        Button hepsiniSilButton = (Button) findViewById(R.id.hepsiniSilButton);
        hepsiniSilButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                AlertDialog.Builder helpBuilder = new AlertDialog.Builder(Favorilist.this);
                helpBuilder.setMessage("Favori yolcuları silmek istediğinize emin misiniz?");
                helpBuilder.setPositiveButton("Evet",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // clear removes every key in the file, including "Id", so the next
                                // new passenger starts again at slot 1.
                                SharedPreferences.Editor favoriListEditor = getSharedPreferences(getApplicationInfo().packageName, MODE_PRIVATE).edit();
                                favoriListEditor.clear();
                                favoriListEditor.commit();
                                Toast.makeText(Favorilist.this, "Favori yolcular silindi.", Toast.LENGTH_LONG).show();

                                finish();
                            }
                        });
                helpBuilder.setNegativeButton("Hayır",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                helpBuilder.show();
            }

        });


        // When slot 1 has no name, its row stays as laid out and delete-all is hidden.
        if (ad1 != null) {
            LinearLayout layl1 = (LinearLayout) findViewById(R.id.lineerfavorlistesi);
            layl1.setBackgroundResource(R.drawable.input_bg);

            Button yolcu1Button = (Button) findViewById(R.id.profilyolcuButton);
            yolcu1Button.setText(ad1);
            yolcu1Button.setVisibility(View.VISIBLE);
            yolcu1Button.setOnClickListener(new View.OnClickListener() {

                // Each slot button marks an existing entry and sets Secim to its own fixed slot
                // number before opening the detail screen.
                @Override
                public void onClick(View v) {
                    yeniKisi = false;
                    Secim = "1";
                    Intent intent = new Intent("com.melletor.lideradana.FAVORIDETAY");
                    startActivity(intent);
                    finish();
                }
            });
        } else {
            hepsiniSilButton.setVisibility(View.GONE);
        }

        if (ad2 != null) {
            LinearLayout layl2 = (LinearLayout) findViewById(R.id.lineerfavorlistesi2);
            layl2.setBackgroundResource(R.drawable.input_bg);

            Button yolcu2Button = (Button) findViewById(R.id.yolcu2Button);
            yolcu2Button.setText(ad2);
            yolcu2Button.setVisibility(View.VISIBLE);
            yolcu2Button.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    yeniKisi = false;
                    Secim = "2";
                    Intent intent = new Intent("com.melletor.lideradana.FAVORIDETAY");
                    startActivity(intent);
                    finish();
                }
            });
        }
        if (ad3 != null) {
            LinearLayout layl3 = (LinearLayout) findViewById(R.id.lineerfavorlistesi3);
            layl3.setBackgroundResource(R.drawable.input_bg);

            Button yolcu3Button = (Button) findViewById(R.id.yolcu3Button);
            yolcu3Button.setText(ad3);
            yolcu3Button.setVisibility(View.VISIBLE);
            yolcu3Button.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    yeniKisi = false;
                    Secim = "3";
                    Intent intent = new Intent("com.melletor.lideradana.FAVORIDETAY");
                    startActivity(intent);
                    finish();
                }
            });
        }
        if (ad4 != null) {
            LinearLayout layl4 = (LinearLayout) findViewById(R.id.lineerfavorlistesi4);
            layl4.setBackgroundResource(R.drawable.input_bg);

            Button yolcu4Button = (Button) findViewById(R.id.yolcu4Button);
            yolcu4Button.setText(ad4);
            yolcu4Button.setVisibility(View.VISIBLE);
            yolcu4Button.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    yeniKisi = false;
                    Secim = "4";
                    Intent intent = new Intent("com.melletor.lideradana.FAVORIDETAY");
                    startActivity(intent);
                    finish();
                }
            });
        }
        Button yeniyolcuButton1 = (Button) findViewById(R.id.yenikisiekle1);
        // Hidden once a fourth name is stored, since this screen has rows for four slots.
        if (ad4 != null) {
            yeniyolcuButton1.setVisibility(View.GONE);
        }
        yeniyolcuButton1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                yeniKisi = true;
                // The next slot is one past the stored Id; for example, Id 2 gives Secim "3", and
                // FavoriDetay's save also computes 2 + 1 = 3.
                Secim = "" + (Integer.parseInt(Secim) + 1);
                Intent intent = new Intent("com.melletor.lideradana.FAVORIDETAY");
                startActivity(intent);
                finish();
            }
        });

    }

    /**
     * Each missing key returns the field's current value, null on a fresh screen, which the null
     * checks in onCreate treat as an empty slot.
     */
    public void verileriOku() {
        ad1 = islemKayit.getString("FavoriAdi1", ad1);
        ad2 = islemKayit.getString("FavoriAdi2", ad2);
        ad3 = islemKayit.getString("FavoriAdi3", ad3);
        ad4 = islemKayit.getString("FavoriAdi4", ad4);
    }


}
