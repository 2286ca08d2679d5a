/*
 * Runs the member login screen. It builds a chooser of login methods from the Ara flags, copies
 * the text of six input boxes into string fields as the user types, and on a button press posts an
 * XML login request through postData to Ara.MusteriUrl. populateListe parses the IslemSonuc reply
 * into the shared fields giris, WebUyeNo, UyeAdi, Email, CepTel and puan; the button handler then
 * writes those fields to SharedPreferences and swaps the login form for the member summary. A
 * stored giris of "true" is what the next onCreate reads as logged in, and the raw reply stored
 * under FixVeri is parsed again there to restore the summary. Each reply must be parsed before the
 * persist step, because that step reads the fields the parse sets.
 */
package com.melletor.ozelbistan;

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

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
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
import com.melletor.csr.AlertDialogActivity;

public class UyelikSayfa extends Activity {

    /**
     * These buttons are looked up only in the connected branch of onCreate. Without a network they
     * stay null and get no listeners.
     */
    Button SeferlerButton,UnuttumButton,SatinAlButton,BiletlerimButton,GirisButton,CikisButton,YeniUyeButton;

    /**
     * The six text watchers keep TCKimlikNo, isimSoyisim, Email, Sifre, KartNo and isim equal to
     * their boxes. populateListe sets giris, WebUyeNo, UyeAdi, Email, CepTel and puan. veri holds
     * the last reply and SatinAlma the GirisIslem extra. giris starts as "0" and becomes "true"
     * only when a parsed Sonuc element holds exactly that text.
     */
    String TCKimlikNo="",isimSoyisim="",Email="",Sifre="",KartNo="",isim="",veri="",puan="",giris="0",
            WebUyeNo="",UyeAdi="",CepTel="",SatinAlma="0";

    SharedPreferences mSharedPrefs;
    /**
     * One editor is shared by every handler and by populateListe. Its puts stay pending until some
     * later commit on this same editor.
     */
    SharedPreferences.Editor mPrefsEditor;

    /**
     * GirisLayout holds the login inputs and UyeLayout the logged-in summary. The handlers switch
     * between them by visibility.
     */
    LinearLayout GirisLayout,UyeLayout;
    /**
     * Holds the labels in adapter order. onItemSelected indexes this array by position and
     * switches on the label text.
     */
    String[] UyeGirisArray;

    ArrayAdapter<String> adapterUyeGiris;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.uyegiris);

        // Without a network only this alert is shown. The rest of setup, including the bottom menu
        // and every button listener, is skipped, so the screen stays inert until it is created
        // again.
        if (!isConn())
        {
            AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
            builder1.setTitle("Baglantı Sağlanamadı.");
            builder1.setMessage("Lütfen İnternet Bağlantınızı \nKontrol Ediniz.  ");
            builder1.setPositiveButton("Tamam", null);
            builder1.show();
        }
        else
        {
            // The value "Satis" selects the purchase login, and any other value the normal member
            // flow. getExtras() is dereferenced directly, so the starting intent must carry
            // extras.
            SatinAlma = getIntent().getExtras().getString("GirisIslem");

            AltMenu();

            // The preferences file is named after the package. The keys giris, WebUyeNo, UyeAdi,
            // UyeEmail, UyeCepTel, FixUyeAdi, FixUyePuan and FixVeri all live in it.
            mSharedPrefs = getSharedPreferences(getApplication().getPackageName(), Context.MODE_PRIVATE);
            mPrefsEditor = mSharedPrefs.edit();

            BiletlerimButton = (Button)findViewById(R.id.BiletlerimButton);
            SeferlerButton = (Button)findViewById(R.id.SeferlerButton);
            GirisButton = (Button)findViewById(R.id.GirisButton);
            YeniUyeButton = (Button)findViewById(R.id.YeniUyeButton);
            CikisButton = (Button)findViewById(R.id.CikisButton);
            SatinAlButton = (Button)findViewById(R.id.SatinAlButton);
            UnuttumButton = (Button)findViewById(R.id.UnuttumButton);

            GirisLayout = (LinearLayout)findViewById(R.id.GirislinearLayout);
            UyeLayout = (LinearLayout)findViewById(R.id.UyelinearLayout);

            final EditText EpostaEdit = (EditText)findViewById(R.id.EpostaEdit);
            final EditText sifreEdit = (EditText)findViewById(R.id.SifreEdit);
            final EditText tcEdit = (EditText)findViewById(R.id.TCEdit);
            final EditText isimSoyisimEdit = (EditText)findViewById(R.id.isimEdit);
            final EditText MusteriKartNuEdit = (EditText)findViewById(R.id.MusteriKartNuEdit);
            final EditText IsimEdit = (EditText)findViewById(R.id.IsimEdit);

            final TextView UyeAdiText = (TextView)findViewById(R.id.UyeAdiText);
            final TextView UyeGirisText = (TextView)findViewById(R.id.UyeGirisText);
            final TextView UyePuanText = (TextView)findViewById(R.id.UyePuanText);

            // Read once here. The login and logout handlers later change the stored value but not
            // this local copy.
            String sGiris = mSharedPrefs.getString("giris", "0");

            LinearLayout imageB = (LinearLayout)findViewById(R.id.imageBanner);

            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

            // The banner is as wide as the display and a quarter as tall; for example, a display
            // 1080 pixels wide gives a banner 270 pixels high.
            LinearLayout.LayoutParams oLParams = new LinearLayout.LayoutParams(wm.getDefaultDisplay().getWidth(), wm.getDefaultDisplay().getWidth() / 4 );

            imageB.setLayoutParams(oLParams);

            // This ImageView is never added to the layout. It only receives the downloaded bitmap
            // so that its drawable can become the banner background.
            ImageView iv = new ImageView(this);

            // The image URL is FirmaLogoURL followed by Ara.FirmaNo and "b1.jpg". On success the
            // loaded drawable becomes the banner's background. On failure onError does nothing and
            // the banner keeps no image.
            Picasso.with(this).load(getResources().getString(R.string.FirmaLogoURL) + Ara.FirmaNo + "b1.jpg").into(iv, new Callback() {
                public void onSuccess() {
                    imageB.setBackground( (BitmapDrawable) iv.getDrawable());
                }
                public void onError() {
                }
            });

            final LinearLayout GirisMusteriNolinearLayout = (LinearLayout)findViewById(R.id.GirisMusteriNolinearLayout);
            final LinearLayout GirisEpostalinearLayout = (LinearLayout)findViewById(R.id.GirisEpostalinearLayout);
            final LinearLayout GirisTCLayout = (LinearLayout)findViewById(R.id.GirisTCLayout);

            // Entries are added in a fixed order: T.C., then e-mail, then member card, each only
            // when its Ara flag is exactly "1". With all three flags off, the list is empty, the
            // spinner has no items and none of the three input layouts is switched.
            List<String> GirisTur=new ArrayList<String>();

            if(Ara.UyeGirisiTcAktif.equals("1"))
            {
                GirisTur.add("T.C. No ile Giriş");
            }

            if(Ara.UyeGirisiEPostaAktif.equals("1"))
            {
                GirisTur.add("E-Posta ile Giriş");
            }

            if(Ara.MusteriKartAktif.equals("1"))
            {
                GirisTur.add("Üye Kart ile Giriş");
            }

            // The array matches the adapter order, so a spinner position can be used directly as
            // an index into it.
            UyeGirisArray=new String[GirisTur.size()];
            GirisTur.toArray(UyeGirisArray);

            Spinner UyeGirisSpinner = (Spinner)findViewById(R.id.UyeGirisSpinner);
            adapterUyeGiris = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,UyeGirisArray);

            adapterUyeGiris.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            // Spinner üzerinde seçim yapılınca çalışır
            UyeGirisSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
            {
                // Only the chosen method's input layout is shown. The hidden layouts' boxes keep
                // whatever was typed, and their fields keep those values.
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
                {
                    // The cases match the label text, so a label changed where GirisTur is filled
                    // must also be changed here. An unmatched label falls to default and leaves
                    // the visibility as it was.
                    switch (UyeGirisArray[position])
                    {
                        case "T.C. No ile Giriş":
                            GirisTCLayout.setVisibility(View.VISIBLE);
                            GirisEpostalinearLayout.setVisibility(View.GONE);
                            GirisMusteriNolinearLayout.setVisibility(View.GONE);
                            break;

                        case "E-Posta ile Giriş":
                            GirisTCLayout.setVisibility(View.GONE);
                            GirisEpostalinearLayout.setVisibility(View.VISIBLE);
                            GirisMusteriNolinearLayout.setVisibility(View.GONE);
                            break;

                        case "Üye Kart ile Giriş":
                            GirisTCLayout.setVisibility(View.GONE);
                            GirisEpostalinearLayout.setVisibility(View.GONE);
                            GirisMusteriNolinearLayout.setVisibility(View.VISIBLE);
                            break;

                        default:
                            break;
                    }

                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            // The adapter is attached after the listener. The spinner's initial selection of the
            // first entry therefore reaches onItemSelected, and that entry's layout is shown from
            // the start.
            UyeGirisSpinner.setAdapter(adapterUyeGiris);

            // In purchase mode only the login form and SatinAlButton are offered. The stored giris
            // value is not consulted here, so even a logged-in member sees the form.
            if(SatinAlma.equals("Satis"))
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
            {
                // Only "true" takes the logged-in branch below; any other stored text counts as
                // logged out.
                if(!sGiris.equals("true"))
                {
                    // These puts are not committed in this branch; they wait in mPrefsEditor for a
                    // later commit on it. No reply has been parsed yet, so giris is still "0" and
                    // the other fields are empty.
                    mPrefsEditor.putString("giris", giris);
                    mPrefsEditor.putString("WebUyeNo", WebUyeNo);

                    // The three profile keys are written only when nothing is stored under them,
                    // so an existing stored value is never replaced here.
                    if (mSharedPrefs.getString("UyeAdi", "").equals(""))
                        mPrefsEditor.putString("UyeAdi", UyeAdi);

                    if (mSharedPrefs.getString("UyeEmail", "").equals(""))
                        mPrefsEditor.putString("UyeEmail", Email);

                    if (mSharedPrefs.getString("UyeCepTel", "").equals(""))
                        mPrefsEditor.putString("UyeCepTel", CepTel);

                    UyeLayout.setVisibility(View.GONE);
                    CikisButton.setVisibility(View.GONE);
                    SatinAlButton.setVisibility(View.GONE);
                    GirisButton.setVisibility(View.VISIBLE);
                    UnuttumButton.setVisibility(View.VISIBLE);
                }
                else
                {
                    // In the logged-in view the login controls are hidden, and CikisButton is the
                    // only action button left visible.
                    GirisLayout.setVisibility(View.GONE);
                    GirisButton.setVisibility(View.GONE);
                    UnuttumButton.setVisibility(View.GONE);
                    SatinAlButton.setVisibility(View.GONE);
                    CikisButton.setVisibility(View.VISIBLE);

                    if(!KartNo.equals("") && !isim.equals(""))
                    {
                        veri = postData.postdata("","<UyeGiris><Email /><Sifre /><KartNo>" + xmlKacis(KartNo) + "</KartNo><AdSoyad>" + xmlKacis(isim) + "</AdSoyad></UyeGiris>");
                        // Twelve leading and fourteen trailing characters are cut before parsing,
                        // so the reply must be at least 26 characters long. For example, a
                        // 40-character reply keeps its characters 12 through 25.
                        veri = veri.substring(12, veri.length()-14);

                        populateListe(veri);
                    }
                    else if(!Email.equals("") && !Sifre.equals(""))
                    {
                        String Xml = "<UyeGiris><Email>"+xmlKacis(Email)+"</Email><Sifre>"+xmlKacis(Sifre)+"</Sifre><KartNo/><AdSoyad/></UyeGiris>";
                        veri = postData.postdata(Ara.MusteriUrl, Xml);
                        veri = veri.substring(12, veri.length() - 14);

                        populateListe(veri);
                    }
                    else if(!TCKimlikNo.equals("") && !isimSoyisim.equals(""))
                    {
                        String Xml = "<UyeGiris><TcKimlikNo>"+xmlKacis(TCKimlikNo)+"</TcKimlikNo><AdSoyad>"+xmlKacis(isimSoyisim)+"</AdSoyad></UyeGiris>";
                        veri = postData.postdata(Ara.MusteriUrl, Xml);
                        veri = veri.substring(12, veri.length() - 14);

                        populateListe(veri);
                    }

                    // FixVeri holds the last raw response saved by a login. Parsing it again
                    // restores giris, WebUyeNo, UyeAdi, Email, CepTel and puan, and commits
                    // FixUyeAdi and FixUyePuan.
                    if(!mSharedPrefs.getString("FixVeri", "").equals(""))
                        populateListe(mSharedPrefs.getString("FixVeri", ""));

                    // The stored FixUyeAdi and FixUyePuan take precedence. The fields UyeAdi and
                    // puan are used only as defaults when those keys were never stored.
                    UyeAdiText.setText(mSharedPrefs.getString("FixUyeAdi", UyeAdi) + ",");
                    UyeGirisText.setText("olarak giriş yapmış bulunmaktasınız");
                    UyePuanText.setText(mSharedPrefs.getString("FixUyePuan", puan) + " puanınız bulunmaktadır.");
                }
            }

            // The watcher is attached after this setText, so it does not see the restored address.
            // Email is therefore read back from the box by hand.
            EpostaEdit.setText(mSharedPrefs.getString("UyeEmail", ""));
            Email =  EpostaEdit.getText().toString().trim();

            //edittext için textwatcher
            EpostaEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    // Only the e-mail is trimmed. The password, T.C. number, names and card number
                    // keep any spaces the user typed.
                    Email=s.toString().trim();
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }
            });

            // Each watcher sets its field after every edit, including programmatic setText calls
            // such as those in the logout handler.
            sifreEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    Sifre=s.toString();
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }
            });

            tcEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    TCKimlikNo=s.toString();
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }
            });

            isimSoyisimEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    isimSoyisim=s.toString();
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }
            });

            MusteriKartNuEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    KartNo=s.toString();
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }
            });

            IsimEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    isim=s.toString();
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }
            });

            UnuttumButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (!isConn())
                    {
                        Intent dialogIntent = new Intent(UyelikSayfa.this, AlertDialogActivity.class);
                        dialogIntent.putExtra("hataBaslik","Bağlantı Sağlanamadı.");
                        dialogIntent.putExtra("hataMesaj","Lütfen İnternet Bağlantınızı \nKontrol Ediniz.");
                        startActivity(dialogIntent);
                    }
                    else
                    {
                        // Removes the last twelve characters of MusteriUrl and appends the
                        // reminder page name. For example, a URL made of a base plus a
                        // 12-character tail opens the base followed by SifremiHatirlat.aspx in
                        // MyBrowser. MusteriUrl must be at least twelve characters long.
                        Uri uri = Uri.parse(Ara.MusteriUrl.substring(0,Ara.MusteriUrl.length()-12) + "SifremiHatirlat.aspx");
                        Intent baglanti = new Intent(UyelikSayfa.this, MyBrowser.class);
                        baglanti.putExtra("pageLink", uri.toString());
                        startActivity(baglanti);
                    }
                }
            });

            GirisButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    String Xml="";

                    if (!isConn())
                    {
                        Intent dialogIntent = new Intent(UyelikSayfa.this, AlertDialogActivity.class);
                        dialogIntent.putExtra("hataBaslik","Bağlantı Sağlanamadı.");
                        dialogIntent.putExtra("hataMesaj","Lütfen İnternet Bağlantınızı \nKontrol Ediniz.");
                        startActivity(dialogIntent);
                    }
                    else
                    {
                        // The request is chosen by which pair of fields is filled, not by the
                        // spinner: card and name first, then e-mail and password, then T.C. and
                        // name-surname. A pair left in a hidden layout can therefore override the
                        // visible one.
                        if(!KartNo.equals("") && !isim.equals(""))
                        {
                            Xml = "<UyeGiris><KartNo>"+xmlKacis(KartNo)+"</KartNo><AdSoyad>"+xmlKacis(isim)+"</AdSoyad></UyeGiris>";
                            veri = postData.postdata(Ara.MusteriUrl, Xml);
                            // Unlike the purchase and startup paths, this passes the reply to
                            // populateListe without trimming, and this untrimmed text is what
                            // FixVeri stores.
                            populateListe(veri);
                        }
                        else if(!Email.equals("") && !Sifre.equals(""))
                        {
                            // This request sends the password in a Parola element. The other
                            // e-mail requests in this class use Sifre together with empty KartNo
                            // and AdSoyad elements.
                            Xml = "<UyeGiris><Email>"+xmlKacis(Email)+"</Email><Parola>"+xmlKacis(Sifre)+"</Parola></UyeGiris>";
                            veri = postData.postdata(Ara.MusteriUrl, Xml);
                            populateListe(veri);
                        }
                        else if(!TCKimlikNo.equals("") && !isimSoyisim.equals(""))
                        {
                            Xml = "<UyeGiris><TcKimlikNo>"+xmlKacis(TCKimlikNo)+"</TcKimlikNo><AdSoyad>"+xmlKacis(isimSoyisim)+"</AdSoyad></UyeGiris>";
                            veri = postData.postdata(Ara.MusteriUrl, Xml);
                            populateListe(veri);
                        }

                        // An empty Xml means no field pair was complete and no request was sent,
                        // so nothing is stored.
                        if(!Xml.equals(""))
                        {
                            // giris holds the Sonuc text of the last parsed reply, or "0" if
                            // parsing failed, and is stored as is. Only a stored "true" makes the
                            // next onCreate show the logged-in view. If the reply had no
                            // IslemSonuc element, every field keeps its earlier value.
                            mPrefsEditor.putString("giris", giris);
                            mPrefsEditor.putString("WebUyeNo", WebUyeNo);

                            if(mSharedPrefs.getString("UyeAdi", "").equals(""))
                                mPrefsEditor.putString("UyeAdi", UyeAdi);

                            if(mSharedPrefs.getString("UyeEmail", "").equals(""))
                                mPrefsEditor.putString("UyeEmail", Email);

                            if(mSharedPrefs.getString("UyeCepTel", "").equals(""))
                                mPrefsEditor.putString("UyeCepTel", CepTel);

                            // Unlike the three keys above, the Fix keys are overwritten on every
                            // request. FixVeri keeps the whole reply so that the next onCreate can
                            // parse it again.
                            mPrefsEditor.putString("FixUyeAdi", UyeAdi);
                            mPrefsEditor.putString("FixUyePuan", puan);
                            mPrefsEditor.putString("FixVeri", veri);
                            mPrefsEditor.commit();

                            // For example, a reply with Sonuc "true" and ToplamPuan "120" shows
                            // "120 puanınız bulunmaktadır." and switches to the member view. Any
                            // other Sonuc text shows the failure dialog.
                            if (giris.equals("true"))
                            {
                                Intent dialogIntent = new Intent(UyelikSayfa.this, AlertDialogActivity.class);
                                dialogIntent.putExtra("hataBaslik","Giriş Başarılı");
                                dialogIntent.putExtra("hataMesaj"," Sayın " + UyeAdi + ",\n Sisteme girişiniz başarıyla \n yapılmıştır.  ");
                                startActivity(dialogIntent);

                                UyeAdiText.setText(UyeAdi + ",");
                                UyeGirisText.setText("olarak giriş yapmış bulunmaktasınız");
                                UyePuanText.setText(puan + " puanınız bulunmaktadır.");

                                GirisLayout.setVisibility(View.GONE);
                                GirisButton.setVisibility(View.GONE);
                                UnuttumButton.setVisibility(View.GONE);
                                YeniUyeButton.setVisibility(View.GONE);

                                UyeLayout.setVisibility(View.VISIBLE);

                                SatinAlButton.setVisibility(View.GONE);
                                CikisButton.setVisibility(View.VISIBLE);
                            }
                            else
                            {
                                Intent dialogIntent = new Intent(UyelikSayfa.this, AlertDialogActivity.class);
                                dialogIntent.putExtra("hataBaslik","GİRİŞ YAPILAMADI");
                                dialogIntent.putExtra("hataMesaj","Giriş Bilgilerinizi Kontrol Ediniz");
                                startActivity(dialogIntent);
                            }
                        }
                        else
                        {
                            Intent dialogIntent = new Intent(UyelikSayfa.this, AlertDialogActivity.class);
                            dialogIntent.putExtra("hataBaslik","GİRİŞ YAPILAMADI");
                            dialogIntent.putExtra("hataMesaj","Giriş Bilgilerinizi Kontrol Ediniz");
                            startActivity(dialogIntent);
                        }
                    }
                }
            });

            CikisButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    GirisButton.setVisibility(View.VISIBLE);
                    UnuttumButton.setVisibility(View.VISIBLE);
                    CikisButton.setVisibility(View.GONE);

                    giris = "0";

                    // Clearing these four boxes fires their watchers, so isim, Email, KartNo and
                    // Sifre also become empty. The T.C. and name-surname boxes are not cleared, so
                    // TCKimlikNo and isimSoyisim keep their values.
                    IsimEdit.setText("");
                    EpostaEdit.setText("");
                    MusteriKartNuEdit.setText("");
                    sifreEdit.setText("");

                    // giris is reset to "0" so the next onCreate takes the logged-out branch. The
                    // Fix* keys are left in place, because they are only read when giris is
                    // "true".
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

            YeniUyeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The progress dialog is shown while the registration screen starts. Its empty
                    // background step ends almost at once.
                    new arkaPlanIsleri().execute();

                    Intent myIntent = new Intent();
                    myIntent.setClass(UyelikSayfa.this, YenUye.class);
                    startActivity(myIntent);
                }
            });

            SatinAlButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    String Xml="";

                    if (!isConn())
                    {
                        Intent dialogIntent = new Intent(UyelikSayfa.this, AlertDialogActivity.class);
                        dialogIntent.putExtra("hataBaslik","Bağlantı Sağlanamadı.");
                        dialogIntent.putExtra("hataMesaj","Lütfen İnternet Bağlantınızı \nKontrol Ediniz.");
                        startActivity(dialogIntent);
                    }
                    else
                    {
                        // The purchase login accepts the card, e-mail and T.C. pairs. With none
                        // complete, Xml stays empty and no dialog is shown.
                        if(!KartNo.equals("") && !isim.equals(""))
                        {
                            // This card request carries empty Email and Sifre elements.
                            // GirisButton's card request sends only KartNo and AdSoyad.
                            Xml = "<UyeGiris><Email /><Sifre /><KartNo>"+xmlKacis(KartNo)+"</KartNo><AdSoyad>"+xmlKacis(isim)+"</AdSoyad></UyeGiris>";
                            veri = postData.postdata(Ara.MusteriUrl, Xml);
                            // Same trimming as in the stored-login path: the first 12 and last 14
                            // characters are removed; a response shorter than 26 characters is
                            // passed on untrimmed. GirisButton passes its response to populateListe
                            // untrimmed.
                            if (veri.length() >= 26) veri = veri.substring(12,veri.length()-14);
                            populateListe(veri);
                        }
                        else if(!Email.equals("") && !Sifre.equals(""))
                        {
                            Xml = "<UyeGiris><Email>"+xmlKacis(Email)+"</Email><Sifre>"+xmlKacis(Sifre)+"</Sifre><KartNo/><AdSoyad/></UyeGiris>";
                            veri = postData.postdata(Ara.MusteriUrl, Xml);
                            if (veri.length() >= 26) veri = veri.substring(12,veri.length()-14);
                            populateListe(veri);
                        }
                        else if(!TCKimlikNo.equals("") && !isimSoyisim.equals(""))
                        {
                            Xml = "<UyeGiris><TcKimlikNo>"+xmlKacis(TCKimlikNo)+"</TcKimlikNo><AdSoyad>"+xmlKacis(isimSoyisim)+"</AdSoyad></UyeGiris>";
                            veri = postData.postdata(Ara.MusteriUrl, Xml);
                            if (veri.length() >= 26) veri = veri.substring(12,veri.length()-14);
                            populateListe(veri);
                        }

                        // The persist and result steps are the same as in GirisButton, but here
                        // FixVeri stores the trimmed reply. A request without a complete field
                        // pair shows no dialog.
                        if(!Xml.equals(""))
                        {
                            mPrefsEditor.putString("giris", giris);
                            mPrefsEditor.putString("WebUyeNo", WebUyeNo);

                            if(mSharedPrefs.getString("UyeAdi", "").equals(""))
                                mPrefsEditor.putString("UyeAdi", UyeAdi);

                            if(mSharedPrefs.getString("UyeEmail", "").equals(""))
                                mPrefsEditor.putString("UyeEmail", Email);

                            if(mSharedPrefs.getString("UyeCepTel", "").equals(""))
                                mPrefsEditor.putString("UyeCepTel", CepTel);

                            mPrefsEditor.putString("FixUyeAdi", UyeAdi);
                            mPrefsEditor.putString("FixUyePuan", puan);
                            mPrefsEditor.putString("FixVeri", veri);
                            mPrefsEditor.commit();

                            if (giris.equals("true"))
                            {
                                Intent dialogIntent = new Intent(UyelikSayfa.this, AlertDialogActivity.class);
                                dialogIntent.putExtra("hataBaslik","Giriş Başarılı");
                                dialogIntent.putExtra("hataMesaj"," Sayın " + UyeAdi + ",\n Sisteme girişiniz başarıyla \n yapılmıştır.  ");
                                startActivity(dialogIntent);

                                UyeAdiText.setText(UyeAdi + ",");
                                UyeGirisText.setText("olarak giriş yapmış bulunmaktasınız");
                                UyePuanText.setText(puan + " puanınız bulunmaktadır.");

                                GirisLayout.setVisibility(View.GONE);
                                GirisButton.setVisibility(View.GONE);
                                UnuttumButton.setVisibility(View.GONE);
                                YeniUyeButton.setVisibility(View.GONE);

                                UyeLayout.setVisibility(View.VISIBLE);

                                SatinAlButton.setVisibility(View.GONE);
                                CikisButton.setVisibility(View.VISIBLE);
                            }
                            else
                            {
                                Intent dialogIntent = new Intent(UyelikSayfa.this, AlertDialogActivity.class);
                                dialogIntent.putExtra("hataBaslik","GİRİŞ YAPILAMADI");
                                dialogIntent.putExtra("hataMesaj","Giriş Bilgilerinizi Kontrol Ediniz");
                                startActivity(dialogIntent);
                            }
                        }
                    }
                }
            });

            SeferlerButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isConn())
                    {
                        Intent dialogIntent = new Intent(UyelikSayfa.this, AlertDialogActivity.class);
                        dialogIntent.putExtra("hataBaslik","Bağlantı Sağlanamadı.");
                        dialogIntent.putExtra("hataMesaj","Lütfen İnternet Bağlantınızı \nKontrol Ediniz.");
                        startActivity(dialogIntent);
                    }
                    else
                    {
                        // Opens the main class only when a network is present. The bottom menu's
                        // trips button opens Ara instead and checks no connection.
                        new arkaPlanIsleri().execute();

                        Intent myIntent = new Intent();
                        myIntent.setClass(UyelikSayfa.this, main.class);
                        startActivity(myIntent);
                    }
                }
            });

            BiletlerimButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new arkaPlanIsleri().execute();
                    // The tickets screen is reached through the BILETSAYFA action string, which
                    // must match an intent filter declared for it. No connection check is made
                    // here.
                    Intent myIntent = new Intent("com.melletor.ozelbistan.BILETSAYFA");
                    startActivity(myIntent);
                }
            });

        }

    }

    // Kullanıcı girdisini XML metnine güvenle yerleştirmek için özel karakterleri kaçırır
    private static String xmlKacis(String s) {
        // Ampersands are replaced first so the entities added by the later replacements are not
        // escaped again; for example "a<b&c" becomes "a&lt;b&amp;c".
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&apos;");
    }

    /**
     * Reports true only when an active network exists and is connected. A null active network, as
     * in airplane mode, gives false.
     */
    public boolean isConn() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnected();
    }

    /**
     * Shows a "Yükleniyor..." progress dialog from just before the task starts until it finishes.
     * Each click creates a new task, because an AsyncTask can be executed only once.
     */
    public class arkaPlanIsleri extends AsyncTask<Void, Void,Void> {
        /**
         * The dialog is built when the task object is created, which happens inside click handlers
         * on the main thread.
         */
        private ProgressDialog dialog = new ProgressDialog(UyelikSayfa.this);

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
        protected Void doInBackground(Void... arg0) {

            // The background step does no work, so onPostExecute dismisses the dialog almost as
            // soon as onPreExecute shows it.
            return null;
        }
    }

    /**
     * Wires the four-button bottom menu shared with the other screens. The trips, tickets and more
     * buttons each show the progress dialog and then open their screen.
     */
    public void AltMenu()
    {
        Button seferlerimButton = (Button)findViewById(R.id.button1);
        Button biletlerimButton = (Button)findViewById(R.id.button2);
        Button uyelikButton = (Button)findViewById(R.id.button3);
        Button dahaFazlaButton = (Button)findViewById(R.id.button4);

        // Only the exact value "0" hides the membership button. Any other value leaves it visible.
        if(Ara.UyelikAktif.equals("0"))
        {
            uyelikButton.setVisibility(View.GONE);
        }

        seferlerimButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new arkaPlanIsleri().execute();
                Intent myIntent = new Intent();
                myIntent.setClass(UyelikSayfa.this, Ara.class);
                startActivity(myIntent);
            }
        });

        biletlerimButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new arkaPlanIsleri().execute();
                Intent myIntent = new Intent("com.melletor.ozelbistan.BILETSAYFA");
                startActivity(myIntent);
            }
        });

        // The membership button gets the selected background and no click listener, which marks
        // this screen as the current tab.
        uyelikButton.setBackgroundResource(R.drawable.uyeligim_secili);

        dahaFazlaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new arkaPlanIsleri().execute();
                Intent myIntent = new Intent("com.melletor.ozelbistan.DAHAFAZLA");
                startActivity(myIntent);
            }
        });
    }

    /**
     * Parses a reply string as XML with DOCTYPE declarations refused where the parser supports
     * that. It copies each IslemSonuc element's values into the shared fields and the Fix
     * preference keys.
     */
    private void populateListe(String UyeGiris) {

        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // DOCTYPE bildirimlerini reddeder; desteklenmeyen ayrıştırıcılarda yok sayılır
            try {
                factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            } catch (Exception ignored) {
            }
            DocumentBuilder builder = factory.newDocumentBuilder();
            InputSource is = new InputSource();
            is.setCharacterStream(new StringReader(UyeGiris));
            Document doc = builder.parse(is);
            // IslemSonuc elements are read in document order, so if there are several, the values
            // of the last one remain. If there are none, no field or preference changes and giris
            // keeps its previous value.
            NodeList nodeList = doc.getElementsByTagName("IslemSonuc");

            for (int i = 0; i < nodeList.getLength(); i++)
            {
                Element suggestion = (Element) nodeList.item(i);

                // Each lookup takes the first matching descendant. A missing element yields null,
                // which makes getCharacterDataFromElement throw; the catch below then turns this
                // into a failed login, and fields set before that point keep their new values.
                Element Sonuc = (Element) suggestion.getElementsByTagName("Sonuc").item(0);
                giris = getCharacterDataFromElement(Sonuc);

                Element hwbsUyeNo = (Element) suggestion.getElementsByTagName("UyeNo").item(0);
                WebUyeNo = getCharacterDataFromElement(hwbsUyeNo);

                Element hwbsUyeAdSoyad = (Element) suggestion.getElementsByTagName("AdSoyad").item(0);
                UyeAdi = getCharacterDataFromElement(hwbsUyeAdSoyad);

                // FixUyeAdi and FixUyePuan are written and committed during the parse itself. The
                // stored summary is therefore updated even when the caller stores nothing
                // afterwards.
                mPrefsEditor.putString("FixUyeAdi", UyeAdi);

                Element hwbsUyeEmail = (Element) suggestion.getElementsByTagName("Email").item(0);
                // Replaces the address the user typed with the one from the reply. The login
                // handlers store this value under UyeEmail only when nothing is stored there yet.
                Email = getCharacterDataFromElement(hwbsUyeEmail);

                Element hwbsUyeCepTelefon = (Element) suggestion.getElementsByTagName("CepTelefon").item(0);
                CepTel = getCharacterDataFromElement(hwbsUyeCepTelefon);

                Element hwbsUyePuan = (Element) suggestion.getElementsByTagName("ToplamPuan").item(0);
                puan = getCharacterDataFromElement(hwbsUyePuan);

                mPrefsEditor.putString("FixUyePuan", puan);

                // The commit runs once per IslemSonuc element, so the stored values always match
                // the element read last.
                mPrefsEditor.commit();
            }
        } catch (Exception e) {
            // Malformed XML and missing elements both end here and mark the login as failed by
            // setting giris to "0".
            giris = "0";
            Map<String, String> datum = new HashMap<String, String>(2);
            datum.put("title", "hata " + e.toString());
            datum.put("author", "");
            datum.put("price", "");
        }
    }

    /**
     * Returns the first child's text when that child is character data, such as plain text or a
     * CDATA section. An empty element, or one whose first child is an element, gives "?". Only the
     * first child is read, so text split across several child nodes is cut at the first of them. A
     * null element throws NullPointerException.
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
