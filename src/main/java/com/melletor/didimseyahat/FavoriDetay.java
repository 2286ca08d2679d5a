/*
 * Lets the user create or edit one favourite passenger record kept in the package-named
 * SharedPreferences file, keyed by a slot number. The static Favorilist.Secim and
 * Favorilist.yeniKisi, set by the list screen before it starts this activity, pick the slot. An
 * existing slot is loaded into the form by favoriKisiSecimiGosterimi, while a new one gets the
 * stored "Id" plus one. The save button copies the fields through formElamanlariVerileri into
 * verileriKaydet, which checks lengths and the name, writes the slot's keys and raises "Id" to the
 * highest slot used.
 */
package com.melletor.didimseyahat;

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

public class FavoriDetay extends Activity {
	Spinner cinsiyetspinner;
	String cinsiyet,ad,soyad,tcno,mlsmlno,eposta,ceptel;
	EditText ad_verisiEdit, soyad_verisiEdit, tcno_verisiEdit,eposta_verisiEdit,ceptel_verisiEdit;
	Button kaydet;
	int idf=0;

	SharedPreferences favoriListKayit;
	SharedPreferences.Editor favoriListEditor;
	
	String gun,ay,yil,dogumtarihi;
	Button dogumtarihibutton,dogumtarihi_verisiButton;
	static final int ALTERNATIVEDATESELECTOR_ID=1;
	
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
	 * Walks the view tree depth first and gives each TextView it reaches the bundled font at size
	 * 15. Each recursive call has its own try, so an exception inside one child's call is
	 * discarded there and the loop over its siblings goes on.
	 */
	private void overrideFonts(final Context context, final View v) {
	    try {
	        if ( v instanceof ViewGroup ) {
	            ViewGroup vg = (ViewGroup) v;
	            for ( int i = 0; i < vg.getChildCount(); i++ ) {
	                View child = vg.getChildAt( i );
	                overrideFonts( context, child );
	            }
	        }else if(v instanceof TextView ) {
	            ((TextView) v).setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/DinbeMed.ttf"));
	            ((TextView) v).setTextSize(15);
	            ((Button ) v).setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/DinbeMed.ttf"));
	            ((Button) v).setTextSize(15);
	        }
	    } catch (Exception e) {
	    }
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.favoridetay);
		
		// Picassoya b2,b1 mevcut
		ImageView mImageView2 = new ImageView(this);
		Picasso.with(this).load(this.getResources().getString(R.string.FirmaLogoURL)+Ara.FirmaNo+"b2.jpg").
		into(mImageView2);
		ImageView mImageView = new ImageView(this);
		Picasso.with(this).load(this.getResources().getString(R.string.FirmaLogoURL)+Ara.FirmaNo+"b1.jpg").
		into(mImageView);
		ImageView banner = (ImageView) findViewById(R.id.imageBanner);
		// The banner URL is the configured logo base, then Ara.FirmaNo, then "b1.jpg"; Picasso
		// scales the image to 1080 by 256 before showing it.
		Picasso.with(this).load(this.getResources().getString(R.string.FirmaLogoURL)+Ara.FirmaNo+"b1.jpg").resize(1080,256).into(banner);
		LinearLayout rl = (LinearLayout) findViewById(R.id.pageLayout);
        // Touching the page background hides the soft keyboard; returning false leaves the touch
        // unconsumed, so other handling still sees it.
        rl.setOnTouchListener(new View.OnTouchListener() {
        	 public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                return false;
            }
        });
		cinsiyetspinner = (Spinner) findViewById(R.id.yolcu1CinsiyetSpinneryeni);
		overrideFonts(this,findViewById(android.R.id.content));
		
		// The same package-named preferences file is read by Favorilist, so the key names written
		// here must match the ones it reads.
		favoriListKayit=getSharedPreferences(getApplicationInfo().packageName,MODE_PRIVATE);
		favoriListEditor=favoriListKayit.edit();
		
		// Highest slot saved so far, 0 when nothing has been stored yet.
		idf=favoriListKayit.getInt("Id", idf);
		// Default that matches spinner position 0, so a save without touching the spinner stores
		// "Bay".
		cinsiyet = "Bay";
		
		// E-mail and mobile phone belong only to slot 1, so their rows are hidden for every other
		// slot; a new record made while Id is 0 gets Secim "1" and keeps them.
		if(!Favorilist.Secim.equals("1")){
			LinearLayout cepTelLayout = (LinearLayout) findViewById(R.id.yolcuCepTelLinear);
			cepTelLayout.setVisibility(View.GONE);
			LinearLayout epostaLayout = (LinearLayout) findViewById(R.id.yolcuEpostaLinear);
			epostaLayout.setVisibility(View.GONE);
			
		}
		
		Button vazgec= (Button)findViewById(R.id.vazgecButton);
		vazgec.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Cancel goes back to the list by its intent action and closes this screen without
				// saving anything.
				startActivity(new Intent("com.melletor.didimseyahat.FAVORILIST"));
				finish();
				
			}
		});
		eposta_verisiEdit= (EditText)findViewById(R.id.yolcuEpostaText);
		ceptel_verisiEdit= (EditText)findViewById(R.id.yolcuCepTelText);
		// Read once here, while the fields are still as inflated; formElamanlariVerileri reads
		// them again at save time.
		eposta=eposta_verisiEdit.getText().toString();
		ceptel=ceptel_verisiEdit.getText().toString();
	
		ad_verisiEdit = (EditText) findViewById(R.id.favorilerimyeni1AdTextyeni);
		ad_verisiEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable editable) {
				// Runs after every change, including the setText calls made while a saved record
				// is loaded.
				editText.editString(editable);
			}
		});
		
		soyad_verisiEdit = (EditText) findViewById(R.id.favorilerimyeni1SoyadTextyeni);
		soyad_verisiEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable editable) {
				editText.editString(editable);
			}
		});
		
		tcno_verisiEdit = (EditText) findViewById(R.id.favorilerimyeni1TcNoTextyeni);
        
		cinsiyetSpninner();
        kaydet=(Button)findViewById(R.id.verileriKaydetyeni);
		kaydet.setOnClickListener(new View.OnClickListener() {
         	 
             public void onClick(View v) {
             	// EditText ve Spinnerden gelen veriler alanı.
             	formElamanlariVerileri();
           		// The fields must be copied into the member strings first, since verileriKaydet
           		// gets them only through its arguments.
           		verileriKaydet(cinsiyet,ad,soyad,tcno,dogumtarihi,mlsmlno,eposta,ceptel);
             	
             }
         });
        
        dogumtarihi_verisiButton= (Button)findViewById(R.id.alternativeDateSelectButton);
        dogumtarihi_verisiButton.setOnClickListener(new View.OnClickListener() {
        	@Override
        	public void onClick(View v){
        		showDialog(ALTERNATIVEDATESELECTOR_ID);
        	}
        });

        // A saved record is loaded only when an existing slot is being edited; for a new person
        // the form stays empty.
        if (Favorilist.Secim.equals("0") == false && Favorilist.yeniKisi == false) {
        	favoriKisiSecimiGosterimi();
        }	
	}
	/* Stores the selected date and shows it on the button */
	private DateSlider.OnDateSetListener mDateSetListener =
			new DateSlider.OnDateSetListener() {

				// Keeps a two-digit day, two-digit month and four-digit year in gun, ay and yil,
				// while the button shows a long form such as "05. March 2000" for 5 March 2000,
				// with the month name from the default locale. The button text is what
				// formElamanlariVerileri later saves as the birth date.
				@Override
				public void onDateSet(DateSlider view, Calendar selectedDate) {
					/* get the selected date */
					String selDay=String.format("%td", selectedDate);
					String selMonth = String.format("%tm",selectedDate);
					String selYear = String.format("%tY", selectedDate);
					String selDate = String.format("%td. %tB %tY", selectedDate, selectedDate, selectedDate);

					gun=selDay;
					ay=selMonth;
					yil=selYear;
					dogumtarihi_verisiButton.setText(selDate);
				}
			};
    /**
     * Builds the date slider for showDialog(ALTERNATIVEDATESELECTOR_ID). Activity caches a dialog
     * after its first creation, so the Calendar handed over is the time of the first opening; any
     * other id gives null.
     */
    @Override
	protected Dialog onCreateDialog(int id) {
		final Calendar c= Calendar.getInstance();

		switch(id){
		case ALTERNATIVEDATESELECTOR_ID:
			return new AlternativeDateSlider(this, mDateSetListener, c, null, c);

		default:	

		}
		return null;
	}
    /**
     * Snapshots every form field into the member strings. mlsmlno is set to empty here, so
     * mlSmlNoKontrol accepts it in verileriKaydet.
     */
    public void formElamanlariVerileri(){
		
		ad = ad_verisiEdit.getText().toString();
		soyad = soyad_verisiEdit.getText().toString();
		tcno = tcno_verisiEdit.getText().toString();
		dogumtarihi=(String) dogumtarihi_verisiButton.getText();
		eposta=eposta_verisiEdit.getText().toString();
		ceptel=ceptel_verisiEdit.getText().toString();
		mlsmlno = "";
	
	}
    public void cinsiyetSpninner(){
		cinsiyetspinner.setPrompt("Cinsiyet Seçiniz.");			
		cinsiyetspinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Maps the item id of the chosen row to the stored value: 0 gives "Bay", 1 gives
				// "Bayan", and any other id leaves cinsiyet unchanged.
				if(parent.getItemIdAtPosition(position)==0) cinsiyet="Bay";
				if(parent.getItemIdAtPosition(position)==1) cinsiyet="Bayan";
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}
			
	public void verileriKaydet(String cinsiyet,String ad,String soyad,String tcno,String dogumtarihi,String mlsmlno,String eposta , String ceptel){
		
		// Re-reads Id, so a new slot is counted from the current stored value rather than the one
		// read in onCreate.
		idf=favoriListKayit.getInt("Id", idf);
		// Both checks run, so a bad ID number and a bad membership number can start two alert
		// screens one after the other; nothing is saved in that case.
		if(mlSmlNoKontrol(mlsmlno) == false || tcNoKontrol(tcno) == false) {
			if(mlSmlNoKontrol(mlsmlno) == false) mlsmlnoAlert();
			if(tcNoKontrol(tcno) == false)tcnnoAlert();
		} else {
			if (ad == null || ad.equals("")) {
				Toast.makeText(this, "Lütfen yolcu adı bilgisini ekleyiniz. ", Toast.LENGTH_LONG).show();
			} else {
				/** Yeni Kişi ise biri artır ve  kaydet **/
				if (Favorilist.yeniKisi){
					// With a stored Id of 2, a new person goes to slot 3.
					idf++;
				} else {
					// Editing reuses the slot number the list screen put in Secim, so "2" gives
					// slot 2.
					idf = Integer.parseInt(Favorilist.Secim);
				}

				favoriListEditor.putString("Cinsiyet"+idf, cinsiyet);
				// The name is stored with the surname appended after a space;
				// favoriKisiSecimiGosterimi strips that suffix again when loading.
				favoriListEditor.putString("FavoriAdi"+idf, ad+" "+soyad);
				favoriListEditor.putString("FavoriSoyad"+idf, soyad);
				favoriListEditor.putString("FavoriTcNo"+idf, tcno);
				favoriListEditor.putString("FavoriDTarihi"+idf, dogumtarihi);
				// The contact keys have no slot number and are written only for slot 1.
				if (idf == 1) {
					favoriListEditor.putString("FavoriEmail", eposta);
					favoriListEditor.putString("FavoriCepTel", ceptel);
				}
				// Taking the maximum keeps Id from shrinking when a lower slot is edited: editing
				// slot 2 while Id is 4 leaves 4.
				favoriListEditor.putInt("Id", Math.max(idf, favoriListKayit.getInt("Id", 0)));
				// commit writes synchronously and comes before the popup, whose button reopens the
				// list that reads these keys.
				favoriListEditor.commit();

				showSimplePopup();
				// Runs as soon as show() returns, because the dialog does not block; the list
				// recomputes Secim in its own onCreate anyway.
				Favorilist.Secim = "0";
			}
		}	
		
	}
	/**
	 * Empty input passes; otherwise only a length of exactly 9 passes, and the characters
	 * themselves are not checked.
	 */
	public boolean mlSmlNoKontrol(String mlsmlno){
		if(mlsmlno.length() == 0) return true;
		return mlsmlno.length() == 9 ? true : false;
	}
	/**
	 * Same rule with length 11: "" and "12345678901" pass, "123" fails.
	 */
	public boolean tcNoKontrol(String tcno){
		if (tcno.length() == 0) return true;
		return tcno.length() == 11 ? true : false;
	}
	/**
	 * The dialog's only button reopens the list and finishes this screen; dismissing the dialog
	 * any other way leaves the form open.
	 */
	private void showSimplePopup(){
		AlertDialog.Builder helpBuilder = new AlertDialog.Builder(this);  
        helpBuilder.setMessage("Bilgilerinizi kaydetme işlemi başarıyla tamamlandı.");  
          
       
        // Yes-Ok button  
        helpBuilder.setPositiveButton("Tamam",  
            new DialogInterface.OnClickListener() {  
                public void onClick(DialogInterface dialog, int which) {  
					startActivity(new Intent("com.melletor.didimseyahat.FAVORILIST"));
					finish();
                }  
            });  
          
        // Remember, create doesn't show the dialog  
        AlertDialog helpDialog = helpBuilder.create();  
          
        helpDialog.show(); 
    }
	private void tcnnoAlert() {
		
		// The error is shown by a separate activity, with the title passed under hataBaslik and
		// the text under hataMesaj.
		Intent intent=new Intent(FavoriDetay.this,AlertDialogActivity.class);
		intent.putExtra("hataBaslik", "TC KİMLİK NO HATASI");
		intent.putExtra("hataMesaj", "TCKN bilgisi 11 haneli olmalıdır.");
		startActivity(intent);
		
	}
	private void mlsmlnoAlert() {
		
		Intent intent=new Intent(FavoriDetay.this,AlertDialogActivity.class);
		intent.putExtra("hataBaslik", "HATA");
		intent.putExtra("hataMesaj", "Miles And Smiles No 9 Karakter Olmalıdır.");
		startActivity(intent);
		
	}
	/**
	 * Fills the form from slot Secim; each getString falls back to the current member value when
	 * its key is missing.
	 */
	public void favoriKisiSecimiGosterimi() {
		cinsiyet = favoriListKayit.getString(("Cinsiyet"+Favorilist.Secim), cinsiyet);
		ad = favoriListKayit.getString(("FavoriAdi"+Favorilist.Secim), ad);
		soyad = favoriListKayit.getString(("FavoriSoyad"+Favorilist.Secim), soyad);
		// Undoes the full-name join from verileriKaydet: "Ali Kaya" with surname "Kaya" becomes
		// "Ali".
		if (soyad != null && ad != null && ad.endsWith(" "+soyad)) {
			ad = ad.substring(0, ad.length() - soyad.length() - 1);
		}
		tcno = favoriListKayit.getString(("FavoriTcNo"+Favorilist.Secim), tcno);
		dogumtarihi_verisiButton.setText(favoriListKayit.getString(("FavoriDTarihi"+Favorilist.Secim), dogumtarihi_verisiButton.getText().toString()));
		// The contact keys are shared, so they load for any slot even though their rows are
		// visible only for slot 1.
		eposta=favoriListKayit.getString("FavoriEmail", eposta);
    	ceptel=favoriListKayit.getString("FavoriCepTel", ceptel);
		
		ad_verisiEdit.setText(ad);
		soyad_verisiEdit.setText(soyad);
		tcno_verisiEdit.setText(tcno);
		eposta_verisiEdit.setText(eposta);
		ceptel_verisiEdit.setText(ceptel);
		// Any value other than "Bay", ignoring case, selects position 1.
		if (cinsiyet.equalsIgnoreCase("Bay")){
			cinsiyetspinner.setSelection(0);
		} else {
			cinsiyetspinner.setSelection(1);
		}
	}
}
