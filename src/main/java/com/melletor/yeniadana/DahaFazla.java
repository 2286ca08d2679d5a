/*
 * Shows the "more" screen. After a connectivity check it builds the bottom tab bar, a banner
 * loaded with Picasso, and a one-row list whose buttons open in-app browser pages, text screens,
 * saved passengers and a call-center dialer. The call-center button relies on a background post of
 * the firm number to Ara.MusteriUrl, and populatePnrList parses the XML reply into the
 * cagriMerkezi field. Whether a usable number exists is cached in shared preferences, so later
 * visits skip the check and only fetch the number again. Dialing goes through call(), which needs
 * the CALL_PHONE runtime permission first.
 */
package com.melletor.yeniadana;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.StringReader;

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

public class DahaFazla extends Activity {
    /**
     * Preferences file named after the package; it holds the call-center flags that getView reads
     * and writes.
     */
    SharedPreferences mSharedPrefs;
    SharedPreferences.Editor mPrefsEditor;
    /**
     * Copy of the cagriMerkeziKontrolEdildiMi flag read in getView; 0 means the call-center lookup
     * has not yet completed once.
     */
    int cgrMrkz;
    /**
     * Adapter data. getCount returns 1, so only one row is built, and getView never reads these
     * strings.
     */
    String []text={"One","Two","Three","Four","Five","Six","Seven","Eight","Nine","Ten"};
    /**
     * veri holds the raw XML reply. cagriMerkezi holds the parsed number: it is empty until a
     * lookup on this instance completes, and it is "?" when the Telefon element has no text. It is
     * written on a background thread and read by click handlers.
     */
    String veri = "",cagriMerkezi="";
    android.widget.ListView listView2;
    /**
     * Request code passed to requestPermissions when CALL_PHONE is not granted.
     */
    private static final int MY_PERMISSIONS_REQUEST_CALL_PHONE = 775;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dahafazla);
        // Without an active connection nothing else is built, and the dialog button is the only
        // way out: it closes the activity.
        if(!isConn())
        {

            AlertDialog.Builder alert = new AlertDialog.Builder(this);

            alert.setTitle("Bağlantı Sağlanamadı.");
            alert.setMessage("Lütfen İnternet Bağlantınızı \nKontrol Ediniz.  ");
            alert.setPositiveButton("Tamam", new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int whichButton) {
                    finish();
                }
            });

            alert.show();
        }
        else {
            AltMenu();
            final LinearLayout linearLayout = (LinearLayout) findViewById(R.id.imageBanner);
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            // The banner spans the full screen width and is a quarter as tall; for example, 1080
            // px wide gives a 270 px strip.
            linearLayout.setLayoutParams(new LinearLayout.LayoutParams(wm.getDefaultDisplay().getWidth(), (wm.getDefaultDisplay().getWidth()) / 4));
            // This ImageView is never added to the layout. It only receives the loaded bitmap,
            // which onSuccess then sets as the banner's background. A failed load leaves the
            // banner empty.
            final ImageView imagebanner = new ImageView(this);
            Picasso.with(this)
                    .load(getResources().getString(R.string.FirmaLogoURL)+Ara.FirmaNo+"b2.jpg")
                    .into(imagebanner, new Callback() {
                        @Override
                        public void onSuccess() {
                            BitmapDrawable bit = (BitmapDrawable) imagebanner.getDrawable();
                            linearLayout.setBackground(bit);
                        }

                        @Override
                        public void onError() {
                        }
                    });

            Button geriButton = (Button) findViewById(R.id.geriButton);
            geriButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            // Must be assigned before the list is laid out, because getView reads mSharedPrefs and
            // writes through mPrefsEditor.
            mSharedPrefs = getSharedPreferences(getApplicationInfo().packageName, MODE_PRIVATE);
            mPrefsEditor = mSharedPrefs.edit();

            final ProgressDialog dialog = new ProgressDialog(DahaFazla.this,ProgressDialog.THEME_HOLO_DARK);
            dialog.setMessage("Yükleniyor...");
            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();

            listView2 = new android.widget.ListView(this);
            listView2.setDividerHeight(0);
            listView2.setAdapter(new CustomListAdapetr(this, text));
            LinearLayout mailLayout = (LinearLayout) findViewById(R.id.mailLayout);
            mailLayout.addView(listView2);
            dialog.dismiss();
        }


    }
    /**
     * Posts the firm number to Ara.MusteriUrl and parses the reply into cagriMerkezi. It returns
     * true only when the resulting number has more than 6 characters, so "?" or an empty value
     * gives false. Both callers run it inside doInBackground, off the UI thread.
     */
    private boolean cagriMerkeziNoCheck() {
        Log.d("cagri","cagriMerkeziNoCheck çalıştı");
        postData veriGonder = new postData();
        String cagriMerkeziXML="<Firmalar><FirmaNo>"+Ara.FirmaNo+"</FirmaNo></Firmalar>";
        veri = veriGonder.postdata(Ara.MusteriUrl.toString(), cagriMerkeziXML);
        populatePnrList(veri);
        if(cagriMerkezi.length() > 6)
            return true;
        else
            return false;
    }
    /**
     * True only when there is active network info and it reports connected; no active network
     * counts as offline.
     */
    public boolean isConn()
    {
        ConnectivityManager conMgr =  (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        if (conMgr.getActiveNetworkInfo() != null && conMgr.getActiveNetworkInfo().isConnected())
            return true;
        else
            return false;


    }
    /**
     * Wires the bottom tab bar. The search and ticket tabs open their screens, the membership tab
     * is hidden when Ara.UyelikAktif is "0", and this screen's own tab gets the selected
     * background.
     */
    public void AltMenu()
    {
        Button btnAra = (Button)findViewById(R.id.button1);
        Button btnBilet= (Button)findViewById(R.id.button2);
        Button btnUyelik = (Button)findViewById(R.id.button3);
        Button btnDahaFazla = (Button)findViewById(R.id.button4);
        if(Ara.UyelikAktif.equals("0"))
        {
            btnUyelik.setVisibility(View.GONE);
        }

        btnAra.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(DahaFazla.this, Ara.class);
                startActivity(intent);

            }});
        btnBilet.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                Intent intent = new Intent("com.melletor.yeniadana.BILETSAYFA");
                startActivity(intent);
            }
        });
        btnUyelik.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
                Intent intent = new Intent("com.melletor.yeniadana.UYELIKSAYFA");
                Bundle GirisBundle = new Bundle();
                GirisBundle.putString("GirisIslem", "Giris");
                intent.putExtras(GirisBundle);
                startActivity(intent);
            }
        });
        btnDahaFazla.setBackgroundResource(R.drawable.daha_fazlasi_secili);

    }
    /**
     * Adapter for the one-row list; each getView call inflates a fresh row and attaches every
     * click handler to it.
     */
    public class CustomListAdapetr extends BaseAdapter {
        private String[] list; // List containing the data

        public CustomListAdapetr(Context context, String[] fromArray) {
            list = fromArray;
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
        public int getCount() {
            // One row regardless of the array length.
            return 1;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {

            // The recycled view passed in is ignored, so each call inflates a new row.
            view = getLayoutInflater().inflate(R.layout.dahafazlalist, null);
            // The three text-screen buttons below share this Intent and Bundle. Each click
            // overwrites TextTip before starting the screen, so the started screen sees the value
            // of the button just pressed.
            Intent intent = new Intent("com.melletor.yeniadana.KOSULLAR");
            Bundle TextTipBundle =new Bundle();
            LinearLayout seferdeyimButton = (LinearLayout)view.findViewById(R.id.seferdeyimButton);
            final LinearLayout cagriMerkeziButton = (LinearLayout)view.findViewById(R.id.CagriMerkeziButton);
            LinearLayout musteriHizletleriButton = (LinearLayout)view.findViewById(R.id.MusteriHizletleriButton);
            LinearLayout seferlerimButton = (LinearLayout)view.findViewById(R.id.SeferlerimButton);
            LinearLayout otobuslerimizButton = (LinearLayout)view.findViewById(R.id.OtobuslerimizButton);
            LinearLayout sorularButton = (LinearLayout)view.findViewById(R.id.SorularButton);
            LinearLayout gizlilikButton = (LinearLayout)view.findViewById(R.id.GizlilikButton);
            LinearLayout kayitliYolcuButton = (LinearLayout)view.findViewById(R.id.KayitliYolcuButton);
            LinearLayout hakkindaButton = (LinearLayout)view.findViewById(R.id.HakkindaButton);
            LinearLayout sartlarButton = (LinearLayout)view.findViewById(R.id.SartlarButton);

            // FirmaMenu is matched by substring; for example, "1,3,4" hides the trips button but
            // keeps the buses button.
            if(!Ara.FirmaMenu.contains("2"))
                seferlerimButton.setVisibility(View.GONE);
            if(!Ara.FirmaMenu.contains("4"))
                otobuslerimizButton.setVisibility(View.GONE);

            if(mSharedPrefs.getString("openNotDetail","0").equals("1"))
                seferdeyimButton.setVisibility(View.VISIBLE);
            else
                seferdeyimButton.setVisibility(View.VISIBLE);

            seferdeyimButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(DahaFazla.this, NotificationDetail.class);
                    startActivity(intent);

                }
            });
            // The call-center check runs in the background only once; the result is kept in the preferences
            cgrMrkz = mSharedPrefs.getInt("cagriMerkeziKontrolEdildiMi",0);
            // "cagriMerkeziKontrolEdildiMi" marks that the lookup has run, and "cgrMerkezi" stores
            // its result as 1 or 0. A short or failed result is recorded too. Either way, the
            // check is not repeated until the preferences are cleared; only the number is fetched again.
            if(cgrMrkz == 0){
                // Kept hidden until the first lookup confirms a number, so the button never
                // appears without one.
                cagriMerkeziButton.setVisibility(View.GONE);
                new AsyncTask<Void,Void,Boolean>() {
                    @Override
                    protected Boolean doInBackground(Void... params) {
                        return cagriMerkeziNoCheck();
                    }

                    @Override
                    protected void onPostExecute(Boolean result) {
                        if(result){
                            cagriMerkeziButton.setVisibility(View.VISIBLE);
                            mPrefsEditor.putInt("cgrMerkezi",1).apply();}
                        else {
                            cagriMerkeziButton.setVisibility(View.GONE);
                            mPrefsEditor.putInt("cgrMerkezi",0).apply();}

                        mPrefsEditor.putInt("cagriMerkeziKontrolEdildiMi", 1).apply();
                    }
                }.execute();
            }
            else {if(mSharedPrefs.getInt("cgrMerkezi",0) == 0){
                cagriMerkeziButton.setVisibility(View.GONE);
            }
                else {
                    cagriMerkeziButton.setVisibility(View.VISIBLE);
                    // cagriMerkezi belongs to this activity instance, so each new visit starts
                    // empty and fetches the number again behind a progress dialog.
                    if(cagriMerkezi.length() == 0)
                        new arkaPlanIsleri().execute();
                }
            }
            cagriMerkeziButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AlertDialog.Builder alert = new AlertDialog.Builder(DahaFazla.this);
                    alert.setTitle("Arama İsteği");
                    alert.setMessage("Çağrı Merkezini Aramak İstiyomusunuz ?");
                    alert.setPositiveButton("Ok", null);
                    alert.setNegativeButton("Hayır", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // Canceled.
                        }
                    });
                    alert.setPositiveButton("Evet", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialogInterface, int whichButton) {
                            ProgressDialog dialog = new ProgressDialog(DahaFazla.this,ProgressDialog.THEME_HOLO_DARK);
                            dialog.setMessage("Çağrı Merkezi Arama Hazırlanıyor...");
                            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                            dialog.setCanceledOnTouchOutside(false);
                            dialog.show();
                            Log.d("cagri","asda"+cagriMerkezi);
                            // Dials only when a number was parsed, since "?" means the Telefon
                            // element had no text. The spinner is dismissed as soon as call()
                            // returns.
                            if(!cagriMerkezi.equals("?")){
                                call();
                            }
                            dialog.dismiss();


                        }
                    });

                    alert.show();
                }
            });

            musteriHizletleriButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Drops the last 12 characters of MusteriUrl and appends the page name, so the
                    // URL must be at least 12 characters long. The trips, buses and questions
                    // buttons build their links the same way.
                    Uri uri = Uri.parse(Ara.MusteriUrl.substring(0, Ara.MusteriUrl.length() - 12)+
                            "MusteriHizmetleri.aspx");
                    Intent intent = new Intent(DahaFazla.this, MyBrowser.class);
                    intent.putExtra("pageLink",uri.toString());
                    startActivity(intent);
                }
            });
            seferlerimButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Uri uri = Uri.parse(Ara.MusteriUrl.substring(0, Ara.MusteriUrl.length()-12)+"SeyahatIslem.aspx");
                    Intent intent = new Intent(DahaFazla.this, MyBrowser.class);
                    intent.putExtra("pageLink",uri.toString());
                    startActivity(intent);
                }
            });
            otobuslerimizButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Uri uri = Uri.parse(Ara.MusteriUrl.substring(0, Ara.MusteriUrl.length()-12)+"Otobusler.aspx");
                    Intent intent = new Intent(DahaFazla.this, MyBrowser.class);
                    intent.putExtra("pageLink",uri.toString());
                    startActivity(intent);
                }
            });
            sorularButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Uri uri = Uri.parse(Ara.MusteriUrl.substring(0, Ara.MusteriUrl.length()-12)+"SSS.aspx");
                    Intent intent = new Intent(DahaFazla.this, MyBrowser.class);
                    intent.putExtra("pageLink",uri.toString());
                    startActivity(intent);
                }


            });
            kayitliYolcuButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent("com.melletor.yeniadana.FAVORILIST");
                    startActivity(intent);
                }
            });
            gizlilikButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    TextTipBundle.putString("TextTip","Gizlilik");
                    intent.putExtras(TextTipBundle);
                    startActivity(intent);
                }
            });
            hakkindaButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    TextTipBundle.putString("TextTip","Hakkinda");
                    intent.putExtras(TextTipBundle);
                    startActivity(intent);
                }
            });
            sartlarButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    TextTipBundle.putString("TextTip","Sartlar");
                    intent.putExtras(TextTipBundle);
                    startActivity(intent);
                }
            });

            return view;
        }
    }

    /**
     * Without CALL_PHONE it only requests the permission and places no call; nothing here retries,
     * so the user taps again after granting. With the permission it dials cagriMerkezi directly
     * through ACTION_CALL. A missing dialer activity is logged instead of thrown.
     */
    private void call(){
        try{
            if (ActivityCompat.checkSelfPermission(DahaFazla.this, android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(DahaFazla.this,new String[]{android.Manifest.permission.CALL_PHONE},MY_PERMISSIONS_REQUEST_CALL_PHONE);

            }else{
                Intent intent = new Intent(Intent.ACTION_CALL);
                intent.setData(Uri.parse("tel:"+cagriMerkezi));
                startActivity(intent);
            }
        }
        catch (ActivityNotFoundException activityException) {
            Log.e("dialing example", "Call failed", activityException);
        }
    }
    /**
     * Parses the XML reply and, for each Table element, takes the text of its first Telefon child;
     * with several tables, the last one wins. Any failure, including unparsable input or a Table
     * without Telefon, starts the error dialog activity instead.
     */
    private void populatePnrList(String result) {
        try{
            DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            InputSource is = new InputSource();
            is.setCharacterStream(new StringReader(result));
            Document doc = db.parse(is);
            NodeList nodes = doc.getElementsByTagName("Table");
            Element element;

            for (int i = 0; i < nodes.getLength(); i++) {

                element = (Element) nodes.item(i);
                NodeList cagriMerkeziNo = element.getElementsByTagName("Telefon");
                Element cagriMerkeziNoE= (Element) cagriMerkeziNo.item(0);
                cagriMerkezi = getCharacterDataFromElement(cagriMerkeziNoE);
                Log.d("cagri", "servisten gelen çağrı mrkz: " + cagriMerkezi);
                // Spaces are removed so that the substring positions below count digits only.
                cagriMerkezi = cagriMerkezi.replace(" ", "");
                // 444 numbers are dialled without the leading prefix
                if (cagriMerkezi.length() > 6 ){
                    // At least 7 characters are needed for substring(4, 7). For example, "0 123
                    // 444 5678" becomes "01234445678"; characters 4 to 6 are "444", so the stored
                    // number becomes "4445678".
                    if(cagriMerkezi.substring(4, 7).equals("444"))
                        cagriMerkezi = cagriMerkezi.substring(4, cagriMerkezi.length());
            }

        }

        }
        catch (Exception e) {
            e.printStackTrace();
            Intent hata = new Intent(DahaFazla.this, AlertDialogActivity.class);
            hata.putExtra("hataBaslik", "HATA");
            hata.putExtra("hataMesaj", "Çağrı Merkezi Aranırken \n Hata Oluştu");
            startActivity(hata);
        }
    }
    /**
     * Returns the first child's text when it is character data. An empty element has no child and
     * yields "?", which the callers treat as no number.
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
     * Fetches the number again for an already confirmed call center, showing a spinner from before
     * the post until it finishes. The boolean result is discarded; only cagriMerkezi is updated.
     */
    public class arkaPlanIsleri extends AsyncTask<Void,Void,Void> {
        /**
         * Built when the task is constructed, which happens in getView on the UI thread.
         */
        private ProgressDialog dialog = new ProgressDialog(DahaFazla.this);
        @Override
        protected void onPostExecute(Void result) {
            this.dialog.dismiss();

        }

        @Override
        protected void onPreExecute() {

            this.dialog.setMessage("Yükleniyor...");
            this.dialog.show();

        }

        @Override
        protected Void doInBackground(Void... params) {

            cagriMerkeziNoCheck();

            return null;
        }
    }

}
