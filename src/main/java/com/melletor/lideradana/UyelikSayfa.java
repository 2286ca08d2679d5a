/*
 * Runs the member login screen. The user picks a login method (ID number, e-mail or member card),
 * and text watchers copy what is typed into fields. The login or purchase button posts an XML
 * request through postData and parses the reply with populateListe. populateListe fills the shared
 * fields giris, UyeAdi, puan and others. The click handlers then read those fields to choose a
 * success or failure dialog and to save the member to SharedPreferences. On start, the stored
 * "giris" preference and the "GirisIslem" extra decide which panels show, and a cached reply under
 * "FixVeri" restores the member view; AltMenu wires the bottom menu, and arkaPlanIsleri shows a
 * progress dialog around navigation.
 */
package com.melletor.lideradana;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.melletor.csr.AlertDialogActivity;
import com.melletor.csr.postData;
import com.squareup.picasso.Picasso;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.CharacterData;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Keeps all login state in instance fields. The text watchers write them, populateListe overwrites
 * several from the server reply, and the button handlers read them, so a handler sees whatever the
 * last watcher or parse left behind.
 */
public class UyelikSayfa  extends Activity {
    Button BiletlerimButton;
    Button SeferlerButton;
    Button GirisButton;
    Button YeniUyeButton;
    Button CikisButton;
    Button SatinAlButton;
    Button UnuttumButton;
    LinearLayout GirisLayout;
    LinearLayout UyeLayout;
    SharedPreferences mSharedPrefs;
    /**
     * One editor is reused everywhere, so puts from onCreate, populateListe and the handlers build
     * up and are all written by whichever commit runs next.
     */
    SharedPreferences.Editor mPrefsEditor;
    /**
     * Credential fields start empty; a login branch runs only when both values of its pair are
     * non-empty.
     */
    String TCKimlikNo="";
    String isimSoyisim="";
    String Email="";
    String Sifre="";
    String KartNo="";
    String isim="";
    String veri="";
    String puan = "";
    /**
     * Login result taken from the reply's Sonuc element. Only the exact string "true" counts as
     * success; "0" is the default and also the value set on parse failure or logout.
     */
    String giris="0";
    String WebUyeNo = "";
    String UyeAdi = "";
    String CepTel = "";
    /**
     * Holds the GirisIslem extra; the value "Satis" switches the screen into purchase mode.
     */
    String SatinAlma="0";
    /**
     * Labels of the enabled login methods, always in the order ID number, e-mail, card; the
     * spinner position indexes this array.
     */
    String[] UyeGirisArray;
    ArrayAdapter<String>adapterUyeGiris;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.uyegiris);
        //Baglanti Kontrolu

        if (!isConn())
        {
            // When offline, only this dialog is shown; no views are looked up and no listeners or
            // bottom menu are set up for this instance.
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setTitle("Baglantı Sağlanamadı.");
            alert.setMessage("Lütfen İnternet Bağlantınızı \nKontrol Ediniz.  " );
            alert.setPositiveButton("Tamam", null);
            alert.show();
        }
        else {
            //Satin Alma?
            Bundle extras = getIntent().getExtras();
            // The launching intent must carry extras with a GirisIslem string: getExtras() is null
            // without extras, and a missing key leaves SatinAlma null for the equals check below.
            SatinAlma = extras.getString("GirisIslem") ;
            //--------------------------------------------------
            //Alt Menu Olustur
            AltMenu();
            //Nesneler
            mSharedPrefs = getSharedPreferences(getApplication().getPackageName(), Context.MODE_PRIVATE);
            mPrefsEditor = mSharedPrefs.edit();
            //-----------------------------------------------------
            BiletlerimButton = (Button) findViewById(R.id.BiletlerimButton);
            SeferlerButton = (Button) findViewById(R.id.SeferlerButton);
            GirisButton = (Button) findViewById(R.id.GirisButton);
            YeniUyeButton = (Button) findViewById(R.id.YeniUyeButton);
            CikisButton = (Button) findViewById(R.id.CikisButton);
            SatinAlButton = (Button) findViewById(R.id.SatinAlButton);
            UnuttumButton = (Button) findViewById(R.id.UnuttumButton);
            GirisLayout= (LinearLayout) findViewById(R.id.GirislinearLayout);
            UyeLayout= (LinearLayout) findViewById(R.id.UyelinearLayout);
            // Declared final so the anonymous listeners below can capture them.
            final EditText EpostaEdit = (EditText) findViewById(R.id.EpostaEdit);
            final EditText sifreEdit = (EditText) findViewById(R.id.SifreEdit);
            final EditText tcEdit = (EditText) findViewById(R.id.TCEdit);
            final EditText isimSoyisimEdit = (EditText) findViewById(R.id.isimEdit);

            final EditText MusteriKartNuEdit = (EditText) findViewById(R.id.MusteriKartNuEdit);
            final EditText IsimEdit = (EditText) findViewById(R.id.IsimEdit);
            TextView UyeAdiText = (TextView) findViewById(R.id.UyeAdiText);
            TextView UyeGirisText = (TextView) findViewById(R.id.UyeGirisText);
            TextView UyePuanText = (TextView) findViewById(R.id.UyePuanText);

            //------------------------------------------------------
            String LoginMi = mSharedPrefs.getString("giris", "0");

            //Banner
            final LinearLayout LinearLayoutBanner = (LinearLayout) findViewById(R.id.imageBanner);
            WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
            // The banner takes the full screen width and a quarter of it as height, e.g. 1080 px
            // wide gives 270 px high.
            LinearLayout.LayoutParams LLParams = new LinearLayout.LayoutParams(windowManager.getDefaultDisplay().getWidth(), windowManager.getDefaultDisplay().getWidth() / 4);
            LinearLayoutBanner.setLayoutParams(LLParams);
            final ImageView bg = new ImageView(this);
            // The image URL is the FirmaLogoURL resource followed by Ara.FirmaNo and "b1.jpg".
            // Picasso loads it into an off-screen ImageView, and on success its bitmap becomes the
            // banner background; on error the banner keeps its size with no image.
            Picasso.with(this).load(getResources().getString(R.string.FirmaLogoURL) + Ara.FirmaNo + "b1.jpg").into(bg, new com.squareup.picasso.Callback() {
                @Override
                public void onSuccess() {
                    BitmapDrawable navbar = (BitmapDrawable) bg.getDrawable();
                    LinearLayoutBanner.setBackground(navbar);
                }

                @Override
                public void onError() {
                }
            });
            //----------------------------------------
            final LinearLayout GirisMusteriNolinearLayout = (LinearLayout) findViewById(R.id.GirisMusteriNolinearLayout);
            final LinearLayout GirisEpostalinearLayout = (LinearLayout) findViewById(R.id.GirisEpostalinearLayout);
            final LinearLayout GirisTCLayout = (LinearLayout) findViewById(R.id.GirisTCLayout);
            List<String> UyeGMenuList = new ArrayList<String>();
            // Each method is listed only when its Ara flag is exactly "1". With none enabled the
            // spinner is empty and no input panel is toggled by it.
            if(Ara.UyeGirisiTcAktif.equals("1"))
            {
                UyeGMenuList.add("T.C. No ile Giriş");
            }
            if(Ara.UyeGirisiEPostaAktif.equals("1"))
            {
                UyeGMenuList.add("E-Posta ile Giriş");
            }
            if(Ara.MusteriKartAktif.equals("1"))
            {
                UyeGMenuList.add("Üye Kart ile Giriş");
            }
            UyeGirisArray=new String[UyeGMenuList.size()];
            UyeGMenuList.toArray(UyeGirisArray);

            Spinner UyeGmenu=(Spinner)findViewById(R.id.UyeGirisSpinner);
            adapterUyeGiris = new ArrayAdapter<String>(this,
                    android.R.layout.simple_spinner_item,UyeGirisArray);

            adapterUyeGiris.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            UyeGmenu.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
                    // The switch matches on the label text, so these case strings must equal the
                    // labels added above character for character. The chosen method's panel is
                    // shown and the other two are hidden.
                    switch (UyeGirisArray[position])
                    {
                        case "T.C. No ile Giriş": GirisTCLayout.setVisibility(View.VISIBLE);
                            GirisEpostalinearLayout.setVisibility(View.GONE);
                            GirisMusteriNolinearLayout.setVisibility(View.GONE);
                            break;
                        case "E-Posta ile Giriş": GirisTCLayout.setVisibility(View.GONE);
                            GirisEpostalinearLayout.setVisibility(View.VISIBLE);
                            GirisMusteriNolinearLayout.setVisibility(View.GONE);
                            break;
                        case "Üye Kart ile Giriş": GirisTCLayout.setVisibility(View.GONE);
                            GirisEpostalinearLayout.setVisibility(View.GONE);
                            GirisMusteriNolinearLayout.setVisibility(View.VISIBLE);
                            break;
                    }
                }
                public void onNothingSelected(AdapterView<?> arg0) {

                }
            });
            // The listener is attached before the adapter, so the spinner's report of its first
            // item as selected already shows that method's panel.
            UyeGmenu.setAdapter(adapterUyeGiris);
            //============================================
            //Satin Al/Rezervasyon
            if (SatinAlma.equals("Satis"))
            {
                SatinAlButton.setVisibility(View.VISIBLE);
                CikisButton.setVisibility(View.GONE);
                GirisLayout.setVisibility(View.VISIBLE);
                GirisButton.setVisibility(View.GONE);
                UyeLayout.setVisibility(View.GONE);
                YeniUyeButton.setVisibility(View.GONE);
                UnuttumButton.setVisibility(View.GONE);
            }
            else
            {  //satis yok
                // LoginMi is compared with "true", the same value giris holds after a successful
                // login.
                if (!LoginMi.equals("true"))
                { //acilista login yok
                    // These puts overwrite the stored state with the field defaults ("0" and empty
                    // strings), and nothing here commits them. A stored name, e-mail or phone is
                    // kept when one is already present.
                    mPrefsEditor.putString("giris", giris);
                    mPrefsEditor.putString("WebUyeNo", WebUyeNo);
                    String kullIsim = mSharedPrefs.getString("UyeAdi", "");
                    if (kullIsim.equals("")) {
                        mPrefsEditor.putString("UyeAdi", UyeAdi);
                    }
                    String kullMail= mSharedPrefs.getString("UyeEmail", "");
                    if (kullMail.equals("")) {
                        mPrefsEditor.putString("UyeEmail", Email);
                    }
                    String kullCep= mSharedPrefs.getString("UyeCepTel", "");
                    if (kullCep.equals("")) {
                        mPrefsEditor.putString("UyeCepTel", CepTel);
                    }
                    UyeLayout.setVisibility(View.GONE);
                    CikisButton.setVisibility(View.GONE);
                    SatinAlButton.setVisibility(View.GONE);
                    GirisButton.setVisibility(View.VISIBLE);
                    UnuttumButton.setVisibility(View.VISIBLE);
                }
                else
                { //acilista login var
                    // Already logged in: the login form is hidden and only logout stays available.
                    GirisLayout.setVisibility(View.GONE);
                    GirisButton.setVisibility(View.GONE);
                    UnuttumButton.setVisibility(View.GONE);
                    SatinAlButton.setVisibility(View.GONE);
                    CikisButton.setVisibility(View.VISIBLE);

                    if (!KartNo.equals("") && !isim.equals("")) {
                        veri = postData.postdata("", "<UyeGiris><Email /><Sifre /><KartNo>" + xmlEscape(KartNo) + "</KartNo><AdSoyad>" + xmlEscape(isim) + "</AdSoyad></UyeGiris>");
                        // Drops the first 12 and last 14 characters of the reply. For example, a
                        // 40-character reply keeps indices 12 to 25, which is 14 characters; the
                        // reply must be at least 26 characters long.
                        veri = veri.substring(12, veri.length() - 14);
                        populateListe(veri);
                    } else if (!Email.equals("") && !Sifre.equals("")) {
                        veri = postData.postdata(Ara.MusteriUrl, "<UyeGiris><Email>" + xmlEscape(Email) + "</Email><Sifre>" + xmlEscape(Sifre) + "</Sifre><KartNo/><AdSoyad/></UyeGiris>");
                        veri = veri.substring(12, veri.length() - 14);
                        populateListe(veri);
                    } else if (!TCKimlikNo.equals("") && !isimSoyisim.equals("")) {
                        veri = postData.postdata(Ara.MusteriUrl, "<UyeGiris><TcKimlikNo>" + xmlEscape(TCKimlikNo) + "</TcKimlikNo><AdSoyad>" + xmlEscape(isimSoyisim) + "</AdSoyad></UyeGiris>");
                        veri = veri.substring(12, veri.length() - 14);
                        populateListe(veri);
                    }
                    // A reply cached by an earlier login is parsed again, so giris, UyeAdi, puan
                    // and the other fields are restored without a network call.
                    String pref = mSharedPrefs.getString("FixVeri", "");
                    if (!pref.equals(""))
                    {
                        populateListe(mSharedPrefs.getString("FixVeri", ""));
                    }

                    // The stored name and points take precedence; the current field values are
                    // used only when the key is absent.
                    UyeAdiText.setText(mSharedPrefs.getString("FixUyeAdi", UyeAdi)+",");
                    UyeGirisText.setText("olarak giriş yapmış bulunmaktasınız");
                    UyePuanText.setText(mSharedPrefs.getString("FixUyePuan", puan) + " puanınız bulunmaktadır.");
                }
            }
////---------------------------------
            //Kaydedilmis girisler
            String kullEpost= mSharedPrefs.getString("UyeEmail", "");
            // The watcher on EpostaEdit is added below, so this setText does not reach it. Email
            // is therefore copied by hand and trimmed the same way the watcher trims it.
            EpostaEdit.setText(kullEpost);
            Email = EpostaEdit.getText().toString().trim();
//------------------------------------
//Girisler
            EpostaEdit.addTextChangedListener(new TextWatcher() {
                public void afterTextChanged(Editable s) {
                    // Only the e-mail is trimmed; the password, ID number and names are stored
                    // exactly as typed.
                    Email = s.toString().trim();
                }
                public void  beforeTextChanged(CharSequence s, int start, int count, int after) {}
                public void  onTextChanged(CharSequence s, int start, int before, int count) {}
            });

            sifreEdit.addTextChangedListener(new TextWatcher()
            {
                public void afterTextChanged(Editable s)
                {
                    Sifre = s.toString();
                }
                public void  beforeTextChanged(CharSequence s, int start, int count, int after) {}
                public void  onTextChanged(CharSequence s, int start, int before, int count) {}
            });
            tcEdit.addTextChangedListener(new TextWatcher()
            {
                public void afterTextChanged(Editable s) {
                    // ID number kept as typed; emptiness is the only check made before it is sent.
                    TCKimlikNo = s.toString();
                }
                public void  beforeTextChanged(CharSequence s, int start, int count, int after) {}
                public void  onTextChanged(CharSequence s, int start, int before, int count) {}
            });
            isimSoyisimEdit.addTextChangedListener(new TextWatcher()
            {
                public void afterTextChanged(Editable s)
                {
                    isimSoyisim = s.toString();
                }
                public void  beforeTextChanged(CharSequence s, int start, int count, int after) {}
                public void  onTextChanged(CharSequence s, int start, int before, int count) {}
            });
            MusteriKartNuEdit.addTextChangedListener(new TextWatcher()
            {
                public void afterTextChanged(Editable s)
                {
                    KartNo = s.toString();
                }
                public void  beforeTextChanged(CharSequence s, int start, int count, int after) {}
                public void  onTextChanged(CharSequence s, int start, int before, int count) {}
            });
            IsimEdit.addTextChangedListener(new TextWatcher()
            {
                public void afterTextChanged(Editable s)
                {
                    isim = s.toString();
                }
                public void  beforeTextChanged(CharSequence s, int start, int count, int after) {}
                public void  onTextChanged(CharSequence s, int start, int before, int count) {}
            });
            UnuttumButton.setOnClickListener(new View.OnClickListener()
            {
                @Override public void onClick(View arg0)
                {
                    Uri uri;
                    if(isConn())
                    { //Baglanti Var
                        // Builds the reminder page address by cutting the last 12 characters off
                        // MusteriUrl and appending "SifremiHatirlat.aspx", so MusteriUrl must be
                        // at least 12 characters long. The page opens in MyBrowser through the
                        // "pageLink" extra.
                        String Link=Ara.MusteriUrl.substring(0,Ara.MusteriUrl.length()-12) + "SifremiHatirlat.aspx";
                        uri = Uri.parse(Link);
                        Intent myIntent = new Intent(UyelikSayfa.this, MyBrowser.class);
                        myIntent.putExtra("pageLink", uri.toString());
                        startActivity(myIntent);
                    }
                    else
                    {
                        Intent i = new Intent(UyelikSayfa.this, AlertDialogActivity.class);
                        i.putExtra("hataBaslik", "Bağlantı Sağlanamadı.");
                        i.putExtra("hataMesaj", "Lütfen İnternet Bağlantınızı \nKontrol Ediniz.");
                        startActivity(i);
                    }
                }
            });
            GirisButton.setOnClickListener(new View.OnClickListener()
            {
                @Override public void onClick(View arg0)
                {
                    if(isConn())
                    { //Baglanti Var
                        String GirisGonder="";
                        // The first complete pair wins: card number with name, then e-mail with
                        // password, then ID number with name, and only one request is sent per
                        // click. Here the reply is parsed whole, without the 12/14-character
                        // trimming used elsewhere.
                        if (!KartNo.equals("") && !isim.equals("")) {
                            GirisGonder="<UyeGiris><KartNo>" + xmlEscape(KartNo) + "</KartNo><AdSoyad>" + xmlEscape(isim) + "</AdSoyad></UyeGiris>";
                            veri = postData.postdata(Ara.MusteriUrl, GirisGonder );
                            populateListe(veri);
                        } else if (!Email.equals("") && !Sifre.equals("")) {
                            // The password travels in a Parola element in this request, while the
                            // purchase handler sends it in Sifre.
                            GirisGonder="<UyeGiris><Email>" + xmlEscape(Email) + "</Email><Parola>" + xmlEscape(Sifre) + "</Parola></UyeGiris>";
                            veri = postData.postdata(Ara.MusteriUrl,GirisGonder );
                            populateListe(veri);
                        } else if (!TCKimlikNo.equals("") && !isimSoyisim.equals("")) {
                            GirisGonder="<UyeGiris><TcKimlikNo>" + xmlEscape(TCKimlikNo) + "</TcKimlikNo><AdSoyad>" + xmlEscape(isimSoyisim) + "</AdSoyad></UyeGiris>";
                            veri = postData.postdata(Ara.MusteriUrl, GirisGonder);
                            populateListe(veri);
                        }
                        // GirisGonder is still empty when no pair was complete. In that case the
                        // failure dialog is shown without contacting the server.
                        if (!GirisGonder.equals(""))
                        { //Bir Giris denendi
                            // giris and the other fields now hold what populateListe just parsed.
                            // This block depends on that call having run right above it.
                            mPrefsEditor.putString("giris", giris);
                            mPrefsEditor.putString("WebUyeNo", WebUyeNo);
                            // Name, e-mail and phone are saved only when nothing is stored yet.
                            // The Fix* keys below are overwritten on every attempt, failed ones
                            // included.
                            String kullIsim = mSharedPrefs.getString("UyeAdi", "");
                            if (kullIsim.equals("")) {
                                mPrefsEditor.putString("UyeAdi", UyeAdi);
                            }
                            String kullMail= mSharedPrefs.getString("UyeEmail", "");
                            if (kullMail.equals("")) {
                                mPrefsEditor.putString("UyeEmail", Email);
                            }
                            String kullCep= mSharedPrefs.getString("UyeCepTel", "");
                            if (kullCep.equals("")) {
                                mPrefsEditor.putString("UyeCepTel", CepTel);
                            }
                            mPrefsEditor.putString("FixUyeAdi", UyeAdi);
                            mPrefsEditor.putString("FixUyePuan", puan);
                            // The raw reply is cached so onCreate can parse it again on the next
                            // launch and show the member view.
                            mPrefsEditor.putString("FixVeri",veri);
                            mPrefsEditor.commit();
                            // Success requires that populateListe read Sonuc as "true". The dialog
                            // activity is started, and this screen then switches to the member
                            // panel with the parsed name and points.
                            if(giris.equals("true")) {
                                Intent i = new Intent(UyelikSayfa.this, AlertDialogActivity.class);
                                i.putExtra("hataBaslik", "Giriş Başarılı");
                                i.putExtra("hataMesaj", " Sayın " + UyeAdi + ",\n Sisteme girişiniz başarıyla \n yapılmıştır.  ");
                                startActivity(i);
                                UyeAdiText.setText(UyeAdi+",");
                                UyeGirisText.setText("olarak giriş yapmış bulunmaktasınız");
                                UyePuanText.setText(puan + " puanınız bulunmaktadır.");
                                GirisLayout.setVisibility(View.GONE);
                                GirisButton.setVisibility(View.GONE);
                                UnuttumButton.setVisibility(View.GONE);
                                YeniUyeButton.setVisibility(View.GONE);
                                UyeLayout.setVisibility(View.VISIBLE);
                                SatinAlButton.setVisibility(View.GONE);
                                CikisButton.setVisibility(View.VISIBLE);
                            } else{
                                // Failure here covers a Sonuc other than "true", a reply that
                                // could not be parsed, and a missing element.
                                Intent i = new Intent(UyelikSayfa.this, AlertDialogActivity.class);
                                i.putExtra("hataBaslik", "GİRİŞ YAPILAMADI");
                                i.putExtra("hataMesaj", "Giriş Bilgilerinizi Kontrol Ediniz");
                                startActivity(i);
                            }
                        }
                        else
                        { //bir giris bile denemedi
                            Intent i = new Intent(UyelikSayfa.this, AlertDialogActivity.class);
                            i.putExtra("hataBaslik", "GİRİŞ YAPILAMADI");
                            i.putExtra("hataMesaj", "Giriş Bilgilerinizi Kontrol Ediniz");
                            startActivity(i);
                        }
                    }
                    else
                    {
                        Intent i = new Intent(UyelikSayfa.this, AlertDialogActivity.class);
                        i.putExtra("hataBaslik", "Bağlantı Sağlanamadı.");
                        i.putExtra("hataMesaj", "Lütfen İnternet Bağlantınızı \nKontrol Ediniz.");
                        startActivity(i);
                    }

                }
            });
            // Logs out only locally; no request is sent to the server.
            CikisButton.setOnClickListener(new View.OnClickListener()
            {
                @Override public void onClick(View arg0)
                {
                    GirisButton.setVisibility(View.VISIBLE);
                    UnuttumButton.setVisibility(View.VISIBLE);
                    CikisButton.setVisibility(View.GONE);

                    // Resets giris and clears the inputs. Each setText("") runs that field's
                    // watcher, so KartNo, isim, Email and Sifre become empty as well. The stored
                    // login keys are then cleared and committed together with any earlier pending
                    // puts.
                    giris="0";
                    IsimEdit.setText("");
                    EpostaEdit.setText("");
                    MusteriKartNuEdit.setText("");
                    sifreEdit.setText("");
                    mPrefsEditor.putString("giris", "0");
                    mPrefsEditor.putString("WebUyeNo", "");
                    mPrefsEditor.putString("UyeAdi", "");
                    mPrefsEditor.putString("UyeEmail", "");
                    mPrefsEditor.putString("UyeCepTel", "");
                    UyeLayout.setVisibility(View.GONE);
                    GirisLayout.setVisibility(View.VISIBLE);
                    mPrefsEditor.commit();
                }
            });
            YeniUyeButton.setOnClickListener(new View.OnClickListener()
            {
                @Override public void onClick(View arg0)
                {
                    // Shows the progress dialog and then opens the sign-up screen straight away;
                    // the dialog closes once the empty background step finishes.
                    new arkaPlanIsleri().execute();
                    Intent intent = new Intent();
                    intent.setClass(UyelikSayfa.this, YenUye.class);
                    startActivity(intent);
                }
            });
            // Same flow as the login button, but each request lists all elements, with empty ones
            // where unused. The reply is trimmed before parsing.
            SatinAlButton.setOnClickListener(new View.OnClickListener()
            {
                @Override public void onClick(View arg0)
                {
                    if(isConn())
                    { //Baglanti Var
                        String GirisGonder="";
                        if (!KartNo.equals("") && !isim.equals("")) {
                            GirisGonder="<UyeGiris><Email /><Sifre /><KartNo>" + xmlEscape(KartNo) + "</KartNo><AdSoyad>" + xmlEscape(isim) + "</AdSoyad></UyeGiris>";
                            veri = postData.postdata(Ara.MusteriUrl, GirisGonder );
                            // The length check keeps substring in range. A 26-character reply
                            // becomes an empty string and fails to parse; a shorter one is parsed
                            // as received.
                            if (veri.length() >= 26) veri = veri.substring(12, veri.length() - 14);
                            populateListe(veri);
                        } else if (!Email.equals("") && !Sifre.equals("")) {
                            GirisGonder="<UyeGiris><Email>" + xmlEscape(Email) + "</Email><Sifre>" + xmlEscape(Sifre) + "</Sifre><KartNo/><AdSoyad/></UyeGiris>";
                            veri = postData.postdata(Ara.MusteriUrl, GirisGonder);
                            if (veri.length() >= 26) veri = veri.substring(12, veri.length() - 14);
                            populateListe(veri);
                        } else if (!TCKimlikNo.equals("") && !isimSoyisim.equals("")) {
                            GirisGonder="<UyeGiris><TcKimlikNo>" + xmlEscape(TCKimlikNo) + "</TcKimlikNo><AdSoyad>" + xmlEscape(isimSoyisim) + "</AdSoyad></UyeGiris>";
                            veri = postData.postdata(Ara.MusteriUrl, GirisGonder);
                            if (veri.length() >= 26) veri = veri.substring(12, veri.length() - 14);
                            populateListe(veri);
                        }
                        // With no complete pair, purchase mode does nothing: no request and no
                        // dialog.
                        if (!GirisGonder.equals(""))
                        { //Bir Giris denendi
                            mPrefsEditor.putString("giris", giris);
                            mPrefsEditor.putString("WebUyeNo", WebUyeNo);
                            String kullIsim = mSharedPrefs.getString("UyeAdi", "");
                            if (kullIsim.equals("")) {
                                mPrefsEditor.putString("UyeAdi", UyeAdi);
                            }
                            String kullMail= mSharedPrefs.getString("UyeEmail", "");
                            if (kullMail.equals("")) {
                                mPrefsEditor.putString("UyeEmail", Email);
                            }
                            String kullCep= mSharedPrefs.getString("UyeCepTel", "");
                            if (kullCep.equals("")) {
                                mPrefsEditor.putString("UyeCepTel", CepTel);
                            }
                            mPrefsEditor.putString("FixUyeAdi", UyeAdi);
                            mPrefsEditor.putString("FixUyePuan", puan);
                            mPrefsEditor.putString("FixVeri",veri);
                            mPrefsEditor.commit();
                            if(giris.equals("true")) {
                                Intent i = new Intent(UyelikSayfa.this, AlertDialogActivity.class);
                                i.putExtra("hataBaslik", "Giriş Başarılı");
                                i.putExtra("hataMesaj", " Sayın " + UyeAdi + ",\n Sisteme girişiniz başarıyla \n yapılmıştır.  ");
                                startActivity(i);
                                UyeAdiText.setText(UyeAdi+",");
                                UyeGirisText.setText("olarak giriş yapmış bulunmaktasınız");
                                UyePuanText.setText(puan + " puanınız bulunmaktadır.");
                                GirisLayout.setVisibility(View.GONE);
                                GirisButton.setVisibility(View.GONE);
                                UnuttumButton.setVisibility(View.GONE);
                                YeniUyeButton.setVisibility(View.GONE);
                                UyeLayout.setVisibility(View.VISIBLE);
                                SatinAlButton.setVisibility(View.GONE);
                                CikisButton.setVisibility(View.VISIBLE);
                            } else{
                                Intent i = new Intent(UyelikSayfa.this, AlertDialogActivity.class);
                                i.putExtra("hataBaslik", "GİRİŞ YAPILAMADI");
                                i.putExtra("hataMesaj", "Giriş Bilgilerinizi Kontrol Ediniz");
                                startActivity(i);
                            }
                        }
                    }
                    else
                    {
                        Intent i = new Intent(UyelikSayfa.this, AlertDialogActivity.class);
                        i.putExtra("hataBaslik", "Bağlantı Sağlanamadı.");
                        i.putExtra("hataMesaj", "Lütfen İnternet Bağlantınızı \nKontrol Ediniz.");
                        startActivity(i);
                    }

                }
            });
            // Checks connectivity before opening the main screen; the ticket button below opens
            // its screen without that check.
            SeferlerButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(isConn())
                    { //Baglanti Var
                        new arkaPlanIsleri().execute();
                        Intent intent = new Intent();
                        intent.setClass(UyelikSayfa.this, main.class);
                        startActivity(intent);
                    }
                    else
                    {
                        Intent i = new Intent(UyelikSayfa.this, AlertDialogActivity.class);
                        i.putExtra("hataBaslik", "Bağlantı Sağlanamadı.");
                        i.putExtra("hataMesaj", "Lütfen İnternet Bağlantınızı \nKontrol Ediniz.");
                        startActivity(i);
                    }
                }
            });
            BiletlerimButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new arkaPlanIsleri().execute();
                    // Implicit intent addressed by action string, resolved through the intent
                    // filters declared for the app.
                    Intent intent = new Intent("com.melletor.lideradana.BILETSAYFA");
                    startActivity(intent);
                }
            });
       }
    }

    /**
     * Returns true only when an active network exists and reports itself connected. With no active
     * network the result is false.
     */
    public boolean isConn(){
        boolean isConnected=false;
        ConnectivityManager gelenBaglanti = (ConnectivityManager)
                getSystemService(CONNECTIVITY_SERVICE);
        isConnected = (gelenBaglanti.getActiveNetworkInfo() != null &&
                gelenBaglanti.getActiveNetworkInfo().isConnected());
        return isConnected;
    }
    /**
     * Wires the bottom menu: home, tickets, membership and more. Its local buttons shadow the
     * fields of the same names, so BiletlerimButton here is button2, not the field's view.
     */
    public void AltMenu(){
        Button AnasayfaButton = (Button) findViewById(R.id.button1);
        Button BiletlerimButton = (Button) findViewById(R.id.button2);
        Button UyeligimButton = (Button) findViewById(R.id.button3);
        Button DahafazlaButton = (Button) findViewById(R.id.button4);
        //Ayarlar
        if(Ara.UyelikAktif.equals("0"))
        {
            UyeligimButton.setVisibility(View.GONE);
        }
        //Basla
        AnasayfaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new arkaPlanIsleri().execute();
                Intent intent = new Intent();
                intent.setClass(UyelikSayfa.this, Ara.class);
                startActivity(intent);
            }
        });
        BiletlerimButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new arkaPlanIsleri().execute();
                Intent intent = new Intent("com.melletor.lideradana.BILETSAYFA");
                startActivity(intent);
            }
        });
        UyeligimButton.setBackgroundResource(R.drawable.uyeligim_secili);
        DahafazlaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new arkaPlanIsleri().execute();
                Intent intent = new Intent("com.melletor.lideradana.DAHAFAZLA");
                startActivity(intent);
            }
        });
    }

    /**
     * AsyncTask whose background step returns at once. Its only visible effect is showing
     * "Yükleniyor..." in onPreExecute and dismissing it in onPostExecute. An AsyncTask instance
     * runs only once, which is why every caller creates a new one per click.
     */
    public class arkaPlanIsleri extends AsyncTask<Void, Void, Void> {
        /**
         * The dialog is built with the activity as context when the task is constructed, so tasks
         * must be created while the activity is alive.
         */
        private ProgressDialog dialog = new ProgressDialog(UyelikSayfa.this);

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
            return null;
        }
    }

    // Escapes XML special characters in user input placed into request XML
    private static String xmlEscape(String s) {
        // A null input is returned unchanged; callers only pass strings already checked to be
        // non-empty.
        if (s == null) {
            return null;
        }
        // "&" is replaced first so the entities added afterwards are not escaped a second time.
        // For example, "a<b" becomes "a&lt;b", whereas replacing "&" last would give "a&amp;lt;b".
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&apos;");
    }

    /**
     * Parses the reply as XML. For each IslemSonuc element it copies Sonuc, UyeNo, AdSoyad, Email,
     * CepTelefon and ToplamPuan into the fields, and also commits the name and points as FixUyeAdi
     * and FixUyePuan. With several such elements the last one wins; with none, every field, giris
     * included, keeps its previous value.
     */
    private void populateListe(String veri) {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            DocumentBuilder loader = factory.newDocumentBuilder();
            InputSource is = new InputSource();
            // The reply is read as characters, so the parser does no byte-encoding detection.
            is.setCharacterStream(new StringReader(veri));
            Document doc = loader.parse(is);
            NodeList nl = doc.getElementsByTagName("IslemSonuc");
            for (int i = 0; i < nl.getLength(); i++) {
                org.w3c.dom.Element e = (org.w3c.dom.Element) nl.item(i);
                // A missing child element makes item(0) null, and getCharacterDataFromElement then
                // throws a NullPointerException. The catch below turns that into a failed login
                // with giris "0"; fields already assigned in that pass keep their new values.
                giris = getCharacterDataFromElement((org.w3c.dom.Element) e
                        .getElementsByTagName("Sonuc").item(0));
                WebUyeNo = getCharacterDataFromElement((org.w3c.dom.Element) e
                        .getElementsByTagName("UyeNo").item(0));
                UyeAdi = getCharacterDataFromElement((org.w3c.dom.Element) e
                        .getElementsByTagName("AdSoyad").item(0));
                mPrefsEditor.putString("FixUyeAdi", UyeAdi);
                Email = getCharacterDataFromElement((org.w3c.dom.Element) e
                        .getElementsByTagName("Email").item(0));
                CepTel = getCharacterDataFromElement((org.w3c.dom.Element) e
                        .getElementsByTagName("CepTelefon").item(0));
                puan = getCharacterDataFromElement((org.w3c.dom.Element) e
                        .getElementsByTagName("ToplamPuan").item(0));
                mPrefsEditor.putString("FixUyePuan", puan);
                mPrefsEditor.commit();
            }
        } catch (Exception e) {
            // Any parse or lookup failure marks the login as failed. Email, UyeAdi, puan and the
            // other fields are not reset.
            giris = "0";
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("title", "hata " + e.toString());
            map.put("author", "");
            map.put("price", "");
        }
    }
    /**
     * Returns only the first child's character data. An empty element, or one whose first child is
     * an element, yields "?", and text split across several child nodes returns only its first
     * part.
     */
    public static String getCharacterDataFromElement(org.w3c.dom.Element e) {
        Node child = e.getFirstChild();
        if (child instanceof CharacterData) {
            CharacterData cd = (CharacterData) child;
            return cd.getData();
        }
        return "?";
    }
}
