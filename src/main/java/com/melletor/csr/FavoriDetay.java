/*
 * Edits one saved favorite passenger and stores it in SharedPreferences under keys that end in a
 * numeric record id, while the "Id" key holds the highest id given out so far. The static
 * Favorilist.Secim and Favorilist.yeniKisi decide whether the screen fills in an existing record
 * or makes a new one. When the save button is pressed, formElamanlariVerileri copies the form into
 * fields, verileriKaydet checks and writes them, and a confirmation dialog sends the user back to
 * the favorites list. Birth dates come from a slider dialog whose listener writes the formatted
 * date into the button text, and that text is what gets saved.
 */
package com.melletor.csr;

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

public class FavoriDetay extends Activity {

	Spinner cinsiyetspinner;
	EditText ad_verisiEdit, soyad_verisiEdit, tcno_verisiEdit, eposta_verisiEdit,
			ceptel_verisiEdit;
	Button dogumtarihi_verisiButton;
	String cinsiyet, tcno, dogumtarihi, mlsmlno, ad, soyad, eposta, ceptel, gun, ay, yil;
	Button kaydet, dogumtarihibutton;
	/**
	 * Id of the record being written; verileriKaydet reloads it from "Id" before each save, and 0
	 * stays the default when no record exists yet.
	 */
	int idf = 0;
	SharedPreferences favoriListKayit;
	/**
	 * Dialog id shared by showDialog in the date button's listener and the switch in
	 * onCreateDialog.
	 */
	static final int ALTERNATIVEDATESELECTOR_ID = 1;
	SharedPreferences.Editor favoriListEditor;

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
	 * Walks the view tree recursively. Each call has its own try, so an exception on one leaf is
	 * swallowed there and its siblings are still visited.
	 */
	private void overrideFonts(final Context context, final View v) {
		try {
			if (v instanceof ViewGroup) {
				ViewGroup vg = (ViewGroup) v;
				for (int i = 0; i < vg.getChildCount(); i++) {
					View child = vg.getChildAt(i);
					overrideFonts(context, child);
				}
			} else if (v instanceof TextView) {
				((TextView) v).setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/DinbeMed.ttf"));
				((TextView) v).setTextSize(15);
				((Button) v).setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/DinbeMed.ttf"));
				((Button) v).setTextSize(15);
			}
		} catch (Exception e) {
		}
	}

    /**
     * Keeps the picked day, month and four-digit year as strings and shows the date on the button
     * as day, full month name and year. That button text is later read back as the birth date to
     * store.
     */
    private DateSlider.OnDateSetListener mDateSetListener =
            new DateSlider.OnDateSetListener() {

  		   public void onDateSet(DateSlider view, Calendar selectedDate) {
        	   gun=String.format("%td",selectedDate);
        	   ay=String.format("%tm",selectedDate);
        	   yil=String.format("%tY",selectedDate);
        	   dogumtarihi_verisiButton.setText(String.format("%td. %tB %tY", selectedDate, selectedDate, selectedDate));
           }
    };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.favoridetay);
		
		ImageView preloadimage= new ImageView(this);
		// These two images load into ImageViews that are never attached, which fetches them ahead
		// of later use; only the banner below is shown here.
		Picasso.with(this).load(this.getResources().getString(R.string.FirmaLogoURL)+ Ara.FirmaNo+"b2.jpg").into(preloadimage);
		ImageView preloadimage1= new ImageView(this);
		Picasso.with(this).load(this.getResources().getString(R.string.FirmaLogoURL)+ Ara.FirmaNo+"b1.jpg").into(preloadimage1);
		ImageView bannero=(ImageView)findViewById(R.id.imageBanner);
		Picasso.with(this).load(this.getResources().getString(R.string.FirmaLogoURL)+ Ara.FirmaNo+"b1.jpg").resize(1080, 256).into(bannero);
		// Sayfadaki herhangi bir yere basildiginda klavyeyi kapatmak icin...
		LinearLayout sayfa = (LinearLayout) findViewById(R.id.pageLayout);
		// Returns false so the touch is not consumed and the page still handles it after the
		// keyboard is hidden.
		sayfa.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
				return false;
			}
		});

		// Cinsiyet spinner idleri
		cinsiyetspinner = (Spinner) findViewById(R.id.yolcu1CinsiyetSpinneryeni);
		// Sayfadaki elemanlara fontları atar.
		overrideFonts(this, findViewById(android.R.id.content));
		// Sharedpreferences tanimlama
		favoriListKayit = this.getSharedPreferences(this.getApplicationInfo().packageName, MODE_PRIVATE);
		// A single editor is kept for the activity's lifetime; nothing it holds is persisted until
		// commit in verileriKaydet.
		favoriListEditor = favoriListKayit.edit();
		// Uygulama kurulduğunda veya reset başlangıcı
		idf = favoriListKayit.getInt("Id", idf);
		// Matches spinner position 0 until the selection listener sets a value.
		cinsiyet = "Bay";
		// Email and mobile rows stay visible only when record "1" is selected, because only record
		// 1 stores those values.
		if (!Favorilist.Secim.equals("1")) {
			LinearLayout yolcucieposta = (LinearLayout) findViewById(R.id.yolcuCepTelLinear);
			yolcucieposta.setVisibility(View.GONE);
			LinearLayout yolcuceptel = (LinearLayout) findViewById(R.id.yolcuEpostaLinear);
			yolcuceptel.setVisibility(View.GONE);	
		}

		Button vazgec=(Button) findViewById(R.id.vazgecButton);
		
   		vazgec.setOnClickListener(new View.OnClickListener(){

			public void onClick(View arg0) {
				// Opens the list through its intent action and finishes this screen so it does not
				// stay on the back stack.
				startActivity(new Intent("com.melletor.csr.FAVORILIST"));
				finish();
			}
		});
		

		eposta_verisiEdit = (EditText) findViewById(R.id.yolcuEpostaText);
		ceptel_verisiEdit = (EditText) findViewById(R.id.yolcuCepTelText);
		// These initial reads are replaced by formElamanlariVerileri before any save.
		eposta = eposta_verisiEdit.getText().toString();
		ceptel = ceptel_verisiEdit.getText().toString();

		ad_verisiEdit = (EditText) findViewById(R.id.favorilerimyeni1AdTextyeni);
		ad_verisiEdit.addTextChangedListener(new TextWatcher(){

		        @Override
		        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

		        @Override
		        public void onTextChanged(CharSequence s, int start, int before, int count) {}

		        @Override
		        public void afterTextChanged(Editable editable) {
		           editText.editString(editable);
		        }
		});		
		
		soyad_verisiEdit = (EditText) findViewById(R.id.favorilerimyeni1SoyadTextyeni);
		soyad_verisiEdit.addTextChangedListener(new TextWatcher(){

		        @Override
		        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

		        @Override
		        public void onTextChanged(CharSequence s, int start, int before, int count) {}

		        @Override
		        public void afterTextChanged(Editable editable) {
		           editText.editString(editable);
		        }
		});
		tcno_verisiEdit = (EditText) findViewById(R.id.favorilerimyeni1TcNoTextyeni);
		
		// The listener is registered before favoriKisiSecimiGosterimi sets the selection, so a
		// restored selection also reaches cinsiyet through the listener.
		cinsiyetSpninner();

		kaydet = (Button) findViewById(R.id.verileriKaydetyeni);
		kaydet.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Must come first: verileriKaydet only sees the values passed in, and its
				// parameters shadow the fields of the same names.
				formElamanlariVerileri();
				verileriKaydet(cinsiyet, ad, soyad, tcno, dogumtarihi, mlsmlno,
						eposta, ceptel);
			}
		});

		// Alternatif takvim icin
		dogumtarihi_verisiButton = (Button) findViewById(R.id.alternativeDateSelectButton);

		dogumtarihi_verisiButton.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View arg0) {
					showDialog(ALTERNATIVEDATESELECTOR_ID);
			}
		});

		// Runs last because it writes into views that are looked up above; for a new person the
		// form stays empty.
		if (!Favorilist.Secim.equals("0") && !(Favorilist.yeniKisi))
			favoriKisiSecimiGosterimi();
	}

   @Override
   protected Dialog onCreateDialog(int id) {
      Calendar cal = Calendar.getInstance();
      switch (id) {
         case ALTERNATIVEDATESELECTOR_ID:
            // The current time is passed both as the starting date and as the maximum date.
            return new AlternativeDateSlider(this, mDateSetListener, cal, null, cal);
         }
      // Any other dialog id yields no dialog.
      return null;
   }

	public void formElamanlariVerileri() {
		ad = ad_verisiEdit.getText().toString();
		soyad = soyad_verisiEdit.getText().toString();
		tcno = tcno_verisiEdit.getText().toString();
		dogumtarihi =(String)dogumtarihi_verisiButton.getText(); 
		eposta = eposta_verisiEdit.getText().toString();
		ceptel = ceptel_verisiEdit.getText().toString();
		// Always empty, so mlSmlNoKontrol always passes on save.
		mlsmlno ="";
	}

	public void cinsiyetSpninner() {
		cinsiyetspinner.setPrompt("Cinsiyet Seçiniz.");
		cinsiyetspinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					public void onItemSelected(AdapterView<?> parent, View v,
							int position, long id) {
						// Ids other than 0 and 1 leave cinsiyet unchanged.
						if (parent.getItemIdAtPosition(position) == 0)
							cinsiyet = "Bay";
						if (parent.getItemIdAtPosition(position) == 1)
							cinsiyet = "Bayan";
					}

					public void onNothingSelected(AdapterView<?> parent) {

					}
				});
	}

		/**
		 * Saves only when both length checks pass and the first name is not empty. A new person
		 * gets the stored Id plus one, so a stored Id of 3 writes record 4 and stores 4 as the new
		 * Id. An edited record keeps the id parsed from Favorilist.Secim and leaves "Id"
		 * unchanged.
		 */
		public void verileriKaydet(String cinsiyet, String ad, String soyad, String tcno, String dogumtarihi, String mlsmlno, String eposta, String ceptel) {
			
				idf = favoriListKayit.getInt("Id", idf);

				if (mlSmlNoKontrol(mlsmlno)&&tcNoKontrol(tcno)) {
					if ((ad == null) || ad.equals("")) {
						Toast.makeText(this, "Lütfen yolcu adı bilgisini ekleyiniz. ", Toast.LENGTH_LONG).show();
					} else {
					if (Favorilist.yeniKisi) {
						idf++;
					} else
						idf = Integer.parseInt(Favorilist.Secim);

					favoriListEditor.putString("Cinsiyet" + idf, cinsiyet);
					// Stores the full name with a single space before the surname;
					// favoriKisiSecimiGosterimi removes that suffix when it reads the record back.
					favoriListEditor.putString("FavoriAdi" + idf, ad + " " + soyad);
					favoriListEditor.putString("FavoriSoyad" + idf, soyad);
					favoriListEditor.putString("FavoriTcNo" + idf, tcno);
					favoriListEditor.putString("FavoriDTarihi" + idf, dogumtarihi);

					// Contact details use keys without an id suffix, so only record 1 writes them.
					if (idf == 1) {
						favoriListEditor.putString("FavoriEmail", eposta);
						favoriListEditor.putString("FavoriCepTel", ceptel);
					}

					if (Favorilist.yeniKisi)
						favoriListEditor.putInt("Id", idf);
					favoriListEditor.commit();
					showSimplePopup();
					// Resets the selection so the list no longer points at the record just saved.
					Favorilist.Secim = "0";
					}
				} 
				else{
					// Each check that fails opens its own alert activity, so both alerts can
					// appear.
					if(!(mlSmlNoKontrol(mlsmlno)))
						mlsmlnoAlert();
					if(!(tcNoKontrol(tcno)))
						tcnnoAlert();						
				}
			

	}

	
	/**
	 * Only the length is checked: empty passes, exactly 9 characters passes, and "12345678" (8
	 * characters) fails.
	 */
	public boolean mlSmlNoKontrol(String mlsmlno) {
		if (mlsmlno.length()!=0) {
			if (mlsmlno.length() == 9) {
				return true;
			} else {
				return false;
			}
		} else
			return true;
	}
	/**
	 * Length only, with no digit check: "" passes, any 11 characters pass, "12345" fails.
	 */
	public boolean tcNoKontrol(String tcno) {
		if (tcno.length()!=0) {
			if (tcno.length() == 11) {
				return true;
			} else {
				return false;
			}
		} else
			return true;
	}
	
	private void showSimplePopup() {
		AlertDialog.Builder helpBuilder = new AlertDialog.Builder(this);
		helpBuilder.setMessage("Bilgilerinizi kaydetme işlemi başarıyla tamamlandı.");
		helpBuilder.setPositiveButton("Tamam",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Confirming returns to the favorites list and closes this screen.
						startActivity(new Intent("com.melletor.csr.FAVORILIST"));
						finish();
					}
				});
		helpBuilder.create();
		helpBuilder.show();
	}
	/**
	 * AlertDialogActivity receives its title and message through the "hataBaslik" and "hataMesaj"
	 * extras.
	 */
	private void tcnnoAlert() {
		Intent mlsmlnoCont = new Intent(FavoriDetay.this,
				AlertDialogActivity.class);
		mlsmlnoCont.putExtra("hataBaslik", "TC KİMLİK NO HATASI");
		mlsmlnoCont.putExtra("hataMesaj",
				"TCKN bilgisi 11 haneli olmalıdır.");
		startActivity(mlsmlnoCont);	
	}
	
	private void mlsmlnoAlert() {
		Intent mlsmlnoCont = new Intent(FavoriDetay.this,
				AlertDialogActivity.class);
		mlsmlnoCont.putExtra("hataBaslik", "HATA");
		mlsmlnoCont.putExtra("hataMesaj",
				"Miles And Smiles No 9 Karakter Olmalıdır.");
		startActivity(mlsmlnoCont);	
	}

	/**
	 * Loads record Secim, with the current field values as defaults for keys that are missing.
	 * Because the stored name holds both parts, "AB CD" with surname "CD" is cut back to "AB"
	 * before it fills the first-name field.
	 */
	public void favoriKisiSecimiGosterimi() {
		cinsiyet = favoriListKayit.getString("Cinsiyet" + Favorilist.Secim, cinsiyet);
		ad = favoriListKayit.getString("FavoriAdi" + Favorilist.Secim, ad);
		soyad = favoriListKayit.getString("FavoriSoyad" + Favorilist.Secim, soyad);
		if (ad != null && soyad != null && ad.endsWith(" " + soyad))
			ad = ad.substring(0, ad.length() - soyad.length() - 1);
		tcno = favoriListKayit.getString("FavoriTcNo" + Favorilist.Secim, tcno);
		// If no date is stored, the button keeps its current text.
		dogumtarihi_verisiButton.setText(favoriListKayit.getString("FavoriDTarihi" + Favorilist.Secim, dogumtarihi_verisiButton.getText().toString()));
		// Contact values come from the unsuffixed keys for every record, but their rows are
		// visible only for record 1.
		eposta = favoriListKayit.getString("FavoriEmail", eposta);
		ceptel = favoriListKayit.getString("FavoriCepTel", ceptel);

		ad_verisiEdit.setText(ad);
		soyad_verisiEdit.setText(soyad);
		tcno_verisiEdit.setText(tcno);

		eposta_verisiEdit.setText(eposta);
		ceptel_verisiEdit.setText(ceptel);

		// Any value other than "Bay", compared without regard to case, selects position 1.
		if (cinsiyet.equalsIgnoreCase("Bay"))
			cinsiyetspinner.setSelection(0);
		else
			cinsiyetspinner.setSelection(1);
	}

}
