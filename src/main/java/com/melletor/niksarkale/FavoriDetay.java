/*
 * Builds the favourite passenger form, fills it from stored preferences when an existing slot is
 * opened, and writes it back on save. Which slot is in play comes from the static Favorilist.Secim
 * and Favorilist.yeniKisi, which the list screen sets before starting this one. Saving re-reads
 * "Id", picks the slot, writes suffixed keys and commits once. Email and mobile phone rows appear
 * only when Secim is "1", and only slot 1 stores them, under unsuffixed keys. Both the cancel
 * button and the save confirmation start the list screen and finish this activity.
 */
package com.melletor.niksarkale;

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
 * Screen for adding or editing one favourite passenger. Each record lives in the package-named
 * preferences under keys ending in its slot number, for example "FavoriAdi2", and "Id" holds the
 * highest slot in use.
 */
public class FavoriDetay extends Activity{
	/**
	 * Kept for the activity's lifetime; its staged puts reach storage only through the single
	 * commit in verileriKaydet.
	 */
	SharedPreferences.Editor favoriListEditor;
	SharedPreferences favoriListKayit;
	Spinner cinsiyetspinner;
	Button dogumtarihibutton;
	Button kaydet;
	Button dogumtarihi_verisiButton;
	String cinsiyet; // Favori kisi cinsiyeti
	String ad, soyad, tcno, dogumtarihi;
	String gun, ay, yil;
	/**
	 * Slot number: starts as the stored "Id" (0 when absent) and becomes the slot written to
	 * inside verileriKaydet.
	 */
	int idf=0;
	
	/**
	 * Dialog id passed to showDialog and matched again in onCreateDialog.
	 */
	static final int	ALTERNATIVEDATESELECTOR_ID		= 1;

	EditText ad_verisiEdit;
	EditText soyad_verisiEdit;
	EditText tcno_verisiEdit;
	EditText eposta_verisiEdit;
	EditText ceptel_verisiEdit;
	
	/**
	 * formElamanlariVerileri always sets this to an empty string, so its length check in
	 * verileriKaydet always passes.
	 */
	String mlsmlno;
	String eposta;
	String ceptel;
	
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
	 * Walks the view tree depth first and gives each TextView the asset font at size 15. Every
	 * recursive call has its own try, so an exception for one view is swallowed there and its
	 * siblings are still visited.
	 */
	private void overrideFonts(final Context context, final View v) {
        try {
            if (v instanceof ViewGroup) {
                ViewGroup vg = (ViewGroup) v;
                for (int i = 0; i < vg.getChildCount(); i++) {
                    View child = vg.getChildAt(i);
                    overrideFonts(context, child);
                }
            }
            else if (v instanceof TextView) {
                ((TextView) v).setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/DinbeMed.ttf"));
                ((TextView) v).setTextSize(15);;
                ((Button) v).setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/DinbeMed.ttf"));
                ((Button) v).setTextSize(15);;
            }
        } catch (Exception e) {
        }
    }

	
	
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
 		setContentView(R.layout.favoridetay);
 		
 		ImageView mis1 = new ImageView(this);
 		Picasso.with(this).load(getResources().getString(R.string.FirmaLogoURL)+Ara.FirmaNo+"b2.jpg").into(mis1);
 		
 		ImageView mis2 = new ImageView(this);
 		Picasso.with(this).load(getResources().getString(R.string.FirmaLogoURL)+Ara.FirmaNo+"b1.jpg").into(mis2);
 		
 		ImageView bannerImageView = (ImageView) findViewById(R.id.imageBanner);
		Picasso.with(this).load(getResources().getString(R.string.FirmaLogoURL)+Ara.FirmaNo+"b1.jpg").resize(1080, 256).into(bannerImageView);    
 		
		
		LinearLayout pageLayout = (LinearLayout) findViewById(R.id.pageLayout);
		pageLayout.setOnTouchListener(new View.OnTouchListener() {

			// Hides the soft keyboard on any touch of the page background.
			// Returning false lets the touch go on to other handlers.
			@Override
			public boolean onTouch(View v, MotionEvent event) {	
				InputMethodManager imm =  (InputMethodManager)getSystemService( INPUT_METHOD_SERVICE );		
				imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				return false;
			}	      
		});

		
		
		
 		cinsiyetspinner = (Spinner) findViewById(R.id.yolcu1CinsiyetSpinneryeni);
        // Runs after setContentView so the whole inflated layout under the content root is
        // restyled.
        overrideFonts(this, findViewById(android.R.id.content));

 		// The same package-named file that Favorilist reads and clears.
 		favoriListKayit = getSharedPreferences(getApplicationInfo().packageName,  Context.MODE_PRIVATE);
 		favoriListEditor=favoriListKayit.edit();

 		// Highest slot in use; 0 when no favourite has been saved yet.
 		idf=favoriListKayit.getInt("Id", idf);
 		// Default gender until the spinner reports a selection or a stored value is loaded.
 		cinsiyet="Bay";

 		
 		// Contact rows stay only for slot 1, the only slot whose email and phone are saved; a new
 		// person gets slot 1 when "Id" is 0.
 		if (!Favorilist.Secim.equals("1")) {
	 		LinearLayout ceptelLinear = (LinearLayout) findViewById(R.id.yolcuCepTelLinear);
	 		ceptelLinear.setVisibility(View.GONE);
	 		LinearLayout epostaLinear = (LinearLayout) findViewById(R.id.yolcuEpostaLinear);
	 		epostaLinear.setVisibility(View.GONE);
 		}
 		
 		Button vazgec = (Button) findViewById(R.id.vazgecButton);
 		vazgec.setOnClickListener( new View.OnClickListener () {

			@Override
			public void onClick(View v) {
				startActivity(new Intent("com.melletor.niksarkale.FAVORILIST"));
				finish();
			}
 			
 		});
 		

 		// 1. Yolcunun diger bilgileri
 		eposta_verisiEdit =  (EditText)findViewById(R.id.yolcuEpostaText); // 1. Yolcu E-Posta Bilgisi
 		ceptel_verisiEdit =  (EditText)findViewById(R.id.yolcuCepTelText); 
 	    // Read while the fields are still as inflated; formElamanlariVerileri reads them again
 	    // just before saving.
 	    eposta=eposta_verisiEdit.getText().toString();
 	    ceptel=ceptel_verisiEdit.getText().toString();
 		
 		// 1. Yolcunun adi, soyadi, tcnosu ve dogum tarihi
 		ad_verisiEdit= (EditText)findViewById(R.id.favorilerimyeni1AdTextyeni); 
 		// Runs after every change to the name field and passes the live Editable to
 		// editText.editString; the surname field below does the same.
 		ad_verisiEdit.addTextChangedListener(new TextWatcher() {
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
 		soyad_verisiEdit= (EditText)findViewById(R.id.favorilerimyeni1SoyadTextyeni);
 		soyad_verisiEdit.addTextChangedListener(new TextWatcher() {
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
 		tcno_verisiEdit= (EditText)findViewById(R.id.favorilerimyeni1TcNoTextyeni);
 		
	 	// Installs the listener that keeps cinsiyet in step with the spinner.
	 	cinsiyetSpninner();

 		kaydet = (Button)findViewById(R.id.verileriKaydetyeni);
 		
 		kaydet.setOnClickListener(new View.OnClickListener() {
 			
 			@Override
 			public void onClick(View v) {
 				// The form is copied into the fields first, because verileriKaydet takes those
 				// fields as its arguments.
 				formElamanlariVerileri();
 				verileriKaydet(cinsiyet, ad, soyad, tcno, dogumtarihi, mlsmlno, eposta, ceptel);
 			}
 		});
 		
 		dogumtarihi_verisiButton = (Button)findViewById(R.id.alternativeDateSelectButton);
 		// Secilen tarih bu butonda gosterilir
 		dogumtarihibutton = dogumtarihi_verisiButton;
 		dogumtarihi_verisiButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) { 
				// The first call builds the dialog through onCreateDialog; Android's managed
				// dialogs reuse that instance on later calls.
				showDialog(ALTERNATIVEDATESELECTOR_ID);
			}
		});
 		
 		// Prefills only when editing: a Secim of "0" means no slot is chosen, and yeniKisi means a
 		// fresh slot was requested.
 		if (!Favorilist.Secim.equals("0")) {
 	 		// Daha once girilmis bir ad, soyad, tckn bilgileriyle tekrar kayit yapilmak isteniyor.
 			if (!Favorilist.yeniKisi) {
 				favoriKisiSecimiGosterimi();
 			}
 		}
 		
    }
    
    /**
     * Keeps day, month and year separately and shows the date on the button, for example "05.
     * March 1990" under an English locale. The button text, not these parts, is what gets saved as
     * the birth date.
     */
    private DateSlider.OnDateSetListener mDateSetListener = new DateSlider.OnDateSetListener() {

	    public void onDateSet(DateSlider view, Calendar selectedDate) {
	    	gun = String.format("%td", selectedDate);
	    	ay = String.format("%tm", selectedDate);
	        yil = String.format("%tY", selectedDate);

	        dogumtarihibutton.setText(
	                String.format("%td. %tB %tY", selectedDate,selectedDate,selectedDate));
	    }

	};
    
    @Override
    protected Dialog onCreateDialog(int id) {

        final Calendar currentDate = Calendar.getInstance();

        switch (id) {
        case ALTERNATIVEDATESELECTOR_ID:
            return new AlternativeDateSlider(this, mDateSetListener,
                    currentDate, null, currentDate);

        }
        // Any other id gets no dialog.
        return null;
    }
    
    
    /**
     * The birth date is whatever text the date button shows, so a date that was never picked saves
     * the button's layout label.
     */
    public void formElamanlariVerileri() {
    		ad=ad_verisiEdit.getText().toString();
    		soyad=soyad_verisiEdit.getText().toString();
    		tcno=tcno_verisiEdit.getText().toString();
    		dogumtarihi=(String) dogumtarihi_verisiButton.getText();	
    		eposta=eposta_verisiEdit.getText().toString();
    		ceptel=ceptel_verisiEdit.getText().toString();
    		mlsmlno="";
    }


	
	
    /**
     * Maps the selected item id: 0 gives "Bay" and 1 gives "Bayan". Any other id leaves cinsiyet
     * unchanged.
     */
    public void cinsiyetSpninner(){
    	
		cinsiyetspinner.setPrompt("Cinsiyet Seçiniz.");
		 cinsiyetspinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

		      @Override
		      public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
		    	  if (parentView.getItemIdAtPosition(position) == 0L) {
		    		  cinsiyet="Bay";
		    	  }
		    	  if (parentView.getItemIdAtPosition(position) == 1L) {
		    		  cinsiyet="Bayan";
		    	  }
		      }

		      @Override
		      public void onNothingSelected(AdapterView<?> parentView) {
		      }

		    });
    }
    
    /**
     * Validates, chooses the slot and writes every field in one commit. A new person takes Id + 1:
     * with Id 2 the record goes to slot 3 and "Id" becomes 3. An edit reuses the slot number in
     * Secim and leaves "Id" alone.
     */
    public void verileriKaydet(String cinsiyet, String ad, String soyad, String tcno, String dogumtarihi, String mlsmlno, String eposta, String ceptel) {
    	// Re-read so the slot reflects the stored count at save time, not the value from onCreate.
    	idf=favoriListKayit.getInt("Id", idf);
    	// The TC number passes when it is empty or exactly 11 characters; any other length skips
    	// the save entirely.
    	if (mlSmlNoKontrol(mlsmlno) && tcNoKontrol(tcno)) {
	    	if (ad!=null && !ad.equals("")) {
	    		
		   		
		    	if (Favorilist.yeniKisi) {
		    		idf++;
		    	}
		    	else {
		    		idf=Integer.parseInt(Favorilist.Secim);
		    	}
		    	
		    	favoriListEditor.putString("Cinsiyet"+idf, cinsiyet);
		    	// The full name is joined here, for example "Ali Can"; favoriKisiSecimiGosterimi
		    	// strips the surname back off when loading.
		    	favoriListEditor.putString("FavoriAdi"+idf, ad+" "+soyad);
		    	favoriListEditor.putString("FavoriSoyad"+idf, soyad);
		    	favoriListEditor.putString("FavoriTcNo"+idf, tcno);
		    	favoriListEditor.putString("FavoriDTarihi"+idf, dogumtarihi);
		    	
		    	// 1.Yolcunun diger bilgileri
		    	if (idf==1) {
		    		favoriListEditor.putString("FavoriEmail", eposta);
		    		favoriListEditor.putString("FavoriCepTel", ceptel);
		    	}
		    			    	
			    // "Id" is moved on only when a new slot is written; an edit leaves it as it was.
			    if (Favorilist.yeniKisi) {
			    	favoriListEditor.putInt("Id", idf);
			    }
			    favoriListEditor.commit();			
		
			    showSimplePopup();
			    // Reset so that no slot counts as selected after a save; Favorilist sets Secim
			    // again from "Id" when it next starts.
			    Favorilist.Secim="0";
	    	}
	    	else {
	    		// An empty name shows this toast and writes nothing, not even staged values.
	    		Toast.makeText(this, "Lütfen yolcu adı bilgisini ekleyiniz. ", Toast.LENGTH_LONG).show();
	    	}
    	}
    	else if (!mlSmlNoKontrol(mlsmlno) || !tcNoKontrol(tcno)) {
    		if (!mlSmlNoKontrol(mlsmlno)) { mlsmlnoAlert(); } if (!tcNoKontrol(tcno)) { tcnnoAlert(); }
    	}
    }
    
    /**
     * Accepts an empty string or exactly 9 characters; the characters themselves are not checked.
     */
    public boolean mlSmlNoKontrol(String mlsmlno) {
    	if (mlsmlno.length()==0) {
    		return true;
    	}
    	else if (mlsmlno.length()==9) { 
    		return true;
    	}
    	else { return false; }
    }
    
    /**
     * Checks length only: an empty value or any 11 characters passes, digits or not.
     */
    public boolean tcNoKontrol(String tcno) {
    	if (tcno.length()==0) {
    		return true;
    	}
    	else if (tcno.length()==11) { 
    		return true;
    	}
    	else { return false; }
    }
    
    /**
     * Only the OK button returns to the list screen; the save has already been committed before
     * the popup opens.
     */
    private void showSimplePopup() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("Bilgilerinizi kaydetme işlemi başarıyla tamamlandı.");
		builder.setPositiveButton("Tamam", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

				startActivity(new Intent("com.melletor.niksarkale.FAVORILIST"));
				finish();

			}
		});
		builder.create();
		builder.show();
	}
    
    /**
     * Reports the error in AlertDialogActivity, passing the title and message as extras.
     */
    private void tcnnoAlert() {
		Intent intent = new Intent(this, AlertDialogActivity.class);
		intent.putExtra("hataBaslik", "TC KİMLİK NO HATASI");
		intent.putExtra("hataMesaj", "TCKN bilgisi 11 haneli olmalıdır.");
		startActivity(intent);
    }
    
    private void mlsmlnoAlert() {
		Intent intent = new Intent(this, AlertDialogActivity.class);
		intent.putExtra("hataBaslik", "HATA");
		intent.putExtra("hataMesaj", "Miles And Smiles No 9 Karakter Olmalıdır.");
		startActivity(intent);
    }
    
    /**
     * Loads slot Secim into the form; each read falls back to the current field value when its key
     * is missing.
     */
    public void favoriKisiSecimiGosterimi() {
    	cinsiyet=favoriListKayit.getString("Cinsiyet"+Favorilist.Secim, cinsiyet);
		ad=favoriListKayit.getString("FavoriAdi"+Favorilist.Secim, ad);
		soyad=favoriListKayit.getString("FavoriSoyad"+Favorilist.Secim, soyad);
		// Undoes the name join: the stored "Ali Can" with surname "Can" ends with " Can", so it is
		// cut to length 7 - 3 - 1 = 3, giving "Ali". An empty surname just drops the trailing
		// space.
		if (ad != null && soyad != null && ad.endsWith(" "+soyad)) {
			ad = ad.substring(0, ad.length() - soyad.length() - 1);
		}
		tcno=favoriListKayit.getString("FavoriTcNo"+Favorilist.Secim, tcno);
		dogumtarihi_verisiButton.setText(favoriListKayit.getString("FavoriDTarihi"+Favorilist.Secim, dogumtarihi_verisiButton.getText().toString()));

		// These keys have no slot suffix; the rows they fill stay hidden unless Secim is "1".
		eposta=favoriListKayit.getString("FavoriEmail", eposta);
		ceptel=favoriListKayit.getString("FavoriCepTel", ceptel);

    	ad_verisiEdit.setText(ad);
    	soyad_verisiEdit.setText(soyad);
    	tcno_verisiEdit.setText(tcno);


		eposta_verisiEdit.setText(eposta);
		ceptel_verisiEdit.setText(ceptel);
		
		// Cinsiyet textini kontrol et
		if (cinsiyet.equalsIgnoreCase("Bay")) { cinsiyetspinner.setSelection(0); } else { cinsiyetspinner.setSelection(1); }
    }
}
