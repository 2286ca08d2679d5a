/*
 * Runs a new-member sign-up screen. onCreate checks connectivity, sizes a banner from a remote
 * image, and adds a one-row ListView whose adapter inflates the whole form. Spinner, date and
 * checkbox listeners write their choices into the activity's String fields. The save button copies
 * the text boxes into the same fields, runs ValidateServis, posts an XML UyeEkle request through
 * postData and passes the reply to populateList. populateList fills islemSonuc, HataMesaj,
 * AktivasyonYapildiMi, UyeNo and KartNo, which the save handler then reads to choose the message
 * shown in AlertDialogActivity.
 */
package com.melletor.didimseyahat;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Layout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.StringReader;
import java.util.Calendar;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.CharacterData;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import com.melletor.csr.postData;
import com.melletor.csr.DateSlider;

public class YenUye extends Activity{
	

	/**
	 * Gender code sent in CinsiyetKod; starts at "1" and becomes "2" only when the gender spinner
	 * reports row id 1.
	 */
	String Cinsiyet = "1";
	
	String Ad; 
	String Soyad; 
	String Email; 
	String CepTel; 
	/**
	 * Message for the latest failure, set by ValidateServis or populateList and shown by the save
	 * handler when a step fails.
	 */
	String HataMesaj;
	String Parola; 
	String ParolaTekrar; 
	String HatirlatmaCevap; 
	/**
	 * Birth date in yyyy-MM-dd form, built by mDateSetListener; stays null until a date is picked.
	 */
	String DogumTarih; 
	String UyelikSozlesmesi="";
	String Sehir;
	String TcKimlikNo;
	/**
	 * Reminder question code and marital status code are both the spinner position plus one, kept
	 * as strings.
	 */
	String HatirlatmaSoruKod;
	String MedeniHalKod; 
	 
	/**
	 * Filled from the server reply by populateList and shown only after a successful sign-up whose
	 * account is already activated.
	 */
	String UyeNo; 
	String KartNo; 
	 
	/**
	 * Agreement flag, "0" or "1", toggled by the Okudum button; ValidateServis fails unless it is
	 * "1".
	 */
	String kabulEttim="0"; 
	
	Calendar islemTarih = Calendar.getInstance();
    /**
     * Assigned when the adapter inflates the form, so the date listener can relabel it later.
     */
    Button DogumTarihiButton;
    
    /**
     * Text of the reply's Sonuc and AktivasyonYapildiMi elements, compared against "true" after
     * each submission.
     */
    String islemSonuc = "";
    String AktivasyonYapildiMi = "";
    
	 /**
	  * Id passed to showDialog by the birth date button and matched in onCreateDialog.
	  */
	 static final int DEFAULTDATESELECTOR_ID = 0;
	 
	@Override  
    public void onCreate(Bundle icicle) {  
        super.onCreate(icicle);  
        setContentView(R.layout.yeniuye);
        
        // Without a connection the alert is shown and the rest of onCreate is skipped, so no menu,
        // banner or form is set up.
        if(isConn()==false){
			AlertDialog.Builder builder = new AlertDialog.Builder(YenUye.this);
			builder.setTitle("Bağlantı Sağlanamadı.");
			builder.setMessage("Lütfen Internet Bağlantınızı \nKontrol Ediniz.  ");
			builder.setPositiveButton("Ok", null);
			builder.show();
		}
		else{
        
        //Alt MENU load
        
        AltMenu();
        
        
        ListView list = new ListView(this);
        //BANNER
        final LinearLayout LL = (LinearLayout) findViewById(R.id.imageBanner); 
        WindowManager wm = (WindowManager)getSystemService(WINDOW_SERVICE);
        // Banner is full display width and a quarter of it tall; a 1080-wide display gives a
        // 270-high banner.
        LinearLayout.LayoutParams  LP = new LinearLayout.LayoutParams(
                wm.getDefaultDisplay().getWidth(), wm.getDefaultDisplay().getWidth()/4);
        LL.setLayoutParams(LP);

        
		final ImageView bannerImage = new ImageView(this);
		
        // The URL is the logo base string, then Ara.FirmaNo, then b2.jpg. Picasso loads into an
        // off-screen ImageView, and on success its bitmap becomes the layout background; on error
        // the banner stays empty.
        Picasso.with(this).load(getResources().getString(R.string.FirmaLogoURL)+Ara.FirmaNo+"b2.jpg").into(bannerImage, new Callback() {
            public void onSuccess() {
                LL.setBackground((BitmapDrawable) bannerImage.getDrawable());
            }
            public void onError() {
            }
        });
        
        //BANNER LOAD BITTI
        
        //LISTVIEW SETADAPTER START
        final ListView smslist = new ListView(this);
		smslist.setDividerHeight(0);
		// The adapter has a single row, which is the whole sign-up form.
		smslist.setAdapter(new MyCustomAdapter(this));
		LinearLayout.LayoutParams LP2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        LP2.gravity = Gravity.CENTER;
		smslist.setLayoutParams(LP2); 
		LinearLayout linLayout = (LinearLayout) findViewById(R.id.mailLayout);
		linLayout.addView(smslist);
		//LISTVIEW SETADAPTER END
		
		Button donBtn = (Button) findViewById(R.id.SatisEkranButton);
		donBtn.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {

            	// The back button only closes this activity.
            	finish();
            }
        });
		}
	}
	
	
	
	
	 /**
	  * True only when an active network exists and reports itself connected.
	  */
	 public boolean isConn(){
			ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			if (conMgr.getActiveNetworkInfo() != null
					&& conMgr.getActiveNetworkInfo().isConnected()) {
				return true;
			} else {
				return false;
			}
		}
	 
	 
	
	 @Override
	    public Dialog onCreateDialog(int id) {
	    	
	    	Calendar c = Calendar.getInstance();
	    	Calendar maxCal = Calendar.getInstance();
	    	Calendar minCal = Calendar.getInstance();
	    	// Selectable birth dates run from one hundred years ago to today, and the slider
	    	// starts on today.
	    	minCal.add(Calendar.YEAR, -100);
	    	maxCal.add(Calendar.YEAR, +0);
	    	
	    	
	    	Dialog dialog = null;
	        
	    	
	        switch(id) {
	        
	            case DEFAULTDATESELECTOR_ID:
	            	// The slider reports the picked date to mDateSetListener.
	            	dialog = new AlternativeDateSlider(YenUye.this, mDateSetListener, c, minCal, maxCal);
	            	break;
	        }
	        // Null for any id other than DEFAULTDATESELECTOR_ID.
	        return dialog;
	    }
	
	 
	 public DateSlider.OnDateSetListener mDateSetListener =
             new DateSlider.OnDateSetListener() {
	    	 		

         			@Override
         			public void onDateSet(DateSlider view, Calendar selectedDate) {
         				
         				// Update label with our selected date
         			
         				islemTarih = selectedDate;
         				
         				
         				// %tm is already two digits but %te is not, so the day is padded by hand;
         				// 5 March 1990 gives 1990-03-05.
         				DogumTarih = String.format("%tY-", islemTarih);
            		 	DogumTarih += String.format("%tm-", islemTarih);
            		 	
            		 	if(Integer.parseInt(String.format("%te", islemTarih))<10){
            		 		DogumTarih += "0"+String.format("%te", islemTarih);
            		 	}else{
            		 		DogumTarih += String.format("%te", islemTarih);
            		 	}
         				
         				// The label shows day-month-year with the unpadded day, e.g. 5-03-1990.
         				DogumTarihiButton.setText(String.format("%te", islemTarih)+"-"+String.format("%tm-", islemTarih)+String.format("%tY", islemTarih));
         				
         				
         			}
	         };
	 
	 /**
	  * Checks the fields in a fixed order and stops at the first failure, leaving its message in
	  * HataMesaj; each text field must be non-null and non-empty. E.g. Parola abc123 with
	  * ParolaTekrar abc124 passes both length tests but fails the equality test, giving the
	  * mismatch message.
	  */
	 public Boolean ValidateServis(){

		 if(Ad != null && !Ad.equals(""))
			 if(Soyad != null && !Soyad.equals(""))
				 if(CepTel != null && !CepTel.equals("") && (CepTel.length() >= 10))
					 if(Parola != null && !Parola.equals("") && (Parola.length() >= 6))
						 if(ParolaTekrar != null && !ParolaTekrar.equals("")&& (ParolaTekrar.length() >= 6) && Parola.equals(ParolaTekrar))
							 if(HatirlatmaCevap != null && !HatirlatmaCevap.equals("") && (HatirlatmaCevap.length() >= 2))
								 if(TcKimlikNo != null && !TcKimlikNo.equals("") && (TcKimlikNo.length() == 11))
									 if(Email != null && !Email.equals("")) {
										 
										 if (!Email.matches("(?simx)\\b[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,}\\b")){
											 HataMesaj="E-Posta Adresi Geçerli Değil!";
											 return false;
										 }
										 // The agreement is checked only after every field has
										 // passed.
										 if (!kabulEttim.equals("1")){
											 HataMesaj="Lütfen Üyelik sozleşmesini okuyun ve kabul edin"; 
											 return false;
										 }
											 
										 	return true;
										}
									 else{	
										 HataMesaj="Lütfen e-Mail adresini giriniz";
									 	return false;
									 	}
								 else{
									  HataMesaj="11 haneli T.C. Kimlik Numaranızı giriniz";
								 	  return false;
								 	}
							 else{
								  HataMesaj="Lütfen Hatırlatma Cevapını giriniz";
							 	  return false;
							 	 	 }
						 else{
							  HataMesaj="Parolarınız uyuşmamaktadır";
						 	  return false;
						 	}
					 else{
						  HataMesaj="Lütfen 6 karakterli Parola giriniz";
					 	  return false;
					 	}

		   else{
			   HataMesaj="Lütfen 10 haneli Cep Telofon numaranızı giriniz";
		 	  return false;
		 	}

			 else{
				 HataMesaj="Lütfen Soyad giriniz";
		 	  return false;
				 }
		 else{
			 HataMesaj="Lütfen Adınızı giriniz";
			 return false;
		 }
	 }
	 
	 // Escapes XML special characters in a value placed into the request body
	 private static String xmlEscape(String value) {
		 if (value == null) {
			 return null;
		 }
		 // The ampersand is replaced first so the entities added afterwards are not escaped again;
		 // a<b&c becomes a&lt;b&amp;c.
		 return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;");
	 }
	 
	 
	 
	 
	 /*************** CLASS OLUŞTUR ***************/
		class MyCustomAdapter extends BaseAdapter {

		    /**
		     * Inflater from the activity context, used each time the form row is inflated.
		     */
		    LayoutInflater inflater;

		    public MyCustomAdapter(Context context) {
		        inflater = LayoutInflater.from(context);

		    }

		    @Override
		    public int getCount() {
		        // Always one row: the adapter exists only to host the form inside the ListView.
		        return 1;
		    }

		    @Override
		    public Object getItem(int i) {
		        return i;
		    }

		    @Override
		    public long getItemId(int i) {
		        return i;
		    }

		    public class ViewHolder {
		        Layout layout;
		        Button button;
		    }

		    @Override
		    public View getView(final int i, View convertView, ViewGroup viewGroup) {
		    	
		        ViewHolder holder;
		        // Listeners are attached only when the form is first inflated; a passed-in view is
		        // returned without rewiring.
		        if (convertView == null) {
		            convertView = inflater.inflate(R.layout.yeniuyelist, null);
		            holder = new ViewHolder();
		            EditText isim = (EditText) convertView.findViewById(R.id.isimEdit);
		            EditText soyisim = (EditText) convertView.findViewById(R.id.SoyisimEdit);
		            EditText eposta = (EditText) convertView.findViewById(R.id.EpostaEdit);
		            EditText ceptel = (EditText) convertView.findViewById(R.id.CepTelEdit);
		            EditText parola = (EditText) convertView.findViewById(R.id.ParolaEdit);
		            EditText parolatekrar = (EditText) convertView.findViewById(R.id.ParolaTekrarEdit);
		            EditText hatirlatmaCevap = (EditText) convertView.findViewById(R.id.HatirlatmaCevapEdit);
		            EditText TCKN = (EditText) convertView.findViewById(R.id.TCKNEdit);
		            
		            Spinner cinsiyetSpinner= (Spinner) convertView.findViewById(R.id.CinsiyetSpinner);
		            Spinner sehir= (Spinner) convertView.findViewById(R.id.sehirSpinner);
		            Spinner hatirlatma= (Spinner) convertView.findViewById(R.id.hatirlatmaSpinner);
		            Spinner MedeniHal= (Spinner) convertView.findViewById(R.id.MedeniHalSpinner);
		           
		            
		            // Stored in the activity field so mDateSetListener can update its text.
		            DogumTarihiButton = (Button) convertView.findViewById(R.id.DogumTarihiButton);
		            final Button OkudumButton = (Button) convertView.findViewById(R.id.OkudumButton);
		            final Button KaydetButton = (Button) convertView.findViewById(R.id.KaydetButton);

		            
		            Button UyeSozlesme = (Button) convertView.findViewById(R.id.SozlesmeText);
		            UyeSozlesme.setOnClickListener(new OnClickListener() {  
		                public void onClick(View v) {
		                	
		    				// The agreement text comes from resources, with Taşıyıcı Firma
		    				// replaced by Ara.FirmaAdi before display.
		    				UyelikSozlesmesi = getResources().getString(R.string.UyelikSozlesme);
		    				AlertDialog.Builder alertDialog = new AlertDialog.Builder(YenUye.this);  
		    			    alertDialog.setTitle("Üyelik Sozleşmesi");  
		    			    alertDialog.setMessage(UyelikSozlesmesi.replace("Taşıyıcı Firma", Ara.FirmaAdi));  
		    			    alertDialog.setNegativeButton("Ok", null);
		    			    
		    				
		    			    alertDialog.setPositiveButton("Kabul ediyorum", new DialogInterface.OnClickListener() {
		    					public void onClick(DialogInterface dialog, int which) {
		    				    	// Clicks the Okudum button only while the agreement is
		    				    	// unaccepted, so accepting here never toggles the flag back to
		    				    	// 0.
		    				    	if (kabulEttim.equals("0")) OkudumButton.performClick();
		    					}
		    				});
		    				
		    			    alertDialog.show(); 
		    			    
		    				}
		            	});

		            
		            DogumTarihiButton.setOnClickListener(new OnClickListener() {  
		                public void onClick(View v) {
		                	
		    				// Opens the date slider built by onCreateDialog.
		    				showDialog(DEFAULTDATESELECTOR_ID);
		    				
		            	}
		            });
		            
		            /*OPEN DOGUM TARIHI*/
		            
		            /*Okudum button*/
		            
		            OkudumButton.setOnClickListener(new OnClickListener() {  
		                public void onClick(View v) {
		                	
		                	// Flips kabulEttim between 0 and 1 and swaps the checkbox image to
		                	// match.
		                	if(kabulEttim.equals("0")){
		                		kabulEttim="1";
		                		OkudumButton.setBackgroundResource(R.drawable.satiscekdolu);
		                	}else if(kabulEttim.equals("1")){
		                		kabulEttim="0";
		                		OkudumButton.setBackgroundResource(R.drawable.satiscekbos);
		                	}
		                	
		                }
		            });
		            
		            /*Okudum button*/
		            
		            
		            KaydetButton.setOnClickListener(new OnClickListener() {  
		                public void onClick(View v) {
		                	
		                	// Text boxes are read only at save time, while spinners and the date
		                	// slider set their fields as they change.
		                	Ad = isim.getText().toString();
		                	Soyad = soyisim.getText().toString();
		    				Email = eposta.getText().toString();
		    				CepTel = ceptel.getText().toString();
		    				Parola = parola.getText().toString();
		    				ParolaTekrar = parolatekrar.getText().toString();
		    				HatirlatmaCevap = hatirlatmaCevap.getText().toString();
		    				TcKimlikNo = TCKN.getText().toString();
		                	
		                	if(ValidateServis() == true){
							new postData();
							
		                	// User-typed values pass through xmlEscape; the gender, question and
		                	// marital codes and the birth date are inserted as they stand. Both
		                	// promotion flags are always sent as 1.
		                	String ErisilenString =  postData.postdata(Ara.MusteriUrl.toString(), "<UyeEkle><AdSoyad>"+xmlEscape(Ad)+" "+xmlEscape(Soyad)+"</AdSoyad><CinsiyetKod>"+Cinsiyet+"</CinsiyetKod><Email>"+xmlEscape(Email)+"</Email><Sehir>"+xmlEscape(Sehir)+"</Sehir><CepTelefon>"+xmlEscape(CepTel)+"</CepTelefon><Parola>"+xmlEscape(Parola)+"</Parola><HatirlatmaSoruKod>"+HatirlatmaSoruKod+"</HatirlatmaSoruKod><HatirlatmaCevap>"+xmlEscape(HatirlatmaCevap)+"</HatirlatmaCevap><TcKimlikNo>"+xmlEscape(TcKimlikNo)+"</TcKimlikNo><DogumTarih>"+DogumTarih+"</DogumTarih><MedeniHalKod>"+MedeniHalKod+"</MedeniHalKod><PromosyonEmailIstiyorMu>1</PromosyonEmailIstiyorMu><PromosyonSmsIstiyorMu>1</PromosyonSmsIstiyorMu></UyeEkle>");
							
						     // Sets islemSonuc, HataMesaj and the member fields read just below.
						     populateList(ErisilenString);
							
						     if (islemSonuc.equals("true")){
						    	 
						    	 // An activated account shows the member and card numbers;
						    	 // otherwise the user is told to confirm by email before logging
						    	 // in.
						    	 if (AktivasyonYapildiMi.equals("true")){
						    	 
									 Intent i = new Intent(YenUye.this, AlertDialogActivity.class);
									i.putExtra("hataBaslik", "İŞLEM BAŞARILI");
									 i.putExtra("hataMesaj", "Uye No: "+ UyeNo + "\nKart No: "+ KartNo);
									 startActivity(i);
						    	 }else{
						    		 Intent i = new Intent(YenUye.this, AlertDialogActivity.class);
						    			i.putExtra("hataBaslik", "İŞLEM BAŞARILI");
						    			 i.putExtra("hataMesaj", "Üye kaydı işleminiz başarıyla tamamlanmıştır. Lütfen kayıtlı mail adresinize gelen maili onaylayarak aktivasyon işleminizi tamalayınız. Aktivasyon işlemi yapıldıktan sonra giriş yapabilirsiniz.");
						    			 startActivity(i);
						    	 }
						     }
						     else{
							 
						    	 // Server refusal or unreadable reply: HataMesaj holds the
						    	 // server's Hata text or the parse message.
						    	 Intent i = new Intent(YenUye.this, AlertDialogActivity.class);
								i.putExtra("hataBaslik", "BAŞARISIZ İŞLEM");
								 i.putExtra("hataMesaj", HataMesaj);
								 startActivity(i);
						     }
		    				}
		    				else{
		    					// Validation failure: shows the message ValidateServis left.
		    					Intent i = new Intent(YenUye.this, AlertDialogActivity.class);
								i.putExtra("hataBaslik", "BAŞARISIZ İŞLEM");
								 i.putExtra("hataMesaj", HataMesaj);
								 startActivity(i);
		    				}
		                }
		            });
		            
		            
		            
		            
		            //SEHIR
		            
		            sehir.setPrompt("Şehir Seçiniz.");
	            	sehir.setOnItemSelectedListener(
	            			new OnItemSelectedListener() {
	            		 		
	            				public void onItemSelected(
	            						AdapterView<?> parent,
	            						View v, 
	            						int position, 
	            						long id) {
	            						 
	            					// The city is stored as the selected item's text, not as an
	            					// index.
	            					Sehir = parent.getAdapter().getItem(position).toString();
	            						 
	            				}
	            				
	            				
	            				public void onNothingSelected(
	            						AdapterView<?> parent) {
	            					// Do nothing.
	            				}
	            		});
		            //SEHIR
		            
	            	
	            	
	            	//CINSIYET
	            	cinsiyetSpinner.setPrompt("Cinsiyet Seçiniz.");
	            	cinsiyetSpinner.setOnItemSelectedListener(
	            			new OnItemSelectedListener() {
	            		 		
	            				public void onItemSelected(
	            						AdapterView<?> parent,
	            						View v, 
	            						int position, 
	            						long id) {
	            						 
	            					
	            					
	            					// Row id 0 maps to code 1 and row id 1 to code 2; any other id
	            					// keeps the previous code.
	            					if(parent.getItemIdAtPosition(position)==0){
	            						 Cinsiyet = "1";
		            				}
	            					if(parent.getItemIdAtPosition(position)==1){
	           						 Cinsiyet = "2";
	           					}
	            						 
	            				}
	            				
	            				
	            				public void onNothingSelected(
	            						AdapterView<?> parent) {
	            					// Do nothing.
	            				}
	            		});
		            
		            
		          //CINSIYET
		            
	            	//HatirlatmaSoruKod
	            	hatirlatma.setPrompt("Hatırlatma Sorusu Seçiniz.");
	            	hatirlatma.setOnItemSelectedListener(
	            			new OnItemSelectedListener() {
	            		 		
	            				public void onItemSelected(
	            						AdapterView<?> parent,
	            						View v, 
	            						int position, 
	            						long id) {
	            						 
	            						// The code is the position plus one, so the first entry
	            						// sends 1.
	            						HatirlatmaSoruKod = String.valueOf(position+1);
	            					
	            						 
	            				}
	            				
	            				
	            				public void onNothingSelected(
	            						AdapterView<?> parent) {
	            					// Do nothing.
	            				}
	            		});
		            
	            	//MedeniHalSpinner
	            	MedeniHal.setPrompt("Medeni Hal Seçiniz.");
	            	MedeniHal.setOnItemSelectedListener(
	            			new OnItemSelectedListener() {
	            		 		
	            				public void onItemSelected(
	            						AdapterView<?> parent,
	            						View v, 
	            						int position, 
	            						long id) {
	            						 
	            						MedeniHalKod = String.valueOf(position+1);
	            					
	            						 
	            				}
	            				
	            				
	            				public void onNothingSelected(
	            						AdapterView<?> parent) {
	            					// Do nothing.
	            				}
	            		});
		        }
		        else {
		            holder = (ViewHolder) convertView.getTag();
		        }

		        return convertView;
		    }

		}
		//CLASS OLUŞTUR
		
		
		private void populateList(String result) {
			// Defaults are set first, so a reply with no IslemSonuc element leaves islemSonuc
			// empty; the caller then treats it as a failure and shows the unreadable-reply
			// message.
			islemSonuc = "";
			HataMesaj = "Sunucu yanıtı okunamadı.";
			try {
				
				DocumentBuilder db = DocumentBuilderFactory.newInstance()
						.newDocumentBuilder();
				InputSource source = new InputSource();
				source.setCharacterStream(new StringReader(result));
				Document doc = db.parse(source);

				NodeList nl = doc.getElementsByTagName("IslemSonuc");
				// Each IslemSonuc element overwrites the fields, so the last one wins.
				for (int s = 0; s < nl.getLength(); s++) {

					Element rootElement = (Element) nl.item(s);

					// When a named child is absent, item(0) returns null and reading it throws,
					// which sends control to the catch block.
					Element Sonuc = (Element) rootElement.getElementsByTagName(
							"Sonuc").item(0);
					islemSonuc = YenUye.getCharacterDataFromElement(Sonuc);
					// Cleared once a result is parsed and refilled from Hata only when Sonuc is
					// false.
					HataMesaj = "";
					if (islemSonuc.equals("false")){
						Element Hata = (Element) rootElement.getElementsByTagName(
								"Hata").item(0);
						HataMesaj = YenUye.getCharacterDataFromElement(Hata);
					}
					

					Element AktivasyonYapildiMi = (Element) rootElement.getElementsByTagName(
							"AktivasyonYapildiMi").item(0);
					this.AktivasyonYapildiMi = YenUye.getCharacterDataFromElement(AktivasyonYapildiMi);
					
					Element UyeNo = (Element) rootElement.getElementsByTagName(
							"UyeNo").item(0);
					this.UyeNo = YenUye.getCharacterDataFromElement(UyeNo);
					Element KartNo = (Element) rootElement.getElementsByTagName(
							"KartNo").item(0);
					this.KartNo = YenUye.getCharacterDataFromElement(KartNo);
					
				}

			} catch (Exception e) {
				// Any parse or read failure marks the result false with a fixed message, even if
				// some fields were already filled.
				islemSonuc = "false";
				HataMesaj = "Sunucu yanıtı okunamadı.";
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("title", "hata");
				map.put("author", "");
				map.put("price", "");

			}
		}
		
		 /**
		  * Returns the first child's text when it is a text or CDATA node, and ? otherwise, e.g.
		  * for an empty element.
		  */
		 public static String getCharacterDataFromElement(Element e) {
		        Node child = e.getFirstChild();
		        if (child instanceof CharacterData) {
		           CharacterData cd = (CharacterData) child;
		           return cd.getData();
		        }
		        return "?";
		     }
		 
		 
		 /**
		  * Wires the four bottom menu buttons, each starting an activity by its action string.
		  */
		 public void AltMenu(){
				Button eBUYUKsol=(Button) findViewById(R.id.button1);
				Button eSAGbuton=(Button) findViewById(R.id.button2);
				Button eORTAbuton=(Button) findViewById(R.id.button3);
				Button eBUYUKsag=(Button) findViewById(R.id.button4);
				// The middle button is hidden when membership is off, though its listener is still
				// set.
				if(Ara.UyelikAktif.equals("0")){
					eORTAbuton.setVisibility(View.GONE);
				}
				eORTAbuton.setOnClickListener(new OnClickListener() { 
					

		            public void onClick(View v) {
		            	Intent mIntent = new Intent("com.melletor.didimseyahat.UYELIKSAYFA");
		            	Bundle b = new Bundle();
		            	b.putString("GirisIslem", "Giris");  
		            	mIntent.putExtras(b);
		            	startActivity(mIntent);
		            }
		        });
		         
		        eBUYUKsol.setOnClickListener(new OnClickListener() { 
		            public void onClick(View v) {
		                Intent mIntent = new Intent("com.melletor.didimseyahat.ARA");
		                startActivity(mIntent);
		                
		            }
		        });
		        eBUYUKsag.setOnClickListener(new OnClickListener() { 
		            public void onClick(View v) {
		                Intent mIntent = new Intent("com.melletor.didimseyahat.DAHAFAZLA");
		                startActivity(mIntent);
		                
		            }
		        });
		        eSAGbuton.setOnClickListener(new OnClickListener() { 
		            public void onClick(View v) {
		                Intent mIntent = new Intent("com.melletor.didimseyahat.BILETSAYFA");
		                startActivity(mIntent);
		                
		            }
		        });
			}
		
		 /**
		  * Shows a Yükleniyor progress dialog before the background step and dismisses it
		  * afterwards.
		  */
		 public class arkaPlanIsleri extends AsyncTask<Void, Void, Void>{
		        private ProgressDialog dialog = new ProgressDialog(YenUye.this);

		        protected void onPostExecute(final Void unused) {
		                dialog.dismiss();
		               
		         }

		        protected void onPreExecute() {
		             
		                dialog.setMessage("Yükleniyor...");
		                dialog.show();
		         }

		        protected Void doInBackground(final Void... args) {
		            
		                return null;
		            
		         }

		    }
	
	
}
