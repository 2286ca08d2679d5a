/*
 * Runs a new-member sign-up screen. When a network connection exists, onCreate builds the bottom
 * menu, a banner sized from the screen width, and a one-row list whose only row is the whole form.
 * Spinner and date listeners write their choices straight into the activity's fields, and the save
 * button copies the text boxes into the same fields before ValidateServis checks them in a fixed
 * order. A passing form is posted as an UyeEkle XML request. populateList reads the reply into
 * islemSonuc, HataMesaj, AktivasyonYapildiMi, UyeNo and KartNo, and the save handler turns those
 * shared fields into a result screen.
 */
package com.melletor.lideradana;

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
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.melletor.csr.AlertDialogActivity;
import com.melletor.csr.AlternativeDateSlider;
import com.melletor.csr.DateSlider;

public class YenUye extends Activity {
	/**
	 * Form values held as plain strings: the listeners and the save handler fill them, and
	 * ValidateServis and the request builder read them. HataMesaj carries whichever error message
	 * the result screen should show.
	 */
	String	Ad,Soyad,CepTel,Parola,ParolaTekrar,Email,TcKimlikNo,MedeniHalKod,HatirlatmaSoruKod,HatirlatmaCevap,HataMesaj;
	String Sehir;
	/**
	 * Gender code sent in the request; it stays "1" until the gender spinner reports its second
	 * item.
	 */
	String Cinsiyet="1";
	/**
	 * Agreement flag that OkudumButton toggles between "0" and "1"; ValidateServis passes only
	 * when it is "1".
	 */
	String kabulEttim="0";
	String UyelikSozlesmesi="";
	/**
	 * Last date picked in the date slider; onDateSet overwrites it.
	 */
	Calendar	islemTarih = Calendar.getInstance();
	/**
	 * Birth date as yyyy-MM-dd, set only by onDateSet, so it stays null until a date is picked.
	 */
	String DogumTarih;
	/**
	 * Reply fields written by populateList; they keep their values from one submit to the next
	 * unless a later reply overwrites them.
	 */
	String islemSonuc=""; 
	String AktivasyonYapildiMi="";
	String UyeNo,KartNo;
	/**
	 * Assigned when the form row is built in getView, so onDateSet can write the picked date onto
	 * it.
	 */
	Button DogumTarihiButton;
	/**
	 * Dialog id passed to showDialog and matched in onCreateDialog.
	 */
	static final int DEFAULTDATESELECTOR_ID = 0;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.yeniuye);
		// Without a connection only the alert is shown: the menu, banner and form are never built,
		// so the screen keeps the bare layout.
		if(!isConn())
		{
			AlertDialog.Builder alert = new AlertDialog.Builder(this);
			alert.setTitle("Bağlantı Sağlanamadı.");  
			alert.setMessage("Lütfen Internet Bağlantınızı \nKontrol Ediniz.  ");        		
			
			alert.setPositiveButton("Ok", null);
			alert.show();
		}	else {
			AltMenu();
			android.widget.ListView dynList = new android.widget.ListView( this );
			LinearLayout layout = (LinearLayout) this.findViewById(R.id.imageBanner);
			// The banner is as wide as the display and a quarter as tall; a 1080-pixel-wide screen
			// gives a 270-pixel banner.
			WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					wm.getDefaultDisplay().getWidth(),
					wm.getDefaultDisplay().getWidth()/4);
			layout.setLayoutParams(params);
			ImageView bannerv = new ImageView(this);
			
			// The logo URL is the configured base string plus the firm number and a fixed file
			// suffix. The ImageView is never added to a layout and serves only as the load target.
			Picasso.with(this)
			.load(getResources().getString(R.string.FirmaLogoURL)+Ara.FirmaNo+"b2.jpg")
			.into(bannerv, new Callback() {
				public void onSuccess() {
					// On success the loaded bitmap becomes the banner layout's background; on
					// error the banner keeps its default look.
					layout.setBackground((BitmapDrawable) bannerv.getDrawable());
				}
				public void onError() {
				}
			});
			android.widget.ListView listv = new android.widget.ListView(this);
			listv.setDividerHeight(0);
			// The adapter reports a single row, so the list holds exactly one copy of the whole
			// form.
			listv.setAdapter(new MyCustomAdapter(this));
			LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT);
			params1.gravity = Gravity.CENTER;

			listv.setLayoutParams(params1);
			LinearLayout mailLayout = (LinearLayout) findViewById(R.id.mailLayout);
			mailLayout.addView(listv);

			Button SatisEkran=(Button) findViewById(R.id.SatisEkranButton);

			SatisEkran.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					YenUye.this.finish();

				}
			});
		}
	}
	public boolean isConn(){

		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// True only when an active network exists and reports itself connected;
		// getActiveNetworkInfo is called a second time after the null check.
		return cm.getActiveNetworkInfo() != null && 
		cm.getActiveNetworkInfo().isConnected();
	}
	@Override
	public Dialog onCreateDialog(int id) {
		// The slider opens on today and allows dates back to 100 years ago. Its upper bound is
		// now, because adding zero years leaves currentDate unchanged.
		Calendar today = Calendar.getInstance();
		Calendar currentDate = Calendar.getInstance();
		Calendar minDate  = Calendar.getInstance();
		minDate.add(Calendar.YEAR, -100);
		currentDate.add(Calendar.YEAR, 0);
		switch (id) { 
		case DEFAULTDATESELECTOR_ID: { 
		AlternativeDateSlider a = new AlternativeDateSlider( this,mDateSetListener,today,minDate,currentDate);
		return a;
		} 
		} 
	   // Unknown ids get no dialog.
	   return null; 
	}
	
		/**
		 * Checks the fields in a fixed order and stops at the first failure, leaving that
		 * failure's message in HataMesaj for the caller. Lengths are minimums except the identity
		 * number, which must be exactly 11 characters; a 12-digit phone number passes, while a
		 * 9-digit one fails. Birth date, city and spinner codes are not checked here.
		 */
		public Boolean ValidateServis()
	{
		if(Ad == null || Ad.equals("")){
		HataMesaj = "Lütfen Adınızı giriniz";  
		return false;}
		if(Soyad == null || Soyad.equals("")){
		HataMesaj = "Lütfen Soyad giriniz";     	
		return false;}
		if(CepTel == null || CepTel.equals("") || CepTel.length()<10){
		HataMesaj = "Lütfen 10 haneli Cep Telofon numaranızı giriniz";     	
		return false;}
		if(Parola == null || Parola.equals("") || Parola.length()<6){
		HataMesaj = "Lütfen 6 karakterli Parola giriniz";     	
		return false;}
		// The repeat must also equal Parola exactly; Parola cannot be null here, because the
		// earlier check would have returned.
		if(ParolaTekrar == null || ParolaTekrar.equals("") || ParolaTekrar.length()<6 || !(Parola.equals(ParolaTekrar)))
		{
		HataMesaj = "Parolarınız uyuşmamaktadır";     	
			return false;}
				if(HatirlatmaCevap == null || HatirlatmaCevap.equals("") || HatirlatmaCevap.length()<2){
		HataMesaj = "Lütfen Hatırlatma Cevapını giriniz";     	
		return false;}
		if(TcKimlikNo == null || TcKimlikNo.equals("") || TcKimlikNo.length()!=11){
		HataMesaj = "11 haneli T.C. Kimlik Numaranızı giriniz";     	
		return false;}
		if(Email == null || Email.equals("")){
		HataMesaj = "Lütfen e-Mail adresini giriniz";    	
		return false;
		}
		if(!Email.matches("(?simx)" + "\\b[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,}\\b"))
		{
		HataMesaj = "E-Posta Adresi Geçerli Değil!";
		return false;
		}
		// Tapping OkudumButton, or accepting in the agreement dialog, sets this flag.
		if(!kabulEttim.equals("1")){
			HataMesaj = "Lütfen Üyelik sozleşmesini okuyun ve kabul edin";		    	
			return false;
			}
		
		return true;
	}
	/**
	 * Each instance owns one ProgressDialog, shown in onPreExecute and dismissed in onPostExecute
	 * on the UI thread. doInBackground does no work, so the dialog closes as soon as the task
	 * completes.
	 */
	public class arkaPlanIsleri extends AsyncTask<Void, Void, Void> 
	{	private ProgressDialog dialog = new ProgressDialog(YenUye.this);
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
	/**
	 * Adapter for the single form row; getView inflates the layout and wires every listener the
	 * form needs.
	 */
	class MyCustomAdapter extends BaseAdapter
	{
		LayoutInflater inflater;

		public MyCustomAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}
		@Override
		public int getCount() {		
			// One row only, holding the whole registration form.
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

		public class ViewHolder
		{	
			Layout layout;
			Button button;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Listeners are attached only when a fresh view is inflated; a reused view already
			// carries them.
			if(convertView==null)
			{
				convertView = inflater.inflate(R.layout.yeniuyelist, null);
				holder = new ViewHolder();
			
				EditText isimEdit = (EditText) convertView.findViewById(R.id.isimEdit);
				EditText SoyisimEdit = (EditText) convertView.findViewById(R.id.SoyisimEdit);
				EditText EpostaEdit = (EditText) convertView.findViewById(R.id.EpostaEdit);
				EditText CepTelEdit = (EditText) convertView.findViewById(R.id.CepTelEdit);
				EditText ParolaEdit = (EditText) convertView.findViewById(R.id.ParolaEdit);
				EditText ParolaTekrarEdit = (EditText) convertView.findViewById(R.id.ParolaTekrarEdit);
				EditText HatirlatmaCevapEdit = (EditText) convertView.findViewById(R.id.HatirlatmaCevapEdit);
				EditText TCKNEdit = (EditText) convertView.findViewById(R.id.TCKNEdit);
				
				
				
				// These locals share names with the activity's String fields, which is why the
				// listeners below reach the fields through YenUye.this.
				final Spinner Cinsiyet = (Spinner) convertView.findViewById(R.id.CinsiyetSpinner);
				final Spinner sehir = (Spinner) convertView.findViewById(R.id.sehirSpinner);
				final Spinner HatirlatmaSoruKod = (Spinner) convertView.findViewById(R.id.hatirlatmaSpinner);
				final Spinner MedeniHalKod = (Spinner) convertView.findViewById(R.id.MedeniHalSpinner);
				
				DogumTarihiButton = (Button) convertView.findViewById(R.id.DogumTarihiButton);
				
				final Button OkudumButton = (Button) convertView.findViewById(R.id.OkudumButton);
				
				Button button=(Button) convertView.findViewById(R.id.KaydetButton); 
				
				
				Button SozlesmeText=(Button) convertView.findViewById(R.id.SozlesmeText); 
				
				
				SozlesmeText.setOnClickListener(new View.OnClickListener() {
		      			@Override
		      			public void onClick(View v) {
		      				// The agreement text comes from resources, and each occurrence of
		      				// "Taşıyıcı Firma" is replaced with Ara.FirmaAdi before display.
		      				UyelikSozlesmesi = getResources().getString(R.string.UyelikSozlesme);

		      				AlertDialog.Builder alert = new AlertDialog.Builder(YenUye.this);
		      				alert.setTitle("Üyelik Sozleşmesi");  
		      				alert.setMessage(UyelikSozlesmesi.replace("Taşıyıcı Firma", Ara.FirmaAdi));        		

		      				alert.setNegativeButton("Ok", null);
		      				
		      				alert.setPositiveButton("Kabul ediyorum", new DialogInterface.OnClickListener() 
		      				{
		      					@Override
		      					public void onClick(DialogInterface dialog, int which) {
		      						// This goes through the same toggle as a direct tap on
		      						// OkudumButton, only while not yet accepted.
		      						if(kabulEttim.equals("0")) OkudumButton.performClick();	
		      						
		      					} 
		      				});
		      				alert.show();
		      				
		      			}
		      		});
				
				
				DogumTarihiButton.setOnClickListener(new View.OnClickListener() {
		      			@Override
		      			public void onClick(View v) {
		      				// Opens the dialog built in onCreateDialog; its mDateSetListener fills
		      				// DogumTarih.
		      				showDialog(DEFAULTDATESELECTOR_ID);
		      			}
		      		});
				
				
				
				OkudumButton.setOnClickListener(new View.OnClickListener() {
		      			@Override
		      			public void onClick(View v) {
		      				// Flips the flag and swaps the background so the button shows the
		      				// current state; any value other than "0" or "1" is left alone.
		      				if(kabulEttim.equals("0"))	      			{
		      					kabulEttim="1";
		      					OkudumButton.setBackgroundResource(R.drawable.satiscekdolu);
		      				}
		      				else  if(kabulEttim.equals("1"))
		      				{
		      					kabulEttim="0";
		      					OkudumButton.setBackgroundResource(R.drawable.satiscekbos);
		      				}
		      				
		      			}
				});
	
				button.setOnClickListener(new View.OnClickListener() {
		      			@Override
		      			public void onClick(View v) {
		      				// Text boxes are read only at save time, whereas spinners and the date
		      				// picker update their fields as they change.
		      				Ad=isimEdit.getText().toString();
		      				Soyad=SoyisimEdit.getText().toString();
		      				Email=EpostaEdit.getText().toString();
		      				CepTel=CepTelEdit.getText().toString();
		      				Parola=ParolaEdit.getText().toString();
		      				ParolaTekrar=ParolaTekrarEdit.getText().toString();
		      				
		      				HatirlatmaCevap=HatirlatmaCevapEdit.getText().toString();
		      				TcKimlikNo=TCKNEdit.getText().toString();
		      				// On a validation failure nothing is sent, and the result screen shows
		      				// the HataMesaj set by ValidateServis.
		      				if(ValidateServis())
		      	        	{
		      					   
		      					String returnString ="";
		      					// The call returns the reply text, which populateList parses right
		      					// away. Spinner codes, city and birth date go in unescaped. Name
		      					// and surname are joined with one space into AdSoyad, and both
		      					// promotion flags are always 1.
		      					postData pd = new postData();
		      					// user-typed values are XML-escaped before being embedded in the request
		      				returnString=	pd.postdata(Ara.MusteriUrl.toString(),"<UyeEkle><AdSoyad>"+TextUtils.htmlEncode(Ad)+" "+TextUtils.htmlEncode(Soyad)+"</AdSoyad><CinsiyetKod>"+YenUye.this.Cinsiyet+"</CinsiyetKod><Email>"+TextUtils.htmlEncode(Email)+"</Email><Sehir>"+Sehir+"</Sehir><CepTelefon>"+TextUtils.htmlEncode(CepTel)+"</CepTelefon><Parola>"+TextUtils.htmlEncode(Parola)+"</Parola><HatirlatmaSoruKod>"+YenUye.this.HatirlatmaSoruKod+"</HatirlatmaSoruKod><HatirlatmaCevap>"+TextUtils.htmlEncode(HatirlatmaCevap)+"</HatirlatmaCevap><TcKimlikNo>"+TextUtils.htmlEncode(TcKimlikNo)+"</TcKimlikNo><DogumTarih>"+DogumTarih+"</DogumTarih><MedeniHalKod>"+YenUye.this.MedeniHalKod+"</MedeniHalKod><PromosyonEmailIstiyorMu>1</PromosyonEmailIstiyorMu><PromosyonSmsIstiyorMu>1</PromosyonSmsIstiyorMu></UyeEkle>");
		      				// Sets islemSonuc and the other reply fields. If parsing fails, it
		      				// sets islemSonuc to "false" with a generic message, which leads to
		      				// the failure branch below.
		      				populateList(returnString);	
		      						      				
		      				if(islemSonuc.equals("true"))
		      				{
		      				
		      				    	// An already activated member sees the member and card
		      				    	// numbers; otherwise the message asks the member to confirm by
		      				    	// e-mail first.
		      				    	if(AktivasyonYapildiMi.equals("true"))
		      				    	{   Intent i = new Intent(YenUye.this, AlertDialogActivity.class);
		      				 					    i.putExtra("hataBaslik", "İŞLEM BAŞARILI");
		      				 					   i.putExtra("hataMesaj","Uye No: "+UyeNo+"\nKart No: "+KartNo);
		      				 				     startActivity(i);
		      				    		
		      				    	}
		      				    	else
		      				    	{   Intent i = new Intent(YenUye.this, AlertDialogActivity.class);
		      				    	    i.putExtra("hataBaslik", "İŞLEM BAŞARILI");
	      				 					    i.putExtra("hataMesaj","Üye kaydı işleminiz başarıyla tamamlanmıştır. Lütfen kayıtlı mail adresinize gelen maili onaylayarak aktivasyon işleminizi tamalayınız. Aktivasyon işlemi yapıldıktan sonra giriş yapabilirsiniz.");
	      				 				     startActivity(i);
		      				    		
		      				    	}
		      				
		      					
		      				}else{
		      		    // HataMesaj here is either the server's Hata text or the generic
		      		    // parse-error message.
		      		    Intent i = new Intent(YenUye.this, AlertDialogActivity.class);
		      				    i.putExtra("hataBaslik", "BAŞARISIZ İŞLEM");
		      				 					    i.putExtra("hataMesaj",HataMesaj);
	      					    startActivity(i);
		      					
		      				}
		      					
		      					

		      	        	}
		      	        	else{
		      	        		
		      	    		    Intent i = new Intent(YenUye.this, AlertDialogActivity.class);
		      	    		    i.putExtra("hataBaslik", "BAŞARISIZ İŞLEM");
		      					    i.putExtra("hataMesaj",HataMesaj);
		      					    startActivity(i);
		      	        	}
		      			}
		      		});
				// The city is sent as the selected item's text, not as a code.
				sehir.setPrompt("Şehir Seçiniz."); 
				sehir.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
		            @Override
		            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		        		Sehir =parent.getAdapter().getItem(position).toString();
		            }

		            @Override
		            public void onNothingSelected(AdapterView<?> arg0) {
		            }

		        });
				
				Cinsiyet.setPrompt("Cinsiyet Seçiniz."); 
				Cinsiyet.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
		            @Override
		            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		               
		                 // Item id 0 maps to code "1" and id 1 to "2"; any other id keeps the
		                 // previous code.
		                 if(parent.getItemIdAtPosition(position)  == 0)
		                 {
		                	 YenUye.this.Cinsiyet="1";
		                 }
		                 if(parent.getItemIdAtPosition(position)  == 1)
		                 {
		                	 YenUye.this.Cinsiyet="2";
		                 }
		    
		            }

		            @Override
		            public void onNothingSelected(AdapterView<?> arg0) {
		            }

		        });
				
				HatirlatmaSoruKod.setPrompt("Hatırlatma Sorusu Seçiniz."); 
				HatirlatmaSoruKod.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
		            @Override
		            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

	        			
		            	// Spinner positions start at zero while codes start at 1, so the first
		            	// question sends "1".
		            	YenUye.this.HatirlatmaSoruKod= String.valueOf(position+1);
			       
		            }

		            @Override
		            public void onNothingSelected(AdapterView<?> arg0) {
		            }

		        });
				
				MedeniHalKod.setPrompt("Medeni Hal Seçiniz."); 
				MedeniHalKod.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
		            @Override
		            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

		            	// Same position-plus-one rule as the reminder question: the third entry
		            	// sends "3".
		            	YenUye.this.MedeniHalKod= String.valueOf(position+1);
			       
		            }

		            @Override
		            public void onNothingSelected(AdapterView<?> arg0) {
		            }

		        });
				
				
				
				
				
				
				
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			return convertView;
		}

	}
	 /**
	  * Parses the server's XML reply into islemSonuc, HataMesaj, AktivasyonYapildiMi, UyeNo and
	  * KartNo. Each IslemSonuc element overwrites them, so the last one wins; if there is none,
	  * the fields keep their old values. A missing child element makes item(0) null, so the text
	  * lookup throws, and the catch turns that into a failed result with a generic message.
	  */
	 private void populateList(String xmlStr) {
    	try {
    		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
    		try {
    			// Doctype declarations are refused when the parser supports this feature;
    			// otherwise parsing goes on without it.
    			dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
    		} catch (ParserConfigurationException ignored) {
    			// feature not supported by this parser
    		}
    		dbf.setExpandEntityReferences(false);
    		DocumentBuilder db = dbf.newDocumentBuilder();
    		InputSource is = new InputSource();
    		is.setCharacterStream(new StringReader(xmlStr));
    		Document doc = db.parse(is);
    		NodeList nodes = doc.getElementsByTagName("IslemSonuc");
    		for (int i = 0; i < nodes.getLength(); i++) {
    			Element element = (Element) nodes.item(i);

    			NodeList IslemSonuc = element.getElementsByTagName("Sonuc");
    			Element line = (Element) IslemSonuc.item(0);
    			islemSonuc=getCharacterDataFromElement(line).toString();
    			// Cleared first so that a successful reply carries no stale error text.
    			HataMesaj="";
    			// Hata is read only for a "false" result.
    			if(islemSonuc.equals("false"))
    			{
    			NodeList HataMesajList = element.getElementsByTagName("Hata");
    			Element HataMesajxml = (Element) HataMesajList.item(0);
    			HataMesaj =getCharacterDataFromElement(HataMesajxml).toString();
    			}
    			
    			// These three are read for every result, so a reply lacking any of them fails as a
    			// whole.
    			NodeList AktivasyonYapildiMiList = element.getElementsByTagName("AktivasyonYapildiMi");
    			Element AktivasyonYapildiMixml= (Element) AktivasyonYapildiMiList.item(0);
    			AktivasyonYapildiMi=getCharacterDataFromElement(AktivasyonYapildiMixml).toString();
    			
    			NodeList UyeNoList = element.getElementsByTagName("UyeNo");
    			Element UyeNoxml= (Element) UyeNoList.item(0);
    			UyeNo=getCharacterDataFromElement(UyeNoxml).toString();
    			
    			NodeList KartNoList = element.getElementsByTagName("KartNo");
    			Element KartNoxml=(Element) KartNoList.item(0);
    			KartNo=getCharacterDataFromElement(KartNoxml).toString();
    			

    				}

    	} catch (Exception e) {
    		// Also reached for malformed XML or an empty reply string.
    		islemSonuc="false";
    		HataMesaj = "İşlem sırasında bir hata oluştu. Lütfen tekrar deneyiniz.";
    		HashMap<String, String> map = new HashMap<String, String>();
    		map.put("title", "hata");
    		map.put("author", "");
    		map.put("price", "");
    	}
    }
    /**
     * Returns the text of the element's first child when that child is character data (plain text
     * or CDATA), else "?"; <UyeNo>42</UyeNo> gives "42", while <UyeNo/> gives "?". A null element
     * throws.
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
	 * Wires the four bottom-menu buttons to start screens by action name. The member button is
	 * hidden when Ara.UyelikAktif is "0" but keeps its listener.
	 */
	public void AltMenu()
	  {
			Button AraButton = (Button) this.findViewById(R.id.button1);
			Button BiletButton = (Button) this.findViewById(R.id.button2);
			Button UyeButton = (Button) this.findViewById(R.id.button3);
			Button DahaFazlaButton = (Button) this.findViewById(R.id.button4);
			if(Ara.UyelikAktif.equals("0"))
			{
				UyeButton.setVisibility(View.GONE);
			}
			UyeButton.setOnClickListener(new View.OnClickListener() {
      			@Override
      			public void onClick(View v) {

      				Intent i = new Intent("com.melletor.lideradana.UYELIKSAYFA");  
      				// Passes GirisIslem with the value "Giris" to the member screen.
      				Bundle bundle = new Bundle(); bundle.putString("GirisIslem", "Giris");
      				i.putExtras(bundle);    
      		      startActivity(i);
      				
      			}
      		});

			AraButton.setOnClickListener(new View.OnClickListener() {
      			@Override
      			public void onClick(View v) {
      				Intent i = new Intent("com.melletor.lideradana.ARA");  
      				startActivity(i);
      			}
      		});
			
			DahaFazlaButton.setOnClickListener(new View.OnClickListener() {
      			@Override
      			public void onClick(View v) {

      				Intent i = new Intent("com.melletor.lideradana.DAHAFAZLA");  
      				 
      				
      		      startActivity(i);
      				
      			}
      		});
			
			BiletButton.setOnClickListener(new View.OnClickListener() {
      			@Override
      			public void onClick(View v) {
      				Intent i = new Intent("com.melletor.lideradana.BILETSAYFA");  
      				
      				
      				startActivity(i);
      			}
      		});
}

	/**
	 * Stores the picked date in two formats: DogumTarih as yyyy-MM-dd for the request, and the
	 * button label as day-month-year.
	 */
	public DateSlider.OnDateSetListener mDateSetListener = new DateSlider.OnDateSetListener() {

		@Override
		public void onDateSet(DateSlider view, Calendar selectedDate) {
			islemTarih = selectedDate;
			DogumTarih = String.format("%tY-", selectedDate);
			DogumTarih += String.format("%tm-", selectedDate);
			// %tm is already zero-padded but %te is not, so the day is padded by hand; 7 March
			// 1990 gives 1990-03-07.
			if (Integer.parseInt(String.format("%te", selectedDate))<10) {
				DogumTarih += "0"+String.format("%te", selectedDate);
			}
			else
				DogumTarih += String.format("%te", selectedDate);
			// The label keeps the unpadded day, so the same date reads 7-03-1990.
			DogumTarihiButton.setText(String.format("%te", selectedDate) + "-"+ String.format("%tm-", selectedDate)+String.format("%tY", selectedDate));
		}
	};
}
