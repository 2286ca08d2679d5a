/*
 * Shows a new-member sign-up screen. After a connectivity check it builds a company banner, a
 * bottom menu and a one-row list whose single row holds the whole form. Spinner listeners, the
 * date listener and the Kaydet handler copy the input into the activity's fields. ValidateServis
 * checks those fields in a fixed order and sets HataMesaj on the first failure; only when every
 * check passes is an UyeEkle XML body built and handed to postData. populateList reads the reply
 * into islemSonuc, HataMesaj, AktivasyonYapildiMi, UyeNo and KartNo, and those fields decide what
 * AlertDialogActivity is asked to show.
 */
package com.melletor.csr;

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

public class YenUye extends Activity {

	/**
	 * Assigned in the adapter's getView, so the date listener can write into the button only after
	 * the form row has been inflated.
	 */
	Button DogumTarihiButton;
	/**
	 * Gender code sent as CinsiyetKod; it starts at "1" to match the first spinner item, in case
	 * no selection is ever reported.
	 */
	String Cinsiyet = "1";
	String MedeniHalKod;
	String Sehir;
	String Ad;
	String Soyad;
	String Email;
	String CepTel;
	String Parola;
	String ParolaTekrar;
	String TcKimlikNo;
	String HatirlatmaSoruKod;
	String HatirlatmaCevap;
	/**
	 * Contract acceptance flag toggled between "0" and "1" by OkudumButton; ValidateServis
	 * requires "1".
	 */
	String kabulEttim = "0";
	String UyelikSozlesmesi = "";
	/**
	 * Holds the last date chosen in the date slider.
	 */
	Calendar islemTarih = Calendar.getInstance();
	/**
	 * Set by populateList from the reply's Sonuc element, or to "false" when the reply cannot be
	 * parsed.
	 */
	String islemSonuc = "";
	static final int DEFAULTDATESELECTOR_ID = 0;
	String HataMesaj;
	String AktivasyonYapildiMi = "";
	String UyeNo;
	String KartNo;
	String DogumTarih;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.yeniuye);
		
		// With no active connection only the warning dialog is shown, and the menu, banner and
		// form are never built.
		if (!isConn()) {
			AlertDialog.Builder alertDialogBuilder;
			alertDialogBuilder = new AlertDialog.Builder(YenUye.this);
			alertDialogBuilder.setTitle("Bağlantı Sağlanamadı.");
			// set dialog message
			alertDialogBuilder
					.setMessage("Lütfen Internet Bağlantınızı \nKontrol Ediniz.  ");
			alertDialogBuilder.setPositiveButton("Ok", null);
			// create alert dialog
			AlertDialog alertDialog = alertDialogBuilder.create();
			// show it
			alertDialog.show();
		}else{
		AltMenu();
		//Banner
		ListView mailList = new ListView(this);
		final LinearLayout imageBanner = (LinearLayout) findViewById(R.id.imageBanner);
		WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
		// The banner is as wide as the display and a quarter as tall; for example, a 1080 px
		// display gives a 1080 by 270 banner.
		imageBanner
				.setLayoutParams(new LinearLayout.LayoutParams(wm
						.getDefaultDisplay().getWidth(), wm
						.getDefaultDisplay().getWidth() / 4));
		// The image is loaded into an ImageView that is never added to a layout, and on success
		// its bitmap becomes the banner's background.
		final ImageView imageView = new ImageView(this);
		Picasso.with(this)
				.load(getResources().getString(
						R.string.FirmaLogoURL)
						+ Ara.FirmaNo + "b2.jpg")
				.into(imageView, new Callback() {
					@Override
					public void onSuccess() {
						imageBanner.setBackground(((BitmapDrawable) imageView.getDrawable()));
					}

					@Override
					public void onError() {
					}
				});
		// LISTE
		ListView list = new ListView(this);
		// The adapter reports one row, so this list holds exactly one inflated copy of the sign-up
		// form.
		list.setDividerHeight(0);
		list.setAdapter(new MyCustomAdapter(YenUye.this));
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        lp.gravity = Gravity.CENTER;
		list.setLayoutParams(lp);
		((LinearLayout) findViewById(R.id.mailLayout)).addView(list);
		Button bt = (Button) findViewById(R.id.SatisEkranButton);
		bt.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}
	}

	
	public boolean isConn() {

		// getActiveNetworkInfo returns null when no network is active, which is why it is
		// null-checked before isConnected is called.
		ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		if (conMgr.getActiveNetworkInfo() != null
				&& conMgr.getActiveNetworkInfo().isConnected()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Builds DogumTarih as year-month-day with a two-digit day for the request, and writes
	 * day-month-year to the button. For example, 5 March 1990 gives "1990-03-05" in DogumTarih and
	 * "5-03-1990" on the button.
	 */
	public DateSlider.OnDateSetListener mDateSetListener = new DateSlider.OnDateSetListener() {

		@Override
		public void onDateSet(DateSlider view, Calendar selectedDate) {
			islemTarih = selectedDate;
			DogumTarih = String.format("%tY-", selectedDate);
			DogumTarih = DogumTarih + String.format("%tm-", selectedDate);
			// %te prints the day with no leading zero while %tm already pads the month, so only
			// the day needs the explicit "0".
			if (Integer.parseInt(String.format("%te", selectedDate)) < 10) {
				DogumTarih = DogumTarih + "0"
						+ String.format("%te", selectedDate);
			} else {
				DogumTarih = DogumTarih + String.format("%te", selectedDate);
			}
			DogumTarihiButton.setText(String.format("%te", selectedDate) + "-"
					+ String.format("%tm-", selectedDate)
					+ String.format("%tY", selectedDate));

		}
	};// End DateListener

	/**
	 * Called through showDialog(DEFAULTDATESELECTOR_ID) from the birth-date button. The slider
	 * starts at today and ranges from 100 years ago up to today, so a future date cannot be
	 * chosen.
	 */
	@Override
	public Dialog onCreateDialog(int id) {
		DateSlider.OnDateSetListener listener = null;
		Calendar calendar = Calendar.getInstance();
		Calendar minDate = Calendar.getInstance();
		Calendar maxDate = Calendar.getInstance();
		minDate.add(Calendar.YEAR, -100);
		maxDate.add(Calendar.YEAR, 0);
		Dialog d = null;

		switch (id) {
		case DEFAULTDATESELECTOR_ID:
			listener = mDateSetListener;
			Dialog ds = new AlternativeDateSlider(this, listener, calendar,
					minDate, maxDate);
			d = ds;
			break;
		}

		return d;
	}

	// escapes user input placed into the XML request body
	private static String xmlEscape(String s) {
		if (s == null) {
			return "null";
		}
		// The ampersand is replaced first, so the "&" inside the entities added for < and > is not
		// escaped a second time.
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	class MyCustomAdapter extends BaseAdapter {
		LayoutInflater inflater;

		public MyCustomAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// The whole form lives in one row, so the list always has exactly one item.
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
			Layout layout;
			Button button;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The form and all its listeners are wired only when a new row is inflated.
			if (convertView == null) {

				convertView = inflater.inflate(R.layout.yeniuyelist, null);
				final ViewHolder holder = new ViewHolder();
				final EditText isimEdit = (EditText) convertView
						.findViewById(R.id.isimEdit);
				final EditText SoyisimEdit = (EditText) convertView
						.findViewById(R.id.SoyisimEdit);
				final EditText EpostaEdit = (EditText) convertView
						.findViewById(R.id.EpostaEdit);
				final EditText CepTelEdit = (EditText) convertView
						.findViewById(R.id.CepTelEdit);
				final EditText ParolaEdit = (EditText) convertView
						.findViewById(R.id.ParolaEdit);
				final EditText ParolaTekrarEdit = (EditText) convertView
						.findViewById(R.id.ParolaTekrarEdit);
				final EditText HatirlatmaCevapEdit = (EditText) convertView
						.findViewById(R.id.HatirlatmaCevapEdit);
				final EditText TCKNEdit = (EditText) convertView
						.findViewById(R.id.TCKNEdit);
				final Spinner cinsiyetSpinner = (Spinner) convertView
						.findViewById(R.id.CinsiyetSpinner);
				final Spinner sehirSpinner = (Spinner) convertView
						.findViewById(R.id.sehirSpinner);
				final Spinner hatirlatmaSpinner = (Spinner) convertView
						.findViewById(R.id.hatirlatmaSpinner);
				final Spinner medeniHalSpinner = (Spinner) convertView
						.findViewById(R.id.MedeniHalSpinner);
				DogumTarihiButton = (Button) convertView
						.findViewById(R.id.DogumTarihiButton);
				final Button OkudumButton = (Button) convertView
						.findViewById(R.id.OkudumButton);
				final Button KaydetButton = (Button) convertView
						.findViewById(R.id.KaydetButton);

				Button ToolTipButon = (Button) convertView
						.findViewById(R.id.SozlesmeText);
				ToolTipButon.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						UyelikSozlesmesi = getResources().getString(R.string.UyelikSozlesme);
						AlertDialog.Builder builder = new AlertDialog.Builder(YenUye.this);
						builder.setTitle("Üyelik Sozleşmesi");
						// Shows the contract text from resources, with the phrase "Taşıyıcı Firma"
						// replaced by Ara.FirmaAdi.
						builder.setMessage(UyelikSozlesmesi.replace("Taşıyıcı Firma", Ara.FirmaAdi));
						builder.setNegativeButton("Ok", null);
						builder.setPositiveButton("Kabul ediyorum",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										// Accepting in the dialog clicks OkudumButton only if the
										// contract is not yet accepted, so this button never
										// withdraws an earlier acceptance.
										if (kabulEttim.equals("0")) {
											OkudumButton.performClick();
										}
									}
								});
						builder.show();

					}

				});

				DogumTarihiButton.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						showDialog(DEFAULTDATESELECTOR_ID);

					}

				});

				OkudumButton.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {

						// Each click flips kabulEttim and swaps the checkbox-style background
						// between its filled and empty drawables.
						if (kabulEttim.equals("0")) {
							kabulEttim = "1";
							OkudumButton
									.setBackgroundResource(R.drawable.satiscekdolu);
						} else if (kabulEttim.equals("1")) {
							kabulEttim = "0";
							OkudumButton
									.setBackgroundResource(R.drawable.satiscekbos);
						}
					}

				});

				KaydetButton.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {

						// Text fields are read only when Kaydet is pressed. Spinner values and
						// DogumTarih, by contrast, are already stored by their own listeners.
						Ad = isimEdit.getText().toString();
						Soyad = SoyisimEdit.getText().toString();
						Email = EpostaEdit.getText().toString();
						CepTel = CepTelEdit.getText().toString();
						Parola = ParolaEdit.getText().toString();
						ParolaTekrar = ParolaTekrarEdit.getText().toString();
						HatirlatmaCevap = HatirlatmaCevapEdit.getText()
								.toString();
						TcKimlikNo = TCKNEdit.getText().toString();

						if (ValidateServis().equals(true)) {

							// The XML body is built only after validation passes. Free-text values
							// go through xmlEscape, while spinner codes, gender and the date are
							// inserted as they are. The reply string is then parsed by
							// populateList.
							postData request = new postData();
							String result = request
									.postdata(
											Ara.MusteriUrl.toString(),
											"<UyeEkle>"
													+ "<AdSoyad>"
													+ xmlEscape(Ad)
													+ " "
													+ xmlEscape(Soyad)
													+ "</AdSoyad>"
													+ "<CinsiyetKod>"
													+ Cinsiyet
													+ "</CinsiyetKod>"
													+ "<Email>"
													+ xmlEscape(Email)
													+ "</Email>"
													+ "<Sehir>"
													+ xmlEscape(Sehir)
													+ "</Sehir>"
													+ "<CepTelefon>"
													+ xmlEscape(CepTel)
													+ "</CepTelefon>"
													+ "<Parola>"
													+ xmlEscape(Parola)
													+ "</Parola>"
													+ "<HatirlatmaSoruKod>"
													+ HatirlatmaSoruKod
													+ "</HatirlatmaSoruKod>"
													+ "<HatirlatmaCevap>"
													+ xmlEscape(HatirlatmaCevap)
													+ "</HatirlatmaCevap>"
													+ "<TcKimlikNo>"
													+ xmlEscape(TcKimlikNo)
													+ "</TcKimlikNo>"
													+ "<DogumTarih>"
													+ DogumTarih
													+ "</DogumTarih>"
													+ "<MedeniHalKod>"
													+ MedeniHalKod
													+ "</MedeniHalKod>"
													+ "<PromosyonEmailIstiyorMu>1</PromosyonEmailIstiyorMu>"
													+ "<PromosyonSmsIstiyorMu>1</PromosyonSmsIstiyorMu>"
													+ "</UyeEkle>");
							populateList(result);
							// On success, AktivasyonYapildiMi chooses between showing the member
							// and card numbers and showing the e-mail activation message.
							if (islemSonuc.equals("true")) {
								if (AktivasyonYapildiMi.equals("true")) {
									Intent intent = new Intent(YenUye.this,
											AlertDialogActivity.class);
									intent.putExtra("hataBaslik", "İŞLEM BAŞARILI");
									intent.putExtra("hataMesaj", "Uye No: " + UyeNo + "\nKart No: " + KartNo);
									YenUye.this.startActivity(intent);
								} else {
									Intent intent = new Intent(YenUye.this,
											AlertDialogActivity.class);
									intent.putExtra("hataBaslik", "İŞLEM BAŞARILI");
									intent.putExtra("hataMesaj", "Üye kaydı işleminiz başarıyla tamamlanmıştır. Lütfen kayıtlı mail adresinize gelen maili onaylayarak aktivasyon işleminizi tamalayınız. Aktivasyon işlemi yapıldıktan sonra giriş yapabilirsiniz.");
									YenUye.this.startActivity(intent);
								}
							} else {
								Intent intent = new Intent(YenUye.this,
										AlertDialogActivity.class);
								intent.putExtra("hataBaslik", "BAŞARISIZ İŞLEM");
								intent.putExtra("hataMesaj", HataMesaj);
								YenUye.this.startActivity(intent);
							}

						} else {
							Intent intent = new Intent(YenUye.this,
									AlertDialogActivity.class);
							intent.putExtra("hataBaslik", "BAŞARISIZ İŞLEM");
							intent.putExtra("hataMesaj", HataMesaj);
							YenUye.this.startActivity(intent);
						}
					}
				});

				sehirSpinner.setPrompt("Şehir Seçiniz.");
				sehirSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parentView,
							View selectedItemView, int position, long id) {
						// Stores the selected item's text itself, not its position, as the city.
						Sehir = parentView.getAdapter().getItem(position)
								.toString();
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {

					}

				});

				cinsiyetSpinner.setPrompt("Cinsiyet Seçiniz.");
				cinsiyetSpinner
						.setOnItemSelectedListener(new OnItemSelectedListener() {

							@Override
							public void onItemSelected(AdapterView<?> parentView,
									View selectedItemView, int position, long id) {
								// Maps the first item to gender code "1" and the second to "2";
								// any other id leaves Cinsiyet unchanged.
								if (cinsiyetSpinner.getItemIdAtPosition(position) == 0) {
									Cinsiyet = "1";
								}
								if (cinsiyetSpinner.getItemIdAtPosition(position) == 1) {
									Cinsiyet = "2";
								}
							}

							@Override
							public void onNothingSelected(AdapterView<?> arg0) {

							}

						});

				hatirlatmaSpinner.setPrompt("Hatırlatma Sorusu Seçiniz.");
				hatirlatmaSpinner
						.setOnItemSelectedListener(new OnItemSelectedListener() {

							@Override
							public void onItemSelected(AdapterView<?> parentView,
									View selectedItemView, int position, long id) {
								// The reminder-question code is one-based: position 0 is sent as
								// "1".
								HatirlatmaSoruKod = String.valueOf(position + 1);
							}

							@Override
							public void onNothingSelected(AdapterView<?> arg0) {
							}

						});

				medeniHalSpinner.setPrompt("Medeni Hal Seçiniz.");
				medeniHalSpinner
						.setOnItemSelectedListener(new OnItemSelectedListener() {

							@Override
							public void onItemSelected(AdapterView<?> parentView,
									View selectedItemView, int position, long id) {
								// The marital-status code is one-based in the same way as the
								// reminder-question code.
								MedeniHalKod = String.valueOf(position + 1);
							}

							@Override
							public void onNothingSelected(AdapterView<?> arg0) {
							}

						});

			}

			else {

				ViewHolder holder = (ViewHolder) convertView.getTag();

			}

			return convertView;

		}

	}

	
	/**
	 * Checks the fields in a fixed order and returns false at the first failure after setting
	 * HataMesaj, so only one message is shown at a time. Minimums are 10 characters for the phone,
	 * 6 for the password, 2 for the reminder answer, and exactly 11 for the identity number.
	 */
	public Boolean ValidateServis(){
			if(Ad==null || Ad.equals("")){
				HataMesaj = "Lütfen Adınızı giriniz";
				return false;
			}
			
			if(Soyad==null || Soyad.equals("")){
				HataMesaj = "Lütfen Soyad giriniz";
				return false;
			}
			
			if(CepTel == null || CepTel.equals("") || CepTel.length()<10){
				HataMesaj = "Lütfen 10 haneli Cep Telofon numaranızı giriniz";
				return false;
			}
			
			if(Parola == null || Parola.equals("") || Parola.length()<6){
				HataMesaj = "Lütfen 6 karakterli Parola giriniz";
				return false;
			}
			
			// Also fails when the repeat differs from Parola. Parola is already known to be
			// non-null here because the previous check passed.
			if(ParolaTekrar == null || ParolaTekrar.equals("") || (ParolaTekrar.length()<6 || !Parola.equals(ParolaTekrar) )){
				HataMesaj = "Parolarınız uyuşmamaktadır";
				return false;
			}
			
			if(HatirlatmaCevap == null || HatirlatmaCevap.equals("") || HatirlatmaCevap.length()<2){
				HataMesaj = "Lütfen Hatırlatma Cevapını giriniz";
				return false;
			}
			
	         if(TcKimlikNo == null || TcKimlikNo.equals("") || (TcKimlikNo.length()!= 11 )){
				HataMesaj = "11 haneli T.C. Kimlik Numaranızı giriniz";
				return false;
			}
	         
	         // This null check must come before the pattern match below, because calling matches
	         // on a null Email would throw.
	         if(Email == null || Email.equals("")){
					HataMesaj = "Lütfen e-Mail adresini giriniz";
					return false;
				}
	         
			if(!Email.matches("(?simx)\\b[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,}\\b")){
				HataMesaj = "E-Posta Adresi Geçerli Değil!";
				return false;
			}
	         
			
			
			if(!kabulEttim.equals("1")){
				HataMesaj = "Lütfen Üyelik sozleşmesini okuyun ve kabul edin";
				return false;
			}
			
			
		return true;
	}
	
	// reads the registration result fields from the response XML
	private void populateList(String result) {

		try {
			DocumentBuilder db = DocumentBuilderFactory.newInstance()
					.newDocumentBuilder();
			InputSource is = new InputSource();
			is.setCharacterStream(new StringReader(result));
			Document doc = db.parse(is);
			NodeList nodes = doc.getElementsByTagName("IslemSonuc");

			for (int i = 0; i < nodes.getLength(); i++) {
				Element e = (Element) nodes.item(i);
				islemSonuc = getCharacterDataFromElement((Element) e
						.getElementsByTagName("Sonuc").item(0)).toString();
				// HataMesaj is cleared first and filled from Hata only when Sonuc is "false", so a
				// successful reply leaves no old validation message behind.
				HataMesaj = "";
				if (islemSonuc.equals("false")) {

					HataMesaj = getCharacterDataFromElement((Element) e
							.getElementsByTagName("Hata").item(0)).toString();
				}

				   AktivasyonYapildiMi = getCharacterDataFromElement((Element) e
						.getElementsByTagName("AktivasyonYapildiMi").item(0))
						.toString();
				   UyeNo = getCharacterDataFromElement((Element) e
							.getElementsByTagName("UyeNo").item(0))
							.toString();
				   KartNo = getCharacterDataFromElement((Element) e
							.getElementsByTagName("KartNo").item(0))
							.toString();
			}

		} catch (Exception ex) {
			islemSonuc = "false";
			HataMesaj = "İşlem sırasında bir hata oluştu. Lütfen tekrar deneyiniz.";
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("title", "hata");
			map.put("author", "");
			map.put("price", "");
		}

	}

	/**
	 * Returns the text of the element's first child, or "?" when that child is not character data,
	 * for example an empty element.
	 */
	public static String getCharacterDataFromElement(Element e) {
		Node child = e.getFirstChild();
		if (child instanceof CharacterData) {
			CharacterData cd = (CharacterData) child;
			return cd.getData();
		}
		return "?";
	}


	
	//ARKA PLAN İŞLEMLERİ
			public class arkaPlanIsleri extends AsyncTask<Void, Void, Void> {

				/**
				 * The dialog is shown in onPreExecute and dismissed in onPostExecute, so it stays
				 * up while the task runs.
				 */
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
			
			/**
			 * Wires the four bottom-menu buttons to activities opened by action string.
			 */
			public void AltMenu(){
				Button biletNedir = (Button) findViewById(R.id.button1);
				Button satisEkrani = (Button) findViewById(R.id.button2);
				Button uyelik = (Button) findViewById(R.id.button3);
				Button firmaDahaFazla = (Button) findViewById(R.id.button4);
				// When membership is turned off the button is hidden, but its listener is still
				// attached.
				if (Ara.UyelikAktif.equals("0"))
				{
					uyelik.setVisibility(View.GONE);
				}
				uyelik.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						Intent intent = new Intent("com.melletor.csr.UYELIKSAYFA");
						Bundle bundle = new Bundle();
						// Tells the membership screen to open in its "Giris" mode.
						bundle.putString("GirisIslem", "Giris");
						intent.putExtras(bundle);
						startActivity(intent);
					}
				});
				biletNedir.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						Intent intent = new Intent("com.melletor.csr.ARA");
						startActivity(intent);
					}
				});
				firmaDahaFazla.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						Intent intent = new Intent("com.melletor.csr.DAHAFAZLA");
						startActivity(intent);
					}
				});
				satisEkrani.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						Intent intent = new Intent("com.melletor.csr.BILETSAYFA");
						startActivity(intent);
					}
				});
			}	
			
}
