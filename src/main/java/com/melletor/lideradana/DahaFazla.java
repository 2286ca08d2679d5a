/*
 * Shows a menu screen: a bottom bar, a company banner, and a one-row list whose row holds
 * shortcuts to web pages, info texts, saved passengers, notifications and a call-center button.
 * The call-center number is fetched by posting the company number as XML to Ara.MusteriUrl and
 * reading the Telefon element of each returned Table into the shared field cagriMerkezi. Whether
 * the button appears is stored in the app's private SharedPreferences under two keys, and later
 * rows only refetch the number itself. onCreate must run before the adapter draws, because it
 * opens the preferences and editor that getView reads and writes.
 */
package com.melletor.lideradana;

import android.Manifest;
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
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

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

public class DahaFazla extends Activity  {
    SharedPreferences mSharedPrefs;
    android.widget.ListView listView2;
    /**
     * Parsed call-center number with spaces removed. It is empty until a fetch completes and "?"
     * when the Telefon element has no text child. Background tasks write it and click handlers
     * read it.
     */
    String cagriMerkezi="";

    /**
     * Raw XML reply from the last call-center request.
     */
    String veri="";
    SharedPreferences.Editor mPrefsEditor ;
    /**
     * Request code sent with the CALL_PHONE permission request in call().
     */
    private static final int MY_PERMISSIONS_REQUEST_CALL_PHONE = 775;

  /**
   * Passed to the adapter, but getCount returns 1, so only the first entry is ever reachable.
   */
  String[] text = {"One", "Two", "Three", "Four", "Five", "Six", "Seven", "Eight", "Nine", "Ten"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

            setContentView(R.layout.dahafazla);
        // With no connection, the activity only shows this alert and returns, so none of the view
        // setup below runs and OK closes the screen.
        if(isConn() == false)
        {
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setTitle("Bağlantı Sağlanamadı.");
            alert.setMessage("Lütfen \u0130nternet Bağlantınızı \nKontrol Ediniz.  " );
            alert.setPositiveButton("Tamam", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog,int id) {
                    DahaFazla.this.finish();
                }});
            alert.show();
            return;
        }
        AltMenu();
        final LinearLayout lnrLayout = (LinearLayout)findViewById(R.id.imageBanner);

        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display   = wm.getDefaultDisplay();
        // The banner spans the display width and is a quarter of it in height, e.g. a 1080 px wide
        // display gives a 1080 by 270 strip.
        LinearLayout.LayoutParams gridParams=new LinearLayout.LayoutParams(display.getWidth(), display.getWidth()/4 );
        lnrLayout.setLayoutParams(gridParams);
        // This ImageView is never added to the layout; it only receives Picasso's image, which
        // onSuccess copies onto the banner background.
        final ImageView icon=new ImageView(this);
        Picasso.with(this)
                .load(this.getResources().getString(R.string.FirmaLogoURL) + Ara.FirmaNo + "b2.jpg")
                .into(icon, new Callback() {
                    @Override
                    public void onSuccess() {
                        // The loaded drawable is cast to BitmapDrawable; onError does nothing, so
                        // the banner stays as laid out.
                        Drawable imageD = icon.getDrawable();
                        lnrLayout.setBackground((BitmapDrawable) imageD);
                    }

                    @Override
                    public void onError() {
                    }
                });

        Button geriButton = (Button)findViewById(R.id.geriButton);
        geriButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                DahaFazla.this.finish();
            }
        });

        // The preferences file is named after the package. The adapter reads and updates the
        // call-center cache through these two fields, so they must be set before the list is
        // attached below.
        mSharedPrefs = getSharedPreferences(getApplicationInfo().packageName, Context.MODE_PRIVATE);
        mPrefsEditor = mSharedPrefs.edit();
        final ProgressDialog mProgressDialog = new ProgressDialog(this, AlertDialog.THEME_HOLO_DARK);
        mProgressDialog.setMessage("Yükleniyor...");
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.show();


        listView2 = new ListView(this);

        listView2.setDividerHeight(0);
        // The adapter inflates the whole menu as its single row, so this list only hosts that
        // layout inside mailLayout.
        listView2.setAdapter(new CustomListAdapetr(this, text));
        LinearLayout lnml = (LinearLayout) findViewById(R.id.mailLayout);
        lnml.addView(listView2);

mProgressDialog.dismiss();
    }


    /**
     * Fetches the call-center number off the UI thread behind a spinner. It is used when the cache
     * says the button is shown but cagriMerkezi is still empty in this activity instance.
     */
    public class arkaPlanIsleri extends AsyncTask<Void, Void, Void> {
        private ProgressDialog dialog =new ProgressDialog(DahaFazla.this);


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
        protected Void doInBackground(Void... unused) {

            // The boolean result is dropped here; only the side effect on cagriMerkezi matters.
            cagriMerkeziNoCheck();


            return null;

        }

    }
/**
 * Makes a blocking network request and then parses the reply, so it is only invoked from
 * doInBackground. It returns true when the parsed number has more than six characters, which the
 * adapter treats as a usable number; "?" gives false.
 */
private boolean  cagriMerkeziNoCheck()
    {
        Log.d("cagri","cagriMerkeziNoCheck çalıştı");
        postData postDataInstant = new postData();

        // The request body wraps Ara.FirmaNo in Firmalar/FirmaNo elements, and the reply is parsed
        // straight into cagriMerkezi.
        veri= postData.postdata(Ara.MusteriUrl.toString(), "<Firmalar><FirmaNo>"+Ara.FirmaNo+"</FirmaNo></Firmalar>");
        populatePnrList(veri);

return cagriMerkezi.length() > 6;
    }



    /**
     * Returns true only when an active network exists and reports itself connected; null network
     * info counts as offline.
     */
    public boolean isConn() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnected())
            return true;
        return false;
    }
    /**
     * Wires the shared bottom bar. Three buttons open other screens, and the fourth only gets its
     * selected background here.
     */
    public void AltMenu() {

        Button Seferlerim = (Button) findViewById(R.id.button1);
        Button Bilet = (Button) findViewById(R.id.button2);
        Button Uyelik = (Button) findViewById(R.id.button3);
        Button Seyahat = (Button) findViewById(R.id.button4);

        // The membership button is hidden only when Ara.UyelikAktif is exactly "0".
        if(Ara.UyelikAktif.equals("0"))
        {Uyelik.setVisibility(View.GONE);}
        Seferlerim.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(DahaFazla.this, Ara.class);
                startActivity(intent);
            }
        });
        Bilet.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Bilet and Uyelik are started by action string, so an activity must resolve those
                // actions; otherwise startActivity throws ActivityNotFoundException.
                Intent BiletSayfa = new Intent("com.melletor.lideradana.BILETSAYFA");
                startActivity(BiletSayfa);
            }
        });
        Uyelik.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent Uyeol = new Intent("com.melletor.lideradana.UYELIKSAYFA");
                Bundle xtra = new Bundle();
                xtra.putString("GirisIslem", "Giris");
                Uyeol.putExtras(xtra);
                startActivity(Uyeol);
            }
        });





        Seyahat.setBackgroundResource(R.drawable.daha_fazlasi_secili);


    }

    /**
     * The adapter always reports one row, so each getView call builds the entire menu.
     */
    public class CustomListAdapetr extends BaseAdapter {

        private String[] list;

        public CustomListAdapetr(Context cxt, String[] list) {
            this.list = list;
        }


        @Override
        public int getCount() {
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
            // Inflates a fresh view on every call without reusing convertView.
            View view = getLayoutInflater().inflate(R.layout.dahafazlalist, null);
            // The three text buttons share one bundle and one KOSULLAR intent. Each click
            // overwrites the TextTip key before starting the intent, so each button opens its own
            // text.
            final Bundle textTipBundle = new Bundle();

            final Intent intent=new Intent("com.melletor.lideradana.KOSULLAR");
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

            // Ara.FirmaMenu is checked by substring: a "2" anywhere shows the trips entry and a
            // "4" anywhere shows the buses entry.
            if (!Ara.FirmaMenu.contains("2"))
            {seferlerimButton.setVisibility(LinearLayout.GONE);}
            if (!Ara.FirmaMenu.contains("4"))
            {otobuslerimizButton.setVisibility(LinearLayout.GONE);}

            String openNotDetail= mSharedPrefs.getString("openNotDetail", "0");
            if (openNotDetail.equals("1"))
            {
                seferdeyimButton.setVisibility(View.VISIBLE);
            }
            else {
                seferdeyimButton.setVisibility(View.VISIBLE);
            }
            seferdeyimButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent intent = new Intent(DahaFazla.this,NotificationDetail.class);
                    startActivity(intent);
                }
            });




            // Once the flag is 1, visibility comes only from the cached "cgrMerkezi" and only the
            // number is looked up again. Clearing both keys forces a new check.
            cgrMrkz   = mSharedPrefs.getInt("cagriMerkeziKontrolEdildiMi", 0) ;

            // The call center check runs only once; the result is cached in the preferences
            if(cgrMrkz==0)
            {
                // The button stays hidden until the background check finishes, so it never appears
                // without a number.
                cagriMerkeziButton.setVisibility(LinearLayout.GONE);
                new AsyncTask<Void, Void, Boolean>() {
                    @Override
                    protected Boolean doInBackground(Void... unused) {
                        return cagriMerkeziNoCheck();
                    }

                    @Override
                    protected void onPostExecute(Boolean result) {
                        // onPostExecute runs on the UI thread, where views may be changed. apply()
                        // writes the cache asynchronously.
                        if (result)
                        {
                            cagriMerkeziButton.setVisibility(View.VISIBLE);
                            mPrefsEditor.putInt("cgrMerkezi", 1).apply();
                        }
                        else {
                            cagriMerkeziButton.setVisibility(LinearLayout.GONE);
                            mPrefsEditor.putInt("cgrMerkezi", 0).apply();
                        }
                        // The checked flag is written only after the result. If the activity dies
                        // before this point, the flag stays 0 and the check runs again next time.
                        mPrefsEditor.putInt("cagriMerkeziKontrolEdildiMi", 1).apply();
                    }
                }.execute();

            }
            else
            {
                // The cached result alone decides visibility here; a shown button still needs the
                // number fetched for this instance.
                if (mSharedPrefs.getInt("cgrMerkezi", 0) == 0)
                {cagriMerkeziButton.setVisibility(LinearLayout.GONE);}

                else{  cagriMerkeziButton.setVisibility(View.VISIBLE);
                    // cagriMerkezi belongs to each activity instance, so after the screen is
                    // reopened it is empty and must be fetched again even though the cache marks
                    // the button valid.
                    if (cagriMerkezi.length() == 0) new arkaPlanIsleri().execute();}
            }


            cagriMerkeziButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    AlertDialog.Builder alert = new AlertDialog.Builder(DahaFazla.this);
                    alert.setTitle("Arama İsteği");
                    alert.setMessage("Çağrı Merkezini Aramak İstiyomusunuz ?");
                    // The later setPositiveButton call replaces this one, because the builder
                    // keeps only the last positive button, so the dialog shows Evet.
                    alert.setPositiveButton("Ok", null);
                    alert.setNegativeButton("Hayır", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    alert.setPositiveButton("Evet", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            
                            final ProgressDialog mProgressDialog = new ProgressDialog(DahaFazla.this,  AlertDialog.THEME_HOLO_DARK);
                            mProgressDialog.setMessage("Çağrı Merkezi Arama Hazırlanıyor...");
                            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                            mProgressDialog.setCanceledOnTouchOutside(false);
                            mProgressDialog.show();
                            Log.d("cagri","asda"+cagriMerkezi);
                            // Dials only when a text number was parsed; "?" marks a Telefon
                            // element without text.
                            if(!cagriMerkezi.equals("?"))
                            {    call(); }

                           mProgressDialog.dismiss();

                        }
                    });

                    alert.show();
                 }
            });
            musteriHizletleriButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    // Page URLs drop the last 12 characters of Ara.MusteriUrl and append a page
                    // name, so MusteriUrl must be at least 12 characters long; a 50-character URL
                    // keeps its first 38. The three buttons below use the same rule.
                    Uri uri = Uri.parse(Ara.MusteriUrl.substring(0, Ara.MusteriUrl.length() - 12)+"MusteriHizmetleri.aspx");
                    Intent webIntentM = new Intent(DahaFazla.this, MyBrowser.class);
                    webIntentM.putExtra("pageLink", uri.toString());
                    startActivity(webIntentM);
                }
            });
            seferlerimButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    Uri uri = Uri.parse(Ara.MusteriUrl.substring(0, Ara.MusteriUrl.length() - 12)+"SeyahatIslem.aspx");
                    Intent webIntentS = new Intent(DahaFazla.this, MyBrowser.class);
                    webIntentS.putExtra("pageLink", uri.toString());
                    startActivity(webIntentS);
                }
            });
            otobuslerimizButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    Uri uri = Uri.parse(Ara.MusteriUrl.substring(0, Ara.MusteriUrl.length() - 12)+"Otobusler.aspx");
                    Intent webIntentO = new Intent(DahaFazla.this, MyBrowser.class);
                    webIntentO.putExtra("pageLink", uri.toString());
                    startActivity(webIntentO);
                }
            });
            sorularButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    Uri uri = Uri.parse(Ara.MusteriUrl.substring(0, Ara.MusteriUrl.length() - 12)+"SSS.aspx");
                    Intent webIntentSS = new Intent(DahaFazla.this, MyBrowser.class);
                    webIntentSS.putExtra("pageLink", uri.toString());
                    startActivity(webIntentSS);
                }
            });

            kayitliYolcuButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent Favorilist = new Intent("com.melletor.lideradana.FAVORILIST");
                    startActivity(Favorilist);

                }
            });

            gizlilikButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    textTipBundle.putString("TextTip","Gizlilik");
                    intent.putExtras(textTipBundle);
                    startActivity(intent);
                }
            });


            hakkindaButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    textTipBundle.putString("TextTip","Hakkinda");
                    intent.putExtras(textTipBundle);
                    startActivity(intent);
                }
            });

            sartlarButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    textTipBundle.putString("TextTip","Sartlar");
                    intent.putExtras(textTipBundle);
                    startActivity(intent);

                }
            });




            return view;
        }
    }
    /**
     * Dials cagriMerkezi directly with ACTION_CALL. If CALL_PHONE is not granted, it only requests
     * the permission, and this method does not dial in that branch.
     */
    private void call(){
        try {
            if(ActivityCompat.checkSelfPermission(this,
                    Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED){
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, MY_PERMISSIONS_REQUEST_CALL_PHONE);
            }
            else {

                Intent callIntent = new Intent(Intent.ACTION_CALL);
                callIntent.setData(Uri.parse("tel:" + cagriMerkezi));
                startActivity(callIntent);

            }

        } catch (ActivityNotFoundException activityException) {
            // Only a missing dialer activity is caught; it is logged and nothing is shown to the
            // user.
            Log.e("dialing example", "Call failed", activityException);
        }

    }

    /**
     * Parses the reply with DOM and stores the text of the first Telefon element under each Table,
     * so with several Table elements the last one wins. A parse error, or a Table without Telefon
     * (a null reaching getCharacterDataFromElement), lands in the catch. cagriMerkezi then keeps
     * its last assigned value.
     */
    private void populatePnrList(String xml) {
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder db = dbf.newDocumentBuilder();
            InputSource is = new InputSource();
            is.setCharacterStream(new StringReader(xml));
            Document doc = db.parse(is);
            NodeList nodes = doc.getElementsByTagName("Table");

            for (int i = 0; i < nodes.getLength(); i++) {
                Element element = (Element) nodes.item(i);
                NodeList name = element.getElementsByTagName("Telefon");

                Element line_SSID = (Element) name.item(0);

                cagriMerkezi = getCharacterDataFromElement(line_SSID);
                Log.d("cagri" ,"servisten gelen çağrı mrkz: "+cagriMerkezi);

                // Spaces are stripped before the length and prefix checks.
                cagriMerkezi = cagriMerkezi.replace(" ","");

                // For "444" numbers the four-character prefix is dropped
                if(cagriMerkezi.length()>6)
                {
                    // The length check above guarantees the seven characters that substring(4,7)
                    // needs. Example: "0216 444 1234" becomes "02164441234", then "4441234", whose
                    // length of 7 still passes cagriMerkeziNoCheck.
                    if(  cagriMerkezi.substring(4,7).equals("444"))
                    {  cagriMerkezi  =cagriMerkezi.substring(4, cagriMerkezi.length());

                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Reports the failure through AlertDialogActivity with a title extra and a message
            // extra.
            Intent AlertDiagIntent = new Intent(DahaFazla.this,AlertDialogActivity.class);
            AlertDiagIntent.putExtra("hataBaslik","HATA");
            AlertDiagIntent.putExtra("hataMesaj","Çağrı Merkezi Aranırken \n Hata Oluştu");
            startActivity(AlertDiagIntent);

        }
    }
    /**
     * Returns the element's first child only if it is character data (text or CDATA); otherwise it
     * returns "?". Text split over several child nodes yields only the first part, and a null
     * element throws NullPointerException, which populatePnrList catches.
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
     * Copy of the checked flag, read from preferences in getView; 0 means the call-center lookup
     * has not completed yet.
     */
    int cgrMrkz;
}
