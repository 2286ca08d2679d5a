/*
 * Runs a new-member registration screen. When there is no network connection it only shows an
 * alert; otherwise it sets up the bottom menu, a banner image, and a one-row list whose row holds
 * the whole form. Spinner listeners, the date slider listener and the save button copy user input
 * into shared activity fields. ValidateServis checks them in a fixed order and leaves its message
 * in HataMesaj. If they pass, an UyeEkle XML request is posted, populateList parses the reply into
 * the same fields, and AlertDialogActivity shows the outcome.
 */
package com.melletor.ozsivaskizilirmak;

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
	 * Form state shared by the listeners, the validator and the request builder. Cinsiyet starts
	 * at "1", so a gender code exists even before the spinner reports a choice. kabulEttim holds
	 * "0" or "1" as the agreement flag. The other values stay null until their widget fills them.
	 */
	String Sehir, HatirlatmaSoruKod, HatirlatmaCevap, MedeniHalKod, TcKimlikNo, DogumTarih,
			Ad, Soyad, CepTel, Email, Parola, ParolaTekrar, Cinsiyet = "1", kabulEttim = "0",
			UyelikSozlesmesi = "";

	/**
	 * Assigned in getView and read by mDateSetListener, which is safe because the date dialog can
	 * only be opened from this button after the row exists.
	 */
	Button DogumTarihiButton;

	public class arkaPlanIsleri extends AsyncTask<Void, Void, Void> {
		/**
		 * Built with the activity as context when the task object is created; onPreExecute shows
		 * it and onPostExecute dismisses it.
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
		protected Void doInBackground(Void... arg0) {

			return null;
		}
	}

	Calendar islemTarih = Calendar.getInstance();
	/**
	 * Dialog id that DogumTarihiButton passes to showDialog and that onCreateDialog switches on.
	 */
	static final int DEFAULTDATESELECTOR_ID = 0;
	public DateSlider.OnDateSetListener mDateSetListener = new DateSlider.OnDateSetListener() {
		public void onDateSet(DateSlider view, Calendar selectedDate) {
			// Keeps the picked date and builds two formats: DogumTarih for the request and the
			// button text for display.
			islemTarih = selectedDate;

			// DogumTarih is sent as yyyy-MM-dd, the button shows d-MM-yyyy
			DogumTarih = String.format("%tY-", selectedDate);
			DogumTarih = DogumTarih + String.format("%tm-", selectedDate);
			// %tm is already zero-padded but %te is not, so the day is padded by hand: 5 March
			// 1990 gives "1990-03-05", while the button shows "5-03-1990".
			if (Integer.parseInt(String.format("%te", selectedDate)) < 10)
				DogumTarih = DogumTarih + "0" + String.format("%te", selectedDate);
			else
				DogumTarih = DogumTarih + String.format("%te", selectedDate);

			DogumTarihiButton.setText(String.format("%te", selectedDate) + "-"
					+ String.format("%tm-", selectedDate) + String.format("%tY", selectedDate));
		}
	};

	/**
	 * HataMesaj is filled by ValidateServis or populateList and shown on failure;
	 * AktivasyonYapildiMi comes from the server reply.
	 */
	String HataMesaj, AktivasyonYapildiMi = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.yeniuye);

		// Offline, neither the form nor the menu is built, so the screen has only the alert and
		// never loads fields.
		if (!isConn()) {

			AlertDialog.Builder builder = new AlertDialog.Builder(this);

			builder.setTitle("Bağlantı Sağlanamadı.");
			builder.setMessage("Lütfen Internet Bağlantınızı \nKontrol Ediniz.  ");
			builder.setPositiveButton("Ok", null);
			builder.show();

		} else {

			AltMenu();

			ListView listView1 = new ListView(this);
			LinearLayout LayoutHeaderImage = (LinearLayout) findViewById(R.id.imageBanner);
			WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			// The banner is as wide as the display and a quarter as tall, e.g. 1080 px wide gives
			// 270 px high.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					wm.getDefaultDisplay().getWidth(), wm.getDefaultDisplay().getWidth() / 4);
			LayoutHeaderImage.setLayoutParams(lp);
			ImageView iv = new ImageView(this);
			// The URL is the FirmaLogoURL resource plus Ara.FirmaNo plus "b2.jpg". The image loads
			// into an ImageView that is never added to the layout, and on success its drawable
			// becomes the banner background; on error the banner stays blank.
			Picasso.with(this)
					.load(getResources().getString(R.string.FirmaLogoURL) + Ara.FirmaNo
							+ "b2.jpg").into(iv, new Callback() {
				public void onSuccess() {
					LayoutHeaderImage.setBackground((BitmapDrawable) iv.getDrawable());
				}
				public void onError() {
				}
			});
			listView1 = new ListView(this);
			listView1.setDividerHeight(0);
			// The adapter reports one row, and that row inflates the whole registration form.
			MyCustomAdapter adapter = new MyCustomAdapter(this);
			listView1.setAdapter(adapter);

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			params.gravity = Gravity.CENTER;
			listView1.setLayoutParams(params);
			((LinearLayout) findViewById(R.id.mailLayout)).addView(listView1);
			Button SatisEkranButton = ((Button) findViewById(R.id.SatisEkranButton));
			SatisEkranButton.setOnClickListener(new Button.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Closes this screen and returns to whatever started it.
					finish();

				}
			});
		}
	}

	/**
	 * Counts as connected only when a default network exists and reports connected; with no active
	 * network, getActiveNetworkInfo gives null and the result is false.
	 */
	public boolean isConn() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnected())
			return true;
		return false;
	}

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

		/**
		 * On first call, inflates the form and attaches every listener once; the EditTexts are
		 * captured as finals for the save handler. A reused convertView comes back unchanged with
		 * its listeners still attached.
		 */
		public View getView(final int position, View convertView, ViewGroup parent) {

			ViewHolder holder;
			Spinner CinsiyetSpinner, SehirSpinner, HatirlatmaSoruSpinner, MedeniHalSpinner;
			Button OkudumButton;

			if (convertView == null) {
				convertView = inflater.inflate(R.layout.yeniuyelist, null);
				holder = new ViewHolder();

				final EditText isimEdit = (EditText) convertView.findViewById(R.id.isimEdit);
				final EditText SoyisimEdit = (EditText) convertView
						.findViewById(R.id.SoyisimEdit);
				final EditText EpostaEdit = (EditText) convertView.findViewById(R.id.EpostaEdit);
				final EditText CepTelEdit = (EditText) convertView.findViewById(R.id.CepTelEdit);
				final EditText ParolaEdit = (EditText) convertView.findViewById(R.id.ParolaEdit);
				final EditText ParolaTekrarEdit = (EditText) convertView
						.findViewById(R.id.ParolaTekrarEdit);
				final EditText HatirlatmaCevapEdit = (EditText) convertView
						.findViewById(R.id.HatirlatmaCevapEdit);
				final EditText TCKNEdit = (EditText) convertView.findViewById(R.id.TCKNEdit);

				CinsiyetSpinner = (Spinner) convertView.findViewById(R.id.CinsiyetSpinner);
				SehirSpinner = (Spinner) convertView.findViewById(R.id.sehirSpinner);
				HatirlatmaSoruSpinner = (Spinner) convertView.findViewById(R.id.hatirlatmaSpinner);
				MedeniHalSpinner = (Spinner) convertView.findViewById(R.id.MedeniHalSpinner);
				DogumTarihiButton = (Button) convertView.findViewById(R.id.DogumTarihiButton);
				OkudumButton = (Button) convertView.findViewById(R.id.OkudumButton);
				Button SozlesmeText = (Button) convertView.findViewById(R.id.SozlesmeText);
				Button KaydetButton = (Button) convertView.findViewById(R.id.KaydetButton);

				SozlesmeText.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// The agreement text comes from a string resource, and the literal
						// "Taşıyıcı Firma" in it is replaced with Ara.FirmaAdi before display.
						UyelikSozlesmesi = getResources().getString(R.string.UyelikSozlesme);
						AlertDialog.Builder builder = new AlertDialog.Builder(YenUye.this);

						builder.setTitle("Üyelik Sozleşmesi");
						builder.setMessage(UyelikSozlesmesi.replace("Taşıyıcı Firma", Ara.FirmaAdi));
						builder.setNegativeButton("Ok", null);
						// Accepting goes through OkudumButton's toggle, only while kabulEttim is
						// not yet "1".
						builder.setPositiveButton("Kabul ediyorum",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialogInterface, int i) {
										// Clicks the toggle only when not yet accepted, so
										// pressing accept after already ticking the box does not
										// untick it.
										if (kabulEttim.equals("0")) OkudumButton.performClick();

									}

								});
						builder.show();

					}
				});

				DogumTarihiButton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View view) {
						showDialog(DEFAULTDATESELECTOR_ID);
					}
				});

				OkudumButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// Flips the flag between "0" and "1" and swaps the checkbox image to
						// match; ValidateServis accepts only "1".
						if (kabulEttim.equals("0")) {
							kabulEttim = "1";
							OkudumButton.setBackgroundResource(R.drawable.satiscekdolu);
						} else if (kabulEttim.equals("1")) {
							kabulEttim = "0";
							OkudumButton.setBackgroundResource(R.drawable.satiscekbos);
						}

					}
				});
				KaydetButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {

						// Text is read at save time, so validation and the request see exactly
						// what the fields hold at that moment.
						Ad = isimEdit.getText().toString();
						Soyad = SoyisimEdit.getText().toString();
						Email = EpostaEdit.getText().toString();
						CepTel = CepTelEdit.getText().toString();
						Parola = ParolaEdit.getText().toString();
						ParolaTekrar = ParolaTekrarEdit.getText().toString();
						HatirlatmaCevap = HatirlatmaCevapEdit.getText().toString();
						TcKimlikNo = TCKNEdit.getText().toString();

						// The post runs synchronously inside the click handler, and the reply
						// string goes straight to populateList.
						if (ValidateServis()) {
							postData post = new postData();

							// Free-text values pass through xmlMetin so markup characters are
							// escaped. The code fields (Cinsiyet, HatirlatmaSoruKod, MedeniHalKod)
							// go in raw because they come from fixed values or spinner positions.
							// Both promotion flags are always sent as 1.
							String responsePost = postData.postdata(Ara.MusteriUrl.toString(),
									"<UyeEkle><AdSoyad>" + xmlMetin(Ad) + " " + xmlMetin(Soyad)
											+ "</AdSoyad><CinsiyetKod>" + Cinsiyet
											+ "</CinsiyetKod><Email>" + xmlMetin(Email) + "</Email><Sehir>"
											+ xmlMetin(Sehir) + "</Sehir><CepTelefon>" + xmlMetin(CepTel)
											+ "</CepTelefon><Parola>" + xmlMetin(Parola)
											+ "</Parola><HatirlatmaSoruKod>" + HatirlatmaSoruKod
											+ "</HatirlatmaSoruKod><HatirlatmaCevap>"
											+ xmlMetin(HatirlatmaCevap) + "</HatirlatmaCevap><TcKimlikNo>"
											+ xmlMetin(TcKimlikNo) + "</TcKimlikNo><DogumTarih>" + xmlMetin(DogumTarih)
											+ "</DogumTarih><MedeniHalKod>" + MedeniHalKod
											+ "</MedeniHalKod>"
											+ "<PromosyonEmailIstiyorMu>1</PromosyonEmailIstiyorMu><PromosyonSmsIstiyorMu>1</PromosyonSmsIstiyorMu>"
											+ "</UyeEkle>");
							
							// populateList sets islemSonuc, HataMesaj, AktivasyonYapildiMi, UyeNo
							// and KartNo. If parsing fails islemSonuc is "false" and HataMesaj a
							// general message, so the failure branch runs.
							populateList(responsePost);
							// If the reply has no IslemSonuc element, the parse loop does not run
							// and the shared fields keep their earlier values.
							if (islemSonuc.equals("true")) {
								// An already activated account shows the member and card numbers;
								// otherwise the user is told to confirm the activation e-mail
								// first.
								if (AktivasyonYapildiMi.equals("true")) {
									Intent yolDetayIntent = new Intent(YenUye.this,
											AlertDialogActivity.class);
									yolDetayIntent.putExtra("hataBaslik", "İŞLEM BAŞARILI");
									yolDetayIntent.putExtra("hataMesaj", "Uye No: " + UyeNo
											+ "\nKart No: " + KartNo);
									startActivity(yolDetayIntent);
									
								} else {
									Intent yolDetayIntent = new Intent(YenUye.this,
											AlertDialogActivity.class);
									yolDetayIntent.putExtra("hataBaslik", "İŞLEM BAŞARILI");
									yolDetayIntent
											.putExtra(
													"hataMesaj",
													"Üye kaydı işleminiz başarıyla tamamlanmıştır. Lütfen kayıtlı mail adresinize gelen maili onaylayarak aktivasyon işleminizi tamalayınız. Aktivasyon işlemi yapıldıktan sonra giriş yapabilirsiniz.");
									startActivity(yolDetayIntent);
									
								}
							} else {
								Intent yolDetayIntent = new Intent(YenUye.this,
										AlertDialogActivity.class);
								yolDetayIntent.putExtra("hataBaslik", "BAŞARISIZ İŞLEM");
								yolDetayIntent.putExtra("hataMesaj", HataMesaj);
								startActivity(yolDetayIntent);

							}

						} else {

							// Validation failed, so HataMesaj holds the message for the first
							// check that failed.
							Intent yolDetayIntent = new Intent(YenUye.this,
									AlertDialogActivity.class);
							yolDetayIntent.putExtra("hataBaslik", "BAŞARISIZ İŞLEM");
							yolDetayIntent.putExtra("hataMesaj", HataMesaj);
							startActivity(yolDetayIntent);

						}

					}
				});

				SehirSpinner.setPrompt("Şehir Seçiniz.");
				SehirSpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent, View view, int position,
							long id) {
						// The city is sent as the selected item's text, not as a code.
						Sehir = parent.getAdapter().getItem(position).toString();

					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}

				});

				CinsiyetSpinner.setPrompt("Cinsiyet Seçiniz.");
				CinsiyetSpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent, View view, int position,
							long id) {

						// Item id 0 maps to code "1" and id 1 to code "2"; any other id leaves
						// Cinsiyet as it was.
						if (parent.getItemIdAtPosition(position) == 0) {
							Cinsiyet = "1";
						}
						if (parent.getItemIdAtPosition(position) == 1) {
							Cinsiyet = "2";
						}

					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}

				});

				HatirlatmaSoruSpinner.setPrompt("Hatırlatma Sorusu Seçiniz.");
				HatirlatmaSoruSpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent, View view, int position,
							long id) {
						// Question codes are one-based, so the first entry at position 0 is sent
						// as "1".
						HatirlatmaSoruKod = String.valueOf(position + 1);

					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}

				});

				MedeniHalSpinner.setPrompt("Medeni Hal Seçiniz.");
				MedeniHalSpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent, View view, int position,
							long id) {
						// Same one-based mapping as the reminder question: position 2 is sent as
						// "3".
						MedeniHalKod = String.valueOf(position + 1);

					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}

				});

			} else {

				holder = (ViewHolder) convertView.getTag();

			}

			return convertView;

		}
	}

	@Override
	public Dialog onCreateDialog(int id) {
		// initDate is the starting date, initDate3 is moved back 100 years, and initDate2 stays at
		// the current moment because adding 0 years changes nothing. All three go to the slider.
		Calendar initDate = Calendar.getInstance();
		Calendar initDate2 = Calendar.getInstance();
		Calendar initDate3 = Calendar.getInstance();
		initDate3.add(Calendar.YEAR, -100);
		initDate2.add(Calendar.YEAR, 0);
		Dialog dialog = null;
		switch (id) {
		case DEFAULTDATESELECTOR_ID:
			dialog = new AlternativeDateSlider(this, mDateSetListener, initDate, initDate3,
					initDate2);
			break;
		default:
			break;
		}
		// Returns null for any id other than DEFAULTDATESELECTOR_ID.
		return dialog;
	}

	/**
	 * Checks the fields in a fixed order and stops at the first failure, so HataMesaj only ever
	 * describes one problem. The e-mail is checked after the identity number, and the agreement is
	 * checked last.
	 */
	public Boolean ValidateServis() {

		if (Ad == null || Ad.equals("")) {
			HataMesaj = "Lütfen Adınızı giriniz";
			return false;
		}

		if (Soyad == null || Soyad.equals("")) {

			HataMesaj = "Lütfen Soyad giriniz";
			return false;
		}

		
		if (CepTel == null || CepTel.equals("")) {
			HataMesaj = "Lütfen 10 haneli Cep Telofon numaranızı giriniz";
			return false;
		}
		// Only a minimum length is enforced: ten or more characters pass, and the content is not
		// checked for digits.
		if (CepTel.length() < 10) {
			HataMesaj = "Lütfen 10 haneli Cep Telofon numaranızı giriniz";
			return false;
		}

		if (Parola == null || Parola.equals("")) {

			HataMesaj = "Lütfen 6 karakterli Parola giriniz";
			return false;

		}

		if (Parola.length() < 6) {

			HataMesaj = "Lütfen 6 karakterli Parola giriniz";
			return false;

		}

		if (ParolaTekrar == null || ParolaTekrar.equals("")) {

			HataMesaj = "Parolarınız uyuşmamaktadır";
			return false;
		}

		// A repeat shorter than six characters is reported as a mismatch; the equality check below
		// catches every other difference.
		if (ParolaTekrar.length() < 6) {

			HataMesaj = "Parolarınız uyuşmamaktadır";
			return false;

		}

		if (!Parola.equals(ParolaTekrar)) {

			HataMesaj = "Parolarınız uyuşmamaktadır";
			return false;

		}

		if (HatirlatmaCevap == null || HatirlatmaCevap.equals("")) {

			HataMesaj = "Lütfen Hatırlatma Cevapını giriniz";
			return false;
		}

		if (HatirlatmaCevap.length() < 2) {

			HataMesaj = "Lütfen Hatırlatma Cevapını giriniz";
			return false;

		}

		if (TcKimlikNo == null || TcKimlikNo.equals("")) {
			HataMesaj = "11 haneli T.C. Kimlik Numaranızı giriniz";
			return false;
		}
		// The identity number must be exactly 11 characters long, e.g. "1234567890" (10
		// characters) fails.
		if (TcKimlikNo.length() != 11) {
			HataMesaj = "11 haneli T.C. Kimlik Numaranızı giriniz";
			return false;
		}

		if (Email == null || Email.equals("")) {

			HataMesaj = "Lütfen e-Mail adresini giriniz";
			return false;
		}

		if (!Email.matches("(?simx)" + "\\b" + "[A-Z0-9._%+-]+" + "@" + "[A-Z0-9.-]+" + "\\."
				+ "[A-Z]{2,}" + "\\b")) {

			HataMesaj = "E-Posta Adresi Geçerli Değil!";
			return false;
		}

		if (!kabulEttim.equals("1")) {

			HataMesaj = "Lütfen Üyelik sozleşmesini okuyun ve kabul edin";
			return false;

		}

		return true;

	}

	/**
	 * islemSonuc starts as "" so the equals check after posting cannot throw before any reply is
	 * parsed; UyeNo and KartNo are set only from the reply.
	 */
	String islemSonuc = "", UyeNo, KartNo;

	/**
	 * Parses the reply into a DOM and reads Sonuc, AktivasyonYapildiMi, UyeNo and KartNo from each
	 * IslemSonuc element, plus Hata when Sonuc is "false". If there are several IslemSonuc
	 * elements, the last one wins. A missing child element makes item(0) null, so reading it
	 * throws and control goes to the catch block.
	 */
	private void populateList(String xml) {

		try {

			DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();

			InputSource inputSource = new InputSource();
			inputSource.setCharacterStream(new StringReader(xml));
			Document doc = builder.parse(inputSource);
			NodeList qlist = doc.getElementsByTagName("IslemSonuc");

			for (int i = 0; i < qlist.getLength(); i++) {
				Element elementFollower = (Element) qlist.item(i);

				islemSonuc = getCharacterDataFromElement(
						(Element) elementFollower.getElementsByTagName("Sonuc").item(0)).toString();

				// Clears any earlier validation message so a successful reply carries no stale
				// error.
				HataMesaj = "";
				if (islemSonuc.equals("false")) {
					HataMesaj = getCharacterDataFromElement(
							(Element) elementFollower.getElementsByTagName("Hata").item(0))
							.toString();
				}

				AktivasyonYapildiMi = getCharacterDataFromElement(
						(Element) elementFollower.getElementsByTagName("AktivasyonYapildiMi")
								.item(0)).toString();
				UyeNo = getCharacterDataFromElement(
						(Element) elementFollower.getElementsByTagName("UyeNo").item(0)).toString();
				KartNo = getCharacterDataFromElement(
						(Element) elementFollower.getElementsByTagName("KartNo").item(0)).toString();

			}

		} catch (Exception e) {
			// Any failure, such as malformed XML, a null reply or a missing tag, becomes a failed
			// result with a general retry message.
			islemSonuc = "false";
			HataMesaj = "İşlem sırasında bir hata oluştu. Lütfen tekrar deneyiniz.";
			HashMap<String, String> item = new HashMap<String, String>();

			item.put("title", "hata");
			item.put("author", "");
			item.put("price", "");

		}
	}

	/**
	 * String.valueOf turns null into the text "null", and htmlEncode then escapes markup
	 * characters, e.g. "A&B" becomes "A&amp;B".
	 */
	private static String xmlMetin(String s) {
		return TextUtils.htmlEncode(String.valueOf(s));
	}

	/**
	 * Returns the element's first child only when that child is character data; an empty element
	 * such as <UyeNo/> yields "?". Text split across several nodes returns only the first node.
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
	 * Wires the bottom navigation buttons to start screens through implicit action strings.
	 */
	public void AltMenu() {
		Button ara = (Button) findViewById(R.id.button1);
		Button bilet = (Button) findViewById(R.id.button2);
		Button uyelik = (Button) findViewById(R.id.button3);
		Button dahafazla = (Button) findViewById(R.id.button4);

		// When membership is disabled the button is hidden, but its click listener is still
		// attached below.
		if (Ara.UyelikAktif.equals("0")) {
			uyelik.setVisibility(View.GONE);
		}

		uyelik.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent yenile = new Intent("com.melletor.ozsivaskizilirmak.UYELIKSAYFA");
				Bundle bundle = new Bundle();
				// Tells the membership screen to open in login mode.
				bundle.putString("GirisIslem", "Giris");
				yenile.putExtras(bundle);
				startActivity(yenile);

			}
		});

		ara.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent yenile = new Intent("com.melletor.ozsivaskizilirmak.ARA");
				startActivity(yenile);
			}
		});

		dahafazla.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent yenile = new Intent("com.melletor.ozsivaskizilirmak.DAHAFAZLA");
				startActivity(yenile);
			}
		});

		bilet.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent yenile = new Intent("com.melletor.ozsivaskizilirmak.BILETSAYFA");
				startActivity(yenile);
			}
		});

	}
}
