/*
 * Lets a user look up a ticket record by PNR code and a second parameter, or pick one of up to ten
 * saved lookups kept in shared preferences. The two text watchers copy the inputs into the PrnNu
 * and AdTel fields. The search button reads those fields, sends an XML request on a worker thread,
 * parses the reply with populateList, and then posts message 0 to the handler. On the main thread
 * the handler opens either an error activity or the PNROZET summary screen. HataMesaj, veri and
 * prn are written by the worker thread and read by the handler afterwards.
 */
package com.melletor.gularas;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.squareup.picasso.Picasso;

import java.io.StringReader;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.CharacterData;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import com.melletor.csr.postData;
import com.melletor.csr.PnrOzetBos;
import com.melletor.csr.AlertDialogActivity;

public class BiletSayfa extends Activity {

    /**
     * PrnNu and AdTel mirror the two edit fields, trimmed; veri holds the raw server reply and
     * HataMesaj the error text from the last lookup, where empty means success; prn receives the
     * last PNRNo value parsed.
     */
    String PrnNu = "", AdTel = "", prn = "1", veri = "", HataMesaj = "";
    ArrayAdapter<String> adapterFavori;
    /**
     * Each row is {PNR, Adi, Soyadi} for one saved record, newest first; row k backs spinner entry
     * k+1.
     */
    String[][] pnrArray;
    /**
     * Spinner labels; index 0 is always a header row, so its length is one more than the rows
     * stored in pnrArray.
     */
    String[] pnrArrayShow;
    SharedPreferences pnrKayit;

    SharedPreferences.Editor pnrKayitEditor;

    String WebUyeNo = "0";

    /**
     * A Handler built with no Looper binds to the thread that creates it; field initialisers run
     * while the activity is constructed on the main thread, so handleMessage can start activities
     * even though the worker thread sends the message.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // Only what == 0 is handled, the value the lookup thread sends after populateList has
            // set HataMesaj, veri and prn.
            if (msg.what == 0) {
                if (!HataMesaj.equals("")) {

                    Intent myIntent = new Intent(BiletSayfa.this,
                            AlertDialogActivity.class);
                    myIntent.putExtra("hataBaslik", "PNR NO ARAMA SONUCU");
                    myIntent.putExtra("hataMesaj", HataMesaj);
                    BiletSayfa.this.startActivity(myIntent);

                } else
                {
                    // Each putExtras call adds its keys to the intent's extras, and the keys
                    // differ, so the summary screen gets all of "AdTel", "PnrNu" and "Veri".
                    Intent myIntent = new Intent(
                            "com.melletor.gularas.PNROZET");

                    Bundle bundle = new Bundle();

                    Bundle bundleAdTel = new Bundle();

                    bundle.putString("PnrNu", PrnNu);
                    bundleAdTel.putString("AdTel", AdTel);

                    Bundle bundleVeri = new Bundle();
                    bundleVeri.putString("Veri", veri);

                    myIntent.putExtras(bundleAdTel);
                    myIntent.putExtras(bundle);
                    myIntent.putExtras(bundleVeri);

                    BiletSayfa.this.startActivity(myIntent);

                }
            }
        }
    };

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.biletsayfa);

        // Without a connection nothing is wired up, and the dialog's only button closes the
        // screen.
        if (!isConn()) {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(
                    BiletSayfa.this);
            alertDialog.setTitle("Baglantı Sağlanamadı.");
            alertDialog.setMessage("Lütfen İnternet Bağlantınızı \nKontrol Ediniz.  ");

            alertDialog.setPositiveButton("Tamam",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    });
            alertDialog.show();
        } else {
            final Button buttonPNR = findViewById(R.id.PnrAraButton);
            Button buttonBiletIslemlerim = (Button) findViewById(R.id.BiletIslemlerimButton);


            final EditText PrnNuEdit = (EditText) findViewById(R.id.PnrNuEdit);
            final EditText AdTelEdit = (EditText) findViewById(R.id.adiTelEdit);
            final Spinner kayitliPNRSpinner = (Spinner) findViewById(R.id.kayitliPNRSpinner);
            final LinearLayout imageBanner = (LinearLayout) findViewById(R.id.imageBanner);

            WindowManager mWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
            // The banner is as wide as the display and a quarter as tall; for example, a 1080 px
            // wide display gives a 270 px banner.
            imageBanner.setLayoutParams(new LinearLayout.LayoutParams(mWindowManager.getDefaultDisplay().
                    getWidth(), mWindowManager.getDefaultDisplay().
                    getWidth() / 4));


            // The ImageView is never added to the layout and serves only as Picasso's load target;
            // on success its drawable becomes the banner background, and on error the banner is
            // left as it is.
            final ImageView img = new ImageView(this);
            Picasso.with(this)
                    .load(getResources().getString(R.string.FirmaLogoURL) + Ara.FirmaNo + ("b1.jpg"))
                    .into(img, new com.squareup.picasso.Callback() {
                        @Override
                        public void onSuccess() {
                            Drawable drawable = img.getDrawable();
                            imageBanner.setBackground(drawable);
                        }

                        @Override
                        public void onError() {
                        }
                    });


            // Saved records use keys "PNR<i>", "Adi<i>", "Soyadi<i>" and "İslemZaman<i>" for i =
            // 1..IdPnr, with IdPnr as the highest index.
            pnrKayit = getSharedPreferences(
                    getApplicationInfo().packageName, MODE_PRIVATE);
            pnrKayitEditor = pnrKayit.edit();

            // Defaults to "0" when no member number has been stored.
            WebUyeNo = pnrKayit.getString("WebUyeNo", "0");

            // Sizing from IdPnr = n: when n < 10 there are n rows and n+1 labels, and otherwise 10
            // rows and 11 labels. For example, n = 3 gives pnrArray[3][3] and 4 labels, while n =
            // 0 gives one label and selects the empty message below.
            if (pnrKayit.getInt("IdPnr", 0) < 10) {
                pnrArray = new String[pnrKayit.getInt("IdPnr", 0)][3];
                pnrArrayShow = new String[pnrKayit.getInt("IdPnr", 0) + 1];
            } else {
                pnrArray = new String[10][3];
                pnrArrayShow = new String[10 + 1];
            }

            if (pnrArrayShow.length == 1) {
                pnrArrayShow[0] = "Kayıtlı işleminiz bulunmamaktadır.";
            } else {
                pnrArrayShow[0] = "Kayıtlı İşlemlerim";
            }


            // Starts at -1 so the first pass writes slot 0. With IdPnr = 15 the loop runs 15
            // times, but only i = 15 down to 6 land in the 10 slots.
            int EskiKayit = -1;
            String ZamanMesaji;

            // Newest records first, at most 10 of them
            for (int i = pnrKayit.getInt("IdPnr", 0); i > 0; i--) {
                EskiKayit++;
                if (EskiKayit < 10) {
                    pnrArray[EskiKayit][0] = pnrKayit.getString(
                            "PNR" + Integer.toString(i), " ");
                    pnrArray[EskiKayit][1] = pnrKayit.getString(
                            "Adi" + Integer.toString(i), " ");
                    pnrArray[EskiKayit][2] = pnrKayit.getString(
                            "Soyadi" + Integer.toString(i), " ");


                    // Age labels: within the last 2 hours is "Az Önce"; otherwise the same calendar
                    // date as now (same year and day of year) is "Bu Gün"; otherwise yesterday's date
                    // is "Dün"; anything else is "Daha Önce". A missing timestamp reads
                    // as 0, the epoch.
                    ZamanMesaji = "Daha Önce";
                    Calendar IslemTarihi = Calendar.getInstance();
                    IslemTarihi.setTimeInMillis(pnrKayit.getLong(
                            "İslemZaman" + Integer.toString(i), 0));

                    // Marks the point two hours before now; for example, a record saved at 10:00
                    // reads "Az Önce" until 12:00.
                    Calendar TwoHours = Calendar.getInstance();
                    TwoHours.add(Calendar.HOUR, -2);

                    if (IslemTarihi.getTimeInMillis() > TwoHours.getTimeInMillis()) {
                        ZamanMesaji = "Az Önce";
                    } else {

                        Calendar gun = Calendar.getInstance();
                        if (IslemTarihi.get(Calendar.YEAR) == gun.get(Calendar.YEAR)
                                && IslemTarihi.get(Calendar.DAY_OF_YEAR) == gun.get(Calendar.DAY_OF_YEAR)) {
                            ZamanMesaji = "Bu Gün";
                        } else {

                            // Rolling DAY_OF_YEAR back also moves the year across a boundary, so a
                            // record from 31 December still reads "Dün" on 1 January.
                            gun.add(Calendar.DAY_OF_YEAR, -1);
                            if (IslemTarihi.get(Calendar.YEAR) == gun.get(Calendar.YEAR)
                                    && IslemTarihi.get(Calendar.DAY_OF_YEAR) == gun.get(Calendar.DAY_OF_YEAR)) {
                                ZamanMesaji = "Dün";
                            }
                        }

                    }

                    // The label is the PNR, a space and the age text, for example "ABC123 Bu Gün".
                    pnrArrayShow[EskiKayit + 1] = pnrKayit.getString(
                            "PNR" + Integer.toString(i), " ") + " " + ZamanMesaji;

                }
            }


            // Both overrides return the default views unchanged, so the rows look like the stock
            // spinner items.
            adapterFavori = new ArrayAdapter<String>(BiletSayfa.this,
                    android.R.layout.simple_spinner_item, pnrArrayShow) {

                @Override
                public View getView(int position, View convertView,
                                    ViewGroup parent) {

                    View view = super.getView(position, convertView, parent);
                    return view;
                }

                @Override
                public View getDropDownView(int position, View convertView,
                                            ViewGroup parent) {
                    View view = super.getDropDownView(position, convertView,
                            parent);

                    return view;
                }

            };

            adapterFavori
                    .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            // Setting text on the edit fields fires their text watchers, so choosing an entry also
            // updates PrnNu and AdTel, which the search button reads.
            kayitliPNRSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                    if (pos > 0) {

                        // Position pos maps to pnrArray[pos - 1] because position 0 is the header.
                        PrnNuEdit.setText(pnrArray[pos - 1][0]);

                        String[] TempName;
                        // Only the last word of the stored Adi value is used; for example, "Ali
                        // Veli" fills in "Veli". A value made only of whitespace, such as the " "
                        // default, splits into zero elements, and the length check leaves the
                        // field untouched in that case.
                        TempName = pnrArray[pos - 1][1].split("\\s+");
                        if (TempName.length > 0) {
                            AdTelEdit.setText(TempName[TempName.length - 1]);
                        }

                    } else {
                        // Choosing the header clears both fields and, through the watchers, both
                        // mirrored strings.
                        PrnNuEdit.setText("");
                        AdTelEdit.setText("");
                    }

                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {

                }

            });

            kayitliPNRSpinner.setAdapter(adapterFavori);

            AltMenu();

            // The search button reads only these fields and never the views, so the watchers must
            // stay attached for a lookup to see typed input.
            PrnNuEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    PrnNu = PrnNuEdit.getText().toString().trim();
                }
            });

            AdTelEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    AdTel = AdTelEdit.getText().toString().trim();
                }
            });

            buttonBiletIslemlerim.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Intent myIntent = new Intent();
                    myIntent.setClass(BiletSayfa.this, PnrUyeOzet.class);

                    // The task only shows and then dismisses a progress dialog; the member summary
                    // screen is started right after it.
                    new arkaPlanIsleri().execute();
                    BiletSayfa.this.startActivity(myIntent);
                }
            });

            buttonPNR.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A code made only of spaces is empty after the watcher trims it, so it takes
                    // the error branch.
                    if (PrnNu.length() > 0) {


                        // Codes starting with "BOS" open PnrOzetBos with intentType "BOSPNR" and
                        // send no request.
                        if (PrnNu.startsWith("BOS")) {
                            Intent myIntent = new Intent(
                                    BiletSayfa.this,
                                    PnrOzetBos.class);

                            myIntent.putExtra(
                                    "intentType",
                                    "BOSPNR");
                            BiletSayfa.this
                                    .startActivity(myIntent);
                        } else {

                            final ProgressDialog progressBar = new ProgressDialog(
                                    BiletSayfa.this,
                                    ProgressDialog.THEME_HOLO_DARK);
                            progressBar.setMessage("İşleminiz Gerçekleştiriliyor.......");
                            progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                            // Touching outside the dialog does not close it; it stays open until
                            // the worker thread dismisses it.
                            progressBar.setCanceledOnTouchOutside(false);
                            progressBar.show();


                            // The post runs off the main thread because Android throws
                            // NetworkOnMainThreadException for network calls made on it.
                            Thread Af = new Thread(new Runnable() {
                                public void run() {


                                    // Clearing the message first stops an error from an earlier
                                    // lookup from being shown for this one.
                                    HataMesaj = "";

                                    postData pD = new postData();

                                    // htmlEncode escapes characters such as <, > and & so user
                                    // input cannot change the XML structure; WebUyeNo and
                                    // BiletTipi are fixed at "0" and "1".
                                    String xmlSend = "<PnrSorgula>" +
                                            "<Pnr>" + TextUtils.htmlEncode(PrnNu) + "</Pnr>" +
                                            "<Parametre>" + TextUtils.htmlEncode(AdTel) + "</Parametre>" +
                                            "<WebUyeNo>" + "0" + "</WebUyeNo>" +
                                            "<BiletTipi>" + "1" + "</BiletTipi>" +
                                            "</PnrSorgula>";

                                    veri = pD.postdata(Ara.MusteriUrl, xmlSend);
                                    populateList(veri);

                                    // Sent only after populateList returns, so the handler sees
                                    // the final HataMesaj and veri.
                                    handler.sendEmptyMessage(0);
                                    progressBar.dismiss();
                                }
                            });

                            Af.start();


                        }
                    } else {
                        Intent myIntent = new Intent(BiletSayfa.this,
                                AlertDialogActivity.class);
                        myIntent.putExtra("hataBaslik", "PNR NO ARAMA SONUCU");
                        myIntent.putExtra("hataMesaj", "Parametre boş gönderilemez");
                        BiletSayfa.this.startActivity(myIntent);

                    }

                }

            });

        }
    }

    /**
     * Returns true only when an active network exists and reports itself connected; with no active
     * network it returns false.
     */
    public boolean isConn() {
        ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Activity.CONNECTIVITY_SERVICE);
        if (connMgr.getActiveNetworkInfo() != null
                && connMgr.getActiveNetworkInfo().isConnected()) {
            return true;
        } else
            return false;
    }

    /**
     * Wires the bottom bar: each button except Biletlerim shows the arkaPlanIsleri dialog and then
     * starts another screen by intent action. Biletlerim gets its selected background to mark this
     * screen and has no listener.
     */
    public void AltMenu() {

        Button buttonAna = (Button) findViewById(R.id.button1);
        Button buttonBiletlerim = (Button) findViewById(R.id.button2);
        Button buttonDahaFazla = (Button) findViewById(R.id.button4);
        Button buttonUyelik = (Button) findViewById(R.id.button3);

        buttonAna.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new arkaPlanIsleri().execute();
                Intent iab2 = new Intent("com.melletor.gularas.ARA");
                BiletSayfa.this.startActivity(iab2);
            }
        });

        buttonBiletlerim.setBackgroundResource(R.drawable.biletlerim_secili);

        buttonDahaFazla.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new arkaPlanIsleri().execute();
                Intent iab2 = new Intent("com.melletor.gularas.DAHAFAZLA");
                BiletSayfa.this.startActivity(iab2);
            }
        });

        buttonUyelik
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new arkaPlanIsleri().execute();
                        Intent iab2 = new Intent("com.melletor.gularas.UYELIKSAYFA");

                        Bundle bundle = new Bundle();
                        bundle.putString("GirisIslem", "Giris");

                        iab2.putExtras(bundle);

                        BiletSayfa.this.startActivity(iab2);
                    }
                });

        // When membership is switched off ("0"), the membership button is removed from the layout.
        if (Ara.UyelikAktif.equals("0")) {

            buttonUyelik.setVisibility(View.GONE);
        }
    }

    /**
     * The constructor already shows the dialog, so it must be created on the main thread.
     * onPreExecute changes its text and shows it again, doInBackground does nothing, and
     * onPostExecute dismisses it.
     */
    public class arkaPlanIsleri extends AsyncTask<Void, Void, Void> {

        private ProgressDialog dialog;

        public arkaPlanIsleri() {
            dialog = ProgressDialog.show(BiletSayfa.this, null,
                    "İşleminiz Gerçekleştiriliyor....", true);
        }

        @Override
        protected void onPostExecute(Void result) {

            dialog.dismiss();

        }

        @Override
        protected void onPreExecute() {
            dialog.setMessage("Yükleniyor...");
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            return null;
        }

    }

    /**
     * Fallback parse for replies with no IslemSonuc element. It stores the PNRNo text of each
     * Table element in prn, so with several tables the last one wins. A parse error or a missing
     * PNRNo ends in the catch, leaving prn as it was and HataMesaj untouched.
     */
    private void populateListHatasız(String xml) {
        try {

            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder db = dbf.newDocumentBuilder();
            InputSource is = new InputSource();
            is.setCharacterStream(new StringReader(xml));
            Document doc = db.parse(is);
            NodeList nodes = doc.getElementsByTagName("Table");

            for (int i = 0; i < nodes.getLength(); i++) {

                Element element = (Element) nodes.item(i);

                NodeList title = element.getElementsByTagName("PNRNo");

                Element line = (Element) title.item(0);

                prn = getCharacterDataFromElement(line);

            }

        } catch (Exception e) {
            Map<String, Object> item = new HashMap<String, Object>();
            item.put("title", "hata");
            item.put("author", "");
            item.put("price", "");
        }
    }

    /**
     * For each IslemSonuc element it reads Sonuc; a value of "false" puts the Hata text into
     * HataMesaj, and then PNRNo goes into prn. Because HataMesaj is reset for every element, only
     * the last element's error survives. A null or malformed reply, or a missing tag, ends in the
     * catch.
     */
    private void populateList(String xml) {
        try {

            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder db = dbf.newDocumentBuilder();
            InputSource is = new InputSource();
            is.setCharacterStream(new StringReader(xml));
            Document doc = db.parse(is);
            NodeList nodes = doc.getElementsByTagName("IslemSonuc");

            if (nodes.getLength() > 0) {

                for (int i = 0; i < nodes.getLength(); i++) {

                    Element element = (Element) nodes.item(i);

                    NodeList title = element.getElementsByTagName("Sonuc");
                    Element line = (Element) title.item(0);
                    String strSonuc = getCharacterDataFromElement(line);

                    HataMesaj = "";

                    if (strSonuc.equals("false")) {

                        // If Hata is missing, item(0) is null and getCharacterDataFromElement
                        // throws. The catch below then sets a general error message.
                        title = element.getElementsByTagName("Hata");
                        line = (Element) title.item(0);
                        HataMesaj = getCharacterDataFromElement(line);

                    }

                    title = element.getElementsByTagName("PNRNo");
                    line = (Element) title.item(0);

                    prn = getCharacterDataFromElement(line);

                }

            } else {

                // With no IslemSonuc element, HataMesaj stays empty and the handler opens the
                // summary screen.
                populateListHatasız(xml);

            }

        } catch (Exception e) {
            // A specific Hata message that was already read is kept; only when none was set does
            // the general message replace it. For example, Sonuc "false" with Hata "X" and no
            // PNRNo still shows "X".
            if (HataMesaj.equals("")) {
                HataMesaj = "İşleminiz gerçekleştirilemedi. Lütfen tekrar deneyiniz.";
            }
            Map<String, Object> item = new HashMap<String, Object>();
            item.put("title", "hata");
            item.put("author", "");
            item.put("price", "");
        }
    }

    /**
     * Returns the text of the element's first child when that child is text or CDATA; an empty
     * element such as <Sonuc/> has no child and gives "?". A null element throws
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
}
