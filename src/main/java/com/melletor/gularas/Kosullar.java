/*
 * Shows one static text section (privacy, about, terms or rules), picked by the "TextTip" intent
 * extra, under a remote banner image and above a bottom menu. onCreate checks connectivity first.
 * With no connection it shows an alert and returns before any views are wired or the version is
 * read. Otherwise it builds the menu, loads the banner, adds a one-row list whose adapter reveals
 * the TextView matching textTip, and reads the version code shown in the about section. Each menu
 * button starts arkaPlanIsleri before it opens the next screen.
 */
package com.melletor.gularas;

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

import com.squareup.picasso.Picasso;

public class Kosullar extends Activity {
    android.widget.ListView listView2;
    /**
     * Adapter data. The adapter reports one row, so only position 0 is ever requested, and getView
     * never displays these strings.
     */
    String[] text = {"One", "Two", "Three", "Four", "Five", "Six", "Seven", "Eight", "Nine", "Ten"};
    /**
     * Read in onCreate and checked by the adapter each time its row is built.
     */
    String textTip = "";
    /**
     * Stays null if the package lookup throws.
     */
    Integer verCode;

    /**
     * Wires the four bottom-menu buttons. button1 to button4 must exist in the current layout, so
     * this runs after setContentView.
     */
    public void AltMenu(){
        //Anasayfa
        Button btnAnasayfa = (Button) findViewById(R.id.button1);
        // biletsorgulama
        Button btnSorgula = (Button) findViewById(R.id.button2);
        //Uyelik Login Paneline Gider
        Button btnUyelik = (Button) findViewById(R.id.button3);
        //Cikis ta dokununca ekrani kapatir
        Button btnCikis = (Button) findViewById(R.id.button4);
        // The membership button is hidden when Ara.UyelikAktif is "0"; any other value leaves it
        // as laid out.
        if(Ara.UyelikAktif.equals("0")) {
            btnUyelik.setVisibility(View.GONE);
        }
        // Anasayfa a Gitmek için
        btnAnasayfa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View viewParam){
                // A new task is made for each click, because an AsyncTask instance can be executed
                // only once.
                arkaPlanIsleri calis=new arkaPlanIsleri();
                calis.execute();
                // Anasayfanın Başlama Kodu
                Intent gitAkt=new Intent();
                gitAkt.setClass(Kosullar.this,Ara.class);
                startActivity(gitAkt);            }
        });
        // Sorgulamaya gitmek için
        btnSorgula.setOnClickListener(new View.OnClickListener() {
            public void onClick(View viewParam){
                arkaPlanIsleri calis=new arkaPlanIsleri();
                calis.execute();
                // Sorgulamanın Başlama Kodu
                Intent gitAkt=new Intent("com.melletor.gularas.BILETSAYFA");
                startActivity(gitAkt);            }
        });
        // Uyelige gitmek için
        btnUyelik.setOnClickListener(new View.OnClickListener() {
            public void onClick(View viewParam){
                arkaPlanIsleri calis=new arkaPlanIsleri();
                calis.execute();
                // Uyelik sayfasının Başlama Kodu
                Intent login=new Intent("com.melletor.gularas.UYELIKSAYFA");
                Bundle bun=new Bundle();
                // The "GirisIslem" extra tells the membership screen to open in login mode.
                bun.putString("GirisIslem","Giris");
                login.putExtras(bun);
                startActivity(login);            }
        });
        // çıkışa tıklanınca ekranı kapatma
        btnCikis.setOnClickListener(new View.OnClickListener() {
            public void onClick(View viewParam){
                Kosullar.this.finish();
            }
        });

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kosullarthema);
        if (!isConn()) {
            AlertDialog.Builder bulider = new AlertDialog.Builder(this);
            bulider.setTitle("Baglantı Sağlanamadı.");
            bulider.setMessage("Lütfen İnternet Bağlantınızı \nKontrol Ediniz.  ");
            bulider.setPositiveButton("Ok", null);
            bulider.show();
            // Returning here skips the menu, banner, list and version lookup, leaving only the
            // alert over the bare layout.
            return;
        } else {
            AltMenu();
            // Resim Banner Kullanımı
            final LinearLayout banner =(LinearLayout) findViewById(R.id.imageBanner);
            // Banner parametrelerini alıyoruz

            LinearLayout.LayoutParams lp;
            WindowManager m = (WindowManager) getSystemService(Activity.WINDOW_SERVICE);
            // The banner is as wide as the display and a quarter as tall; for example, 1080 px
            // wide gives 270 px high.
            lp = new LinearLayout.LayoutParams(
                    m.getDefaultDisplay().getWidth(),
                    m.getDefaultDisplay().getWidth()/4);
            banner.setLayoutParams(lp);
            // This ImageView is never added to the layout. It only receives the download, so that
            // its drawable can become the banner background.
            final ImageView imgSrc = new ImageView(this);
            // The image URL is the logo base from resources, plus Ara.FirmaNo, plus "b2.jpg".
            // onError does nothing, so on failure the banner keeps its layout background.
            Picasso.with(this)
                    .load(getResources().getString(R.string.FirmaLogoURL) + Ara.FirmaNo + "b2.jpg")
                    .into(imgSrc, new com.squareup.picasso.Callback() {
                        @Override
                        public void onSuccess() {
                            BitmapDrawable bitmap = (BitmapDrawable) imgSrc.getDrawable();

                            banner.setBackground(bitmap);
                        }

                        @Override
                        public void onError() {
                        }
                    });


            // ListView u layout a yerleştiriyoruz
            listView2 = new android.widget.ListView(this);
            listView2.setDividerHeight(0);
            // The adapter reads textTip only when its row is built during layout, after onCreate
            // returns, so assigning textTip further down is still in time.
            listView2.setAdapter(new CustomListAdapetr(this, text));
            LinearLayout.LayoutParams listview_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
            listview_params.gravity = Gravity.CENTER;
            listView2.setLayoutParams(listview_params);
            LinearLayout linear =(LinearLayout) findViewById(R.id.mailLayout);
            linear.addView(listView2);
            // Intent ten sayfa icerigini aliyoruz
            textTip=getIntent().getExtras().getString("TextTip");
            // uygulamaya satisa yonlendirme

            Button bt=(Button)findViewById(R.id.SatisEkranButton);

            // sadece kuralları gorsterecek yerde goster
            if (textTip.equals("Kurallar")) {
                // Only the rules section makes the sales button visible; other sections keep its
                // layout visibility. The intent must carry a "TextTip" extra, because equals is
                // called on the value.
                bt.setVisibility(View.VISIBLE);
            }
            bt.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // RESULT_OK tells a caller that started this screen for a result that the
                    // sales button was pressed.
                    setResult(RESULT_OK, new Intent());
                    finish();
                }


            });

        }
        try {
            PackageInfo pInfo = null;

            // Runs only on the connected path; the version code is displayed only in the about
            // section.
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String version = pInfo.versionName;
            verCode = pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

    }

    /**
     * Shows a "Yükleniyor..." progress dialog on the UI thread and dismisses it once the empty
     * background step returns.
     */
    public class arkaPlanIsleri extends AsyncTask<Void, Void, Void> {
        // tum butonlara uygulanan basildiginda hareketleri thread den aliyoruz;
        private ProgressDialog dialog
                = new ProgressDialog(Kosullar.this);

        protected void onPostExecute(Void result) {
            dialog.dismiss();
        }

        protected void onPreExecute() {
            dialog.setMessage("Yükleniyor...");
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            return null;
        }
    }

    /**
     * True only when an active network exists and reports itself connected; a null active network
     * gives false.
     */
    public boolean isConn() {
        boolean isConn = false;

        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm.getActiveNetworkInfo() != null
                && cm.getActiveNetworkInfo().isConnected()) {
            isConn = true;
        }
        return isConn;
    }



    /**
     * Single-row adapter. Its row holds every section's TextView, and getView makes visible only
     * the ones that match textTip.
     */
    public class CustomListAdapetr extends BaseAdapter {



        private Context mContext;
        private String[] list;

        public CustomListAdapetr(Context mContext, String[] list) {
            this.mContext = mContext;
            this.list = list;
        }


        @Override
        public int getCount() {

            // Fixed at one row, whatever the length of list.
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A row is inflated without a parent. Each section keeps its layout visibility unless
            // it is switched on below.
            View view = getLayoutInflater().inflate(R.layout.kosullarlist, null);

            TextView gizlilTextView = (TextView) view.findViewById(R.id.gizlilikTextView);
            TextView hakkindaTextView = (TextView) view.findViewById(R.id.hakkindaTextView);
            TextView versionText=(TextView)view.findViewById(R.id.versionText);
            TextView sartlarTextView = (TextView) view.findViewById(R.id.KullanimSartlariTextView);
            TextView kurallarTextView= (TextView) view.findViewById(R.id.KurallarTextView);
            if (textTip.equals("Gizlilik")) {
                gizlilTextView.setVisibility(View.VISIBLE);



            }
            // The about section also shows the version on a new line, e.g. " Version : 12";
            // verCode must be set by then.
            if (textTip.equals("Hakkinda")) {
                hakkindaTextView.setVisibility(View.VISIBLE);
                versionText.setVisibility(View.VISIBLE);
                versionText.setText("\n"+" Version : "+verCode.toString());

            }
            if (textTip.equals("Sartlar")){
                sartlarTextView.setVisibility(View.VISIBLE);}
            if (textTip.equals("Kurallar")){
                kurallarTextView.setVisibility(View.VISIBLE);}



            return view;

        }


    }
}
