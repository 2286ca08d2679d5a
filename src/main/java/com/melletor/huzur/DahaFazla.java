/*
 * Builds a "more" menu screen that, when a network connection exists, shows a company banner, a
 * bottom navigation bar and a one-row list of menu entries, most of which open web pages or other
 * screens. Without a connection it only shows a dialog whose button closes the screen. The
 * call-center entry depends on a remote lookup: cagriMerkeziNoCheck posts the company number to
 * the customer service URL, populatePnrList parses the XML reply into the cagriMerkezi field, and
 * call dials that number. Whether the lookup already ran, and its outcome, are kept in the app's
 * private SharedPreferences, so later rows can read the stored result instead of checking again.
 */
package com.melletor.huzur;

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
import android.widget.ListView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.CharacterData;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import com.melletor.csr.postData;

/**
 * Activity behind the menu screen. onCreate must set mSharedPrefs and mPrefsEditor before the
 * adapter builds its row, because that row reads and writes them.
 */
public class DahaFazla extends Activity {
    /**
     * Passed to the adapter as its backing list. With getCount fixed at 1, only index 0 is
     * reachable through getItem.
     */
    String[] text = {
            "One", "Two", "Three", "Four", "Five",
            "Six", "Seven", "Eight", "Nine", "Ten"
    };
    ListView listView2;
    SharedPreferences mSharedPrefs;
    SharedPreferences.Editor mPrefsEditor;
    /**
     * Raw XML reply from the last call-center lookup. It is held between the post and the parse.
     */
    String veri = "";
    /**
     * Holds the "already checked" flag read in getView. A local variable of the same name there
     * holds the stored result instead.
     */
    int cgrMrkz;
    /**
     * Call-center number after parsing. It is "" before any lookup in this instance and "?" when
     * the Telefon element had no text. Otherwise it is the number with spaces removed, possibly
     * cut to start at 444.
     */
    String cagriMerkezi = "";

    /**
     * Checks connectivity first, so no banner download or lookup starts offline. The online branch
     * sets up, in order, the bottom bar, the banner, the back button, the preferences and then the
     * list.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dahafazla);

        if(!isConn()) {

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Bağlantı Sağlanamadı.");
            builder.setMessage("Lütfen İnternet Bağlantınızı \nKontrol Ediniz.  ");
            builder.setPositiveButton("Tamam",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Closing the screen is the only way out of the offline state, since
                            // nothing else is set up in that branch.
                            finish();

                        }

                    });
            builder.show();

        }else {

            AltMenu();

            final LinearLayout imageBanner = (LinearLayout) findViewById(R.id.imageBanner);
            final WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            // The banner fills the screen width with a height of a quarter of it. For example, a
            // 1080-pixel-wide display gives a 270-pixel-high banner.
            imageBanner.setLayoutParams(new LinearLayout.LayoutParams(wm.getDefaultDisplay().getWidth(), wm.getDefaultDisplay().getWidth() / 4));  //4:1 ölçek ile

            // Off-screen ImageView that serves only as Picasso's load target. Its drawable is
            // copied to the banner background once loading succeeds.
            final ImageView footer = new ImageView(this);

            Picasso.with(this)
                    .load(this.getResources().getString(R.string.FirmaLogoURL) + Ara.FirmaNo + "b2.jpg")
                    .into(footer, new Callback() {
                        @Override
                        public void onSuccess() {
                            imageBanner.setBackground(((BitmapDrawable) footer.getDrawable()));
                        }

                        @Override
                        public void onError() {
                        }
                    });

            Button geridon = (Button) findViewById(R.id.geriButton);
            geridon.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    finish();
                }
            });

            // The preferences file is named after the package and is private to the app. Both
            // handles must exist before the adapter below builds its row.
            mSharedPrefs = this.getSharedPreferences(this.getApplicationInfo().packageName, Context.MODE_PRIVATE);
            mPrefsEditor = mSharedPrefs.edit();

            final ProgressDialog progressDialog = new ProgressDialog(DahaFazla.this, AlertDialog.THEME_HOLO_DARK);
            progressDialog.setMessage("Yükleniyor...");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCanceledOnTouchOutside(false);
            // The dialog is shown and dismissed within this same call on the main thread, around
            // the list setup.
            progressDialog.show();

            listView2 = new ListView(this);
            listView2.setDividerHeight(0);
            listView2.setAdapter(new CustomListAdapetr(this, text));

            LinearLayout layout = (LinearLayout) findViewById(R.id.mailLayout);
            layout.addView(listView2);

            progressDialog.dismiss();

        }
    }
    //Çağrı Merkezi Varmı ? Kontrol Ediyoruz
    private boolean cagriMerkeziNoCheck() {

        // Runs on a worker thread from an AsyncTask because postData makes a network request. The
        // parse then overwrites cagriMerkezi as a side effect.
        Log.d("cagri", "cagriMerkeziNoCheck çalıştı");

        postData pD = new postData();

        // The request body is a small XML document carrying only the company number.
        veri = pD.postdata(Ara.MusteriUrl.toString(), ("<Firmalar><FirmaNo>" + Ara.FirmaNo + "</FirmaNo></Firmalar>") );

        populatePnrList(veri);

        // A number longer than six characters counts as an active call center. For example,
        // "4441234" (7 characters) gives true, while "" or "?" give false.
        if(cagriMerkezi.length() > 6){
            return true;
        } else {
            return false;
        }

    }
    //İnternet Bağlantısını Kontrol Ediyoruz
    public boolean isConn() {
        // getActiveNetworkInfo returns null when no network is active, so the null test must come
        // before isConnected.
        ConnectivityManager connMgr = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        return (connMgr.getActiveNetworkInfo() != null && connMgr.getActiveNetworkInfo().isConnected());
    }

    /**
     * Wires the bottom navigation bar. button4 gets the selected background because it stands for
     * this screen.
     */
    public void AltMenu(){

        Button aramayap = (Button) findViewById(R.id.button1);
        Button biletislemleri = (Button) findViewById(R.id.button2);
        Button favoriIslemleri = (Button) findViewById(R.id.button3);
        Button dahafazlasi = (Button) findViewById(R.id.button4);

        // The favorites tab is hidden when UyelikAktif is "0", though its listener below is still
        // attached.
        if(Ara.UyelikAktif.equals("0")) {

            favoriIslemleri.setVisibility(View.GONE);

        }

        aramayap.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                Intent i = new Intent();
                i.setClass(DahaFazla.this, Ara.class);
                DahaFazla.this.startActivity(i);

        }
        });

        biletislemleri.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // The ticket and membership screens are started by action string. They need a
                // matching intent filter, or startActivity throws ActivityNotFoundException.
                Intent i = new Intent("com.melletor.huzur.BILETSAYFA");
                startActivity(i);

            }
        });
        favoriIslemleri.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                Intent i = new Intent("com.melletor.huzur.UYELIKSAYFA");
                Bundle b = new Bundle();
                // Tells the membership screen to open in its "Giris" mode.
                b.putString("GirisIslem","Giris");
                i.putExtras(b);
                startActivity(i);


            }
        });

        dahafazlasi.setBackgroundResource(R.drawable.daha_fazlasi_secili);
    }

    /**
     * Adapter for a single row that holds every menu entry. Each getView call inflates that row
     * and wires all of its listeners.
     */
    public class CustomListAdapetr extends BaseAdapter {


        private String[] list;

        public CustomListAdapetr(Context context, String[] list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            // Fixed at one row regardless of the list's length.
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

            // No convertView reuse happens, so every call inflates a fresh row and re-runs the
            // call-center logic below.
            View rowView = getLayoutInflater().inflate(R.layout.dahafazlalist, null);
            Bundle bundle = new Bundle();
            // One Bundle and one Intent are shared by the three text-page listeners. Each click
            // overwrites TextTip before starting, so the opened screen gets the value of the
            // button just pressed.
            Intent intent = new Intent("com.melletor.huzur.KOSULLAR");

            final LinearLayout mnHizmet = (LinearLayout) rowView.findViewById(R.id.MusteriHizletleriButton);
            final LinearLayout seferlerim = (LinearLayout) rowView.findViewById(R.id.SeferlerimButton);
            final LinearLayout otobuslerimiz =(LinearLayout) rowView.findViewById(R.id.OtobuslerimizButton);
            final LinearLayout sorular = (LinearLayout) rowView.findViewById(R.id.SorularButton);
            final LinearLayout cagrimerkezibutton = (LinearLayout) rowView.findViewById(R.id.CagriMerkeziButton);
            final LinearLayout kayitliyolcubutton = (LinearLayout) rowView.findViewById(R.id.KayitliYolcuButton);
            final LinearLayout hakkindabutton = (LinearLayout) rowView.findViewById(R.id.HakkindaButton);
            final LinearLayout hakkimizdabutton = (LinearLayout) rowView.findViewById(R.id.SartlarButton);
            final LinearLayout gizlilikbutton = (LinearLayout) rowView.findViewById(R.id.GizlilikButton);

            final LinearLayout seferdeyimbutton = (LinearLayout) rowView.findViewById(R.id.seferdeyimButton);

            // FirmaMenu is tested with contains, so any occurrence of the digit enables the entry.
            // For example, "1,2,3" shows seferlerim but hides otobuslerimiz.
            if(!Ara.FirmaMenu.contains("2")){
                seferlerim.setVisibility(View.GONE);
            }

            if(!Ara.FirmaMenu.contains("4")){
                otobuslerimiz.setVisibility(View.GONE);
            }


            if (mSharedPrefs.getString("openNotDetail", "0").equals("1")) {
                seferdeyimbutton.setVisibility(View.VISIBLE);
            } else {
                seferdeyimbutton.setVisibility(View.VISIBLE);
            }

            seferdeyimbutton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(DahaFazla.this, NotificationDetail.class);
                    startActivity(intent);
                }
            });

                // The check runs in the background only while this flag is 0. Afterwards the stored
                // cgrMerkezi result decides visibility, and the service is asked only for the number.
                cgrMrkz = mSharedPrefs.getInt("cagriMerkeziKontrolEdildiMi", 0);

                // On the first check, the button stays hidden until the background lookup decides.
                // The result is then stored in cgrMerkezi, and the flag is set so later rows read
                // that value.
                if(cgrMrkz == 0){    //false ise

                    cagrimerkezibutton.setVisibility(View.GONE);
                    new AsyncTask<Void, Void, Boolean>() {
                        @Override
                        protected Boolean doInBackground(Void... params) {
                            return cagriMerkeziNoCheck();
                        }

                        @Override
                        protected void onPostExecute(Boolean aktif) {
                            // onPostExecute runs on the main thread, so changing the view's
                            // visibility here is allowed.
                            if(aktif){
                                cagrimerkezibutton.setVisibility(View.VISIBLE);
                                mPrefsEditor.putInt("cgrMerkezi", 1).apply();   //çağrı merkezi aktif kaydı
                            } else {
                                cagrimerkezibutton.setVisibility(View.GONE);
                                mPrefsEditor.putInt("cgrMerkezi", 0).apply();  //çağrı merkezi pasif kaydı
                            }
                            // The flag is set whether the result was active or not, so the check
                            // does not repeat while the flag stays 1.
                            mPrefsEditor.putInt("cagriMerkeziKontrolEdildiMi", 1).apply();
                        }
                    }.execute();

                }else {  // true ise kaydı oku
                    // This local shadows the field and holds the stored result rather than the
                    // flag.
                    int cgrMrkz = mSharedPrefs.getInt("cgrMerkezi", 0);

                    if(cgrMrkz == 0){
                        cagrimerkezibutton.setVisibility(View.GONE);
                    } else {
                        cagrimerkezibutton.setVisibility(View.VISIBLE);
                        // The field starts as "" in each new activity instance. The number is
                        // therefore fetched again when the button is visible but no lookup has run
                        // in this instance.
                        if (cagriMerkezi.length() == 0) {
                            new arkaPlanIsleri().execute();
                        }
                    }
                }

            cagrimerkezibutton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {

                    AlertDialog.Builder builder = new AlertDialog.Builder(DahaFazla.this);
                    builder.setTitle("Arama İsteği");
                    builder.setMessage("Çağrı Merkezini Aramak İstiyomusunuz ?");
                    builder.setPositiveButton("Ok", null);
                    builder.setNegativeButton("Hayır", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    builder.setPositiveButton("Evet",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {

                                    final ProgressDialog progressDialog = new ProgressDialog(DahaFazla.this, AlertDialog.THEME_HOLO_DARK);
                                    progressDialog.setMessage("Çağrı Merkezi Arama Hazırlanıyor...");
                                    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                                    progressDialog.setCanceledOnTouchOutside(false);
                                    progressDialog.show();

                                    Log.d("cagri", "asda" + cagriMerkezi);
                                    // "?" marks a Telefon element without text, so no call is
                                    // attempted. The progress dialog opens and closes within this
                                    // click.
                                    if (!cagriMerkezi.equals("?")) {
                                        call();
                                    }
                                    progressDialog.dismiss();
                                }
                            });
                    builder.show();

                }
            });

            mnHizmet.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Page URLs drop the last 12 characters of MusteriUrl and append a page name.
                    // MusteriUrl must be at least 12 characters long, or substring throws.
                    Uri uri = Uri.parse(Ara.MusteriUrl.substring(0, Ara.MusteriUrl.length() - 12) + "MusteriHizmetleri.aspx");
                    Intent intent = new Intent(DahaFazla.this, MyBrowser.class);
                    intent.putExtra("pageLink", uri.toString());
                    startActivity(intent);

                }
            });
            seferlerim.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Uri uri = Uri.parse(Ara.MusteriUrl.substring(0, Ara.MusteriUrl.length() - 12) + "SeyahatIslem.aspx");
                    Intent intent = new Intent(DahaFazla.this, MyBrowser.class);
                    intent.putExtra("pageLink", uri.toString());
                    startActivity(intent);

                }
            });
            otobuslerimiz.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Uri uri = Uri.parse(Ara.MusteriUrl.substring(0, Ara.MusteriUrl.length() - 12) + "Otobusler.aspx");
                    Intent intent = new Intent(DahaFazla.this, MyBrowser.class);
                    intent.putExtra("pageLink", uri.toString());
                    startActivity(intent);

                }
            });
            sorular.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Uri uri = Uri.parse(Ara.MusteriUrl.substring(0, Ara.MusteriUrl.length() - 12) + "SSS.aspx");
                    Intent intent = new Intent(DahaFazla.this, MyBrowser.class);
                    intent.putExtra("pageLink", uri.toString());
                    startActivity(intent);

                }
            });
            kayitliyolcubutton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The saved-passenger list is also opened by action string and needs a
                    // matching intent filter.
                    Intent intent = new Intent("com.melletor.huzur.FAVORILIST");
                    startActivity(intent);
                }
            });

            gizlilikbutton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    bundle.putString("TextTip", "Gizlilik");
                    intent.putExtras((bundle));
                    startActivity(intent);
                }
            });
            hakkindabutton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    bundle.putString("TextTip", "Hakkinda");
                    intent.putExtras((bundle));
                    startActivity(intent);
                }
            });
            hakkimizdabutton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    bundle.putString("TextTip", "Sartlar");
                    intent.putExtras((bundle));
                    startActivity(intent);
                }
            });



            return rowView;

        }
    }
    /**
     * Fetches the call-center number off the main thread while a progress dialog is shown. The
     * dialog is shown in onPreExecute and dismissed in onPostExecute, both on the main thread, and
     * the number is left in cagriMerkezi.
     */
    public class arkaPlanIsleri extends AsyncTask<Void, Void, Void> {
        private ProgressDialog dialog = new ProgressDialog(DahaFazla.this);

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
            // The boolean result is ignored here. Only the side effect on cagriMerkezi matters.
            cagriMerkeziNoCheck();
            return null;
        }
    }
//Çağrı Merkezi İçin Çalışma Zamanında Arama İzni İsteyip Arama Yapan Metot
    private static final int MY_PERMISSIONS_REQUEST_CALL_PHONE = 775 ;
    /**
     * Dials cagriMerkezi directly with ACTION_CALL, which needs the CALL_PHONE permission granted
     * at runtime.
     */
    private void call() {
        try {

            // Without the permission, this call only shows the permission request and does not
            // dial. Request code 775 identifies the request in the permission result callback.
            if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this,
                        new String[]{android.Manifest.permission.CALL_PHONE},
                        MY_PERMISSIONS_REQUEST_CALL_PHONE);

            }else {
                Intent callIntent = new Intent(Intent.ACTION_CALL);
                // The tel: URI uses the number as stored. For example, "4441234" gives
                // "tel:4441234".
                callIntent.setData(Uri.parse("tel:" + cagriMerkezi));
                DahaFazla.this.startActivity(callIntent);
            }

        } catch (ActivityNotFoundException e) {
            // Only a missing dialer activity is caught here. Other exceptions propagate to the
            // click handler.
            Log.e("dialing example", "Call failed", e);
        }

    }
//Çağrı merkezi numarasını bulan XML Okuma Algoritması
    private void populatePnrList(String veri) {
        // Any parse failure lands in the catch and starts the error screen. This includes a reply
        // whose Table has no Telefon element, since null then reaches getCharacterDataFromElement.
        try {

            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder db = dbf.newDocumentBuilder();
            // dış varlıkları (external entity) çözümleme
            db.setEntityResolver(new EntityResolver() {
                @Override
                public InputSource resolveEntity(String publicId, String systemId) {
                    // Every external entity resolves to empty text, so the parser reads nothing
                    // beyond the reply string itself.
                    return new InputSource(new StringReader(""));
                }
            });
            InputSource is = new InputSource();
            is.setCharacterStream(new StringReader(veri));

            org.w3c.dom.Document doc = db.parse(is);
            // Each Table element overwrites cagriMerkezi, so the last Table in the reply decides
            // the number.
            NodeList nodes = doc.getElementsByTagName("Table");
            for (int i = 0; i < nodes.getLength(); i++) {
                Element element = (Element) nodes.item(i);

                NodeList name = element.getElementsByTagName("Telefon");
                // Only the first Telefon element in each Table is read.
                Element line = (Element) name.item(0);
                String xml_son = getCharacterDataFromElement(line);

                cagriMerkezi = xml_son;
                Log.d("cagri", "servisten gelen çağrı mrkz: " + cagriMerkezi);

                cagriMerkezi = cagriMerkezi.replace(" ", "");

                // Example: "0 212 444 12 34" becomes "02124441234". Characters 4 to 6 are "444",
                // so the number becomes "4441234". Numbers without 444 at that spot are kept
                // whole.
                if (cagriMerkezi.length() > 6) {  //numaranın içinde 444 varsa sadece onun devamını al
                    String ucHane = cagriMerkezi.substring(4, 7);

                    if (ucHane.equals("444")) {
                        cagriMerkezi = cagriMerkezi.substring(4, cagriMerkezi.length());
                    }
                }


            }

        } catch (Exception e) {
            e.printStackTrace();
            // The error screen gets its title and message as extras.
            Intent intent = new Intent(DahaFazla.this, AlertDialogActivity.class);
            intent.putExtra("hataBaslik", "HATA");
            intent.putExtra("hataMesaj", "Çağrı Merkezi Aranırken \n Hata Oluştu");
            startActivity(intent);
        }
    }

    /**
     * Returns the data of the element's first child only when that child is character data (text,
     * CDATA or comment). An empty element, or one starting with a child element, yields "?", which
     * callers treat as no number.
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
