/*
 * Shows one saved favourite passenger in an edit form and writes it back to the app's
 * package-named SharedPreferences under slot-numbered keys. The slot comes from the static
 * Favorilist.Secim and Favorilist.yeniKisi, which Favorilist sets before starting this screen: an
 * existing slot is loaded into the fields by favoriKisiSecimiGosterimi, and a new one starts
 * empty. Pressing save runs formElamanlariVerileri to copy the widgets into fields, then
 * verileriKaydet, which validates them, commits them and shows a popup whose button returns to the
 * list. Gender comes from the spinner listener and birth date from the date slider's button text.
 */
package com.melletor.yeniadana;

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
		// Paired with activityStop in onStop so that analytics sees one start and one stop for
		// each visible period.
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}
	
	// Kişi adlarını depolamak için String değişkenleri oluşturuyoruz.
	
	String ad, soyad,cinsiyet, mlsmlno, tcno, dogumtarihi, gun, ay, yil;
	/**
	 * Slot number used to build preference keys; it is refreshed from the stored "Id" count before
	 * it is used.
	 */
	int idf = 0;
	Button kaydet, dogumtarihibutton, dogumtarihi_verisiButton;
	Spinner cinsiyetspinner;	
	EditText ad_verisiEdit, soyad_verisiEdit,
	eposta_verisiEdit, tcno_verisiEdit, ceptel_verisiEdit;
	
	String eposta;
	String ceptel;
	
	// Favori Yolcu Nolarına Ayrıştırma İşlemleri
			SharedPreferences favoriListKayit;
			SharedPreferences.Editor favoriListEditor;
			
	
	/**
	 * Walks the view tree depth first, giving each leaf TextView the bundled font at size 15. Any
	 * exception inside one call is caught there, so the walk carries on with the next sibling. A
	 * TextView that is not a Button already has its font and size set before the Button cast
	 * throws.
	 */
	private void overrideFonts(final Context context, final View v) {
	    try {
	    	
	        if (v instanceof ViewGroup) {
	            ViewGroup vg = (ViewGroup) v;
	            for (int i = 0; i < vg.getChildCount(); i++) {
	                View child = vg.getChildAt(i);
	                overrideFonts(context, child);
	            }
	        } else if (v instanceof TextView ) {
	            ((TextView) v).setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/DinbeMed.ttf"));
	            ((TextView) v).setTextSize(15);
	            ((Button) v).setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/DinbeMed.ttf"));
	            ((Button) v).setTextSize(15);
	        }
	    } catch (Exception e) {
	    }
	}

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		this.setContentView(R.layout.favoridetay);
		
		// Banner Görseli
				ImageView firma_imageView = new ImageView(FavoriDetay.this);
				
				//Logosunu Önbellekleme
			    Picasso.with(FavoriDetay.this)
				.load(getResources().getString(R.string.FirmaLogoURL) + Ara.FirmaNo +"b2.jpg")
				.into(firma_imageView);
			    
				// Neither this view nor the one above is attached to the layout. Loading into them
				// only has Picasso fetch the b2 and b1 images.
				ImageView firma_imageView2 = new ImageView(FavoriDetay.this);
	 	        //Logosunu Önbellekleme
			    Picasso.with(FavoriDetay.this)
				.load(getResources().getString(R.string.FirmaLogoURL) + Ara.FirmaNo +"b1.jpg")
				.into(firma_imageView2);
			   
				//Gerçek Banner Resmi
	 	        ImageView bannerfirmalogo = (ImageView) findViewById(R.id.imageBanner);
			    // Only this image is on screen; it is scaled to 1080x256 before display.
			    Picasso.with(FavoriDetay.this)
				.load(getResources().getString(R.string.FirmaLogoURL) + Ara.FirmaNo +"b1.jpg")
				.resize(1080, 256)
				.into(bannerfirmalogo);
			    
				
				LinearLayout linearLayout2 = (LinearLayout) findViewById(R.id.pageLayout);
				linearLayout2.setOnTouchListener(new View.OnTouchListener() {
				    public boolean onTouch(View v, MotionEvent event) {
				        InputMethodManager in = (InputMethodManager) FavoriDetay.this.getSystemService(Context.INPUT_METHOD_SERVICE);
				        in.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				        // Returning false leaves the touch unconsumed, so the layout's normal
				        // handling still runs after the keyboard is hidden.
				        return false;
				    }
				});
			    	
	 	        
				// Cinsiyet Bay/Bayan Spinner
				cinsiyetspinner = ((Spinner) findViewById(R.id.yolcu1CinsiyetSpinneryeni));
				
				// Tüm yazı tiplerini alttaki metoddan çağırıyoruz.
				View rootView = findViewById(android.R.id.content);
				overrideFonts(this, rootView);
					
				// Favori Yolcu Nolarına Ayrıştırma İşlemleri
				favoriListKayit = getSharedPreferences(this.getApplicationInfo().packageName, MODE_PRIVATE);
				favoriListEditor = favoriListKayit.edit();
				
				// "Id" holds how many favourites have been added; 0 when nothing is stored yet.
				idf = favoriListKayit.getInt("Id", idf);
				// Matches spinner position 0, so an untouched spinner saves "Bay".
				cinsiyet = "Bay";
				
				// E-posta Telefon alanlarının yalnızca birinci kişi için gösterilmesine karar veriyoruz.
				if (!Favorilist.Secim.equals("1")){
	    			((LinearLayout)findViewById(R.id.yolcuCepTelLinear)).setVisibility(View.GONE);
	    			((LinearLayout)findViewById(R.id.yolcuEpostaLinear)).setVisibility(View.GONE);
	    		}
	    		
				((Button)findViewById(R.id.vazgecButton)).setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// Cancelling reopens the list without saving and closes this screen, so it
						// does not stay on the back stack.
						startActivity(new Intent("com.melletor.yeniadana.FAVORILIST"));
						finish();
						
						
					}
				});
				
				
				eposta_verisiEdit = (EditText) findViewById(R.id.yolcuEpostaText);
				ceptel_verisiEdit = (EditText) findViewById(R.id.yolcuCepTelText);
				// These values reflect the fields at creation only; formElamanlariVerileri reads
				// them again before any save.
				eposta = eposta_verisiEdit.getText().toString();
				ceptel = ceptel_verisiEdit.getText().toString();
				
				// Yolcunun ad, soyad, cinsiyet ve TC no bilgilernin girildiği alan değerleri tanımlıyoruz.
				ad_verisiEdit = (EditText) findViewById(R.id.favorilerimyeni1AdTextyeni);
				  
				// Burada girdiğimiz metini EditText e bağlıyoruz
				ad_verisiEdit.addTextChangedListener(new TextWatcher() {

				    public void afterTextChanged(Editable s) {
				    	editText.editString(s);
				    }

				    public void beforeTextChanged(CharSequence s, int start,
				            int count, int after) {
				    }

				   
					@Override
					public void onTextChanged(CharSequence s, int start, int before,
							int count) {
						
					}
				});
				
				
				soyad_verisiEdit = (EditText) findViewById(R.id.favorilerimyeni1SoyadTextyeni);
				  
				// Burada girdiğimiz metini EditText e bağlıyoruz
				soyad_verisiEdit.addTextChangedListener(new TextWatcher() {

				    public void afterTextChanged(Editable s) {
				    	editText.editString(s);
				    }

				    public void beforeTextChanged(CharSequence s, int start,
				            int count, int after) {
				    }

				    @Override
				    public void onTextChanged(CharSequence s, int start, int before,
				            int count) {
				}
				});
				
				
				tcno_verisiEdit = (EditText) findViewById(R.id.favorilerimyeni1TcNoTextyeni);
				
				
				// Must run after cinsiyetspinner is assigned, because the listener is attached to
				// that field.
				cinsiyetSpninner();
					
				
				// Kişileri Listeye Ekle Butonu
				kaydet = (Button) findViewById(R.id.verileriKaydetyeni);
				kaydet.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						
						// Bir method olan bu her ne alacaksa onu parametre alsın yani
						// FormElamanlarından alınan veriler buradaki verileriye eşleşsin.
								
						formElamanlariVerileri();
					    // The field copy has to come first; otherwise verileriKaydet would receive
					    // values from an earlier press or from creation time.
					    verileriKaydet(cinsiyet, ad, soyad,
					        		tcno, dogumtarihi, mlsmlno, eposta, ceptel); 
					  
					}
					
				});
				
				// Doğum tarihi seçimi
				dogumtarihi_verisiButton = (Button) findViewById(R.id.alternativeDateSelectButton);
				dogumtarihi_verisiButton.setOnClickListener(new View.OnClickListener() {
			    @Override
			    public void onClick(View v) {
			        // The id must match the case handled in onCreateDialog, or null is returned
			        // and no dialog appears.
			        showDialog(ALTERNATIVEDATESELECTOR_ID);
			    }
			});
				
				// Eğer seçim 0 değilse ve yeni bir kişi değilse favori kişi seçimi gösteriliyor.
		    	if (!Favorilist.Secim.equals("0") && !Favorilist.yeniKisi){
		    	// Existing entries are loaded only after every EditText and the date button are
		    	// assigned, because the method writes into them.
		    	favoriKisiSecimiGosterimi();
		    	}

	}
	
	
	// DatePicker Burada Mantığı Gösteriyoruz !!!
	
	static final int ALTERNATIVEDATESELECTOR_ID = 1;
	/**
	 * Builds the date slider on first request for ALTERNATIVEDATESELECTOR_ID; any other id yields
	 * null.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
	    // get the current date
	    final Calendar c = Calendar.getInstance();
	    switch (id) {
	    
	    case ALTERNATIVEDATESELECTOR_ID:
	    	// The current Calendar is passed in two argument positions and null in another, and
	    	// selections are reported to mDateSetListener.
	    	return new AlternativeDateSlider(this, mDateSetListener, c, null, c);
	   
	    }
	    return null;
	}
    
	
	private DateSlider.OnDateSetListener 
        mDateSetListener = new DateSlider.OnDateSetListener() {
        // Formats the picked date into two-digit day, two-digit month and four-digit year, e.g. 5
        // March 1990 gives "05", "03" and "1990".
        public void onDateSet(DateSlider view, Calendar selectedDate) {
            // Bu alanda tarihin üstünde oynama yaparken bizim bunu anlamamız için
            // ekrana yazdırmamız gerekli.(Widget)

            gun=String.format("%td", selectedDate);
    		ay=String.format("%tm", selectedDate);
    		yil=String.format("%tY", selectedDate);
    		// The full month name follows the default locale. This button text, not gun/ay/yil, is
    		// what formElamanlariVerileri later stores as the birth date.
    		dogumtarihi_verisiButton.setText(String.format("%td. %tB %tY", selectedDate, selectedDate, selectedDate));
            }
        };
    	
    	/**
    	 * Copies every input widget into the matching field just before saving.
    	 */
    	public void formElamanlariVerileri(){
    		
    		ad = ad_verisiEdit.getText().toString();
    		soyad = soyad_verisiEdit.getText().toString();
    		tcno = tcno_verisiEdit.getText().toString();
    		dogumtarihi = (String)dogumtarihi_verisiButton.getText();
    		eposta = eposta_verisiEdit.getText().toString();
    		ceptel = ceptel_verisiEdit .getText().toString();
    		// milsmiles kartı değilse
    			mlsmlno="";
    		
    		
    	}

    				
	// Cinsiyet Spinerini Aktifleştirdiğimiz Metodumuz,
	// Yolcu Cinsiyetini Belirlememiz Gerekli.
		   
		
	public void cinsiyetSpninner(){
		cinsiyetspinner.setPrompt("Cinsiyet Seçiniz.");
		
	    cinsiyetspinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
    public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {             	
           // Only item ids 0 and 1 are handled; any other id leaves cinsiyet at its previous
           // value.
           if (parent.getItemIdAtPosition(position)== 0){
        	   
               cinsiyet  = "Bay";
               }
           else if (parent.getItemIdAtPosition(position) == 1){
        	   
               cinsiyet = "Bayan";
               }
           
   }

   public void onNothingSelected(AdapterView<?> parent) {
   	
         // Do nothing
   }

    });
	}
	
	 
	
    
    		
    		// Kişileri Listeye Ekleme  
    		
                public void verileriKaydet(String cinsiyet, String ad, String soyad,
                        String tcno, String dogumtarihi, String mlSmlNo,
                        String eposta, String ceptel){
                        // Validates, then commits one favourite. Each key is a name followed by
                        // the slot number, e.g. "FavoriTcNo3". Reading "Id" again makes a new
                        // entry take the next free slot even if idf changed since onCreate.
                        idf = favoriListKayit.getInt("Id", idf);
                        if (mlSmlNoKontrol(mlSmlNo))
                        {
                          if (tcNoKontrol(tcno))
                          {
                        if(null != ad && !ad.equals("")){
                               
                                // A new person gets Id+1 (Id 2 gives slot 3). An edit reuses the
                                // slot chosen in the list, e.g. Secim "2" gives slot 2.
                                if(Favorilist.yeniKisi){
                                        idf++;
                                        } else {
                                                idf = Integer.parseInt(Favorilist.Secim);
                                                }
                               
                                
                                
                                favoriListEditor.putString("Cinsiyet" + idf, cinsiyet);
                                // First and last name are stored together with a space.
                                // favoriKisiSecimiGosterimi removes the surname again when
                                // loading.
                                favoriListEditor.putString("FavoriAdi" + idf, ad + " " + soyad);
                                favoriListEditor.putString("FavoriSoyad" + idf, soyad);
                                favoriListEditor.putString("FavoriTcNo" + idf, tcno);                                
                                favoriListEditor.putString("FavoriDTarihi" + idf, dogumtarihi);
                                // Email and phone are shared, unnumbered keys written only for
                                // slot 1, matching the form showing those fields only when Secim
                                // is "1".
                                if (idf == 1){
                                        favoriListEditor.putString("FavoriEmail", eposta);
                                        favoriListEditor.putString("FavoriCepTel", ceptel);
                                        }
                                // The count grows only for new entries, so editing slot 2 leaves
                                // "Id" unchanged.
                                if(Favorilist.yeniKisi) favoriListEditor.putInt("Id", idf);
                                favoriListEditor.commit();                        
                               
                                showSimplePopup();
                                // Resetting the selection stops a later open of this screen from
                                // treating a stale slot as an existing entry.
                                Favorilist.Secim="0";
                                } else {
                                        Toast.makeText(FavoriDetay.this, "Lütfen yolcu adı bilgisini ekleyiniz. ", Toast.LENGTH_LONG).show();
                                        }
                          } else {
                                // On this branch the first check already passed, so only the TC
                                // number alert can fire. Each failing check starts its own alert
                                // screen.
                                if(mlSmlNoKontrol(mlSmlNo) == false){
                                        mlsmlnoAlert();
                                }
                                if(tcNoKontrol(tcno) == false){
                                        tcnnoAlert();
                                }
                          }
                        } else {
                                if(mlSmlNoKontrol(mlSmlNo) == false){
                                        mlsmlnoAlert();
                                }
                              
                                if(tcNoKontrol(tcno) == false){
                                        tcnnoAlert();
                                }
                        }
                   
                }
                

                /**
                 * Accepts an empty number or exactly 9 characters. Only the length is checked, so
                 * "abcdefghi" passes and "12345678" fails.
                 */
                public boolean mlSmlNoKontrol(String mlsmlno){
        	    	
        	    	boolean mlSmlNoBool;
        	    	if(mlsmlno.length() != 0){
        	    		if (mlsmlno.length() == 9){
        	    			mlSmlNoBool = true;
        	    			} else {
        	    				mlSmlNoBool = false;
        	    				}
        	    		} else {
        	    			mlSmlNoBool = true;
        	    			}
        	    	return mlSmlNoBool;
        	    }
        	    
        	    /**
        	     * Accepts an empty value or exactly 11 characters. The content is not checked, so
        	     * any 11 characters pass.
        	     */
        	    public boolean tcNoKontrol(String tcno){
        	    	boolean tcno_bool;
        	    	if(tcno.length() != 0){
        	    		if(tcno.length() == 11){
        	    			tcno_bool = true;
        	    			} else {
        	    				tcno_bool = false;
        	    				}
        	    		} else {
        	    			tcno_bool = true;
        	    			}
        	    	return tcno_bool;
        	    }
        	     
        	    
        	    
    			  // Alert Dialog
    			private void showSimplePopup(){
    				
    				// Shown after a successful commit. Its button reopens the list and closes this
    				// screen so the list shows the saved name.
    				AlertDialog.Builder popup = new AlertDialog.Builder(this);
    				
    				popup.setMessage("Bilgilerinizi kaydetme işlemi başarıyla tamamlandı.");
    				popup.setPositiveButton("Tamam",new DialogInterface.OnClickListener()
    				{
    					public void onClick(DialogInterface dialog,int which){
    						startActivity(new Intent("com.melletor.yeniadana.FAVORILIST"));
    						finish();
    						}
    					});

    				popup.create();
    				popup.show();
    			}
    			
    			/**
    			 * The error title and text are passed as "hataBaslik" and "hataMesaj" extras to
    			 * AlertDialogActivity.
    			 */
    			private void tcnnoAlert() {
    				Intent dialog = new Intent(this, AlertDialogActivity.class);
    				dialog.putExtra("hataBaslik", "TC KİMLİK NO HATASI");
    				dialog.putExtra("hataMesaj", "TCKN bilgisi 11 haneli olmalıdır.");
    			startActivity(dialog);
    		}
    			private void mlsmlnoAlert() {
    				Intent dialog = new Intent(this, AlertDialogActivity.class);
    				dialog.putExtra("hataBaslik", "HATA");
    				dialog.putExtra("hataMesaj", "Miles And Smiles No 9 Karakter Olmalıdır.");
    				startActivity(dialog);
    		}
    			
    			// Favori Kişiyi Seçtiğimizde Bilgilerinin Gelmesi
    	    	public void favoriKisiSecimiGosterimi(){
    	    		// Fills the form from the slot in Favorilist.Secim. When a key is absent, the
    	    		// current field value is kept.
    	    		cinsiyet = favoriListKayit.getString("Cinsiyet" + Favorilist.Secim, cinsiyet);
    	    		ad = favoriListKayit.getString("FavoriAdi" + Favorilist.Secim, ad);
    				soyad = favoriListKayit.getString("FavoriSoyad" + Favorilist.Secim, soyad);
    				// Undoes the joined full name: stored "Ali Veli" with surname "Veli" becomes
    				// "Ali". If the name does not end with " " plus the surname, it is left
    				// unchanged.
    				if (ad != null && soyad != null && ad.endsWith(" " + soyad)) ad = ad.substring(0, ad.length() - soyad.length() - 1);
    				tcno = favoriListKayit.getString("FavoriTcNo" + Favorilist.Secim, tcno);
    				dogumtarihi_verisiButton.setText(favoriListKayit.getString("FavoriDTarihi" + Favorilist.Secim, dogumtarihi_verisiButton.getText().toString()));
    				// Email and phone use the single shared keys, whichever slot is being shown.
    				eposta = favoriListKayit.getString("FavoriEmail", eposta);
    				ceptel = favoriListKayit.getString("FavoriCepTel", ceptel);
    		    	ad_verisiEdit.setText(ad);
    		    	soyad_verisiEdit.setText(soyad);
    		    	tcno_verisiEdit.setText(tcno);
    		    	eposta_verisiEdit.setText(eposta);
    		    	ceptel_verisiEdit.setText(ceptel);
    				
    				
    			
    				
    		    	
    		    	// Any stored value other than "Bay" (case ignored) selects position 1.
    		    	if (cinsiyet.equalsIgnoreCase("Bay")){
    		    		cinsiyetspinner.setSelection(0);
    		    		} else {
    		    			cinsiyetspinner.setSelection(1);
    		    			}
    		    	
    		    	
    		    	}			
    			
}
