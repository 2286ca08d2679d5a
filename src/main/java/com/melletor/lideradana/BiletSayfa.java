/*
 * Lets a user look up a ticket reservation by PNR number plus a name or phone value, and lists up
 * to ten earlier lookups kept in shared preferences. onCreate checks connectivity first; with no
 * network it only shows a dialog that closes the screen. Otherwise it fills the saved-lookups
 * spinner, mirrors both text fields into PrnNu and AdTel, and wires the buttons. A search posts an
 * XML request on a worker thread, and populateList parses the reply into HataMesaj and prn.
 * Handler message 0 then opens either an error screen or the PNR summary, passing the raw reply
 * along. The bottom menu buttons open other screens by intent action.
 */
package com.melletor.lideradana;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;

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
import com.melletor.csr.PnrOzetBos;
import com.melletor.csr.AlertDialogActivity;

public class BiletSayfa extends Activity {

	/**
	 * Trimmed text of the PNR field, kept current by its TextWatcher and read by the search
	 * thread, the "BOS" check and the handler.
	 */
	String PrnNu = "";
	String AdTel = "";

	/**
	 * Overwritten with the PNRNo text of the last parsed reply by populateList or
	 * populateListHatasız.
	 */
	String prn = "1";

	/**
	 * Raw reply of the last search, forwarded as the "Veri" extra to the summary screen.
	 */
	String veri = "";
	/**
	 * Error text of the last reply; the handler treats empty as success and anything else as an
	 * error to show.
	 */
	String HataMesaj = "";

	/**
	 * Spinner labels: index 0 is a heading, and index n+1 labels pnrArray row n.
	 */
	String[] pnrArrayShow;
	/**
	 * Rows of saved lookups, each holding PNR, Adi and Soyadi in columns 0 to 2.
	 */
	String[][] pnrArray;

	SharedPreferences pnrKayit;
	Editor pnrKayitEditor;

	String WebUyeNo = "0";

	/**
	 * Created on the UI thread in onCreate, so the search thread can hand its result back; it is
	 * assigned before the search button gets its listener.
	 */
	private Handler handler;

	ArrayAdapter<String> adapterFavori;

	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.biletsayfa);

		// All view wiring sits in the else branch, so with no connection the buttons and fields
		// get no listeners.
		if (isConn() == false) {
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(
					BiletSayfa.this);

			// Setting Dialog Title
			alertDialog.setTitle("Baglantı Sağlanamadı.");

			// Setting Dialog Message
			alertDialog
					.setMessage("Lütfen İnternet Bağlantınızı \nKontrol Ediniz.  ");

			// Setting Positive "Tamam" Button
			alertDialog.setPositiveButton("Tamam",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							BiletSayfa.this.finish();
						}
					});
			// Showing Alert Message
			alertDialog.show();

		} else {

			Button PnrAraButton = (Button) findViewById(R.id.PnrAraButton);
			Button BiletIslemlerimButton = (Button) findViewById(R.id.BiletIslemlerimButton);

			final EditText PrnNuEdit = (EditText) findViewById(R.id.PnrNuEdit);
			final EditText AdTelEdit = (EditText) findViewById(R.id.adiTelEdit);

			Spinner kayitliPNRSpinner = (Spinner) findViewById(R.id.kayitliPNRSpinner);

			// Image Banner

			final LinearLayout lM = (LinearLayout) findViewById(R.id.imageBanner);

			/** Update the height of the layout **/
			WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			// The banner spans the display width and is a quarter of that tall, e.g. 1080 px wide
			// gives 270 px high.
			android.widget.LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					wm.getDefaultDisplay().getWidth(), wm.getDefaultDisplay()
							.getWidth() / 4);

			lM.setLayoutParams(params);

			final ImageView imgVw = new ImageView(BiletSayfa.this);

			// The image loads into an off-screen ImageView; on success its drawable becomes the
			// banner's background, on error the banner stays empty. The address is the
			// FirmaLogoURL string plus Ara.FirmaNo plus "b1.jpg".
			Picasso.with(BiletSayfa.this)
					.load(getResources().getString(R.string.FirmaLogoURL) + Ara.FirmaNo
							+ "b1.jpg").into(imgVw, new com.squareup.picasso.Callback() {
						@Override
						public void onSuccess() {
							lM.setBackground(imgVw.getDrawable());
						}

						@Override
						public void onError() {
						}
					});

			// kaydedilen Pnr ve tarih bilgileri icin preferances
			pnrKayit = getSharedPreferences(this.getApplicationInfo().packageName, Context.MODE_PRIVATE);
			pnrKayitEditor = pnrKayit.edit();

			WebUyeNo = pnrKayit.getString("WebUyeNo", "0");

			// IdPnr is the highest saved lookup index. Row count is capped at 10, with one extra
			// label slot for the heading: IdPnr 3 gives 3 rows and 4 labels, IdPnr 25 gives 10
			// rows and 11 labels.
			if (pnrKayit.getInt("IdPnr", 0) < 10) {

				pnrArray = new String[pnrKayit.getInt("IdPnr", 0)][3];

				pnrArrayShow = new String[pnrKayit.getInt("IdPnr", 0) + 1];
			} else {

				pnrArray = new String[10][3];

				pnrArrayShow = new String[11];
			}

			// Length 1 means only the heading slot exists, so no lookups are saved.
			if (pnrArrayShow.length == 1)
				pnrArrayShow[0] = "Kayıtlı işleminiz bulunmamaktadır.";
			else
				pnrArrayShow[0] = "Kayıtlı İşlemlerim";

			int idPnr = 0;

			idPnr = pnrKayit.getInt("IdPnr", 0);

			int count = -1;
			// Walks the saved indices from newest to oldest, so row 0 is the most recent. For
			// IdPnr 12, indices 12 down to 3 fill rows 0 to 9, and indices 2 and 1 are skipped by
			// the count check.
			for (int i = idPnr; i > 0; i--) {
				count++;

				if (count < 10) {

					// Keys carry the index as a suffix, e.g. "PNR5"; a missing key yields a single
					// space.
					pnrArray[count][0] = pnrKayit.getString("PNR"
							+ Integer.toString(i), " ");
					pnrArray[count][1] = pnrKayit.getString(
							"Adi" + Integer.toString(i), " ");
					pnrArray[count][2] = pnrKayit.getString("Soyadi"
							+ Integer.toString(i), " ");

					// Label rules: under 2 hours old gives "Az Önce", the same date gives "Bu
					// Gün", and yesterday's date gives "Dün". Anything else keeps "Daha Önce".
					String ozelZaman = "Daha Önce";

					Calendar calendarPnr = Calendar.getInstance();
					// A missing timestamp reads as 0, a moment far in the past, so it falls
					// through every check and keeps "Daha Önce".
					calendarPnr.setTimeInMillis(pnrKayit.getLong("İslemZaman"
							+ Integer.toString(i), 0));

					Calendar calendarPnr2Sa = Calendar.getInstance();
					// Calendar.HOUR with -2 moves the current moment back two hours.
					calendarPnr2Sa.add(Calendar.HOUR, -2);

					if (calendarPnr.getTimeInMillis() > calendarPnr2Sa
							.getTimeInMillis()) {
						ozelZaman = "Az Önce";
					} else {
						Calendar calendarGun = Calendar.getInstance();
						if (calendarPnr.get(Calendar.YEAR) == calendarGun.get(Calendar.YEAR)
								&& calendarPnr.get(Calendar.DAY_OF_YEAR) == calendarGun
										.get(Calendar.DAY_OF_YEAR)) {
							ozelZaman = "Bu Gün";
						} else {

							// Calendar handles the year rollover, so on January 1 the previous day
							// is December 31 of the previous year and the YEAR check still
							// matches.
							calendarGun.add(Calendar.DAY_OF_YEAR, -1);
							if (calendarPnr.get(Calendar.YEAR) == calendarGun.get(Calendar.YEAR)
									&& calendarPnr.get(Calendar.DAY_OF_YEAR) == calendarGun
											.get(Calendar.DAY_OF_YEAR)) {
								ozelZaman = "Dün";
							}
						}
					}

					// Builds labels such as "ABC123 Dün" at the slot after the heading.
					pnrArrayShow[count + 1] = pnrKayit.getString("PNR"
							+ Integer.toString(i), " ")
							+ " " + ozelZaman;

				}
			}

			// Both overrides return the superclass views unchanged.
			adapterFavori = new ArrayAdapter<String>(BiletSayfa.this,
					android.R.layout.simple_spinner_item, pnrArrayShow) {
				@Override
				public View getView(int position, View convertView,
						ViewGroup parent) {

					View v = super.getView(position, convertView, parent);

					return v;

				}

				@Override
				public View getDropDownView(int position, View convertView,
						ViewGroup parent) {

					View v = super.getDropDownView(position, convertView,
							parent);

					return v;

				}

			};

			adapterFavori
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

			kayitliPNRSpinner
					.setOnItemSelectedListener(new OnItemSelectedListener() {

						@Override
						public void onItemSelected(AdapterView<?> arg0,
								View arg1, int position, long id) {

							// Position 0 is the heading, so position - 1 picks the pnrArray row.
							// Setting the text fires the TextWatchers, which update PrnNu and
							// AdTel.
							if (position > 0) {

								PrnNuEdit.setText(pnrArray[position - 1][0]);

								// Only the last whitespace-separated word of the stored name goes
								// into the second field, e.g. "Ali Veli" gives "Veli". The length
								// check skips the field when the split yields no words.
								String[] strdizi = pnrArray[position - 1][1]
										.split("\\s+");

								if (strdizi.length > 0) {

									AdTelEdit.setText(strdizi[strdizi.length - 1]);
								}

							} else {

								PrnNuEdit.setText("");
								AdTelEdit.setText("");

							}

						}

						@Override
						public void onNothingSelected(AdapterView<?> arg0) {

						}
					});

			kayitliPNRSpinner.setAdapter(adapterFavori);

			// AltMenu looks up buttons in the layout, so it must run after setContentView.
			AltMenu();

			PrnNuEdit.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {

					PrnNu = PrnNuEdit.getText().toString().trim();

				}
			});

			AdTelEdit.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {

					AdTel = AdTelEdit.getText().toString().trim();

				}
			});

			// Starts the loading-dialog task, then opens the member summary screen.
			BiletIslemlerimButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent mainIntent = new Intent();

					mainIntent.setClass(BiletSayfa.this, PnrUyeOzet.class);
					new arkaPlanIsleri().execute();
					BiletSayfa.this.startActivity(mainIntent);
				}
			});

			handler = new Handler() {

				@Override
				public void handleMessage(Message msg) {
					// The search thread sends message 0 only after populateList has run.
					if (msg.what == 0) {

						if (!HataMesaj.equals("")) {

							Intent i = new Intent(BiletSayfa.this,
									AlertDialogActivity.class);
							i.putExtra("hataBaslik", "PNR NO ARAMA SONUCU");
							i.putExtra("hataMesaj", HataMesaj);

							startActivity(i);

						} else {

							// The summary screen is reached by intent action. putExtras merges
							// each bundle into the intent, so all three keys PnrNu, AdTel and Veri
							// arrive.
							Intent intent = new Intent(
									"com.melletor.lideradana.PNROZET");
							Bundle pnrBundle = new Bundle();
							Bundle adTelBundle = new Bundle();
							Bundle veriBundle = new Bundle();
							pnrBundle.putString("PnrNu", PrnNu);
							adTelBundle.putString("AdTel", AdTel);
							veriBundle.putString("Veri", veri);

							intent.putExtras(adTelBundle);
							intent.putExtras(pnrBundle);
							intent.putExtras(veriBundle);
							startActivity(intent);

						}

					}

				}

			};

			PnrAraButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

					// An empty PNR shows an error screen and makes no request.
					if (PrnNu.length() > 0) {

						// A PNR starting with "BOS" opens PnrOzetBos with intentType "BOSPNR" and
						// sends no request.
						if (PrnNu.startsWith("BOS")) {

							Intent iPnrBos = new Intent(BiletSayfa.this,
									PnrOzetBos.class);

							iPnrBos.putExtra("intentType", "BOSPNR");

							BiletSayfa.this.startActivity(iPnrBos);

						} else {

							final ProgressDialog PD = new ProgressDialog(
									BiletSayfa.this, ProgressDialog.THEME_HOLO_DARK);
							PD.setMessage("İşleminiz Gerçekleştiriliyor.......");
							PD.setProgressStyle(ProgressDialog.STYLE_SPINNER);

							// Touching outside cannot close this dialog; the worker thread
							// dismisses it after posting the handler message.
							PD.setCanceledOnTouchOutside(false);
							PD.show();

							new Thread(new Runnable() {
								public void run() {

									// This runs off the UI thread. HataMesaj is reset first, so an
									// error from an earlier search cannot carry over. If parsing
									// throws, it gets a general error message.
									HataMesaj = "";
									postData postData = new postData();// search

									// user input is escaped so it cannot alter the request XML
									String veriGonderilen = "<PnrSorgula>"
											+ "<Pnr>" + TextUtils.htmlEncode(PrnNu) + "</Pnr>"
											+ "<Parametre>" + TextUtils.htmlEncode(AdTel)
											+ "</Parametre>"
											+ "<WebUyeNo>0</WebUyeNo>"
											+ "<BiletTipi>1</BiletTipi>"
											+ "</PnrSorgula>";

									// postdata sends the request to Ara.MusteriUrl and returns the
									// reply text; the call blocks this worker thread.
									veri = postData
											.postdata(
													Ara.MusteriUrl,
													veriGonderilen);

									// Parsing runs before the message is sent, so HataMesaj and
									// veri are final when the handler reads them.
									populateList(veri);

									handler.sendEmptyMessage(0);

									PD.dismiss();

								}

							}).start();

						}

					} else {

						Intent i = new Intent(BiletSayfa.this,
								AlertDialogActivity.class);
						i.putExtra("hataBaslik", "PNR NO ARAMA SONUCU");
						i.putExtra("hataMesaj", "Parametre boş gönderilemez");

						startActivity(i);

					}

				}
			});

		}

	}

	// Network baglanti kontrolu
	public boolean isConn() {

		boolean isConnected = true;

		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// Reports false when there is no active network or it is not connected.
		if (null == cm.getActiveNetworkInfo()
				|| !cm.getActiveNetworkInfo().isConnected())
			isConnected = false;
		return isConnected;

	}

	/**
	 * Sets up the bottom menu: button2 gets the selected ticket background, and button3 is hidden
	 * when Ara.UyelikAktif is "0". Each navigation listener starts an arkaPlanIsleri task to show
	 * a loading dialog before it starts the next screen.
	 */
	public void AltMenu() {

		Button btnMore = (Button) findViewById(R.id.button1);
		btnMore.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				new arkaPlanIsleri().execute();
				Intent mainIntent = new Intent("com.melletor.lideradana.ARA");
				BiletSayfa.this.startActivity(mainIntent);
			}
		});

		Button BtnTicket = (Button) findViewById(R.id.button2);
		BtnTicket.setBackgroundResource(R.drawable.biletlerim_secili);

		Button BtnTour = (Button) findViewById(R.id.button3);
		Button BtnProgram = (Button) findViewById(R.id.button4);
		if (Ara.UyelikAktif.equals("0")) {
			BtnTour.setVisibility(View.GONE);
		}

		BtnProgram.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				new arkaPlanIsleri().execute();
				Intent mainIntent = new Intent("com.melletor.lideradana.DAHAFAZLA");
				BiletSayfa.this.startActivity(mainIntent);

			}
		});
		
		BtnTour.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				new arkaPlanIsleri().execute();
				Intent mainIntent = new Intent("com.melletor.lideradana.UYELIKSAYFA");
				Bundle girisBundle = new Bundle();
				// The membership screen gets the GirisIslem extra set to "Giris".
				girisBundle.putString("GirisIslem", "Giris");
				
				mainIntent.putExtras(girisBundle);
				BiletSayfa.this.startActivity(mainIntent);

				
			}
		});

	}

	/**
	 * Fallback for replies without IslemSonuc: takes the PNRNo text of every Table element, so the
	 * last one wins. Parse errors are caught and leave HataMesaj unchanged.
	 */
	private void populateListHatasız(String results) {
		try {

			InputSource inStream = new InputSource();
			inStream.setCharacterStream(new StringReader(results));

			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document doc = db.parse(inStream);

			NodeList nlElementSonuc2 = doc.getElementsByTagName("Table");

			for (int s2 = 0; s2 < nlElementSonuc2.getLength(); s2++) {
				Element e1 = (Element) nlElementSonuc2.item(s2);

				NodeList nlPnrNo = e1.getElementsByTagName("PNRNo");

				Element eResult2 = (Element) nlPnrNo.item(0);
				String res = getCharacterDataFromElement(eResult2);

				prn = res;

			}

		}

		catch (Exception e) {
			HashMap<String, String> item = new HashMap<String, String>();
			item.put("title", "hata");
			item.put("author", "");
			item.put("price", "");
		}

	}

	/**
	 * Parses the reply. For each IslemSonuc element, a Sonuc of "false" puts the Hata text into
	 * HataMesaj. HataMesaj is reset for every element, so the last element decides: with a first
	 * element "false" and a second one successful, HataMesaj ends empty.
	 */
	private void populateList(String results) {

		try {

			InputSource inStream = new InputSource();
			inStream.setCharacterStream(new StringReader(results));

			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document doc = db.parse(inStream);

			NodeList nlElementSonuc = doc.getElementsByTagName("IslemSonuc");
			if (nlElementSonuc.getLength() > 0) {

				for (int s = 0; s < nlElementSonuc.getLength(); s++) {
					Element e1 = (Element) nlElementSonuc.item(s);

					NodeList nlSonuc = e1.getElementsByTagName("Sonuc");
					NodeList nlPnrNo = e1.getElementsByTagName("PNRNo");
					NodeList nlHata = e1.getElementsByTagName("Hata");

					Element eResult = (Element) nlSonuc.item(0);
					String res = getCharacterDataFromElement(eResult);

					HataMesaj = "";

					if (res.equals("false")) {
						Element eResult2 = (Element) nlHata.item(0);
						res = getCharacterDataFromElement(eResult2);

						HataMesaj = res;
					}

					// PNRNo is read whether or not an error was reported. If it is absent, item(0)
					// is null and the exception is caught, keeping a HataMesaj set so far.
					Element eResult2 = (Element) nlPnrNo.item(0);
					res = getCharacterDataFromElement(eResult2);

					prn = res;

				}

			} else {
				// With no IslemSonuc element the reply goes to the Table-based fallback.
				populateListHatasız(results);
			}

		} catch (Exception e) {
			// A message already taken from Hata is kept, and only an empty one gets the general
			// text.
			if (HataMesaj.equals(""))
				HataMesaj = "İşleminiz gerçekleştirilemedi. Lütfen tekrar deneyiniz.";
			HashMap<String, String> item = new HashMap<String, String>();
			item.put("title", "hata");
			item.put("author", "");
			item.put("price", "");
		}

	}

	/**
	 * Returns the first child's text when it is a text or CDATA node; an empty element such as
	 * <Sonuc/> gives "?". A null element throws, and the callers' catch blocks handle that.
	 */
	public static String getCharacterDataFromElement(Element e) {
		Node child = e.getFirstChild();
		if (child instanceof CharacterData) {
			CharacterData cd = (CharacterData) child;
			return cd.getData();
		}
		return "?";
	}

	// Shows a loading dialog while the next screen is opened
	public class arkaPlanIsleri extends AsyncTask<Void, Void, Void> {

		/**
		 * ProgressDialog.show runs when the task is constructed, so the task must be created on
		 * the UI thread. Because doInBackground does nothing, onPostExecute dismisses the dialog
		 * right after onPreExecute.
		 */
		private ProgressDialog aProgressDialog = ProgressDialog.show(
				BiletSayfa.this, null, "İşleminiz Gerçekleştiriliyor....", true);

		@Override
		protected void onPostExecute(Void args) {
			aProgressDialog.dismiss();
		}

		@Override
		protected void onPreExecute() {
			aProgressDialog.setMessage("Yükleniyor...");
			aProgressDialog.show();
		}

		@Override
		protected Void doInBackground(Void... args) {

			return null;
		}
	}
}
