/*
 * Shows the signed-in member's bookings as a scrolling list with one action row per booking.
 * onCreate checks connectivity and reads the stored member number. It posts a PnrSorgula XML query
 * to Ara.MusteriUrl and, when a member number is present, parses the reply with populateList into
 * the shared PnrUye, AdiSoyadi, BirimFiyat and BiletCount fields that the adapter reads by row
 * position. Row buttons post PnrIslem requests (detail type 0, cancel 1, open 2, refund 8) or
 * start a sale screen. For a sale, the stored reply is parsed again by populatePnrList for the
 * chosen PNR to collect passengers, seats, line and contact data.
 */
package com.melletor.csr;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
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

public class PnrUyeOzet extends Activity {

    /**
     * Built in code rather than taken from the layout, then added to the mailLayout container once
     * the data is parsed.
     */
    android.widget.ListView listView2;
    String[] text = { "One", "Two", "Three", "Four", "Five", "Six",
            "Seven", "Eight", "Nine", "Ten" };
    /**
     * Raw XML reply of the PnrSorgula query. It is kept so that the buy button can parse it again
     * for a single PNR.
     */
    String veri;
    /**
     * Per-row booking data indexed by adapter position. Columns: 0 PNRNo, 1 VarisYeri, 2
     * KalkisYeri, 3 Sefer_Tarihi, 4 PNRDurum status code, 5 Sefer_Saati, 6 display date-time.
     * populateList allocates seven columns; populatePnrList reallocates the array with six.
     */
    String[][] PnrUye;
    /**
     * Passenger name per row, at the same index as PnrUye.
     */
    String[] AdiSoyadi;
    /**
     * Prices filled in Sefer element order from BiletFiyatiInternet, with a comma decimal turned
     * into a dot, so "45,50" becomes 45.5.
     */
    Double[] BirimFiyat;
    /**
     * Email, Telefon and HatNo are set by populatePnrList from the matching Table rows; when
     * several rows match, the last one wins.
     */
    String Email = "";
    String Telefon = "";
    String HatNo = "";
    /**
     * Holds the raw server reply of a row action, then the text that message() shows.
     */
    String message = "";
    /**
     * Read from preferences with default "0"; onCreate treats "0" or an empty string as not signed
     * in.
     */
    String WebUyeNo = "";
    /**
     * Row count returned by the adapter's getCount. Both parsers assign it only after their loop
     * completes.
     */
    Integer BiletCount = 0;
    /**
     * Set by populatePnrList when parsing throws; the buy handler checks it right after the call
     * and finishes the activity.
     */
    private boolean pnrListHatali = false;
    /**
     * Seat numbers appended by populatePnrList, one per matching Table row. Read by KoltukNu() and
     * used for the passenger count.
     */
    ArrayList<Integer> koltukNu = new ArrayList<Integer>();
    SharedPreferences.Editor mPrefsEditor;
    SharedPreferences mSharedPrefs;

    /**
     * AsyncTask used by the bottom menu buttons: onPreExecute shows a loading dialog,
     * doInBackground returns at once, and onPostExecute dismisses the dialog.
     */
    public class arkaPlanIsleri extends AsyncTask<Void, Void, Void> {
        /**
         * Created per task instance and bound to the outer activity, so each execute() gets its
         * own dialog.
         */
        private ProgressDialog dialog = new ProgressDialog(
                PnrUyeOzet.this);


        protected void onPreExecute() {
            this.dialog.setMessage("Y\u00fckleniyor...");
            this.dialog.show();
        }

        protected Void doInBackground(Void... arg0) {
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            dialog.dismiss();
        }
    }

    /**
     * Without a connection, only an alert is shown; the back button, the bottom menu and the list
     * are left unwired.
     */
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.pnruyeozet);
        if (!isConn()) {
            AlertDialog.Builder alertDialogBuilder1 =
                    new AlertDialog.Builder(PnrUyeOzet.this);
            alertDialogBuilder1.setTitle("Baglant\u0131 Sa\u011flanamad\u0131.");
            alertDialogBuilder1.setMessage("L\u00fctfen \u0130nternet Ba\u011flant\u0131n\u0131z\u0131 \nKontrol Ediniz.  ");
            alertDialogBuilder1.setPositiveButton("Ok", null);
            alertDialogBuilder1.show();
        } else {
            final Button geriButton = (Button) findViewById(R.id.GeriButton);
            // Preferences file named after the package and opened in private mode; WebUyeNo is
            // read from it below.
            mSharedPrefs = getSharedPreferences(getPackageName(),
                    Context.MODE_PRIVATE);
            mPrefsEditor = mSharedPrefs.edit();
            WebUyeNo = (mSharedPrefs.getString("WebUyeNo", "0"));
            // *Alt Menu
            AltMenu();
            // Spinner shown around the synchronous postdata call and dismissed as soon as the
            // reply string is returned.
            final ProgressDialog dialog = new ProgressDialog(this,
                    AlertDialog.THEME_HOLO_DARK);
            final postData pd = new postData();
            dialog.setMessage("\u0130\u015fleminiz Ger\u00e7ekle\u015ftiriliyor...");
            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            // The query uses a fixed Pnr value, BiletTipi 1 and the stored member number. The
            // reply is saved in veri before the member check below.
            veri = pd.postdata(
                    Ara.MusteriUrl.toString(),
                    "<PnrSorgula><Pnr>0000000</Pnr><Parametre /><WebUyeNo>"
                            + WebUyeNo
                            + "</WebUyeNo><BiletTipi>1</BiletTipi></PnrSorgula>");
            dialog.dismiss();
            // Not signed in: instead of the list, a dialog offers sign-in. "Evet" opens the
            // membership screen with GirisIslem=Giris, and "Hayır" opens BiletSayfa.
            if (WebUyeNo.equals("0") || WebUyeNo.equals("")) {
                AlertDialog.Builder alertDialogBuilder =
                        new AlertDialog.Builder(PnrUyeOzet.this);
                alertDialogBuilder.setTitle("\u00dcye Giri\u015fi");
                alertDialogBuilder.setMessage("Biletlerinizi G\u00f6rebilmek i\u00e7in \u00dcye Giri\u015fi Yapmal\u0131s\u0131n\u0131z. \n\u00dcye Giri\u015fi Yapmak \u0130stiyomusunuz ?");
                // An AlertDialog.Builder keeps only the last positive button, so this "Ok" is
                // replaced by the "Evet" button set below.
                alertDialogBuilder.setPositiveButton("Ok", null);
                alertDialogBuilder.setNegativeButton("Hay\u0131r",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface arg0,
                                                int arg1) {
                                Intent mainIntent = new Intent();
                                mainIntent.setClass(PnrUyeOzet.this,
                                        BiletSayfa.class);
                                startActivity(mainIntent);
                            }
                        });
                alertDialogBuilder.setPositiveButton("Evet",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface arg0,
                                                int arg1) {
                                Bundle bGiris = new Bundle();
                                bGiris.putString("GirisIslem", "Giris");

                                final Intent Uyelik = new Intent(
                                        "com.melletor.csr.UYELIKSAYFA");
                                Uyelik.putExtras(bGiris);
                                startActivity(Uyelik);

                            }
                        });
                alertDialogBuilder.show();
            } else {
                // Must run before the adapter is attached, because getCount reads BiletCount and
                // getView reads PnrUye.
                populateList(veri);
                listView2 = new android.widget.ListView(PnrUyeOzet.this);
                listView2.setDividerHeight(0);
                listView2.setAdapter(new MyCustomAdapter(PnrUyeOzet.this));
                final LinearLayout List = (LinearLayout) findViewById(R.id.mailLayout);
                List.addView(listView2);
                // List height is the page height minus the banner (a quarter of the width) minus
                // the bottom menu. For example, a 720-wide, 1280-high page with a 100-high menu
                // gives 1280 - 180 - 100 = 1000.
                listView2.setLayoutParams(new LinearLayout.LayoutParams(Ara.pageWidth.intValue(),
                        Ara.pageHeight.intValue() - Ara.pageWidth.intValue() / 4 - Ara.pageAltMenu.intValue()));
                final LinearLayout imaged = (LinearLayout) findViewById(R.id.imageBanner);
                final WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
                // Banner height is a quarter of the display width, matching the amount subtracted
                // from the list height above; a 720 width gives 180.
                imaged.setLayoutParams(new LinearLayout.LayoutParams(wm.getDefaultDisplay()
                        .getWidth(), wm.getDefaultDisplay().getWidth() / 4));
                final ImageView iv = new ImageView(PnrUyeOzet.this);

                // The logo URL is a string resource followed by Ara.FirmaNo and "b2.jpg". It loads
                // into an ImageView that is not added to the layout. On success its drawable
                // becomes the banner background; on error the banner is left unchanged.
                Picasso.with(PnrUyeOzet.this)
                        .load(getResources().getString(R.string.FirmaLogoURL) + Ara.FirmaNo + "b2.jpg")
                        .into(iv, new Callback() {
                            @Override
                            public void onSuccess() {
                                Drawable d = iv.getDrawable();
                                imaged.setBackground((BitmapDrawable) d);
                            }

                            @Override
                            public void onError() {
                            }
                        });

                // Button
                geriButton.setOnClickListener(new View.OnClickListener() {
                    // The back button is only wired on the signed-in path, and it opens
                    // BiletSayfa.
                    public void onClick(View v) {
                        final Intent BiletSayfa = new Intent();
                        BiletSayfa.setClass(PnrUyeOzet.this, BiletSayfa.class);
                        startActivity(BiletSayfa);

                    }
                });
            }
        }
    }

    /**
     * List adapter whose rows come entirely from the outer PnrUye and BiletCount fields rather
     * than from its own arrays.
     */
    class MyCustomAdapter extends BaseAdapter {
        private Context mContext;
        int[] data_image;
        String[] data_text;
        Integer pos = 0;

        /**
         * Only this constructor is used here; it just keeps the context.
         */
        public MyCustomAdapter(Context c) {
            mContext = c;

        }

        MyCustomAdapter() {
            data_text = null;
            data_image = null;
        }

        MyCustomAdapter(String[] textsrc, int[] imagesrc) {
            this.data_text = textsrc;
            this.data_image = imagesrc;
        }

        /**
         * Rows are requested only for positions below BiletCount, so BiletCount must not exceed
         * the length of PnrUye.
         */
        public int getCount() {
            return BiletCount;
        }

        /**
         * No item object is exposed; handlers index PnrUye by position instead.
         */
        public String getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Inflates a fresh row on every call without reusing rView. It fills the texts from PnrUye
         * at this position and wires five buttons whose handlers capture that position.
         */
        public View getView(final int position, View rView, ViewGroup parent) {
            View view = getLayoutInflater()
                    .inflate(R.layout.pnruyeozetlist, null);

            final TextView PnrNoTxt = (TextView) view
                    .findViewById(R.id.PnrNoText);
            final TextView BiletIsl = (TextView) view
                    .findViewById(R.id.BiletIslemiText);
            final TextView KalkisZam = (TextView) view
                    .findViewById(R.id.KalkisZamaniText);
            final TextView Guzergah = (TextView) view
                    .findViewById(R.id.GuzergahText);

            PnrNoTxt.setText(PnrUye[position][0]);
            // Column 4 holds the raw status code, which is replaced by a label below. Column 6
            // already holds the formatted date and time.
            BiletIsl.setText(PnrUye[position][4]);
            KalkisZam.setText(PnrUye[position][6]);
            // Route shown as departure then arrival, for example KalkisYeri "A" and VarisYeri "B"
            // give "A>>B".
            Guzergah.setText(PnrUye[position][2] + ">>"
                    + PnrUye[position][1]);

            final Button SatinAlButton = (Button) view
                    .findViewById(R.id.SatinAlButton);
            final Button IptalEtButton = (Button) view
                    .findViewById(R.id.IptalEtButton);
            final Button AcigaAlButton = (Button) view
                    .findViewById(R.id.AcigaAlButton);
            final Button DetayButton = (Button) view
                    .findViewById(R.id.DetayButton);
            final Button iadeEtButton = (Button) view
                    .findViewById(R.id.iadeEtButton);
            // One postData instance per row, shared by the cancel, refund and open handlers.
            final postData pd = new postData();
            pos = position;
            // Status 0 is shown as a ticket, 1 as a reservation and 2 as an open ticket, and each
            // hides the buttons that do not apply. Any other status is shown as received with all
            // five buttons visible.
            if (BiletIsl.getText().equals("0")) {
                BiletIsl.setText("Bilet \u0130\u015flemi");
                SatinAlButton.setVisibility(View.GONE);
                IptalEtButton.setVisibility(View.GONE);
            }
            if (BiletIsl.getText().equals("1")) {
                BiletIsl.setText("Rezervasyon");
                AcigaAlButton.setVisibility(View.GONE);
                iadeEtButton.setVisibility(View.GONE);
            }
            if (BiletIsl.getText().equals("2")) {
                BiletIsl.setText("A\u00e7\u0131k Bilet");
                IptalEtButton.setVisibility(View.GONE);
                AcigaAlButton.setVisibility(View.GONE);
            }

            // Only status "1" leads to the sale screen and status "2" opens Ara. Status "0" rows
            // have this button hidden.
            SatinAlButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (PnrUye[position][4].equals("1")) {

                        final Intent SatisEkran = new Intent("com.melletor.csr.SATISEKRAN");

                        final Bundle bPnrXml = new Bundle();
                        final Bundle bEmail = new Bundle();
                        final Bundle bTelefon = new Bundle();
                        final Bundle bAdiSoyadi = new Bundle();
                        final Bundle bKalkisSehir = new Bundle();
                        final Bundle bVarisSehir = new Bundle();
                        final Bundle bTarih = new Bundle();
                        final Bundle bBirimFiyat = new Bundle();
                        final Bundle bKoltukNuFunction = new Bundle();
                        final Bundle bKoltukNuArray = new Bundle();
                        final Bundle bSaat = new Bundle();
                        final Bundle bIslemTipi = new Bundle();
                        final Bundle bSatisTipi = new Bundle();
                        final Bundle bMaxRezerveTarihBundle = new Bundle();
                        final Bundle bYolcuSayisi = new Bundle();
                        final Bundle bhatNu = new Bundle();
                        final Bundle bSeferSaat = new Bundle();

                        // Values from PnrUye[position] are read here, before populatePnrList below
                        // reallocates PnrUye for the selected PNR only.
                        bSeferSaat.putString("SeferSaat", PnrUye[position][5]);
                        bPnrXml.putString("PnrXml", "<RezervePnrNo>" + PnrUye[position][0] + "</RezervePnrNo>");
                        bKalkisSehir.putString("KalkisSehir", PnrUye[position][2]);
                        bVarisSehir.putString("VarisSehir", PnrUye[position][1]);
                        // For a value shaped like yyyy-MM-dd…, the first ten characters are the
                        // date part. A shorter string makes substring throw.
                        String satisTarihi = PnrUye[position][3].substring(0, 10);
                        String seferTarihi = PnrUye[position][3];
                        // For a Sefer_Saati shaped like yyyy-MM-ddTHH:mm:ss, characters 11 to 16
                        // are HH:mm.
                        bSaat.putString("Saat", PnrUye[position][5].substring(11, 16));
                        // Parses the stored reply again, keeping only the Table rows of this PNR.
                        // This fills AdiSoyadi, koltukNu, HatNo, Email and Telefon, and it
                        // replaces PnrUye, BirimFiyat and BiletCount.
                        populatePnrList(veri, PnrUye[position][0]);
                        // On a parse error an error activity has already been started, so this
                        // screen just closes without opening the sale screen.
                        if (pnrListHatali) {
                            finish();
                            return;
                        }
                        bEmail.putString("Email", Email);
                        bSatisTipi.putString("SatisTipi", "RezervasyondanSatis");
                        bTelefon.putString("Telefon", Telefon);
                        bAdiSoyadi.putStringArray("AdiSoyadi", AdiSoyadi);
                        // Rewrites the yyyy-MM-dd date as dd.MM.yyyy. If parsing fails, the
                        // exception is swallowed and Tarih is sent as an empty string.
                        DateFormat SQLdateformat = new SimpleDateFormat(
                                "yyyy-MM-dd");
                        SimpleDateFormat oldDateformat = new SimpleDateFormat(
                                "dd.MM.yyyy");
                        String yeniDate = "";
                        try {
                            Date date = SQLdateformat.parse(satisTarihi);
                            Calendar calendar = Calendar.getInstance();
                            calendar.setTime(date);
                            Date newDate = calendar.getTime();
                            yeniDate = oldDateformat.format(newDate);
                        } catch (Exception pe) {
                        }

                        bTarih.putString("Tarih", yeniDate);
                        bTarih.putString("SeferTarih", seferTarihi);
                        // The Double is sent as text through toString, so 45.5 becomes "45.5".
                        bBirimFiyat.putString("BirimFiyat", BirimFiyat[position]
                                .toString());
                        bKoltukNuFunction.putString("KoltukNuFunction",
                                KoltukNu());
                        bKoltukNuArray.putIntegerArrayList("KoltukNuArray", koltukNu);
                        bhatNu.putString("hatNu", HatNo);
                        // Passenger count equals the number of seats collected in koltukNu.
                        bYolcuSayisi.putString("YolcuSayisi", Integer.toString(koltukNu.size()));
                        bIslemTipi.putString("IslemTipi", mainData.islemTipi("Satis"));
                        bMaxRezerveTarihBundle.putString("MaxRezerveTarihBundle", "22");
                        // Each putExtras call merges that bundle's keys into the intent's extras,
                        // so the separate bundles combine into one extras set.
                        SatisEkran.putExtras(bSatisTipi);
                        SatisEkran.putExtras(bPnrXml);
                        SatisEkran.putExtras(bEmail);
                        SatisEkran.putExtras(bTelefon);
                        SatisEkran.putExtras(bAdiSoyadi);
                        SatisEkran.putExtras(bIslemTipi);
                        SatisEkran.putExtras(bKalkisSehir);
                        SatisEkran.putExtras(bVarisSehir);
                        SatisEkran.putExtras(bBirimFiyat);
                        SatisEkran.putExtras(bKoltukNuFunction);
                        SatisEkran.putExtras(bKoltukNuArray);
                        SatisEkran.putExtras(bSaat);
                        SatisEkran.putExtras(bTarih);
                        SatisEkran.putExtras(bYolcuSayisi);
                        SatisEkran.putExtras(bhatNu);
                        SatisEkran.putExtras(bMaxRezerveTarihBundle);
                        SatisEkran.putExtras(bSeferSaat);
                        startActivity(SatisEkran);
                        // Finishing after the start means Back from the sale screen does not
                        // return to this list.
                        finish();
                    }
                    else if (PnrUye[position][4].equals("2")) {
                        final Intent Ara = new Intent();
                        Ara.setClass(PnrUyeOzet.this, Ara.class);
                        startActivity(Ara);
                    }

                }
            });

            // Cancel posts PnrIslemTip 1 for this PNR with seat 0. The result dialog from
            // message() finishes the activity when confirmed.
            IptalEtButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final ProgressDialog dialog = new ProgressDialog(
                            PnrUyeOzet.this, AlertDialog.THEME_HOLO_DARK);
                    dialog.setMessage("\u0130\u015fleminiz Ger\u00e7ekle\u015ftiriliyor...");
                    dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                    // iptal
                    message = pd
                            .postdata(
                                    Ara.MusteriUrl,
                                    "<PnrIslem><PnrNo>"
                                            + PnrUye[position][0]
                                            .toString()
                                            + "</PnrNo><PnrKoltukNo>0</PnrKoltukNo><WebUyeNo>"
                                            + WebUyeNo
                                            + "</WebUyeNo><PnrIslemTip>1</PnrIslemTip></PnrIslem>");

                    // Success test: the reply only has to contain "true" somewhere, in any letter
                    // case.
                    String patternStr = "true";
                    String inputStr = message;

                    // Pattern.quote makes the text a literal, and CASE_INSENSITIVE lets "True" or
                    // "TRUE" match as well. find() searches anywhere in the reply.
                    Pattern pattern = Pattern.compile(
                            Pattern.quote(patternStr), Pattern.CASE_INSENSITIVE);
                    Matcher matcher = pattern.matcher(inputStr);
                    boolean matchFound = matcher.find();
                    // One message for a matching reply and a generic error message otherwise; in
                    // both cases the spinner is dismissed after the dialog is requested.
                    if (matchFound) {
                        message = "Biletiniz \u0130ptal Edilmi\u015ftir.";

                        message();
                        dialog.dismiss();

                    } else {
                        message = "\u0130\u015flem S\u0131ras\u0131nda HATA olu\u015fmu\u015ftur.";
                        message();
                        dialog.dismiss();
                    }
                }
            });
            // Refund posts PnrIslemTip 8 with this row's BirimFiyat as PnrSatisIptalTutar.
            // Concatenation prints the Double as text, so 45.5 becomes "45.5".
            iadeEtButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    final ProgressDialog dialog = new ProgressDialog(
                            PnrUyeOzet.this, AlertDialog.THEME_HOLO_DARK);
                    dialog.setMessage("\u0130\u015fleminiz Ger\u00e7ekle\u015ftiriliyor...");
                    dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                    // iade
                    message = pd
                            .postdata(
                                    Ara.MusteriUrl,
                                    "<PnrIslem><PnrNo>"
                                            + PnrUye[position][0]
                                            .toString()
                                            + "</PnrNo><PnrKoltukNo>0</PnrKoltukNo><WebUyeNo>"
                                            + WebUyeNo
                                            + "</WebUyeNo><PnrIslemTip>8</PnrIslemTip><PnrSatisIptalTutar>"
                                            + BirimFiyat[position]
                                            + "</PnrSatisIptalTutar><Aciklama>Android Mobil Uygulama</Aciklama></PnrIslem>");

                    String patternStr = "true";
                    String inputStr = message;

                    Pattern pattern = Pattern.compile(
                            Pattern.quote(patternStr), Pattern.CASE_INSENSITIVE);
                    Matcher matcher = pattern.matcher(inputStr);
                    boolean matchFound = matcher.find();
                    if (matchFound) {
                        message = "Biletiniz \u0130ade Edilmi\u015ftir.";
                        message();
                        dialog.dismiss();

                    } else {
                        message = "\u0130\u015flem S\u0131ras\u0131nda HATA olu\u015fmu\u015ftur.";
                        message();
                        dialog.dismiss();
                    }

                }
            });
            // Posts PnrIslemTip 2 for this PNR and reports the outcome with the same "true" test
            // as cancel and refund.
            AcigaAlButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final ProgressDialog dialog = new ProgressDialog(
                            PnrUyeOzet.this, AlertDialog.THEME_HOLO_DARK);
                    dialog.setMessage("\u0130\u015fleminiz Ger\u00e7ekle\u015ftiriliyor...");
                    dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();

                    // aciga al
                    String postString = "<PnrIslem><PnrNo>"
                            + PnrUye[position][0]
                            .toString()
                            + "</PnrNo><PnrKoltukNo>0</PnrKoltukNo><WebUyeNo>"
                            + WebUyeNo
                            + "</WebUyeNo><PnrIslemTip>2</PnrIslemTip></PnrIslem>";
                    message = pd
                            .postdata(
                                    Ara.MusteriUrl,
                                    "<PnrIslem><PnrNo>"
                                            + PnrUye[position][0]
                                            .toString()
                                            + "</PnrNo><PnrKoltukNo>0</PnrKoltukNo><WebUyeNo>"
                                            + WebUyeNo
                                            + "</WebUyeNo><PnrIslemTip>2</PnrIslemTip></PnrIslem>");

                    String patternStr = "true";
                    String inputStr = message;

                    Pattern pattern = Pattern.compile(
                            Pattern.quote(patternStr), Pattern.CASE_INSENSITIVE);
                    Matcher matcher = pattern.matcher(inputStr);
                    boolean matchFound = matcher.find();
                    if (matchFound) {
                        message = "Biletiniz A\u00e7\u0131\u011fa Al\u0131nm\u0131\u015ft\u0131r.";
                        message();
                        dialog.dismiss();

                    } else {
                        message = "\u0130\u015flem S\u0131ras\u0131nda HATA olu\u015fmu\u015ftur.";
                        message();
                        dialog.dismiss();
                    }

                }
            });

            // Detail posts PnrIslemTip 0 with PnrAktif 1, then hands the raw reply ("Veri") and
            // the PNR number ("PnrNu") to the PNROZET screen without parsing it here.
            DetayButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Bundle bVeri = new Bundle();
                    Bundle bPnrNu = new Bundle();

                    // This local postData and the local veri below shadow the row's pd and the
                    // activity field, so the stored list reply stays unchanged.
                    postData pd = new postData();
                    final ProgressDialog dialog = new ProgressDialog(
                            PnrUyeOzet.this, AlertDialog.THEME_HOLO_DARK);
                    dialog.setMessage("\u0130\u015fleminiz Ger\u00e7ekle\u015ftiriliyor...");
                    dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                    // PnrDetay
                    String veri = pd
                            .postdata(
                                    Ara.MusteriUrl,
                                    "<PnrIslem><PnrNo>"
                                            + PnrUye[position][0]
                                            + "</PnrNo><PnrKoltukNo>0</PnrKoltukNo><WebUyeNo>"
                                            + WebUyeNo
                                            + "</WebUyeNo><PnrIslemTip>0</PnrIslemTip><PnrAktif>1</PnrAktif></PnrIslem>");
                    dialog.dismiss();
                    bVeri.putString("Veri", veri);
                    bPnrNu.putString("PnrNu", PnrUye[position][0]);

                    final Intent PnrOzet = new Intent("com.melletor.csr.PNROZET");
                    PnrOzet.putExtras(bVeri);
                    PnrOzet.putExtras(bPnrNu);
                    startActivity(PnrOzet);
                }
            });

            return view;
        }

        /**
         * Keeps only the Table rows whose PNRNo equals secilenPNRNo, filling rows from 0 in match
         * order and appending one seat per match. It also writes SeferSayfa.SeferTakip, a static
         * field in another class. Any exception sets pnrListHatali and starts the error activity.
         */
        public void populatePnrList(String xmldata, String secilenPNRNo) {
            // Reset first so that a failure from an earlier call does not block this one.
            pnrListHatali = false;
            try {
                DocumentBuilderFactory dbf = DocumentBuilderFactory
                        .newInstance();
                DocumentBuilder db = dbf.newDocumentBuilder();
                InputSource is = new InputSource();
                is.setCharacterStream(new StringReader(xmldata));
                Document doc = db.parse(is);
                NodeList nodes = doc.getElementsByTagName("Table");
                NodeList SeferNodes = doc.getElementsByTagName("Sefer");
                Double Fiyat = 0.00;
                // Arrays are sized to all Table elements, but only matching rows are filled; the
                // remaining slots stay null.
                PnrUye = new String[nodes.getLength()][6];
                AdiSoyadi = new String[nodes.getLength()];
                BirimFiyat = new Double[nodes.getLength()];

                // Prices are indexed by Sefer element order. A missing or non-numeric
                // BiletFiyatiInternet, or more Sefer than Table elements, throws and lands in the
                // catch below.
                for (int i = 0; i < SeferNodes.getLength(); i++) {
                    Element SeferElement = (Element) SeferNodes.item(i);
                    Element ucretElement = (Element) SeferElement
                            .getElementsByTagName("BiletFiyatiInternet").item(0);
                    Fiyat = Double.parseDouble(getCharacterDataFromElement(ucretElement).replace(",", "."));

                    BirimFiyat[i] = Fiyat;
                }
                int sayac = 0;
                for (int i = 0; i < nodes.getLength(); i++) {
                    Element element = (Element) nodes.item(i);
                    Element PNRElement = (Element) element
                            .getElementsByTagName("PNRNo").item(0);
                    String PNR = getCharacterDataFromElement(PNRElement);
                    // Non-matching rows are skipped without advancing sayac, so matches are packed
                    // from index 0.
                    if (PNR.equals(secilenPNRNo)) {
                        PnrUye[sayac][0] = getCharacterDataFromElement(PNRElement);
                        Element VarisYeriElement = (Element) element
                                .getElementsByTagName("VarisYeri").item(0);
                        PnrUye[sayac][1] = getCharacterDataFromElement(VarisYeriElement);
                        Element KalkisYeriElement = (Element) element
                                .getElementsByTagName("KalkisYeri").item(0);
                        PnrUye[sayac][2] = getCharacterDataFromElement(KalkisYeriElement);
                        Element SeferTarihiElement = (Element) element
                                .getElementsByTagName("Sefer_Tarihi").item(0);
                        PnrUye[sayac][3] = getCharacterDataFromElement(SeferTarihiElement);
                        Element PNRDurumElement = (Element) element
                                .getElementsByTagName("PNRDurum").item(0);
                        PnrUye[sayac][4] = getCharacterDataFromElement(PNRDurumElement);
                        Element SaatElement = (Element) element
                                .getElementsByTagName("Sefer_Saati").item(0);
                        PnrUye[sayac][5] = getCharacterDataFromElement(SaatElement);
                        Element Adi_Soyadi = (Element) element
                                .getElementsByTagName("Adi_Soyadi").item(0);
                        AdiSoyadi[sayac] = getCharacterDataFromElement(Adi_Soyadi);
                        Element KoltukNu = (Element) element
                                .getElementsByTagName("Koltuk_No").item(0);
                        // Koltuk_No must be integer text, or parseInt throws and the whole parse
                        // is treated as failed.
                        koltukNu.add(Integer.parseInt(getCharacterDataFromElement(KoltukNu)));
                        Element eHatNu = (Element) element
                                .getElementsByTagName("Hat_No").item(0);
                        HatNo = getCharacterDataFromElement(eHatNu);
                        Element eEmail = (Element) element
                                .getElementsByTagName("Email").item(0);
                        Email = getCharacterDataFromElement(eEmail);
                        Element eTelefon = (Element) element
                                .getElementsByTagName("Telefon").item(0);
                        Telefon = getCharacterDataFromElement(eTelefon);
                        Element eSeferTakipNo = (Element) element
                                .getElementsByTagName("SeferTakipNo").item(0);
                        // Shared static state: with several matches, the last match's SeferTakipNo
                        // remains.
                        SeferSayfa.SeferTakip = getCharacterDataFromElement(eSeferTakipNo);
                        sayac++;
                    } else {
                        continue;
                    }
                }
                // Equals the number of Table rows that carried the selected PNR.
                BiletCount = sayac;
            } catch (Exception e) {
                pnrListHatali = true;
                Intent intent = new Intent(PnrUyeOzet.this, AlertDialogActivity.class);
                intent.putExtra("hataBaslik", "HATA OLU\u015eTU");
                intent.putExtra("hataMesaj", "L\u00fctfen daha sonra tekrar deneyiniz.");
                startActivity(intent);
            }

        }
    }

    /**
     * Returns the first child's text when it is a text or CDATA node, otherwise "?". For example,
     * <PNRNo>123</PNRNo> gives "123" and an empty <Email/> gives "?". A null element throws
     * NullPointerException.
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
     * True only when an active network exists and reports itself connected; no active network
     * yields false.
     */
    public boolean isConn() {

        ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connMgr.getActiveNetworkInfo();
        return (info != null && info.isConnected());

    }

    /**
     * Builds the list rows from every Table element, skipping a row whose PNR equals the last kept
     * row's PNR. Consecutive seat rows of one PNR collapse into one row: PNRs A, A, B, A give rows
     * A, B, A. Zero rows opens an info activity; any exception opens an error activity.
     */
    private void populateList(String xmldata) {
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder db = dbf.newDocumentBuilder();
            InputSource is = new InputSource();
            is.setCharacterStream(new StringReader(xmldata));
            Document doc = db.parse(is);
            NodeList nodes = doc.getElementsByTagName("Table");
            NodeList SeferNodes = doc.getElementsByTagName("Sefer");
            Double Fiyat = 0.00;
            // Seven columns: the extra column 6 holds the "dd.MM.yyyy  HH:mm" text shown by the
            // adapter.
            PnrUye = new String[nodes.getLength()][7];
            AdiSoyadi = new String[nodes.getLength()];
            BirimFiyat = new Double[nodes.getLength()];

            for (int i = 0; i < SeferNodes.getLength(); i++) {
                Element SeferElement = (Element) SeferNodes.item(i);
                Element ucretElement = (Element) SeferElement
                        .getElementsByTagName("BiletFiyatiInternet").item(0);
                Fiyat = Double.parseDouble(getCharacterDataFromElement(ucretElement).replace(",", "."));
                BirimFiyat[i] = Fiyat;
            }
            int sayac = 0;
            for (int i = 0; i < nodes.getLength(); i++) {
                Element element = (Element) nodes.item(i);
                Element PNRElement = (Element) element
                        .getElementsByTagName("PNRNo").item(0);

                String PNR = getCharacterDataFromElement(PNRElement);
                // Compares with the previously kept row only, so repeats that are not adjacent
                // still produce separate rows.
                if (sayac != 0 && (PNR.equals(PnrUye[sayac - 1][0]))) {
                    continue;
                }
                PnrUye[sayac][0] = getCharacterDataFromElement(PNRElement);
                Element VarisYeriElement = (Element) element
                        .getElementsByTagName("VarisYeri").item(0);
                PnrUye[sayac][1] = getCharacterDataFromElement(VarisYeriElement);
                Element KalkisYeriElement = (Element) element
                        .getElementsByTagName("KalkisYeri").item(0);
                PnrUye[sayac][2] = getCharacterDataFromElement(KalkisYeriElement);
                Element SeferTarihiElement = (Element) element
                        .getElementsByTagName("Sefer_Tarihi").item(0);
                PnrUye[sayac][3] = getCharacterDataFromElement(SeferTarihiElement);

                // New formatters are built for each row; they are used only inside the try below.
                DateFormat SQLdateformat = new SimpleDateFormat("yyyy-MM-dd");
                SimpleDateFormat oldDateformat = new SimpleDateFormat(
                        "dd.MM.yyyy");

                try {
                    // Only the first ten characters, the yyyy-MM-dd part, are parsed and rewritten
                    // as dd.MM.yyyy. If parsing fails, column 6 is left empty.
                    Date date = SQLdateformat.parse(PnrUye[sayac][3].substring(0, 10));
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(date);
                    Date newDate = calendar.getTime();
                    PnrUye[sayac][6] = oldDateformat.format(newDate);
                } catch (Exception pe) {
                    PnrUye[sayac][6] = "";
                }

                Element PNRDurumElement = (Element) element
                        .getElementsByTagName("PNRDurum").item(0);
                PnrUye[sayac][4] = getCharacterDataFromElement(PNRDurumElement);
                Element SaatElement = (Element) element
                        .getElementsByTagName("Sefer_Saati").item(0);
                PnrUye[sayac][5] = getCharacterDataFromElement(SaatElement);
                // Appends two spaces and HH:mm taken from characters 11 to 16 of Sefer_Saati. If
                // the date failed above, the result starts with the two spaces. A Sefer_Saati
                // shorter than 16 characters throws and aborts the whole parse.
                PnrUye[sayac][6] = PnrUye[sayac][6] + "  "
                        + PnrUye[sayac][5].substring(11, 16);
                Element Adi_Soyadi = (Element) element
                        .getElementsByTagName("Adi_Soyadi").item(0);
                AdiSoyadi[sayac] = getCharacterDataFromElement(Adi_Soyadi);
                sayac++;
            }
            // Assigned only after the loop, so after an exception BiletCount keeps its previous
            // value, which is 0 on first load.
            BiletCount = sayac;
            if (BiletCount == 0) {
                Intent intent = new Intent(PnrUyeOzet.this, AlertDialogActivity.class);
                intent.putExtra("hataBaslik", "B\u0130LG\u0130LEND\u0130RME");
                intent.putExtra("hataMesaj", "\u00dcyeli\u011finize Kay\u0131tl\u0131 Bilet Bulunamad\u0131!");
                startActivity(intent);
            }

        } catch (Exception e) {
            // On any parse error the arrays may be partly filled, but BiletCount was not updated
            // from this run.
            Intent intent = new Intent(PnrUyeOzet.this, AlertDialogActivity.class);
            intent.putExtra("hataBaslik", "HATA OLU\u015eTU");
            intent.putExtra("hataMesaj", "L\u00fctfen daha sonra tekrar deneyiniz.");
            startActivity(intent);
        }

    }

    /**
     * Joins the seat numbers with a comma and three spaces, for example [12, 13] gives "12,   13".
     * An empty list gives "".
     */
    public String KoltukNu() {
        String koltuk = "";
        if (koltukNu.size() != 0) {

            for (int i = 0; i < koltukNu.size(); i++) {
                koltuk += koltukNu.get(i).toString();

                if (i != koltukNu.size() - 1) {
                    koltuk += ",   ";
                }
            }
        }
        return koltuk;
    }

    /**
     * Shows the current message field in a result dialog. Pressing TAMAM finishes the activity, so
     * each row action ends this screen once it is acknowledged.
     */
    public void message() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                PnrUyeOzet.this);
        alertDialogBuilder.setTitle("\u0130\u015flem Sonu\u00e7");
        alertDialogBuilder.setMessage(message);
        alertDialogBuilder.setPositiveButton("TAMAM",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {
                        finish();
                    }
                });
        alertDialogBuilder.show();
    }

    /**
     * Wires the bottom menu. The membership button is hidden when Ara.UyelikAktif is "0". Each
     * button runs arkaPlanIsleri and then starts its target screen: Ara, the membership page with
     * GirisIslem=Giris, or DAHAFAZLA.
     */
    public void AltMenu() {
        Button AramaButton = (Button) findViewById(R.id.button1);
        Button UyelikButton = (Button) findViewById(R.id.button3);
        Button DahaButton = (Button) findViewById(R.id.button4);
        if (Ara.UyelikAktif.equals("0")) {
            UyelikButton.setVisibility(View.GONE);
        }
        AramaButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                new arkaPlanIsleri().execute();
                final Intent Ara = new Intent();
                Ara.setClass(PnrUyeOzet.this, Ara.class);
                startActivity(Ara);
            }
        });

        UyelikButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new arkaPlanIsleri().execute();
                final Intent Uyelik = new Intent(
                        "com.melletor.csr.UYELIKSAYFA");
                Bundle bgiris = new Bundle();
                bgiris.putString("GirisIslem", "Giris");
                Uyelik.putExtras(bgiris);
                startActivity(Uyelik);
            }
        });

        DahaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new arkaPlanIsleri().execute();
                final Intent Daha = new Intent("com.melletor.csr.DAHAFAZLA");
                startActivity(Daha);
            }
        });
    }
}
