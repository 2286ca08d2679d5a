/*
 * Collects a new member's details in a one-row form and registers them with a remote service.
 * onCreate checks connectivity, sets up the bottom menu and banner, and puts MyCustomAdapter's
 * single row into mailLayout. That row's listeners copy spinner choices, the birth date and the
 * agreement flag into the activity's fields. Saving copies the text boxes into the same fields,
 * runs ValidateServis, posts an UyeEkle XML request, and lets populateList parse the reply into
 * islemSonuc, HataMesaj, AktivasyonYapildiMi, UyeNo and KartNo. Those values decide what
 * AlertDialogActivity shows.
 */
package com.melletor.gularas;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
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
import android.view.ViewGroup.LayoutParams;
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

import com.melletor.csr.DateSlider.OnDateSetListener;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.StringReader;
import java.util.Calendar;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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
import com.melletor.csr.AlertDialogActivity;
import com.melletor.csr.AlternativeDateSlider;

public class YenUye extends Activity{
	
	String Ad;
	String Soyad;
	String Email;
	String Sehir;
	String CepTel;
	String KartNo;
	String Parola;
	String ParolaTekrar;
	String HatirlatmaCevap;
	String HatirlatmaSoruKod;
	String TcKimlikNo;
	String DogumTarih;
	/**
	 * Starts as "1" so the gender code is set even if the spinner listener never changes it; the
	 * listener maps item id 0 to "1" and 1 to "2".
	 */
	String Cinsiyet="1";
	String MedeniHalKod;
	String HataMesaj;
	/**
	 * Agreement flag kept as the string "0" or "1"; OkudumButton toggles it, and ValidateServis
	 * accepts only "1".
	 */
	String kabulEttim="0";
	String UyelikSozlesmesi="";
	/**
	 * Assigned in getView, not in onCreate; mDateSetListener writes to it, so the date picker can
	 * only be used after the form row has been built.
	 */
	Button DogumTarihiButton;
	Calendar islemTarih = Calendar.getInstance();
	/**
	 * Holds the reply's Sonuc text; only the exact string "true" counts as success after
	 * populateList.
	 */
	String islemSonuc="";
	String UyeNo;
	String AktivasyonYapildiMi = "";

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.yeniuye);
	    
	    // With no connection, only the warning is shown; the menu, banner, form and back button
	    // are not wired, so the screen stays inert.
	    if(isConn()==false){
	    	Builder basarisizislem= new AlertDialog.Builder(YenUye.this);
			basarisizislem.setTitle("Bağlantı Sağlanamadı.");
			basarisizislem.setMessage("Lütfen Internet Bağlantınızı \nKontrol Ediniz.  ");
			basarisizislem.setPositiveButton("Ok", null);
	    	basarisizislem.show();
	    }else{
	    	
	    AltMenu();
	    
	    ListView liste = new ListView(this);
		
		final LinearLayout imageBanner = (LinearLayout) findViewById(R.id.imageBanner);
 
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// The banner height is a quarter of the screen width, e.g. 1080 px wide gives 1080 / 4 =
		// 270 px high.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(wm.getDefaultDisplay().getWidth(), wm.getDefaultDisplay().getWidth()/4);
		imageBanner.setLayoutParams(layoutParams);
		
		ImageView iv1 = new ImageView(this);
        // The image URL is the logo base from resources plus Ara.FirmaNo plus "b2.jpg"; on success
        // the loaded drawable becomes the banner background, and on error the banner is left
        // unchanged.
        Picasso.with(this).load(getResources().getString(R.string.FirmaLogoURL)+Ara.FirmaNo+"b2.jpg").into(iv1, new Callback() {
            public void onSuccess() {
                imageBanner.setBackground((BitmapDrawable) iv1.getDrawable());
            }
            public void onError() {
            }
        });
		
		ListView mail=new ListView(this);
		
		// Zero divider height, and the adapter returns a single row, so the whole form appears as
		// one seamless block.
		mail.setDividerHeight(0);
		mail.setAdapter(new MyCustomAdapter(this));
		
		LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
		params.gravity=Gravity.CENTER;
		mail.setLayoutParams(params);
		LinearLayout mailLayout = (LinearLayout) findViewById(R.id.mailLayout);
		mailLayout.addView(mail);

	    
	    
		Button SatisEkranButton = (Button) findViewById(R.id.SatisEkranButton);
		SatisEkranButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	    }
	}
	
	public boolean isConn() {
		ConnectivityManager conMGR = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// True only when there is an active network and it reports itself connected; a null active
		// network counts as offline.
		if (conMGR.getActiveNetworkInfo() != null
			&& conMGR.getActiveNetworkInfo().isConnected() == true)
			return true;
		else
			return false;
	}
	
	
	static final int DEFAULTDATESELECTOR_ID = 0;

	// Stores the date as yyyy-mm-dd for the service and shows it as d-mm-yyyy on the button
	public OnDateSetListener mDateSetListener = (new OnDateSetListener() {
		public void onDateSet(DateSlider view, Calendar selectedDate) {
			islemTarih = selectedDate;
			
			// The year and the two-digit month come straight from the formatter, but %te gives the
			// day without a leading zero, so it is padded by hand. Example: 5 March 1990 becomes
			// "1990-03-05".
			DogumTarih= String.format("%tY-", selectedDate);
			DogumTarih+= String.format("%tm-", selectedDate);
			if(Integer.parseInt(String.format("%te", selectedDate))<10){
				DogumTarih+="0"+String.format("%te", selectedDate);
			}else{
				DogumTarih+=String.format("%te", selectedDate);
			}
			DogumTarihiButton.setText(String.format("%te", selectedDate) + "-" + String.format("%tm-", selectedDate) + String.format("%tY", selectedDate));
		}
	});

	/**
	 * Builds the birth-date picker for DEFAULTDATESELECTOR_ID. It opens on today, and the range
	 * runs from 100 years ago to today. Any other id returns null.
	 */
	public Dialog onCreateDialog(int id){
		Dialog dialog = null;
		Calendar toDateSetUp=Calendar.getInstance();
		Calendar toDate=Calendar.getInstance();
		Calendar fromDate=Calendar.getInstance();
		fromDate.add(Calendar.YEAR,-100 );
		toDate.add(Calendar.YEAR,0);
		
		switch (id) {
		case DEFAULTDATESELECTOR_ID:
			return new AlternativeDateSlider(this, mDateSetListener,toDateSetUp , fromDate, toDate);
			
		default:
			return dialog;
		}
	}
	
	
	/**
	 * Checks the fields in a fixed order and stops at the first failure, leaving its message in
	 * HataMesaj. Phone needs at least 10 characters, password at least 6, the repeat must equal
	 * it, the reminder answer needs at least 2, and the ID number exactly 11.
	 */
	public Boolean ValidateServis() {
		if(Ad!=null && !Ad.equals("")){
		
		}else{
			HataMesaj="Lütfen Adınızı giriniz";
			return false;
		}
		
		if(Soyad!=null && !Soyad.equals("")){
			
		}else{
			HataMesaj="Lütfen Soyad giriniz";
			return false;
		}
		
		if(CepTel!=null && !CepTel.equals("") && CepTel.length()>=10 ){
			
		}else{
			HataMesaj="Lütfen 10 haneli Cep Telofon numaranızı giriniz";
			return false;
		}
		
		if(Parola!=null && !Parola.equals("") && Parola.length()>=6 ){
			
		}else{
			HataMesaj="Lütfen 6 karakterli Parola giriniz";
			return false;
		}
		
		if(ParolaTekrar!=null && !ParolaTekrar.equals("") && ParolaTekrar.length()>=6 && Parola.equals(ParolaTekrar)){
			
		}else{
			HataMesaj="Parolarınız uyuşmamaktadır";
			return false;
		}
		
		if(HatirlatmaCevap!=null && !HatirlatmaCevap.equals("") && HatirlatmaCevap.length()>=2){
			
		}else{
			HataMesaj="Lütfen Hatırlatma Cevapını giriniz";
			return false;
		}
		
		if(TcKimlikNo!=null && !TcKimlikNo.equals("") && TcKimlikNo.length()==11 ){
			
		}else{
			HataMesaj="11 haneli T.C. Kimlik Numaranızı giriniz";
			return false;
		}
		
		if(Email!=null && !Email.equals("")){
			Pattern pattern;
			Matcher matcher;
			
			String EMAIL_PATTERN = "(?simx)\\b[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,}\\b";
		 
			pattern = Pattern.compile(EMAIL_PATTERN);
			matcher = pattern.matcher(Email);
			if(matcher.matches()==true){
				
			}else{
				HataMesaj="E-Posta Adresi Geçerli Değil!";
				return false;
			}
		}else{
			HataMesaj="Lütfen e-Mail adresini giriniz";
			return false;
		}
		
		// Only an accepted agreement passes; reading the text without pressing accept leaves
		// kabulEttim at "0".
		if(kabulEttim.equals("1")){
		}else{
			HataMesaj="Lütfen Üyelik sozleşmesini okuyun ve kabul edin";
			return false;
		}
			
		return true;

	}

	/**
	 * Shows a "Yükleniyor..." progress dialog in onPreExecute and dismisses it in onPostExecute;
	 * the dialog is bound to this activity.
	 */
	public class arkaPlanIsleri extends AsyncTask<Void, Void, Void> {
		private ProgressDialog dialog = new ProgressDialog(YenUye.this);

		protected void onPostExecute(Void result) {
			dialog.dismiss();
		}

		protected void onPreExecute() {
			dialog.setMessage("Yükleniyor...");
			dialog.show();
		}

		protected Void doInBackground(final Void... unused) {
			return null;
		}

	}
	
	/**
	 * Parses the service reply and reads each IslemSonuc element; with several elements, the last
	 * one's values win. Hata is read only when Sonuc is "false", and HataMesaj is cleared first so
	 * an earlier message does not linger.
	 */
	private void populateList(String xmlResult) {

		try {
			DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
			DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
			InputSource is = new InputSource();

			is.setCharacterStream(new StringReader(xmlResult));

			Document document = documentBuilder.parse(is);
			
			NodeList nodeList = document.getElementsByTagName("IslemSonuc");
			for (int i = 0; i < nodeList.getLength(); i++) {

				Element element = (Element) nodeList.item(i);
									
				Element sonucSection = (Element) element.getElementsByTagName("Sonuc").item(0);
				islemSonuc=getCharacterDataFromElement(sonucSection);
				HataMesaj="";
				if(islemSonuc.equals("false")){
					Element hataSection = (Element) element.getElementsByTagName("Hata").item(0);
					HataMesaj=getCharacterDataFromElement(hataSection);
				}
				
				Element AktivasyonSection = (Element) element.getElementsByTagName("AktivasyonYapildiMi").item(0);
				AktivasyonYapildiMi=getCharacterDataFromElement(AktivasyonSection);
				
				Element UyeNoSection = (Element) element.getElementsByTagName("UyeNo").item(0);
				UyeNo=getCharacterDataFromElement(UyeNoSection);
				
				Element KartNoSection = (Element) element.getElementsByTagName("KartNo").item(0);
				KartNo=getCharacterDataFromElement(KartNoSection);
				
			}
		} catch (Exception e) {
			islemSonuc="false";
			HataMesaj="İşlem sırasında bir hata oluştu. Lütfen tekrar deneyiniz.";
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("title", "hata");
			map.put("author", "");
			map.put("price", "");
		}

	}
	
	/**
	 * Returns the first child's text when it is a text or CDATA node. An element with no child or
	 * a non-text first child yields "?". A null element throws.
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
	 * Wires the four bottom-menu buttons to start other screens through implicit intent actions.
	 * The membership button is hidden when Ara.UyelikAktif is "0".
	 */
	public void AltMenu(){
		Button AraButton = (Button) findViewById(R.id.button1);
		Button BiletButton = (Button) findViewById(R.id.button2);
		Button UyelikButton = (Button) findViewById(R.id.button3);
		Button DahaFazlaButton = (Button) findViewById(R.id.button4);
		
		if(Ara.UyelikAktif.equals("0")){
    		UyelikButton.setVisibility(View.GONE);
    	}
		
		UyelikButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent uyeSayfa = new Intent("com.melletor.gularas.UYELIKSAYFA");
				Bundle uyeSayfaData = new Bundle();
				// Tells the membership screen to open in its login mode.
				uyeSayfaData.putString("GirisIslem", "Giris");
				uyeSayfa.putExtras(uyeSayfaData);
				startActivity(uyeSayfa);
			}
		});
		
		AraButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent AraSayfa = new Intent("com.melletor.gularas.ARA");
				startActivity(AraSayfa);
			}
		});
		
		DahaFazlaButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent digerSayfa = new Intent("com.melletor.gularas.DAHAFAZLA");
				startActivity(digerSayfa);
			}
		});
		
		BiletButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent BiletSayfa = new Intent("com.melletor.gularas.BILETSAYFA");
				startActivity(BiletSayfa);
			}
		});
		
		
	}
	
	/**
	 * Serves exactly one row holding the whole registration form. Its views and listeners are
	 * created only the first time getView runs.
	 */
	class MyCustomAdapter extends BaseAdapter {
		LayoutInflater inflater;
		
		public MyCustomAdapter(Context context) {
			inflater = LayoutInflater.from(context);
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
			
			// Listeners are attached only when the row is first inflated; a recycled convertView
			// is returned as it is, already wired.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.yeniuyelist,null);
				ViewHolder holder = new ViewHolder();
				
				final EditText isimEdit = (EditText) convertView.findViewById(R.id.isimEdit);
				final EditText SoyisimEdit = (EditText) convertView.findViewById(R.id.SoyisimEdit);
				final EditText EpostaEdit = (EditText) convertView.findViewById(R.id.EpostaEdit);
				final EditText CepTelEdit = (EditText) convertView.findViewById(R.id.CepTelEdit);
				final EditText ParolaEdit = (EditText) convertView.findViewById(R.id.ParolaEdit);
				final EditText ParolaTekrarEdit = (EditText) convertView.findViewById(R.id.ParolaTekrarEdit);
				final EditText HatirlatmaCevapEdit = (EditText) convertView.findViewById(R.id.HatirlatmaCevapEdit);
				final EditText TCKNEdit = (EditText) convertView.findViewById(R.id.TCKNEdit);
				
				Spinner CinsiyetSpinner = (Spinner) convertView.findViewById(R.id.CinsiyetSpinner);
				Spinner sehirSpinner = (Spinner) convertView.findViewById(R.id.sehirSpinner);
				Spinner hatirlatmaSpinner = (Spinner) convertView.findViewById(R.id.hatirlatmaSpinner);
				Spinner MedeniHalSpinner = (Spinner) convertView.findViewById(R.id.MedeniHalSpinner);
				
				DogumTarihiButton = (Button) convertView.findViewById(R.id.DogumTarihiButton);
				
				final Button OkudumButton = (Button) convertView.findViewById(R.id.OkudumButton);
				Button KaydetButton = (Button) convertView.findViewById(R.id.KaydetButton);
				Button SozlesmeText = (Button) convertView.findViewById(R.id.SozlesmeText);
				
				SozlesmeText.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						UyelikSozlesmesi = getResources().getString(R.string.UyelikSozlesme);

						Builder basarisizislem= new AlertDialog.Builder(YenUye.this);
						basarisizislem.setTitle("Üyelik Sozleşmesi");
						// The placeholder text "Taşıyıcı Firma" in the agreement is replaced with
						// the current firm's name.
						basarisizislem.setMessage(UyelikSozlesmesi.replace("Taşıyıcı Firma", Ara.FirmaAdi));
						basarisizislem.setNegativeButton("Ok", null);
						
				        basarisizislem.setPositiveButton("Kabul ediyorum", new DialogInterface.OnClickListener() {
				            public void onClick(DialogInterface dialog, int which) {
				            	// Clicks the toggle only when the agreement is not yet accepted,
				            	// so accepting twice never switches the flag back to "0".
				            	if(kabulEttim.equals("0")) OkudumButton.performClick();
				            }
				        });

				        basarisizislem.show();
					}
				});
				
				DogumTarihiButton.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						showDialog(DEFAULTDATESELECTOR_ID);
					}
				});
				
				OkudumButton.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Flips between "0" and "1" and swaps the checkbox-style background to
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
				
				KaydetButton.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Ad=isimEdit.getText().toString();
						Soyad=SoyisimEdit.getText().toString();
						Email=EpostaEdit.getText().toString();
						CepTel=CepTelEdit.getText().toString();
						Parola=ParolaEdit.getText().toString();
						ParolaTekrar=ParolaTekrarEdit.getText().toString();
						HatirlatmaCevap=HatirlatmaCevapEdit.getText().toString();
						TcKimlikNo=TCKNEdit.getText().toString();

							// Validation reads the values just copied from the text boxes,
							// together with the spinner, date and agreement fields set earlier by
							// their listeners.
							if(ValidateServis()){
								postData MusteriBilgileriPost = new postData();
								String[] URLArray = new String[] {Ara.MusteriUrl.toString()};
								// user-typed values are escaped so they cannot break the request XML
								String requestXML=
										"<UyeEkle>"+
											"<AdSoyad>"+TextUtils.htmlEncode(Ad)+" "+TextUtils.htmlEncode(Soyad)+"</AdSoyad>"+
											"<CinsiyetKod>"+Cinsiyet+"</CinsiyetKod>"+
											"<Email>"+TextUtils.htmlEncode(Email)+"</Email>"+
											"<Sehir>"+Sehir+"</Sehir>"+
											"<CepTelefon>"+TextUtils.htmlEncode(CepTel)+"</CepTelefon>"+
											"<Parola>"+TextUtils.htmlEncode(Parola)+"</Parola>"+
											"<HatirlatmaSoruKod>"+HatirlatmaSoruKod+"</HatirlatmaSoruKod>"+
											"<HatirlatmaCevap>"+TextUtils.htmlEncode(HatirlatmaCevap)+"</HatirlatmaCevap>"+
											"<TcKimlikNo>"+TextUtils.htmlEncode(TcKimlikNo)+"</TcKimlikNo>"+
											"<DogumTarih>"+DogumTarih+"</DogumTarih>"+
											"<MedeniHalKod>"+MedeniHalKod+"</MedeniHalKod>"+
											"<PromosyonEmailIstiyorMu>1</PromosyonEmailIstiyorMu>"+
											"<PromosyonSmsIstiyorMu>1</PromosyonSmsIstiyorMu>"+
										"</UyeEkle>";
								// The request is sent and the reply read inline in this click
								// handler, before any result is shown.
								String result = MusteriBilgileriPost.postdata(URLArray[0],requestXML);
								
								populateList(result);
								// Success with activation already done shows the member and card
								// numbers; success without activation asks the user to confirm by
								// email; anything else shows HataMesaj.
								if(islemSonuc.equals("true")){
									if(AktivasyonYapildiMi.equals("true")){
										Intent end = new Intent(YenUye.this,AlertDialogActivity.class);
										end.putExtra("hataBaslik", "İŞLEM BAŞARILI");
										end.putExtra("hataMesaj", "Uye No: "+UyeNo+"\nKart No: "+KartNo);
										startActivity(end);
									}else{
										Intent end = new Intent(YenUye.this,AlertDialogActivity.class);
										end.putExtra("hataBaslik", "İŞLEM BAŞARILI");
										end.putExtra("hataMesaj", "Üye kaydı işleminiz başarıyla tamamlanmıştır. Lütfen kayıtlı mail adresinize gelen maili onaylayarak aktivasyon işleminizi tamalayınız. Aktivasyon işlemi yapıldıktan sonra giriş yapabilirsiniz.");
										startActivity(end);
									}
								}else{
									Intent end = new Intent(YenUye.this,AlertDialogActivity.class);
									end.putExtra("hataBaslik", "BAŞARISIZ İŞLEM");
									end.putExtra("hataMesaj", HataMesaj);
									startActivity(end);
								}
							
					}else{
						Intent end = new Intent(YenUye.this,AlertDialogActivity.class);
						end.putExtra("hataBaslik", "BAŞARISIZ İŞLEM");
						end.putExtra("hataMesaj", HataMesaj);
						startActivity(end);
						}
					}
				});
				
				sehirSpinner.setPrompt("Şehir Seçiniz.");
				sehirSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
					public void onItemSelected(AdapterView<?> parent, View view,
							int position, long id) {
						// Stores the selected item's text itself, not a code, and sends it as the
						// city.
						Sehir=parent.getAdapter().getItem(position).toString();
					}
					
					public void onNothingSelected(AdapterView<?> parent) {}
				});
				
				CinsiyetSpinner.setPrompt("Cinsiyet Seçiniz.");
				CinsiyetSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
					public void onItemSelected(AdapterView<?> parent, View view,
							int position, long id) {
							// Item id 0 gives "1", item id 1 gives "2"; any other id leaves the
							// previous value.
							if(parent.getItemIdAtPosition(position)==0){
								Cinsiyet="1";
							}
							if(parent.getItemIdAtPosition(position)==1){
								Cinsiyet="2";
							}
					}
					
					public void onNothingSelected(AdapterView<?> parent) {}
				});
				
				hatirlatmaSpinner.setPrompt("Hatırlatma Sorusu Seçiniz.");
				hatirlatmaSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
					public void onItemSelected(AdapterView<?> parent, View view,
							int position, long id) {
						// Codes are one-based positions, e.g. the first question becomes "1".
						HatirlatmaSoruKod = String.valueOf(position+1);
					}
					
					public void onNothingSelected(AdapterView<?> parent) {}
				});
				
				MedeniHalSpinner.setPrompt("Medeni Hal Seçiniz.");
				MedeniHalSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
					public void onItemSelected(AdapterView<?> parent, View view,
							int position, long id) {
						// Same one-based mapping as the reminder question: position 2 sends "3".
						MedeniHalKod = String.valueOf(position+1);
					}
					
					public void onNothingSelected(AdapterView<?> parent) {}
				});
				
				
				return convertView;
			}
			
			ViewHolder holder = (ViewHolder) convertView.getTag();
			
			return convertView;
		}
		
		
		public class ViewHolder {
			Layout layout;
			Button button;
			
		}
		
	}
	

}
