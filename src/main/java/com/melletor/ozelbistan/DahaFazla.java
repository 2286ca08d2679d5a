/*
 * Builds the "more" screen of the app: a bottom tab bar, a company banner sized from the screen
 * width, and a single list row that holds every menu entry. onCreate first checks connectivity and
 * closes the screen if there is none. The row's call-center entry depends on shared preferences.
 * On the first visit a background task posts the company number to Ara.MusteriUrl, and
 * populatePnrList parses the XML reply into the cagriMerkezi field. The task stores whether a
 * usable number came back, and later visits read that stored answer. Tapping the entry asks for
 * confirmation and then dials through call().
 */
package com.melletor.ozelbistan;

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
     * Opened in onCreate before the adapter is attached, because getView reads these preferences
     * and writes through mPrefsEditor.
     */
    SharedPreferences mSharedPrefs;
    SharedPreferences.Editor mPrefsEditor;
    /**
     * Copy of the "cagriMerkeziKontrolEdildiMi" flag read in getView: 0 means the service has not
     * been asked yet.
     */
    int cgrMrkz;
    /**
     * Passed to the adapter only as its backing array; getCount reports a single row, so only
     * position 0 is ever used.
     */
    String text[] = {"One", "Two", "Three", "Four","Five","Six","Seven","Eight","Nine","Ten"};
    android.widget.ListView listView2;
    /**
     * Raw XML reply from the last call-center request; it is set in cagriMerkeziNoCheck and then
     * parsed.
     */
    String veri = "";

    /**
     * Phone number parsed from the service reply with spaces removed. It stays empty until a
     * request finishes, and it is "?" when the Telefon element holds no text.
     */
    String cagriMerkezi = "";
    private static final int MY_PERMISSIONS_REQUEST_CALL_PHONE = 775;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dahafazla);
        // With no connected network, only a dialog is shown and its button closes the activity;
        // none of the menu, banner or list is built.
        if(!isConn()){
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Bağlantı Sağlanamadı.");
            builder.setMessage("Lütfen İnternet Bağlantınızı \nKontrol Ediniz.  ");
            builder.setPositiveButton("Tamam", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int i) {
                    finish();

                }
            });
            builder.show();
        }else {

            AltMenu();

            final LinearLayout imageBanner=(LinearLayout)findViewById(R.id.imageBanner);
            Display d = ((WindowManager)getSystemService(WINDOW_SERVICE)).getDefaultDisplay();


            // The banner keeps a 4:1 ratio to the display width, e.g. a 1080-pixel-wide screen
            // gives a 1080 x 270 banner.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(d.getWidth(),d.getWidth()/4);
            imageBanner.setLayoutParams(layoutParams);
            // The ImageView is never added to a layout; Picasso only decodes into it so that its
            // drawable can be reused as the banner background.
            final ImageView image=new ImageView(this);
            // The image URL is the FirmaLogoURL string resource followed by Ara.FirmaNo and
            // "b2.jpg". On error the banner keeps no background.
            Picasso.with(this).load(getResources().getString(R.string.FirmaLogoURL) + Ara.FirmaNo + "b2.jpg").into(image, new Callback() {
                @Override
                public void onSuccess() {
                    imageBanner.setBackground((BitmapDrawable)image.getDrawable());
                }
                @Override
                public void onError() {
                }
            });

            Button button3= (Button) findViewById(R.id.geriButton);
            button3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });



            mSharedPrefs = getSharedPreferences(getApplicationInfo().packageName, MODE_PRIVATE);
            mPrefsEditor = mSharedPrefs.edit();

            ProgressDialog pd1=new ProgressDialog(this, ProgressDialog.THEME_HOLO_DARK);
            pd1.setMessage("Yükleniyor...");
            pd1.setProgressStyle(android.app.ProgressDialog.STYLE_SPINNER);
            pd1.setCanceledOnTouchOutside(false);
            pd1.show();

            listView2 = new android.widget.ListView(this);

            listView2.setDividerHeight(0);

            // The adapter shows one row that contains the whole menu, so the ListView serves only
            // as a scrolling container.
            listView2.setAdapter(new CustomListAdapetr(this, text));

            LinearLayout layout = (LinearLayout) findViewById(R.id.mailLayout);
            layout.addView(listView2);

            pd1.dismiss();

        }
    }

    /**
     * Runs cagriMerkeziNoCheck off the main thread only to fill the cagriMerkezi field again; the
     * boolean result is discarded, and a progress dialog covers the request.
     */
    public class arkaPlanIsleri  extends AsyncTask<Void, Void, Void> {
        private ProgressDialog dialog=new ProgressDialog(DahaFazla.this);
        @Override
        protected void onPostExecute(Void aVoid) {
            dialog.dismiss();
        }
        @Override
        protected void onPreExecute() {
            dialog.setMessage("Yükleniyor...");
            dialog.show();
        }
        @Override
        protected Void doInBackground(Void... voids) {
            cagriMerkeziNoCheck();
            return null;
        }
    }
    /**
     * Blocking network call, so it is only invoked from doInBackground. It posts an XML body of
     * the form <Firmalar><FirmaNo>n</FirmaNo></Firmalar> to Ara.MusteriUrl and parses the reply
     * into cagriMerkezi. It returns true only when the resulting number is longer than 6
     * characters, so an empty reply or the "?" placeholder gives false.
     */
    private boolean cagriMerkeziNoCheck() {
        Log.d("cagri", "cagriMerkeziNoCheck çalıştı");


        boolean durum;
        postData p = new postData();
        veri = p.postdata(Ara.MusteriUrl.toString(), "<Firmalar>" + "<FirmaNo>" + Ara.FirmaNo + "</FirmaNo>" + "</Firmalar>");
        populatePnrList(veri);
        if(cagriMerkezi.length()>6){
            durum=true;
        }else{
            durum=false;
        }
        return durum;
    }

    /**
     * True only when an active network exists and reports itself connected; no active network
     * gives false.
     */
    public boolean isConn(){
        ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Activity.CONNECTIVITY_SERVICE);
        return (connMgr.getActiveNetworkInfo() != null && connMgr.getActiveNetworkInfo().isConnected());
    }
    /**
     * Wires the four bottom-bar buttons. b3 is hidden when Ara.UyelikAktif is "0". b1 opens Ara
     * directly, while b2 and b3 start activities by custom action strings, and b3 passes
     * GirisIslem="Giris".
     */
    public void  AltMenu(){
        Button b1= (Button) findViewById(R.id.button1);
        Button b2= (Button) findViewById(R.id.button2);
        Button b3= (Button) findViewById(R.id.button3);
        Button b4= (Button) findViewById(R.id.button4);
        if(Ara.UyelikAktif.equals("0")){
            b3.setVisibility(View.GONE);
        }

        b1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent arama=new Intent();
                arama.setClass(DahaFazla.this, Ara.class);
                startActivity(arama);

            }
        });
        b2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent bilet=new Intent("com.melletor.ozelbistan.BILETSAYFA");
                startActivity(bilet);

            }
        });
        b3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent uyelikIslemleri=new Intent("com.melletor.ozelbistan.UYELIKSAYFA");
                Bundle gonder = new Bundle();
                gonder.putString("GirisIslem","Giris");
                uyelikIslemleri.putExtras(gonder);
                startActivity(uyelikIslemleri);

            }
        });
        // marks the current tab in the bottom menu
        b4.setBackgroundResource(R.drawable.daha_fazlasi_secili);
    }
    /**
     * Adapter for the single row returned by getCount. getView inflates the dahafazlalist layout
     * every time without reusing the recycled view, and it attaches all entry listeners.
     */
    public class CustomListAdapetr extends BaseAdapter {
        private String[] list;


        public CustomListAdapetr(Context context, String[] list_inside) {
            list = list_inside;
        }


        @Override
        public Object getItem(int position) {
            return list[position];
        }

        @Override
        public long getItemId(int id) {
            return id;
        }

        @Override
        public int getCount() {
            return 1; // the whole menu is a single list row

        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {

            View listviewlayout = getLayoutInflater().inflate(R.layout.dahafazlalist, null);

            final Bundle TextTipBundle=new Bundle();
            final Intent veriGondermeIntenti = new Intent("com.melletor.ozelbistan.KOSULLAR");
            final LinearLayout notificationLayout= (LinearLayout) listviewlayout.findViewById(R.id.seferdeyimButton);
            final LinearLayout cagriMerkeziButton= (LinearLayout) listviewlayout.findViewById(R.id.CagriMerkeziButton);
            final LinearLayout musteriHizmetleri= (LinearLayout) listviewlayout.findViewById(R.id.MusteriHizletleriButton);
            final LinearLayout seferlerimButton= (LinearLayout) listviewlayout.findViewById(R.id.SeferlerimButton);
            final LinearLayout otobuslerimizButton= (LinearLayout) listviewlayout.findViewById(R.id.OtobuslerimizButton);
            final LinearLayout sorularButton= (LinearLayout) listviewlayout.findViewById(R.id.SorularButton);
            final LinearLayout gizlilikButton= (LinearLayout) listviewlayout.findViewById(R.id.GizlilikButton);
            final LinearLayout favoriListe= (LinearLayout) listviewlayout.findViewById(R.id.KayitliYolcuButton);
            final LinearLayout hakkimizdaButton= (LinearLayout) listviewlayout.findViewById(R.id.HakkindaButton);
            final LinearLayout sartlarBtn= (LinearLayout) listviewlayout.findViewById(R.id.SartlarButton);
            // FirmaMenu is tested by substring, e.g. a value of "124" keeps both the Seferlerim
            // and Otobuslerimiz entries, while "13" hides both.
            if(!Ara.FirmaMenu.contains("2")){
                seferlerimButton.setVisibility(View.GONE);
            }
            if(!Ara.FirmaMenu.contains("4")){
                otobuslerimizButton.setVisibility(View.GONE);
            }

            String openNotification="0";

            // The preference defaults to "0" when it has never been written.
            openNotification = mSharedPrefs.getString("openNotDetail", "0");

            if (openNotification.equals("1")) {
                notificationLayout.setVisibility(View.VISIBLE);
            } else {
                notificationLayout.setVisibility(View.VISIBLE);
            }

            notificationLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Intent intent = new Intent(DahaFazla.this, NotificationDetail.class);
                    startActivity(intent);
                }
            });







             // The service is checked in the background only while cagriMerkeziKontrolEdildiMi is 0.
             // After that, the stored cgrMerkezi value decides visibility: 1 shows the entry and 0
             // hides it; only the number is asked for again.
             cgrMrkz=mSharedPrefs.getInt("cagriMerkeziKontrolEdildiMi",0);
            //ilk girisimizde servisten kontrol yapacağız
            if(cgrMrkz==0){
                cagriMerkeziButton.setVisibility(View.GONE);
                // onPostExecute runs on the main thread, so it can change the button's visibility
                // and record both preference values after the background check.
                new AsyncTask<Void, Void, Boolean>() {
                    @Override
                    protected Boolean doInBackground(Void... voids) {
                        return cagriMerkeziNoCheck();
                    }
                    @Override
                    protected void onPostExecute(Boolean durum) {
                        //ilk kez gideceğimizden kontrol edip prefs kontrolünu yapmış oluyoruz. yani 1 olarak ayarlıyoruz.
                        if(durum){
                            //servisten evet gelmisse
                            cagriMerkeziButton.setVisibility(View.VISIBLE);
                            mPrefsEditor.putInt("cgrMerkezi",1).apply();
                        }else{
                            //servisten hayır cevabı gelmisse
                            cagriMerkeziButton.setVisibility(View.GONE);
                            mPrefsEditor.putInt("cgrMerkezi",0).apply();

                        }
                        // Written after either outcome, so later visits skip the service check and
                        // rely on the stored cgrMerkezi value.
                        mPrefsEditor.putInt("cagriMerkeziKontrolEdildiMi",1).apply();
                    }
                }.execute();

            }else{
                if(mSharedPrefs.getInt("cgrMerkezi",0)==0){
                    cagriMerkeziButton.setVisibility(View.GONE);
                }else{
                    cagriMerkeziButton.setVisibility(View.VISIBLE);
                    if(cagriMerkezi.length()==0){
                        new arkaPlanIsleri().execute();
                    }
                }
            }
                cagriMerkeziButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(DahaFazla.this);
                        builder.setTitle("Arama İsteği");
                        builder.setMessage("Çağrı Merkezini Aramak İstiyomusunuz ?");
                        // The later setPositiveButton call replaces this one, so the dialog's
                        // positive button reads "Evet".
                        builder.setPositiveButton("Ok", null);
                        builder.setNegativeButton("Hayır", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int i) {

                            }
                        });
                        builder.setPositiveButton("Evet", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int i) {
                                ProgressDialog pd1=new ProgressDialog(DahaFazla.this, ProgressDialog.THEME_HOLO_DARK);
                                pd1.setMessage("Çağrı Merkezi Arama Hazırlanıyor...");
                                pd1.setProgressStyle(android.app.ProgressDialog.STYLE_SPINNER);
                                pd1.setCanceledOnTouchOutside(false);
                                pd1.show();
                                Log.d("cagri", "asda" + cagriMerkezi);
                                // "?" is the placeholder from getCharacterDataFromElement for a
                                // Telefon element without text, and no call is attempted then. An
                                // empty number, for example while arkaPlanIsleri is still running,
                                // still reaches call().
                                if (!cagriMerkezi.equals("?")) {
                                    call();
                                }

                                pd1.dismiss();
                            }
                        });
                        builder.show();
                    }
                });


            musteriHizmetleri.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The page URL is Ara.MusteriUrl with its last 12 characters cut off and the
                    // page name appended. The same rule builds the pages for the next three
                    // entries, and a URL shorter than 12 characters would throw
                    // StringIndexOutOfBoundsException.
                    Uri hizmetlerUrl= Uri.parse(Ara.MusteriUrl.substring(0,Ara.MusteriUrl.length()-12)+"MusteriHizmetleri.aspx");
                    Intent hizmetler =new Intent(DahaFazla.this,MyBrowser.class);
                    hizmetler.putExtra("pageLink",hizmetlerUrl.toString());
                    startActivity(hizmetler);
                }
            });
            seferlerimButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Uri SeyahatIslemUrl= Uri.parse(Ara.MusteriUrl.substring(0,Ara.MusteriUrl.length()-12)+"SeyahatIslem.aspx");
                    Intent seferIslemleri =new Intent(DahaFazla.this,MyBrowser.class);
                    seferIslemleri.putExtra("pageLink",SeyahatIslemUrl.toString());
                    startActivity(seferIslemleri);
                }
            });
            otobuslerimizButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Uri otobuslerimizUrl= Uri.parse(Ara.MusteriUrl.substring(0,Ara.MusteriUrl.length()-12)+"Otobusler.aspx");
                    Intent otobusler =new Intent(DahaFazla.this,MyBrowser.class);
                    otobusler.putExtra("pageLink",otobuslerimizUrl.toString());
                    startActivity(otobusler);

                }
            });
            sorularButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Uri SorularUrl= Uri.parse(Ara.MusteriUrl.substring(0,Ara.MusteriUrl.length()-12)+"SSS.aspx");
                    Intent sorular =new Intent(DahaFazla.this,MyBrowser.class);
                    sorular.putExtra("pageLink",SorularUrl.toString());
                    startActivity(sorular);

                }
            });



            favoriListe.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Started by action string, so it depends on an activity declaring the
                    // FAVORILIST action.
                    Intent yolcuList=new Intent("com.melletor.ozelbistan.FAVORILIST");
                    startActivity(yolcuList);
                }
            });


            // These three listeners share one Bundle and one Intent. Each click overwrites the
            // "TextTip" value before starting the KOSULLAR activity, so only the tapped entry's
            // type is sent.
            gizlilikButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TextTipBundle.putString("TextTip","Gizlilik");
                    veriGondermeIntenti.putExtras(TextTipBundle);
                    startActivity(veriGondermeIntenti);
                }
            });
            hakkimizdaButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TextTipBundle.putString("TextTip","Hakkinda");
                    veriGondermeIntenti.putExtras(TextTipBundle);
                    startActivity(veriGondermeIntenti);
                }
            });
            sartlarBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TextTipBundle.putString("TextTip","Sartlar");
                    veriGondermeIntenti.putExtras(TextTipBundle);
                    startActivity(veriGondermeIntenti);
                }
            });

            return listviewlayout;
        }
    }


    /**
     * Dials cagriMerkezi directly with ACTION_CALL. Without the CALL_PHONE permission it only asks
     * for it with request code 775, and no call is placed on that tap.
     */
    private void call() {
        try {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, MY_PERMISSIONS_REQUEST_CALL_PHONE);
            } else {
                Intent callIntent = new Intent(Intent.ACTION_CALL);
                callIntent.setData(Uri.parse("tel:" + cagriMerkezi));
                startActivity(callIntent);
            }
        } catch (ActivityNotFoundException activityException) {
            // A missing handler for ACTION_CALL is only logged; the user sees nothing.
            Log.e("dialing example", "Call failed", activityException);
        }
    }

    /**
     * Parses the service reply with a DOM parser and entity-reference expansion turned off. Each
     * Table element overwrites cagriMerkezi with the text of its first Telefon child, so the last
     * Table wins. Zero Table elements leave the previous value in place.
     */
    private void populatePnrList(String sefer) {

        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setExpandEntityReferences(false);
            DocumentBuilder builder = factory.newDocumentBuilder();

            InputSource inputStream = new InputSource();
            inputStream.setCharacterStream(new StringReader(sefer));

            Document doc = builder.parse(inputStream);


            NodeList nodes = doc.getElementsByTagName("Table");


            for (int i = 0; i < nodes.getLength(); i++) {

                Element element = (Element) nodes.item(i);
                NodeList FirmaAdi = element.getElementsByTagName("Telefon");
                // item(0) is null when a Table has no Telefon child. getCharacterDataFromElement
                // then throws a NullPointerException, which lands in the catch below.
                Element line = (Element) FirmaAdi.item(0);
                cagriMerkezi = getCharacterDataFromElement(line);
                Log.d("cagri", "servisten gelen çağrı mrkz: " + cagriMerkezi);
                cagriMerkezi = cagriMerkezi.replace(" ", "");
                // drop the leading four characters when the number continues with 444
                if(cagriMerkezi.length()>6){
                    // Example: "0090 444 1234" becomes "00904441234", whose characters 4 to 6 are
                    // "444", so it is cut to "4441234".
                    if(cagriMerkezi.substring(4,7).equals("444")){
                        cagriMerkezi=cagriMerkezi.substring(4,cagriMerkezi.length());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Intent alert=new Intent(this,AlertDialogActivity.class);
            alert.putExtra("hataBaslik","HATA");
            alert.putExtra("hataMesaj","Çağrı Merkezi Aranırken \n Hata Oluştu");
            startActivity(alert);

        }
    }
    /**
     * Returns the text of the element's first child only when that child is character data such as
     * text or CDATA. Otherwise it returns "?", and callers treat "?" as having no number.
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
