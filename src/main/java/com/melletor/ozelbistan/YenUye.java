/*
 * Presents a new-member signup form and submits it to a server as XML. onCreate checks
 * connectivity, then builds a banner image, the bottom menu from AltMenu and a one-row ListView
 * whose row, made by MyCustomAdapter, holds every input. Spinner listeners and the date slider
 * write their choices into the activity's String fields. The save button copies the text boxes
 * into the same fields, runs ValidateServis, posts through postData.postdata and hands the reply
 * to populateList. The fields populateList fills decide which message AlertDialogActivity
 * receives, so it must run before they are read.
 */
package com.melletor.ozelbistan;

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
import android.text.TextUtils;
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
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.CharacterData;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import com.melletor.csr.postData;
import com.melletor.csr.DateSlider;
import com.melletor.csr.AlertDialogActivity;
import com.melletor.csr.AlternativeDateSlider;

public class YenUye extends Activity {
	 /**
	  * Message for the failure screen. ValidateServis sets it when a check fails, and populateList
	  * sets it from the server's Hata element or to a generic text when parsing throws.
	  */
	 String HataMesaj;
	 String UyeNo;
	 String KartNo;
	
	 String Ad; 
	 String Soyad; 
	 /**
	  * Starts as "1" so a form saved before the gender spinner reports a selection still sends the
	  * code for the first item.
	  */
	 String Cinsiyet = "1";
	 String Email; 
	 String Sehir; 
	 String CepTel; 
	 String Parola; 
	 String ParolaTekrar; 
	 String HatirlatmaSoruKod; 
	 String HatirlatmaCevap; 
	 String TcKimlikNo; 
	 String DogumTarih; 
	 String MedeniHalKod; 
	 Button DogumTarihiButton;
	 /**
	  * Acceptance flag, "0" or "1", flipped by OkudumButton. ValidateServis rejects the form
	  * unless it is "1".
	  */
	 String kabulEttim = "0";
	 String UyelikSozlesmesi = "";
	 Calendar islemTarih = Calendar.getInstance();
	 /**
	  * Both are filled by populateList from the reply and compared with "true" to choose the
	  * result screen.
	  */
	 String islemSonuc = "";
	 String AktivasyonYapildiMi = "";
	
	 @Override
	    public void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		 setContentView(R.layout.yeniuye);
		 // Without a connected network only the warning dialog appears, and the form, banner, menu
		 // and back button are never set up.
		 if (!isConn()) {
	    	 AlertDialog.Builder builder = new AlertDialog.Builder(YenUye.this);
		    	builder.setTitle("Bağlantı Sağlanamadı.");
		    	builder.setMessage("Lütfen Internet Bağlantınızı \nKontrol Ediniz.  ");
		    	builder.setPositiveButton("Ok", null);
		    	builder.show();
	     }else {
		 
		 AltMenu();
		 
		 ListView list = new ListView(this); 
		  LinearLayout imageBanner  = (LinearLayout) findViewById(R.id.imageBanner);
		    WindowManager wm = (WindowManager) getSystemService(Activity.WINDOW_SERVICE);
			// The banner is as wide as the screen and a quarter as tall, so a 1080-pixel-wide
			// display gives a 270-pixel-high banner.
			LinearLayout.LayoutParams blp = new LinearLayout.LayoutParams(wm.getDefaultDisplay().getWidth(),wm.getDefaultDisplay().getWidth()/4);
			imageBanner.setLayoutParams(blp);
			ImageView imgView = new ImageView(this);
			// The URL is the FirmaLogoURL resource followed by Ara.FirmaNo and "b2.jpg". The image
			// loads into an ImageView that is never added to a layout, and on success its drawable
			// becomes the banner background; on error the banner keeps its layout background.
			Picasso.with(this).load(getResources().getString(R.string.FirmaLogoURL)+Ara.FirmaNo+"b2.jpg").into(imgView, new Callback() {
				public void onSuccess() {
					imageBanner.setBackground((BitmapDrawable)imgView.getDrawable());
				}
				public void onError() {
				}
			});
			list = new ListView(this);
			list.setDividerHeight(0);
			 // The adapter reports a single row, so the whole form is that one row.
			 list.setAdapter(new MyCustomAdapter(this));
			 LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
		                LinearLayout.LayoutParams.FILL_PARENT);
			 lp.gravity=Gravity.CENTER;
			 list.setLayoutParams(lp);
			 LinearLayout ll = (LinearLayout) findViewById(R.id.mailLayout);
			 ll.addView(list);
			Button BackButton = (Button) findViewById(R.id.SatisEkranButton);
			BackButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
	     }
	 }
	 
	 public boolean isConn(){
		    ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			// True only when there is an active network and it reports being connected; with no
			// active network the first check stops before isConnected is called.
			if((cm.getActiveNetworkInfo() != null)&&(cm.getActiveNetworkInfo().isConnected())){
				return true;
			}else{
				return false;
			}
			
	   }
	  
	 class MyCustomAdapter extends BaseAdapter {
		    LayoutInflater inflater;
		    
		    public MyCustomAdapter(Context context) {
			       inflater=LayoutInflater.from(context);
			   } 
		    @Override
		   public int getCount() {
			    return 1;
			  }
		    @Override
		   public Object getItem(int position) {
			    return position;
			  }
		   @Override
		  public long getItemId(int position) {
			    return position;
			  }
		    @Override
		   public View getView(int position, View convertView, ViewGroup parent) {
			    ViewHolder holder;
				View listRow = null;
			    // A new row is inflated and all listeners are wired only when there is no view to
			    // reuse; otherwise the given view is returned unchanged with the listeners it
			    // already carries.
			    if (convertView == null) {  
			    	listRow = inflater.inflate(R.layout.yeniuyelist,null); 
			     holder=new ViewHolder(); 
			     final EditText isimEdit=(EditText)listRow.findViewById(R.id.isimEdit);
			     final EditText SoyisimEdit=(EditText)listRow.findViewById(R.id.SoyisimEdit);
			     final EditText EpostaEdit=(EditText)listRow.findViewById(R.id.EpostaEdit);
			     final EditText CepTelEdit=(EditText)listRow.findViewById(R.id.CepTelEdit);
			     final EditText ParolaEdit=(EditText)listRow.findViewById(R.id.ParolaEdit);
			     final EditText ParolaTekrarEdit=(EditText)listRow.findViewById(R.id.ParolaTekrarEdit);
			     final EditText HatirlatmaCevapEdit=(EditText)listRow.findViewById(R.id.HatirlatmaCevapEdit);
			     final EditText TCKNEdit=(EditText)listRow.findViewById(R.id.TCKNEdit);
			     Spinner CinsiyetSpinner=(Spinner)listRow.findViewById(R.id.CinsiyetSpinner);
			     Spinner sehirSpinner=(Spinner) listRow.findViewById(R.id.sehirSpinner);
			     Spinner hatirlatmaSpinner=(Spinner) listRow.findViewById(R.id.hatirlatmaSpinner);
			     Spinner MedeniHalSpinner=(Spinner) listRow.findViewById(R.id.MedeniHalSpinner);
			     
			     // Kept in an activity field rather than a local so mDateSetListener can write the
			     // chosen date onto the button.
			     DogumTarihiButton=(Button) listRow.findViewById(R.id.DogumTarihiButton);
			     
			     
			     
			     final Button OkudumButton=(Button)listRow.findViewById(R.id.OkudumButton);
			     Button KaydetButton=(Button)listRow.findViewById(R.id.KaydetButton);
			     final Button SozlesmeText = (Button)listRow.findViewById(R.id.SozlesmeText);
			     
			     SozlesmeText.setOnClickListener(new OnClickListener() {
						
					@Override
					public void onClick(View v) {
						// The agreement text comes from a string resource, and every "Taşıyıcı
						// Firma" in it is replaced with Ara.FirmaAdi before display.
						UyelikSozlesmesi = getResources().getString(R.string.UyelikSozlesme);
						AlertDialog.Builder builder = new AlertDialog.Builder(YenUye.this);
						builder.setTitle("Üyelik Sozleşmesi");
						builder.setMessage(UyelikSozlesmesi.replace("Taşıyıcı Firma", Ara.FirmaAdi));
				    	builder.setNegativeButton("Ok", null);
						// Accepting goes through OkudumButton's toggle, only while kabulEttim is
						// not yet "1".
						builder.setPositiveButton("Kabul ediyorum", new
								  DialogInterface.OnClickListener() {
          					     public void onClick(DialogInterface dialog, int
         					     which) {
         					    	 if(kabulEttim.equals("0")) OkudumButton.performClick();
         					     }
          					     });
				    	builder.show();
					}
				});
			     
			     DogumTarihiButton.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						// The id routes to onCreateDialog, which builds the AlternativeDateSlider
						// whose result arrives in mDateSetListener.
						YenUye.this.showDialog(DEFAULTDATESELECTOR_ID);
					}
				});
			     
			     OkudumButton.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Toggles acceptance of the membership agreement
						if(kabulEttim.equals("0")) {
							kabulEttim = "1";
							// The background change is the only visible sign of the acceptance
							// state.
							OkudumButton.setBackgroundResource(R.drawable.satiscekdolu);
						} else if(kabulEttim.equals("1")) {
							kabulEttim = "0";
							OkudumButton.setBackgroundResource(R.drawable.satiscekbos);
						}
					}
				});
			     
			     KaydetButton.setOnClickListener(new OnClickListener() {
			    	 String XmlString;
					@Override
					public void onClick(View v) {
						// Text boxes are read only at save time, whereas spinner and date values
						// were already stored by their listeners when chosen.
						Ad = isimEdit.getText().toString();
					     Soyad = SoyisimEdit.getText().toString();
					     Email = EpostaEdit.getText().toString();
					     CepTel = CepTelEdit.getText().toString();
					     Parola = ParolaEdit.getText().toString();
					     ParolaTekrar = ParolaTekrarEdit.getText().toString();
					     HatirlatmaCevap = HatirlatmaCevapEdit.getText().toString();
					     TcKimlikNo = TCKNEdit.getText().toString();
					     
					     // No request is sent unless every check passes; otherwise HataMesaj from
					     // the failed check is shown.
					     if(ValidateServis()){
					    	 new postData();
					    	 // Each value passes through xmlMetin, name and surname are joined
					    	 // with one space inside AdSoyad, and both promotion flags are sent as
					    	 // 1. DogumTarih stays null until a date is picked, so without one it
					    	 // goes out as the text "null".
					    	 XmlString = postData.postdata(Ara.MusteriUrl.toString(),
						    			 "<UyeEkle>" +
	    			            				"<AdSoyad>"+xmlMetin(Ad)+" "+xmlMetin(Soyad)+"</AdSoyad>"+
	    			            				"<CinsiyetKod>"+xmlMetin(Cinsiyet)+"</CinsiyetKod>"+
	    			            				"<Email>"+xmlMetin(Email)+"</Email>"+
	    			            				"<Sehir>"+xmlMetin(Sehir)+"</Sehir>"+
	    			            				"<CepTelefon>"+xmlMetin(CepTel)+"</CepTelefon>"+
	    			            				"<Parola>"+xmlMetin(Parola)+"</Parola>"+
	    			            				"<HatirlatmaSoruKod>"+xmlMetin(HatirlatmaSoruKod)+"</HatirlatmaSoruKod>"+
	    			            				"<HatirlatmaCevap>"+xmlMetin(HatirlatmaCevap)+"</HatirlatmaCevap>"+
	    			            				"<TcKimlikNo>"+xmlMetin(TcKimlikNo)+"</TcKimlikNo>"+
	    			            				"<DogumTarih>"+xmlMetin(DogumTarih)+"</DogumTarih>"+
	    			            				"<MedeniHalKod>"+xmlMetin(MedeniHalKod)+"</MedeniHalKod>"+
	    			            				"<PromosyonEmailIstiyorMu>1</PromosyonEmailIstiyorMu>"+
	    			            				"<PromosyonSmsIstiyorMu>1</PromosyonSmsIstiyorMu>"+
	    				                    "</UyeEkle>");
		            	    
		            	    // populateList sets islemSonuc, AktivasyonYapildiMi, UyeNo, KartNo and
		            	    // HataMesaj, which the branches below read.
		            	    populateList(XmlString);
		            	    if(islemSonuc.equals("true")){
		            	    	 // An already activated account shows its member and card numbers;
		            	    	 // otherwise the user is told to confirm the e-mail before logging
		            	    	 // in.
		            	    	 if(AktivasyonYapildiMi.equals("true")){
			     			    	      Intent intentTest = new Intent(YenUye.this,AlertDialogActivity.class);
			     			    		  intentTest.putExtra("hataBaslik", "İŞLEM BAŞARILI");
			     			    		  intentTest.putExtra("hataMesaj", "Uye No: "+UyeNo+"\n"+"Kart No: "+KartNo);
			     			    		  startActivity(intentTest);
		     			    		  
		            	    	   }else{
		            	    		   Intent intentTest = new Intent(YenUye.this,AlertDialogActivity.class);
			     			    	   intentTest.putExtra("hataBaslik", "İŞLEM BAŞARILI");
			     			    	   intentTest.putExtra("hataMesaj", "Üye kaydı işleminiz başarıyla tamamlanmıştır. "+
			     			    			                             "Lütfen kayıtlı mail adresinize gelen maili onaylayarak "+
			     			    	                                     "aktivasyon işleminizi tamalayınız. Aktivasyon işlemi yapıldıktan "+
			     			    			                             "sonra giriş yapabilirsiniz.");
			     			    	   startActivity(intentTest); 
		            	    	   }
		            	    	   
		            	    	   
		            	   }else{
			     			    // Server-side failure, or a reply that could not be parsed, shows
			     			    // the HataMesaj set by populateList.
			     			    Intent intentTest = new Intent(YenUye.this,AlertDialogActivity.class);
			     			    intentTest.putExtra("hataBaslik", "BAŞARISIZ İŞLEM");
			     			    intentTest.putExtra("hataMesaj", HataMesaj);
			     			    startActivity(intentTest);     		
		            	   } 
					     }
					     else{
					    	 // Validation failure shows the message from the first check that
					    	 // failed in ValidateServis.
					    	 Intent intentTest = new Intent(YenUye.this,AlertDialogActivity.class);
					    	  intentTest.putExtra("hataBaslik", "BAŞARISIZ İŞLEM");
					    	  intentTest.putExtra("hataMesaj", HataMesaj);
					    	  startActivity(intentTest);
					     }
					}
				});
			     
			     sehirSpinner.setPrompt("Şehir Seçiniz.");
			     
			     sehirSpinner.setOnItemSelectedListener(new OnItemSelectedListener(){
			    	 public void onItemSelected(AdapterView<?> Parent,View view,int position,long rowId){
			    		 // The city is stored as the displayed item text, not as a code.
			    		 Sehir = Parent.getAdapter().getItem(position).toString();
				     }
			    	 public void onNothingSelected(AdapterView<?> Parent){
				     }
				     }
				);
			     
			     MedeniHalSpinner.setPrompt("Medeni Hal Seçiniz.");
			     MedeniHalSpinner.setOnItemSelectedListener(new OnItemSelectedListener(){
			    	 public void onItemSelected(AdapterView<?> Parent,View view,int position,long rowId){
			    		 // Marital status is sent as a 1-based position code, so the third item
			    		 // becomes "3".
			    		 MedeniHalKod = ""+(position+1);
				     }
			    	 public void onNothingSelected(AdapterView<?> Parent){
				     }
				     }
				);
			     CinsiyetSpinner.setPrompt("Cinsiyet Seçiniz.");
			     CinsiyetSpinner.setOnItemSelectedListener(new OnItemSelectedListener(){
			    	 public void onItemSelected(AdapterView<?> Parent,View view,int position,long rowId){
			    		 // Item id 0 gives "1" and id 1 gives "2"; any other id leaves the
			    		 // previous value in place.
			    		 if(Parent.getItemIdAtPosition(position)==0){
			    			 Cinsiyet = "1";
			    		 }
			    		 if(Parent.getItemIdAtPosition(position)==1){
			    			 Cinsiyet = "2";
			    		 }
				     }
			    	 public void onNothingSelected(AdapterView<?> Parent){
				     }
				     }
				);
			     
			     hatirlatmaSpinner.setPrompt("Hatırlatma Sorusu Seçiniz.");
			     hatirlatmaSpinner.setOnItemSelectedListener(new OnItemSelectedListener(){
			    	 public void onItemSelected(AdapterView<?> Parent,View view,int position,long rowId){
			    		 // Reminder question codes are 1-based positions, so the first question is
			    		 // sent as "1".
			    		 HatirlatmaSoruKod = ""+(position+1);
				     }
			    	 public void onNothingSelected(AdapterView<?> Parent){
				     }
				     }
				);
			    return listRow;
			   }
			   // Recycled row: returned as is, since its fields and listeners were set up when it
			   // was first inflated.
			   holder = (ViewHolder) convertView.getTag();
			   return convertView;
			  } 
		    public class ViewHolder {
			   Button button;
			   Layout layout;
			  }
		 }
	 
	 @Override
	 public Dialog onCreateDialog(int id) {
			// The slider opens on the current date and allows dates from 100 years ago up to now,
			// because adding zero years leaves maxDate at the present.
			final Calendar c = Calendar.getInstance();
			final Calendar minDate = Calendar.getInstance();
			 final Calendar maxDate = Calendar.getInstance();
			 minDate.add(Calendar.YEAR, -100);
			 maxDate.add(Calendar.YEAR, 0);
			 
			switch (id) {
			case DEFAULTDATESELECTOR_ID:
				return new AlternativeDateSlider(this, mDateSetListener, c,
						minDate, maxDate);
			
			}
			// Any id other than DEFAULTDATESELECTOR_ID gets no dialog.
			return null;
		}
	 
	
	
	public DateSlider.OnDateSetListener mDateSetListener = new DateSlider.OnDateSetListener() {
		@Override
		public void onDateSet(DateSlider view, Calendar selectedDate) {
			islemTarih = selectedDate;
			// Stored as yyyy-MM-dd with a zero-padded day
			DogumTarih = String.format("%tY-",islemTarih);
			
			// %tm is already two digits, but %te is not padded, so the day is padded by hand: 5
			// March 1990 becomes "1990-03-05".
			DogumTarih += String.format("%tm-",islemTarih);
			if(Integer.parseInt(String.format("%te",islemTarih))<10){
				DogumTarih+="0"+String.format("%te",islemTarih);
			}else{
				DogumTarih += String.format("%te",islemTarih);       
				}
			// The button shows day-month-year with an unpadded day, so the same date reads
			// "5-03-1990".
			DogumTarihiButton.setText(String.format("%te",islemTarih)+ "-" + String.format("%tm-",islemTarih) + String.format("%tY",islemTarih));
		}
	};
	
	static final int DEFAULTDATESELECTOR_ID = 0;
	
	 /**
	  * Checks run in a fixed order and stop at the first failure, so only one message is set per
	  * attempt. Phone needs at least 10 characters, password at least 6, the repeat must equal it,
	  * the reminder answer needs at least 2 and the identity number exactly 11; digits are not
	  * checked.
	  */
	 public Boolean ValidateServis() {
		 if(Ad == null||Ad.equals("")) {
			 HataMesaj="Lütfen Adınızı giriniz";
			 return false;
		 }
		 
		 if(Soyad == null||Soyad.equals("")) {
			 HataMesaj="Lütfen Soyad giriniz";
			 return false;
		 }
		 
		 if(CepTel==null||CepTel.equals("")||CepTel.length()<10){
			 HataMesaj="Lütfen 10 haneli Cep Telofon numaranızı giriniz";
			 return false;
		 }
		 
		 if(Parola==null||Parola.equals("")||Parola.length()<6){
			 HataMesaj="Lütfen 6 karakterli Parola giriniz";
			 return false;
		 }
		 
		 if(ParolaTekrar==null||ParolaTekrar.equals("")||ParolaTekrar.length()<6||!Parola.equals(ParolaTekrar)){
			 HataMesaj="Parolarınız uyuşmamaktadır";
			 return false;
		 }
		 
		 if(HatirlatmaCevap==null||HatirlatmaCevap.equals("")||HatirlatmaCevap.length()<2){
			 HataMesaj="Lütfen Hatırlatma Cevapını giriniz";
			 return false;
		 }
		 
		 if(TcKimlikNo==null||TcKimlikNo.equals("")||TcKimlikNo.length()!=11){
			 HataMesaj="11 haneli T.C. Kimlik Numaranızı giriniz";
			 return false;
		 }
		 
		 if(Email==null||Email.equals("")){
			 HataMesaj="Lütfen e-Mail adresini giriniz";
			 return false;
		 }else {
			 // Case-insensitive, so the upper-case character classes also accept lower case; the
			 // part after @ needs a dot followed by at least two letters, so a host name with no
			 // dot fails.
			 if (!Email.matches("(?simx)\\b[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,}\\b")) {
				 HataMesaj="E-Posta Adresi Geçerli Değil!";
				 return false;
			 }
		 }
		 
		 // Agreement acceptance is checked last, so its message appears only once every field
		 // passes.
		 if(!kabulEttim.equals("1")){
			 HataMesaj="Lütfen Üyelik sozleşmesini okuyun ve kabul edin";
			 return false;
		 }
		 return true;
	 }
	 
	 /**
	  * Parses the server reply and copies its values into the activity fields. If several
	  * IslemSonuc elements exist the last one wins, and if none exist the fields keep their
	  * earlier values. Any exception, such as a null or malformed reply or a missing child element
	  * reaching getCharacterDataFromElement, marks the result "false" with a generic retry
	  * message.
	  */
	 private void populateList(String result) {
			DocumentBuilder builder = null;
			try {
				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				// Reject DOCTYPE declarations where the parser supports it
				try {
					factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
				} catch (ParserConfigurationException ignored) {
				}
				builder = factory.newDocumentBuilder();
				InputSource is = new InputSource();
			    is.setCharacterStream(new StringReader(result));
				Document doc = builder.parse(is);
				NodeList PlakaForSalesNodeList = doc.getElementsByTagName("IslemSonuc");
				for (int i = 0; i < PlakaForSalesNodeList.getLength(); i++) {
					Element fstElmnt = (Element) PlakaForSalesNodeList.item(i);
					
					Element IDElement =(Element) fstElmnt.getElementsByTagName("Sonuc").item(0);
					islemSonuc = getCharacterDataFromElement(IDElement);
					
					// Cleared so a success leaves no earlier message behind; Hata is read only
					// when Sonuc is "false".
					HataMesaj = "";
					if(islemSonuc.equals("false")){
					    IDElement =(Element) fstElmnt.getElementsByTagName("Hata").item(0);
    	    	       	HataMesaj = getCharacterDataFromElement(IDElement);
				    }
					
					IDElement =(Element) fstElmnt.getElementsByTagName("AktivasyonYapildiMi").item(0);
    	    	    AktivasyonYapildiMi = getCharacterDataFromElement(IDElement);
					
    	    	    IDElement =(Element) fstElmnt.getElementsByTagName("UyeNo").item(0);
    	    	    UyeNo = getCharacterDataFromElement(IDElement);
    	    	    
    	    	    IDElement =(Element) fstElmnt.getElementsByTagName("KartNo").item(0);
    	    	    KartNo = getCharacterDataFromElement(IDElement);
				}
			} catch (Exception e) {
				islemSonuc = "false";
				HataMesaj = "İşlem sırasında bir hata oluştu. Lütfen tekrar deneyiniz.";
				HashMap<String, String> seferForSale = new HashMap<String, String>();
				seferForSale.put("title", "hata");
				seferForSale.put("author", "");
				seferForSale.put("price", "");
			} 
			
	 }
	 
	 /**
	  * Returns the text of the element's first child when that child is character data; an empty
	  * element or one whose first child is another element yields "?". A null element throws,
	  * which populateList catches.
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
	  * Null is sent as the literal text "null". Otherwise markup characters are escaped, so "A&B"
	  * becomes "A&amp;B".
	  */
	 private static String xmlMetin(String s) {
			return s == null ? "null" : TextUtils.htmlEncode(s);
		}
	 
	/**
	 * Wires the four bottom-menu buttons, each starting an activity by its action string; only the
	 * membership button adds an extra, GirisIslem set to "Giris".
	 */
	public void AltMenu() {
		 final Button AramaButton = (Button) findViewById(R.id.button1);
		 Button BiletiKulaninButton = (Button) findViewById(R.id.button2);
		 Button UyelikButton = (Button) findViewById(R.id.button3);
		 Button DahaFazlaButton = (Button) findViewById(R.id.button4);
		 if(Ara.UyelikAktif.equals("0")){
				// The membership button takes no space when Ara.UyelikAktif is "0".
				UyelikButton.setVisibility(View.GONE);
			}
		 
		 UyelikButton.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent uyelikSayfaIntent = new Intent("com.melletor.ozelbistan.UYELIKSAYFA");
					Bundle bundle = new Bundle();
					bundle.putString("GirisIslem", "Giris");
					uyelikSayfaIntent.putExtras(bundle);
					startActivity(uyelikSayfaIntent);
				}
			});
		 
		 AramaButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent aramaSayfaIntent = new Intent("com.melletor.ozelbistan.ARA");
	    		startActivity(aramaSayfaIntent);
			}
		});
		 
		 DahaFazlaButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent dahafazlaSayfaIntent = new Intent("com.melletor.ozelbistan.DAHAFAZLA");
		    		startActivity(dahafazlaSayfaIntent);
				}
			});
		 BiletiKulaninButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent biletSayfaIntent = new Intent("com.melletor.ozelbistan.BILETSAYFA");
		    		startActivity(biletSayfaIntent);
				}
			});

	}
	 
	 /**
	  * Shows a "Yükleniyor..." progress dialog in onPreExecute and dismisses it in onPostExecute,
	  * both on the UI thread around doInBackground.
	  */
	 public class arkaPlanIsleri extends AsyncTask <Void,Void,Void> {
			
	         private ProgressDialog dialog = new ProgressDialog(YenUye.this);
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
	 
}
