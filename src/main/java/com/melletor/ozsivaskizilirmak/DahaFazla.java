/*
 * Shows a "more" screen: it checks the network, then displays a company banner, a bottom
 * navigation bar and a one-row list whose row holds all the menu buttons. The row's buttons open
 * web pages built from Ara.MusteriUrl, other screens by intent action, or a call-centre dial.
 * Whether the call-centre button appears, and the number it dials, come from a background XML
 * post. cagriMerkeziNoCheck sends it and populatePnrList parses the reply into the shared
 * cagriMerkezi field. The package's private SharedPreferences remember whether that check has run
 * and what it found. onCreate must set mSharedPrefs before the list asks getView for its row.
 */
package com.melletor.ozsivaskizilirmak;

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
     * Created in code in onCreate and added to the mailLayout container, not inflated from the
     * layout.
     */
    android.widget.ListView listView2;
    /**
     * Opened in onCreate's connected branch on preferences named after the package; getView and
     * the task callbacks read and write through these two fields, so they stay null when the
     * offline dialog is shown instead.
     */
    SharedPreferences mSharedPrefs;
    SharedPreferences.Editor mPrefsEditor;
    /**
     * Copy of the stored cagriMerkeziKontrolEdildiMi flag, read again on every getView call.
     */
    int cgrMrkz;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dahafazla);

        // Offline, the rest of the setup is skipped and the dialog's only button closes the
        // activity.
        if (!isConn()) {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(DahaFazla.this);
            alertDialog.setTitle("Bağlantı Sağlanamadı.");
            alertDialog.setMessage("Lütfen İnternet Bağlantınızı \nKontrol Ediniz.  ");
            alertDialog.setPositiveButton("Tamam", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            alertDialog.show();
        } else {
            AltMenu();
            final LinearLayout linearLayout = (LinearLayout) findViewById(R.id.imageBanner);

            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            // The banner is as wide as the display and a quarter as high, e.g. 1080 px wide gives
            // 270 px.
            linearLayout.setLayoutParams(new LinearLayout.LayoutParams(wm.getDefaultDisplay().getWidth(), wm.getDefaultDisplay().getWidth() / 4));

            final ImageView img1 = new ImageView(this);
            // The image goes into an ImageView that is never attached to a layout. On success its
            // drawable becomes the banner background; on error the banner keeps the background it
            // already had.
            Picasso.with(this).load(getResources().getString(R.string.FirmaLogoURL) + Ara.FirmaNo + "b2.jpg").into(img1, new Callback() {
                @Override
                public void onSuccess() {
                    linearLayout.setBackground((BitmapDrawable) img1.getDrawable());
                }

                @Override
                public void onError() {
                }
            });

            Button btnGeri;
            btnGeri = (Button) findViewById(R.id.geriButton);
            btnGeri.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    finish();
                }
            });

            mSharedPrefs = getSharedPreferences(getApplicationInfo().packageName, MODE_PRIVATE);
            mPrefsEditor = mSharedPrefs.edit();


            // The spinner is shown and dismissed within this same onCreate call, around the list
            // setup.
            final ProgressDialog durum = new ProgressDialog(this, ProgressDialog.THEME_HOLO_DARK);
            durum.setMessage("Yükleniyor...");
            durum.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            durum.setCanceledOnTouchOutside(false);
            durum.show();

            listView2 = new android.widget.ListView(this);
            listView2.setDividerHeight(0);
            // The adapter reports one row whatever the array holds, so the text array only matters
            // to getItem.
            listView2.setAdapter(new CustomListAdapetr(this, text));
            ((LinearLayout) findViewById(R.id.mailLayout)).addView(listView2);

            durum.dismiss();
        }
    }

    /**
     * kullanıcının çağrı mrkezine ulaşıp ulaşamayacağı kontrol edilir
     */
    private boolean cagriMerkeziNoCheck() {
        // Makes a blocking post, so it is called only from AsyncTask doInBackground methods. It
        // sends the company number wrapped in Firmalar XML and keeps the raw reply in veri.
        // populatePnrList then overwrites cagriMerkezi, and the method returns true only when the
        // result has more than six characters.
        Log.d("cagri", "cagriMerkeziNoCheck çalıştı");
        new postData();
        veri = postData.postdata(Ara.MusteriUrl.toString(),
                "<Firmalar><FirmaNo>" + Ara.FirmaNo + "</FirmaNo></Firmalar>");
        populatePnrList(veri);
        // E.g. "4441234" has 7 characters and gives true, while the "?" placeholder or an empty
        // string gives false.
        return cagriMerkezi.length() > 6;
    }

    /** check to internet connection */
    public boolean isConn() {
        // getActiveNetworkInfo returns null when there is no active network; the first check
        // guards that before isConnected is called.
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        return connectivityManager.getActiveNetworkInfo() != null
                && connectivityManager.getActiveNetworkInfo().isConnected();
    }

    // ListView text
    String[] text = {"One", "Two", "Three", "Four", "Five", "Six", "Seven", "Eight", "Nine", "Ten",};

    /**
     * Last raw reply of the call-centre post, kept only to be passed to populatePnrList.
     */
    String veri = "";
    /**
     * Parsed call-centre number. It is written on a background thread and read on the main thread
     * by the call dialog and call(); it starts empty in each new activity instance.
     */
    String cagriMerkezi = "";

    // inner listview class
    public class CustomListAdapetr extends BaseAdapter {

        /**
         * Held only for getItem.
         */
        private String[] list;

        public CustomListAdapetr(Context context, String[] list2) {
            list = list2;

        }

        @Override
        public int getCount() {
            // Always one row, and that row carries every menu button.
            return 1;

        }

        @Override
        public Object getItem(int position) {
            // With getCount at 1, only position 0 reaches this.
            return list[position];

        }

        @Override
        public long getItemId(int position) {
            return position;

        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // convertView is ignored, so each call builds new views and attaches new listeners.
            View mView = getLayoutInflater().inflate(R.layout.dahafazlalist,
                    null);

            // All three intents share the KOSULLAR action and differ only in the TextTip extra
            // added when their button is clicked.
            Intent GizlilikIntent = new Intent();
            Intent HakkindaIntent = new Intent();
            Intent SartlarIntent = new Intent();
            Bundle GizlilikTextTipBundle = new Bundle();
            Bundle HakkindaTextTipBundle = new Bundle();
            Bundle SartlarTextTipBundle = new Bundle();
            GizlilikIntent.setAction("com.melletor.ozsivaskizilirmak.KOSULLAR");
            HakkindaIntent.setAction("com.melletor.ozsivaskizilirmak.KOSULLAR");
            SartlarIntent.setAction("com.melletor.ozsivaskizilirmak.KOSULLAR");

            LinearLayout seferdeyimButon = (LinearLayout) mView.findViewById(R.id.seferdeyimButton);
            final LinearLayout cagriMerkeziButon = (LinearLayout) mView.findViewById(R.id.CagriMerkeziButton);
            LinearLayout musteriHizmetleriButon = (LinearLayout) mView.findViewById(R.id.MusteriHizletleriButton);
            LinearLayout seferlerimButon = (LinearLayout) mView.findViewById(R.id.SeferlerimButton);
            LinearLayout otobuslerimizButon = (LinearLayout) mView.findViewById(R.id.OtobuslerimizButton);
            LinearLayout sorularButon = (LinearLayout) mView.findViewById(R.id.SorularButton);
            LinearLayout gizlilikButon = (LinearLayout) mView.findViewById(R.id.GizlilikButton);
            LinearLayout kayitliYolcuButon = (LinearLayout) mView.findViewById(R.id.KayitliYolcuButton);
            LinearLayout hakkindaButon = (LinearLayout) mView.findViewById(R.id.HakkindaButton);
            LinearLayout sartlarButon = (LinearLayout) mView.findViewById(R.id.SartlarButton);
            // Ara.FirmaMenu is searched as plain text: without a "2" anywhere in it the trips
            // button is hidden, and without a "4" the buses button is hidden. A value such as
            // "1,24" keeps both.
            if (!Ara.FirmaMenu.contains("2"))
                seferlerimButon.setVisibility(View.GONE);

            if (!Ara.FirmaMenu.contains("4"))
                otobuslerimizButon.setVisibility(View.GONE);

            String g1 = mSharedPrefs.getString("openNotDetail", "0");
            if (g1.equals("1")) {
                seferdeyimButon.setVisibility(View.VISIBLE);
            } else {
                seferdeyimButon.setVisibility(View.VISIBLE);
            }
            seferdeyimButon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(DahaFazla.this, NotificationDetail.class);
                    startActivity(i);
                }
            });

            // The service is checked in the background only while this flag is 0. After the first
            // check, the stored cgrMerkezi value (1 shown, 0 hidden) decides visibility and only the
            // number is asked for again. To force a new check, reset the flag.
            cgrMrkz = mSharedPrefs.getInt("cagriMerkeziKontrolEdildiMi", 0);

            if (cgrMrkz == 0) {
                cagriMerkeziButon.setVisibility(View.GONE);
                // The check runs on a worker thread. onPostExecute runs on the main thread, which
                // is why the visibility change is made there.
                new AsyncTask<Void, Void, Boolean>() {
                    @Override
                    protected Boolean doInBackground(Void... params) {
                        return cagriMerkeziNoCheck();
                    }

                    @Override
                    protected void onPostExecute(Boolean varMi) {
                        if (varMi) {
                            cagriMerkeziButon.setVisibility(View.VISIBLE);
                            // The outcome is cached in cgrMerkezi, so later visits read it instead
                            // of posting again.
                            mPrefsEditor.putInt("cgrMerkezi", 1).apply();
                        } else {
                            cagriMerkeziButon.setVisibility(View.GONE);
                            mPrefsEditor.putInt("cgrMerkezi", 0).apply();
                        }
                        // Marked as checked whatever the outcome; apply writes to disk
                        // asynchronously.
                        mPrefsEditor.putInt("cagriMerkeziKontrolEdildiMi", 1).apply();
                    }
                }.execute();
            } else {
                if (mSharedPrefs.getInt("cgrMerkezi", 0) == 0) {
                    cagriMerkeziButon.setVisibility(View.GONE);
                } else {
                    cagriMerkeziButon.setVisibility(View.VISIBLE);
                    // A cached "shown" result with no number yet starts arkaPlanIsleri, which
                    // fetches the number behind its own progress dialog.
                    if (cagriMerkezi.length() == 0)
                        new arkaPlanIsleri().execute();
                }
            }
            cagriMerkeziButon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder aramaIsteAlert = new AlertDialog.Builder(DahaFazla.this);
                    aramaIsteAlert.setTitle("Arama İsteği");
                    aramaIsteAlert.setMessage("Çağrı Merkezini Aramak İstiyomusunuz ?");
                    // The later setPositiveButton call replaces this one, so the dialog shows
                    // "Evet" as its positive button.
                    aramaIsteAlert.setPositiveButton("Ok", null);
                    aramaIsteAlert.setNegativeButton("Hayır", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    aramaIsteAlert.setPositiveButton("Evet", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            final ProgressDialog bekle = new ProgressDialog(DahaFazla.this, ProgressDialog.THEME_HOLO_DARK);
                            bekle.setMessage("Çağrı Merkezi Arama Hazırlanıyor...");//acıklama
                            bekle.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                            bekle.setCanceledOnTouchOutside(false);//iptal edilemez
                            bekle.show(); //Başlat
                            Log.d("cagri", "asda" + cagriMerkezi);
                            // "?" is what getCharacterDataFromElement returns when Telefon has no
                            // text, and in that case no dial is attempted.
                            if (!cagriMerkezi.equals("?")) {
                                call();
                            }
                            // Dismissed right after call() returns, since call() only starts the
                            // dial or the permission request.
                            bekle.dismiss();
                        }
                    });
                    aramaIsteAlert.show();
                }
            });
            musteriHizmetleriButon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Uri webpage;
                    // Drops the last 12 characters of Ara.MusteriUrl and appends a page name, e.g.
                    // a 40-character URL keeps its first 28 characters before
                    // "MusteriHizmetleri.aspx". The three links below use the same rule, and
                    // substring needs the URL to have at least 12 characters.
                    webpage = Uri.parse(Ara.MusteriUrl.substring(0, Ara.MusteriUrl.length() - 12) + "MusteriHizmetleri.aspx");
                    Intent myWebLink = new Intent(DahaFazla.this, MyBrowser.class);
                    // The address is passed as a string under the pageLink extra.
                    myWebLink.putExtra("pageLink", webpage.toString());
                    startActivity(myWebLink);
                }
            });
            seferlerimButon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Uri webpage;
                    webpage = Uri.parse(Ara.MusteriUrl.substring(0, Ara.MusteriUrl.length() - 12) + "SeyahatIslem.aspx");
                    Intent myWebLink = new Intent(DahaFazla.this, MyBrowser.class);
                    myWebLink.putExtra("pageLink", webpage.toString());
                    startActivity(myWebLink);
                }
            });
            otobuslerimizButon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Uri webpage;
                    webpage = Uri.parse(Ara.MusteriUrl.substring(0, Ara.MusteriUrl.length() - 12) + "Otobusler.aspx");
                    Intent myWebLink = new Intent(DahaFazla.this, MyBrowser.class);
                    myWebLink.putExtra("pageLink", webpage.toString());
                    startActivity(myWebLink);
                }
            });
            sorularButon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Uri webpage;
                    webpage = Uri.parse(Ara.MusteriUrl.substring(0, Ara.MusteriUrl.length() - 12) + "SSS.aspx");
                    Intent myWebLink = new Intent(DahaFazla.this, MyBrowser.class);
                    myWebLink.putExtra("pageLink", webpage.toString());
                    startActivity(myWebLink);
                }
            });
            kayitliYolcuButon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent icik = new Intent();
                    // Opened by implicit action, so the target is whichever activity declares
                    // FAVORILIST.
                    icik.setAction("com.melletor.ozsivaskizilirmak.FAVORILIST");
                    startActivity(icik);
                }
            });
            gizlilikButon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The bundle is created once per row, so repeated taps only overwrite the same
                    // TextTip key before the intent is started again.
                    GizlilikTextTipBundle.putString("TextTip", "Gizlilik");
                    GizlilikIntent.putExtras(GizlilikTextTipBundle);
                    startActivity(GizlilikIntent);
                }
            });
            hakkindaButon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HakkindaTextTipBundle.putString("TextTip", "Hakkinda");
                    HakkindaIntent.putExtras(HakkindaTextTipBundle);
                    startActivity(HakkindaIntent);

                }
            });
            sartlarButon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SartlarTextTipBundle.putString("TextTip", "Sartlar");
                    SartlarIntent.putExtras(SartlarTextTipBundle);
                    startActivity(SartlarIntent);
                }
            });
            return mView;
        }
    }

    /**
     * alt menu
     */
    public void AltMenu() {
        // Wires the shared bottom bar. Search opens Ara directly, while tickets and membership
        // open through intent actions.
        Button btnSeferAra = (Button) findViewById(R.id.button1);
        Button btnBiletler = (Button) findViewById(R.id.button2);
        Button btnGirisCikis = (Button) findViewById(R.id.button3);
        Button btnDahaFazla = (Button) findViewById(R.id.button4);

        // uyelik durumu kontrol edilir
        if (Ara.UyelikAktif.equals("0")) {
            // A membership flag of "0" hides the login/logout button entirely.
            btnGirisCikis.setVisibility(View.GONE);
        }

        btnSeferAra.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent icik = new Intent();
                icik.setClass(DahaFazla.this, Ara.class);
                startActivity(icik);
            }
        });

        btnBiletler.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent icik = new Intent();
                icik.setAction("com.melletor.ozsivaskizilirmak.BILETSAYFA");
                startActivity(icik);
            }
        });

        btnGirisCikis.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent icik = new Intent();
                icik.setAction("com.melletor.ozsivaskizilirmak.UYELIKSAYFA");
                Bundle bFile = new Bundle();
                bFile.putString("GirisIslem", "Giris");
                icik.putExtras(bFile);
                startActivity(icik);
            }
        });

        // This screen's own button gets the selected background and no click listener.
        btnDahaFazla.setBackgroundResource(R.drawable.daha_fazlasi_secili);
    }

    /**
     * Request code passed to requestPermissions so the result can be matched to this request.
     */
    private static final int MY_PERMISSIONS_REQUEST_CALL_PHONE = 775;

    private void call() {
        try {
            // Without CALL_PHONE this call only asks for the permission and dials nothing. Once it
            // is granted, ACTION_CALL dials cagriMerkezi straight away, without a dialer
            // confirmation step.
            if (ActivityCompat.checkSelfPermission(DahaFazla.this, Manifest.permission.CALL_PHONE)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(DahaFazla.this,
                        new String[]{Manifest.permission.CALL_PHONE},
                        MY_PERMISSIONS_REQUEST_CALL_PHONE);
            } else {
                Intent callIntent = new Intent(Intent.ACTION_CALL);
                callIntent.setData(Uri.parse("tel:" + cagriMerkezi));
                startActivity(callIntent);
            }
        } catch (ActivityNotFoundException activityException) {
            Log.e("dialing example", "Call failed", activityException);
        }
    }

    private void populatePnrList(String Gelencevap) {
        {
            // Parses the reply as XML and takes the text of the first Telefon inside each Table
            // element. Each Table overwrites the previous value, so the last one wins, and with no
            // Table at all cagriMerkezi keeps its earlier value.
            try {
                String text = Gelencevap;
                DocumentBuilderFactory adb = DocumentBuilderFactory
                        .newInstance();
                DocumentBuilder db = adb.newDocumentBuilder();
                InputSource is = new InputSource();
                is.setCharacterStream(new StringReader(text));
                Document doc = db.parse(is);
                NodeList nodes = doc.getElementsByTagName("Table");
                for (int i = 0; i < nodes.getLength(); i++) {
                    Element element = (Element) nodes.item(i);
                    NodeList name = element.getElementsByTagName("Telefon");
                    // A Table without a Telefon child gives null here; the helper then throws,
                    // which lands in the catch below.
                    Element line = (Element) name.item(0);
                    cagriMerkezi = DahaFazla.getCharacterDataFromElement(line);
                    Log.d("cagri", "servisten gelen çağrı mrkz: " + cagriMerkezi);

                    // Spaces are removed before the prefix test. E.g. "0000 444 1 234" becomes
                    // "00004441234", whose characters 4 to 6 are "444", so the number becomes
                    // "4441234". Strings of seven characters or fewer are kept whole.
                    cagriMerkezi = cagriMerkezi.replace(" ", "");
                    if (cagriMerkezi.length() > 6 && cagriMerkezi.substring(4, 7).equals("444")) {
                        cagriMerkezi = cagriMerkezi.substring(4, cagriMerkezi.length());
                    }

                }
            } catch (Exception e) {
                // Any parse or lookup failure opens the error screen from the calling background
                // thread, and cagriMerkezi keeps whatever value it had when the failure happened.
                e.printStackTrace();
                Intent myIntent = new Intent(this, AlertDialogActivity.class);
                myIntent.putExtra("hataBaslik", "HATA");
                myIntent.putExtra("hataMesaj", "Çağrı Merkezi Aranırken \n Hata Oluştu");
                startActivity(myIntent);
            }
        }
    }

    /**
     * Returns the first child's data only when it is a text or CDATA node. An empty element, or
     * one whose first child is another element, gives "?".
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
     * Fetches the call-centre number while the button is already visible; the result is left in
     * cagriMerkezi, not returned.
     */
    public class arkaPlanIsleri extends AsyncTask<Void, Void, Void> {

        /**
         * Built together with the task, then shown in onPreExecute and dismissed in onPostExecute,
         * both of which run on the main thread.
         */
        private ProgressDialog dialog = new ProgressDialog(DahaFazla.this);

        @Override
        protected void onPreExecute()
        {
            dialog.setMessage("Yükleniyor...");
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            cagriMerkeziNoCheck();
            return null;
        }

        @Override
        protected void onPostExecute(Void param) {
            dialog.dismiss();
        }
    }

}
