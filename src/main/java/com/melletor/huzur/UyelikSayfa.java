/*
 * Runs the membership screen. It logs a user in by TC number, e-mail or card number, depending on
 * which modes the Ara flags enable, by posting an XML request to the member service and parsing
 * the reply into the activity's string fields. Login state, member details and the last raw reply
 * are kept in the package's private SharedPreferences, and onCreate reads the stored "giris" value
 * to choose between the logged-in view and the login form. TextWatchers copy each edit box into a
 * credential field, and the login and buy buttons read those fields. The "GirisIslem" extra
 * "Satis" switches to a purchase layout.
 */
package com.melletor.huzur;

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
import android.text.TextUtils;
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

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.CharacterData;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import com.melletor.csr.postData;

/**
 * The activity's string fields act as shared state: the watchers write the credentials,
 * populateListe overwrites the member fields from a reply, and the click listeners read both.
 */
public class UyelikSayfa extends Activity {
	Button UnuttumButton, YeniUyeButton, CikisButton, GirisButton, SatinAlButton, BiletlerimButton,SeferlerButton;
	LinearLayout GirisLayout,UyeLayout;
	
	/**
	 * giris holds the Sonuc text of the last parsed reply. Success is tested only against "true",
	 * and "0" stands for logged out. SatinAlma is replaced by the intent extra in onCreate.
	 */
	String TCKimlikNo="",isimSoyisim="",Email="",Sifre="",KartNo="",isim="",veri="",puan="",giris="0",WebUyeNo="",UyeAdi="",CepTel="",SatinAlma="0";
	
	/**
	 * Both are assigned only in onCreate's connected branch. The listeners and populateListe use
	 * them, and they exist only in that branch.
	 */
	SharedPreferences mSharedPrefs;
	SharedPreferences.Editor mPrefsEditor;
	/**
	 * Labels of the enabled login modes, in TC, e-mail, card order. The spinner listener switches
	 * on these exact strings, so changing a label means changing its case too.
	 */
	String[] UyeGirisArray;
	ArrayAdapter<String> adapterUyeGiris ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.uyegiris);
		// Without a network the alert is shown and nothing else in onCreate runs, so no button
		// gets a listener and the screen does nothing.
		if (!isConn()) {
			
			 AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
		    alertbox.setTitle("Baglantı Sağlanamadı.");
		    alertbox.setMessage("Lütfen İnternet Bağlantınızı \nKontrol Ediniz.  ");
		    alertbox.setPositiveButton("Tamam", null);
		    alertbox.show();
			} else {
				
	// Callers are expected to pass the GirisIslem extra; the value "Satis" selects the purchase
	// layout below.
	Bundle extras = getIntent().getExtras();
	SatinAlma= extras.getString("GirisIslem");
	AltMenu();
	// Preferences file named after the package. Every key this class reads or writes lives in it.
	mSharedPrefs = getSharedPreferences(UyelikSayfa.this.getApplication().getPackageName(),Context.MODE_PRIVATE);
	mPrefsEditor = mSharedPrefs.edit();
	BiletlerimButton = (Button) findViewById(R.id.BiletlerimButton);
	SeferlerButton = (Button) findViewById(R.id.SeferlerButton);
	GirisButton = (Button) findViewById(R.id.GirisButton);
	YeniUyeButton = (Button) findViewById(R.id.YeniUyeButton);
	CikisButton= (Button) findViewById(R.id.CikisButton);
	SatinAlButton= (Button) findViewById(R.id.SatinAlButton);
	UnuttumButton= (Button) findViewById(R.id.UnuttumButton);
	GirisLayout= (LinearLayout) findViewById(R.id.GirislinearLayout);
	UyeLayout= (LinearLayout) findViewById(R.id.UyelinearLayout);
	final EditText EpostaEdit = (EditText) findViewById(R.id.EpostaEdit);
	final EditText sifreEdit = (EditText) findViewById(R.id.SifreEdit);
	final EditText tcEdit = (EditText) findViewById(R.id.TCEdit);
	final EditText isimSoyisimEdit = (EditText) findViewById(R.id.isimEdit);
	final EditText kartNoEdit = (EditText) findViewById(R.id.MusteriKartNuEdit);
	final EditText isimSecondEdit = (EditText) findViewById(R.id.IsimEdit);
	final TextView UyeAdiText = (TextView) findViewById(R.id.UyeAdiText);
	final TextView UyeGirisText = (TextView) findViewById(R.id.UyeGirisText);
	final TextView UyePuanText = (TextView) findViewById(R.id.UyePuanText);
	// Read once here. The logged-in branch below compares it with "true", the value a successful
	// reply stores through the login buttons.
	final String fixGIris =   mSharedPrefs.getString("giris","0");
	
	
	final LinearLayout imageBanner = (LinearLayout) findViewById(R.id.imageBanner);
	WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
	// The banner is the full display width and a quarter as tall. For example, a 1080 px wide
	// display gives a 270 px high banner.
	LinearLayout.LayoutParams imageBannerFrame = new LinearLayout.LayoutParams(wm.getDefaultDisplay().getWidth(), (wm.getDefaultDisplay().getWidth()) / 4); // Yükseklik ve Genişlik Ayarları..
	imageBanner.setLayoutParams(imageBannerFrame);
	
	// This image view is never added to a layout. It only receives the downloaded image, which
	// onSuccess copies onto the banner as its background. The URL is the logo string resource,
	// then Ara.FirmaNo, then "b1.jpg". onError does nothing.
	final ImageView imageView = new ImageView(this);
	Picasso.with(this).load(getResources().getString(R.string.FirmaLogoURL) + Ara.FirmaNo + "b1.jpg").into(imageView, new Callback() {
		@Override
		public void onSuccess() {
			BitmapDrawable background = (BitmapDrawable) imageView.getDrawable();
			imageBanner.setBackground(background);
		}

		@Override
		public void onError() {
		}
	});
	
	// Input groups for the three login modes. A recognised spinner choice leaves exactly one of
	// them visible.
	final LinearLayout GirisMusteriNolinearLayout = (LinearLayout) findViewById(R.id.GirisMusteriNolinearLayout);
	final LinearLayout GirisEpostalinearLayout = (LinearLayout) findViewById(R.id.GirisEpostalinearLayout);
	final LinearLayout GirisTCLayout = (LinearLayout) findViewById(R.id.GirisTCLayout);
	
	
	// Only enabled modes become spinner entries. With all three flags other than "1" the list is
	// empty, no item is ever selected, and the three groups keep their layout visibility.
	List<String> UyeGirisList = new ArrayList<String>();
	if (Ara.UyeGirisiTcAktif.equals("1")) {
		UyeGirisList.add("T.C. No ile Giriş");	
	}
	if (Ara.UyeGirisiEPostaAktif.equals("1")) {
		UyeGirisList.add("E-Posta ile Giriş");	
	}
	if (Ara.MusteriKartAktif.equals("1")) {
		UyeGirisList.add("Üye Kart ile Giriş");	
	}
	
	UyeGirisArray = new String[UyeGirisList.size()];
	UyeGirisList.toArray(UyeGirisArray);
	
	Spinner spinner = (Spinner) findViewById(R.id.UyeGirisSpinner);
	adapterUyeGiris = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, UyeGirisArray);
	adapterUyeGiris.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	
	// The listener is set before the adapter, so the spinner's first selection after setAdapter
	// also runs it and shows the matching input group.
	spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
            // Switching on the label rather than the position is needed because positions shift
            // with the enabled modes. For example, with TC off, position 0 is the e-mail entry.
            switch (UyeGirisArray[position]) {
        	case "T.C. No ile Giriş":
        		GirisTCLayout .setVisibility(View.VISIBLE);
    			GirisEpostalinearLayout.setVisibility(View.GONE);
    			GirisMusteriNolinearLayout.setVisibility(View.GONE);

        		break;
        	case "E-Posta ile Giriş":
    			GirisTCLayout .setVisibility(View.GONE);
    			GirisEpostalinearLayout.setVisibility(View.VISIBLE);
    			GirisMusteriNolinearLayout.setVisibility(View.GONE);
        		break;
        	case "Üye Kart ile Giriş":
    			GirisTCLayout .setVisibility(View.GONE);
    			GirisEpostalinearLayout.setVisibility(View.GONE);
    			GirisMusteriNolinearLayout.setVisibility(View.VISIBLE);
        		break;
        		
        	}
        }
        @Override
        public void onNothingSelected(AdapterView<?> arg0) {
        }
    });
	spinner.setAdapter(adapterUyeGiris);
	// Purchase mode shows the login form with only the buy button, so logging in here goes through
	// SatinAlButton and never GirisButton.
	if (SatinAlma.equals("Satis")) {
		SatinAlButton.setVisibility(View.VISIBLE);
		CikisButton.setVisibility(View.GONE);
		GirisLayout.setVisibility(View.VISIBLE);
		GirisButton.setVisibility(View.GONE);
		UyeLayout.setVisibility(View.GONE);
		YeniUyeButton.setVisibility(View.GONE);
		UnuttumButton.setVisibility(View.GONE);
	} else {
		
		// Only a stored "true", as the login buttons treat success, counts as logged in.
		if( fixGIris.equals("true"))
		{
			GirisLayout.setVisibility(View.GONE);
			GirisButton.setVisibility(View.GONE);
			UnuttumButton.setVisibility(View.GONE);
			SatinAlButton.setVisibility(View.GONE);
			CikisButton.setVisibility(View.VISIBLE);
			
		if (!KartNo.equals("") && !isim.equals("")) {
			veri = postData
					.postdata(
			"",
			"<UyeGiris><Email /><Sifre /><KartNo>" + TextUtils.htmlEncode(KartNo) + "</KartNo><AdSoyad>" + TextUtils.htmlEncode(isim) + "</AdSoyad></UyeGiris>");
			veri = veri.substring(12, veri.length() - 14);
			populateListe(veri);
		} else if (!Email.equals("") && !Sifre.equals("")) {
			String postText = "<UyeGiris><Email>" + TextUtils.htmlEncode(Email) + "</Email><Sifre>"
					+ TextUtils.htmlEncode(Sifre) + "</Sifre><KartNo/><AdSoyad/></UyeGiris>";
			veri = postData.postdata(Ara.MusteriUrl, postText);
			veri = veri.substring(12, veri.length() - 14);
			populateListe(veri);
		} else if (!TCKimlikNo.equals("") && !isimSoyisim.equals("")) {
			String postText = "<UyeGiris><TcKimlikNo>" + TextUtils.htmlEncode(TCKimlikNo)
					+ "</TcKimlikNo><AdSoyad>" + TextUtils.htmlEncode(isimSoyisim)
					+ "</AdSoyad></UyeGiris>";
			veri = postData.postdata(Ara.MusteriUrl, postText);
			veri = veri.substring(12, veri.length() - 14);
			populateListe(veri);
		}
		
		// Parsing the stored last reply again restores giris, UyeAdi, puan and the other member
		// fields. It also queues FixUyeAdi and FixUyePuan again.
		if(!mSharedPrefs.getString("FixVeri", "").equals(""))
		{
			populateListe(mSharedPrefs.getString("FixVeri", ""));
		}
		
		// Stored name and points take precedence. The field values are used only when those keys
		// are absent.
		UyeAdiText.setText(mSharedPrefs.getString("FixUyeAdi",UyeAdi) + ",");
		UyeGirisText.setText("olarak giriş yapmış bulunmaktasınız");
		UyePuanText.setText(mSharedPrefs.getString("FixUyePuan", puan) + " puanınız bulunmaktadır.");
		} else {
		// These puts stay pending in the shared editor until a later commit, such as one in a
		// login, logout or populateListe call. The three contact keys are written only when
		// nothing is stored under them yet.
		mPrefsEditor.putString("giris", giris);
		mPrefsEditor.putString("WebUyeNo", WebUyeNo);
		if(mSharedPrefs.getString("UyeAdi","").equals("")){
		mPrefsEditor.putString("UyeAdi", UyeAdi);}
		if(mSharedPrefs.getString("UyeEmail","").equals("")){
		mPrefsEditor.putString("UyeEmail", Email);}
		if(mSharedPrefs.getString("UyeCepTel","").equals("")){
		mPrefsEditor.putString("UyeCepTel", CepTel);}
		UyeLayout.setVisibility(View.GONE);
		CikisButton.setVisibility(View.GONE);
		SatinAlButton.setVisibility(View.GONE);
		GirisButton.setVisibility(View.VISIBLE);
		UnuttumButton.setVisibility(View.VISIBLE);
		}
	}
	// The box is prefilled and Email is copied by hand, because the watcher is attached only below
	// and would not see this setText.
	EpostaEdit.setText(mSharedPrefs.getString("UyeEmail",""));
	Email=EpostaEdit.getText().toString().trim();
	
	EpostaEdit.addTextChangedListener(new TextWatcher(){
		 		
	    @Override
	    public void afterTextChanged(Editable s) {
	    	// Only the e-mail is trimmed. Password, TC, name and card values keep any surrounding
	    	// spaces and are sent as typed.
	    	Email=s.toString().trim();
	    }

	    @Override
	    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

	    @Override
	    public void onTextChanged(CharSequence s, int start, int before, int count) {}
	});
	sifreEdit.addTextChangedListener(new TextWatcher(){
 		
	    @Override
	    public void afterTextChanged(Editable s) {
	    	Sifre=s.toString();
	    }

	    @Override
	    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

	    @Override
	    public void onTextChanged(CharSequence s, int start, int before, int count) {}
	});
	tcEdit.addTextChangedListener(new TextWatcher(){
 		
	    @Override
	    public void afterTextChanged(Editable s) {
	    	TCKimlikNo=s.toString();
	    }

	    @Override
	    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

	    @Override
	    public void onTextChanged(CharSequence s, int start, int before, int count) {}
	});
	isimSoyisimEdit.addTextChangedListener(new TextWatcher(){
 		
	    @Override
	    public void afterTextChanged(Editable s) {
	    	isimSoyisim=s.toString();
	    }

	    @Override
	    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

	    @Override
	    public void onTextChanged(CharSequence s, int start, int before, int count) {}
	});
	kartNoEdit.addTextChangedListener(new TextWatcher(){
 		
	    @Override
	    public void afterTextChanged(Editable s) {
	    	KartNo=s.toString();
	    }

	    @Override
	    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

	    @Override
	    public void onTextChanged(CharSequence s, int start, int before, int count) {}
	});
	// This name box belongs to card login. The card pair is sent only when both isim and KartNo
	// are non-empty.
	isimSecondEdit.addTextChangedListener(new TextWatcher(){
 		
	    @Override
	    public void afterTextChanged(Editable s) {
	    	isim=s.toString();
	    }

	    @Override
	    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

	    @Override
	    public void onTextChanged(CharSequence s, int start, int before, int count) {}
	});
	
	
	UnuttumButton.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if (!isConn()) {
				
				Intent hataBas = new Intent(UyelikSayfa.this,
						AlertDialogActivity.class);
				hataBas.putExtra("hataBaslik", "Bağlantı Sağlanamadı." );
				hataBas.putExtra("hataMesaj",
						"Lütfen İnternet Bağlantınızı \nKontrol Ediniz.");
				startActivity(hataBas);
		} else {

	        // Drops the last 12 characters of the member URL and appends the reminder page name.
	        // For example, a 50-character URL keeps its first 38 characters. MusteriUrl must be at
	        // least 12 characters long, or substring throws.
	        String tumListeUrl = Ara.MusteriUrl.substring(0, Ara.MusteriUrl.length() - 12) + "SifremiHatirlat.aspx";

				Uri uri = Uri.parse(tumListeUrl);   
				Intent multi = new Intent(UyelikSayfa.this, MyBrowser.class);
				multi.putExtra("pageLink",uri.toString());
				startActivity(multi);
		}
	}});
	
	GirisButton.setOnClickListener(new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (!isConn()) {
				
				Intent hataBas = new Intent(UyelikSayfa.this,
						AlertDialogActivity.class);
				hataBas.putExtra("hataBaslik", "Bağlantı Sağlanamadı." );
				hataBas.putExtra("hataMesaj",
						"Lütfen İnternet Bağlantınızı \nKontrol Ediniz.");
				startActivity(hataBas);
		} else {

		String postText = "";
		// Pairs are tried in a fixed order: card with name, then e-mail with password, then TC
		// with name. Only the first complete pair is sent, so a card number left in its box wins
		// over a typed e-mail. This button passes the reply to populateListe as received, with no
		// trimming.
		if (!KartNo.equals("") && !isim.equals("")) {
			postText = "<UyeGiris><KartNo>" + TextUtils.htmlEncode(KartNo) + "</KartNo><AdSoyad>"
					+ TextUtils.htmlEncode(isim) + "</AdSoyad></UyeGiris>";

			veri = postData.postdata(Ara.MusteriUrl, postText);
			populateListe(veri);
		} else if (!Email.equals("") && !Sifre.equals("")) {
			postText = "<UyeGiris><Email>" + TextUtils.htmlEncode(Email) + "</Email><Parola>"
					+ TextUtils.htmlEncode(Sifre) + "</Parola></UyeGiris>";
			veri = postData.postdata(Ara.MusteriUrl, postText);
			populateListe(veri);
		} else if (!TCKimlikNo.equals("") && !isimSoyisim.equals("")) {
			postText = "<UyeGiris><TcKimlikNo>" + TextUtils.htmlEncode(TCKimlikNo)
					+ "</TcKimlikNo><AdSoyad>" + TextUtils.htmlEncode(isimSoyisim)
					+ "</AdSoyad></UyeGiris>";
			veri = postData.postdata(Ara.MusteriUrl, postText);
			populateListe(veri);
		}
		// postText is still empty only when no pair was complete. Storing is then skipped and the
		// failure dialog is shown.
		if(!postText.equals(""))
		{	
// UyeAdi, UyeEmail and UyeCepTel are written only when nothing is stored. The Fix keys are
// overwritten on every attempt, failed ones included, so FixVeri always holds the last reply sent
// to populateListe.
mPrefsEditor.putString("giris", giris);
mPrefsEditor.putString("WebUyeNo", WebUyeNo);
if(mSharedPrefs.getString("UyeAdi","").equals("")){
mPrefsEditor.putString("UyeAdi", UyeAdi);}
if(mSharedPrefs.getString("UyeEmail","").equals("")){
mPrefsEditor.putString("UyeEmail", Email);}
if(mSharedPrefs.getString("UyeCepTel","").equals("")){
mPrefsEditor.putString("UyeCepTel", CepTel);}
mPrefsEditor.putString("FixUyeAdi", UyeAdi);
mPrefsEditor.putString("FixUyePuan", puan);
mPrefsEditor.putString("FixVeri", veri);
mPrefsEditor.commit();
	     // Success needs the Sonuc text to be exactly "true". Any other text fails, including the
	     // "?" returned for a text-less tag and the "0" set after a parse error.
	     if (giris.equals("true")) {
	    	 	
			    Intent hataBas = new Intent(UyelikSayfa.this,
						  AlertDialogActivity.class);
				  hataBas.putExtra("hataBaslik", "Giriş Başarılı");
				  hataBas.putExtra("hataMesaj", " Sayın "+UyeAdi+"," + "\n Sisteme girişiniz başarıyla \n yapılmıştır.  ");
				  startActivity(hataBas);
			    	 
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
	     } else {
	    	 Intent hataBas = new Intent(UyelikSayfa.this,
					  AlertDialogActivity.class);
			  hataBas.putExtra("hataBaslik", "GİRİŞ YAPILAMADI");
			  hataBas.putExtra("hataMesaj", "Giriş Bilgilerinizi Kontrol Ediniz");
			  startActivity(hataBas);
	     }
		} else {
			Intent hataBas = new Intent(UyelikSayfa.this,
					  AlertDialogActivity.class);
			  hataBas.putExtra("hataBaslik", "GİRİŞ YAPILAMADI");
			  hataBas.putExtra("hataMesaj", "Giriş Bilgilerinizi Kontrol Ediniz");
			  startActivity(hataBas);
		}
		
		}
	}});
	
	CikisButton.setOnClickListener(new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			GirisButton.setVisibility(View.VISIBLE);
			UnuttumButton.setVisibility(View.VISIBLE);
			CikisButton.setVisibility(View.GONE);
			giris="0";
			// Emptying these boxes also fires their watchers, so Email, Sifre, KartNo and isim
			// become empty. The TC and name-surname boxes and their fields are left as they are.
			isimSecondEdit.setText("");
			EpostaEdit.setText("");
			kartNoEdit.setText("");
			sifreEdit.setText("");
			// FixVeri, FixUyeAdi and FixUyePuan are not cleared. onCreate gates the logged-in view
			// on "giris" alone, so the next start shows the login form.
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
			// The progress task and the new-member screen are started together. The dialog closes
			// as soon as the task's background step returns.
			arkaPlanIsleri isle = new arkaPlanIsleri ();
    		isle.execute();
			Intent i = new Intent();
			i.setClass(UyelikSayfa.this, YenUye.class);
			startActivity(i);
		}
	});
	SatinAlButton.setOnClickListener(new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (!isConn()) {
				
				Intent hataBas = new Intent(UyelikSayfa.this,
						AlertDialogActivity.class);
				hataBas.putExtra("hataBaslik", "Bağlantı Sağlanamadı." );
				hataBas.putExtra("hataMesaj",
						"Lütfen İnternet Bağlantınızı \nKontrol Ediniz.");
				startActivity(hataBas);
		} else {
			
			String postText = "";
			// The buy path accepts card, e-mail or TC login. With no pair complete, nothing
			// happens and no dialog is shown.
			if (!KartNo.equals("") && !isim.equals("")) {
				postText = "<UyeGiris><Email /><Sifre /><KartNo>" + TextUtils.htmlEncode(KartNo) + "</KartNo><AdSoyad>" + TextUtils.htmlEncode(isim) + "</AdSoyad></UyeGiris>";
				veri = postData.postdata(Ara.MusteriUrl, postText);
				// Same trimming as in onCreate: 12 characters off the front and 14 off the end.
				// Replies shorter than 26 characters are passed on untrimmed.
				if (veri != null && veri.length() >= 26) veri = veri.substring(12, veri.length() - 14);
				populateListe(veri);
			} else if (!Email.equals("") && !Sifre.equals("")) {
				postText = "<UyeGiris><Email>" + TextUtils.htmlEncode(Email) + "</Email><Sifre>"
						+ TextUtils.htmlEncode(Sifre) + "</Sifre><KartNo/><AdSoyad/></UyeGiris>";
				veri = postData.postdata(Ara.MusteriUrl, postText);
				if (veri != null && veri.length() >= 26) veri = veri.substring(12, veri.length() - 14);
				populateListe(veri);
			} else if (!TCKimlikNo.equals("") && !isimSoyisim.equals("")) {
				postText = "<UyeGiris><TcKimlikNo>" + TextUtils.htmlEncode(TCKimlikNo)
						+ "</TcKimlikNo><AdSoyad>" + TextUtils.htmlEncode(isimSoyisim)
						+ "</AdSoyad></UyeGiris>";
				veri = postData.postdata(Ara.MusteriUrl, postText);
				if (veri != null && veri.length() >= 26) veri = veri.substring(12, veri.length() - 14);
				populateListe(veri);
			}
			// Uses the same storage and success check as the login button. Here FixVeri receives
			// the trimmed reply, because trimming happened before populateListe.
			if(!postText.equals(""))
			{	
mPrefsEditor.putString("giris", giris);
mPrefsEditor.putString("WebUyeNo", WebUyeNo);
if(mSharedPrefs.getString("UyeAdi","").equals("")){
mPrefsEditor.putString("UyeAdi", UyeAdi);}
if(mSharedPrefs.getString("UyeEmail","").equals("")){
mPrefsEditor.putString("UyeEmail", Email);}
if(mSharedPrefs.getString("UyeCepTel","").equals("")){
mPrefsEditor.putString("UyeCepTel", CepTel);}
mPrefsEditor.putString("FixUyeAdi", UyeAdi);
mPrefsEditor.putString("FixUyePuan", puan);
mPrefsEditor.putString("FixVeri", veri);
mPrefsEditor.commit();
		     if (giris.equals("true")) {
		    	 	
				    Intent hataBas = new Intent(UyelikSayfa.this,
							  AlertDialogActivity.class);
					  hataBas.putExtra("hataBaslik", "Giriş Başarılı");
					  hataBas.putExtra("hataMesaj", " Sayın "+UyeAdi+"," + "\n Sisteme girişiniz başarıyla \n yapılmıştır.  ");
					  startActivity(hataBas);
				    	 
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
		     } else {
		    	 Intent hataBas = new Intent(UyelikSayfa.this,
						  AlertDialogActivity.class);
				  hataBas.putExtra("hataBaslik", "GİRİŞ YAPILAMADI");
				  hataBas.putExtra("hataMesaj", "Giriş Bilgilerinizi Kontrol Ediniz");
				  startActivity(hataBas);
		     }
			}
		}
	  }
	});
	// Checks the connection before opening main. Biletlerim and YeniUye open their screens without
	// this check.
	SeferlerButton.setOnClickListener(new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (!isConn()) {
				
				Intent hataBas = new Intent(UyelikSayfa.this,
						AlertDialogActivity.class);
				hataBas.putExtra("hataBaslik", "Bağlantı Sağlanamadı." );
				hataBas.putExtra("hataMesaj",
						"Lütfen İnternet Bağlantınızı \nKontrol Ediniz.");
				startActivity(hataBas);
		} else {
			arkaPlanIsleri isle = new arkaPlanIsleri ();
    		isle.execute();
			Intent i = new Intent();
			i.setClass(UyelikSayfa.this, main.class);
			startActivity(i);
			
		}
	  }
	});
	BiletlerimButton.setOnClickListener(new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			arkaPlanIsleri isle = new arkaPlanIsleri ();
    		isle.execute();
			 // Started by action string, so the target is whichever activity declares this action
			 // in the manifest.
			 Intent myIntent = new Intent("com.melletor.huzur.BILETSAYFA");
			 startActivity(myIntent);
		}
	});
	
	
		}
}

/**
 * A null active network counts as offline. Callers use this before each request and in onCreate.
 */
public boolean isConn() {
	ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	if (connMgr.getActiveNetworkInfo() != null
			&& connMgr.getActiveNetworkInfo().isConnected()) {

		return true;

	} else {
		return false;
	}
}
/**
 * Wires the bottom bar. button3 is this screen, so it gets the selected background and no
 * listener, and it is hidden when UyelikAktif is "0". The other three buttons each start the
 * progress task, then their screen.
 */
public void AltMenu(){
	Button button1 = (Button)findViewById(R.id.button1);
	Button button2 = (Button)findViewById(R.id.button2);
	Button button3 = (Button)findViewById(R.id.button3);
	Button button4 = (Button)findViewById(R.id.button4);
	if (Ara.UyelikAktif.equals("0")) {
		button3.setVisibility(View.GONE);
	}
	button1.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			arkaPlanIsleri isle = new arkaPlanIsleri ();
    		isle.execute();
			Intent i = new Intent();
			i.setClass(UyelikSayfa.this, Ara.class);
			startActivity(i);
		}
	});
	button2.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			arkaPlanIsleri isle = new arkaPlanIsleri ();
    		isle.execute();
			Intent i = new Intent("com.melletor.huzur.BILETSAYFA");
			startActivity(i);
		}
	});
	button3.setBackgroundResource(R.drawable.uyeligim_secili);
	button4.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			arkaPlanIsleri isle = new arkaPlanIsleri ();
    		isle.execute();
			Intent i = new Intent("com.melletor.huzur.DAHAFAZLA");
			startActivity(i);
		}
	});
}

/**
 * Shows a "Yükleniyor..." dialog in onPreExecute and dismisses it in onPostExecute. doInBackground
 * returns at once, so the dialog is only briefly on screen.
 */
public class arkaPlanIsleri extends AsyncTask <Void,Void,Void> {
	/**
	 * Created with the activity as context when the task is constructed, so each execution shows
	 * and dismisses its own dialog.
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
	protected Void doInBackground(Void... params) {
		return null;
	}

}





/**
 * Parses a login reply and copies the fields of each IslemSonuc element into the activity fields.
 * With several elements, the last one wins. A missing tag or malformed XML ends parsing at the
 * catch, which resets the login flag to "0"; other fields not yet reached keep their earlier values.
 */
private void populateListe(String xml) {
	try {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		DocumentBuilder builder = factory.newDocumentBuilder();

		InputSource inputSource = new InputSource();
		inputSource.setCharacterStream(new StringReader(xml));

		// The whole string is parsed as one document. A reply with text outside a single root
		// element is not well-formed XML and goes to the catch.
		Document doc = builder.parse(inputSource);
		NodeList nodeListIDocument = doc
				.getElementsByTagName("IslemSonuc");
		for (int i = 0; i < nodeListIDocument.getLength(); i++) {
			Element element = (Element) nodeListIDocument.item(i);

			// getElementsByTagName searches all descendants, so a Sonuc nested deeper inside
			// IslemSonuc is also found, and item(0) takes the first. A missing tag gives null,
			// which the helper cannot read.
			giris = getCharacterDataFromElement((Element) element
					.getElementsByTagName("Sonuc").item(0));
			WebUyeNo = getCharacterDataFromElement((Element) element
					.getElementsByTagName("UyeNo").item(0));
			UyeAdi = getCharacterDataFromElement((Element) element
					.getElementsByTagName("AdSoyad").item(0));
			// FixUyeAdi is queued before the remaining tags are read. If reading Email fails, the
			// name stays pending in the shared editor until its next commit.
			mPrefsEditor.putString("FixUyeAdi", UyeAdi);
			Email = getCharacterDataFromElement((Element) element
					.getElementsByTagName("Email").item(0));
			CepTel = getCharacterDataFromElement((Element) element
					.getElementsByTagName("CepTelefon").item(0));
			puan = getCharacterDataFromElement((Element) element
					.getElementsByTagName("ToplamPuan").item(0));
			mPrefsEditor.putString("FixUyePuan", puan);
			// Committing inside the loop writes each element's name and points at once. With
			// several IslemSonuc elements, the last commit wins.
			mPrefsEditor.commit();
		}

	} catch (Exception ex) {
		giris = "0";
		HashMap<String, Object> item = new HashMap<String, Object>();
		item.put("title", "hata " + ex.toString());

		item.put("author", "");
		item.put("price", "");
	}
}

/**
 * Returns the text only when the first child is a text or CDATA node. An empty element, or one
 * whose first child is an element, yields "?". Text split by a comment returns only the part
 * before it.
 */
public static String getCharacterDataFromElement(Element element) {
	Node child = element.getFirstChild();
	if (child instanceof CharacterData) {
		CharacterData cd = (CharacterData) child;
		return cd.getData();
	}
	return "?";
}

}
