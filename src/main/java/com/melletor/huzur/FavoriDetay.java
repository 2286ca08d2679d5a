/*
 * Edits one saved favourite traveller, or adds a new one, and stores it in the app's package-named
 * SharedPreferences under keys suffixed with the slot number. It reads the static Favorilist.Secim
 * and Favorilist.yeniKisi set by the list screen: for an existing entry onCreate fills the form
 * through favoriKisiSecimiGosterimi, and the e-mail and phone rows are shown only for slot 1. On
 * save, formElamanlariVerileri copies the widgets into fields, verileriKaydet checks lengths and
 * writes the keys, and the success dialog returns to the list screen. The birth date comes from a
 * managed date slider dialog whose listener writes the chosen date onto the button text.
 */
package com.melletor.huzur;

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

public class FavoriDetay extends Activity{
	
	EditText tcno_verisiEdit,ad_verisiEdit,soyad_verisiEdit,eposta_verisiEdit,ceptel_verisiEdit;
	Button dogumtarihi_verisiButton,kaydet,dogumtarihibutton;
	Spinner cinsiyetspinner;
	
	/**
	 * Form values copied from the widgets before saving; gun, ay and yil hold the day, month and
	 * year of the last picked date as two-, two- and four-digit strings.
	 */
	String ad,soyad,tcno,dogumtarihi,mlsmlno,cinsiyet,eposta,ceptel,gun,ay,yil;
	SharedPreferences favoriListKayit;
	SharedPreferences.Editor favoriListEditor;
	static final int ALTERNATIVEDATESELECTOR_ID = 1;
	/**
	 * Slot number being written, loaded from the stored "Id" count and recomputed in
	 * verileriKaydet.
	 */
	int idf=0;
	
	@Override
	protected void onStart() {
	    super.onStart();
	    // Reports this screen to Google Analytics; paired with activityStop in onStop.
	    EasyTracker.getInstance(this).activityStart(this);
	  }
	
	@Override
	protected void onStop() {
	    super.onStop();
	    EasyTracker.getInstance(this).activityStop(this);
	    // Stop the analytics tracking
	  }
	
	/**
	 * Walks the view tree depth-first from v, giving each leaf text view the asset font and a text
	 * size of 15; any exception raised during the walk is caught and ignored, so onCreate carries
	 * on.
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
	            ((TextView) v).setTypeface(Typeface.createFromAsset(context.getAssets(),"fonts/DinbeMed.ttf"));
	            ((TextView) v).setTextSize(15);
	            ((Button) v).setTypeface(Typeface.createFromAsset(context.getAssets(),"fonts/DinbeMed.ttf"));
	            ((Button) v).setTextSize(15);
	            
	           
	        }
	    } catch (Exception e) {
	        
	    }
}
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);      
        setContentView(R.layout.favoridetay);
        ImageView imageb2 = new ImageView(this);
        Picasso.with(this)
        .load(getResources().getString(R.string.FirmaLogoURL)+Ara.FirmaNo+"b2.jpg")
        .into(imageb2);
        
        ImageView imageb1 = new ImageView(this);
        Picasso.with(this)
        .load(getResources().getString(R.string.FirmaLogoURL)+Ara.FirmaNo+"b1.jpg")
        .into(imageb1);
      
        
        // The banner URL is the logo base string resource plus Ara.FirmaNo and "b1.jpg", scaled to
        // 1080x256 before it is shown.
        ImageView bannerAlan = (ImageView) findViewById(R.id.imageBanner);
        Picasso.with(this)
        .load(getResources().getString(R.string.FirmaLogoURL)+Ara.FirmaNo+"b1.jpg")
        .resize(1080, 256)
        .into(bannerAlan);
        
                        
        ((LinearLayout) findViewById(R.id.pageLayout)).setOnTouchListener(new View.OnTouchListener() { 
			
			// Tapping the page background hides the soft keyboard; returning false leaves the
			// touch unconsumed so other handling still runs.
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				  InputMethodManager imm =  (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
	                imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				return false;
			}
		});
        
      
        cinsiyetspinner = (Spinner)findViewById(R.id.yolcu1CinsiyetSpinneryeni);
		
         // Runs after setContentView so the whole content tree exists when fonts are applied.
         overrideFonts(this, findViewById(android.R.id.content));
        
		
        // Same preference file that Favorilist reads; "Id" holds how many favourites have been
        // added, 0 when none.
        favoriListKayit=getSharedPreferences(getApplicationInfo().packageName, MODE_PRIVATE);
       	favoriListEditor=favoriListKayit.edit();
       	idf=favoriListKayit.getInt("Id", idf);
       	
       	cinsiyet="Bay";
        
        // Contact rows are shown only for slot 1, matching verileriKaydet, which stores e-mail and
        // phone only when it writes slot 1.
        if(!Favorilist.Secim.equals("1"))
		 {((LinearLayout) findViewById(R.id.yolcuCepTelLinear)).setVisibility(View.GONE);
			((LinearLayout) findViewById(R.id.yolcuEpostaLinear)).setVisibility(View.GONE);}
        
        
        ((Button)findViewById(R.id.vazgecButton)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Cancel returns to the list through an implicit action and finishes this screen
				// so it is not left on the back stack.
				Intent i=new Intent("com.melletor.huzur.FAVORILIST");
			    startActivity(i);
			    finish();
				
			}
		});
        
       
        
        eposta_verisiEdit=(EditText)findViewById(R.id.yolcuEpostaText);
        ceptel_verisiEdit=(EditText)findViewById(R.id.yolcuCepTelText);
         eposta=eposta_verisiEdit.getText().toString();
         ceptel=ceptel_verisiEdit.getText().toString();
      ad_verisiEdit=(EditText)findViewById(R.id.favorilerimyeni1AdTextyeni);
      ad_verisiEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start,
					int before, int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start,
				int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				// After each edit the name text is passed to editText.editString; the surname
				// field below does the same.
				editText.editString(s);
			}
		});
      soyad_verisiEdit=(EditText)findViewById(R.id.favorilerimyeni1SoyadTextyeni);
      soyad_verisiEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start,
					int before, int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start,
				int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				editText.editString(s);
			}
		});
      tcno_verisiEdit=(EditText)findViewById(R.id.favorilerimyeni1TcNoTextyeni);
     
      
   

        
       cinsiyetSpninner();
       
       
      
        	 
        
    kaydet=(Button)findViewById(R.id.verileriKaydetyeni);
        kaydet.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				 // The widgets must be copied into the fields first, because verileriKaydet works
				 // only on the values passed to it.
				 formElamanlariVerileri();
					verileriKaydet(cinsiyet, ad, soyad, tcno, dogumtarihi, mlsmlno,eposta,ceptel);
				
				
		          
				}

	});
        
       dogumtarihi_verisiButton=(Button)findViewById(R.id.alternativeDateSelectButton);
       dogumtarihi_verisiButton.setOnClickListener(new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
	
			// showDialog builds the dialog through onCreateDialog only on first use and reuses it
			// afterwards.
			showDialog(ALTERNATIVEDATESELECTOR_ID);
			
		}

           });
       
       // Prefills only when editing an existing slot; a new entry or a Secim of "0" leaves the
       // form empty.
       if(!Favorilist.Secim.equals("0") && !Favorilist.yeniKisi)
       {
    	   favoriKisiSecimiGosterimi();
       }
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
	    // Get a date to show first
	    Calendar calendar = Calendar.getInstance();
	    // The slider is handed the current date; any other id yields null.
	    switch (id) {
	    case ALTERNATIVEDATESELECTOR_ID:
	        return new AlternativeDateSlider(
	                this, mDateSetListener, calendar, null, calendar);
	    }
	    return null;
	}
	
	// On date set listener initialised here
		private DateSlider.OnDateSetListener mDateSetListener =
			new DateSlider.OnDateSetListener() {
		
				public void onDateSet(DateSlider view, Calendar selectedDate) {
				// Update the picked date text
					gun=String.format("%td", selectedDate);
					ay=String.format("%tm", selectedDate);
					yil=String.format("%tY", selectedDate);
				dogumtarihi_verisiButton.setText(
					String.format("%td. %tB %tY",
					selectedDate, selectedDate, selectedDate));
			}
		};

	public void formElamanlariVerileri(){
		ad=ad_verisiEdit.getText().toString();
		soyad=soyad_verisiEdit.getText().toString();
		tcno=tcno_verisiEdit.getText().toString();
		// The birth date is taken from the button text, so it is whatever onDateSet or the prefill
		// last put there, in that display format.
		dogumtarihi=(String)dogumtarihi_verisiButton.getText();
		eposta=eposta_verisiEdit.getText().toString();
        ceptel=ceptel_verisiEdit.getText().toString();
		// An empty number always passes mlSmlNoKontrol.
		mlsmlno="";
			
		}
	
	
	
	public void cinsiyetSpninner()
	{cinsiyetspinner.setPrompt("Cinsiyet Seçiniz.");
	cinsiyetspinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			// Item id 0 maps to "Bay" and 1 to "Bayan"; any other id keeps the previous value,
			// which starts as "Bay".
			if(parent.getItemIdAtPosition(position)==0)   
				cinsiyet="Bay";
			if(parent.getItemIdAtPosition(position)==1)   
				cinsiyet="Bayan";
			
			
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
			
			
		}
	});	
	}
	public void verileriKaydet(String cinsiyet,String ad,String soyad,String tcno,String dogumtarihi,String mlsmlno,String eposta,String ceptel)
	{
		// Re-reads the stored count so a new entry takes the next slot. Example: Id 2 with
		// yeniKisi true gives idf 3, keys such as "FavoriAdi3", and Id saved as 3; when editing,
		// idf is the slot in Secim and Id is left unchanged.
		idf=favoriListKayit.getInt("Id", idf);
		
		
		// Both length checks accept an empty value; a non-empty name is also required before
		// anything is written.
		if(mlSmlNoKontrol(mlsmlno) && tcNoKontrol(tcno))
		{
			if(ad!=null && !ad.equals("")){
				if(Favorilist.yeniKisi) {idf=idf+1;}else{idf=Integer.parseInt(Favorilist.Secim);}
				favoriListEditor.putString("Cinsiyet"+idf, cinsiyet);
				// FavoriAdi stores name and surname joined by one space, e.g. "Ali" and "Kaya"
				// give "Ali Kaya"; favoriKisiSecimiGosterimi splits it back.
				favoriListEditor.putString("FavoriAdi"+idf, ad+" "+soyad);
				favoriListEditor.putString("FavoriSoyad"+idf, soyad);
				favoriListEditor.putString("FavoriTcNo"+idf, tcno);
				favoriListEditor.putString("FavoriDTarihi"+idf, dogumtarihi);
				if(idf==1)
				{favoriListEditor.putString("FavoriEmail", eposta);
				favoriListEditor.putString("FavoriCepTel", ceptel);}
				
				if(Favorilist.yeniKisi) {favoriListEditor.putInt("Id", idf);}

         	   // commit writes synchronously before the popup appears, then Secim is reset to "0".
         	   favoriListEditor.commit();
         	   showSimplePopup();
         	   Favorilist.Secim="0";
			}else
			{Toast.makeText(this, "Lütfen yolcu adı bilgisini ekleyiniz. ", Toast.LENGTH_LONG).show();}
		}else
		{if(!mlSmlNoKontrol(mlsmlno))
		{mlsmlnoAlert();}
		// This check runs independently of the one above, so one save can open two error screens.
		if(!tcNoKontrol(tcno))
		{
			tcnnoAlert();
		}}
		
		
	}
	/**
	 * True for an empty value or one of exactly 9 characters; e.g. "12345678" (8 characters)
	 * fails.
	 */
	public boolean mlSmlNoKontrol(String mlsmlno)
	{if(mlsmlno.length()!=0)
	{	if(mlsmlno.length()==9)
		{return true;}
		else
		{return false;}
	}
	return true;
	}
	
	/**
	 * True when empty or exactly 11 characters long; only the length is checked, not whether the
	 * characters are digits.
	 */
	public boolean tcNoKontrol(String tcno)
	{
		if(tcno.length()!=0)
		{
			if(tcno.length()==11) 
			{return true;}
			else
			{return false;}
		}
		return true;
	}
	private void showSimplePopup() {
        AlertDialog.Builder helpBuilder = new AlertDialog.Builder(this);
       
        helpBuilder.setMessage("Bilgilerinizi kaydetme işlemi başarıyla tamamlandı.");
       
       
       
        helpBuilder.setPositiveButton("Tamam",
                new DialogInterface.OnClickListener() {
           
            public void onClick(DialogInterface dialog, int which) {
            	 // Pressing OK returns to the list and finishes this screen.
            	 Intent i=new Intent("com.melletor.huzur.FAVORILIST");		
     			startActivity(i);
     			 finish();
            }
        });
        
       
        
        helpBuilder.create();
        helpBuilder.show(); 
    }
	 private void tcnnoAlert() {
			// Errors are shown by a separate activity that receives the title and message as
			// extras.
			Intent i=new Intent(FavoriDetay.this, AlertDialogActivity.class);
			i.putExtra("hataBaslik", "TC KİMLİK NO HATASI");
			i.putExtra("hataMesaj", "TCKN bilgisi 11 haneli olmalıdır.");
			startActivity(i);
		}
	  private void mlsmlnoAlert() {
			Intent i=new Intent(FavoriDetay.this, AlertDialogActivity.class);
			i.putExtra("hataBaslik", "HATA");
			i.putExtra("hataMesaj", "Miles And Smiles No 9 Karakter Olmalıdır.");
			startActivity(i);
		}
		
		public void favoriKisiSecimiGosterimi()	
	   {
	      		// Each getString uses the current field as its default, so a missing key keeps the
	      		// field's value.
	      		cinsiyet=favoriListKayit.getString("Cinsiyet"+Favorilist.Secim, cinsiyet);
	      		ad=favoriListKayit.getString("FavoriAdi"+Favorilist.Secim, ad);
	      		soyad=favoriListKayit.getString("FavoriSoyad"+Favorilist.Secim, soyad);
	      		// The stored full name is cut back to the first name: "Ali Kaya" with surname
	      		// "Kaya" keeps the first 8-4-1 = 3 characters, "Ali".
	      		if(ad!=null && soyad!=null && ad.endsWith(" "+soyad))
	      		{ad=ad.substring(0, ad.length()-soyad.length()-1);}
	      		tcno=favoriListKayit.getString("FavoriTcNo"+Favorilist.Secim, tcno);
	      		dogumtarihi_verisiButton.setText(favoriListKayit.getString("FavoriDTarihi"+Favorilist.Secim, dogumtarihi_verisiButton.getText().toString()));
	      		// E-mail and phone use unsuffixed keys, which are written only when slot 1 is
	      		// saved.
	      		eposta=favoriListKayit.getString("FavoriEmail", eposta);
	      		ceptel=favoriListKayit.getString("FavoriCepTel", ceptel);
	      		ad_verisiEdit.setText(ad);
	      		soyad_verisiEdit.setText(soyad);
	      		tcno_verisiEdit.setText(tcno);
	      		eposta_verisiEdit.setText(eposta);
	      		ceptel_verisiEdit.setText(ceptel);
	      		// Spinner position 0 for "Bay" in any letter case, otherwise 1.
	      		if(cinsiyet.equalsIgnoreCase("Bay"))
	      		{cinsiyetspinner.setSelection(0);}else
	      		{cinsiyetspinner.setSelection(1);}
	      		
	      
	      
	   }
	
	              
}
