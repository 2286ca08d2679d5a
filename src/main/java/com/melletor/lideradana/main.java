/*
 * Acts as the launch screen: it checks connectivity, posts a company-parameter request, parses the
 * reply's FirmaParametre values into a shared list, and picks the next screen from them. CallParse
 * drives ParseXML once per category 1 to 4, and every call appends to and returns the same
 * containerList, so responseList ends with the values in category order. A pending notification
 * held in NotHandler's static fields overrides that choice: its fields are copied to
 * SharedPreferences, its PNR is recorded through pnrSorgula and kayitPnr, and NotificationDetail
 * opens instead. Saved records use an IdPnr counter plus numbered keys in the package-named
 * preferences file.
 */
package com.melletor.lideradana;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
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
    String[] pnrArrayShow;
    String[][] pnrArray;
    ConnectivityManager connectivity = null;
    private String veri;
    ArrayList<String> containerList = new ArrayList<String>();
    /**
     * Holds the list last returned by ParseXML, which is containerList itself; it stays the
     * initial empty list if the first parse throws.
     */
    List<String> responseList = new ArrayList<String>();
    /**
     * Next category for CallParse to request; it runs from 1 to 4 and stays at 5 after a full
     * pass, so a second CallParse on the same instance parses nothing.
     */
    private int chosenCategoryNumber = 1;
    public Integer verControl = 0;
    SharedPreferences mSharedPrefs;
    SharedPreferences.Editor mPrefsEditor;

    /**
     * Gives false when there is no active network or it is not connected; true only means a link
     * exists.
     */
    public boolean isConn(){
        boolean kontrol = true;

        ConnectivityManager conmgr = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = conmgr.getActiveNetworkInfo();

        if (netInfo == null || !netInfo.isConnected()) {
            kontrol = false;
        }

        return kontrol;
    }

    // Parses the categories 1..4 one after another; every value ends up in containerList.
    void CallParse(){
        try {
            // Recursion ends once the counter passes 4. Any exception, such as a missing element
            // or text that is not XML, stops the chain at that category and leaves responseList as
            // set by the last call that returned.
            if (chosenCategoryNumber < 5) {
                responseList = ParseXML(veri, chosenCategoryNumber);
                chosenCategoryNumber++;
                CallParse();
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a connection only the alert is shown, and its button closes the activity; no
        // request or navigation happens.
        if(!isConn()) {
            AlertDialog.Builder builder=new AlertDialog.Builder(this);
            builder.setTitle("Bağlantı Sağlanamadı.");
            builder.setMessage("Lütfen İnternet Bağlantınızı \nKontrol Ediniz.");
            builder.setPositiveButton("Tamam", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }});

            builder.show();
        }
        else {
            ProgressDialog dialog = new ProgressDialog(main.this, ProgressDialog.THEME_HOLO_DARK);
            dialog.setMessage("Yükleniyor...");
            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();

            // The reply text is kept in veri for CallParse; the request body is an empty
            // FirmaParametre element.
            veri = new postData().postdata(getResources().getString(R.string.FirmaURL), "<FirmaParametre></FirmaParametre>");

            CallParse();

            dialog.dismiss();

            mSharedPrefs = getSharedPreferences(getApplicationInfo().packageName, MODE_PRIVATE);
            mPrefsEditor = mSharedPrefs.edit();

            // Resets this flag to 0 on every connected launch, before any screen is chosen.
            mPrefsEditor.putInt("cagriMerkeziKontrolEdildiMi", 0).apply();

            // The first value (AndroidCalismaSekli) selects the start page.
            int yonlendirmeSecim;
            Intent cekilecekSayfa;
            if (responseList.size() != 0) {
                String responseListz = responseList.get(0);

                // The size checks keep each index in range. Example: with one FirmaParametre
                // element the list is [AndroidCalismaSekli, SiteUrl, AnaSiteUrl,
                // MobilYonlendirmeUrl], so "2" opens Browser with AnaSiteUrl; "3" with only three
                // values, or any other code, falls back to -1 and Ara.
                switch (responseListz) {
                    case "0":
                        yonlendirmeSecim = 0;
                        break;
                    case "1":
                        yonlendirmeSecim = responseList.size() > 1 ? 1 : -1;
                        break;
                    case "2":
                        yonlendirmeSecim = responseList.size() > 2 ? 2 : -1;
                        break;
                    case "3":
                        yonlendirmeSecim = responseList.size() > 3 ? 3 : -1;
                        break;
                    default:
                        yonlendirmeSecim = -1;
                        break;
                }

                switch (yonlendirmeSecim) {
                    case 0:
                        cekilecekSayfa = new Intent(main.this, Ara.class);
                        break;
                    case 1:
                        cekilecekSayfa = new Intent(main.this, Browser.class);
                        cekilecekSayfa.putExtra("SITE_CHOICE", responseList.get(1));
                        break;
                    case 2:
                        cekilecekSayfa = new Intent(main.this, Browser.class);
                        cekilecekSayfa.putExtra("SITE_CHOICE", responseList.get(2));
                        break;
                    case 3:
                        cekilecekSayfa = new Intent(main.this, Browser.class);
                        cekilecekSayfa.putExtra("SITE_CHOICE", responseList.get(3));
                        break;
                    default:
                        cekilecekSayfa = new Intent(main.this, Ara.class);
                        break;
                }
            } else {
                cekilecekSayfa = new Intent(main.this, Ara.class);
            }

            // Registers a callback that only logs the push user ID once it is available.
            OneSignal.idsAvailable(new OneSignal.IdsAvailableHandler() {
                @Override
                public void idsAvailable(String userId, String registrationId) {
                    Log.d("debug", "UserID2:" + userId);
                }
            });

            // Requests both logo images through Picasso, with URLs built from FirmaLogoURL,
            // Ara.FirmaNo and the b2.jpg or b1.jpg suffix, into views created here.
            ImageView logo = new ImageView(this);
            Picasso.with(this).load(getResources().getString(R.string.FirmaLogoURL) + Ara.FirmaNo + "b2.jpg").into(logo);

            ImageView logo1 = new ImageView(this);
            Picasso.with(this).load(getResources().getString(R.string.FirmaLogoURL) + Ara.FirmaNo + "b1.jpg").into(logo1);

            // A notification with seferYakin "1" overrides the chosen page: its trip and ticket
            // fields are persisted with a synchronous commit before NotificationDetail starts and
            // this activity finishes. Any other seferYakin value starts the page chosen above.
            if (NotHandler.seferYakin != null) {
                if (NotHandler.seferYakin.equals("1")) {
                    mPrefsEditor.putString("kalkisSaati",  NotHandler.kalkisSaati);
                    mPrefsEditor.putString("kalkisYeri",  NotHandler.kalkisYeri);
                    mPrefsEditor.putString("varisYeri",  NotHandler.varisYeri);
                    mPrefsEditor.putString("seferSuresi",  NotHandler.seferSuresi);
                    mPrefsEditor.putString("BildirimDetayId",  NotHandler.BildirimDetayId);
                    mPrefsEditor.putString("seferYakin",  NotHandler.seferYakin);
                    mPrefsEditor.putString("cinsiyet",  NotHandler.cinsiyet);
                    mPrefsEditor.putString("peronNo",  NotHandler.peronNo);
                    mPrefsEditor.putString("fiyat",  NotHandler.fiyat);
                    mPrefsEditor.putString("islemTarihi",  NotHandler.islemTarihi);
                    mPrefsEditor.putString("biletSeriNo",  NotHandler.biletSeriNo);
                    mPrefsEditor.putString("telNo",  NotHandler.telNo);
                    mPrefsEditor.putString("adSoyad",  NotHandler.adSoyad);
                    mPrefsEditor.putString("koltukNo",  NotHandler.koltukNo);
                    mPrefsEditor.putString("pnrData",  NotHandler.pnrData);

                    mPrefsEditor.commit();

                    // A null or blank PNR is recorded under "BOS" plus the ticket serial and also
                    // saved as newPNR; a real PNR is recorded only if pnrSorgula does not find it
                    // among the ten newest records.
                    if(NotHandler.pnrData != null){
                        if(NotHandler.pnrData.equals("") || NotHandler.pnrData.equals(" ")){
                            kayitPnr("BOS" + NotHandler.biletSeriNo, NotHandler.adSoyad);
                            mPrefsEditor.putString("newPNR", "BOS" + NotHandler.biletSeriNo).commit();
                        }
                        else {
                            if(!pnrSorgula(NotHandler.pnrData)){
                                kayitPnr(NotHandler.pnrData, NotHandler.adSoyad);
                            }
                        }
                    }
                    else {
                        kayitPnr("BOS" + NotHandler.biletSeriNo, NotHandler.adSoyad);
                        mPrefsEditor.putString("newPNR", "BOS" + NotHandler.biletSeriNo).commit();
                    }

                    cekilecekSayfa = new Intent(this, NotificationDetail.class);
                    startActivity(cekilecekSayfa);

                    finish();
                } else {
                    startActivity(cekilecekSayfa);
                }
            } else {
                // Without a notification, the stored openNotDetail flag "1" also sends the user to
                // NotificationDetail; the default "0" keeps the chosen page.
                if(mSharedPrefs.getString("openNotDetail", "0").equals("1")){
                    cekilecekSayfa = new Intent(this, NotificationDetail.class);
                    startActivity(cekilecekSayfa);

                    finish();
                }
                else {
                    startActivity(cekilecekSayfa);
                }
            }
        }

    }

    /**
     * Appends one record: reads the IdPnr counter, increments it, and writes the counter plus PNR,
     * Adi, İslemZaman and IslemTipi keys suffixed with the new number, IslemTipi being "1".
     * Example: IdPnr 3 becomes 4 and PNR4, Adi4, İslemZaman4 and IslemTipi4 are written in one
     * commit.
     */
    public void kayitPnr(String pnrNu, String name){

        int idPNR = 0;
        idPNR = mSharedPrefs.getInt("IdPnr", idPNR);
        idPNR++;

        mPrefsEditor.putInt("IdPnr", idPNR);
        mPrefsEditor.putString("PNR" + Integer.toString(idPNR), pnrNu);
        mPrefsEditor.putString("Adi" + Integer.toString(idPNR), name);
        mPrefsEditor.putLong("İslemZaman" + Integer.toString(idPNR), Calendar.getInstance().getTimeInMillis());
        mPrefsEditor.putString("IslemTipi" + Integer.toString(idPNR), "1");

        mPrefsEditor.commit();
    }

    /**
     * Rebuilds pnrArray and pnrArrayShow from the stored records and reports whether pnrNum
     * matches a stored PNR. Both are capped at ten records, with pnrArrayShow one longer for its
     * header at index 0. Example: IdPnr 12 gives ten rows read from records 12 down to 3; records
     * 2 and 1 are counted past unread. A match returns at once, leaving later rows null.
     */
    public boolean pnrSorgula(String pnrNum){

        if(mSharedPrefs.getInt("IdPnr", 0) < 10){
            pnrArray = new String[mSharedPrefs.getInt("IdPnr", 0)][3];

            pnrArrayShow = new String[mSharedPrefs.getInt("IdPnr", 0) + 1];
        }
        else{
            pnrArray = new String[10][3];
            pnrArrayShow = new String[11];
        }

        // Length 1 means no records, so the header becomes the empty-state text.
        if(pnrArrayShow.length == 1){
            pnrArrayShow[0] = "Kayıtlı işleminiz bulunmamaktadır.";
        }
        else{
            pnrArrayShow[0] = "Kayıtlı İşlemlerim";
        }

        int count = mSharedPrefs.getInt("IdPnr", 0);
        int arrayIndex = -1;

        // Walks the stored records from newest to oldest, looking at the last 10 only.
        while (count > 0){

            arrayIndex++;

            if(arrayIndex < 10){
                pnrArray[arrayIndex][0] = mSharedPrefs.getString("PNR" + Integer.toString(count), " ");
                pnrArray[arrayIndex][1] = mSharedPrefs.getString("Adi" + Integer.toString(count), " ");
                pnrArray[arrayIndex][2] = mSharedPrefs.getString("Soyadi" + Integer.toString(count), " ");

                pnrArrayShow[arrayIndex+1] = mSharedPrefs.getString("PNR" + Integer.toString(count), " ");

                if(pnrArray[arrayIndex][0].equals(pnrNum)){
                    return true;
                }
            }

            count--;
        }

        return false;
    }

    /**
     * Shows the loading dialog on the UI thread before its background step, which does nothing,
     * and dismisses it afterwards.
     */
    public class arkaPlanIsleri extends AsyncTask<Void, Void, Void> {

        private ProgressDialog dialog = new ProgressDialog(main.this);

        @Override
        protected void onPostExecute(Void result) {
            dialog.dismiss();
        }

        @Override
        protected void onPreExecute() {
            this.dialog.setMessage("Yükleniyor...");
            this.dialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            return null;
        }
    }

    /**
     * Parses the parameter's value as XML text, not a file, and for choice 1 to 4 reads one named
     * child from each FirmaParametre element. The text of each first such child is appended to
     * containerList, which is returned itself, so values from every call accumulate in order. A
     * FirmaParametre without that child gives a null item(0), and reading its text throws, ending
     * the call with the exception.
     */
    public List<String> ParseXML(String strXMLFilePath, int parse_choice) throws Exception{
        Log.d("puppet", "xmlToBeParsed"+ strXMLFilePath);
        String masterTagName="", masterElementName="";
        DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
        DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
        Document doc;
        InputSource is = new InputSource();
        is.setCharacterStream(new StringReader(strXMLFilePath));
        doc = dBuilder.parse(is);

        switch (parse_choice){
            case 1:
                masterTagName = "FirmaParametre";
                masterElementName = "AndroidCalismaSekli";
                break;
            case 2:
                masterTagName = "FirmaParametre";
                masterElementName = "SiteUrl";
                break;
            case 3:
                masterTagName = "FirmaParametre";
                masterElementName = "AnaSiteUrl";
                break;
            case 4:
                masterTagName = "FirmaParametre";
                masterElementName = "MobilYonlendirmeUrl";
                break;
        }
        NodeList nodes = doc.getElementsByTagName(masterTagName);
        for (int i = 0; i < nodes.getLength(); i++) {
            Element element = (Element) nodes.item(i);
            if(element !=null){
                Element por_cinsi = (Element)element.getElementsByTagName(masterElementName).item(0);
                String s = getCharacterDataFromElement(por_cinsi);
                containerList.add(s);
            }

        }

        return containerList;
    }

    /**
     * Returns the data of the first child only when it is text or CDATA; an empty element, or one
     * starting with a child element, gives "". Example: <SiteUrl>abc</SiteUrl> gives "abc".
     */
    public static String getCharacterDataFromElement(Element e) {
        Node child = e.getFirstChild();
        if (child instanceof CharacterData) {
            CharacterData cd = (CharacterData) child;
            return cd.getData();
        }
        return "";
    }
}
