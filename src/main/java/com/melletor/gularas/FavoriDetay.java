/*
 * Edits one favorite passenger stored in the app's private SharedPreferences, either filling a new
 * slot or rewriting the slot chosen in Favorilist. Favorilist.Secim carries the slot number and
 * Favorilist.yeniKisi says whether it is an addition. onCreate reads both to hide the e-mail and
 * phone rows for every slot but 1, and to preload saved values through favoriKisiSecimiGosterimi.
 * On save, formElamanlariVerileri copies the form into fields, and verileriKaydet checks lengths
 * and writes keys suffixed with the slot number. A confirmation dialog then returns to the list,
 * and the birth date stored is the text a date slider dialog puts on its button.
 */
package com.melletor.gularas;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.squareup.picasso.Picasso;

import java.util.Calendar;
import com.melletor.csr.DateSlider;
import com.melletor.csr.AlertDialogActivity;
import com.melletor.csr.AlternativeDateSlider;

public class FavoriDetay extends Activity {

	EditText ad_verisiEdit;
	EditText soyad_verisiEdit;
	Spinner cinsiyetspinner;
	EditText tcno_verisiEdit;
	EditText eposta_verisiEdit;
	EditText ceptel_verisiEdit;
	Button dogumtarihi_verisiButton = null;
	Button dogumtarihibutton;
	Button kaydet;

	/**
	 * Form values copied from the widgets just before saving; favoriKisiSecimiGosterimi also
	 * passes them as defaults when a saved key is absent.
	 */
	String ad, soyad, cinsiyet, tcno, eposta, ceptel, mlsmlno, dogumtarihi;
	/**
	 * Slot number being written, seeded from the stored "Id", which is the highest slot handed out
	 * so far.
	 */
	int idf = 0;
	/**
	 * Set by mDateSetListener as a two-digit day, two-digit month and four-digit year.
	 */
	String gun;
	String ay;
	String yil;

	static final int ALTERNATIVEDATESELECTOR_ID = 1;

	SharedPreferences favoriListKayit;
	SharedPreferences.Editor favoriListEditor;

	@Override
	protected void onStart() {
		super.onStart();
		// Pairs with activityStop in onStop so the analytics tracker sees the span this screen is
		// visible.
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}

	/** Called when the activity is first created. */
	@SuppressLint({ "ClickableViewAccessibility", "NewApi" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.favoridetay);

		ImageView imageBanner = new ImageView(this);
		Picasso.with(this)
		.load(this.getResources().getString(R.string.FirmaLogoURL)+Ara.FirmaNo + "b2.jpg").into(imageBanner);

		imageBanner = new ImageView(this);
		Picasso.with(this)
		.load(this.getResources().getString(R.string.FirmaLogoURL)+Ara.FirmaNo + "b1.jpg")
		.into(imageBanner);

		imageBanner = (ImageView) findViewById(R.id.imageBanner);	
		Picasso.with(this)
		.load(this.getResources().getString(R.string.FirmaLogoURL)+Ara.FirmaNo + "b1.jpg")
		.resize(1080, 256)
		.into(imageBanner);

		LinearLayout myLayout = (LinearLayout) findViewById(R.id.pageLayout);
		// Taps on the page background hide the soft keyboard; returning false leaves the touch
		// unconsumed for other handling.
		myLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				return false;
			}
		});

		cinsiyetspinner = (Spinner) findViewById(R.id.yolcu1CinsiyetSpinneryeni);

		overrideFonts(this, findViewById(android.R.id.content));

		// Same file, named after the package, that Favorilist reads, so key names here must match
		// the ones it reads.
		favoriListKayit = getSharedPreferences(this.getApplicationInfo().packageName, MODE_PRIVATE); // Kayit yapacagimiz sharedperference tanimliyoruz
		favoriListEditor = favoriListKayit.edit(); // kayit yapmak icin gerekli editor
		// Highest slot already saved, or 0 when nothing has been stored yet.
		idf = favoriListKayit.getInt("Id", idf);
		// Matches spinner position 0, so a save without touching the spinner stores "Bay".
		cinsiyet = "Bay";

		// Only slot 1 shows e-mail and phone, since verileriKaydet writes those keys only when the
		// slot is 1.
		if(!Favorilist.Secim.equals("1")){
			LinearLayout ceptelLin = (LinearLayout) findViewById(R.id.yolcuCepTelLinear);
			ceptelLin.setVisibility(View.GONE);
			LinearLayout epostaLin = (LinearLayout) findViewById(R.id.yolcuEpostaLinear);
			epostaLin.setVisibility(View.GONE);
		}
		Button vazgecButton = (Button) findViewById(R.id.vazgecButton);
		vazgecButton.setOnClickListener(new View.OnClickListener(){
			public void onClick(View view){
				// Returns to the list through its intent action and closes this screen, discarding
				// unsaved edits.
				startActivity(new Intent("com.melletor.gularas.FAVORILIST"));
				finish();
			}
		});
		eposta_verisiEdit = (EditText)findViewById(R.id.yolcuEpostaText);
		ceptel_verisiEdit = (EditText)findViewById(R.id.yolcuCepTelText);
		// These start as the layout's initial text and act as defaults in
		// favoriKisiSecimiGosterimi when no saved e-mail or phone exists.
		eposta = eposta_verisiEdit.getText().toString();
		ceptel = ceptel_verisiEdit.getText().toString();

		ad_verisiEdit = (EditText)findViewById(R.id.favorilerimyeni1AdTextyeni);
		ad_verisiEdit.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			@Override
			public void afterTextChanged(Editable s)
			{
				editText.editString(s);
			}
		});

		soyad_verisiEdit = (EditText)findViewById(R.id.favorilerimyeni1SoyadTextyeni);
		soyad_verisiEdit.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			@Override
			public void afterTextChanged(Editable s)
			{
				editText.editString(s);
			}
		});		

		tcno_verisiEdit = (EditText)findViewById(R.id.favorilerimyeni1TcNoTextyeni);
		cinsiyetSpninner();
		kaydet = (Button) findViewById(R.id.verileriKaydetyeni);
		kaydet.setOnClickListener(new View.OnClickListener(){
			public void onClick(View view){

				// Must run first, because verileriKaydet takes the copied fields as arguments
				// instead of reading the widgets.
				formElamanlariVerileri();
				verileriKaydet(cinsiyet,ad,soyad,tcno,dogumtarihi,mlsmlno,eposta,ceptel);
			}
		});
		dogumtarihi_verisiButton = (Button) findViewById(R.id.alternativeDateSelectButton);
		// Set the adapter element event for showing the time selector when clicking on the button
		dogumtarihi_verisiButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showDialog(ALTERNATIVEDATESELECTOR_ID);
			}
		});

		// Preload only when editing an existing slot; a new entry or a Secim of "0" keeps the
		// blank form.
		if(!Favorilist.Secim.equals("0") && !Favorilist.yeniKisi) favoriKisiSecimiGosterimi();
	}
	// Implemented to initialize an alternative date selector
	private DateSlider.OnDateSetListener mDateSetListener =
	new DateSlider.OnDateSetListener() {
		@Override
		public void onDateSet(DateSlider view, Calendar selectedDate) {
			// Example: 5 March 1990 gives gun "05", ay "03", yil "1990" and button text such as
			// "05. March 1990", with the month name in the default locale.
			gun = String.format("%td", selectedDate);
			ay = String.format("%tm", selectedDate);
			yil = String.format("%tY", selectedDate);

			dogumtarihi_verisiButton.setText(String.format("%td. %tB %tY", selectedDate, selectedDate, selectedDate));
		}
	};

	@SuppressWarnings("deprecation")
	private void overrideFonts(Context context, View v) {
		try {
			if ( v instanceof ViewGroup ) {
				ViewGroup vg = (ViewGroup) v;
				for ( int i = 0; i < vg.getChildCount(); i++ ) {
					View child = vg.getChildAt( i );
					overrideFonts( context, child );
				}
			}
			else if ( v instanceof TextView ) {
				((TextView) v).setTypeface( Typeface.createFromAsset(context.getAssets(), "fonts/DinbeMed.ttf") );
				((TextView) v).setTextSize(15.0f);
				((Button) v).setTypeface( Typeface.createFromAsset(context.getAssets(), "fonts/DinbeMed.ttf") );
				((Button) v).setTextSize(15.0f);
			}
		} catch ( Exception e ) {
			// TextViews that are not Buttons fail the Button cast; ignored
		}
	}	

	@Override
	protected Dialog onCreateDialog(final int id) {
		// Get the date time
		final Calendar c = Calendar.getInstance();
		final Dialog d;

		// Dialog selector is based on the dialogue ID
		switch (id) {
		case ALTERNATIVEDATESELECTOR_ID:
			d = new AlternativeDateSlider( this, mDateSetListener, c, null, c );
			break;
		default:
			d = null;
		}

		return d;
	}
	/**
	 * Snapshots every form widget into the fields; mlsmlno is always set empty, so its length
	 * check in verileriKaydet always passes.
	 */
	public void formElamanlariVerileri(){
		ad = ad_verisiEdit.getText().toString();
		soyad = soyad_verisiEdit.getText().toString();
		tcno = tcno_verisiEdit.getText().toString();
		// The birth date saved is the button's display text, whatever the slider last wrote or
		// favoriKisiSecimiGosterimi restored.
		dogumtarihi =  (String) dogumtarihi_verisiButton.getText();
		eposta = eposta_verisiEdit.getText().toString();
		ceptel = ceptel_verisiEdit.getText().toString();
		mlsmlno = "";
	}
	/**
	 * Maps item id 0 to "Bay" and 1 to "Bayan"; any other id leaves cinsiyet unchanged.
	 */
	public void cinsiyetSpninner() {
		cinsiyetspinner.setPrompt("Cinsiyet Seçiniz.");
		cinsiyetspinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
			public void onItemSelected(AdapterView<?> parent, View view,  
					int pos, long id) {
				if(parent.getItemIdAtPosition(pos)==0){
					cinsiyet = "Bay";
				}
				if(parent.getItemIdAtPosition(pos)==1){
					cinsiyet = "Bayan";
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}

		});
	}
	/**
	 * Example: with "Id" 2 and yeniKisi true, idf becomes 3, keys such as "FavoriAdi3" are written
	 * and "Id" becomes 3; editing Secim "2" rewrites slot 2 and leaves "Id" at 2.
	 */
	public void verileriKaydet(String  yolcuCinsiyet, String yolcuAdSoyad, String yolcuSoyad, String yolcuTCNo, String yolcuDTarihi, String yolcuMLSM, String eposta, String ceptel){


		// Re-read here so an addition counts from the latest stored maximum.
		idf = favoriListKayit.getInt("Id", idf); // Biz yolculara göre 1 den başlıyoruz
		if(mlSmlNoKontrol(yolcuMLSM) && tcNoKontrol(yolcuTCNo)){
			if (yolcuAdSoyad != null && ! yolcuAdSoyad.equals("")) // Kullanici ad girmemis ise hata versin
			{
				if(Favorilist.yeniKisi) idf++;
				else idf = Integer.parseInt(Favorilist.Secim);
				favoriListEditor.putString("Cinsiyet" + idf,  yolcuCinsiyet);
				// Stores first and last name joined by one space; Favorilist shows this value on
				// the slot button and favoriKisiSecimiGosterimi strips the surname back off.
				favoriListEditor.putString("FavoriAdi" + idf,  yolcuAdSoyad + " " + yolcuSoyad);
				favoriListEditor.putString("FavoriSoyad" + idf,  yolcuSoyad);
				favoriListEditor.putString("FavoriTcNo" + idf,  yolcuTCNo);
				favoriListEditor.putString("FavoriDTarihi" + idf,  yolcuDTarihi);
				if(idf==1){
					favoriListEditor.putString("FavoriEmail",  eposta);
					favoriListEditor.putString("FavoriCepTel",  ceptel);
				}
				// "Id" is set to the slot just written, for additions only.
				if(Favorilist.yeniKisi) favoriListEditor.putInt("Id",idf); // Toplamdaki id sayisini idf ye atiyoruz

				// commit writes synchronously, so the list opened from the popup sees the new
				// values.
				favoriListEditor.commit(); // Degisiklikleri kaydediyoruz.
				showSimplePopup();
				// Back to "0", the no-selection value that onCreate checks before preloading.
				Favorilist.Secim = "0";
			}
			else{
				Toast.makeText(this,"Lütfen yolcu adı bilgisini ekleyiniz. ",Toast.LENGTH_LONG).show();
			}
		}else{
			// Each failed check opens its own alert screen, so both can appear one after the
			// other.
			if(!mlSmlNoKontrol(yolcuMLSM))
				mlsmlnoAlert();
			if(!tcNoKontrol(yolcuTCNo))
				tcnnoAlert();
		}
	}
	/**
	 * Empty counts as valid; otherwise exactly 9 characters. Only length is checked, not content.
	 */
	public boolean mlSmlNoKontrol(String mlsmlno){
		if(mlsmlno.length()==0) return true;
		else return (mlsmlno.length() == 9?true:false);
	}
	/**
	 * Empty is allowed; otherwise exactly 11 characters, so a 10-character entry fails and
	 * triggers tcnnoAlert.
	 */
	public boolean tcNoKontrol(String tcn){
		if(tcn.length()==0) return true;
		else return (tcn.length() == 11?true:false);
	}
	/**
	 * Confirms the save; its single button opens the list and closes this screen.
	 */
	private void showSimplePopup()
	{
		// Show simple popup with a fixed message

		// Create Alert Dialog
		AlertDialog.Builder dialogBulider = new AlertDialog.Builder(this);

		// Configure Dialog
		dialogBulider.setMessage("Bilgilerinizi kaydetme işlemi başarıyla tamamlandı.");
		dialogBulider.setPositiveButton("Tamam", new DialogInterface.OnClickListener(){ // pozitif butonu islema sokmamiza yariyor.
			@Override
			public void onClick(DialogInterface dialog, int which){
				startActivity(new Intent("com.melletor.gularas.FAVORILIST"));
				finish();
			}
		});

		dialogBulider.create();
		dialogBulider.show();
	}
	private void tcnnoAlert() {
		// Title and message reach AlertDialogActivity as the extras "hataBaslik" and "hataMesaj".
		Intent istekintent = new Intent(this,AlertDialogActivity.class);
		istekintent.putExtra("hataBaslik", "TC KİMLİK NO HATASI");
		istekintent.putExtra("hataMesaj", "TCKN bilgisi 11 haneli olmalıdır.");
		startActivity(istekintent);
	}
	private void mlsmlnoAlert() {
		Intent istekintent = new Intent(this,AlertDialogActivity.class);
		istekintent.putExtra("hataBaslik", "HATA");
		istekintent.putExtra("hataMesaj", "Miles And Smiles No 9 Karakter Olmalıdır.");
		startActivity(istekintent);
	}

	public void favoriKisiSecimiGosterimi(){ // Favorilerim sayfasi tekrar geldiginde kaydedilmis verileri ekrana basiyor.
		// Each read falls back to the current field value when the slot's key is missing.
		cinsiyet = favoriListKayit.getString("Cinsiyet" + Favorilist.Secim,cinsiyet);
		ad = favoriListKayit.getString("FavoriAdi" + Favorilist.Secim,ad);
		soyad = favoriListKayit.getString("FavoriSoyad" + Favorilist.Secim,soyad);
		// Example: stored "Ali Veli" with surname "Veli" leaves "Ali"; a name that does not end
		// with the surname is shown whole.
		if(ad != null && soyad != null && ad.endsWith(" " + soyad)) ad = ad.substring(0, ad.length() - soyad.length() - 1);
		tcno = favoriListKayit.getString("FavoriTcNo" + Favorilist.Secim,tcno);
		dogumtarihi_verisiButton.setText(favoriListKayit.getString("FavoriDTarihi" + Favorilist.Secim, dogumtarihi_verisiButton.getText().toString()));
		// Unsuffixed keys, written only for slot 1, the only slot whose rows are visible.
		eposta = favoriListKayit.getString("FavoriEmail",eposta);
		ceptel = favoriListKayit.getString("FavoriCepTel" ,ceptel);
		ad_verisiEdit.setText(ad);
		soyad_verisiEdit.setText(soyad);
		tcno_verisiEdit.setText(tcno);
		eposta_verisiEdit.setText(eposta);
		ceptel_verisiEdit.setText(ceptel);

		// Any value other than "Bay", case ignored, selects position 1; the spinner listener then
		// sets cinsiyet again from the selection.
		if(cinsiyet.equalsIgnoreCase("Bay")) cinsiyetspinner.setSelection(0);
		else cinsiyetspinner.setSelection(1);
	}
}
