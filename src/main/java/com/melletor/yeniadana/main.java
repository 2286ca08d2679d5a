/*
 * Launch screen that checks the network, fetches firm settings as XML and decides which screen
 * opens next. Without a connection it only shows an alert that closes the app. Otherwise CallParse
 * runs ParseXML once per category and collects the values into one shared list, whose first entry
 * picks Ara or Browser. If NotHandler holds a near-trip notification, its fields are copied into
 * the package-named preferences. A PNR record is appended to a numbered list kept there, and
 * NotificationDetail opens instead. pnrSorgula and kayitPnr read and write that list through the
 * keys IdPnr, PNR<n> and Adi<n>.
 */
package com.melletor.yeniadana;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;

import com.onesignal.OneSignal;
import com.squareup.picasso.Picasso;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.CharacterData;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import com.melletor.csr.postData;
import com.melletor.csr.NotHandler;

public class main extends Activity {
    ConnectivityManager connectivity = null;
    /**
     * Raw XML returned by the firm-parameter request in onCreate; ParseXML parses it again for
     * each category.
     */
    private String veri;
    /**
     * Collects values across every ParseXML call and is itself the list ParseXML returns, so after
     * CallParse it holds one entry per category in call order.
     */
    ArrayList<String> containerList = new ArrayList<String>();
    /**
     * Refers to containerList after the first successful parse; the switch in onCreate reads it by
     * index.
     */
    List<String> responseList = new ArrayList<>();
    /**
     * Selects the XML element ParseXML reads, from 1 to 4; CallParse advances it and stops at 5.
     */
    private int chosenCategoryNumber = 1;



    SharedPreferences mSharedPrefs;
    SharedPreferences.Editor mPrefsEditor;
    /**
     * Filled by pnrSorgula with the PNR, Adi and Soyadi of the newest records, at most ten rows.
     */
    String[][] pnrArray;
    /**
     * Slot 0 holds a heading line and slots 1 onward hold the PNRs, so it is one longer than
     * pnrArray.
     */
    String[] pnrArrayShow;

    public Integer verControl =0;

    /**
     * True only when an active network exists and reports itself connected; with no network
     * getActiveNetworkInfo gives null and the result is false.
     */
    public boolean isConn(){

        ConnectivityManager check = (ConnectivityManager)
                this.getSystemService(Context.CONNECTIVITY_SERVICE);
        return check.getActiveNetworkInfo() != null && check.getActiveNetworkInfo().isConnected();
    }
    /**
     * Recurses once per category: starting at 1 it calls ParseXML for 1, 2, 3 and 4, then the
     * check fails at 5. Any parse failure stops the chain and clears responseList, which sends
     * onCreate to its Ara fallback.
     */
    void CallParse() {
        try {
            if (chosenCategoryNumber < 5) {
                responseList = ParseXML(veri, chosenCategoryNumber);
                chosenCategoryNumber++;
                CallParse();
            }
        } catch (Exception e) {
            e.printStackTrace();
            responseList.clear();
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);


        // Without a connection only the alert is shown; its button finishes the activity and
        // nothing below runs.
        if (!isConn()) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder.setTitle("Bağlantı Sağlanamadı.");
            alertDialogBuilder.setMessage("Lütfen İnternet Bağlantınızı " + "\n" + "Kontrol Ediniz.");
            alertDialogBuilder.setPositiveButton("Tamam",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            finish();
                        }
                    });
            alertDialogBuilder.show();

        } else {

            ProgressDialog dialog = new ProgressDialog(this, ProgressDialog.THEME_HOLO_DARK);
            dialog.setMessage("Yükleniyor...");
            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();


            postData postData = new postData();
            // Posts an empty FirmaParametre element to the firm URL from resources and keeps the
            // returned XML in veri for CallParse.
            veri = postData.postdata(getResources().getString(R.string.FirmaURL), "<FirmaParametre></FirmaParametre>");
            CallParse();

            // Dismissed in the same call that showed it, after the request and parsing have
            // returned.
            dialog.dismiss();

            // Get the shared preferences from main activity.
            mSharedPrefs = getSharedPreferences(getApplicationInfo().packageName, Context.MODE_PRIVATE);
            mPrefsEditor = mSharedPrefs.edit();

            // Çağrı merkezi kontrolü 0 a setleniyor.
            mPrefsEditor.putInt("cagriMerkeziKontrolEdildiMi", 0).apply();


            Intent intent = null;

            // With one FirmaParametre element the list reads index 0 AndroidCalismaSekli, 1
            // SiteUrl, 2 AnaSiteUrl and 3 MobilYonlendirmeUrl. "1", "2" and "3" open Browser with
            // the URL at the same index, so "2" passes AnaSiteUrl as SITE_CHOICE. "0", any other
            // value and an empty list open Ara.
            if (responseList.size()!= 0) {
                switch (responseList.get(0)){
                    case "0":
                        // Kendi Calisma
                        intent = new Intent(main.this, Ara.class);
                        break;
                    case "1":
                        intent = new Intent(main.this, Browser.class);
                        intent.putExtra("SITE_CHOICE", responseList.get(1));
                        break;
                    case "2":
                        intent = new Intent(main.this, Browser.class);
                        intent.putExtra("SITE_CHOICE", responseList.get(2));
                        break;
                    case "3":
                        intent = new Intent(main.this, Browser.class);
                        intent.putExtra("SITE_CHOICE", responseList.get(3));
                        break;
                    default:
                        // Kendi Calisma
                        intent = new Intent(main.this, Ara.class);
                        break;
                }

            } else {
                // Kendi Calisma
                intent = new Intent(main.this, Ara.class);
            }

            // Registers a callback that only logs the OneSignal user id.
            OneSignal.idsAvailable(new OneSignal.IdsAvailableHandler() {
                @Override
                public void idsAvailable(String userId, String registrationId) {
                    Log.d("debug", "UserID2:" + userId);
                }
            });


            // The two views are never added to a layout; the images are requested from
            // FirmaLogoURL followed by Ara.FirmaNo and the suffixes b2.jpg and b1.jpg.
            ImageView backgroundLoad8 = new ImageView(this);
            Picasso.with(this)
                    .load(getResources().getString(R.string.FirmaLogoURL) + Ara.FirmaNo + "b2.jpg")
                    .into(backgroundLoad8);

            ImageView backgroundLoad9 = new ImageView(this);
            Picasso.with(this)
                    .load(getResources().getString(R.string.FirmaLogoURL) + Ara.FirmaNo + "b1.jpg")
                    .into(backgroundLoad9);


            // Sefer yaklaştığında onesignal uygulamaya bir bildirim göndermektedir
            // Bildirimde sefere ait  bilgiler payload altında  gönderilmektedir.
            // Bildirim tıklanarak bu sayfaya göderilesi durumunda bu sefere ait bilgiler gösterilmektedir.

            if (NotHandler.seferYakin != null && NotHandler.seferYakin.equals("1")) {
                if (NotHandler.seferYakin.equals("1")) {
                    // Each notification field is saved under a key of the same name and committed
                    // as one batch.
                    mPrefsEditor.putString("kalkisSaati", NotHandler.kalkisSaati);
                    mPrefsEditor.putString("kalkisYeri", NotHandler.kalkisYeri);
                    mPrefsEditor.putString("varisYeri", NotHandler.varisYeri);
                    mPrefsEditor.putString("seferSuresi", NotHandler.seferSuresi);
                    mPrefsEditor.putString("BildirimDetayId", NotHandler.BildirimDetayId);
                    mPrefsEditor.putString("seferYakin", NotHandler.seferYakin);
                    mPrefsEditor.putString("cinsiyet", NotHandler.cinsiyet);
                    mPrefsEditor.putString("peronNo", NotHandler.peronNo);
                    mPrefsEditor.putString("fiyat", NotHandler.fiyat);
                    mPrefsEditor.putString("islemTarihi", NotHandler.islemTarihi);
                    mPrefsEditor.putString("biletSeriNo", NotHandler.biletSeriNo);
                    mPrefsEditor.putString("telNo", NotHandler.telNo);
                    mPrefsEditor.putString("adSoyad", NotHandler.adSoyad);
                    mPrefsEditor.putString("koltukNo", NotHandler.koltukNo);
                    mPrefsEditor.putString("pnrData", NotHandler.pnrData);

                    mPrefsEditor.commit();

                    // A real PNR is recorded only if pnrSorgula finds no match among the newest
                    // ten records. A null, empty or single-space PNR is recorded as "BOS" plus the
                    // ticket serial, which is also saved as newPNR; serial 1234 gives "BOS1234".
                    if (NotHandler.pnrData != null) {
                        if (!NotHandler.pnrData.equals("") && !NotHandler.pnrData.equals(" ")) {
                            if (!pnrSorgula(NotHandler.pnrData))
                                kayitPnr(NotHandler.pnrData, NotHandler.adSoyad);
                        }else{
                            kayitPnr("BOS" + NotHandler.biletSeriNo, NotHandler.adSoyad);
                            mPrefsEditor.putString("newPNR", "BOS" + NotHandler.biletSeriNo).commit();
                        }
                    } else {
                        kayitPnr("BOS" + NotHandler.biletSeriNo, NotHandler.adSoyad);
                        mPrefsEditor.putString("newPNR", "BOS" + NotHandler.biletSeriNo).commit();
                    }


                    // The notification path opens NotificationDetail and finishes; the intent
                    // chosen by the switch above is not started here.
                    Intent intent2 = new Intent(main.this, NotificationDetail.class);
                    startActivity(intent2);


                    finish();

                }
            } else {
                // Without a near-trip notification, a stored openNotDetail of "1" still reopens
                // NotificationDetail; otherwise the screen chosen above starts and this activity
                // is not finished here.
                String detailViewShowed = mSharedPrefs.getString("openNotDetail", "0");

                if (detailViewShowed.equals("1")) {
                    Intent intent2 = new Intent(main.this, NotificationDetail.class);
                    startActivity(intent2);

                    finish();
                } else {

                    startActivity(intent);

                }
            }


        }


    }

    /**
     * Appends one record: reads IdPnr, adds one, and writes PNR<n>, Adi<n>, İslemZaman<n> as the
     * current epoch millis and IslemTipi<n> "1". With IdPnr 3 the record goes to PNR4 and IdPnr
     * becomes 4; an absent counter starts the list at 1.
     */
    public void kayitPnr(String PNR, String adi) {
        int buPnrNu = mSharedPrefs.getInt("IdPnr", 0) + 1;
        mPrefsEditor.putInt("IdPnr", buPnrNu);
        mPrefsEditor.putString("PNR" + Integer.toString(buPnrNu), PNR);
        mPrefsEditor.putString("Adi" + Integer.toString(buPnrNu), adi);
        // The key begins with a dotted capital İ, unlike IslemTipi, so readers must use exactly
        // this spelling.
        mPrefsEditor.putLong("İslemZaman" + Integer.toString(buPnrNu), Calendar.getInstance().getTimeInMillis());
        mPrefsEditor.putString("IslemTipi" + Integer.toString(buPnrNu), "1");
        mPrefsEditor.commit();
    }

    /**
     * Rebuilds both arrays from the newest records, walking numbers from IdPnr down to 1, and
     * returns true as soon as a stored PNR equals PNRNU. With IdPnr 12 the arrays get 10 and 11
     * slots, and only PNR12 down to PNR3 are checked. With IdPnr 0 the loop does not run and the
     * result is false.
     */
    public boolean pnrSorgula(String PNRNU) {
        final int pNrSayi = mSharedPrefs.getInt("IdPnr", 0);

        if (pNrSayi < 10) {
            pnrArray = new String[mSharedPrefs.getInt("IdPnr", 0)][3];
            pnrArrayShow = new String[mSharedPrefs.getInt("IdPnr", 0) + 1];


        } else {
            pnrArray = new String[10][3];
            pnrArrayShow = new String[11];


        }

        // Length 1 means no records, so slot 0 carries the empty-list message instead of the
        // heading.
        if (pnrArrayShow.length == 1) {
            pnrArrayShow[0] = "Kayıtlı işleminiz bulunmamaktadır.";
        } else {
            pnrArrayShow[0] = "Kayıtlı İşlemlerim";
        }

        int index = 0;

        // 10 Satırdan fazla pnr göstermiyoruz.
        for (int i = pNrSayi; i > 0; i--) {
            index++;
            // index counts the records visited; past ten the loop keeps running but writes
            // nothing.
            if (index <= 10) {
                pnrArray[index - 1][0] = mSharedPrefs.getString("PNR" + Integer.toString(i), " ");
                pnrArray[index - 1][1] = mSharedPrefs.getString("Adi" + Integer.toString(i), " ");
                pnrArray[index - 1][2] = mSharedPrefs.getString("Soyadi" + Integer.toString(i), " ");
                pnrArrayShow[index] = mSharedPrefs.getString("PNR" + Integer.toString(i), " ");

                // An early return leaves the arrays only partly filled.
                if (pnrArray[index - 1][0].equals(PNRNU)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Parses the whole string again on each call and picks the element name from a. For every
     * FirmaParametre element it appends the text of that element's first matching child to
     * containerList. It returns containerList itself, so earlier results stay in front. A missing
     * child makes value null and getCharacterDataFromElement throws, which CallParse catches.
     */
    public List<String> ParseXML(String xmlToBeParsed, int a) throws Exception {
        Log.d("puppet", "xmlToBeParsed" + xmlToBeParsed);
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        DocumentBuilder builder = factory.newDocumentBuilder();
        InputSource inputStream = new InputSource();
        inputStream.setCharacterStream(new StringReader(xmlToBeParsed));
        Document doc = builder.parse(inputStream);
        String xmlTag;
        String xmlElement = "";

        switch (a) {
            case 1:
                xmlTag = "FirmaParametre";
                xmlElement = "AndroidCalismaSekli";
                break;
            case 2:
                xmlTag = "FirmaParametre";
                xmlElement = "SiteUrl";
                break;
            case 3:
                xmlTag = "FirmaParametre";
                xmlElement = "AnaSiteUrl";
                break;
            case 4:
                xmlTag = "FirmaParametre";
                xmlElement = "MobilYonlendirmeUrl";
                break;
            // Not reached from CallParse, which passes only 1 to 4.
            default:
                xmlTag = "";
        }

        NodeList list = doc.getElementsByTagName(xmlTag);
        for (int i = 0; i < list.getLength(); i++) {
            // Nodelist element'e çevir
            Element element = (Element) list.item(i);
            if (element != null) {
                // Eleman'dan dataları al...
                Element value = (Element) element.getElementsByTagName(xmlElement).item(0);

                // container list'e dataları ekle
                containerList.add(getCharacterDataFromElement(value));
            }
        }
        return containerList;
    }

    /**
     * Returns the first child's text when that child is a text or CDATA node and "" otherwise,
     * e.g. "" for <SiteUrl/>. Only the first child is read, so text split by a comment or nested
     * element is cut at that point.
     */
    public static String getCharacterDataFromElement(Element e) {
        Node child = e.getFirstChild();
        if (child instanceof CharacterData) {
            CharacterData cd = (CharacterData) child;
            return cd.getData();
        }
        return "";
    }

    /**
     * Shows a progress dialog in onPreExecute and dismisses it in onPostExecute; doInBackground
     * does no work, so the dialog closes right after the empty task ends.
     */
    public class arkaPlanIsleri extends AsyncTask<Void, Void, Void>
    {
        private ProgressDialog dialog = new ProgressDialog(main.this);

        @Override
        protected void onPostExecute(final Void response) {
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

}
