/*
 * Shows one text page chosen by the "TextTip" extra (Gizlilik, Hakkinda, Sartlar or Kurallar)
 * inside a one-row list, under a banner and above a bottom menu. When no network is active,
 * onCreate only shows an alert and sets up nothing else. Otherwise it sizes and loads the banner,
 * attaches the list, reads textTip and the version code, and wires the buttons. The adapter reads
 * textTip and verCode later, when the row is drawn. The Kurallar page also shows a button that
 * returns RESULT_OK to the caller.
 */
package com.melletor.csr;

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
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

public class Kosullar extends Activity {

    android.widget.ListView listView2;

    /**
     * Only the first entry is ever reached, because the adapter reports a count of 1.
     */
    String[] text = new String[]{"One", "Two", "Three", "Four", "Five",
            "Six", "Seven", "Eight", "Nine", "Ten",};
    /**
     * Set in onCreate from the extras and compared in getView to decide which text views become
     * visible.
     */
    String textTip = "";

    /**
     * Version code of this package; it stays null if the package lookup fails.
     */
    Integer verCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kosullarthema);
        if (!isConn()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Baglantı Sağlanamadı.");
            builder.setMessage("Lütfen İnternet Bağlantınızı \nKontrol Ediniz.  ");
            builder.setPositiveButton("Ok", null);
            builder.show();
        } else {
            AltMenu();
            final LinearLayout imageLayout = (LinearLayout) findViewById(R.id.imageBanner);
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            // The banner area is as wide as the display and a quarter as tall; a display 1080
            // pixels wide gives a height of 270.
            imageLayout.setLayoutParams(new LinearLayout.LayoutParams(wm
                    .getDefaultDisplay().getWidth(), wm.getDefaultDisplay().getWidth() / 4));
            // This ImageView is never added to the layout. It only receives the picture, and on
            // success its drawable becomes the banner area's background; on error the background
            // is left as it was.
            final ImageView bannerImage = new ImageView(this);
            Picasso.with(this)
                    .load(getResources().getString(R.string.FirmaLogoURL)+Ara.FirmaNo+"b2.jpg")
                    .into(bannerImage, new Callback() {
                        @Override
                        public void onSuccess() {
                            imageLayout.setBackground((BitmapDrawable) bannerImage.getDrawable());
                        }

                        @Override
                        public void onError() {
                        }
                    });
            listView2 = new android.widget.ListView(this);
            listView2.setDividerHeight(0);
            listView2.setAdapter(new CustomListAdapetr(this, text));
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            layoutParams.gravity = Gravity.CENTER;
            listView2.setLayoutParams(layoutParams);

            LinearLayout linear = (LinearLayout) findViewById(R.id.mailLayout);
            linear.addView(listView2);
            // getExtras must be non-null and contain "TextTip"; a missing value makes the equals
            // calls throw.
            Bundle gelenBundle = getIntent().getExtras();
            textTip = gelenBundle.getString("TextTip");

            final Button satisEmran = (Button) findViewById(R.id.SatisEkranButton);
            if (textTip.equals("Kurallar"))
                satisEmran.setVisibility(Button.VISIBLE);


            satisEmran.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent back = new Intent();
                    // Returns RESULT_OK with an empty intent to the activity that started this one
                    // for a result.
                    setResult(Activity.RESULT_OK, back);
                    finish();
                }
            });

            try {
                PackageInfo pInfo = this.getPackageManager().getPackageInfo(getPackageName(), 0);
                String version = pInfo.versionName;
                // Assigned before the list row is drawn, since getView runs during layout after
                // onCreate returns.
                verCode = pInfo.versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

        }
    }

    public class CustomListAdapetr extends BaseAdapter {

        private Context mContext;
        private String[] list;

        public CustomListAdapetr(Context c, String[] myList) {

            mContext = c;
            this.list = myList;
        }

        @Override
        public int getCount() {
            // Always a single row; the page text comes from the inflated layout, not from list.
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

            View v = null;
            // convertView is not reused, so a fresh row is inflated on each call.
            v = getLayoutInflater().inflate(R.layout.kosullarlist, null);
            TextView gizlilikText = (TextView) v.findViewById(R.id.gizlilikTextView);
            TextView hakkindaText = (TextView) v.findViewById(R.id.hakkindaTextView);
            TextView versionText = (TextView) v.findViewById(R.id.versionText);
            TextView kullanimSartlariText = (TextView) v.findViewById(R.id.KullanimSartlariTextView);
            TextView kurallarText = (TextView) v.findViewById(R.id.KurallarTextView);


            // The tips are checked one by one. An unknown textTip leaves every text view as the
            // layout defines it.
            if (textTip.equals("Gizlilik")) {
                gizlilikText.setVisibility(TextView.VISIBLE);
            }
            if (textTip.equals("Hakkinda")) {
                hakkindaText.setVisibility(TextView.VISIBLE);
                versionText.setVisibility(TextView.VISIBLE);
                // Reads verCode, so a failed package lookup makes the Hakkinda page throw here.
                versionText.setText("\n Version : " + verCode.toString());
            }
            if (textTip.equals("Sartlar")) {
                kullanimSartlariText.setVisibility(TextView.VISIBLE);
            }
            if (textTip.equals("Kurallar")) {
                kurallarText.setVisibility(TextView.VISIBLE);
            }
            return v;
        }
    }

    public void AltMenu() {
        final Button altBilet = (Button) findViewById(R.id.button1);
        final Button altFirma = (Button) findViewById(R.id.button2);
        final Button altUye = (Button) findViewById(R.id.button3);
        final Button altKonum = (Button) findViewById(R.id.button4);

        // The membership button is hidden when Ara.UyelikAktif is "0".
        if (Ara.UyelikAktif.equals("0")) {
            altUye.setVisibility(Button.GONE);
        }
        altBilet.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Each of these three buttons starts the progress task and then the next screen
                // without finishing this one, unlike altKonum, which only finishes it.
                new arkaPlanIsleri().execute();
                Intent gecisa = new Intent();
                gecisa.setClass(Kosullar.this, Ara.class);
                startActivity(gecisa);

            }
        });
        altFirma.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                new arkaPlanIsleri().execute();
                Intent acilacakSayfa = new Intent("com.melletor.csr.BILETSAYFA");
                startActivity(acilacakSayfa);
            }
        });

        altUye.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                new arkaPlanIsleri().execute();
                Intent acilacakSayfa = new Intent("com.melletor.csr.UYELIKSAYFA");
                Bundle gidecekBundle = new Bundle();
                gidecekBundle.putString("GirisIslem", "Giris");
                acilacakSayfa.putExtras(gidecekBundle);
                startActivity(acilacakSayfa);
            }
        });
        altKonum.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                finish();
            }
        });

    }

    /**
     * Shows a "Yükleniyor..." progress dialog. doInBackground returns at once, so the dialog is
     * dismissed as soon as onPostExecute runs on the main thread.
     */
    public class arkaPlanIsleri extends AsyncTask<Void, Void, Void> {
        private ProgressDialog dialog = new ProgressDialog(Kosullar.this);

        @Override
        protected Void doInBackground(Void... params) {

            return null;
        }

        @Override
        protected void onPreExecute() {

            dialog.setMessage("Yükleniyor...");
            dialog.show();
        }

        @Override
        protected void onPostExecute(Void result) {
            dialog.dismiss();
        }
    }

    /**
     * True only when an active network exists and reports itself connected; getActiveNetworkInfo
     * is queried twice.
     */
    public boolean isConn() {
        ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // ARE WE CONNECTED TO THE NET
        if (conMgr.getActiveNetworkInfo() != null
                && conMgr.getActiveNetworkInfo().isConnected()) {
            return true;
        } else {
            return false;
        }
    }
}
