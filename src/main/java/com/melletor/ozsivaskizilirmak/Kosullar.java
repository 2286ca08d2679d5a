/*
 * Shows one of four fixed text blocks, picked by the "TextTip" extra, inside a one-row list, under
 * a banner image loaded by Picasso and above a bottom menu that opens other screens. onCreate
 * checks connectivity first. Without a connection it shows only an alert, and the list, banner and
 * buttons are never wired. getView runs in a later layout pass, after onCreate has stored textTip
 * and verCode. It makes the views that match textTip visible. For "Kurallar" an extra button
 * returns RESULT_OK to the caller and closes the screen.
 */
package com.melletor.ozsivaskizilirmak;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

public class Kosullar extends Activity {

    android.widget.ListView listView2;
    /**
     * Set from the package's versionCode at the end of onCreate and shown only in the "Hakkinda"
     * block.
     */
    Integer verCode;
    /**
     * Backing array for the adapter; since getCount returns 1, at most element 0 is ever reachable
     * through getItem, and getView never reads it.
     */
    String[] text = {
            "One",
            "Two",
            "Three",
            "Four",
            "Five",
            "Six",
            "Seven",
            "Eight",
            "Nine",
            "Ten"

    };
    /**
     * Chosen block key; getView reacts only to "Gizlilik", "Hakkinda", "Sartlar" and "Kurallar",
     * so any other value makes none of the blocks visible.
     */
    String textTip ="";

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.kosullarthema);

        // Everything below, including the bottom menu, is wired only when a network is connected.
        if(isConn()) {

            AltMenu(); // Alt Menu Metodu
            final LinearLayout imageBanner = (LinearLayout) findViewById(R.id.imageBanner);

            WindowManager wm = (WindowManager)getSystemService(getApplicationContext().WINDOW_SERVICE);
            // Banner height is a quarter of the display width, e.g. a 1080 px wide display gives a
            // 1080 x 270 banner.
            imageBanner.setLayoutParams(new LinearLayout.LayoutParams(wm.getDefaultDisplay().getWidth(), wm.getDefaultDisplay().getWidth() / 4));

            // Never added to a layout; it is only Picasso's load target, and on success its
            // drawable is copied onto the banner as background. The URL is FirmaLogoURL +
            // Ara.FirmaNo + "b2.jpg".
            final ImageView iv1 = new ImageView(this);
            // Picasso's into() loads asynchronously unless the image is in its memory cache, so
            // the banner is set once the image has loaded.
            Picasso.with(this).load(getResources().getString(R.string.FirmaLogoURL)+ Ara.FirmaNo+"b2.jpg").into(iv1, new com.squareup.picasso.Callback() {
                @Override
                public void onSuccess() {
                    imageBanner.setBackground(((BitmapDrawable) iv1.getDrawable()));
                }

                // On failure the banner keeps whatever background the layout gives it.
                @Override
                public void onError() {
                }
            });

            // Built in code rather than from the layout and added to mailLayout, filling it.
            listView2 = new android.widget.ListView(this);
            listView2.setDividerHeight(0);
            listView2.setAdapter(new CustomListAdapetr(this, text));
            LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            linearParams.gravity = Gravity.CENTER;
            listView2.setLayoutParams(linearParams);

            LinearLayout linlayout = (LinearLayout) findViewById(R.id.mailLayout);
            linlayout.addView(listView2);

            // Get the Intent that started this activity and extract the string
            Intent intent = getIntent();
            Bundle bundle = intent.getExtras();

            // Read after setAdapter; that order works because the row is drawn only in the layout
            // pass that follows onCreate.
            textTip = bundle.getString("TextTip");

        /* SATIS EKRANA GIT BUTTONI */ {
            final Button but = (Button) findViewById(R.id.SatisEkranButton);

            // Only the rules screen turns this button on; for other keys it keeps the visibility
            // set in the layout.
            if (textTip.equals("Kurallar")) {
                    but.setVisibility(View.VISIBLE);
                }

            but.setOnClickListener(new Button.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent set = new Intent();
                        // Hands RESULT_OK with an empty Intent back to the activity that started
                        // this one for a result, then closes this screen.
                        Kosullar.this.setResult(RESULT_OK, set);
                        Kosullar.this.finish();
                    }
                });

            }

            /*
             * get the version of app
             * **/
            PackageInfo pInfo = null;
            try {
                // Looks up this app's own package; on NameNotFoundException the trace is printed
                // and verCode keeps its previous value.
                pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                String version = pInfo.versionName;
                verCode = pInfo.versionCode;
            } catch (NameNotFoundException e) {
                e.printStackTrace();
            }

        } else {
            // Display Alert Message
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setTitle("Baglantı Sağlanamadı.");
            dialog.setMessage("Lütfen İnternet Bağlantınızı \nKontrol Ediniz.  ");
            // A null listener only dismisses the dialog; the activity stays open on its unwired
            // layout.
            dialog.setPositiveButton("Ok", null);
            dialog.show();
        }
    } // end on create metodu


    /**
     * Wires the four bottom buttons by id. The third button is hidden when Ara.UyelikAktif is "0".
     * Each navigating button first starts an arkaPlanIsleri task so a loading dialog shows while
     * the next screen opens.
     */
    public void AltMenu(){
        Button aramaEkranButton = (Button)findViewById(R.id.button1);
        Button biletEkranButton = (Button)findViewById(R.id.button2);
        Button sifreEkranButton = (Button)findViewById(R.id.button3);
        Button cikisEkranButton = (Button)findViewById(R.id.button4);
        if(Ara.UyelikAktif.equals("0")){
            sifreEkranButton.setVisibility(View.GONE);
        }
        aramaEkranButton.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                new arkaPlanIsleri().execute();
                Intent AcilisEkranIntent = new Intent();
                AcilisEkranIntent.setClass(Kosullar.this, Ara.class);
                startActivity(AcilisEkranIntent);
            }
        });
        biletEkranButton.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                new arkaPlanIsleri().execute();
                // Implicit action string, resolved by Android against the app's intent filters.
                Intent BiletAraIntent =
                        new Intent("com.melletor.ozsivaskizilirmak.BILETSAYFA");
                startActivity(BiletAraIntent);
            }
        });
        sifreEkranButton.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                new arkaPlanIsleri().execute();
                Intent SifreIntent =
                        new Intent("com.melletor.ozsivaskizilirmak.UYELIKSAYFA");
                Bundle sifreIntentBundle = new Bundle();
                // Passes GirisIslem = "Giris" as an extra for the screen that handles UYELIKSAYFA.
                sifreIntentBundle.putString("GirisIslem", "Giris");
                SifreIntent.putExtras(sifreIntentBundle);
                startActivity(SifreIntent);
            }
        });
        cikisEkranButton.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Finishes only this activity, returning to whatever sits beneath it on the back
                // stack.
                finish();
            }
        });
    }


    /*
     * kosullar list doldurulmasi
     */
    public class  CustomListAdapetr  extends BaseAdapter {
        private String list[];
        private Context mContext;

        public CustomListAdapetr(Context c,String[] text) {
            mContext = c;
            this.list =text;
        }
        @Override
        public int getCount() {
            // Always one row, whatever the array length, because the one row holds all four text
            // blocks.
            return 1;
        }

        @Override
        public Object getItem(int position) {
            return list[position];
        }
        @Override
        public long getItemId(int position) {
            return position;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a fresh row on every call and ignores convertView, which is cheap with only
            // one row.
            convertView = getLayoutInflater().inflate(R.layout.kosullarlist,null);
            TextView gizlilik = (TextView)convertView.findViewById(R.id.gizlilikTextView);
            TextView hakkinda = (TextView)convertView.findViewById(R.id.hakkindaTextView);
            TextView version  = (TextView)convertView.findViewById(R.id.versionText);
            TextView kullanimsartlari = (TextView)convertView.findViewById(R.id.KullanimSartlariTextView);
            TextView kurallar = (TextView)convertView.findViewById(R.id.KurallarTextView);

            // The checks are independent, but textTip holds one value, so at most one block is
            // turned on.
            if(textTip.equals("Gizlilik")){
                gizlilik.setVisibility(View.VISIBLE);
            }
            if(textTip.equals("Hakkinda")){
                hakkinda.setVisibility(View.VISIBLE);
                version.setVisibility(View.VISIBLE);
                // A versionCode of 12, for example, shows as a line break followed by " Version :
                // 12".
                version.setText("\n Version : "+verCode.toString());
            }
            if(textTip.equals("Sartlar")){
                kullanimsartlari.setVisibility(View.VISIBLE);
            }
            if(textTip.equals("Kurallar")){
                kurallar.setVisibility(View.VISIBLE);
            }

            return convertView;
        }
    }

    /*
         * ArkaPlanIslemleri
         * */
    public class arkaPlanIsleri extends AsyncTask<Void, Void, Void> {
        /**
         * Built when the task object is created, on the UI thread, with the activity as its
         * context.
         */
        private ProgressDialog dialog=new ProgressDialog(Kosullar.this);
        @Override
        protected void onPostExecute(Void arg0) {
            dialog.dismiss();

        }
        @Override
        protected void onPreExecute() {
            dialog.setMessage("Yükleniyor...");

            dialog.show();

        }
        @Override
        protected Void doInBackground(Void... arg0) {
            // Does no work, so the dialog shows only for the short gap between onPreExecute and
            // onPostExecute.
            return null;
        }
    }
    /**
     * True only when there is an active network and it reports itself connected; no network at all
     * gives false.
     */
    public boolean isConn() {

        ConnectivityManager connectMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        if ((connectMgr.getActiveNetworkInfo() != null)&& (connectMgr.getActiveNetworkInfo().isConnected())) {

            return true;

        }
        return false;
    }
}
