/*
 * Edits one favourite passenger, saved in the app's private SharedPreferences under keys that end
 * in a slot number. Favorilist sets the static Favorilist.Secim (the slot) and Favorilist.yeniKisi
 * (adding or editing) before it opens this screen. onCreate reads them to hide the phone and
 * e-mail rows unless the slot is "1", and to fill the form from an existing slot. The save button
 * copies the form into fields, then verileriKaydet checks them, writes the slot's keys and returns
 * to the list through a popup. The date comes from a slider dialog and is saved as the button's
 * text.
 */
package com.melletor.ozsivaskizilirmak;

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
	 * Passed to showDialog by the date button and matched in onCreateDialog.
	 */
	static final int ALTERNATIVEDATESELECTOR_ID = 1;
    String tcno, ad, soyad,ceptel, eposta, dogumtarihi, cinsiyet, gun, ay, yil, mlsmlno;
    /**
     * Slot number being written; loaded from the "Id" key, which holds the highest slot added.
     */
    int idf = 0;

    Button dogumtarihibutton, kaydet, dogumtarihi_verisiButton;
    Spinner cinsiyetspinner;
    EditText tcno_verisiEdit, ad_verisiEdit, soyad_verisiEdit, eposta_verisiEdit , ceptel_verisiEdit;
 
    /**
     * Opened on the file named after the package, the same file Favorilist reads and clears.
     */
    SharedPreferences favoriListKayit;
    SharedPreferences.Editor favoriListEditor;
    
    /**
     * Walks the view tree depth first and gives every leaf TextView the bundled font at size 15;
     * any exception raised during the walk is caught and ignored.
     */
    private void overrideFonts(final Context context, final View v) {
        try {
            if ( v instanceof ViewGroup) {
                ViewGroup vg = (ViewGroup ) v;
                for ( int i = 0; i < vg.getChildCount(); i++) {
                    View child = vg.getChildAt( i);
                    overrideFonts( context, child);
                }
            } else if ( v instanceof TextView ) {
                ((TextView ) v).setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/DinbeMed.ttf"));
                ((TextView ) v).setTextSize(15);
                ((Button) v).setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/DinbeMed.ttf"));
                ((Button) v).setTextSize(15);
            }
        } catch (Exception e) {
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.favoridetay);
        
        
        ImageView imageBottom = new ImageView(this);
        Picasso.with(this).load(getResources().getString(R.string.FirmaLogoURL) + Ara.FirmaNo + "b2.jpg").into(imageBottom); 

        ImageView imageBottom1 = new ImageView(this);
        Picasso.with(this).load(getResources().getString(R.string.FirmaLogoURL) + Ara.FirmaNo + "b1.jpg").into(imageBottom1); 
        
        ImageView imageBanner = (ImageView) findViewById(R.id.imageBanner);
        // The logo URL is the FirmaLogoURL string resource, then Ara.FirmaNo, then a file suffix;
        // the banner is resized to 1080x256.
        Picasso.with(this).load(getResources().getString(R.string.FirmaLogoURL) + Ara.FirmaNo + "b1.jpg").resize(1080, 256).into(imageBanner); 

        LinearLayout layout = (LinearLayout) findViewById(R.id.pageLayout); // Id for Root layout
        layout.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
			        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			        // Hide the keyboard when the page background is touched
			        imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			        // Returning false leaves the touch unconsumed, so other views can still handle
			        // it.
			        return false;
			}
        });
        
       	cinsiyetspinner = (Spinner) findViewById(R.id.yolcu1CinsiyetSpinneryeni);

       	 // Must run after setContentView so that the content root already holds the inflated
       	 // layout.
       	 overrideFonts(FavoriDetay.this,findViewById(android.R.id.content));
       	
       favoriListKayit    = this.getSharedPreferences(this.getApplicationInfo().packageName, Context.MODE_PRIVATE);
       favoriListEditor   = favoriListKayit.edit();        
       // This is the last slot added, or 0 when nothing has been saved yet.
       idf                = favoriListKayit.getInt("Id", idf);
       // Default that matches spinner position 0, so saving without touching the spinner stores
       // "Bay".
       cinsiyet           = "Bay";

 // Phone and e-mail are stored only for slot 1, so the rows are shown only when that slot is
 // selected.
 if(!Favorilist.Secim.equals("1")){
	 
	 
	 LinearLayout cepTelLayout = (LinearLayout) findViewById(R.id.yolcuCepTelLinear);
	 cepTelLayout.setVisibility(View.GONE);
	 
	 LinearLayout epost = (LinearLayout) findViewById(R.id.yolcuEpostaLinear);
	 epost.setVisibility(View.GONE);
 }

 
Button vazgec=(Button)findViewById(R.id.vazgecButton);
vazgec.setOnClickListener(new View.OnClickListener() {

public void onClick(View v) {
	startActivity(new Intent("com.melletor.ozsivaskizilirmak.FAVORILIST"));
	finish();
}
});
        
eposta_verisiEdit       = (EditText) findViewById(R.id.yolcuEpostaText);
ceptel_verisiEdit       = (EditText) findViewById(R.id.yolcuCepTelText);

		// These hold only the starting text; formElamanlariVerileri reads the fields again before
		// each save.
		eposta       = eposta_verisiEdit.getText().toString();
        ceptel         = ceptel_verisiEdit.getText().toString();
        
		ad_verisiEdit       = (EditText) findViewById(R.id.favorilerimyeni1AdTextyeni);
		ad_verisiEdit.addTextChangedListener(new TextWatcher (){

			@Override
			public void afterTextChanged(Editable s) {
	               // Passes the edited text to editText.editString after every change.
	               editText.editString(s);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
				
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}                                                                                                                    
			});
		soyad_verisiEdit = (EditText) findViewById(R.id.favorilerimyeni1SoyadTextyeni);
        soyad_verisiEdit.addTextChangedListener(new TextWatcher (){

			@Override
			public void afterTextChanged(Editable s) {
	               editText.editString(s);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
				
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}                                                                                                                    
			});
		tcno_verisiEdit = (EditText) findViewById(R.id.favorilerimyeni1TcNoTextyeni);
		
		cinsiyetSpninner();
		
        kaydet                      = (Button) findViewById(R.id.verileriKaydetyeni);
        kaydet.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Must come first, because verileriKaydet receives the fields that this call
                // fills.
                formElamanlariVerileri();
                verileriKaydet(cinsiyet, ad, soyad, tcno, dogumtarihi,mlsmlno , eposta ,ceptel);
            }
        });

        dogumtarihi_verisiButton    = (Button) findViewById(R.id.alternativeDateSelectButton);
        dogumtarihi_verisiButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showDialog(ALTERNATIVEDATESELECTOR_ID);
            }
        });
       
        // Loads stored values only when a real slot is selected and not being added; a new person
        // starts with a blank form.
        if (!Favorilist.Secim.equals("0") && !Favorilist.yeniKisi )
        	favoriKisiSecimiGosterimi();     
        
    }

    /**
     * Splits the chosen date into day, month and year strings and shows it on the button as "%td.
     * %tB %tY". For 5 March 1990 that is "05. " plus the locale's month name plus " 1990". The
     * button text is what gets saved, not gun, ay or yil.
     */
    private DateSlider.OnDateSetListener mDateSetListener =
            new DateSlider.OnDateSetListener() {
                public void onDateSet(DateSlider view, Calendar selectedDate) {

                	gun = String.format("%td", selectedDate);
                	ay = String.format("%tm", selectedDate);
                	yil = String.format("%tY", selectedDate);
                	dogumtarihi_verisiButton.setText(String.format("%td. %tB %tY", selectedDate,selectedDate, selectedDate));

                }
            };

    /**
     * Only ALTERNATIVEDATESELECTOR_ID builds a dialog, a slider that starts at the current date;
     * any other id returns null.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Calendar calendar = Calendar.getInstance();
        switch (id) {
            case ALTERNATIVEDATESELECTOR_ID:
                return new AlternativeDateSlider(this, mDateSetListener, calendar, null, calendar);
        }
        return null;
    }
    
    public void formElamanlariVerileri() {

        ad 				= ad_verisiEdit.getText().toString();
        soyad			= soyad_verisiEdit.getText().toString();
        tcno   		 	= tcno_verisiEdit.getText().toString();
        dogumtarihi   	= (String) dogumtarihi_verisiButton.getText();
        eposta          = eposta_verisiEdit.getText().toString();
        ceptel          = ceptel_verisiEdit.getText().toString();
        // Always empty, so mlSmlNoKontrol always accepts it.
        mlsmlno = 		 "";
    }
    
    /**
     * Maps item id 0 to "Bay" and id 1 to "Bayan"; any other id leaves cinsiyet unchanged.
     */
    public void cinsiyetSpninner(){
    	
        cinsiyetspinner.setPrompt("Cinsiyet Seçiniz.");
        cinsiyetspinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            public void onItemSelected(AdapterView<?> parent,
                                       View view, int position, long id) {
                if (parent.getItemIdAtPosition(position) == 0) {
                    cinsiyet = "Bay";
                }
                if (parent.getItemIdAtPosition(position) == 1) {
                    cinsiyet = "Bayan";
                }
            }

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}

        });

    	
    }

    /**
     * Re-reads "Id" so a new slot is numbered after the latest stored one. For example, with Id =
     * 2 and yeniKisi true it writes the "...3" keys and sets Id to 3. Editing slot 2 writes the
     * "...2" keys and leaves Id alone.
     */
    public void verileriKaydet(String cinsiyet, String ad, String soyad, String tc, String dogum,String sm, String email, String cepTel) {

        idf = favoriListKayit.getInt("Id", idf);
        
        // When both checks fail, both alert screens are started; an empty value passes both.
        if ( (!mlSmlNoKontrol(sm)) || (!tcNoKontrol(tc))){
        	
        	if(!mlSmlNoKontrol(sm))
        		mlsmlnoAlert();
        	
        	if(!tcNoKontrol(tc))
        	tcnnoAlert();
           return;  	
        }

        if (ad == null || ad.equals("")) {
            Toast.makeText(FavoriDetay.this, "Lütfen yolcu adı bilgisini ekleyiniz. ", Toast.LENGTH_LONG).show();
            return;
        }else{

            // An edited slot's number comes from the string in Secim; a new one is one more than
            // the stored Id.
            if (Favorilist.yeniKisi) {
                idf++;
            }
            else
                idf = Integer.parseInt(Favorilist.Secim);

            favoriListEditor.putString("Cinsiyet"+ idf, cinsiyet);
            // Name and surname are stored joined by one space in a single key.
            favoriListEditor.putString("FavoriAdi" + idf, ad + " " + soyad);
            favoriListEditor.putString("FavoriSoyad" + idf, soyad);
            favoriListEditor.putString("FavoriTcNo" + idf, tc);
            favoriListEditor.putString("FavoriDTarihi" + idf, dogum);

            // Slot 1's e-mail and phone go under keys with no slot suffix.
            if(idf==1){
            favoriListEditor.putString("FavoriEmail", email);
            favoriListEditor.putString("FavoriCepTel", cepTel);
     
            }

            // Id is set to the slot just written, only when a new slot was added.
            if (Favorilist.yeniKisi) favoriListEditor.putInt("Id", idf);
            // commit writes synchronously, so the data is stored before the popup appears.
            favoriListEditor.commit();
            showSimplePopup();
            
          
        // Clears the selection; Favorilist sets Secim again from "Id" when it is next created.
        Favorilist.Secim="0";

        }
    }

    /**
     * An empty value is accepted; otherwise the length must be exactly 9, so "12345678" returns
     * false.
     */
    public boolean mlSmlNoKontrol(String sm)
    {
        if(sm.length()!=0)
        {
            if(sm.length()!=9)
                return false;

            return true;
        }
        return  true;
    }

    /**
     * Checks only the length: empty or exactly 11 characters passes, whatever the characters are.
     */
    public boolean tcNoKontrol(String tc){
        if(tc.length()!=0) {
            if (tc.length() != 11)
                return false;
        }

        return true;
    }
    
    /**
     * On "Tamam", opens the list screen by its action string and finishes this one.
     */
    private void showSimplePopup() {
    	 AlertDialog.Builder builder = new AlertDialog.Builder(this);
    	    builder.setMessage("Bilgilerinizi kaydetme işlemi başarıyla tamamlandı.");

    	    builder.setPositiveButton("Tamam", new DialogInterface.OnClickListener()
    	    {
    	        @Override
    	        public void onClick(DialogInterface dialog, int which) {	
    	        	startActivity(new Intent("com.melletor.ozsivaskizilirmak.FAVORILIST"));
    				finish();
    	             
    	        }
    	    });
    	    builder.create();
    	    builder.show();
	}
    
    /**
     * Shows the error in a separate activity, passing the title and message as the "hataBaslik"
     * and "hataMesaj" extras.
     */
    private void tcnnoAlert( ){
    	
    	Intent i = new Intent(FavoriDetay.this,
				com.melletor.csr.AlertDialogActivity.class);		
		i.putExtra("hataBaslik", "TC KİMLİK NO HATASI");
		i.putExtra("hataMesaj", "TCKN bilgisi 11 haneli olmalıdır.");
		startActivity(i);
    }
    private void mlsmlnoAlert( ){
    	
       	Intent i = new Intent(FavoriDetay.this,
				com.melletor.csr.AlertDialogActivity.class);		
		i.putExtra("hataBaslik", "HATA");
		i.putExtra("hataMesaj", "Miles And Smiles No 9 Karakter Olmalıdır.");
		startActivity(i);
    }


    
    /**
     * Reads the keys of slot Secim, using the current field values as defaults, so a missing key
     * keeps null or the old value. The stored name is "ad soyad", so a trailing space plus the
     * surname is cut off. For example, "Ali Veli" with surname "Veli" gives "Ali". Any gender
     * other than "Bay" (case-insensitive) selects position 1.
     */
    public void favoriKisiSecimiGosterimi() {
 
        cinsiyet    = favoriListKayit.getString("Cinsiyet"+ Favorilist.Secim, cinsiyet);
        ad    = favoriListKayit.getString("FavoriAdi" + Favorilist.Secim, ad);
        soyad    = favoriListKayit.getString("FavoriSoyad" + Favorilist.Secim, soyad);
        if (ad != null && soyad != null && ad.endsWith(" " + soyad)) ad = ad.substring(0, ad.length() - soyad.length() - 1);
        tcno    = favoriListKayit.getString("FavoriTcNo" + Favorilist.Secim, tcno);
        // Falls back to the button's current text when no date is stored.
        dogumtarihi_verisiButton.setText(favoriListKayit.getString("FavoriDTarihi" + Favorilist.Secim, dogumtarihi_verisiButton.getText().toString()));
        // E-mail and phone come from the slot 1 keys, which have no suffix, whatever slot is
        // shown.
        eposta      = favoriListKayit.getString("FavoriEmail", eposta);
        ceptel        = favoriListKayit.getString("FavoriCepTel", ceptel);

        ad_verisiEdit.setText(ad);
        soyad_verisiEdit.setText(soyad);
        tcno_verisiEdit.setText(tcno);
        eposta_verisiEdit.setText(eposta);
        ceptel_verisiEdit.setText(ceptel);
        
         if (cinsiyet.equalsIgnoreCase("Bay"))
            	 cinsiyetspinner.setSelection(0);
         else
        	 cinsiyetspinner.setSelection(1); 

    }

}
