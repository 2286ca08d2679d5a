/*
 * Runs the membership screen. On start it checks connectivity, then picks one of three layouts
 * from the "GirisIslem" intent extra and the stored "giris" preference: purchase login, already
 * logged in, or the plain login form. Text watchers copy the form fields into string fields. The
 * login and purchase buttons build an XML request from whichever credential pair is filled, post
 * it through postData.postdata and hand the reply to populateListe, which parses it into the
 * member fields. The click handlers then save those fields to SharedPreferences and show them, and
 * logout clears them again.
 */
package com.melletor.ozsivaskizilirmak;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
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

/**
 * Holds the form input and the parsed member data in plain fields shared by the anonymous
 * listeners created in onCreate, so every handler reads the latest typed values and the latest
 * parsed reply.
 */
public class UyelikSayfa extends Activity {
	
	/**
	 * Preferences file named after the package. Key "giris" holds "true" after a successful login
	 * and "0" after logout. The Fix* keys cache the last reply and the last name and points shown.
	 */
	SharedPreferences mSharedPrefs;
	/**
	 * One editor is shared by all handlers and by populateListe, so a put made in one place is
	 * written by whichever commit runs next on it.
	 */
	Editor mPrefsEditor;
	Button BiletlerimButton,SeferlerButton,GirisButton,YeniUyeButton,CikisButton,SatinAlButton,UnuttumButton;
	LinearLayout GirisLayout, UyeLayout;
	/**
	 * Mirrors of the EditText contents, kept current by the TextWatchers registered in onCreate;
	 * veri holds the latest server reply or the cached one.
	 */
	String TCKimlikNo="", isimSoyisim="", Email="", Sifre="", KartNo="", isim="", veri="";
	/**
	 * Built from the login methods enabled in Ara; the spinner listener switches on these exact
	 * label strings, so the labels and the case labels must stay identical.
	 */
	String[] UyeGirisArray;
	ArrayAdapter<String> adapterUyeGiris;
	
	/**
	 * giris, WebUyeNo, UyeAdi, CepTel and puan are filled by populateListe; SatinAlma comes from
	 * the "GirisIslem" extra and switches the screen into purchase mode when it equals "Satis".
	 */
	String giris="0",WebUyeNo="",UyeAdi="",CepTel="",puan="", SatinAlma = "0";
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.uyegiris);
		// Without a network only the warning dialog is shown and none of the views, listeners or
		// preferences below are set up.
		if(!isConn())
		{
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(UyelikSayfa.this);
			alertDialog.setTitle("Baglantı Sağlanamadı.");
			alertDialog.setMessage("Lütfen İnternet Bağlantınızı \nKontrol Ediniz.  ");	
			alertDialog.setPositiveButton("Tamam", null);
			alertDialog.show(); 
		}
		else
		{
			Bundle extras = getIntent().getExtras();
		    // The value "Satis" selects the purchase layout further down; any other value falls
		    // through to the logged-in or login-form branch.
		    SatinAlma = extras.getString("GirisIslem");
			
			AltMenu();			
			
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
			
			final EditText EpostaEdit = (EditText) findViewById(R.id.EpostaEdit);
			final EditText sifreEdit = (EditText) findViewById(R.id.SifreEdit);
			final EditText tcEdit = (EditText) findViewById(R.id.TCEdit);
			final EditText isimEdit = (EditText) findViewById(R.id.isimEdit);
			final EditText MusteriKartNuEdit = (EditText) findViewById(R.id.MusteriKartNuEdit);
			final EditText IsimEdit = (EditText) findViewById(R.id.IsimEdit);			
			final TextView UyeAdiText = (TextView) findViewById(R.id.UyeAdiText);
			final TextView UyeGirisText = (TextView) findViewById(R.id.UyeGirisText);
			final TextView UyePuanText = (TextView) findViewById(R.id.UyePuanText);

			// Read before the layout choice; only the exact string "true" counts as logged in, and
			// a missing key gives "0".
			String girisKontrol = mSharedPrefs.getString("giris", "0");
			
			//Logonun yüklenmesi
			LinearLayout imageBanner = (LinearLayout) findViewById(R.id.imageBanner);
			WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);			
			// The banner is as wide as the screen and a quarter as tall; on a 1080-pixel-wide
			// display it becomes 1080 by 270.
			imageBanner.setLayoutParams(new LinearLayout.LayoutParams(wm.getDefaultDisplay().getWidth() ,wm.getDefaultDisplay().getWidth()/4));
			ImageView imgDisplay = new ImageView(this);
			// The logo URL is the FirmaLogoURL resource followed by Ara.FirmaNo and "b1.jpg". On
			// success the loaded bitmap becomes the banner background; on error the banner stays
			// empty.
			Picasso.with(this).load(getResources().getString(R.string.FirmaLogoURL)+Ara.FirmaNo+"b1.jpg").into(imgDisplay, new Callback() {
				public void onSuccess() {
					BitmapDrawable bitDw = (BitmapDrawable) imgDisplay.getDrawable();	
					imageBanner.setBackground(bitDw);
				}
				public void onError() {
				}
			});
			//Logonun yüklenmesi
			
			
			final LinearLayout GirisMusteriNolinearLayout = (LinearLayout)findViewById(R.id.GirisMusteriNolinearLayout); 
			final LinearLayout GirisEpostalinearLayout = (LinearLayout)findViewById(R.id.GirisEpostalinearLayout); 
			final LinearLayout GirisTCLayout = (LinearLayout)findViewById(R.id.GirisTCLayout); 				

			//Üye giriş şekilleri sayısına göre array dolduruluyor
			List<String> liste = new ArrayList<String>();
			// Each enabled method adds one label, so the spinner holds between zero and three
			// entries in the fixed order TC, e-mail, card.
			if(Ara.UyeGirisiTcAktif.equals("1"))
				liste.add("T.C. No ile Giriş");
			if(Ara.UyeGirisiEPostaAktif.equals("1"))
				liste.add("E-Posta ile Giriş");
			if(Ara.MusteriKartAktif.equals("1"))
				liste.add("Üye Kart ile Giriş");

			UyeGirisArray = new String[liste.size()];
			UyeGirisArray = liste.toArray(UyeGirisArray);

			Spinner UyeGirisSpinner = (Spinner)findViewById(R.id.UyeGirisSpinner);
			adapterUyeGiris = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, UyeGirisArray);
			adapterUyeGiris.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			UyeGirisSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
				    // Only the panel of the chosen method is made visible. The other fields keep
				    // whatever text they had, so a pair typed earlier in a hidden panel still
				    // takes part in the branch order used at login.
				    switch(UyeGirisArray[position]){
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
				    }
				}
				@Override
				public void onNothingSelected(AdapterView<?> arg0) {
				}

			});
			// The adapter is set after the listener so the first automatic selection of position 0
			// already shows the matching panel.
			UyeGirisSpinner.setAdapter(adapterUyeGiris);
			//Üye giriş şekilleri sayısına göre array dolduruluyor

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
			else if(girisKontrol.equals("true"))
			{
				GirisLayout.setVisibility(View.GONE);
				GirisButton.setVisibility(View.GONE);
				UnuttumButton.setVisibility(View.GONE);
				SatinAlButton.setVisibility(View.GONE);
				CikisButton.setVisibility(View.VISIBLE);
				if(!KartNo.equals("") && !isim.equals(""))
				{						
					veri = postData.postdata("", "<UyeGiris><Email /><Sifre /><KartNo>"+KartNo+"</KartNo><AdSoyad>"+isim+"</AdSoyad></UyeGiris>");
					veri = veri.substring(12, veri.length()-14);
					populateListe(veri);
				}
				else if(!Email.equals("") && !Sifre.equals(""))
				{
					String sendText = "<UyeGiris><Email>"+Email+"</Email><Sifre>"+Sifre+"</Sifre><KartNo/><AdSoyad/></UyeGiris>";					
					veri = postData.postdata(Ara.MusteriUrl, sendText);
					veri = veri.substring(12, veri.length()-14);
					populateListe(veri);
				}
				else if(!TCKimlikNo.equals("") && !isimSoyisim.equals(""))
				{
					String sendText = "<UyeGiris><TcKimlikNo>"+TCKimlikNo+"</TcKimlikNo><AdSoyad>"+isimSoyisim+"</AdSoyad></UyeGiris>";					
					veri = postData.postdata(Ara.MusteriUrl, sendText);
					veri = veri.substring(12, veri.length()-14);
					populateListe(veri);
				}

				// Re-parsing the cached reply restores giris, UyeAdi and puan into the fields, so
				// a later save reuses them.
				if(!mSharedPrefs.getString("FixVeri", "").equals(""))
					populateListe(mSharedPrefs.getString("FixVeri", ""));
				
				// The cached name and points are preferred; the in-memory values are used only
				// when those keys are missing.
				UyeAdiText.setText(mSharedPrefs.getString("FixUyeAdi", UyeAdi)+",");
				UyeGirisText.setText("olarak giriş yapmış bulunmaktasınız");
				UyePuanText.setText(mSharedPrefs.getString("FixUyePuan", puan)+" puanınız bulunmaktadır.");
			}
			else
			{
				
				// These puts are not committed here; they reach the file with the next commit on
				// mPrefsEditor, such as the one in populateListe or in a button handler.
				mPrefsEditor.putString("giris", giris);
				mPrefsEditor.putString("WebUyeNo", WebUyeNo);
				// UyeAdi, UyeEmail and UyeCepTel are written only while the stored value is empty,
				// so the first values kept stay until logout clears them.
				if(mSharedPrefs.getString("UyeAdi", "").equals(""))
					mPrefsEditor.putString("UyeAdi", UyeAdi);
				if(mSharedPrefs.getString("UyeEmail", "").equals(""))
					mPrefsEditor.putString("UyeEmail", Email);
				if(mSharedPrefs.getString("UyeCepTel", "").equals(""))
					mPrefsEditor.putString("UyeCepTel", CepTel);
				UyeLayout.setVisibility(View.GONE);
				CikisButton.setVisibility(View.GONE);
				SatinAlButton.setVisibility(View.GONE);
				GirisButton.setVisibility(View.VISIBLE);
				UnuttumButton.setVisibility(View.VISIBLE);
			}
			// Prefills the e-mail box from the stored address and seeds Email with it, since the
			// watcher only fires on later edits.
			EpostaEdit.setText(mSharedPrefs.getString("UyeEmail", ""));
			Email = EpostaEdit.getText().toString().trim();
			
			EpostaEdit.addTextChangedListener(new TextWatcher()
			{
				public void afterTextChanged(Editable s) 
				{	
					// The e-mail is trimmed here, while the password and other fields below are
					// stored exactly as typed.
					Email = s.toString().trim();
				}
				public void beforeTextChanged(CharSequence s, int start, int count, int after) 
				{
				}
				public void onTextChanged(CharSequence s, int start, int before, int count) 
				{	
				}
	        });
			sifreEdit.addTextChangedListener(new TextWatcher()
			{
				public void afterTextChanged(Editable s) 
				{	
					Sifre = s.toString();
				}
				public void beforeTextChanged(CharSequence s, int start, int count, int after) 
				{
				}
				public void onTextChanged(CharSequence s, int start, int before, int count) 
				{	
				}
	        });
			tcEdit.addTextChangedListener(new TextWatcher()
			{
				public void afterTextChanged(Editable s) 
				{	
					TCKimlikNo = s.toString();
				}
				public void beforeTextChanged(CharSequence s, int start, int count, int after) 
				{
				}
				public void onTextChanged(CharSequence s, int start, int before, int count) 
				{	
				}
	        });
			isimEdit.addTextChangedListener(new TextWatcher()
			{
				public void afterTextChanged(Editable s) 
				{	
					isimSoyisim = s.toString();
				}
				public void beforeTextChanged(CharSequence s, int start, int count, int after) 
				{
				}
				public void onTextChanged(CharSequence s, int start, int before, int count) 
				{	
				}
	        });
			MusteriKartNuEdit.addTextChangedListener(new TextWatcher()
			{
				public void afterTextChanged(Editable s) 
				{	
					KartNo = s.toString();
				}
				public void beforeTextChanged(CharSequence s, int start, int count, int after) 
				{
				}
				public void onTextChanged(CharSequence s, int start, int before, int count) 
				{	
				}
			});
			IsimEdit.addTextChangedListener(new TextWatcher()
			{
				public void afterTextChanged(Editable s) 
				{	
					isim = s.toString();
				}
				public void beforeTextChanged(CharSequence s, int start, int count, int after) 
				{
				}
				public void onTextChanged(CharSequence s, int start, int before, int count) 
				{	
				}
			});
	
			UnuttumButton.setOnClickListener(new OnClickListener()
			{
				public void onClick(View v) 
				{	
					if(!isConn())
					{
						Intent dialogIntent = new Intent (UyelikSayfa.this, AlertDialogActivity.class);				
						dialogIntent.putExtra("hataBaslik", "Bağlantı Sağlanamadı.");
						dialogIntent.putExtra("hataMesaj", "Lütfen İnternet Bağlantınızı \nKontrol Ediniz.");
						startActivity(dialogIntent);
					}
					else
					{
						// Drops the last 12 characters of Ara.MusteriUrl and appends
						// "SifremiHatirlat.aspx"; a 40-character URL keeps its first 28
						// characters. The page opens in MyBrowser.
						Uri siteAdresi = Uri.parse(Ara.MusteriUrl.substring(0, Ara.MusteriUrl.length()-12)+"SifremiHatirlat.aspx");
						Intent intent = new Intent(UyelikSayfa.this, MyBrowser.class);
						intent.putExtra("pageLink", siteAdresi.toString());
						startActivity(intent); 
					}
				}
			});	
			
			GirisButton.setOnClickListener(new OnClickListener()
			{
				public void onClick(View v) 
				{	
					if(!isConn())
					{
						Intent dialogIntent = new Intent (UyelikSayfa.this, AlertDialogActivity.class);				
						dialogIntent.putExtra("hataBaslik", "Bağlantı Sağlanamadı.");
						dialogIntent.putExtra("hataMesaj", "Lütfen İnternet Bağlantınızı \nKontrol Ediniz.");
						startActivity(dialogIntent);
					}
					else
					{
						// sendText stays empty when no complete pair is filled, which sends the
						// flow to the failure dialog at the end.
						String sendText = "";
						// Pairs are tried in a fixed order, card and name first, then e-mail and
						// password, then TC number and name; only the first complete pair is sent.
						// Values are HTML-encoded so characters like < and & do not break the XML.
						if(!KartNo.equals("") && !isim.equals(""))
						{
							sendText = "<UyeGiris><KartNo>"+TextUtils.htmlEncode(KartNo)+"</KartNo><AdSoyad>"+TextUtils.htmlEncode(isim)+"</AdSoyad></UyeGiris>";					
							veri = postData.postdata(Ara.MusteriUrl, sendText);
							// Here the raw reply goes straight to the parser, unlike the purchase
							// handler, which trims it first.
							populateListe(veri);
						}
						else if(!Email.equals("") && !Sifre.equals(""))
						{
							sendText = "<UyeGiris><Email>"+TextUtils.htmlEncode(Email)+"</Email><Parola>"+TextUtils.htmlEncode(Sifre)+"</Parola></UyeGiris>";					
							veri = postData.postdata(Ara.MusteriUrl, sendText);
							populateListe(veri);
						}
						else if(!TCKimlikNo.equals("") && !isimSoyisim.equals(""))
						{
							sendText = "<UyeGiris><TcKimlikNo>"+TextUtils.htmlEncode(TCKimlikNo)+"</TcKimlikNo><AdSoyad>"+TextUtils.htmlEncode(isimSoyisim)+"</AdSoyad></UyeGiris>";					
							veri = postData.postdata(Ara.MusteriUrl, sendText);
							populateListe(veri);
						}
		
						// Everything populateListe put into the fields is saved. The Fix* keys are
						// always overwritten, while the first-value keys are guarded as in the
						// login-form branch.
						if(!sendText.equals(""))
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
							// Success needs the reply's Sonuc text to be exactly "true"; a parse
							// failure sets giris to "0", and an empty Sonuc element gives "?", and
							// both show the failure dialog.
							if(giris.equals("true"))
							{
								Intent dialogIntent = new Intent (UyelikSayfa.this, AlertDialogActivity.class);				
								dialogIntent.putExtra("hataBaslik", "Giriş Başarılı");
								dialogIntent.putExtra("hataMesaj", " Sayın "+UyeAdi+",\n Sisteme girişiniz başarıyla \n yapılmıştır.  ");
								startActivity(dialogIntent);
								
								UyeAdiText.setText(UyeAdi+",");
								UyeGirisText.setText("olarak giriş yapmış bulunmaktasınız");
								UyePuanText.setText(puan+" puanınız bulunmaktadır.");
								
								// Switches to the member panel and hides every login control, the
								// same layout onCreate shows for a stored login.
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
								Intent dialogIntent = new Intent (UyelikSayfa.this, AlertDialogActivity.class);				
								dialogIntent.putExtra("hataBaslik", "GİRİŞ YAPILAMADI");
								dialogIntent.putExtra("hataMesaj", "Giriş Bilgilerinizi Kontrol Ediniz");
								startActivity(dialogIntent);	
							}
						}
						else
						{
							Intent dialogIntent = new Intent (UyelikSayfa.this, AlertDialogActivity.class);				
							dialogIntent.putExtra("hataBaslik", "GİRİŞ YAPILAMADI");
							dialogIntent.putExtra("hataMesaj", "Giriş Bilgilerinizi Kontrol Ediniz");
							startActivity(dialogIntent);
						}	
					}
				}
			});
			
			CikisButton.setOnClickListener(new OnClickListener()
			{
				public void onClick(View v) 
				{	
					GirisButton.setVisibility(View.VISIBLE);
					UnuttumButton.setVisibility(View.VISIBLE);
					CikisButton.setVisibility(View.GONE);
					// Resetting giris in memory and in preferences makes the next onCreate show
					// the login form. The Fix* keys are left as they are.
					giris = "0";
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
			
			YeniUyeButton.setOnClickListener(new OnClickListener()
			{
				public void onClick(View v) 
				{	
					// The task only shows a "Yükleniyor..." dialog around starting the next
					// activity; its background step does no work.
					new arkaPlanIsleri().execute();
					Intent intent = new Intent();
	                intent.setClass(UyelikSayfa.this, YenUye.class);
	                startActivity(intent);
				}
			});
			
			SatinAlButton.setOnClickListener(new OnClickListener()
			{
				public void onClick(View v) 
				{	
					if(!isConn())
					{
						Intent dialogIntent = new Intent (UyelikSayfa.this, AlertDialogActivity.class);				
						dialogIntent.putExtra("hataBaslik", "Bağlantı Sağlanamadı.");
						dialogIntent.putExtra("hataMesaj", "Lütfen İnternet Bağlantınızı \nKontrol Ediniz.");
						startActivity(dialogIntent);
					}
					else
					{
						String sendText = "";
						if(!KartNo.equals("") && !isim.equals(""))
						{
							// The request format differs from the login button: the e-mail branch
							// sends a Sifre tag with empty KartNo and AdSoyad, and the card branch
							// adds empty Email and Sifre tags.
							sendText = "<UyeGiris><Email /><Sifre /><KartNo>"+TextUtils.htmlEncode(KartNo)+"</KartNo><AdSoyad>"+TextUtils.htmlEncode(isim)+"</AdSoyad></UyeGiris>";						
							veri = postData.postdata(Ara.MusteriUrl, sendText);
							// The length check keeps substring valid by dropping the first 12 and
							// last 14 characters only when at least 26 exist; a reply of exactly
							// 26 characters becomes empty, fails to parse, and leaves giris at
							// "0".
							if (veri.length() >= 26) veri = veri.substring(12, veri.length()-14);
							populateListe(veri);
						}
						else if(!Email.equals("") && !Sifre.equals("") )
						{
							sendText = "<UyeGiris><Email>"+TextUtils.htmlEncode(Email)+"</Email><Sifre>"+TextUtils.htmlEncode(Sifre)+"</Sifre><KartNo/><AdSoyad/></UyeGiris>";					
							veri = postData.postdata(Ara.MusteriUrl, sendText);
							if (veri.length() >= 26) veri = veri.substring(12, veri.length()-14);
							populateListe(veri);
						}
						else if(!TCKimlikNo.equals("") && !isimSoyisim.equals(""))
						{
							sendText = "<UyeGiris><TcKimlikNo>"+TextUtils.htmlEncode(TCKimlikNo)+"</TcKimlikNo><AdSoyad>"+TextUtils.htmlEncode(isimSoyisim)+"</AdSoyad></UyeGiris>";
							veri = postData.postdata(Ara.MusteriUrl, sendText);
							if (veri.length() >= 26) veri = veri.substring(12, veri.length()-14);
							populateListe(veri);
						}
						
						// Saving and the result dialogs match the login button; when no pair is
						// complete nothing is saved and no dialog is shown.
						if(!sendText.equals(""))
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
							if(giris.equals("true"))
							{
								Intent dialogIntent = new Intent (UyelikSayfa.this, AlertDialogActivity.class);				
								dialogIntent.putExtra("hataBaslik", "Giriş Başarılı");
								dialogIntent.putExtra("hataMesaj", " Sayın "+UyeAdi+",\n Sisteme girişiniz başarıyla \n yapılmıştır.  ");
								startActivity(dialogIntent);		
								
								UyeAdiText.setText(UyeAdi+",");
								UyeGirisText.setText("olarak giriş yapmış bulunmaktasınız");
								UyePuanText.setText(puan+" puanınız bulunmaktadır.");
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
								Intent dialogIntent = new Intent (UyelikSayfa.this, AlertDialogActivity.class);				
								dialogIntent.putExtra("hataBaslik", "GİRİŞ YAPILAMADI");
								dialogIntent.putExtra("hataMesaj", "Giriş Bilgilerinizi Kontrol Ediniz");
								startActivity(dialogIntent);							
							}
						}
					}
				}
			});
			
			SeferlerButton.setOnClickListener(new OnClickListener()
			{
				public void onClick(View v) 
				{	
					if(!isConn())
					{
						Intent dialogIntent = new Intent (UyelikSayfa.this, AlertDialogActivity.class);				
						dialogIntent.putExtra("hataBaslik", "Bağlantı Sağlanamadı.");
						dialogIntent.putExtra("hataMesaj", "Lütfen İnternet Bağlantınızı \nKontrol Ediniz.");
						startActivity(dialogIntent);
					}
					else
					{
						new arkaPlanIsleri().execute();		
						Intent intent = new Intent();
		                intent.setClass(UyelikSayfa.this, main.class);
		                startActivity(intent);
					}
				}
			});
			
			BiletlerimButton.setOnClickListener(new OnClickListener()
			{
				public void onClick(View v) 
				{	
					new arkaPlanIsleri().execute();		
					// Opens the tickets page through an implicit intent action rather than a class
					// reference, the same action the bottom menu uses.
					Intent i = new Intent("com.melletor.ozsivaskizilirmak.BILETSAYFA");
					startActivity(i);
				}
			});
		}	
    }
    

	/**
	 * Counts any connected active network, not just Wi-Fi; no active network gives false.
	 */
	public boolean isConn() 
	{
	    boolean haveConnectedWifi = false;

	    ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

	    NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
	    haveConnectedWifi = activeNetwork != null && activeNetwork.isConnected();
		return haveConnectedWifi;
	}
	
    
	/**
	 * Wires the four bottom menu buttons shared with other screens. The membership button is
	 * hidden when Ara.UyelikAktif is "0" and otherwise gets only the selected background, with no
	 * click listener here.
	 */
	public void AltMenu()
	{
		Button araButton;
		Button biletlerButton;
		final Button uyelikButton;
		Button dahaFazlaButton;

		araButton = (Button) findViewById(R.id.button1);
		biletlerButton = (Button) findViewById(R.id.button2);
		uyelikButton = (Button) findViewById(R.id.button3);
		dahaFazlaButton = (Button) findViewById(R.id.button4);

		if(Ara.UyelikAktif.equals("0"))//hidden
			uyelikButton.setVisibility(View.GONE);
		
		araButton.setOnClickListener(new View.OnClickListener() 
		{

			public void onClick(View v) 
			{	
				new arkaPlanIsleri().execute();
				Intent intent = new Intent();
                intent.setClass(UyelikSayfa.this, Ara.class);
                startActivity(intent);
			}
		});
		biletlerButton.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{	
				new arkaPlanIsleri().execute();
				Intent i = new Intent("com.melletor.ozsivaskizilirmak.BILETSAYFA");
				startActivity(i);
			}
		});
		
		uyelikButton.setBackgroundResource(R.drawable.uyeligim_secili);
		dahaFazlaButton.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				new arkaPlanIsleri().execute();
				Intent i = new Intent("com.melletor.ozsivaskizilirmak.DAHAFAZLA");
				startActivity(i);
			}
		});
				
	}
	
	
	/**
	 * Shows a progress dialog in onPreExecute and dismisses it in onPostExecute. doInBackground
	 * returns at once, so the dialog appears only briefly around the caller's next step.
	 */
	public class arkaPlanIsleri extends AsyncTask<Void, Void, Void> 
	{	
		/**
		 * Created with the activity as context when the task is built, so each task has its own
		 * dialog.
		 */
		private ProgressDialog dialog = new ProgressDialog(UyelikSayfa.this);
	    protected void onPostExecute(Void result) 
	    {
	        dialog.dismiss();
	    }

	    protected void onPreExecute() 
	    {
	        dialog.setMessage("Yükleniyor...");
	        dialog.show();
	    }
		protected Void doInBackground(Void... params) 
		{
	    	return null;
		}
	}
	
	/**
	 * Parses the XML reply with a DOM builder and, for each IslemSonuc element, copies Sonuc,
	 * UyeNo, AdSoyad, Email, CepTelefon and ToplamPuan into the matching fields. The name and
	 * points are also committed to the Fix* keys. When several IslemSonuc elements exist, the last
	 * one wins.
	 */
	private void populateListe(String veri)
	{
		
		try{
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder db = dbf.newDocumentBuilder();
			InputSource is = new InputSource();
			is.setCharacterStream(new StringReader(veri));
			Document doc = db.parse(is); 
			NodeList nodes = doc.getElementsByTagName("IslemSonuc");
			for (int i = 0; i < nodes.getLength(); i++) 
			{
				Element element = (Element) nodes.item(i);	    
				NodeList title = element.getElementsByTagName("Sonuc");
				// A missing child tag makes item(0) null, so the helper throws. The catch then
				// sets giris to "0", while fields read earlier in the loop keep their new values.
				Element line = (Element) title.item(0);
				giris = getCharacterDataFromElement(line);
				NodeList uyeno = element.getElementsByTagName("UyeNo");
				line = (Element) uyeno.item(0);
				WebUyeNo = getCharacterDataFromElement(line);
				NodeList uyeadi = element.getElementsByTagName("AdSoyad");
				line = (Element) uyeadi.item(0);
				UyeAdi = getCharacterDataFromElement(line);
				mPrefsEditor.putString("FixUyeAdi", UyeAdi);
				NodeList email = element.getElementsByTagName("Email");
				line = (Element) email.item(0);
				// Overwrites the typed e-mail with the server's value, so the later UyeEmail save
				// stores the server address.
				Email = getCharacterDataFromElement(line);					
				NodeList ceptel = element.getElementsByTagName("CepTelefon");
				line = (Element) ceptel.item(0);
				CepTel = getCharacterDataFromElement(line);					
				NodeList toplampuan = element.getElementsByTagName("ToplamPuan");
				line = (Element) toplampuan.item(0);
				puan = getCharacterDataFromElement(line);
				mPrefsEditor.putString("FixUyePuan", puan);
				mPrefsEditor.commit();
			}	    
		}	
		catch (Exception e) 
		{
			// Any parse or lookup failure counts as a failed login, because callers check giris
			// for "true".
			giris = "0";
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("title", "hata "+ e.toString());
			map.put("author", "");
			map.put("price", "");
		}
	}
	/**
	 * Returns the text of the element's first child when that child is text or CDATA, otherwise
	 * "?"; an empty element such as <UyeNo/> therefore yields "?". A null element throws
	 * NullPointerException.
	 */
	public static String getCharacterDataFromElement(Element e) 
	{
		Node child = e.getFirstChild();
		if (child instanceof CharacterData) 
		{
			CharacterData cd = (CharacterData) child;
			return cd.getData();
		}
		return "?";
	}
}
