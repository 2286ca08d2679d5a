/*
 * Shows a sign-up screen for new members, with the form inside a one-row list adapter whose
 * listeners copy what the user enters into this activity's fields. Pressing save reads the text
 * boxes, checks the fields in a fixed order and builds an UyeEkle XML request. It posts that
 * request to Ara.MusteriUrl and parses the IslemSonuc reply back into the same fields. The result
 * (success with member and card numbers, success awaiting e-mail activation, or failure with
 * HataMesaj) is shown by starting AlertDialogActivity. The birth date comes from a date-slider
 * dialog, and without a network connection only a warning dialog is built.
 */
package com.melletor.yeniadana;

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
import com.melletor.csr.AlertDialogActivity;
import com.melletor.csr.AlternativeDateSlider;

public class YenUye extends Activity {
	
	/**
	 * Form state shared by the adapter's listeners, ValidateServis, the request builder and
	 * populateList; codes are kept as strings so they can be placed straight into the XML.
	 */
	String MedeniHalKod;
	String CepTel;
	String Email;
	String Parola ;
	String TcKimlikNo;
	String UyeNo,KartNo;
	String Ad;
	String Soyad;
	String UyelikSozlesmesi = "";
	/**
	 * Defaults to "1", the code the gender spinner assigns for item id 0, so the request carries a
	 * gender even if the spinner never reports a selection.
	 */
	String Cinsiyet =  "1";
	String Sehir;
	String DogumTarih;
	String ParolaTekrar;
	String HatirlatmaCevap;
	String HatirlatmaSoruKod;
	/**
	 * Toggled between "0" and "1" by the contract checkbox button; ValidateServis only passes when
	 * it is "1".
	 */
	String kabulEttim = "0";
	Button DogumTarihiButton;
	/**
	 * Written by ValidateServis or populateList and shown as the message body when sign-up fails.
	 */
	String HataMesaj;
	/**
	 * Set from the reply's Sonuc element; the save handler treats only the exact text "true" as
	 * success.
	 */
	String islemSonuc = "";
	String AktivasyonYapildiMi = "";
	/**
	 * Holds the last date picked in the slider and starts at the current moment.
	 */
	Calendar islemTarih = Calendar.getInstance();
	/**
	 * Passed to showDialog by the birth-date button and matched in onCreateDialog to pick the
	 * slider.
	 */
	static final int DEFAULTDATESELECTOR_ID = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yeniuye);
        
        // With no connection only the alert is shown, so the form, bottom menu and back button are
        // never set up.
        if (!isConn()) {
        	AlertDialog.Builder builder = new AlertDialog.Builder(YenUye.this);
			builder.setTitle("Bağlantı Sağlanamadı.");
			builder.setMessage("Lütfen Internet Bağlantınızı \n"+"Kontrol Ediniz.  ");
			builder.setPositiveButton("Ok", null);
			builder.show();
		} else {
			AltMenu();
			ListView liste = new ListView(this);
	        LinearLayout lytLinearLayoutRegister = (LinearLayout) findViewById(R.id.imageBanner);
	        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
	        // Banner height is a quarter of the screen width, e.g. 1080 px wide gives a 270 px
	        // tall banner.
	        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(wm.getDefaultDisplay().getWidth(),wm.getDefaultDisplay().getWidth()/4);
	        lytLinearLayoutRegister.setLayoutParams(layoutParams);
	        ImageView imageBanner = new ImageView(this);
	        // The URL is the FirmaLogoURL resource, then Ara.FirmaNo, then "b2.jpg"; imageBanner
	        // is never added to a layout and only serves as Picasso's target.
	        Picasso.with(this).load(getResources().getString(R.string.FirmaLogoURL)+Ara.FirmaNo+"b2.jpg").into(imageBanner, new Callback() {
	            public void onSuccess() {
	                // Copies the loaded bitmap onto the banner layout as its background; on error
	                // the layout keeps whatever background it already had.
	                lytLinearLayoutRegister.setBackground((BitmapDrawable) imageBanner.getDrawable());
	            }
	            public void onError() {
	            }
	        });
	        liste = new ListView(YenUye.this);
			liste.setDividerHeight(0);
			// The adapter reports one item, so the whole form is one list row.
			liste.setAdapter(new MyCustomAdapter(this));
			LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			layoutParams2.gravity  = Gravity.CENTER_HORIZONTAL | Gravity.CENTER;
			liste.setLayoutParams(layoutParams2);		
			final LinearLayout layoutForListView = (LinearLayout) this.findViewById(R.id.mailLayout);
			layoutForListView.addView(liste);
			Button Gerikapisi = (Button) findViewById(R.id.SatisEkranButton);
			Gerikapisi.setOnClickListener(new Button.OnClickListener() {
				public void onClick(View v) {
					finish();
				}
			});
		}
    }
    
  //internet bağlantısı kontrolü
    public boolean isConn() {
		ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when no network is active, which is checked first so
		// isConnected is not called on null.
		if (conMgr.getActiveNetworkInfo() != null && conMgr.getActiveNetworkInfo().isConnected()) {
			return true;
		} else {
			return false;
		}
	}
    
    /**
     * Builds the birth-date slider when showDialog is called with DEFAULTDATESELECTOR_ID, starting
     * at today and allowing dates from 100 years ago up to today; any other id yields null.
     */
    public Dialog onCreateDialog(int id) {
    	Dialog dialog = null;
    	Calendar calendar = Calendar.getInstance();
        final Calendar maximumDate = Calendar.getInstance();
		final Calendar minimumDate = Calendar.getInstance();
        minimumDate.add(Calendar.YEAR,-100);
        // Adding zero years leaves the upper bound at the current date, so future birth dates
        // cannot be picked.
        maximumDate.add(Calendar.YEAR,0);
    	switch(id) {
    	case DEFAULTDATESELECTOR_ID:
        	dialog = new AlternativeDateSlider(this, mDateSetListener, calendar, minimumDate, maximumDate);
        	break;
    	default:
    		dialog = null;
    		break;
    	}
    	return dialog;
    }
    
    //ÜYE KAYIT EKRANI SERVİSİ
    public Boolean ValidateServis(){
		// Checks run in form order and stop at the first failure, each setting its own HataMesaj;
		// e.g. a 9-character phone "555123456" passes name and surname, then fails with the
		// 10-digit phone message.
		if(Ad != null && ! Ad.equals("")){
			if(Soyad != null && ! Soyad.equals("")){
				// Only length is checked here, so any 10 or more characters are accepted.
				if(CepTel != null && ! CepTel.equals("") && CepTel.length() >= 10){
	    			if(Parola != null && ! Parola.equals("") && Parola.length()>= 6 ){
	    				// The repeat must also be at least 6 characters and equal Parola; a
	    				// mismatch and a short repeat give the same message.
	    				if(ParolaTekrar != null && ! ParolaTekrar.equals("") && ParolaTekrar.length()>= 6 && Parola.equals(ParolaTekrar)){
	    					if(HatirlatmaCevap != null && ! HatirlatmaCevap.equals("") && HatirlatmaCevap.length()>=2){
	    						if(TcKimlikNo != null && ! TcKimlikNo.equals("") && TcKimlikNo.length() == 11){
	    							if(Email != null && ! Email.equals("")){
	    								if(!Email.matches("(?simx)\\b[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,}\\b")){
	    									HataMesaj = "E-Posta Adresi Geçerli Değil!";
	    									return false;
	    								}
	    								
	    								else{
	    									// The contract must be accepted last; every field
	    									// check above has to pass before this one is reached.
	    									if(kabulEttim.equals("1")){
	    										return true;
	    									}
	    									else
	    									{
	    										HataMesaj = "Lütfen Üyelik sozleşmesini okuyun ve kabul edin";
	    										return false;
	    									}
	    								}
	    							}
	    							else{
	     								HataMesaj = "Lütfen e-Mail adresini giriniz";
	     								return false;
	     							}
	    						}
	    						else{
	 								HataMesaj = "11 haneli T.C. Kimlik Numaranızı giriniz";
	 								return false;
	 							}
	    					}
	    					else{
								HataMesaj = "Lütfen Hatırlatma Cevapını giriniz";
								return false;
							}
	    				}
	    				else{
	 						HataMesaj = "Parolarınız uyuşmamaktadır";
	 						return false;
	 					}
	    			}
	    			else{
						HataMesaj = "Lütfen 6 karakterli Parola giriniz";
						return false;
					}
	    		}
	    		else{
					HataMesaj = "Lütfen 10 haneli Cep Telofon numaranızı giriniz";
					return false;
				}
			}
			else{
				HataMesaj = "Lütfen Soyad giriniz";
				return false;
			}
		}
		else{
			HataMesaj = "Lütfen Adınızı giriniz";
			return false;
		}
	}
    
    //kullanıcı girdisini XML içine güvenle yerleştirmek için özel karakterleri kaçışlar
    private static String xmlEscape(String value) {
		if (value == null) {
			return null;
		}
		// Replaces "&" first so the ampersands added by the later entity replacements are not
		// escaped a second time.
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&apos;");
	}
    
    /**
     * Reads the server reply into islemSonuc, HataMesaj, AktivasyonYapildiMi, UyeNo and KartNo;
     * with several IslemSonuc elements the last one wins. If parsing throws, islemSonuc is
     * "false" and HataMesaj a general message.
     */
    private void populateList(String result) {
		try{
			String xml = result;
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document doc;
			InputSource inStream = new InputSource();
			inStream.setCharacterStream(new StringReader(xml));
			doc = builder.parse(inStream);
			NodeList nList = doc.getElementsByTagName(("IslemSonuc"));
			for (int i = 0; i < nList.getLength(); i++) {
				Node nNode = nList.item(i);
	            if (nNode.getNodeType() == Node.ELEMENT_NODE) {
	                Element eElement = (Element) nNode;
	                // If Sonuc, Hata, AktivasyonYapildiMi, UyeNo or KartNo is missing, item(0) is
	                // null and the lookup throws, which the catch turns into a failed result.
	                islemSonuc = getCharacterDataFromElement((Element)eElement.getElementsByTagName("Sonuc").item(0)).toString();
	                // Cleared on each reply so a message from earlier validation does not survive
	                // a successful reply.
	                HataMesaj = "";
	                if(islemSonuc.equals("false")){
	                	HataMesaj = getCharacterDataFromElement((Element)eElement.getElementsByTagName("Hata").item(0)).toString();
	                }
	                AktivasyonYapildiMi = getCharacterDataFromElement((Element)eElement.getElementsByTagName("AktivasyonYapildiMi").item(0)).toString();
	                UyeNo = getCharacterDataFromElement((Element)eElement.getElementsByTagName("UyeNo").item(0)).toString();
	                KartNo = getCharacterDataFromElement((Element)eElement.getElementsByTagName("KartNo").item(0)).toString();
	            }
	      }
		} catch (Exception e) {
			islemSonuc = "false";
			HataMesaj = "İşlem sırasında bir hata oluştu. Lütfen tekrar deneyiniz.";
			HashMap<String, String> map = new HashMap<String, String>();
				map.put("title", "hata");
				map.put("author", "");
				map.put("price", "");
		}
	}
	
	/**
	 * Returns the text of the element's first child, or "?" when that child is missing or is not
	 * text, e.g. an empty element such as <Hata/>.
	 */
	public static String getCharacterDataFromElement(Element e) {
	    Node child = e.getFirstChild();
	    if (child instanceof CharacterData) {
	       CharacterData cd = (CharacterData) child;
	       return cd.getData();
	    }
	    return "?";
	}
    
	public void AltMenu() {
		Button AraButton = (Button) findViewById(R.id.button1);
		Button BiletButton = (Button) findViewById(R.id.button2);
		Button UyeButton = (Button) findViewById(R.id.button3);
		Button DahaButton = (Button) findViewById(R.id.button4);
		// When Ara.UyelikAktif is "0" the membership button is hidden, though its listener below
		// is still attached.
		if(Ara.UyelikAktif.equals("0")){
    		UyeButton.setVisibility(View.GONE);
    	}

		UyeButton.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View arg0) {
				// Screens are opened by intent action string; the membership screen also gets
				// GirisIslem set to "Giris".
				Intent i = new Intent("com.melletor.yeniadana.UYELIKSAYFA");
                Bundle bundle = new Bundle();
				bundle.putString("GirisIslem", "Giris");
				i.putExtras(bundle);
				startActivity(i);	
			}
		});
		AraButton.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View arg0) {
				Intent i = new Intent("com.melletor.yeniadana.ARA");
				startActivity(i);
			}
		});
		
		DahaButton.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View arg0) {
				Intent i = new Intent("com.melletor.yeniadana.DAHAFAZLA");
				startActivity(i);
			}
		});
		
		BiletButton.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View arg0) {
				Intent i = new Intent("com.melletor.yeniadana.BILETSAYFA");
				startActivity(i);
			}
		});		
	}
    
	//ÜYE KAYIT EKRANI TASARIM BÖLÜMÜ
    class MyCustomAdapter extends BaseAdapter {
		LayoutInflater mInflater;
		public MyCustomAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}
		/**
		 * Always one row, because the form is a single layout and not a repeated list.
		 */
		public int getCount() {
			return 1;
		}
		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// All form listeners are wired only when the row is first inflated; they capture the
			// views found here and write straight into the activity's fields.
			if (convertView == null){
				convertView = mInflater.inflate(R.layout.yeniuyelist, null);
				holder = new ViewHolder();
				
				final EditText isimEdit = (EditText) convertView.findViewById(R.id.isimEdit);
				final EditText SoyisimEdit = (EditText) convertView.findViewById(R.id.SoyisimEdit);
				final EditText EpostaEdit = (EditText) convertView.findViewById(R.id.EpostaEdit);
				final EditText CepTelEdit = (EditText) convertView.findViewById(R.id.CepTelEdit);
				final EditText ParolaEdit = (EditText) convertView.findViewById(R.id.ParolaEdit);
				final EditText ParolaTekrarEdit = (EditText) convertView.findViewById(R.id.ParolaTekrarEdit);
				final EditText HatirlatmaCevapEdit = (EditText) convertView.findViewById(R.id.HatirlatmaCevapEdit);
				final EditText TCKNEdit = (EditText) convertView.findViewById(R.id.TCKNEdit);
								
				Spinner CinsiyetSpinner = (Spinner) convertView.findViewById(R.id.CinsiyetSpinner);
				Spinner sehir_spn = (Spinner) convertView.findViewById(R.id.sehirSpinner);  
				Spinner HatirlatmaSpinner = (Spinner) convertView.findViewById(R.id.hatirlatmaSpinner);
				final Spinner MedeniHalSpinner = (Spinner) convertView.findViewById(R.id.MedeniHalSpinner);
				
				// Kept in an activity field so mDateSetListener can relabel this button after a
				// date is picked.
				DogumTarihiButton = (Button) convertView.findViewById(R.id.DogumTarihiButton);
				
				final Button OkudumButton = (Button) convertView.findViewById(R.id.OkudumButton);
				Button KaydetButton = (Button) convertView.findViewById(R.id.KaydetButton);
				Button UyelikSozBut = (Button) convertView.findViewById(R.id.SozlesmeText);
				UyelikSozBut.setOnClickListener(new Button.OnClickListener() {
					public void onClick(View arg0) {
						// The contract text comes from a string resource, and the placeholder
						// "Taşıyıcı Firma" is replaced with Ara.FirmaAdi before it is shown.
						UyelikSozlesmesi = getResources().getString(R.string.UyelikSozlesme);
						AlertDialog.Builder builder = new AlertDialog.Builder(YenUye.this);
            			builder.setTitle("Üyelik Sozleşmesi");
            			builder.setMessage(UyelikSozlesmesi.replace("Taşıyıcı Firma", Ara.FirmaAdi));
            			builder.setNegativeButton("Ok", null);
            			builder.setPositiveButton("Kabul ediyorum",new DialogInterface.OnClickListener() {
            				public void onClick(DialogInterface dialog, int which) {
            					// Accepting only ticks the checkbox when it is unticked, so
            					// pressing accept never clears an earlier acceptance.
            					if(kabulEttim.equals("0")) OkudumButton.performClick();
        					}
    					});
            			builder.show();
					}
				});
		
				DogumTarihiButton.setOnClickListener(new Button.OnClickListener() {
					public void onClick(View arg0) {
						showDialog(DEFAULTDATESELECTOR_ID);
					}
				});
			
				OkudumButton.setOnClickListener(new Button.OnClickListener() {
					public void onClick(View arg0) {
						// Each press flips kabulEttim and swaps the checkbox image to match,
						// keeping the state and the drawable in step.
						if(kabulEttim.equals("0")){
							kabulEttim = "1";
							OkudumButton.setBackgroundResource(R.drawable.satiscekdolu);
						}
						else if(kabulEttim.equals("1")){
							kabulEttim = "0";
							OkudumButton.setBackgroundResource(R.drawable.satiscekbos);
						}
					}
				});
				
				KaydetButton.setOnClickListener(new Button.OnClickListener() {
					public void onClick(View arg0) {
								     	// Text fields are read only on save, while spinners and
								     	// the date picker update their fields as soon as a choice
								     	// is made.
								     	Ad =  isimEdit.getText().toString();
								    	Soyad = SoyisimEdit.getText().toString();
								    	Email = EpostaEdit.getText().toString();
								    	CepTel = CepTelEdit.getText().toString();
								    	Parola = ParolaEdit.getText() .toString();
								    	ParolaTekrar = ParolaTekrarEdit.getText().toString();
								    	HatirlatmaCevap = HatirlatmaCevapEdit.getText().toString();
								    	TcKimlikNo = TCKNEdit.getText().toString();
								      	
												if (ValidateServis()) {
        									postData sendPost = new postData();
											
											// Free-text fields go through xmlEscape; the spinner
											// codes, gender and DogumTarih are inserted as they
											// are, and both promotion flags are always sent as 1.
											String PostData = "<UyeEkle>"+"<AdSoyad>"+xmlEscape(Ad)+" "+xmlEscape(Soyad)+"</AdSoyad>"+"<CinsiyetKod>"+Cinsiyet+"</CinsiyetKod>"+"<Email>"+xmlEscape(Email)+"</Email>"+"<Sehir>"+xmlEscape(Sehir)+"</Sehir>"+"<CepTelefon>"+xmlEscape(CepTel)+"</CepTelefon>"+"<Parola>"+xmlEscape(Parola)+"</Parola>"+"<HatirlatmaSoruKod>"+HatirlatmaSoruKod+"</HatirlatmaSoruKod>"+"<HatirlatmaCevap>"+xmlEscape(HatirlatmaCevap)+"</HatirlatmaCevap>"+"<TcKimlikNo>"+xmlEscape(TcKimlikNo)+"</TcKimlikNo>"+"<DogumTarih>"+DogumTarih+"</DogumTarih>"+"<MedeniHalKod>"+MedeniHalKod+"</MedeniHalKod>"+"<PromosyonEmailIstiyorMu>1</PromosyonEmailIstiyorMu>"+"<PromosyonSmsIstiyorMu>1</PromosyonSmsIstiyorMu>"+"</UyeEkle>";
											// The post and the parsing run directly in the click
											// handler, on the thread that delivered the click.
											String strResult = sendPost.postdata(Ara.MusteriUrl.toString(), PostData);
											populateList(strResult);
											// Success with activation done shows the member and
											// card numbers from the reply; success without it asks
											// the user to confirm the e-mail; anything else shows
											// HataMesaj.
											if(islemSonuc.equals("true")){
												if(AktivasyonYapildiMi.equals("true")){
													Intent i = new Intent(YenUye.this, AlertDialogActivity.class);
													i.putExtra("hataBaslik", "İŞLEM BAŞARILI");
													i.putExtra("hataMesaj", "Uye No: "+UyeNo+"\nKart No: "+KartNo);
													startActivity(i);					
												}	
												else{
													Intent i = new Intent(YenUye.this, AlertDialogActivity.class);
													i.putExtra("hataBaslik", "İŞLEM BAŞARILI");
													i.putExtra("hataMesaj", "Üye kaydı işleminiz başarıyla tamamlanmıştır. Lütfen kayıtlı mail adresinize gelen maili onaylayarak aktivasyon işleminizi tamalayınız. Aktivasyon işlemi yapıldıktan sonra giriş yapabilirsiniz.");
													startActivity(i);
												}
											}
											else{
												Intent i = new Intent(YenUye.this, AlertDialogActivity.class);
												i.putExtra("hataBaslik", "BAŞARISIZ İŞLEM");
												i.putExtra("hataMesaj", HataMesaj);
												startActivity(i);
											}
						}
						else{
							Intent i = new Intent(YenUye.this, AlertDialogActivity.class);
							i.putExtra("hataBaslik", "BAŞARISIZ İŞLEM");
							i.putExtra("hataMesaj", HataMesaj);
							startActivity(i);
						}
								    
					}
				});
				
				sehir_spn.setPrompt("Şehir Seçiniz.");
				sehir_spn.setOnItemSelectedListener(new OnItemSelectedListener() {
					public void onItemSelected(AdapterView<?> spinnerArgl, View view, int selectedIndex, long id) {
						// Stores the selected item's display text as the city, not its index.
						Sehir = spinnerArgl.getAdapter().getItem(selectedIndex).toString();
					}
					public void onNothingSelected(AdapterView<?> spinnerArgl) {
					}
				});
				
				CinsiyetSpinner.setPrompt("Cinsiyet Seçiniz.");
				CinsiyetSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
					public void onItemSelected(AdapterView<?> spinnerArgl, View view, int selectedIndex, long id) {
						
						// Maps item id 0 to code "1" and id 1 to code "2"; any other id leaves the
						// previous code in place.
						if(spinnerArgl.getItemIdAtPosition(selectedIndex) == 0){
							Cinsiyet = "1";
						}
						if(spinnerArgl.getItemIdAtPosition(selectedIndex) == 1){
							Cinsiyet = "2";
						}
									
					}
					public void onNothingSelected(AdapterView<?> spinnerArgl) {
					}
				});
				
				HatirlatmaSpinner.setPrompt("Hatırlatma Sorusu Seçiniz.");
				HatirlatmaSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
					public void onItemSelected(AdapterView<?> spinnerArgl, View view, int selectedIndex, long id) {
						// Converts the zero-based position to a one-based code, e.g. the third
						// question gives "3".
						HatirlatmaSoruKod = String.valueOf(selectedIndex+1);
					}
					public void onNothingSelected(AdapterView<?> spinnerArgl) {
					}
				});
				
				MedeniHalSpinner.setPrompt("Medeni Hal Seçiniz.");
				MedeniHalSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
					public void onItemSelected(AdapterView<?> spinnerArgl, View view, int selectedIndex, long id) {
						// Same one-based mapping as the reminder question: the first marital
						// status gives "1".
						MedeniHalKod = String.valueOf(selectedIndex+1);
					}
					public void onNothingSelected(AdapterView<?> spinnerArgl) {
					}
				});
				
			}else {
				holder = (ViewHolder) convertView.getTag();
			}
			return convertView;
		}
		public class ViewHolder {
			Button button;
			Layout layout;
		}	
	}
    
    public DateSlider.OnDateSetListener mDateSetListener = new DateSlider.OnDateSetListener() {
    	public void onDateSet(DateSlider view, Calendar selectedDate) {
    		islemTarih = selectedDate;
    		// Builds "yyyy-mm-dd": %tm is already zero-padded but %te is not, so the day gets a
    		// leading zero by hand; e.g. 5 March 1990 gives "1990-03-05".
    		DogumTarih = String.format("%tY-",selectedDate);
    		DogumTarih += String.format("%tm-",selectedDate);
    		if(Integer.parseInt(String.format("%te",selectedDate)) < 10){
    			DogumTarih += "0";
    			DogumTarih += String.format("%te",selectedDate);
    		}else{
    			DogumTarih += String.format("%te",selectedDate);
    		}
    		// The button shows day-month-year with the day unpadded, e.g. "5-03-1990".
    		DogumTarihiButton.setText(String.format("%te",selectedDate)+"-"+String.format("%tm-",selectedDate)+String.format("%tY",selectedDate));
        }
    };
     
    /**
     * Shows a "Yükleniyor..." progress dialog before the background step and dismisses it
     * afterwards; doInBackground returns at once, so the dialog closes right after it opens.
     */
    public class arkaPlanIsleri extends AsyncTask<Void, Void, Void>  {

        /**
         * Created together with the task and tied to this activity, so the task must be built
         * while the activity exists.
         */
        private ProgressDialog dialog = new ProgressDialog(YenUye.this);

        @Override
        protected void onPostExecute(final Void unused) {
            dialog.dismiss();
        }

        @Override
        protected void onPreExecute() {

            this.dialog.setMessage("Yükleniyor...");
            this.dialog.show();

        }

		@Override
		protected Void doInBackground(Void... params) {
			
			
			return null;
		}

    }

}
