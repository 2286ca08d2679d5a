/*
 * An Android activity that shows a one-row member sign-up form, checks the input, posts it as XML
 * to a service and shows the result in a separate dialog activity. On creation it first checks for
 * a network; without one it shows only an alert and builds neither the form nor the bottom menu.
 * The form's widgets come from the single row built by the inner adapter. Their listeners write
 * into the activity's String fields: name, city, codes, birth date and the acceptance flag.
 * Validation and the request both read those shared fields. On save, ValidateServis runs first,
 * the reply string from postData is parsed at once by populateList, and islemSonuc and
 * AktivasyonYapildiMi then pick which message AlertDialogActivity shows.
 */
package com.melletor.huzur;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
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

public class YenUye extends Activity {
	/**
	 * Form values are copied from the edit texts on each save or set by the spinner and date
	 * listeners. Only Cinsiyet starts with a value, so the rest stay null until set.
	 * ValidateServis treats null the same as empty.
	 */
	String Ad,Soyad,Email,CepTel,Parola,ParolaTekrar
	,HatirlatmaCevap,TcKimlikNo,MedeniHalKod,DogumTarih,HatirlatmaSoruKod,Cinsiyet="1";
	/**
	 * kabulEttim holds "0" or "1" and is toggled by OkudumButton. Sehir comes from the city
	 * spinner. KartNo and UyeNo are filled from the service reply.
	 */
	String KartNo,UyeNo,Sehir,kabulEttim="0";
	String UyelikSozlesmesi="";
	String HataMesaj;
	/**
	 * Set in getView and written by mDateSetListener. The date dialog opens only from this button,
	 * so it is already assigned when a date arrives.
	 */
	Button DogumTarihiButton;
	/**
	 * Id passed to showDialog and matched in onCreateDialog to build the date slider.
	 */
	static final int DEFAULTDATESELECTOR_ID = 0;
	Calendar islemTarih = Calendar.getInstance();
	/**
	 * Holds "true" or "false" from the reply's Sonuc element, or "false" when parsing the reply
	 * fails.
	 */
	String islemSonuc="";
	String AktivasyonYapildiMi="";
	/**
	 * Builds DogumTarih in the request form yyyy-mm-dd and shows the date as day-month-year on the
	 * button.
	 */
	public DateSlider.OnDateSetListener mDateSetListener = new DateSlider.OnDateSetListener() {
		@Override
		public void onDateSet(DateSlider view, Calendar selectedDate) {
			islemTarih=selectedDate;
			DogumTarih = String.format("%tY-", 
					selectedDate);
			DogumTarih += (String.format("%tm-", 
					selectedDate));
			// %te gives the day without a leading zero, so days below 10 are padded by hand. For
			// example, 5 March 1990 gives DogumTarih "1990-03-05", while the button reads
			// "5-03-1990" because its day is not padded.
			if(Integer.parseInt(String.format("%te", 
					selectedDate))<10){
				DogumTarih += "0"+String.format("%te", 
						selectedDate);
			}else{
				DogumTarih += String.format("%te", 
						selectedDate);
			}			
			DogumTarihiButton.setText(String.format("%te", 
					selectedDate)+
					"-"+String.format("%tm-", 
					selectedDate)+String.format("%tY", 
					selectedDate));
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yeniuye);
		// Without a connection, AltMenu and the form list are skipped, so the screen shows the
		// layout with no form and no button listeners.
		if(!isConn()){
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("Bağlantı Sağlanamadı.");
			builder.setMessage("Lütfen Internet Bağlantınızı \nKontrol Ediniz.  ");
			builder.setPositiveButton("Ok", null);
			builder.show();
		}else{
			AltMenu();
			ListView yenilik = new ListView(this);	
			final LinearLayout TopBanner = (LinearLayout)
					findViewById(R.id.imageBanner);
			WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			// The banner height is a quarter of the screen width, so a 1080 px wide screen gives a
			// 1080×270 banner.
			TopBanner.setLayoutParams(new LinearLayout.LayoutParams(wm.getDefaultDisplay().getWidth(), wm.getDefaultDisplay().getWidth()/4));
			final ImageView i2=new ImageView(this);
			// The logo is loaded into an ImageView that is never added to the layout, and only its
			// drawable is used. On success it becomes the banner background; on error the banner
			// keeps its layout background.
			Picasso.with(this).load(getResources().getString(R.string.FirmaLogoURL)+Ara.FirmaNo+"b2.jpg").into(i2, new Callback() {
				@Override
				public void onSuccess() {
					TopBanner.setBackground((BitmapDrawable)i2.getDrawable());
				}
				@Override
				public void onError() {
				}
			});
			// The whole form is this list's single row, supplied by MyCustomAdapter; the list
			// fills the mailLayout container.
			ListView TopList = new ListView(this);
			TopList.setDividerHeight(0);
			TopList.setAdapter(new MyCustomAdapter(this));
			LinearLayout.LayoutParams listParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
			listParam.gravity= Gravity.CENTER;
			TopList.setLayoutParams(listParam);
			LinearLayout MainListLayout =(LinearLayout)findViewById(R.id.mailLayout);
			MainListLayout.addView(TopList);
			Button SatisEkranButton=(Button)findViewById(R.id.SatisEkranButton);
			SatisEkranButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Closes this screen and returns to whatever started it.
					finish();
				}
			});
		}//else sonu
	} 
	/**
	 * Returns true only when there is an active network and it reports itself connected; a null
	 * active network counts as offline.
	 */
	public boolean isConn(){
		ConnectivityManager cm =
				(ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		boolean isConnected = activeNetwork != null &&
				activeNetwork.isConnected();
		return isConnected;
	}
	/**
	 * The date slider starts at today and limits the choice to between 100 years ago and now. Any
	 * other id returns null.
	 */
	@Override
    public Dialog onCreateDialog(int id) {
		Calendar selectedDate = Calendar.getInstance();
		Calendar minDate = Calendar.getInstance();
		Calendar maxDate = Calendar.getInstance();
		minDate.add(Calendar.YEAR, -100);
		maxDate.add(Calendar.YEAR, 0);
        switch (id) {
        	case DEFAULTDATESELECTOR_ID:
	        return new AlternativeDateSlider(this,
	        		mDateSetListener,
	        		selectedDate,
	        		minDate,
	        		maxDate);
	        default:
	        return null;
        }
    }
	/**
	 * Checks the fields in a fixed order. At the first failure it puts that field's message in
	 * HataMesaj and returns false. It returns true only when every check passes and kabulEttim is
	 * "1". Spinner values and DogumTarih are not part of these checks.
	 */
	public Boolean ValidateServis(){
		if(Ad!=null&&!Ad.equals("")){
			if(Soyad!=null&&!Soyad.equals("")){
				// The phone needs at least 10 characters, the password at least 6 and must equal
				// its repeat, the reminder answer at least 2, and the T.C. number exactly 11.
				if(CepTel!=null&&!CepTel.equals("")&&CepTel.length()>=10){
					if(Parola!=null&&!Parola.equals("")&&Parola.length()>=6){
							if(ParolaTekrar!=null&&!ParolaTekrar.equals("")&&ParolaTekrar.length()>=6&&Parola.equals(ParolaTekrar)){
								if(HatirlatmaCevap!=null&&!HatirlatmaCevap.equals("")&&HatirlatmaCevap.length()>=2){
									if(TcKimlikNo!=null&&!TcKimlikNo.equals("")&&TcKimlikNo.length()==11){
										// The i flag in (?simx) makes the A-Z classes
										// case-insensitive. The top-level domain must be at least
										// 2 letters.
										String emailValidator = "(?simx)\\b[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,}\\b";
										if(Email!=null && !Email.equals("")){
										if(!(Email.matches(emailValidator))){
											HataMesaj="E-Posta Adresi Geçerli Değil!";
											return false;
										}
										else if(!kabulEttim.equals("1")){
											HataMesaj="Lütfen Üyelik sozleşmesini okuyun ve kabul edin";
											return false;
										}
										else{
											return true;
										}	
									}else{
										HataMesaj="Lütfen e-Mail adresini giriniz";
										return false;
									}
									}else{
										HataMesaj="11 haneli T.C. Kimlik Numaranızı giriniz";
										return false;
									}
								}else{
									HataMesaj="Lütfen Hatırlatma Cevapını giriniz";
									return false;
								}
						}else{
							HataMesaj="Parolarınız uyuşmamaktadır"; 
							return false;
						}
					}else{
						HataMesaj="Lütfen 6 karakterli Parola giriniz";
						return false;
					}
				}else{
					HataMesaj="Lütfen 10 haneli Cep Telofon numaranızı giriniz"; 
					return false;
				}
			}else{
				HataMesaj="Lütfen Soyad giriniz";
				return false;
			}
		}else{
			HataMesaj="Lütfen Adınızı giriniz"; 
			return false;
		}
	}
	/**
	 * Reads the service reply. If several IslemSonuc records come back, the last one sets the
	 * fields. If parsing throws, islemSonuc is set to "false" and HataMesaj to a general message.
	 */
	private void populateList(String xml) {
	    try {

	        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
	        DocumentBuilder builder = factory.newDocumentBuilder();

	        InputSource is = new InputSource();
	        is.setCharacterStream(new StringReader(xml));

	        Document doc = builder.parse(is);
	        // Each IslemSonuc must have Sonuc, AktivasyonYapildiMi, UyeNo and KartNo children. A
	        // missing one makes item(0) null, the helper then throws, and the catch below reports
	        // failure. If the reply has no IslemSonuc at all, the fields keep their earlier
	        // values.
	        NodeList nodes = doc.getElementsByTagName("IslemSonuc");
	        for (int i = 0; i < nodes.getLength(); i++) {
	            Element rec =(Element) nodes.item(i);
	            islemSonuc=getCharacterDataFromElement((Element)rec.getElementsByTagName("Sonuc").item(0)).toString();    
	            // HataMesaj is cleared for each record, so a stale validation message is not shown
	            // after a reply. Hata is read only when Sonuc is "false".
	            HataMesaj="";
	            if(islemSonuc.equals("false")){
	            	HataMesaj=getCharacterDataFromElement((Element)rec.getElementsByTagName("Hata").item(0)).toString();    
		           }
	            AktivasyonYapildiMi=getCharacterDataFromElement((Element)rec.getElementsByTagName("AktivasyonYapildiMi").item(0)).toString();    
	            UyeNo=getCharacterDataFromElement((Element)rec.getElementsByTagName("UyeNo").item(0)).toString();    
	            KartNo=getCharacterDataFromElement((Element)rec.getElementsByTagName("KartNo").item(0)).toString();    
	        }

	    } catch (Exception e) {
		       islemSonuc="false";
		       HataMesaj="İşlem sonucu alınamadı. Lütfen tekrar deneyiniz.";
		       HashMap<String, String> item = new HashMap<String, String>();

	           item.put("title", "hata");
	           item.put("author", "");
	           item.put("price", "");
	    }
	}
	/**
	 * Returns the text of the element's first child when that child is character data (text or
	 * CDATA), otherwise "?". An empty element such as <UyeNo/> gives "?". A null element throws,
	 * which populateList's catch handles.
	 */
	public static String getCharacterDataFromElement(Element e) {
	    Node child = e.getFirstChild();
	    if (child instanceof CharacterData) {
	       CharacterData cd = (CharacterData) child;
	       return cd.getData();
	    }
	    return "?";
	  } //getCharacterDataFromElement
	/**
	 * Supplies exactly one row, which is the whole sign-up form; position is used both as the item
	 * and as its id.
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
		public class ViewHolder {
			Button button;
			Layout layout;

		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The form and all its listeners are built only when there is no view to reuse. The
			// listeners capture this row's widgets as final locals.
			if(convertView==null){
				convertView = inflater
	                    .inflate(R.layout.yeniuyelist, null);
				ViewHolder holder=new ViewHolder();

	                final EditText isimEdit = (EditText)convertView.findViewById(R.id.isimEdit);                  
	                final EditText SoyisimEdit = (EditText)convertView.findViewById(R.id.SoyisimEdit);
	                final EditText EpostaEdit = (EditText)convertView.findViewById(R.id.EpostaEdit);
	                final EditText CepTelEdit = (EditText)convertView.findViewById(R.id.CepTelEdit);
	                final EditText ParolaEdit = (EditText)convertView.findViewById(R.id.ParolaEdit);
	                final EditText ParolaTekrarEdit = (EditText)convertView.findViewById(R.id.ParolaTekrarEdit);
	                final EditText HatirlatmaCevapEdit = (EditText)convertView.findViewById(R.id.HatirlatmaCevapEdit);
	                final EditText TCKNEdit = (EditText)convertView.findViewById(R.id.TCKNEdit);
	                
	                final Spinner CinsiyetSpinnner = (Spinner)convertView.findViewById(R.id.CinsiyetSpinner);
	                final Spinner sehirSpinner = (Spinner)convertView.findViewById(R.id.sehirSpinner);			 
	                final Spinner hatirlatmaSpinner = (Spinner)convertView.findViewById(R.id.hatirlatmaSpinner);			 
	                final Spinner MedeniHalSpinner = (Spinner)convertView.findViewById(R.id.MedeniHalSpinner);
			         
	                // Stored in the activity field rather than a local so that mDateSetListener
	                // can write the chosen date onto it.
	                DogumTarihiButton = (Button)convertView.findViewById(R.id.DogumTarihiButton);
	                 final Button OkudumButton = (Button)convertView.findViewById(R.id.OkudumButton);
	                 Button KaydetButton = (Button)convertView.findViewById(R.id.KaydetButton);
	                Button SozlesmeText=(Button)convertView.findViewById(R.id.SozlesmeText);
	    			   SozlesmeText.setOnClickListener(new OnClickListener() {

	    				@Override
	    				public void onClick(View v) {
	    					UyelikSozlesmesi=getResources().getString(R.string.UyelikSozlesme);
	    					AlertDialog.Builder builder=new AlertDialog.Builder(YenUye.this);
	    					builder.setTitle("Üyelik Sozleşmesi");
	    					// The agreement text comes from a string resource; each "Taşıyıcı
	    					// Firma" in it is replaced by Ara.FirmaAdi before it is shown.
	    					builder.setMessage(UyelikSozlesmesi.replace("Taşıyıcı Firma", Ara.FirmaAdi));
	    					builder.setNegativeButton("Ok", null);
	    					builder.setPositiveButton("Kabul ediyorum", new DialogInterface.OnClickListener() {
	    						
	    						@Override
	    						public void onClick(DialogInterface dialog, int which) {
	    							// performClick goes through the toggle below. It runs only when
	    							// not yet accepted, so choosing "Kabul ediyorum" always leaves
	    							// the acceptance set to "1".
	    							if(!kabulEttim.equals("1")){
	    								OkudumButton.performClick();
	    							}
	    						}
	    					});
	    					builder.show();
	    				}
	    			});
	                 DogumTarihiButton.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// Activity.showDialog calls onCreateDialog with this id the first time
							// and reuses that dialog on later calls.
							YenUye.this.showDialog(DEFAULTDATESELECTOR_ID);
						}
					});
	                 OkudumButton.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// Switches between "0" and "1" and swaps the check image to match. Any
							// other value is left unchanged.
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
							// The text is read again on every save, so edits made after a failed
							// attempt are used on the next one.
							Ad=isimEdit.getText().toString();
                            Soyad=SoyisimEdit.getText().toString();
                            Email=EpostaEdit.getText().toString();
                            CepTel=CepTelEdit.getText().toString();
                            Parola=ParolaEdit.getText().toString();
                            ParolaTekrar=ParolaTekrarEdit.getText().toString();
                            HatirlatmaCevap=HatirlatmaCevapEdit.getText().toString();
                            TcKimlikNo= TCKNEdit.getText().toString();
							if(ValidateServis()){
								postData postDatas= new postData();
								// user input is escaped so it cannot break the request XML
								String strUrl=postDatas.postdata(Ara.MusteriUrl
										.toString(), 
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
											"</UyeEkle>");
								// The reply sets islemSonuc and AktivasyonYapildiMi. "true" with
								// activation shows the member and card numbers. "true" without
								// activation asks the user to confirm by e-mail. Anything else
								// shows HataMesaj.
								populateList(strUrl);
								if(islemSonuc.equals("true")){
									if(AktivasyonYapildiMi.equals("true")){
									Intent i =  new Intent(YenUye.this, AlertDialogActivity.class);
									i.putExtra("hataBaslik", "İŞLEM BAŞARILI");
									i.putExtra("hataMesaj", "Uye No: "+UyeNo+"\n"+"Kart No: "+KartNo);
									startActivity(i);
									}else{
									Intent i =  new Intent(YenUye.this, AlertDialogActivity.class);
									i.putExtra("hataBaslik", "İŞLEM BAŞARILI");
									i.putExtra("hataMesaj", "Üye kaydı işleminiz başarıyla tamamlanmıştır. Lütfen" +
											" kayıtlı mail adresinize gelen maili onaylayarak" +
											" aktivasyon işleminizi tamalayınız. Aktivasyon işlemi" +
											" yapıldıktan sonra giriş yapabilirsiniz.");
									startActivity(i);
									}
									
								}else{
									Intent i =  new Intent(YenUye.this, AlertDialogActivity.class);
									i.putExtra("hataBaslik", "BAŞARISIZ İŞLEM");
									i.putExtra("hataMesaj", HataMesaj);
									startActivity(i);
								}
							}else{
								// HataMesaj here is the message set by the failed check in
								// ValidateServis.
								Intent i =  new Intent(YenUye.this, AlertDialogActivity.class);
								i.putExtra("hataBaslik", "BAŞARISIZ İŞLEM");
								i.putExtra("hataMesaj", HataMesaj);
								startActivity(i);
							}
							
							
						}
					});
			 
			             sehirSpinner.setPrompt("Şehir Seçiniz.");
			             sehirSpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
			                 @Override
			                 public void onItemSelected(AdapterView<?> parent, View view,
			                         int position, long id) {
			                	 // Stores the selected item's toString, which is the city text as
			                	 // shown in the spinner.
			                	 Sehir  = parent.getAdapter().getItem(position).toString();
			                 }
			                 @Override
			                 public void onNothingSelected(AdapterView<?> parent) {}
			             });
			             
			             CinsiyetSpinnner.setPrompt("Cinsiyet Seçiniz.");
			             CinsiyetSpinnner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
					                 @Override
					                 public void onItemSelected(AdapterView<?> parent, View view,
					                         int position, long id) {
					                	 // An item id of 0 maps to "1" and an id of 1 maps to "2".
					                	 // Any other id leaves the earlier value, which defaults
					                	 // to "1".
					                	 if(parent.getItemIdAtPosition(position)==0){
					                		 Cinsiyet="1";
					                	 }
					                	 if(parent.getItemIdAtPosition(position)==1){
					                		 Cinsiyet="2";
					                	 }
					                 }
					                 @Override
					                 public void onNothingSelected(AdapterView<?> parent) {}
					             });
			             
			             hatirlatmaSpinner.setPrompt("Hatırlatma Sorusu Seçiniz.");
			             hatirlatmaSpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
			                 @Override
			                 public void onItemSelected(AdapterView<?> parent, View view,
			                         int position, long id) {
			                	 // Codes are 1-based positions, so the first question gives "1"
			                	 // and the third gives "3".
			                	 HatirlatmaSoruKod  = String.valueOf(position+1);
			                 }
			                 @Override
			                 public void onNothingSelected(AdapterView<?> parent) {}
			             });
			             MedeniHalSpinner.setPrompt("Medeni Hal Seçiniz.");
			             MedeniHalSpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
			                 @Override
			                 public void onItemSelected(AdapterView<?> parent, View view,
			                         int position, long id) {
			                	 // Same 1-based mapping as the reminder question: position 0 sends
			                	 // "1".
			                	 MedeniHalKod  = String.valueOf(position+1);
			                 }
			                 @Override
			                 public void onNothingSelected(AdapterView<?> parent) {}
			             });   
		   
				return convertView;
				 
			}
			else{
				final ViewHolder holder=(ViewHolder) convertView.getTag();
				 
				 
				return convertView;
			}
		}

		}
	/**
	 * Wires the four bottom menu buttons to other screens by intent action strings. button3 is
	 * hidden when Ara.UyelikAktif is "0" but still gets its listener.
	 */
	public void AltMenu(){
		Button button = (Button)findViewById(R.id.button1);
		Button button2 = (Button)findViewById(R.id.button2);
		Button button3 = (Button)findViewById(R.id.button3);
		Button button4 = (Button)findViewById(R.id.button4);
		if(Ara.UyelikAktif.equals("0")){
			button3.setVisibility(Button.GONE);
		}	
		
		button3.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The extra GirisIslem="Giris" is passed to the membership screen along with the
				// intent.
				Intent i  = new Intent("com.melletor.huzur.UYELIKSAYFA");
                Bundle b = new Bundle();
                b.putString("GirisIslem", "Giris");
                i.putExtras(b);
                
				startActivity(i);
			}
		});
		button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i  = new Intent("com.melletor.huzur.ARA");
				startActivity(i);
			}
		});
		button4.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i  = new Intent("com.melletor.huzur.DAHAFAZLA");
				startActivity(i);
			}
		});
		button2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i  = new Intent("com.melletor.huzur.BILETSAYFA");
				startActivity(i);
			}
		});
		
	}//altmenu
	/**
	 * Shows a "Yükleniyor..." progress dialog in onPreExecute and dismisses it in onPostExecute.
	 * doInBackground does no work, so the dialog closes as soon as the task finishes.
	 */
	public class arkaPlanIsleri extends AsyncTask<Void, Void, Void>{
		private ProgressDialog dialog ;
		public arkaPlanIsleri() {
			dialog = new ProgressDialog(YenUye.this);
		}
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
	
	
}//activity
