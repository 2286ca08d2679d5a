/*
 * Builds a screen listing the tickets (PNR records) held by the member account whose number is
 * stored in shared preferences under "WebUyeNo". onCreate posts a PnrSorgula XML query to
 * Ara.MusteriUrl and keeps the raw reply in veri. populateList parses that reply into the shared
 * PnrUye, AdiSoyadi and BirimFiyat arrays and the BiletCount row count, which MyCustomAdapter then
 * reads. Each list row has buttons that post PnrIslem requests for the row's PNR; the purchase
 * button instead re-parses veri with populatePnrList to gather seats, contact details and line
 * number before starting the sales screen. Operation results go through message(), whose OK button
 * closes the activity, while the bottom menu from AltMenu runs an arkaPlanIsleri progress task and
 * opens other screens.
 */
package com.melletor.ozsivaskizilirmak;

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
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.io.StringReader;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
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

/**
 * Screen state is kept in fields so that onCreate, the adapter's click listeners and message() can
 * share the parsed rows and the last operation result.
 */
public class PnrUyeOzet extends Activity{
    android.widget.ListView listView2;
    SharedPreferences mSharedPrefs;
    SharedPreferences.Editor mPrefsEditor;
    /**
     * Raw XML reply of the PnrSorgula query made in onCreate; the purchase button parses it again
     * through populatePnrList instead of querying the server a second time.
     */
    String veri ;
    String[] text = { "One",   "Two",   "Three",   "Four",   "Five",   "Six", "Seven","Eight","Nine", "Ten"   };

    /**
     * One row per distinct consecutive PNR: column 0 PNRNo, 1 VarisYeri, 2 KalkisYeri, 3
     * Sefer_Tarihi as received, 4 PNRDurum, 5 Sefer_Saati as received, 6 the display text built
     * from the date and the time. populateList sizes it by the number of Table elements, so
     * trailing rows may stay null; the adapter reads only the first BiletCount rows.
     */
    String[][] PnrUye;
    /**
     * Ticket prices parsed from BiletFiyatiInternet under each Sefer element, filled in Sefer
     * order; the row buttons read it by list position.
     */
    Double[] BirimFiyat;
    /**
     * Passenger names from Adi_Soyadi, indexed like the PnrUye rows; the purchase path sends the
     * whole array as the AdiSoyadi extra.
     */
    String[] AdiSoyadi ;
    /**
     * Email, Telefon and HatNo stay empty until populatePnrList reads them from the last Table row
     * matching the chosen PNR.
     */
    String Email = "" ;
    String Telefon = "" ;
    String HatNo = "" ;
    /**
     * Shared text for message(): it first holds the raw reply of a row operation, then is replaced
     * by the result sentence to show.
     */
    String message = "";
    /**
     * Member number from shared preferences, defaulting to "0" when nothing is stored; both "0"
     * and an empty value make onCreate ask the user to sign in.
     */
    String WebUyeNo = "" ;
	/**
	 * Number of list rows. getCount returns it, so it must be set before the adapter is attached;
	 * populatePnrList later overwrites it with the count of rows for one PNR.
	 */
	Integer BiletCount = 0 ;
	/**
	 * Seat numbers collected by populatePnrList from Koltuk_No. KoltukNu() joins them into text,
	 * and the purchase path also sends the list itself and its size as the passenger count.
	 */
	ArrayList<Integer> koltukNu = new ArrayList<Integer>();

    /**
     * Checks connectivity first and stops with an alert if there is no active network. Otherwise
     * it runs the PnrSorgula query synchronously between showing and dismissing the spinner. It
     * then either offers sign-in, when there is no member number, or parses the reply and builds
     * the list, banner and back button. The query carries the member number in WebUyeNo, and its
     * Pnr element is a constant.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.pnruyeozet);
        // Without a connection the method returns before wiring the bottom menu or the back
        // button, so the layout stays without a list.
        if(!isConn())
        {
            AlertDialog.Builder dlgAlert  = new AlertDialog.Builder(this);
            dlgAlert.setTitle("Baglantı Sağlanamadı.");
            dlgAlert.setMessage("Lütfen İnternet Bağlantınızı \nKontrol Ediniz.  ");
            dlgAlert.setPositiveButton("Ok",null);
            dlgAlert.show();
            return ;}

        Button geri = (Button) findViewById(R.id.GeriButton);

        mSharedPrefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);
        mPrefsEditor = mSharedPrefs.edit();
        WebUyeNo = mSharedPrefs.getString("WebUyeNo", "0");

		// AltMenu runs before the member check, so the bottom buttons work on both the sign-in
		// prompt path and the list path.
		AltMenu() ;

        final ProgressDialog dialog = new ProgressDialog(PnrUyeOzet.this,ProgressDialog.THEME_HOLO_DARK);
        dialog.setMessage("İşleminiz Gerçekleştiriliyor...");
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        postData postClass = new postData();
        // The query is sent even when no member number is stored, because the member check only
        // comes after the reply is received.
        veri = postClass.postdata(Ara.MusteriUrl.toString(), "<PnrSorgula><Pnr>0000000</Pnr><Parametre /><WebUyeNo>"+WebUyeNo+"</WebUyeNo><BiletTipi>1</BiletTipi></PnrSorgula>");
        dialog.dismiss();
        // Without a member number the list is not built: the dialog's negative button opens
        // BiletSayfa, and its positive button opens the UYELIKSAYFA action with GirisIslem set to
        // "Giris".
        if(WebUyeNo.equals("0") || WebUyeNo.equals("") )
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Üye Girişi");
            builder.setMessage("Biletlerinizi Görebilmek için Üye Girişi Yapmalısınız. \nÜye Girişi Yapmak İstiyomusunuz ?");
            builder.setPositiveButton("Ok", null);

            builder.setNegativeButton("Hayır", new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    Intent intent = new Intent()
                            .setClass(PnrUyeOzet.this, BiletSayfa.class);
                    startActivity(intent);
                }
            });

            // This second setPositiveButton replaces the "Ok" button set above, so the dialog
            // shows only "Evet" and "Hayır".
            builder.setPositiveButton("Evet", new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    Bundle Login = new Bundle();
                    Login.putString("GirisIslem", "Giris");
                    Intent intent = new Intent(
                            "com.melletor.ozsivaskizilirmak.UYELIKSAYFA");
                    intent.putExtras(Login);

                    startActivity(intent);
                }
            });
            builder.show();

            return;
        }
        else
        {
            // populateList must run before the adapter is created, because getCount and getView
            // read BiletCount and PnrUye directly.
            populateList(veri);

            listView2 = new android.widget.ListView(this);
            listView2.setDividerHeight(0);
            listView2.setAdapter(new MyCustomAdapter(this));

            LinearLayout MailKutuLayout = (LinearLayout) findViewById(R.id.mailLayout);
            MailKutuLayout.addView(listView2);
            // The list gets the full page width and the page height minus the banner (a quarter of
            // the width) and the bottom menu height. With a page width of 1080, the banner takes
            // 270 pixels of that height.
            listView2.setLayoutParams(new LinearLayout.LayoutParams(Ara.pageWidth, Ara.pageHeight-(Ara.pageWidth/4)-Ara.pageAltMenu));



            LinearLayout bannerimage = (LinearLayout) findViewById(R.id.imageBanner);
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();

            // The banner uses the display width and a height of a quarter of it, matching the
            // space subtracted from the list above.
            bannerimage.setLayoutParams(new LinearLayout.LayoutParams(display.getWidth(),display.getWidth()/4));

            ImageView view = new ImageView(this);
            // Picasso loads the logo, named from the FirmaLogoURL resource, Ara.FirmaNo and a
            // fixed suffix, into a detached ImageView. Only on success is that drawable copied as
            // the banner background; on error the banner keeps its current background.
            com.squareup.picasso.Picasso.with(this).load(getResources().getString(R.string.FirmaLogoURL)+Ara.FirmaNo+"b2.jpg").into(view, new com.squareup.picasso.Callback() {
                @Override
                public void onSuccess() {
                    bannerimage.setBackground((BitmapDrawable) view.getDrawable());
                }

                @Override
                public void onError() {
                }
            });



            // The back button opens BiletSayfa without finishing this activity.
            geri.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent()
                            .setClass(PnrUyeOzet.this, BiletSayfa.class);
                    startActivity(intent);

                }
            });

        }

    }
    /**
     * True only when an active network exists and reports itself connected; a null active network
     * counts as offline.
     */
    public boolean isConn() {
        ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (conMgr.getActiveNetworkInfo() != null
                && conMgr.getActiveNetworkInfo().isConnected()) {
            return true;
        } else {
            return false;
        }
    }
	
    /**
     * Hooks up three bottom-menu buttons from the layout. Each listener starts a new
     * arkaPlanIsleri task and then starts its target screen. The membership button is hidden when
     * Ara.UyelikAktif is "0".
     */
    public void AltMenu()
    {
        Button anasayfa = (Button) findViewById(R.id.button1);

        Button uyelik = (Button) findViewById(R.id.button3);

        Button dahafazla = (Button) findViewById(R.id.button4);

        if(Ara.UyelikAktif.equals("0"))
        {
            uyelik.setVisibility(View.GONE);
        }


        anasayfa.setOnClickListener ( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                arkaPlanIsleri toplama = new arkaPlanIsleri();
                toplama.execute() ;

                Intent intent = new Intent()
                        .setClass(PnrUyeOzet.this, Ara.class);
                startActivity(intent);
            }});

        // The membership button passes the same GirisIslem "Giris" extra as the sign-in prompt in
        // onCreate, so both routes open the member screen in the same mode.
        uyelik.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {


                arkaPlanIsleri toplama = new arkaPlanIsleri();
                toplama.execute() ;

                Bundle Login = new Bundle();
                Login.putString("GirisIslem", "Giris");
                Intent i = new Intent("com.melletor.ozsivaskizilirmak.UYELIKSAYFA");
                i.putExtras(Login);
                startActivity(i);
            }
        });

        dahafazla.setOnClickListener ( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                arkaPlanIsleri toplama = new arkaPlanIsleri();
                toplama.execute();

                Intent intent = new Intent(
                        "com.melletor.ozsivaskizilirmak.DAHAFAZLA");
                startActivity(intent);
            }});
    }
	
	
	/**
	 * onPreExecute shows a loading dialog, doInBackground returns null at once, and onPostExecute
	 * dismisses the dialog on the UI thread. An AsyncTask instance can run only once, which is why
	 * each menu listener creates a new one.
	 */
	public class arkaPlanIsleri extends AsyncTask<Void, Void, Void> {
        /** progress dialog shown while the task runs. */
        private ProgressDialog dialog;

        /**
         * The dialog is created in the constructor, so onPreExecute and onPostExecute act on the
         * same instance.
         */
        public arkaPlanIsleri() {
            dialog = new ProgressDialog(PnrUyeOzet.this);
        }

        protected void onPostExecute(final Void unused) {
            // closing the progress dialog
            dialog.dismiss();



        }

        protected void onPreExecute() {
            // show the progress dialog before the background work starts
            dialog.setMessage("Yükleniyor...");
            dialog.show();
        }

        @Override
        protected Void doInBackground(final Void... args) {

            return null;
        }

    }

    /**
     * Returns the data of the element's first child when that child is a text, CDATA or comment
     * node, and "?" otherwise, for example for an empty element such as <Email/>. A null element,
     * from a tag missing in the reply, throws NullPointerException, which the callers' catch
     * blocks turn into the error screen.
     */
    public static String getCharacterDataFromElement(Element e) {
        Node child = e.getFirstChild();
        if (child instanceof CharacterData) {
            CharacterData cd = (CharacterData) child;
            return cd.getData();
        }
        return "?";
    }
    /**
     * Parses the PnrSorgula reply from a string with a DOM parser and fills PnrUye, AdiSoyadi,
     * BirimFiyat and BiletCount. Any exception ends the load and opens AlertDialogActivity with a
     * generic error; causes include bad XML, a missing tag, an unparsable price and a short time
     * value. Rows filled before the failure stay in the arrays, while BiletCount keeps its
     * previous value.
     */
    private void populateList(String kisiBilgi) {

        try {


            DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            InputSource src = new InputSource();
            src.setCharacterStream(new StringReader(kisiBilgi));
            Document doc = builder.parse(src);

            NodeList TableElemanlari = doc.getElementsByTagName("Table");
            NodeList SeferElemanlari = doc.getElementsByTagName("Sefer");
            // The arrays are sized by the Table count, the most rows possible; after
            // de-duplication fewer rows may be used, and BiletCount records how many.
            PnrUye = new String[TableElemanlari.getLength()][7];
            AdiSoyadi = new String[TableElemanlari.getLength()];
            BirimFiyat = new Double[TableElemanlari.getLength()];
            // Prices come from Sefer elements, with commas turned into dots for parseDouble, so
            // "12,50" becomes 12.5.
            for (int i = 0; i < SeferElemanlari.getLength(); i++) {
                Element SeferElemen = (Element) SeferElemanlari.item(i);
                Element fiyat = (Element) SeferElemen.getElementsByTagName("BiletFiyatiInternet").item(0);
                BirimFiyat[i] = Double.parseDouble(getCharacterDataFromElement(fiyat).replace(",","."));
            }


            // j2 is the next free row and advances only for a new PNR, so it is also the count of
            // distinct rows stored so far.
            int j2 = 0;

            for (int i = 0; i < TableElemanlari.getLength(); i++) {

                Element TableElemen = (Element) TableElemanlari.item(i);
                Element PNRNo = (Element) TableElemen.getElementsByTagName("PNRNo").item(0); // PNR NO //
                String pnrControl = getCharacterDataFromElement(PNRNo);

                // consecutive rows with the same PNR are listed once
                if (j2==0 || !pnrControl.equals(PnrUye[j2-1][0]) )
                {
                    // Only the previous stored row is compared, so Table rows with PNRs A, A, B
                    // give two list rows, while A, B, A give three.
                    PnrUye[j2][0] = getCharacterDataFromElement(PNRNo);

                    Element VarisYeri = (Element) TableElemen.getElementsByTagName("VarisYeri").item(0); // Varis Yeri //
                    PnrUye[j2][1] = getCharacterDataFromElement(VarisYeri);

                    Element KalkisYeri = (Element) TableElemen.getElementsByTagName("KalkisYeri").item(0); // Kalkis Yeri //
                    PnrUye[j2][2] = getCharacterDataFromElement(KalkisYeri);

                    Element SeferTarih = (Element) TableElemen.getElementsByTagName("Sefer_Tarihi").item(0); // Seferin Tarihi //
                    PnrUye[j2][3] = getCharacterDataFromElement(SeferTarih);

                    // Column 3 keeps the raw date for the purchase path, and column 6 starts with
                    // the reformatted date.
                    DateFormat originalFormat1 = new SimpleDateFormat("yyyy-MM-dd");
                    DateFormat targetFormat1 = new SimpleDateFormat("dd.MM.yyyy");
                    try {
                        // Only the first 10 characters, yyyy-MM-dd, are parsed and rewritten as
                        // dd.MM.yyyy. If parsing fails, column 6 is left empty.
                        Date date1 = originalFormat1.parse(PnrUye[j2][3].substring(0, 10));
                        Calendar c = Calendar.getInstance();
                        c.setTime(date1);
                        Date date2 = c.getTime();
                        PnrUye[j2][6] = targetFormat1.format(date2);
                    } catch (Exception ex) {
                        PnrUye[j2][6] = "";

                    }


                    Element PnrDurum = (Element) TableElemen.getElementsByTagName("PNRDurum").item(0); // PnrDurum //
                    PnrUye[j2][4] = getCharacterDataFromElement(PnrDurum);

                    Element SeferSaat = (Element) TableElemen.getElementsByTagName("Sefer_Saati").item(0); // Sefer_Saati //
                    PnrUye[j2][5] = getCharacterDataFromElement(SeferSaat);

                    // Characters 11 to 16 of the time value give HH:mm. A value shorter than 16
                    // characters throws, and the whole load ends in the catch.
                    PnrUye[j2][6] += "  "+PnrUye[j2][5].substring(11, 16) ;

                    Element adiSoyadi = (Element) TableElemen.getElementsByTagName("Adi_Soyadi").item(0); // AdiSoyadi //
                    AdiSoyadi[j2] = getCharacterDataFromElement(adiSoyadi);
                    j2++;
                }
            }
			// BiletCount is set only after every Table row has been read, so after a failed parse
			// the adapter never counts rows from the partial load.
			BiletCount = j2 ;
            
            // A reply with no Table rows is not treated as an error: an information screen opens
            // instead, and the list stays empty.
            if (BiletCount==0)
            {
                Intent intent = new Intent(PnrUyeOzet.this,AlertDialogActivity.class);
                intent.putExtra("hataBaslik", "BİLGİLENDİRME");
                intent.putExtra("hataMesaj", "Üyeliğinize Kayıtlı Bilet Bulunamadı!");
                startActivity(intent);
            }
        } catch (Exception e) {

            Intent intent = new Intent(PnrUyeOzet.this,AlertDialogActivity.class);
            intent.putExtra("hataBaslik", "HATA OLUŞTU");
            intent.putExtra("hataMesaj", "Lütfen daha sonra tekrar deneyiniz.");
            startActivity(intent);
        }

    }// function end.

    /**
     * Adapter over the activity's shared arrays rather than data of its own: the row count is
     * BiletCount, and each row is built from PnrUye[position]. onCreate uses the constructor that
     * takes a Context.
     */
    class MyCustomAdapter extends BaseAdapter {

        MyCustomAdapter() {
            this.data_text = null;
            this.data_image = null;
        }

        MyCustomAdapter(String [] textData,int [] imageData) {
            this.data_text = textData;
            this.data_image = imageData;
        }
		        private Context mContext;

        public MyCustomAdapter(Context c) {
            mContext = c;


        }

        public int getCount() {
            return BiletCount;
        }

        public String getItem(int position) {
            return null;
        }

        public long getItemId(int position) {

            return position;
        }
        Integer pos=0;
        String [] data_text = null;
        int [] data_image = null;

        /**
         * Inflates a row, fills its four text fields from PnrUye[position], then shows buttons by
         * PNRDurum. "0" is labelled "Bilet İşlemi" and hides satinAlButton and iptalEtButton; "1"
         * becomes "Rezervasyon" and hides acigaAlButton and iadeEtButton; "2" becomes "Açık Bilet"
         * and hides iptalEtButton and acigaAlButton. Any other status keeps its raw value and all
         * five buttons.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View v = getLayoutInflater().inflate(R.layout.pnruyeozetlist, null);
            TextView SmallBox2 = (TextView) v.findViewById(R.id.PnrNoText);
            TextView SmallBox3 = (TextView) v.findViewById(R.id.BiletIslemiText);
            TextView SmallBox4 = (TextView) v.findViewById(R.id.KalkisZamaniText);
            TextView SmallBox5 = (TextView) v.findViewById(R.id.GuzergahText);


            SmallBox2.setText(PnrUye[position][0]);
            SmallBox3.setText(PnrUye[position][4]);
            SmallBox4.setText(PnrUye[position][6]);
            // The route text puts KalkisYeri before VarisYeri, so column 2 "X" and column 1 "Y"
            // give "X>>Y".
            SmallBox5.setText(PnrUye[position][2] +">>"+ PnrUye[position][1] );


            Button satinAlButton = (Button) v.findViewById(R.id.SatinAlButton);
            Button iptalEtButton = (Button) v.findViewById(R.id.IptalEtButton);
            Button acigaAlButton = (Button) v.findViewById(R.id.AcigaAlButton);
            Button detayButton = (Button) v.findViewById(R.id.DetayButton);
            Button iadeEtButton = (Button) v.findViewById(R.id.iadeEtButton);

            final postData pd = new postData();
            pos = position ;
            // Each test reads the label already set, so once "0" is replaced by text, the later
            // tests for "1" and "2" cannot match; the three cases exclude each other.
            if( SmallBox3.getText().equals("0"))
            {
                SmallBox3.setText("Bilet İşlemi");
                satinAlButton.setVisibility(View.GONE);
                iptalEtButton.setVisibility(View.GONE);
            }
            if( SmallBox3.getText().equals("1"))
            {
                SmallBox3.setText("Rezervasyon");
                acigaAlButton.setVisibility(View.GONE);
                iadeEtButton.setVisibility(View.GONE);
            }

            if( SmallBox3.getText().equals("2"))
            {
                SmallBox3.setText("Açık Bilet");
                iptalEtButton.setVisibility(View.GONE);
                acigaAlButton.setVisibility(View.GONE);
            }


            // Acts only for status "1" and "2"; other rows do nothing. For "1" it re-parses veri
            // for this PNR and starts the SATISEKRAN screen with route, date, time, price, seats,
            // contact data and line number, then finishes. For "2" it opens the Ara screen.
            satinAlButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                                if(PnrUye[position][4].equals("1"))
                                {
                                    Intent myIntent = new Intent("com.melletor.ozsivaskizilirmak.SATISEKRAN");

                                    // Create a bundle and put the string in it
                                    Bundle SatisTipiBundle = new Bundle();
                                    Bundle PnrXmlBundle = new Bundle();
                                    Bundle EmailBundle = new Bundle();
                                    Bundle TelefonBundle = new Bundle();
                                    Bundle AdiSoyadiBundle = new Bundle();
                                    Bundle KalkisBundle = new Bundle();
                                    Bundle VarisBundle = new Bundle();
                                    Bundle SeferSaatBundle = new Bundle();
                                    Bundle TarihBundle = new Bundle();
                                    Bundle BiletFiyatiBundle = new Bundle();
									Bundle KoltukNuBundle = new Bundle();
									Bundle KoltukNuArrayBundle = new Bundle();
                                    Bundle HatNuBundle = new Bundle();
                                    Bundle YolcuSayisiBundle = new Bundle();
                                    Bundle IslemTipiBundle = new Bundle();
                                    Bundle MaxRezerveTarihiBundle = new Bundle();
                                    Bundle SeferSaatiBundle = new Bundle();

                                    SeferSaatiBundle.putString("SeferSaat", PnrUye[position][5]);
                                    PnrXmlBundle.putString("PnrXml", "<RezervePnrNo>" + PnrUye[position][0] + "</RezervePnrNo>");
                                    KalkisBundle.putString("KalkisSehir", PnrUye[position][2]);
                                    VarisBundle.putString("VarisSehir", PnrUye[position][1]);

                                    // The date and time are cut from the raw values before
                                    // populatePnrList runs, because that call replaces PnrUye with
                                    // the rows of this PNR alone.
                                    String tarihCopy = PnrUye[position][3].substring(0, 10);
                                    String seferTarihCopy = PnrUye[position][3];
                                    SeferSaatBundle.putString("Saat", PnrUye[position][5].substring(11, 16));

                                    // populatePnrList resets BiletCount; a zero count, from a
                                    // failed parse or from no matching rows, ends this activity
                                    // before any extra is built.
                                    populatePnrList(veri,PnrUye[position][0]);
                                    if (BiletCount == 0) {
                                        finish();
                                        return;
                                    }
                                    EmailBundle.putString("Email", Email);
                                    SatisTipiBundle.putString("SatisTipi", "RezervasyondanSatis");
                                    TelefonBundle.putString("Telefon", Telefon);
                                    AdiSoyadiBundle.putStringArray("AdiSoyadi", AdiSoyadi);

                                    // yyyy-MM-dd to dd.MM.yyyy

                                    DateFormat originalFormat = new SimpleDateFormat("yyyy-MM-dd");
                                    DateFormat targetFormat = new SimpleDateFormat("dd.MM.yyyy");
                                    String formattedDate = "";
                                    // If the cut date does not parse, formattedDate stays empty
                                    // and the Tarih extra is sent as an empty string.
                                    try {
                                        Date date = originalFormat.parse(tarihCopy);
                                        Calendar c = Calendar.getInstance();

                                        c.setTime(date);

                                        Date date2 = c.getTime();

                                        formattedDate = targetFormat.format(date2);
                                    } catch (Exception ex) {

                                    }

                                    TarihBundle.putString("Tarih", formattedDate);
                                    TarihBundle.putString("SeferTarih", seferTarihCopy);
                                    BiletFiyatiBundle.putString("BirimFiyat", BirimFiyat[position].toString());
                                    // KoltukNu() gives the seats as text, so seats 3 and 4 give
                                    // "3,   4"; the list itself and its size go as separate
                                    // extras.
                                    KoltukNuBundle.putString("KoltukNuFunction", KoltukNu());
									KoltukNuArrayBundle.putIntegerArrayList("KoltukNuArray", koltukNu);
                                    HatNuBundle.putString("hatNu",HatNo);
                                    YolcuSayisiBundle.putString("YolcuSayisi", Integer.toString(koltukNu.size()));
                                    IslemTipiBundle.putString("IslemTipi", mainData.islemTipi("Satis"));

                                    MaxRezerveTarihiBundle.putString("MaxRezerveTarihBundle", "22");


                                    // Add the bundle to the intent
                                    myIntent.putExtras(SatisTipiBundle);
                                    // All bundles are merged into one set of extras, and no two of
                                    // them share a key, so the order of these putExtras calls does
                                    // not matter.
                                    myIntent.putExtras(PnrXmlBundle);
                                    myIntent.putExtras(EmailBundle);
                                    myIntent.putExtras(TelefonBundle);
                                    myIntent.putExtras(AdiSoyadiBundle);
                                    myIntent.putExtras(IslemTipiBundle);
                                    myIntent.putExtras(KalkisBundle);
                                    myIntent.putExtras(VarisBundle);
                                    myIntent.putExtras(BiletFiyatiBundle);
									myIntent.putExtras(KoltukNuBundle);
									myIntent.putExtras(KoltukNuArrayBundle);
                                    myIntent.putExtras(SeferSaatBundle);
                                    myIntent.putExtras(TarihBundle);
                                    myIntent.putExtras(YolcuSayisiBundle);
                                    myIntent.putExtras(HatNuBundle);
                                    myIntent.putExtras(MaxRezerveTarihiBundle);
                                    myIntent.putExtras(SeferSaatiBundle);

                                    // finish() after startActivity removes this list from the back
                                    // stack, so returning from the sales screen does not show the
                                    // old rows.
                                    startActivity(myIntent);
                                    finish();
                                }
                                else if(PnrUye[position][4].equals("2"))
                                {

                                    Intent intent = new Intent()
                                            .setClass(PnrUyeOzet.this, Ara.class);
                                    startActivity(intent);

                                }
                            }
            });
            // Posts a PnrIslem with PnrIslemTip 1 for this row's PNR, synchronously. Success is
            // any case-insensitive "true" anywhere in the reply, so "TRUE" or "True" also count.
            // Either way message() shows the result, and its OK button closes the activity.
            iptalEtButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                     final ProgressDialog dialog = new ProgressDialog(PnrUyeOzet.this,ProgressDialog.THEME_HOLO_DARK);
                    dialog.setMessage("İşleminiz Gerçekleştiriliyor...");
                    dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                    message = pd.postdata(Ara.MusteriUrl,"<PnrIslem><PnrNo>"+PnrUye[position][0].toString()+"</PnrNo><PnrKoltukNo>0</PnrKoltukNo><WebUyeNo>"+WebUyeNo+"</WebUyeNo><PnrIslemTip>1</PnrIslemTip></PnrIslem>");
                    Pattern p = Pattern.compile(Pattern.quote("true"), Pattern.CASE_INSENSITIVE);
                    Matcher m = p.matcher(message);
                    if (m.find())
                    {
                        message = "Biletiniz İptal Edilmiştir." ;
                        message();
                        dialog.dismiss();
                    }
                    else
                    {
                        message = "İşlem Sırasında HATA oluşmuştur." ;
                        message();
                        dialog.dismiss();
                    }

                }
            });

            // Same flow with PnrIslemTip 8, also sending BirimFiyat[position] as
            // PnrSatisIptalTutar. The Double prints with a dot, so 12.5 is sent as "12.5", and a
            // null entry is sent as the text "null".
            iadeEtButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    final ProgressDialog dialog = new ProgressDialog(PnrUyeOzet.this,ProgressDialog.THEME_HOLO_DARK);
                    dialog.setMessage("İşleminiz Gerçekleştiriliyor...");
                    dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                    message = pd.postdata(Ara.MusteriUrl,"<PnrIslem><PnrNo>"+PnrUye[position][0].toString()+"</PnrNo><PnrKoltukNo>0</PnrKoltukNo><WebUyeNo>"+WebUyeNo+"</WebUyeNo><PnrIslemTip>8</PnrIslemTip><PnrSatisIptalTutar>"+BirimFiyat[position]+"</PnrSatisIptalTutar><Aciklama>Android Mobil Uygulama</Aciklama></PnrIslem>");
                    Pattern p = Pattern.compile(Pattern.quote("true"), Pattern.CASE_INSENSITIVE);
                    Matcher m = p.matcher(message);
                    if (m.find())
                    {
                        message = "Biletiniz İade Edilmiştir." ;
                        message();
                        dialog.dismiss();

                    }
                    else
                    {
                        message = "İşlem Sırasında HATA oluşmuştur." ;
                        message();
                        dialog.dismiss();
                    }
                }
            });

            // Same flow as the other row operations, with PnrIslemTip 2 and the same success test
            // on the reply.
            acigaAlButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    final ProgressDialog dialog = new ProgressDialog(PnrUyeOzet.this,ProgressDialog.THEME_HOLO_DARK);
                    dialog.setMessage("İşleminiz Gerçekleştiriliyor...");
                    dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                    String KontrolXml = "<PnrIslem><PnrNo>"+PnrUye[position][0].toString()+"</PnrNo><PnrKoltukNo>0</PnrKoltukNo><WebUyeNo>"+WebUyeNo+"</WebUyeNo><PnrIslemTip>2</PnrIslemTip></PnrIslem>" ;
                    message = pd.postdata(Ara.MusteriUrl,"<PnrIslem><PnrNo>"+PnrUye[position][0].toString()+"</PnrNo><PnrKoltukNo>0</PnrKoltukNo><WebUyeNo>"+WebUyeNo+"</WebUyeNo><PnrIslemTip>2</PnrIslemTip></PnrIslem>");
                    Pattern p = Pattern.compile(Pattern.quote("true"), Pattern.CASE_INSENSITIVE);
                    Matcher m = p.matcher(message);
                    if (m.find())
                    {
                        message = "Biletiniz Açığa Alınmıştır." ;
                        message();
                        dialog.dismiss();
                    }
                    else
                    {
                        message = "İşlem Sırasında HATA oluşmuştur." ;
                        message();
                        dialog.dismiss();
                    }
                }
            });

            // Posts a PnrIslem with PnrIslemTip 0 and PnrAktif 1, then passes the raw reply as
            // "Veri" and the PNR as "PnrNu" to the PNROZET screen. Unlike the purchase button and
            // message(), it does not finish this activity, so back returns to the list.
            detayButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Bundle DetayData = new Bundle();
                    Bundle PnrNu = new Bundle();
                    postData postClass = new postData();
                    final ProgressDialog dialog = new ProgressDialog(PnrUyeOzet.this,ProgressDialog.THEME_HOLO_DARK);
                    dialog.setMessage("İşleminiz Gerçekleştiriliyor...");
                    dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                    String Veri = postClass.postdata(Ara.MusteriUrl, "<PnrIslem><PnrNo>"+PnrUye[position][0]+"</PnrNo><PnrKoltukNo>0</PnrKoltukNo><WebUyeNo>"+WebUyeNo+"</WebUyeNo><PnrIslemTip>0</PnrIslemTip><PnrAktif>1</PnrAktif></PnrIslem>");
                    dialog.dismiss();

                    DetayData.putString("Veri", Veri);
                    PnrNu.putString("PnrNu", PnrUye[position][0]);
                    Intent DetayIntent = new Intent("com.melletor.ozsivaskizilirmak.PNROZET");
                    DetayIntent.putExtras(DetayData);
                    DetayIntent.putExtras(PnrNu);

                    startActivity(DetayIntent);

                }
            });
            return v;
        }


        /**
         * Re-parses the same reply but keeps only the Table rows whose PNRNo equals PnrNu,
         * overwriting PnrUye, AdiSoyadi and BirimFiyat with new arrays. Each matching row adds its
         * seat to koltukNu, while HatNo, Email, Telefon and SeferSayfa.SeferTakip take the values
         * of the last matching row. BiletCount becomes the number of matches; on any exception it
         * is set to 0 and the error screen opens.
         */
        public void populatePnrList(String kisiBilgi,String PnrNu) {
            try {


                DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
                InputSource src = new InputSource();
                src.setCharacterStream(new StringReader(kisiBilgi));
                Document doc = builder.parse(src);

                NodeList TableElemanlari = doc.getElementsByTagName("Table");
                NodeList SeferElemanlari = doc.getElementsByTagName("Sefer");
                PnrUye = new String[TableElemanlari.getLength()][6];
                AdiSoyadi = new String[TableElemanlari.getLength()];
                BirimFiyat = new Double[TableElemanlari.getLength()];
                for (int i = 0; i < SeferElemanlari.getLength(); i++) {
                    Element SeferElemen = (Element) SeferElemanlari.item(i);
                    Element fiyat = (Element) SeferElemen.getElementsByTagName("BiletFiyatiInternet").item(0);
                    BirimFiyat[i] = Double.parseDouble(getCharacterDataFromElement(fiyat).replace(",","."));
                }


                int j2 = 0;

                for (int i = 0; i < TableElemanlari.getLength(); i++) {

                    Element TableElemen = (Element) TableElemanlari.item(i);
                    Element PNRNo = (Element) TableElemen.getElementsByTagName("PNRNo").item(0); // PNR NO //
                    String pnrControl = getCharacterDataFromElement(PNRNo);

                    if (pnrControl.equals(PnrNu))
                    {
                        PnrUye[j2][0] = getCharacterDataFromElement(PNRNo);

                        Element VarisYeri = (Element) TableElemen.getElementsByTagName("VarisYeri").item(0); // Varis Yeri //
                        PnrUye[j2][1] = getCharacterDataFromElement(VarisYeri);

                        Element KalkisYeri = (Element) TableElemen.getElementsByTagName("KalkisYeri").item(0); // Kalkis Yeri //
                        PnrUye[j2][2] = getCharacterDataFromElement(KalkisYeri);

                        Element SeferTarih = (Element) TableElemen.getElementsByTagName("Sefer_Tarihi").item(0); // Seferin Tarihi //
                        PnrUye[j2][3] = getCharacterDataFromElement(SeferTarih);

                        Element PnrDurum = (Element) TableElemen.getElementsByTagName("PNRDurum").item(0); // PnrDurum //
                        PnrUye[j2][4] = getCharacterDataFromElement(PnrDurum);

                        Element SeferSaat = (Element) TableElemen.getElementsByTagName("Sefer_Saati").item(0); // Sefer_Saati //
                        PnrUye[j2][5] = getCharacterDataFromElement(SeferSaat);


                        Element adiSoyadi = (Element) TableElemen.getElementsByTagName("Adi_Soyadi").item(0); // AdiSoyadi //
                        AdiSoyadi[j2] = getCharacterDataFromElement(adiSoyadi);


                        Element Koltuk = (Element) TableElemen.getElementsByTagName("Koltuk_No").item(0); // Koltuk_No //
                        // Integer.parseInt throws on a non-numeric seat, or on "?" from an empty
                        // Koltuk_No, which sends the whole call into the catch.
                        koltukNu.add(Integer.parseInt(getCharacterDataFromElement(Koltuk)));


                        Element HatNoWeb = (Element) TableElemen.getElementsByTagName("Hat_No").item(0); // HatNO
                        HatNo = getCharacterDataFromElement(HatNoWeb);

                        Element Eposta = (Element) TableElemen.getElementsByTagName("Email").item(0);
                        Email = getCharacterDataFromElement(Eposta);

                        Element tel = (Element) TableElemen.getElementsByTagName("Telefon").item(0);
                        Telefon = getCharacterDataFromElement(tel);

                        Element TakipNu = (Element) TableElemen.getElementsByTagName("SeferTakipNo").item(0);
                        // Writes the tracking number into a static field of SeferSayfa, so the
                        // value is shared beyond this activity.
                        SeferSayfa.SeferTakip = getCharacterDataFromElement(TakipNu);

                        j2++;
                    }
                }
                BiletCount = j2 ;


            } catch (Exception e) {
                BiletCount = 0;
                Intent intent = new Intent(PnrUyeOzet.this,AlertDialogActivity.class);
                intent.putExtra("hataBaslik", "HATA OLUŞTU");
                intent.putExtra("hataMesaj", "Lütfen daha sonra tekrar deneyiniz.");
                startActivity(intent);
            }
        }
    }

	    /**
	     * Joins koltukNu with a comma and three spaces and adds no separator after the last seat,
	     * so [3, 4, 7] gives "3,   4,   7" and an empty list gives an empty string.
	     */
	    public String KoltukNu () {
	String posText = "" ;
	
	if(koltukNu.size() != 0)
	{
		for(int j = 0 ; j < koltukNu.size() ; j++)
		{
			posText += koltukNu.get(j).toString() ;
			if(j != koltukNu.size()-1 )
				posText += ",   " ;
		}
	}
	
	return posText ;
}

    /**
     * Shows the current message field in a dialog whose only button finishes the activity, so each
     * row operation that calls this ends the screen once the user confirms.
     */
    public void message()
    {
    AlertDialog.Builder dlgAlert  = new AlertDialog.Builder(this);
    dlgAlert.setTitle("İşlem Sonuç");
    dlgAlert.setMessage(message);
    dlgAlert.setPositiveButton("TAMAM",new DialogInterface.OnClickListener() {

        public void onClick(DialogInterface dialog, int which) {
                finish();
            }
    });

        dlgAlert.show();
}
}
