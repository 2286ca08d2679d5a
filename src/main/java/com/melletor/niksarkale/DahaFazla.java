/*
 * Shows a menu screen when a network is active: a bottom bar, a banner sized to a quarter of the
 * display width, and a one-row list whose row holds buttons that open other screens or web pages.
 * The call-center button depends on a background lookup. arkaPlanIsleri runs cagriMerkeziNoCheck,
 * which posts an XML request and lets populatePnrList store the parsed number in cagriMerkezi.
 * onPostExecute then saves a flag in preferences and refreshes the list, so getView runs again and
 * reads that flag. mSharedPrefs, mPrefsEditor and listView2 are set in onCreate before the adapter
 * is attached, because getView and the task use them. With no network, only a dialog appears, and
 * the activity finishes when its button is pressed.
 */
package com.melletor.niksarkale;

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
import android.net.NetworkInfo;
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
import javax.xml.parsers.ParserConfigurationException;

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
     * Ten labels handed to the adapter, whose count is fixed at one, so only index 0 is reachable
     * through getItem.
     */
    String[] text;
    /**
     * Raw reply of the most recent lookup, overwritten on each cagriMerkeziNoCheck call.
     */
    String veri = "";
    /**
     * Number parsed by populatePnrList. It stays empty until a lookup in this instance stores a
     * value, and holds "?" when the Telefon element has no character-data child. It is written on
     * the task's background thread and read by the click handler and call().
     */
    String cagriMerkezi = "";
    /**
     * Opened in onCreate's online branch. It must exist before getView runs, because getView reads
     * it directly.
     */
    SharedPreferences mSharedPrefs;
    /**
     * Request code sent with the CALL_PHONE permission request in call().
     */
    private static final int MY_PERMISSIONS_REQUEST_CALL_PHONE = 775;
    /**
     * Created in onCreate. onPostExecute refreshes through its adapter, which works because the
     * task is only started from getView, after the adapter is attached.
     */
    android.widget.ListView listView2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dahafazla);
        text = new String[]{"One",
                "Two", "Three", "Four", "Five", "Six", "Seven", "Eight",
                "Nine", "Ten"};
        // When offline, everything in the else branch is skipped, so listView2, mSharedPrefs and
        // mPrefsEditor stay null for this instance.
        if (!isConn()) {
            AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
            builder1.setTitle("Bağlantı Sağlanamadı.");
            builder1.setMessage("Lütfen İnternet Bağlantınızı \nKontrol Ediniz.  ");
            builder1.setPositiveButton("Tamam",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            finish();
                        }
                    });
            builder1.show();
        } else {
            AltMenu();
            final LinearLayout imageBanner = findViewById(R.id.imageBanner);
            WindowManager display = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            // The height is a quarter of the width, e.g. a 1080-pixel-wide display gives a 1080 ×
            // 270 banner.
            imageBanner.setLayoutParams(new LinearLayout.LayoutParams(display.getDefaultDisplay().getWidth(), display.getDefaultDisplay().getWidth() / 4));

            // This ImageView is never added to a layout and serves only as Picasso's load target.
            // On success its drawable becomes the banner background; on error the banner keeps its
            // layout background. The URL is the FirmaLogoURL resource, then Ara.FirmaNo, then
            // "b2.jpg".
            final ImageView im = new ImageView(this);
            Picasso.with(this).load(this.getResources().getString(R.string.FirmaLogoURL) + Ara.FirmaNo + "b2.jpg").into(im, new Callback() {
                @Override
                public void onSuccess() {
                    imageBanner.setBackground((BitmapDrawable) im.getDrawable());
                }

                @Override
                public void onError() {
                }
            });

            Button btn = (Button) findViewById(R.id.geriButton);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });


            // The preference file is named after the package and is private to the app. The editor
            // is kept in a field so getView and onPostExecute can write through it.
            mSharedPrefs = getSharedPreferences(getApplicationInfo().packageName, MODE_PRIVATE);
            mPrefsEditor = mSharedPrefs.edit();

            // Shown and dismissed within this same method call on the main thread.
            ProgressDialog myPd_ring = new ProgressDialog(DahaFazla.this, ProgressDialog.THEME_HOLO_DARK);
            myPd_ring.setMessage("Yükleniyor...");
            myPd_ring.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            myPd_ring.setCanceledOnTouchOutside(false);
            myPd_ring.show();

            // The list is built in code with zero divider height and appended to mailLayout.
            listView2 = new android.widget.ListView(this);
            listView2.setDividerHeight(0);

            listView2.setAdapter(new CustomListAdapetr(this, text));
            LinearLayout mailLayout = (LinearLayout) findViewById(R.id.mailLayout);
            mailLayout.addView(listView2);
            myPd_ring.dismiss();
        }
    }

    int cgrMrkz;
    SharedPreferences.Editor mPrefsEditor;

    /**
     * Adapter with a single row. Each getView call inflates a fresh row and ignores convertView.
     * It then rewires every button and repeats the call-center check, so each notifyDataSetChanged
     * re-runs that logic. The Context argument is not stored.
     */
    public class CustomListAdapetr extends BaseAdapter {

        private String[] list;

        public CustomListAdapetr(Context context, String[] list) {
            this.list = list;
        }


        @Override
        public int getCount() {
            // Fixed at one row, regardless of the length of list.
            return 1;
        }

        @Override
        public Object getItem(int position) {
            // Indexes the array directly; a position at or beyond its length throws
            // ArrayIndexOutOfBoundsException.
            return list[position];
        }

        @Override
        public long getItemId(int position) {

            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Inflated with a null parent, so the layout parameters on the row's root element are
            // not applied.
            final View row = getLayoutInflater().inflate(R.layout.dahafazlalist, null);
            // The bundle and the KOSULLAR intent are shared by the privacy, about and terms
            // handlers. Each click overwrites "TextTip" before copying the bundle into the intent,
            // so the most recent click decides the value sent.
            final Bundle TextTipBundle = new Bundle();
            final Intent intent = new Intent("com.melletor.niksarkale.KOSULLAR");
            LinearLayout seferdeyimButton = (LinearLayout) row.findViewById(R.id.seferdeyimButton);
            LinearLayout cagriMerkeziButton = (LinearLayout) row.findViewById(R.id.CagriMerkeziButton);
            LinearLayout musteriHizmetleriButton = (LinearLayout) row.findViewById(R.id.MusteriHizletleriButton);
            LinearLayout seferlerimButton = (LinearLayout) row.findViewById(R.id.SeferlerimButton);
            LinearLayout otobuslerimizButton = (LinearLayout) row.findViewById(R.id.OtobuslerimizButton);
            LinearLayout sorularButton = (LinearLayout) row.findViewById(R.id.SorularButton);
            LinearLayout gizlilikButton = (LinearLayout) row.findViewById(R.id.GizlilikButton);
            LinearLayout kayitliYolcuButton = (LinearLayout) row.findViewById(R.id.KayitliYolcuButton);
            LinearLayout hakkindaButton = (LinearLayout) row.findViewById(R.id.HakkindaButton);
            LinearLayout sartlarButton = (LinearLayout) row.findViewById(R.id.SartlarButton);

            // A plain substring test: any FirmaMenu value containing the character "2", such as
            // "12", keeps the button visible.
            if (!Ara.FirmaMenu.contains("2"))
                seferlerimButton.setVisibility(View.GONE);

            if (!Ara.FirmaMenu.contains("4"))
                otobuslerimizButton.setVisibility(View.GONE);


            // Both branches set VISIBLE, so the "openNotDetail" value does not change the result.
            if (mSharedPrefs.getString("openNotDetail", "0").equals("1")) {
                seferdeyimButton.setVisibility(View.VISIBLE);
            } else {
                seferdeyimButton.setVisibility(View.VISIBLE);
            }
            seferdeyimButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent myIntent = new Intent(DahaFazla.this, NotificationDetail.class);
                    DahaFazla.this.startActivity(myIntent);


                }
            });
            // The call center check runs only once and the result is kept in preferences
            cgrMrkz = mSharedPrefs.getInt("cagriMerkeziKontrolEdildiMi", 0);
            // The first time, the number lookup runs in the background and the button stays
            // hidden until it finishes. Only the visibility result is cached; a later screen looks
            // the number up again.
            if (cgrMrkz == 0) {
                // The checked flag is written before the lookup runs. If this task never
                // completes, later views take the else branch with "cgrMerkezi" defaulting to 0
                // and keep the button hidden.
                cagriMerkeziButton.setVisibility(View.GONE);
                mPrefsEditor.putInt("cagriMerkeziKontrolEdildiMi", 1).apply();
                // When this task finishes, its notifyDataSetChanged calls getView again. That pass
                // sees the flag at 1 and applies the stored "cgrMerkezi" result.
                new arkaPlanIsleri().execute();
            } else {
                // A saved "cgrMerkezi" of 0 hides the button. A saved 1 shows it and, in a fresh
                // instance whose cagriMerkezi is still empty, starts another lookup.
                if (mSharedPrefs.getInt("cgrMerkezi", 0) == 0) {
                    cagriMerkeziButton.setVisibility(View.GONE);
                } else {
                    cagriMerkeziButton.setVisibility(View.VISIBLE);
                    // Re-entry ends after one lookup per instance. A result longer than six
                    // characters leaves cagriMerkezi non-empty. Any other result stores 0, and the
                    // next refresh takes the hidden branch.
                    if (cagriMerkezi.length() == 0)
                        new arkaPlanIsleri().execute();
                }
            }

            cagriMerkeziButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder builder1 = new AlertDialog.Builder(DahaFazla.this);
                    builder1.setTitle("Arama İsteği");
                    builder1.setMessage("Çağrı Merkezini Aramak İstiyomusunuz ?");
                    // The later setPositiveButton call below replaces this one, so the positive
                    // button ends up labelled "Evet" with the dialing listener.
                    builder1.setPositiveButton("Ok", null);
                    builder1.setNegativeButton("Hayır", new android.content.DialogInterface.OnClickListener() {
                        public void onClick(android.content.DialogInterface dialog, int which) {
                        }
                    });
                    builder1.setPositiveButton("Evet", new android.content.DialogInterface.OnClickListener() {
                        public void onClick(android.content.DialogInterface dialog, int which) {
                            // The spinner is shown and dismissed within this one handler, around
                            // the call to call().
                            ProgressDialog dialogload = new ProgressDialog(DahaFazla.this, ProgressDialog.THEME_HOLO_DARK);
                            dialogload.setMessage("Çağrı Merkezi Arama Hazırlanıyor...");
                            dialogload.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                            dialogload.setCanceledOnTouchOutside(false);
                            dialogload.show();

                            Log.d("cagri", "asda" + cagriMerkezi);
                            // "?" is the marker from getCharacterDataFromElement for a Telefon
                            // element with no text child; dialing is skipped in that case.
                            if (cagriMerkezi.equals("?") == false)
                                call();

                            dialogload.dismiss();
                        }
                    });
                    builder1.show();
                }
            });


            musteriHizmetleriButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Uri uri = Uri.parse(Ara.MusteriUrl.substring(0, Ara.MusteriUrl.length() - 12) + "MusteriHizmetleri.aspx");
                    Intent in = new Intent(DahaFazla.this, MyBrowser.class);
                    in.putExtra("pageLink", uri.toString());
                    startActivity(in);
                }
            });
            seferlerimButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same 12-character trim as the customer-service handler, with
                    // SeyahatIslem.aspx as the page.
                    Uri uri = Uri.parse(Ara.MusteriUrl.substring(0, Ara.MusteriUrl.length() - 12) + "SeyahatIslem.aspx");
                    Intent in = new Intent(DahaFazla.this, MyBrowser.class);
                    in.putExtra("pageLink", uri.toString());
                    startActivity(in);
                }
            });
            otobuslerimizButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same trim, with Otobusler.aspx as the page.
                    Uri uri = Uri.parse(Ara.MusteriUrl.substring(0, Ara.MusteriUrl.length() - 12) + "Otobusler.aspx");
                    Intent in = new Intent(DahaFazla.this, MyBrowser.class);
                    in.putExtra("pageLink", uri.toString());
                    startActivity(in);
                }
            });
            sorularButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same trim, with SSS.aspx as the page.
                    Uri uri = Uri.parse(Ara.MusteriUrl.substring(0, Ara.MusteriUrl.length() - 12) + "SSS.aspx");
                    Intent in = new Intent(DahaFazla.this, MyBrowser.class);
                    in.putExtra("pageLink", uri.toString());
                    startActivity(in);
                }
            });

            kayitliYolcuButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opened by the implicit FAVORILIST action.
                    Intent fvrIntent = new Intent("com.melletor.niksarkale.FAVORILIST");
                    startActivity(fvrIntent);
                }
            });
            gizlilikButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // putExtras merges into the shared intent, so only the latest "TextTip" value
                    // is sent.
                    TextTipBundle.putString("TextTip", "Gizlilik");
                    intent.putExtras(TextTipBundle);
                    startActivity(intent);
                }
            });

            hakkindaButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TextTipBundle.putString("TextTip", "Hakkinda");
                    intent.putExtras(TextTipBundle);
                    startActivity(intent);
                }
            });

            sartlarButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TextTipBundle.putString("TextTip", "Sartlar");
                    intent.putExtras(TextTipBundle);
                    startActivity(intent);
                }
            });

            return row;
        }
    }


    /**
     * Runs the call-center lookup in the background behind a progress dialog. Afterwards the
     * result is stored in preferences and the list is refreshed.
     */
    public class arkaPlanIsleri extends AsyncTask<Void, Void, Void> {
        /**
         * Built when the task is constructed, which here is in getView on the main thread.
         */
        private ProgressDialog dialog = new ProgressDialog(DahaFazla.this);
        /**
         * Written in doInBackground and read in onPostExecute; AsyncTask makes the background
         * result visible to the main thread.
         */
        private boolean numaraVar;


        @Override
        protected void onPostExecute(Void result) {
            dialog.dismiss();
            // Saves 1 when the parsed number is longer than six characters and 0 otherwise; the
            // refresh then lets getView apply the saved value.
            mPrefsEditor.putInt("cgrMerkezi", numaraVar ? 1 : 0).apply();
            ((BaseAdapter) listView2.getAdapter()).notifyDataSetChanged();
        }

        @Override
        protected void onPreExecute() {
            dialog.setMessage("Yükleniyor...");
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {

            // The network request and the XML parsing both run here, off the main thread.
            numaraVar = cagriMerkeziNoCheck();


            return null;
        }

    }

    /**
     * Posts the FirmaNo request and parses the reply into cagriMerkezi. It returns true only when
     * the stored number is longer than six characters, e.g. "4445678" (7) gives true. A reply with
     * no Table element leaves cagriMerkezi unchanged.
     */
    private boolean cagriMerkeziNoCheck() {


        Log.d("cagri", "cagriMerkeziNoCheck çalıştı");
        postData gonder = new postData();
        // The request body is an XML fragment of the form
        // <Firmalar><FirmaNo>N</FirmaNo></Firmalar>, with N taken from Ara.FirmaNo.
        veri = gonder.postdata(Ara.MusteriUrl.toString(), "<Firmalar><FirmaNo>" + Ara.FirmaNo + "</FirmaNo></Firmalar>");
        populatePnrList(veri);

        if (cagriMerkezi.length() > 6)
            return true;
        else
            return false;

    }

    /**
     * Returns false when there is no active network (a null NetworkInfo) and when the active one
     * is not connected.
     */
    public boolean isConn() {
        ConnectivityManager connMgr = (ConnectivityManager)
                getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        return (networkInfo != null && networkInfo.isConnected());
    }

    /**
     * Wires the four bottom-bar buttons. Membership is hidden when Ara.UyelikAktif is "0", and the
     * fourth button gets the selected background and no click listener.
     */
    public void AltMenu() {


        Button Seferler = (Button) findViewById(R.id.button1);
        Button Bilet = (Button) findViewById(R.id.button2);
        Button Uyelik = (Button) findViewById(R.id.button3);
        Button DahaFazlasi = (Button) findViewById(R.id.button4);
        if (Ara.UyelikAktif.equals("0")) {
            Uyelik.setVisibility(View.GONE);
        }

        Seferler.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {

                Intent act = new Intent();
                // Explicit intent to the Ara activity; the other two buttons use implicit actions.
                act.setClass(DahaFazla.this, Ara.class);
                startActivity(act);
            }
        });

        Bilet.setOnClickListener(new View.OnClickListener() {


            public void onClick(View arg0) {

                Intent act = new Intent("com.melletor.niksarkale.BILETSAYFA");
                startActivity(act);
            }
        });

        Uyelik.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent act = new Intent("com.melletor.niksarkale.UYELIKSAYFA");
                Bundle bun = new Bundle();
                // The membership screen receives "GirisIslem" set to "Giris".
                bun.putString("GirisIslem", "Giris");
                act.putExtras(bun);
                startActivity(act);
            }
        });

        DahaFazlasi.setBackgroundResource(R.drawable.daha_fazlasi_secili);
    }

    /**
     * Without CALL_PHONE, this only requests the permission and returns. The number is dialed only
     * on a later call made once the permission has been granted. ActivityNotFoundException is
     * logged rather than thrown.
     */
    private void call() {
        try {
            if (ActivityCompat.checkSelfPermission(DahaFazla.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(DahaFazla.this, new String[]{Manifest.permission.CALL_PHONE}, MY_PERMISSIONS_REQUEST_CALL_PHONE);
            } else {
                Intent intent = new Intent(Intent.ACTION_CALL);
                // Builds a tel: URI straight from cagriMerkezi with no further formatting.
                intent.setData(Uri.parse("tel:" + cagriMerkezi));
                startActivity(intent);
            }

        } catch (ActivityNotFoundException ex) {
            Log.e("dialing example", "Call failed", ex);
        }
    }

    /**
     * For each Table element, takes the text of its first Telefon child and removes spaces. If
     * characters 4–6 are "444", it drops the first four characters: "0123 444 5678" becomes
     * "01234445678" and then "4445678". With several Table elements, the last one's number is
     * kept.
     */
    private void populatePnrList(String xmlData) {
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            try {
                // DOCTYPE declarations are rejected, so the reply cannot declare entities. A
                // parser without this feature ignores the setting and parses with its defaults.
                dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            } catch (ParserConfigurationException ignored) {
                // parser does not support this feature
            }
            DocumentBuilder db = dbf.newDocumentBuilder();
            InputSource is = new InputSource();
            is.setCharacterStream(new StringReader(xmlData));
            Document doc = db.parse(is);
            NodeList nodes = doc.getElementsByTagName("Table");
            for (int i = 0; i < nodes.getLength(); i++) {
                Element element = (Element) nodes.item(i);

                NodeList name = element.getElementsByTagName("Telefon");
                // When a Table has no Telefon child, line is null. getCharacterDataFromElement
                // then throws NullPointerException, which the catch below handles.
                Element line = (Element) name.item(0);
                cagriMerkezi = getCharacterDataFromElement(line);
                Log.d("cagri", "servisten gelen çağrı mrkz: " + cagriMerkezi);
                cagriMerkezi = cagriMerkezi.replace(" ", "");
                // Drop the prefix in front of a "444" call center number
                if (cagriMerkezi.length() > 6)
                    if (cagriMerkezi.substring(4, 7).equals("444"))
                        cagriMerkezi = cagriMerkezi.substring(4, cagriMerkezi.length());
            }
        } catch (Exception exp) {
            // Any failure, such as a null or malformed reply, opens AlertDialogActivity with title
            // and message extras and leaves cagriMerkezi as it was. This runs on the task's
            // background thread.
            exp.printStackTrace();
            Intent intent = new Intent(DahaFazla.this, AlertDialogActivity.class);
            intent.putExtra("hataBaslik", "HATA");
            intent.putExtra("hataMesaj", "Çağrı Merkezi Aranırken \n Hata Oluştu");
            startActivity(intent);
        }
    }

    /**
     * Returns the data of the first child when it is text or CDATA. An element with no children,
     * or whose first child is another element, yields "?". A null element throws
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
