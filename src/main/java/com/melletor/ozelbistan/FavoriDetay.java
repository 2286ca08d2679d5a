/*
 * Shows a form that creates or edits one saved passenger (gender, name, surname, TC number, birth
 * date, and for slot 1 also e-mail and mobile phone) and writes it to SharedPreferences. The list
 * screen sets the static Favorilist.Secim and Favorilist.yeniKisi before starting this activity,
 * and onCreate reads them to pick the slot and to decide whether to prefill the fields. The Save
 * button first copies the widgets into fields (formElamanlariVerileri), then validates and commits
 * (verileriKaydet). Saving and cancelling both return to the list through the FAVORILIST intent
 * action and finish this activity.
 */
package com.melletor.ozelbistan;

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

/**
 * Edits one saved passenger slot (1 to 4). Each slot keeps "Cinsiyet"+n, "FavoriAdi"+n,
 * "FavoriSoyad"+n, "FavoriTcNo"+n and "FavoriDTarihi"+n in the package-named preferences, and "Id"
 * holds a slot number. Which slot is edited depends on Favorilist.Secim and Favorilist.yeniKisi.
 */
public class FavoriDetay extends Activity {
	static final int ALTERNATIVEDATESELECTOR_ID = 1;
	Spinner cinsiyetspinner;
	EditText ad_verisiEdit, soyad_verisiEdit, tcno_verisiEdit,
			 eposta_verisiEdit;
	EditText ceptel_verisiEdit;
	Button dogumtarihibutton, kaydet, dogumtarihi_verisiButton;
	String cinsiyet, ad, soyad, tcno, dogumtarihi, mlsmlno,eposta, ceptel,
			gun, ay, yil;
	
	
	SharedPreferences favoriListKayit;
	SharedPreferences.Editor favoriListEditor;
	/**
	 * Slot number used for the keys being written; it is loaded from "Id" here and loaded again in
	 * verileriKaydet just before use.
	 */
	int idf=0;
	
	@Override
	protected void onStart() {
		super.onStart();
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}
	
	/**
	 * Walks the view tree depth first and gives every TextView leaf the asset font at size 15; any
	 * exception raised along the way is caught and ignored, so a failing view leaves the rest of
	 * the walk stopped without an error.
	 */
	private void overrideFonts(Context context, View v) {
		try {
			if (v instanceof ViewGroup) {
				ViewGroup vg = (ViewGroup) v;
				for (int i = 0; i < vg.getChildCount(); i++) {
					View child = vg.getChildAt(i);
					overrideFonts(context, child);
				}
			} else if (v instanceof TextView) {
				((TextView) v).setTypeface(Typeface.createFromAsset(context
						.getAssets(), "fonts/DinbeMed.ttf"));
				((TextView) v).setTextSize(15);
				((Button) v).setTypeface(Typeface.createFromAsset(context
						.getAssets(), "fonts/DinbeMed.ttf"));
				((Button) v).setTextSize(15);
			}
		} catch (Exception e) {

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.favoridetay);
		
		ImageView canvas1 = new ImageView(this);
		String path1=getResources().getString(R.string.FirmaLogoURL)+Ara.FirmaNo+"b2.jpg";
		Picasso.with(this).load(path1).into(canvas1);
		
		ImageView canvas = new ImageView(this);
		String path=getResources().getString(R.string.FirmaLogoURL)+Ara.FirmaNo+"b1.jpg";
		Picasso.with(this).load(path).into(canvas);
		
		ImageView banner = (ImageView) findViewById(R.id.imageBanner);
		String bannerPath=getResources().getString(R.string.FirmaLogoURL)+Ara.FirmaNo+"b1.jpg";
		// The banner image is fetched from the URL built from FirmaLogoURL plus Ara.FirmaNo and is
		// scaled to 1080x256 before display.
		Picasso.with(this).load(bannerPath).resize(1080,256).into(banner);
		
		LinearLayout linearLayout = (LinearLayout) findViewById(R.id.pageLayout);
		linearLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Touching the page background hides the soft keyboard; returning false lets the
				// touch event continue to other handlers.
				InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				mgr.hideSoftInputFromWindow(v.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
				return false;
			}
		});
		cinsiyetspinner = (Spinner) findViewById(R.id.yolcu1CinsiyetSpinneryeni);
		overrideFonts(this, this.findViewById(android.R.id.content));
		favoriListKayit = this.getSharedPreferences(getApplicationInfo().packageName, Context.MODE_PRIVATE);
		favoriListEditor= favoriListKayit.edit();
		idf=favoriListKayit.getInt("Id", idf);
		
		// Default gender until the spinner listener or a loaded entry changes it.
		cinsiyet="Bay";
		
		
		// The phone and e-mail rows stay visible only for slot "1", because verileriKaydet stores
		// FavoriEmail and FavoriCepTel only when the slot is 1; when adding the first passenger,
		// Secim is already "1", so the rows show.
		if(!Favorilist.Secim.equals("1"))
		{
			((LinearLayout) findViewById(R.id.yolcuCepTelLinear)).setVisibility(View.GONE);
			((LinearLayout) findViewById(R.id.yolcuEpostaLinear)).setVisibility(View.GONE);
		}
	
		((Button) findViewById(R.id.vazgecButton)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Cancel goes back to the list without writing anything.
				startActivity(new Intent("com.melletor.ozelbistan.FAVORILIST"));
				finish();
			}
		});
		
		// Bilgilerin EditTextlerden Okunması
		eposta_verisiEdit = (EditText) findViewById(R.id.yolcuEpostaText);
		ceptel_verisiEdit = (EditText) findViewById(R.id.yolcuCepTelText);
		eposta = eposta_verisiEdit.getText().toString();
		ceptel = ceptel_verisiEdit.getText().toString();
		ad_verisiEdit = (EditText) findViewById(R.id.favorilerimyeni1AdTextyeni);
		ad_verisiEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				editText.editString(s);
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}
		});
		soyad_verisiEdit = (EditText) findViewById(R.id.favorilerimyeni1SoyadTextyeni);
		soyad_verisiEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				editText.editString(s);
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
		});

		
		tcno_verisiEdit = (EditText) findViewById(R.id.favorilerimyeni1TcNoTextyeni);

		cinsiyetSpninner();
		kaydet = (Button) findViewById(R.id.verileriKaydetyeni);
		kaydet.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The widgets must be read into fields before saving, because verileriKaydet
				// receives those fields as arguments.
				formElamanlariVerileri();
				verileriKaydet(cinsiyet, ad, soyad, tcno, dogumtarihi, mlsmlno,
						eposta, ceptel);

			}
		});

		dogumtarihi_verisiButton = (Button) findViewById(R.id.alternativeDateSelectButton);
		dogumtarihi_verisiButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Activity.showDialog calls onCreateDialog only the first time for this id and
				// reuses that dialog on later taps.
				showDialog(ALTERNATIVEDATESELECTOR_ID);
			}
		});

		// Fields are prefilled only when an existing slot is being edited; after a save Secim is
		// "0", and for a new entry yeniKisi is true.
		if(!Favorilist.Secim.equals("0"))
		{
			if(!Favorilist.yeniKisi)
			{
				favoriKisiSecimiGosterimi();
			}
			
		}
	}

	// dogum tarihi seçimi ile ilgili fonksiyonlar
	private DateSlider.OnDateSetListener mDateSetListener = new DateSlider.OnDateSetListener() {
		public void onDateSet(DateSlider view, Calendar selectedDate) {

			// Two-digit day and month and a four-digit year; the button text becomes for example
			// "05. <full month name> 1990", and verileriKaydet later stores that button text as
			// the birth date.
			gun = String.format("%td", selectedDate);
			ay = String.format("%tm", selectedDate);
			yil = String.format("%tY", selectedDate);
			dogumtarihi_verisiButton.setText(String.format("%td. %tB %tY",
					selectedDate, selectedDate, selectedDate));

		}
	};

	@Override
	protected Dialog onCreateDialog(int id) {
		final Calendar c = Calendar.getInstance();
		Dialog d = null;

		switch (id) {
		case ALTERNATIVEDATESELECTOR_ID:
			// Opens the slider at the current date; any other id falls through and returns null.
			d = new AlternativeDateSlider(this, mDateSetListener, c, null, c);
			break;
		}
		return d;
	}

	// Bilgilerin formdan alınması
	public void formElamanlariVerileri() {
		ad = ad_verisiEdit.getText().toString();
		soyad = soyad_verisiEdit.getText().toString();
		tcno = tcno_verisiEdit.getText().toString();
		// The birth date is whatever the button shows, so it holds the button's default label
		// until a date is picked or loaded.
		dogumtarihi = (String) dogumtarihi_verisiButton.getText();
		eposta =eposta_verisiEdit.getText().toString();
		ceptel = ceptel_verisiEdit.getText().toString();
		// mlsmlno is always empty here, so mlSmlNoKontrol accepts it on every save.
		mlsmlno="";

	}

	// Cinsiyet Seçim Kutusu
	public void cinsiyetSpninner() {
		cinsiyetspinner.setPrompt("Cinsiyet Seçiniz.");
		cinsiyetspinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Item id 0 maps to "Bay" and 1 to "Bayan"; any other id leaves cinsiyet
				// unchanged.
				if (parent.getItemIdAtPosition(position) == 0)
					cinsiyet = "Bay";

				if (parent.getItemIdAtPosition(position) == 1)
					cinsiyet = "Bayan";
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
	}

	// Kaydetme Butonunun İşlevleri
	public void verileriKaydet(String cinsiyet, String ad, String soyad,
			String tc, String dogum, String mlsmlno, String eposta, String cepno) {
		
		// "Id" is loaded again here so a new entry goes after the highest slot stored so far, even
		// if another screen changed it.
		idf=favoriListKayit.getInt("Id", idf);
				// Both lengths must pass before the name is checked; the optional MLSML number and
				// TC number are accepted when empty.
				if (mlSmlNoKontrol(mlsmlno) && tcNoKontrol(tc)) { 
	
					if (ad != null && !ad.equals("")) {
						
						if(Favorilist.yeniKisi){
							idf++;
						}					
						
						else{
							
							// When editing, the slot comes from Secim, and Id is left as it was.
							idf=Integer.parseInt(Favorilist.Secim);
						}
						
						// Every per-slot key gets the slot number appended; FavoriAdi holds "ad
						// soyad" joined by one space, which favoriKisiSecimiGosterimi splits again
						// when loading.
						favoriListEditor.putString("Cinsiyet"+idf, cinsiyet);
						favoriListEditor.putString("FavoriAdi"+idf, ad+" "+soyad);
						favoriListEditor.putString("FavoriSoyad"+idf, soyad);
						favoriListEditor.putString("FavoriTcNo"+idf, tc);
						favoriListEditor.putString("FavoriDTarihi"+idf, dogum);
						// E-mail and phone use fixed keys without a slot number, so only slot 1
						// owns them.
						if (idf==1)
						{
							favoriListEditor.putString("FavoriEmail", eposta);
							favoriListEditor.putString("FavoriCepTel", cepno);
						}
						
						if(Favorilist.yeniKisi) favoriListEditor.putInt("Id", idf);
						// commit writes synchronously, so the list screen opened from the popup
						// reads the new values.
						favoriListEditor.commit();
		
						showSimplePopup();
						// Secim is reset so a later return to this screen does not reload the
						// slot.
						Favorilist.Secim="0";
					} 
					else {
						Toast isim = Toast.makeText(this,
								"Lütfen yolcu adı bilgisini ekleyiniz. ",
								Toast.LENGTH_LONG);
						isim.show();
					}
				} else {
					// Each failing check starts its own alert activity, so two alerts open when
					// both fail.
					if (!mlSmlNoKontrol(mlsmlno))
						mlsmlnoAlert();
					if (!tcNoKontrol(tc))
						tcnnoAlert();
				}
	
	}

	// Miles&Smiles Numarasısını Kontrol Fonksiyonu
	public boolean mlSmlNoKontrol(String mlsmlno) {
		// Accepts an empty value or exactly 9 characters; the characters themselves are not
		// checked.
		if (mlsmlno.length() == 0)
			return true;
		if (mlsmlno.length() != 9)
			return false;
		return true;
	}

	// TC Numarası Kontrol Fonksiyonu
	public boolean tcNoKontrol(String tc) {
		// Accepts an empty value or exactly 11 characters; only the length is checked, not whether
		// the characters are digits.
		if (tc.length() == 0)
			return true;
		if (tc.length() != 11)
			return false;
		return true;
	}
	
	private void showSimplePopup() {
    	AlertDialog.Builder helpBuilder = new AlertDialog.Builder(this);
    	helpBuilder.setMessage("Bilgilerinizi kaydetme işlemi başarıyla tamamlandı.");
    	helpBuilder.setPositiveButton("Tamam", 
    			new DialogInterface.OnClickListener() {
    		        public void onClick(DialogInterface dialog, int which) {
    		            // Confirming the success message is the only way this path returns to the
    		            // list; the form stays open until the user taps it.
    		            startActivity(new Intent("com.melletor.ozelbistan.FAVORILIST"));
    		    		finish();
    		        }
    	});
    	helpBuilder.create();
    	helpBuilder.show();
    }

	// TC Hata Alertı
	private void tcnnoAlert() {
		// The alert activity gets its title and message through the "hataBaslik" and "hataMesaj"
		// extras.
		Intent hataGoster = new Intent(this, AlertDialogActivity.class);
		hataGoster.putExtra("hataBaslik", "TC KİMLİK NO HATASI");
		hataGoster.putExtra("hataMesaj", "TCKN bilgisi 11 haneli olmalıdır.");
		startActivity(hataGoster);
	}

	// Miles and Smiles Hata Alertı
	private void mlsmlnoAlert(){
		Intent hataGoster=new Intent(this,AlertDialogActivity.class);
		hataGoster.putExtra("hataBaslik", "HATA");
		hataGoster.putExtra("hataMesaj", "Miles And Smiles No 9 Karakter Olmalıdır.");
		startActivity(hataGoster);
	}
	
	/**
	 * Loads slot Secim into the widgets; each lookup falls back to the value the field already
	 * holds when the key is missing.
	 */
	public void favoriKisiSecimiGosterimi() {
		
		cinsiyet=favoriListKayit.getString("Cinsiyet"+Favorilist.Secim,cinsiyet);
		ad=favoriListKayit.getString("FavoriAdi"+Favorilist.Secim,ad);
		soyad=favoriListKayit.getString("FavoriSoyad"+Favorilist.Secim,soyad);
		// Removes the surname suffix added at save time, e.g. FavoriAdi "Ad1 Ad2 Soyad" with
		// FavoriSoyad "Soyad" gives "Ad1 Ad2"; a name that does not end with " "+soyad is left
		// unchanged.
		if(ad!=null && soyad!=null && ad.endsWith(" "+soyad)) ad=ad.substring(0, ad.length()-soyad.length()-1);
		tcno=favoriListKayit.getString("FavoriTcNo"+Favorilist.Secim,tcno);
		dogumtarihi_verisiButton.setText(favoriListKayit.getString("FavoriDTarihi"+Favorilist.Secim, dogumtarihi_verisiButton.getText().toString()));
		// The e-mail and phone come from the shared keys whatever the slot; their rows are hidden
		// unless Secim is "1".
		eposta=favoriListKayit.getString("FavoriEmail", eposta);
		ceptel=favoriListKayit.getString("FavoriCepTel", ceptel);

		ad_verisiEdit.setText(ad);
		soyad_verisiEdit.setText(soyad);
		tcno_verisiEdit.setText(tcno);
		eposta_verisiEdit.setText(eposta);
		ceptel_verisiEdit.setText(ceptel);
		// "Bay" in any letter case selects position 0; every other stored value selects position
		// 1.
		if(cinsiyet.equalsIgnoreCase("Bay")){
			cinsiyetspinner.setSelection(0);
		}else{
			cinsiyetspinner.setSelection(1);
		}
	}
	
}
