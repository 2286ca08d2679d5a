/*
 * Runs the booking-lookup screen, where a user looks up a booking by its PNR number and a name or
 * phone parameter. On start it checks the network, draws a banner, and fills a spinner with up to
 * ten saved PNRs from shared preferences, newest first. Choosing a saved PNR fills the two input
 * fields, and text watchers copy both fields into PrnNu and AdTel. The search button sends an XML
 * query on a worker thread, and populateList parses the reply into HataMesaj and prn. The
 * main-thread handler then shows either an error screen or the summary screen with the raw reply.
 */
package com.melletor.ozsivaskizilirmak;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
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

	SharedPreferences pnrKayit;
	SharedPreferences.Editor pnrKayitEditor;
	ArrayAdapter<String> adapterFavori;
	String[][] pnrArray;
	String[] pnrArrayShow;
	String PrnNu = "";
	String AdTel = "";
	String prn = "1";
	String veri = "";
	String HataMesaj = "";
	String WebUyeNo = "0";

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.biletsayfa);

		// With no connection, the dialog's button closes the activity. The early return skips all
		// the view and listener setup below.
		if (isConn() != true) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("Baglantı Sağlanamadı.");
			builder.setMessage("Lütfen İnternet Bağlantınızı \nKontrol Ediniz.  ");
			builder.setPositiveButton("Tamam",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					});
			builder.show();

			return;
		}

		Button btn = (Button) findViewById(R.id.PnrAraButton);
		Button Biletlerim = (Button) findViewById(R.id.BiletIslemlerimButton);
		final EditText etxt = (EditText) findViewById(R.id.PnrNuEdit);
		final EditText Atxt = (EditText) findViewById(R.id.adiTelEdit);

		final Spinner spKayitliPnr = (Spinner) findViewById(R.id.kayitliPNRSpinner);

		final LinearLayout linearLayout = (LinearLayout) findViewById(R.id.imageBanner);

		WindowManager wm = (WindowManager) super
				.getSystemService(WINDOW_SERVICE);
		// The banner height is a quarter of the screen width, so a 1080 px wide display gives a
		// 270 px tall banner.
		linearLayout.setLayoutParams(new LinearLayout.LayoutParams(wm.getDefaultDisplay()
				.getWidth(), wm.getDefaultDisplay().getWidth() / 4));

		final ImageView imgView = new ImageView(this);
		// Picasso loads the image into an ImageView that is never added to the layout, and the
		// drawable becomes the banner background only in onSuccess. If the load fails, the banner
		// keeps its layout background.
		Picasso.with(this)
				.load(getResources().getString(R.string.FirmaLogoURL)
						+ Ara.FirmaNo + "b1.jpg").into(imgView, new com.squareup.picasso.Callback() {
					@Override
					public void onSuccess() {
						linearLayout.setBackground(imgView.getDrawable());
					}

					@Override
					public void onError() {
					}
				});

		pnrKayit = getSharedPreferences(getApplicationInfo().packageName,
				MODE_PRIVATE);
		pnrKayitEditor = pnrKayit.edit();

		WebUyeNo = pnrKayit.getString("WebUyeNo", "0");

		// IdPnr counts the saved entries, which are keyed PNR<n>, Adi<n>, Soyadi<n> and
		// İslemZaman<n>. The arrays are capped at ten rows, and pnrArrayShow has one extra slot
		// for the header at index 0. For example, IdPnr 3 gives 3 rows and 4 slots, and IdPnr 15
		// gives 10 rows and 11 slots.
		if (pnrKayit.getInt("IdPnr", 0) < 10) {
			pnrArray = new String[pnrKayit.getInt("IdPnr", 0)][3];
			pnrArrayShow = new String[pnrKayit.getInt("IdPnr", 0) + 1];
		} else {
			pnrArray = new String[10][3];
			pnrArrayShow = new String[11];
		}
		if (pnrArrayShow.length == 1)
			pnrArrayShow[0] = "Kayıtlı işleminiz bulunmamaktadır.";
		else
			pnrArrayShow[0] = "Kayıtlı İşlemlerim";
		// i counts down from the newest key while j counts up from 0, so row 0 is the most recent
		// entry. With IdPnr 15, keys 15 down to 6 fill rows 0 to 9, and the rest are skipped by
		// the j < 10 check. Missing keys read as " " and as time 0.
		for (int i = pnrKayit.getInt("IdPnr", 0), j = -1; i > 0; i--) {
			j++;
			if (j < 10) {
				pnrArray[j][0] = pnrKayit.getString("PNR" + Integer.toString(i),
						" ");
				pnrArray[j][1] = pnrKayit.getString("Adi" + Integer.toString(i),
						" ");
				pnrArray[j][2] = pnrKayit.getString(
						"Soyadi" + Integer.toString(i), " ");

				String kayitZaman = "Daha Önce";
				Calendar islemKayittakiZaman = Calendar.getInstance();
				islemKayittakiZaman.setTimeInMillis(pnrKayit.getLong("İslemZaman"
						+ Integer.toString(i), 0));

				Calendar islemZaman = Calendar.getInstance();
				// Entries saved within the last two hours are labelled "Az Önce". Older ones are
				// labelled "Bu Gün" if saved on today's date, "Dün" if saved yesterday, and "Daha
				// Önce" otherwise. A missing time of 0 falls into "Daha Önce".
				islemZaman.add(Calendar.HOUR, -2);
				if (islemKayittakiZaman.getTimeInMillis() > islemZaman
						.getTimeInMillis())
					kayitZaman = "Az Önce";
				else {
					Calendar bugun = Calendar.getInstance();
					if (islemKayittakiZaman.get(Calendar.YEAR) == bugun.get(Calendar.YEAR)
							&& islemKayittakiZaman.get(Calendar.DAY_OF_YEAR) == bugun
									.get(Calendar.DAY_OF_YEAR))
						kayitZaman = "Bu Gün";
					else {
						// Subtracting a day also adjusts the year, so on 1 January the comparison
						// uses 31 December of the previous year.
						bugun.add(Calendar.DAY_OF_YEAR, -1);
						if (islemKayittakiZaman.get(Calendar.YEAR) == bugun.get(Calendar.YEAR)
								&& islemKayittakiZaman.get(Calendar.DAY_OF_YEAR) == bugun
										.get(Calendar.DAY_OF_YEAR))
							kayitZaman = "Dün";
					}
				}
				pnrArrayShow[j + 1] = pnrKayit.getString(
						"PNR" + Integer.toString(i), " ") + " " + kayitZaman;
			}
		}
		adapterFavori = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, pnrArrayShow) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View v = super.getView(position, convertView, parent);
				return v;
			}

			public View getDropDownView(int position, View convertView,
					ViewGroup parent) {
				View v = super.getDropDownView(position, convertView, parent);
				return v;
			}
		};

		adapterFavori.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		spKayitliPnr.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View v,
					int position, long id) {
				// Position 0 is the header row and clears both fields. Position p reads pnrArray[p
				// - 1], and the name field gets the last whitespace-separated word of the stored
				// name, so "Ali Veli" gives "Veli". The length check covers a split that yields no
				// words.
				if (position > 0) {
					etxt.setText(pnrArray[position - 1][0]);
					String[] numberList = pnrArray[position - 1][1]
							.split("\\s+");
					if (numberList.length > 0)
						Atxt.setText(numberList[numberList.length - 1]);
				} else {
					etxt.setText("");
					Atxt.setText("");
				}
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		spKayitliPnr.setAdapter(adapterFavori);
		AltMenu();

		// The button handler and the worker thread read PrnNu and AdTel, not the EditTexts, so
		// these watchers are the only path from input to request.
		etxt.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
				PrnNu = etxt.getText().toString().trim();
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				// hiçbir şey yapmaya gerek yok
			}

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// hiçbir şey yapmaya gerek yok
			}
		});
		Atxt.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
				AdTel = Atxt.getText().toString().trim();
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				// hiçbir şey yapmaya gerek yok
			}

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// hiçbir şey yapmaya gerek yok
			}
		});
		Biletlerim.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent myIntent = new Intent();
				myIntent.setClass(BiletSayfa.this, PnrUyeOzet.class);

				new arkaPlanIsleri().execute();

				startActivity(myIntent);
			}
		});

		btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// An empty PNR opens the alert screen instead of sending a request.
				if (PrnNu.length() > 0) {
					// A PNR starting with "BOS" goes straight to PnrOzetBos without any network
					// call.
					if (PrnNu.startsWith("BOS")) {
						Intent myIntent = new Intent(BiletSayfa.this,
								PnrOzetBos.class);
						myIntent.putExtra("intentType", "BOSPNR");
						startActivity(myIntent);
					} else {

						final ProgressDialog progDialog = new ProgressDialog(
								BiletSayfa.this, ProgressDialog.THEME_HOLO_DARK);
						progDialog.setMessage("İşleminiz Gerçekleştiriliyor.......");
						progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
						progDialog.setCanceledOnTouchOutside(false);
						progDialog.show();
						new Thread(new Runnable() {
							public void run() {
								HataMesaj = "";
								postData VeriTrans = new postData();
								// Both user values are HTML-encoded, so characters such as & or <
								// do not break the XML body. WebUyeNo is sent as 0 and BiletTipi
								// as 1 whatever the stored WebUyeNo field holds.
								String VeriBlt = "<PnrSorgula>"
										+ "<Pnr>"
										+ TextUtils.htmlEncode(PrnNu)
										+ "</Pnr>"
										+ "<Parametre>"
										+ TextUtils.htmlEncode(AdTel)
										+ "</Parametre>"
										+ "<WebUyeNo>0</WebUyeNo>"
										+ "<BiletTipi>1</BiletTipi>"
										+ "</PnrSorgula>";
								veri = VeriTrans.postdata(Ara.MusteriUrl, VeriBlt);
								// populateList runs before the message is sent, so HataMesaj and
								// veri are already set when the handler reads them.
								populateList(veri);
								handler.sendEmptyMessage(0);
								progDialog.dismiss();
							}
						}).start();
					}
				} else {
					Intent AlertIntent = new Intent(BiletSayfa.this,
							AlertDialogActivity.class);
					AlertIntent.putExtra("hataBaslik", "PNR NO ARAMA SONUCU");
					AlertIntent.putExtra("hataMesaj", "Parametre boş gönderilemez");
					startActivity(AlertIntent);

				}
			}
		});
	}

	/**
	 * The handler is created while the activity is being constructed on the main thread, so
	 * handleMessage runs on the UI thread and can start activities. Only message 0 is acted on.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				// A non-empty HataMesaj means the server reported a failure or parsing failed. An
				// empty HataMesaj opens the summary screen.
				if (HataMesaj.equals("") == false) {
					Intent AlertIntent = new Intent(BiletSayfa.this,
							AlertDialogActivity.class);
					AlertIntent.putExtra("hataBaslik", "PNR NO ARAMA SONUCU");
					AlertIntent.putExtra("hataMesaj", HataMesaj);
					startActivity(AlertIntent);
				} else {
					// The three bundles are merged into one intent, which carries PnrNu, AdTel and
					// the full reply under Veri to the activity registered for this action.
					Intent OzetIntent = new Intent(
							"com.melletor.ozsivaskizilirmak.PNROZET");
					Bundle pnryarak = new Bundle();
					Bundle Adyarat = new Bundle();
					Bundle veriyarat = new Bundle();
					pnryarak.putString("PnrNu", PrnNu);
					Adyarat.putString("AdTel", AdTel);
					veriyarat.putString("Veri", veri);
					OzetIntent.putExtras(Adyarat);
					OzetIntent.putExtras(pnryarak);
					OzetIntent.putExtras(veriyarat);
					startActivity(OzetIntent);
				}
			}
		}
	};


	public boolean isConn() {
		ConnectivityManager connect = null;
		connect = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		if (connect.getActiveNetworkInfo() == null
				|| !connect.getActiveNetworkInfo().isConnected())
			return false;
		return true;
	}

	/**
	 * Wires the bottom menu and hides the membership button when Ara.UyelikAktif is "0". The
	 * tickets button is only given the selected background and no click listener, because this
	 * screen is that tab. Each other button starts its screen by action name.
	 */
	public void AltMenu() {
		Button btnAra = (Button) findViewById(R.id.button1);
		Button btnBiletlerim = (Button) findViewById(R.id.button2);
		Button btnUyelik = (Button) findViewById(R.id.button3);

		Button btnDahafazla = (Button) findViewById(R.id.button4);

		if (Ara.UyelikAktif.equals("0"))
			btnUyelik.setVisibility(btnUyelik.GONE);

		btnAra.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				new arkaPlanIsleri().execute();
				Intent myIntent = new Intent("com.melletor.ozsivaskizilirmak.ARA");
				startActivity(myIntent);
			}
		});

		btnBiletlerim.setBackgroundResource(R.drawable.biletlerim_secili);

		btnDahafazla.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				new arkaPlanIsleri().execute();
				Intent myIntent = new Intent("com.melletor.ozsivaskizilirmak.DAHAFAZLA");
				startActivity(myIntent);
			}
		});

		btnUyelik.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				new arkaPlanIsleri().execute();
				Intent myIntent = new Intent(
						"com.melletor.ozsivaskizilirmak.UYELIKSAYFA");
				Bundle SelectedPath = new Bundle();
				SelectedPath.putString("GirisIslem", "Giris");
				myIntent.putExtras(SelectedPath);
				startActivity(myIntent);
			}
		});
	}

	public class arkaPlanIsleri extends AsyncTask<Void, Void, Void> {

		private ProgressDialog dialog = ProgressDialog.show(
				BiletSayfa.this, null, "İşleminiz Gerçekleştiriliyor....",
				true);

		protected void onPostExecute(Void result) {

			dialog.dismiss();
		}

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
	 * This is the fallback when the reply has no IslemSonuc. It sets prn from PNRNo in each Table
	 * element, so the last Table wins. With no Table, prn keeps its old value. Any exception is
	 * swallowed and HataMesaj is not touched.
	 */
	private void populateListHatasız(String kaynak) {
		try {
			DocumentBuilderFactory builderFactory = DocumentBuilderFactory
					.newInstance();
			DocumentBuilder db = builderFactory.newDocumentBuilder();
			InputSource inStream = new InputSource();
			inStream.setCharacterStream(new StringReader(kaynak));
			Document doc = db.parse(inStream);

			NodeList p;
			p = doc.getElementsByTagName("Table");
			for (int i = 0; i < p.getLength(); i++) {
				Element e = (Element) p.item(i);

				NodeList titleList = e.getElementsByTagName("PNRNo");
				Element line = (Element) titleList.item(0);
				prn = getCharacterDataFromElement(line);
			}

		} catch (Exception e) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put(NODE_TITLE, "hata");
			map.put(NODE_AUTHOR, "");
			map.put(NODE_PRICE, "");

		}
	}

	/**
	 * For each IslemSonuc, HataMesaj is reset, then filled from Hata only when Sonuc is exactly
	 * "false". prn is then read from PNRNo, and the last element decides both values.
	 */
	private void populateList(String kaynak) {
		try {
			DocumentBuilderFactory builderFactory = DocumentBuilderFactory
					.newInstance();
			DocumentBuilder db = builderFactory.newDocumentBuilder();
			InputSource inStream = new InputSource();
			inStream.setCharacterStream(new StringReader(kaynak));
			Document doc = db.parse(inStream);

			NodeList p;
			p = doc.getElementsByTagName("IslemSonuc");
			if (p.getLength() > 0) {
				for (int i = 0; i < p.getLength(); i++) {
					Element e = (Element) p.item(i);

					NodeList titleList = e.getElementsByTagName("Sonuc");
					Element line = (Element) titleList.item(0);
					String Sonuc = getCharacterDataFromElement(line);
					HataMesaj = "";
					if (Sonuc.equals("false")) {

						titleList = e.getElementsByTagName("Hata");
						line = (Element) titleList.item(0);
						HataMesaj = getCharacterDataFromElement(line);

					}
					titleList = e.getElementsByTagName("PNRNo");
					line = (Element) titleList.item(0);
					prn = getCharacterDataFromElement(line);
				}
			} else {
				populateListHatasız(kaynak);
			}

		} catch (Exception e) {
			// A message already read from Hata is kept. Only an empty one gets the generic retry
			// text, so a missing tag or unparseable reply still ends up on the error screen.
			if (HataMesaj.equals(""))
				HataMesaj = "İşleminiz gerçekleştirilemedi. Lütfen tekrar deneyiniz.";
			HashMap<String, String> map = new HashMap<String, String>();
			map.put(NODE_TITLE, "hata");
			map.put(NODE_AUTHOR, "");
			map.put(NODE_PRICE, "");

		}
	}

	static final String NODE_TITLE = "title";
	static final String NODE_AUTHOR = "author";
	static final String NODE_PRICE = "price";

	/**
	 * Returns the text of the element's first child, or "?" when the element is empty or starts
	 * with a child element. A null element throws, and the callers' catch blocks absorb that.
	 */
	public static String getCharacterDataFromElement(Element e) {
		Node child = e.getFirstChild();
		if (child instanceof CharacterData) {
			CharacterData cd = (CharacterData) child;
			return cd.getData();
		}
		return "?";
	}

}
