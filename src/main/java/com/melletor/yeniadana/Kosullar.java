/*
 * Shows one text page (Gizlilik, Hakkinda, Sartlar or Kurallar) chosen by the "TextTip" intent
 * extra, below a banner image and above a bottom menu. With a connection, onCreate sizes the
 * banner, loads it with Picasso, builds a one-row ListView whose adapter reads textTip to reveal
 * the matching text, and reads the version code for the Hakkinda page. Without a connection only
 * an alert is shown and none of this is set up. In Kurallar mode a button returns RESULT_OK to the
 * caller and closes the screen.
 */
package com.melletor.yeniadana;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

public class Kosullar extends Activity
{

    /**
     * Only supplies adapter data; since getCount returns 1, only the first entry ever backs a row.
     */
    String[] text = { "One", "Two", "Three", "Four", "Five",
            "Six", "Seven", "Eight", "Nine", "Ten" };

    /**
     * Assigned in onCreate and read by the adapter when rows are built during layout, after
     * onCreate has set it.
     */
    String textTip="";
    android.widget.ListView listView2;
    /**
     * Filled from the package info and shown on the Hakkinda page.
     */
    Integer verCode;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kosullarthema);

        // The alert's Ok button has no listener, so it only dismisses and the screen stays as the
        // bare layout.
        if (!isConn()) {
            AlertDialog.Builder uyari = new AlertDialog.Builder(
                    Kosullar.this);

            uyari.setTitle("Baglantı Sağlanamadı.");
            uyari.setMessage("Lütfen İnternet Bağlantınızı " + "\n"
                    + "Kontrol Ediniz.  ");

            uyari.setPositiveButton("Ok", null);
            uyari.show();
        } else {
            AltMenu();

            final LinearLayout bannerArka=(LinearLayout) findViewById(R.id.imageBanner);
            WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
            // Banner width is the display width and height a quarter of it, e.g. 1080 px wide
            // gives 270 px high.
            LinearLayout.LayoutParams biletlerlayoutParams =
                    new LinearLayout.LayoutParams(wm.getDefaultDisplay().getWidth(),
                            (wm.getDefaultDisplay().getWidth())/4);
            bannerArka.setLayoutParams(biletlerlayoutParams);

            final ImageView idd= new ImageView(this);
            // The URL is the logo string resource plus Ara.FirmaNo plus "b2.jpg"; the image goes
            // into an ImageView that is never shown and, on success, its drawable becomes the
            // banner background. On error the background is left unchanged.
            Picasso.with(this).load(getResources().getString(R.string.FirmaLogoURL)+Ara.FirmaNo+"b2.jpg").into(idd, new com.squareup.picasso.Callback() {
                @Override
                public void onSuccess() {
                    bannerArka.setBackground(((BitmapDrawable) idd.getDrawable()));
                }

                @Override
                public void onError() {
                }
            });

            // Built in code with match-parent size and no dividers, then added to the mailLayout
            // container.
            listView2 = new android.widget.ListView(this);
            listView2.setDividerHeight(0);
            listView2.setAdapter(new CustomListAdapetr(this, text));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            params.gravity=Gravity.CENTER;
            listView2.setLayoutParams(params);


            LinearLayout scrollContent=(LinearLayout)findViewById(R.id.mailLayout);
            scrollContent.addView(listView2);

            Button satisekrandonbtn=(Button) findViewById(R.id.SatisEkranButton);

            //gelen stringi aliyor
            Bundle extras= getIntent().getExtras();
            // Assumes the starting intent carries extras with "TextTip".
            textTip= extras.getString("TextTip");

            //Kurallardan geliyor ise
            if (textTip.equals("Kurallar"))
            {
                satisekrandonbtn.setVisibility(View.VISIBLE);
            }


            satisekrandonbtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // The caller sees RESULT_OK only if it started this screen for a result.
                    setResult(RESULT_OK, new Intent());

                    finish();
                }
            });

            // Read here so the adapter can print it on the Hakkinda page.
            try {
                PackageInfo pinfo = getPackageManager().getPackageInfo(
                        getPackageName(), 0);
                String versionName = pinfo.versionName;
                verCode=pinfo.versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows a "Yükleniyor..." dialog in onPreExecute and dismisses it in onPostExecute; with an
     * empty doInBackground the dialog appears only briefly.
     */
    public class arkaPlanIsleri extends AsyncTask<Void, Void, Void> {
        private ProgressDialog dialog = new ProgressDialog(Kosullar.this);

        @Override
        protected void onPostExecute(Void result) {

            dialog.dismiss();

        }

        // can use UI thread here
        @Override
        protected void onPreExecute() {

            this.dialog.setMessage("Yükleniyor...");
            this.dialog.show();
        }

        // automatically done on worker thread (separate from UI thread)
        @Override
        protected Void doInBackground(final Void... args) {
            return null;
        }

    }

    /**
     * Wires the four bottom menu buttons; each navigation button starts arkaPlanIsleri and then
     * launches its screen, while the exit button only closes this one.
     */
    public void AltMenu()
    {
        Button bsef=(Button) findViewById(R.id.button1);
        Button bbil=(Button) findViewById(R.id.button2);
        Button buye=(Button) findViewById(R.id.button3);
        Button bexit=(Button) findViewById(R.id.button4);

        // üyelik aktif değilse
        if (Ara.UyelikAktif.equals("0"))
        {
            buye.setVisibility(View.GONE);
        }

        bsef.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                new arkaPlanIsleri().execute();

                Intent seffer = new Intent();
                seffer.setClass(Kosullar.this, Ara.class);
                startActivity(seffer);

            }
        });

        bbil.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                new arkaPlanIsleri().execute();

                // Implicit intent by action string, resolved through the app's manifest.
                Intent biletlerSayfaIntent=new Intent("com.melletor.yeniadana.BILETSAYFA");
                startActivity(biletlerSayfaIntent);

            }
        });

        buye.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                new arkaPlanIsleri().execute();

                Intent uyelik=new Intent("com.melletor.yeniadana.UYELIKSAYFA");

                Bundle basit =new Bundle();
                // Tells the membership screen to open in its "Giris" mode.
                basit.putString("GirisIslem", "Giris");
                uyelik.putExtras(basit);

                startActivity(uyelik);
            }
        });

        bexit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Kosullar.this.finish();
            }
        });

    }

    /**
     * False when there is no active network; true only when the active network reports connected.
     */
    public boolean isConn() {

        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        return connectivityManager.getActiveNetworkInfo() != null
                && connectivityManager.getActiveNetworkInfo().isConnected();

    }

    public class CustomListAdapetr extends BaseAdapter {
        private Context mContext;
        private String[] list;

        public CustomListAdapetr(Context c, String[] values) {
            mContext = c;
            list = values;
        }

        @Override
        public int getCount() {
            // Fixed at one row, whatever the length of the array passed in.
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
        public View getView(int pos, View v, ViewGroup parent) {

            // A fresh row is inflated on every call and the recycled view is ignored.
            LayoutInflater inflater=getLayoutInflater();
            View rowView=inflater.inflate(R.layout.kosullarlist,null);

            //TextViews xml icerisinde
            TextView gizlilikTextView =(TextView) rowView.findViewById(R.id.gizlilikTextView);
            TextView hakkindaTextView =(TextView) rowView.findViewById(R.id.hakkindaTextView);
            TextView versionText =(TextView) rowView.findViewById(R.id.versionText);
            TextView kullanimSartlariTextView =(TextView) rowView.findViewById(R.id.KullanimSartlariTextView);
            TextView kurallarTextView =(TextView) rowView.findViewById(R.id.KurallarTextView);

            //Gizlilik textini goster
            if (textTip.equals("Gizlilik"))
            {
                gizlilikTextView.setVisibility(View.VISIBLE);
            }

            //Hakkinda textini goster
            if (textTip.equals("Hakkinda"))
            {
                hakkindaTextView.setVisibility(View.VISIBLE);
                versionText.setVisibility(View.VISIBLE);
                // Hakkinda also shows the version code on a new line.
                versionText.setText("\n Version : " + verCode.toString());
            }

            //Sartlar textini goster
            if (textTip.equals("Sartlar"))
            {
                kullanimSartlariTextView.setVisibility(View.VISIBLE);
            }

            //Kurallar textini goster
            if (textTip.equals("Kurallar"))
            {
                kurallarTextView.setVisibility(View.VISIBLE);
            }

            return rowView;
        }
    }

}
