/*
 * Lists the tickets booked under the logged-in member and lets the user act on each one. onCreate
 * checks connectivity, reads WebUyeNo from shared preferences and posts a PnrSorgula XML query to
 * Ara.MusteriUrl through postData, keeping the raw reply in veri. If there is no member number, it
 * offers a login dialog. Otherwise populateList parses veri into the shared fields PnrUye,
 * AdiSoyadi, BirimFiyat and BiletCount, and MyCustomAdapter draws one row per entry. Each row's
 * buttons post further PnrIslem requests or open other screens. Results go through message(),
 * which closes the activity when the user presses OK.
 */
package com.melletor.yeniadana;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.StringReader;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.CharacterData;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import com.melletor.csr.postData;
import com.melletor.csr.AlertDialogActivity;

public class PnrUyeOzet extends Activity {

    String[] text = { "One","Two","Three","Four","Five","Six","Seven","Eight","Nine","Ten" };
    /**
     * One row per listed PNR. Column 0 is the PNR number, 1 VarisYeri, 2 KalkisYeri, 3 the raw
     * Sefer_Tarihi, 4 the PNRDurum status code and 5 the raw Sefer_Saati. Column 6 exists only
     * when populateList builds the array and holds the display string "dd.MM.yyyy  HH:mm".
     */
    String[][] PnrUye;
    String[] AdiSoyadi;
    /**
     * Filled by index from the Sefer elements of the reply, not from the Table rows, but sized by
     * the Table count. Row i therefore takes the price of the i-th Sefer element.
     */
    Double[] BirimFiyat;
    SharedPreferences mSharedPrefs;
    SharedPreferences.Editor mPrefsEditor;
    ListView listView2;
    /**
     * veri keeps the onCreate reply so populatePnrList can parse it again for one PNR. Email,
     * Telefon and HatNo are overwritten by every matching row, so the last matching row wins.
     * message first holds a raw server reply and is then replaced by the text that message()
     * shows.
     */
    String Email="",Telefon="",HatNo="",veri,message="",WebUyeNo="";
    /**
     * The row count that the adapter reports. It is set by both parsers, and populatePnrList sets
     * it to 0 when parsing fails.
     */
    Integer BiletCount=0;
    /**
     * Seat numbers of the PNR chosen for sale, appended by populatePnrList. KoltukNu() joins them
     * into one string, and their count is sent as the passenger count.
     */
    ArrayList<Integer> koltukNu = new ArrayList<Integer>();

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pnruyeozet);

        // With no network the method returns before the back button, the list and the banner are
        // set up. Only the alert is shown.
        if(!isConn()){
            AlertDialog.Builder islemOnay = new AlertDialog.Builder(PnrUyeOzet.this);
            islemOnay.setTitle("Baglantı Sağlanamadı.");
            islemOnay.setMessage("Lütfen İnternet Bağlantınızı \nKontrol Ediniz.  ");
            islemOnay.setPositiveButton("Ok",null);
            islemOnay.show();
            return;
        }

        final Button button10=(Button)findViewById(R.id.GeriButton);

        // Preferences live in a file named after the package. A missing WebUyeNo defaults to "0",
        // which the check below treats as not logged in.
        mSharedPrefs = getSharedPreferences(getPackageName(),Context.MODE_PRIVATE);
        mPrefsEditor = mSharedPrefs.edit();
        WebUyeNo = mSharedPrefs.getString("WebUyeNo", "0");
        // The bottom menu is wired before the query, so it works on both the logged-in and the
        // logged-out paths.
        AltMenu();

        final ProgressDialog pd = new ProgressDialog(PnrUyeOzet.this, ProgressDialog.THEME_HOLO_DARK);
        pd.setMessage("İşleminiz Gerçekleştiriliyor...");
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pd.setCanceledOnTouchOutside(false);
        pd.show();
        postData pdobj = new postData();
        // The query is sent before the member number is checked. The reply is stored in veri for
        // populateList now and for populatePnrList later.
        veri = pdobj.postdata(Ara.MusteriUrl.toString(),"<PnrSorgula><Pnr>0000000</Pnr><Parametre /><WebUyeNo>" + WebUyeNo + "</WebUyeNo><BiletTipi>1</BiletTipi></PnrSorgula>");
        pd.dismiss();

        // A member number of "0" or "" means no login. The dialog offers the login screen or a
        // return to BiletSayfa, and no list is built.
        if (WebUyeNo.equals("0")||WebUyeNo.equals("")) {
            AlertDialog.Builder islemOnay = new AlertDialog.Builder(PnrUyeOzet.this);
            islemOnay.setTitle("Üye Girişi");
            islemOnay.setMessage("Biletlerinizi Görebilmek için Üye Girişi Yapmalısınız. \nÜye Girişi Yapmak İstiyomusunuz ?");
            // This "Ok" button is replaced by the "Evet" button set further down, because
            // AlertDialog.Builder keeps only the last positive button.
            islemOnay.setPositiveButton("Ok",null);

            islemOnay.setNegativeButton("Hayır", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    Intent myIntent = new Intent();
                    myIntent.setClass(PnrUyeOzet.this, BiletSayfa.class);
                    startActivity(myIntent);
                }

            });

            islemOnay.setPositiveButton("Evet", new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {
                    Bundle aBundle27 = new Bundle();
                    aBundle27.putString("GirisIslem", "Giris");
                    // Opens the membership screen through its action string with GirisIslem=Giris.
                    // The member button in AltMenu launches it the same way.
                    Intent myIntent21 = new Intent("com.melletor.yeniadana.UYELIKSAYFA");
                    myIntent21.putExtras(aBundle27);
                    startActivity(myIntent21);
                }

            });

            islemOnay.show();
        }
        else {
            // Must run before the adapter is attached, because getCount returns BiletCount, which
            // only populateList sets here.
            populateList(veri);

            listView2 = new ListView(this); // Dynamically creating list
            listView2.setDividerHeight(0);
            listView2.setAdapter(new MyCustomAdapter(PnrUyeOzet.this));

            LinearLayout lv = (LinearLayout) findViewById(R.id.mailLayout);
            lv.addView(listView2);

            // List height is the page height minus the banner height (a quarter of the width)
            // minus the bottom menu. For example, width 480, height 800 and pageAltMenu 100 give
            // 800 - 120 - 100 = 580.
            LinearLayout.LayoutParams paramslv = new LinearLayout.LayoutParams(Ara.pageWidth, Ara.pageHeight-(Ara.pageWidth/4)-Ara.pageAltMenu);
            listView2.setLayoutParams(paramslv);

            LinearLayout banner = (LinearLayout) findViewById(R.id.imageBanner);
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            // The banner spans the display width and is a quarter as tall: a 1080-pixel-wide
            // display gives a 270-pixel-high banner.
            banner.setLayoutParams(new LinearLayout.LayoutParams(wm.getDefaultDisplay().getWidth()
                    , (wm.getDefaultDisplay().getWidth()/4)));

            ImageView iv = new ImageView(PnrUyeOzet.this);
            // Picasso loads the image into an ImageView that is never added to the layout. On
            // success its drawable becomes the banner background, and on error the banner is left
            // as it is. The URL is FirmaLogoURL followed by FirmaNo and "b2.jpg".
            Picasso.with(PnrUyeOzet.this)
                    .load(getResources().getString(R.string.FirmaLogoURL) + Ara.FirmaNo + "b2.jpg")
                    .into(iv, new Callback() {
                        @Override
                        public void onSuccess() {
                            BitmapDrawable background = (BitmapDrawable)iv.getDrawable();
                            banner.setBackground(background);
                        }

                        @Override
                        public void onError() {
                        }
                    });

            // The back button is wired only on the logged-in path, so after the login dialog it
            // does nothing.
            button10.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent myIntent = new Intent();
                    myIntent.setClass(PnrUyeOzet.this, BiletSayfa.class);
                    startActivity(myIntent);

                }
            });

        }

    }

    /**
     * Returns false when there is no active network or the active one is not connected. onCreate
     * uses this to skip the whole screen.
     */
    public boolean isConn() {
        ConnectivityManager connMgr = (ConnectivityManager)
                PnrUyeOzet.this.getSystemService(PnrUyeOzet.this.CONNECTIVITY_SERVICE);
        if (connMgr.getActiveNetworkInfo() == null
                || !connMgr.getActiveNetworkInfo().isConnected()) {
            return false;
        }
        return true;

    }

    /**
     * Wires the three bottom menu buttons. Each click first runs arkaPlanIsleri, which shows a
     * short loading dialog, and then starts its target screen.
     */
    public void AltMenu(){

        final Button button1=(Button)findViewById(R.id.button1);
        final Button button2=(Button)findViewById(R.id.button3);
        final Button button3=(Button)findViewById(R.id.button4);

        // When Ara.UyelikAktif is "0", the membership button (view id button3) is removed from the
        // layout.
        if(Ara.UyelikAktif.equals("0")){
            button2.setVisibility(Button.GONE);
        }

        button1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                new PnrUyeOzet.arkaPlanIsleri().execute();
                Intent myIntent = new Intent();
                myIntent.setClass(PnrUyeOzet.this, Ara.class);
                startActivity(myIntent);
            }
        });

        button2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                new PnrUyeOzet.arkaPlanIsleri().execute();
                Intent myIntent = new Intent("com.melletor.yeniadana.UYELIKSAYFA");
                Bundle aBundle27 = new Bundle();
                aBundle27.putString("GirisIslem", "Giris");
                myIntent.putExtras(aBundle27);
                startActivity(myIntent);
            }
        });

        button3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                new PnrUyeOzet.arkaPlanIsleri().execute();
                Intent myIntent = new Intent("com.melletor.yeniadana.DAHAFAZLA");
                startActivity(myIntent);
            }
        });

    }

    /**
     * Builds a new row per position straight from the outer PnrUye, BirimFiyat and BiletCount
     * fields. Only the Context constructor is used by this activity. Each row wires five buttons
     * whose listeners capture that row's position.
     */
    class MyCustomAdapter extends BaseAdapter {

        int[] data_image = null;
        String[] data_text = null;
        private Context mContext;

        MyCustomAdapter()
		{
		}

        public MyCustomAdapter(Context c)
        {
            mContext = c;
        }

        MyCustomAdapter (String[] text, int[] icon)
        {
            data_text=text;
            data_image=icon;
        }

        Integer pos=0;

        /**
         * Rows are indexes 0 to BiletCount - 1 of PnrUye. Any slots after those stay null.
         */
        public int getCount()
        {
            return BiletCount;
        }

        /**
         * Rows read PnrUye directly, so no item object is provided.
         */
        public String getItem(int i)
        {
            return null;
        }

        public long getItemId(int i)
        {
            return i;
        }

        /**
         * Inflates a new row on every call instead of reusing convertView. It fills the row from
         * PnrUye[position] and shows or hides buttons according to the status code in column 4.
         */
        public View getView(final int position, View convertView, ViewGroup parent)
        {
            LayoutInflater inflater = getLayoutInflater();
            View row=inflater.inflate(R.layout.pnruyeozetlist,null);
            TextView pnrNo=(TextView)row.findViewById(R.id.PnrNoText);
            TextView BiletIslemi=(TextView)row.findViewById(R.id.BiletIslemiText);
            TextView KalkisZamani=(TextView)row.findViewById(R.id.KalkisZamaniText);
            TextView Guzergah=(TextView)row.findViewById(R.id.GuzergahText);

            // The route line reads KalkisYeri>>VarisYeri, from column 2 to column 1. The time text
            // uses the display string from column 6.
            pnrNo.setText((PnrUye[position][0]));
            BiletIslemi.setText((PnrUye[position][4]));
            KalkisZamani.setText((PnrUye[position][6]));
            Guzergah.setText((PnrUye[position][2])+">>"+(PnrUye[position][1]));

            final Button satinAlButon =(Button)row.findViewById(R.id.SatinAlButton);
            final Button iptalButon =(Button)row.findViewById(R.id.IptalEtButton);
            final Button acigaButon =(Button)row.findViewById(R.id.AcigaAlButton);
            final Button detayButon =(Button)row.findViewById(R.id.DetayButton);
            final Button iadeButon =(Button)row.findViewById(R.id.iadeEtButton);
            final postData pd = new postData();

            // pos ends up holding the last position drawn, not the clicked one. The listeners use
            // the final parameter position instead.
            pos = position;

            // Each branch replaces the code with a label, so at most one branch applies. "0" hides
            // buy and cancel. "1" becomes "Rezervasyon" and hides open-ticket and refund. "2"
            // becomes "Açık Bilet" and hides cancel and open-ticket. Any other code stays raw,
            // with all five buttons visible.
            if (BiletIslemi.getText().equals("0")){
                BiletIslemi.setText("Bilet İşlemi");
                satinAlButon.setVisibility(Button.GONE);
                iptalButon.setVisibility(Button.GONE);
            }
            if (BiletIslemi.getText().equals("1")){
                BiletIslemi.setText("Rezervasyon");
                acigaButon.setVisibility(Button.GONE);
                iadeButon.setVisibility(Button.GONE);
            }
            if (BiletIslemi.getText().equals("2")){
                BiletIslemi.setText("Açık Bilet");
                iptalButon.setVisibility(Button.GONE);
                acigaButon.setVisibility(Button.GONE);
            }
            // Acts only for status "1", which builds the sale screen extras, and status "2", which
            // opens the Ara search screen. Any other status does nothing.
            satinAlButon.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if(PnrUye[position][4].equals("1")) {
                        String satis = "RezervasyondanSatis";
                        Intent myIntent = new Intent("com.melletor.yeniadana.SATISEKRAN");
                        Bundle aBundle24 = new Bundle();
                        Bundle aBundle24a = new Bundle();
                        Bundle aBundle25 = new Bundle();
                        Bundle aBundle26 = new Bundle();
                        Bundle aBundle28 = new Bundle();
                        Bundle aBundle29 = new Bundle();
                        Bundle aBundle30 = new Bundle();
                        Bundle aBundle31 = new Bundle();
                        Bundle aBundle32 = new Bundle();
                        Bundle aBundle33 = new Bundle();
                        Bundle aBundle34 = new Bundle();
                        Bundle aBundle35 = new Bundle();
                        Bundle aBundle36 = new Bundle();
                        Bundle aBundle37 = new Bundle();
                        Bundle aBundle38 = new Bundle();
                        Bundle aBundle40 = new Bundle();
                        Bundle aBundle41 = new Bundle();

                        // SeferSaat carries the raw Sefer_Saati value. substring(11, 16) takes the
                        // five characters after a 10-character date and one separator, so a value
                        // shaped "yyyy-MM-ddTHH:mm:ss" yields "HH:mm". substring(0, 10) on
                        // Sefer_Tarihi takes the "yyyy-MM-dd" part.
                        aBundle38.putString("SeferSaat", PnrUye[position][5]);
                        aBundle24.putString("PnrXml", "<RezervePnrNo>" + PnrUye[position][0] + "</RezervePnrNo>");
                        aBundle28.putString("KalkisSehir", PnrUye[position][2]);
                        aBundle29.putString("VarisSehir", PnrUye[position][1]);
                        String yedekTarih = PnrUye[position][3].substring(0, 10);
                        String yedekSeferTarih = PnrUye[position][3];
                        aBundle35.putString("Saat", (PnrUye[position][5].substring(11, 16)));
                        // Parses veri again, keeping only rows with this PNR. This overwrites
                        // PnrUye, AdiSoyadi, BirimFiyat and BiletCount, and fills Email, Telefon,
                        // HatNo and koltukNu. If nothing matched or parsing failed, BiletCount is
                        // 0 and the activity closes.
                        populatePnrList(veri, PnrUye[position][0]);
                        if (BiletCount == 0) {
                            finish();
                            return;
                        }
                        aBundle24a.putString("Email", Email);
                        aBundle41.putString("SatisTipi", satis);
                        aBundle25.putString("Telefon", Telefon);
                        aBundle26.putStringArray("AdiSoyadi", AdiSoyadi);

                        // Converts the "yyyy-MM-dd" prefix to "dd.MM.yyyy". If parsing fails, the
                        // exception is swallowed and Tarih is sent as "".
                        String dateString = "";
                        DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                        SimpleDateFormat writeDate = new SimpleDateFormat("dd.MM.yyyy");
                        try {
                            Date date = sdf.parse(yedekTarih);
                            Calendar calendar = Calendar.getInstance();
                            calendar.setTime(date);
                            Date convertedDate = calendar.getTime();
                            dateString = writeDate.format(convertedDate);
                        } catch (Exception e) {
                        }

                        aBundle30.putString("Tarih", dateString);
                        aBundle30.putString("SeferTarih", yedekSeferTarih);
                        aBundle31.putString("BirimFiyat", BirimFiyat[position].toString());
                        aBundle32.putString("KoltukNuFunction", KoltukNu());
                        aBundle33.putIntegerArrayList("KoltukNuArray",koltukNu);
                        aBundle34.putString("hatNu",HatNo);
                        aBundle36.putString("YolcuSayisi", Integer.toString(koltukNu.size()));
                        aBundle37.putString("IslemTipi", mainData.islemTipi("Satis"));
                        aBundle40.putString("MaxRezerveTarihBundle", "22");

                        // Each putExtras call merges its bundle into the intent's extras. Every
                        // key here is distinct, so none overwrites another.
                        myIntent.putExtras(aBundle41);
                        myIntent.putExtras(aBundle24);
                        myIntent.putExtras(aBundle24a);
                        myIntent.putExtras(aBundle25);
                        myIntent.putExtras(aBundle26);
                        myIntent.putExtras(aBundle37);
                        myIntent.putExtras(aBundle28);
                        myIntent.putExtras(aBundle29);
                        myIntent.putExtras(aBundle31);
                        myIntent.putExtras(aBundle32);
                        myIntent.putExtras(aBundle33);
                        myIntent.putExtras(aBundle35);
                        myIntent.putExtras(aBundle30);
                        myIntent.putExtras(aBundle36);
                        myIntent.putExtras(aBundle34);
                        myIntent.putExtras(aBundle40);
                        myIntent.putExtras(aBundle38);
                        startActivity(myIntent);
                        // The list activity closes once the sale screen is started. Its shared
                        // arrays now hold only the selected PNR.
                        finish();

                    }
                    else if (PnrUye[position][4].equals("2")){
                        Intent myIntent = new Intent();
                        myIntent.setClass(PnrUyeOzet.this, Ara.class);
                        startActivity(myIntent);
                    }

                }
            });


            // Posts a PnrIslem with PnrIslemTip 1 and seat 0 for this row's PNR. A reply
            // containing "true" shows the cancellation text, and anything else shows the error
            // text. Either way message() closes the activity on OK.
            iptalButon.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    final ProgressDialog pd = new ProgressDialog(PnrUyeOzet.this, ProgressDialog.THEME_HOLO_DARK);
                    pd.setMessage("İşleminiz Gerçekleştiriliyor...");
                    pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    pd.setCanceledOnTouchOutside(false);
                    pd.show();

                    message = postData.postdata(Ara.MusteriUrl,"<PnrIslem><PnrNo>" + PnrUye[position][0].toString() + "</PnrNo>" +
                            "<PnrKoltukNo>" + 0 + "</PnrKoltukNo><WebUyeNo>" + WebUyeNo + "</WebUyeNo>" +
                            "<PnrIslemTip>" + 1 + "</PnrIslemTip></PnrIslem>" );
                    // Pattern.quote makes "true" a literal, CASE_INSENSITIVE also accepts "True"
                    // or "TRUE", and find() matches it anywhere. A reply such as
                    // "<Sonuc>true</Sonuc>" therefore counts as success.
                    if(Pattern.compile(Pattern.quote("true"), Pattern.CASE_INSENSITIVE).matcher(message).find()){
                        message =("Biletiniz İptal Edilmiştir.");
                        message();
                        pd.dismiss();
                    }
                    else{
                        message=("İşlem Sırasında HATA oluşmuştur.");
                        message();
                        pd.dismiss();
                    }

                }
            });


            // The same request shape with PnrIslemTip 8. It also sends BirimFiyat[position] as
            // PnrSatisIptalTutar and a fixed Aciklama text. It is judged by the same "true" test.
            iadeButon.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    final ProgressDialog pd = new ProgressDialog(PnrUyeOzet.this, ProgressDialog.THEME_HOLO_DARK);
                    pd.setMessage("İşleminiz Gerçekleştiriliyor...");
                    pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    pd.setCanceledOnTouchOutside(false);
                    pd.show();
                    message = postData.postdata(Ara.MusteriUrl,"<PnrIslem><PnrNo>" + PnrUye[position][0].toString() + "</PnrNo>" +
                            "<PnrKoltukNo>" + 0 + "</PnrKoltukNo><WebUyeNo>" + WebUyeNo + "</WebUyeNo>" +
                            "<PnrIslemTip>" + 8 + "</PnrIslemTip><PnrSatisIptalTutar>" + BirimFiyat[position] + "</PnrSatisIptalTutar>" +
                            "<Aciklama>" + "Android Mobil Uygulama"+ "</Aciklama></PnrIslem>" );
                    if(Pattern.compile(Pattern.quote("true"), Pattern.CASE_INSENSITIVE).matcher(message).find()){
                        message =("Biletiniz İade Edilmiştir.");
                        message();
                        pd.dismiss();
                    }
                    else {
                        message=("İşlem Sırasında HATA oluşmuştur.");
                        message();
                        pd.dismiss();
                    }
                }
            });


            // The same request shape with PnrIslemTip 2. On success it shows the "Açığa
            // Alınmıştır" text, and on failure the shared error text.
            acigaButon.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    final ProgressDialog pd = new ProgressDialog(PnrUyeOzet.this, ProgressDialog.THEME_HOLO_DARK);
                    pd.setMessage("İşleminiz Gerçekleştiriliyor...");
                    pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    pd.setCanceledOnTouchOutside(false);
                    pd.show();
                    String msg=("<PnrIslem><PnrNo>" + PnrUye[position][0].toString() + "</PnrNo>" +
                            "<PnrKoltukNo>" + 0+ "</PnrKoltukNo><WebUyeNo>" + WebUyeNo + "</WebUyeNo>"+
                            "<PnrIslemTip>" + 2 + "</PnrIslemTip></PnrIslem>");

                    message = postData.postdata(Ara.MusteriUrl,"<PnrIslem><PnrNo>" + PnrUye[position][0].toString() + "</PnrNo>" +
                            "<PnrKoltukNo>" + 0+ "</PnrKoltukNo><WebUyeNo>" + WebUyeNo + "</WebUyeNo>"+
                            "<PnrIslemTip>" + 2 + "</PnrIslemTip></PnrIslem>");
                    if(Pattern.compile(Pattern.quote("true"), Pattern.CASE_INSENSITIVE).matcher(message).find()){
                        message =("Biletiniz Açığa Alınmıştır.");
                        message();
                        pd.dismiss();
                    }
                    else {
                        message=("İşlem Sırasında HATA oluşmuştur.");
                        message();
                        pd.dismiss();
                    }
                }
            });

            // Requests detail with PnrIslemTip 0 and PnrAktif 1. The raw reply is passed unchecked
            // as Veri, together with PnrNu, to the PNROZET screen, and this activity stays open.
            detayButon.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Bundle aBundle22 = new Bundle();
                    Bundle aBundle10 = new Bundle();
                    postData pdobj = new postData();

                    final ProgressDialog pd = new ProgressDialog(PnrUyeOzet.this, ProgressDialog.THEME_HOLO_DARK);
                    pd.setMessage("İşleminiz Gerçekleştiriliyor...");
                    pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    pd.setCanceledOnTouchOutside(false);
                    pd.show();

                    String pnrDetay=pdobj.postdata(Ara.MusteriUrl,"<PnrIslem><PnrNo>" + PnrUye[position][0] + "</PnrNo>" +
                            "<PnrKoltukNo>" + 0+ "</PnrKoltukNo><WebUyeNo>" + WebUyeNo + "</WebUyeNo>"+
                            "<PnrIslemTip>" + 0 + "</PnrIslemTip><PnrAktif>1</PnrAktif></PnrIslem>");
                    pd.dismiss();

                    aBundle22.putString("Veri",pnrDetay);
                    aBundle10.putString("PnrNu", PnrUye[position][0]);

                    Intent myIntent3 = new Intent("com.melletor.yeniadana.PNROZET");
                    myIntent3.putExtras(aBundle22);
                    myIntent3.putExtras(aBundle10);
                    startActivity(myIntent3);

                }
            });

            return (row);
        }

        /**
         * Fills the shared fields for the single PNR PnrNu, in the same order onCreate's list
         * uses. Matching Table rows are packed from index 0, and BiletCount is set to the number
         * of matches.
         */
        public void populatePnrList(String veri, String PnrNu) {
            try {
                DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                DocumentBuilder db;

                db = dbf.newDocumentBuilder();

                InputSource is = new InputSource();
                is.setCharacterStream(new StringReader(veri));
                Document doc = db.parse(is);
                NodeList nodes = doc.getElementsByTagName("Table");
                NodeList nodes1 = doc.getElementsByTagName("Sefer");

                // Only six columns are built, since the sale path never needs the display column
                // 6.
                PnrUye = new String[nodes.getLength()][6];
                AdiSoyadi = new String[nodes.getLength()];
                BirimFiyat = new Double[nodes.getLength()];

                // Commas become dots before parsing, so "12,50" gives 12.5. Indexing assumes there
                // are no more Sefer elements than Table elements. Otherwise it throws and the
                // catch path runs, as it does for a price that isn't numeric.
                for (int i = 0; i < nodes1.getLength(); i++) {
                    Element element1 = (Element) nodes1.item(i);
                    Element uyelikAktifElement = (Element) element1.getElementsByTagName("BiletFiyatiInternet").item(0);
                    BirimFiyat[i]=Double.parseDouble((getCharacterDataFromElement(uyelikAktifElement)).replace(",","."));
                }

                int a = 0;
                for (int i = 0; i < nodes.getLength(); i++) {
                    Element element = (Element) nodes.item(i);

                    Element uyelikAktifElement0 = (Element) element.getElementsByTagName("PNRNo").item(0);
                    String PnrNuKontrol = getCharacterDataFromElement(uyelikAktifElement0);

                    // Only rows whose PNRNo equals PnrNu are copied. a is both the next free slot
                    // and the running match count.
                    if (PnrNuKontrol.equals(PnrNu)) {
                            PnrUye[a][0]=getCharacterDataFromElement(uyelikAktifElement0);

                        Element uyelikAktifElement1 = (Element) element.getElementsByTagName("VarisYeri").item(0);
                        PnrUye[a][1]=getCharacterDataFromElement(uyelikAktifElement1);

                        Element uyelikAktifElement2 = (Element) element.getElementsByTagName("KalkisYeri").item(0);
                        PnrUye[a][2]=getCharacterDataFromElement(uyelikAktifElement2);

                        Element uyelikAktifElement3 = (Element) element.getElementsByTagName("Sefer_Tarihi").item(0);
                        PnrUye[a][3]=getCharacterDataFromElement(uyelikAktifElement3);

                        Element uyelikAktifElement5 = (Element) element.getElementsByTagName("PNRDurum").item(0);
                        PnrUye[a][4]=getCharacterDataFromElement(uyelikAktifElement5);

                        Element uyelikAktifElement6 = (Element) element.getElementsByTagName("Sefer_Saati").item(0);
                        PnrUye[a][5]=getCharacterDataFromElement(uyelikAktifElement6);

                        Element uyelikAktifElement7 = (Element) element.getElementsByTagName("Adi_Soyadi").item(0);
                        AdiSoyadi[a]=getCharacterDataFromElement(uyelikAktifElement7);

                        Element uyelikAktifElement8 = (Element) element.getElementsByTagName("Koltuk_No").item(0);
                        // Every matching row adds one seat. A missing or non-numeric Koltuk_No
                        // ("?") throws NumberFormatException and sends the whole parse to the
                        // catch path.
                        koltukNu.add(Integer.parseInt(getCharacterDataFromElement(uyelikAktifElement8)));

                        Element uyelikAktifElement9 = (Element) element.getElementsByTagName("Hat_No").item(0);
                        HatNo = (getCharacterDataFromElement(uyelikAktifElement9));

                        Element uyelikAktifElement10 = (Element) element.getElementsByTagName("Email").item(0);
                        Email = (getCharacterDataFromElement(uyelikAktifElement10));

                        Element uyelikAktifElement11 = (Element) element.getElementsByTagName("Telefon").item(0);
                        Telefon = (getCharacterDataFromElement(uyelikAktifElement11));

                        Element uyelikAktifElement12 = (Element) element.getElementsByTagName("SeferTakipNo").item(0);
                        // Sets the static SeferSayfa.SeferTakip from each matching row, so the
                        // last match's value remains.
                        SeferSayfa.SeferTakip = (getCharacterDataFromElement(uyelikAktifElement12));

                        a++;

                    }}
                BiletCount=a;


            } catch (Exception e) {
                // Any parse failure sets BiletCount to 0, which makes the buy handler finish the
                // activity, and starts the error activity.
                BiletCount=0;
                Intent i= new Intent(PnrUyeOzet.this, AlertDialogActivity.class);
                i.putExtra("hataBaslik","HATA OLUŞTU");
                i.putExtra("hataMesaj","Lütfen daha sonra tekrar deneyiniz.");
                startActivity(i);
            }
        }
    }

    /**
     * Returns the character data of the element's first child, or "?" if
     * the first child is not character data.
     *
     * @param e The element to read the character data from
     * @return String - The CharacterData
     */
    public static String getCharacterDataFromElement(Element e) {
        // item(0) returns null when a tag is missing, and calling getFirstChild on it then throws
        // a NullPointerException, which both parsers catch. An empty element has no child, so it
        // returns "?".
        Node child = e.getFirstChild();
        if (child instanceof CharacterData) {
            CharacterData cd = (CharacterData) child;
            return cd.getData();
        }
        return "?";
    }

    /**
     * Builds the list rows from veri and collapses consecutive Table rows that share a PNR number
     * into one entry. It sets BiletCount to the number of entries, or starts an information or
     * error activity when there are none or parsing fails.
     */
    private void populateList(String veri) {

        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder db;

            db = dbf.newDocumentBuilder();

            InputSource is = new InputSource();
            is.setCharacterStream(new StringReader(veri));
            Document doc = db.parse(is);
            NodeList nodes = doc.getElementsByTagName("Table");
            NodeList nodes1 = doc.getElementsByTagName("Sefer");

            // Seven columns: the extra column 6 holds the display date and time shown in each row.
            PnrUye = new String[nodes.getLength()][7];
            AdiSoyadi = new String[nodes.getLength()];
            BirimFiyat = new Double[nodes.getLength()];

            // Same price loop as in populatePnrList: the i-th Sefer price goes to slot i, with
            // commas turned into dots.
            for (int i = 0; i < nodes1.getLength(); i++) {
                Element element1 = (Element) nodes1.item(i);
                Element uyelikAktifElement = (Element) element1.getElementsByTagName("BiletFiyatiInternet").item(0);
                BirimFiyat[i]=Double.parseDouble((getCharacterDataFromElement(uyelikAktifElement)).replace(",","."));
            }

            int a = 0;
            for (int i = 0; i < nodes.getLength(); i++) {
                Element element = (Element) nodes.item(i);

                Element uyelikAktifElement0 = (Element) element.getElementsByTagName("PNRNo").item(0);
                String PnrNuKontrol=(getCharacterDataFromElement(uyelikAktifElement0));

                // The PNR is compared only with the previously stored entry, so only runs of rows
                // with the same PNR collapse. Rows A, A, B, A become three entries: A, B, A.
                if (a!=0){

                    // Consecutive rows with the same PNR are listed once
                    if (PnrNuKontrol.equals(PnrUye[a-1][0])){

                    }

                    else {
                        PnrUye[a][0]=(getCharacterDataFromElement(uyelikAktifElement0));

                        Element uyelikAktifElement1 = (Element) element.getElementsByTagName("VarisYeri").item(0);
                        PnrUye[a][1]=getCharacterDataFromElement(uyelikAktifElement1);

                        Element uyelikAktifElement2 = (Element) element.getElementsByTagName("KalkisYeri").item(0);
                        PnrUye[a][2]=getCharacterDataFromElement(uyelikAktifElement2);

                        Element uyelikAktifElement3 = (Element) element.getElementsByTagName("Sefer_Tarihi").item(0);
                        PnrUye[a][3]=getCharacterDataFromElement(uyelikAktifElement3);


                        // Converts the "yyyy-MM-dd" prefix to "dd.MM.yyyy" for column 6. If
                        // parsing fails, column 6 is "" and the time is still appended.
                        DateFormat simple = new SimpleDateFormat("yyyy-MM-dd");
                        SimpleDateFormat dt1 = new SimpleDateFormat("dd.MM.yyyy");
                        try {
                            Date dt = simple.parse(PnrUye[a][3].substring(0,10));
                            Calendar calendar = Calendar.getInstance();
                            calendar.setTime(dt);
                            Date convertedDate = calendar.getTime();
                            PnrUye[a][6] = dt1.format(convertedDate);
                        } catch (Exception e) {
                            PnrUye[a][6] = "";
                        }

                        Element uyelikAktifElement5 = (Element) element.getElementsByTagName("PNRDurum").item(0);
                        PnrUye[a][4]=getCharacterDataFromElement(uyelikAktifElement5);

                        Element uyelikAktifElement6 = (Element) element.getElementsByTagName("Sefer_Saati").item(0);
                        PnrUye[a][5]=getCharacterDataFromElement(uyelikAktifElement6);

                        // Appends two spaces and HH:mm, giving for example "dd.MM.yyyy  14:30". A
                        // Sefer_Saati shorter than 16 characters, such as "?", makes substring
                        // throw and fails the whole parse.
                        PnrUye[a][6]=PnrUye[a][6]+"  "+PnrUye[a][5].substring(11,16);

                        Element uyelikAktifElement7 = (Element) element.getElementsByTagName("Adi_Soyadi").item(0);
                        AdiSoyadi[a]=getCharacterDataFromElement(uyelikAktifElement7);

                        a++;
                    }
                }
                else {
                    // The first Table row is always stored. It fills the same columns as the
                    // branch above.
                    PnrUye[a][0]=(getCharacterDataFromElement(uyelikAktifElement0));

                    Element uyelikAktifElement1 = (Element) element.getElementsByTagName("VarisYeri").item(0);
                    PnrUye[a][1]=getCharacterDataFromElement(uyelikAktifElement1);

                    Element uyelikAktifElement2 = (Element) element.getElementsByTagName("KalkisYeri").item(0);
                    PnrUye[a][2]=getCharacterDataFromElement(uyelikAktifElement2);

                    Element uyelikAktifElement3 = (Element) element.getElementsByTagName("Sefer_Tarihi").item(0);
                    PnrUye[a][3]=getCharacterDataFromElement(uyelikAktifElement3);


                    DateFormat simple = new SimpleDateFormat("yyyy-MM-dd");
                    SimpleDateFormat dt1 = new SimpleDateFormat("dd.MM.yyyy");
                    try {
                        Date dt = simple.parse(PnrUye[a][3].substring(0,10));
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(dt);
                        Date convertedDate = calendar.getTime();
                        PnrUye[a][6] = dt1.format(convertedDate);
                    } catch (Exception e) {
                        PnrUye[a][6] = "";
                    }

                    Element uyelikAktifElement5 = (Element) element.getElementsByTagName("PNRDurum").item(0);
                    PnrUye[a][4]=getCharacterDataFromElement(uyelikAktifElement5);

                    Element uyelikAktifElement6 = (Element) element.getElementsByTagName("Sefer_Saati").item(0);
                    PnrUye[a][5]=getCharacterDataFromElement(uyelikAktifElement6);

                    PnrUye[a][6]=PnrUye[a][6]+"  "+PnrUye[a][5].substring(11,16);

                    Element uyelikAktifElement7 = (Element) element.getElementsByTagName("Adi_Soyadi").item(0);
                    AdiSoyadi[a]=getCharacterDataFromElement(uyelikAktifElement7);

                    a++;

                }

            }
            // BiletCount becomes the number of collapsed entries. The adapter's getCount relies on
            // this value.
            BiletCount=a;

            // A reply with no Table rows leaves the list empty and starts an information activity
            // instead.
            if (BiletCount==0){
                Intent i= new Intent(PnrUyeOzet.this, AlertDialogActivity.class);
                i.putExtra("hataBaslik","BİLGİLENDİRME");
                i.putExtra("hataMesaj","Üyeliğinize Kayıtlı Bilet Bulunamadı!");
                startActivity(i);
            }


        } catch (Exception e) {

            // On a parse failure BiletCount keeps its earlier value, 0 on the first call, so the
            // list stays empty behind the error activity.
            Intent i= new Intent(PnrUyeOzet.this, AlertDialogActivity.class);
            i.putExtra("hataBaslik","HATA OLUŞTU");
            i.putExtra("hataMesaj","Lütfen daha sonra tekrar deneyiniz.");
            startActivity(i);

        }

    }

    /**
     * Joins the seats with a comma and three spaces: [3, 14] gives "3,   14", and an empty list
     * gives "".
     */
    public String KoltukNu(){
        String Koltuk="";
        if (koltukNu.size()!=0){
            for (int i=0; i<koltukNu.size(); i++){
                Koltuk=Koltuk+koltukNu.get(i).toString();
                if (i!=koltukNu.size()-1){
                    Koltuk=Koltuk+",   ";
                }
            }
        }
        return Koltuk;
    }

    /**
     * Shows the current value of the message field. Pressing OK finishes the activity, so every
     * cancel, refund or open-ticket attempt ends this screen.
     */
    public void message(){
        AlertDialog.Builder imageDialog = new AlertDialog.Builder(PnrUyeOzet.this);
        imageDialog.setTitle("İşlem Sonuç");
        imageDialog.setMessage(message);
        imageDialog.setPositiveButton("TAMAM", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {
                finish();

            }
        });

        imageDialog.show();
    }


    //==============================================
    // Arka planda işleme yapmak için kullanılıyor.
    //==============================================
    public class arkaPlanIsleri extends AsyncTask<Void, Void, Void> {

        /**
         * The dialog is created with the activity when the task is constructed. It shows
         * "Yükleniyor..." in onPreExecute and is dismissed in onPostExecute.
         */
        private ProgressDialog dialog = new ProgressDialog(PnrUyeOzet.this);

        @Override
        protected void onPostExecute(final Void unused) {
            dialog.dismiss();
        }

        @Override
        protected void onPreExecute() {
            this.dialog.setMessage("Yükleniyor...");
            this.dialog.show();
        }

        @Override
        protected Void doInBackground(final Void... args) {
            // The background step does no work and returns null at once, so onPostExecute runs
            // straight after and the dialog closes.
            return null;
        }
    }

}
