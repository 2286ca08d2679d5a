/*
 * Shows the logged-in member's tickets and runs actions on them. onCreate checks connectivity,
 * posts a PnrSorgula request with the stored WebUyeNo and keeps the XML reply in veri.
 * populateList turns that reply into the shared arrays PnrUye, AdiSoyadi and BirimFiyat and the
 * row count BiletCount, which MyCustomAdapter then renders one row per PNR. Each row's buttons
 * post PnrIslem requests that differ by PnrIslemTip and report through message(), or open the sale
 * and detail screens. The SatinAl path calls populatePnrList to re-parse the same veri for one
 * PNR, which replaces the shared arrays and fills Email, Telefon, HatNo and koltukNu before they
 * are copied into the sale intent.
 */
package com.melletor.lideradana;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.StringReader;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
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
import com.melletor.csr.AlertDialogActivity;

public class PnrUyeOzet extends Activity {
	String[] text = { "One", "Two", "Three", "Four", "Five", "Six", "Seven",
			"Eight", "Nine", "Ten" };
	/**
	 * veri keeps the raw query reply so populatePnrList can re-parse it later. Email, Telefon and
	 * HatNo are filled only by populatePnrList. message first holds a server reply and is then
	 * overwritten with the text that message() displays. WebUyeNo stays "0" unless the preferences
	 * hold a member number.
	 */
	String veri, Email = "", Telefon = "", HatNo = "", message = "",
			WebUyeNo = "";
	/**
	 * Number of rows the adapter reports. populateList sets it to the count of distinct
	 * consecutive PNRs, and populatePnrList sets it to the count of Table elements matching one
	 * PNR, or 0 on failure.
	 */
	Integer BiletCount = 0;
	/**
	 * Seat numbers taken from Koltuk_No, one per matching Table that populatePnrList reads;
	 * KoltukNu() joins them and their count becomes YolcuSayisi.
	 */
	ArrayList<Integer> koltukNu = new ArrayList<Integer>();
	SharedPreferences mSharedPrefs;
	SharedPreferences.Editor mPrefsEditor;
	
	/**
	 * populateList fills PnrUye columns 0 PNRNo, 1 VarisYeri, 2 KalkisYeri, 3 raw Sefer_Tarihi, 4
	 * PNRDurum, 5 raw Sefer_Saati and 6 the dd.MM.yyyy HH:mm display text; populatePnrList
	 * allocates only columns 0 to 5. AdiSoyadi holds the Adi_Soyadi value for the same row index.
	 */
	String PnrUye[][], AdiSoyadi[];
	/**
	 * One price per Sefer element in document order, parsed from BiletFiyatiInternet after turning
	 * a decimal comma into a dot.
	 */
	Double[] BirimFiyat;
	ListView listView2;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pnruyeozet);

		// Without a network only the alert appears; the bottom menu, the back button and the list
		// are never set up on this path.
		if(!isConn())
		{
			AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
			alertbox.setTitle("Baglantı Sağlanamadı.");
			alertbox.setMessage("Lütfen İnternet Bağlantınızı \nKontrol Ediniz.  ");
			alertbox.setPositiveButton("Ok", null);
			alertbox.show();
		}
		else
		{
			Button GeriButton = (Button)findViewById(R.id.GeriButton);
			
			// Preferences are stored under the package name; WebUyeNo is read here, and the "0"
			// default means no member has logged in.
			mSharedPrefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);
			mPrefsEditor = mSharedPrefs.edit();
			
			WebUyeNo = mSharedPrefs.getString("WebUyeNo", "0");
			// Wires the bottom menu before the request so those buttons work whether or not a
			// member is logged in.
			AltMenu();		
			
			final ProgressDialog progressDialog = new ProgressDialog(PnrUyeOzet.this, ProgressDialog.THEME_HOLO_DARK);
			progressDialog.setMessage("İşleminiz Gerçekleştiriliyor...");
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setCanceledOnTouchOutside(false);
			
			progressDialog.show();
			postData pd2 = new postData();
			// The request is built by string concatenation with a fixed Pnr and the member number.
			// The call returns the reply text directly and is followed by dismissing the dialog,
			// so the spinner only spans that call.
			veri = pd2.postdata(Ara.MusteriUrl.toString(),
							"<PnrSorgula><Pnr>0000000</Pnr><Parametre /><WebUyeNo>"+WebUyeNo+"</WebUyeNo><BiletTipi>1</BiletTipi>" +
									"</PnrSorgula>");
			progressDialog.dismiss();
	
			// An empty or "0" member number means there is nothing to list, so a login prompt
			// replaces the list even though the query above has already been sent.
			if (WebUyeNo.equals("0") || WebUyeNo.equals("")) {
				AlertDialog.Builder alertbox3 = new AlertDialog.Builder(this);
	
				alertbox3.setTitle("Üye Girişi");
				alertbox3.setMessage("Biletlerinizi Görebilmek için Üye Girişi Yapmalısınız. \n"
						+ "Üye Girişi Yapmak İstiyomusunuz ?");
	
				alertbox3.setPositiveButton("Ok", null);
	
				// "Hayır" returns to BiletSayfa without logging in.
				alertbox3.setNegativeButton("Hayır",
						new DialogInterface.OnClickListener() {
	
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								Intent continueSaveIntent = new Intent();
								continueSaveIntent.setClass(PnrUyeOzet.this,
										BiletSayfa.class);
								startActivity(continueSaveIntent);
							}
						});
	
				// This call replaces the earlier "Ok" positive button, so the dialog shows only
				// "Evet" and "Hayır". "Evet" opens the membership screen with GirisIslem set to
				// "Giris".
				alertbox3.setPositiveButton("Evet",
						new DialogInterface.OnClickListener() {
	
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								Bundle PnrArama = new Bundle();
								PnrArama.putString("GirisIslem", "Giris");
								Intent continueSaveIntent = new Intent(
										"com.melletor.lideradana.UYELIKSAYFA");
								continueSaveIntent.putExtras(PnrArama);
								startActivity(continueSaveIntent);
							}
						});
	
				alertbox3.show();
	
			} else {
	
				// Must run before the adapter is attached, because getCount and getView read
				// BiletCount and PnrUye directly from this activity.
				populateList(veri);
	
				listView2 = new ListView(this);
				listView2.setDividerHeight(0);
				listView2.setAdapter(new MyCustomAdapter(this));
	
				LinearLayout mailLayoutx = (LinearLayout) findViewById(R.id.mailLayout);
				mailLayoutx.addView(listView2);
				// The list fills the page minus the banner, whose height is a quarter of the
				// width, and minus the bottom menu. For example, pageWidth 720, pageHeight 1280
				// and pageAltMenu 100 give 1280 − 180 − 100 = 1000 pixels.
				LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
						Ara.pageWidth, Ara.pageHeight - Ara.pageWidth / 4
								- Ara.pageAltMenu);
				listView2.setLayoutParams(params1);
	
				final LinearLayout imageBanner = (LinearLayout) findViewById(R.id.imageBanner);
				WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
				// The banner is as wide as the display and a quarter as tall, so 1080 wide gives
				// 270 tall. This matches the Ara.pageWidth / 4 subtracted from the list height
				// when pageWidth equals the display width.
				LinearLayout.LayoutParams lpBanner = new LinearLayout.LayoutParams(
						windowManager.getDefaultDisplay().getWidth(),
						windowManager.getDefaultDisplay().getWidth() / 4);
				imageBanner.setLayoutParams(lpBanner);
	
				final ImageView img3 = new ImageView(this);
				// The image URL is the FirmaLogoURL resource plus Ara.FirmaNo plus "b2.jpg".
				// Picasso loads it into an ImageView that is never added to the layout, and only
				// on success is that bitmap copied onto the banner's background. On error the
				// banner keeps its layout background.
				Picasso.with(this).load(getResources().getString(R.string.FirmaLogoURL) + Ara.FirmaNo + "b2.jpg").into(img3, new Callback() {
					@Override
					public void onSuccess() {
						imageBanner.setBackground((BitmapDrawable) img3.getDrawable());
					}

					@Override
					public void onError() {
					}
				});
	
				GeriButton.setOnClickListener(new OnClickListener() {
	
					@Override
					public void onClick(View v) {
						Intent continueSaveIntent = new Intent();
						continueSaveIntent.setClass(PnrUyeOzet.this,
								BiletSayfa.class);
						startActivity(continueSaveIntent);
	
					}
				});
			}
		}
	}
	
    /**
     * Returns true only when an active network exists and reports itself connected; with no active
     * network it returns false without checking further.
     */
    public boolean isConn() { 
        boolean bConn = false; 
        ConnectivityManager cm =(ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE); 
            if (cm.getActiveNetworkInfo() != null) { 
                //Bağlantı Aktif mi 
                if (cm.getActiveNetworkInfo().isConnected()) { 
                    bConn = true; 
                } 
            } 
        return bConn; 
    }

	/**
	 * Wires the three bottom buttons. Each click first runs arkaPlanIsleri, which only flashes a
	 * "Yükleniyor..." dialog, and then starts the target screen. The membership button is hidden
	 * when Ara.UyelikAktif is "0".
	 */
	public void AltMenu() {

		Button AraButton = (Button) findViewById(R.id.button1);
        Button UyelikButton = (Button) findViewById(R.id.button3);
        
        Button DahaFazlaButton = (Button) findViewById(R.id.button4);
        
        if(Ara.UyelikAktif.equals("0"))
        {
        	UyelikButton.setVisibility(View.GONE);
        }
        
		// Buttonların Etkinlik Olaylari

        AraButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                new arkaPlanIsleri().execute();

                Intent Ara2 = new Intent();
                Ara2.setClass(PnrUyeOzet.this, com.melletor.lideradana.Ara.class);
                startActivity(Ara2);

            }

        });

        UyelikButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                new arkaPlanIsleri().execute();
                Intent Uyelik = new Intent("com.melletor.lideradana.UYELIKSAYFA");
                Bundle UyelikIslem = new Bundle();
                UyelikIslem.putString("GirisIslem", "Giris");
                Uyelik.putExtras(UyelikIslem);
                startActivity(Uyelik);

            }

        });
        
        DahaFazlaButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                new arkaPlanIsleri().execute();
                Intent DahaFazla = new Intent("com.melletor.lideradana.DAHAFAZLA");
                startActivity(DahaFazla);

            }

        });

	}

	/**
	 * Returns the text of the element's first child when that child is character data, and "?"
	 * otherwise, for example for an empty element. A null element, as happens when a tag is absent
	 * and item(0) returns null, throws a NullPointerException, which the parsing methods' catch
	 * blocks turn into the error screen.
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
	 * The background step does no work, so the dialog is shown in onPreExecute and dismissed in
	 * onPostExecute right after, on the UI thread.
	 */
	public class arkaPlanIsleri extends AsyncTask<Void, Void, Void> {
        private ProgressDialog dialog = new ProgressDialog(PnrUyeOzet.this);

        @Override
        protected Void doInBackground(Void... params) {

            return null;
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

    }

	/**
	 * Parses the query reply into the shared arrays, collapsing runs of Table elements that share
	 * a PNRNo into one row. Any exception, such as malformed XML, a missing tag, a non-numeric
	 * price or a short time string, skips the rest and opens the error screen.
	 */
	private void populateList(String veri) {
		try {

			DocumentBuilderFactory factory = DocumentBuilderFactory
					.newInstance();
			DocumentBuilder builder = factory.newDocumentBuilder();

			Document document2;
			InputSource is = new InputSource();
			is.setCharacterStream(new StringReader(veri));
			document2 = builder.parse(is);

			NodeList nodeList = document2.getElementsByTagName("Table");
			NodeList BirimFiyatlar = document2.getElementsByTagName("Sefer");

			// All three arrays are sized by the Table count, so the price loop below needs no more
			// Sefer elements than Table elements. Otherwise the index error lands in the catch.
			PnrUye = new String[nodeList.getLength()][7];
			AdiSoyadi = new String[nodeList.getLength()];
			BirimFiyat = new Double[nodeList.getLength()]; 
			
			for (int i = 0; i < BirimFiyatlar.getLength(); i++) {
				Element nodeElement = (Element) BirimFiyatlar.item(i);
				NodeList fstNm = nodeElement
						.getElementsByTagName("BiletFiyatiInternet");
				Element fstNmElmnt = (Element) fstNm.item(0);
				BirimFiyat[i] = Double.parseDouble(getCharacterDataFromElement(fstNmElmnt).replace(",",".")); 
			}
			// a is the next row to fill and ends as the row count. Rows from a upward stay null,
			// but the adapter never reads past BiletCount.
			int a = 0;
			for (int i = 0; i < nodeList.getLength(); i++) {
				Element nodeElement = (Element) nodeList.item(i);

				NodeList fstNm = nodeElement.getElementsByTagName("PNRNo");
				Element fstNmElmnt = (Element) fstNm.item(0);

				String abc = getCharacterDataFromElement(fstNmElmnt);

				// Only consecutive duplicates are merged, because each PNR is compared with the
				// previous row. Tables with PNRs A, A, B, A become rows A, B, A. The a == 0 test
				// short-circuits so PnrUye[-1] is never read.
				if (a == 0 || !(abc.equals(PnrUye[a - 1][0]))) {
					PnrUye[a][0] = getCharacterDataFromElement(fstNmElmnt);

					NodeList VarisYeri = nodeElement
							.getElementsByTagName("VarisYeri");
					Element VarisYeriElmnt = (Element) VarisYeri.item(0);
					PnrUye[a][1] = getCharacterDataFromElement(VarisYeriElmnt);

					NodeList KalkisYeri = nodeElement
							.getElementsByTagName("KalkisYeri");
					Element KalkisYeriElmnt = (Element) KalkisYeri.item(0);
					PnrUye[a][2] = getCharacterDataFromElement(KalkisYeriElmnt);

					NodeList Sefer_Tarihi = nodeElement
							.getElementsByTagName("Sefer_Tarihi");
					Element Sefer_TarihiElmnt = (Element) Sefer_Tarihi
							.item(0);
					PnrUye[a][3] = getCharacterDataFromElement(Sefer_TarihiElmnt);

					DateFormat readFormat = new SimpleDateFormat(
							"yyyy-MM-dd");
					DateFormat writeFormat = new SimpleDateFormat(
							"dd.MM.yyyy");

					Date date = null;
					try {
						// Only the first ten characters (yyyy-MM-dd) are parsed. The calendar
						// round trip leaves the date unchanged, and a parse failure leaves column
						// 6 empty.
						date = readFormat.parse(PnrUye[a][3].substring(0, 10));
						Calendar cal = Calendar.getInstance();
						cal.setTime(date);
						Date currentDatePlusOne = cal.getTime();
						PnrUye[a][6] = writeFormat.format(currentDatePlusOne);
					} catch (Exception e) {
						PnrUye[a][6] = "";
					}

					
					NodeList Durum = nodeElement
							.getElementsByTagName("PNRDurum");
					Element Durumlmnt = (Element) Durum.item(0);
					PnrUye[a][4] = getCharacterDataFromElement(Durumlmnt);

					NodeList SeferSaati = nodeElement
							.getElementsByTagName("Sefer_Saati");
					Element SeferSaatiElmnt = (Element) SeferSaati.item(0);
					PnrUye[a][5] = getCharacterDataFromElement(SeferSaatiElmnt);
					
					// Appends characters 11 to 15 of Sefer_Saati, which is HH:mm when the value is
					// laid out as yyyy-MM-ddTHH:mm:ss. A value shorter than 16 characters throws
					// and ends parsing in the catch. If the date part failed, column 6 starts
					// empty and the result is just two spaces and the time.
					PnrUye[a][6] = PnrUye[a][6]+"  "+PnrUye[a][5].substring(11, 16);
					
					NodeList AdiSoyadi2 = nodeElement
							.getElementsByTagName("Adi_Soyadi");
					Element AdiSoyadiElmnt2 = (Element) AdiSoyadi2.item(0);
					AdiSoyadi[a] = getCharacterDataFromElement(AdiSoyadiElmnt2);

					a++;
				}
			}
			
			// With no rows, the information screen is started on top of this one, and the list
			// stays empty behind it.
			BiletCount = a;
			if(BiletCount==0)
			{
				Intent hatamesaj = new Intent(this,
						AlertDialogActivity.class);
                hatamesaj.putExtra("hataBaslik", "BİLGİLENDİRME");
                hatamesaj.putExtra("hataMesaj",
                        "Üyeliğinize Kayıtlı Bilet Bulunamadı!");
                startActivity(hatamesaj);
			}
		} catch (Exception e) {
			Intent hatamesaj = new Intent(this,
                    AlertDialogActivity.class);
            hatamesaj.putExtra("hataBaslik", "HATA OLUŞTU");
            hatamesaj.putExtra("hataMesaj",
                    "Lütfen daha sonra tekrar deneyiniz.");
            startActivity(hatamesaj);
		}
	}

	/**
	 * Adapter over the activity's shared arrays. getCount returns BiletCount, getItem always
	 * returns null, and the item id is the position.
	 */
	class MyCustomAdapter extends BaseAdapter {
		private Context mContext;

		// Gives us the number of rows in the listview

		@Override
		public int getCount() {
			return BiletCount;
		}

		@Override
		public String getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		String[] data_text = null;
		int[] data_image = null;
		Integer pos =0;
		// This method will be called for each row

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			
			// Get the view for each row

			convertView = getLayoutInflater().inflate(R.layout.pnruyeozetlist,
					null);

			// Each row is inflated fresh instead of reusing convertView, so every row gets its own
			// button listeners bound to its final position.
			TextView PnrNoText = (TextView) convertView
					.findViewById(R.id.PnrNoText);
			TextView BiletIslemiText = (TextView) convertView
					.findViewById(R.id.BiletIslemiText);
			TextView KalkisZamaniText = (TextView) convertView
					.findViewById(R.id.KalkisZamaniText);
			TextView GuzergahText = (TextView) convertView
					.findViewById(R.id.GuzergahText);

			PnrNoText.setText(PnrUye[position][0]);
			BiletIslemiText.setText(PnrUye[position][4]);
			KalkisZamaniText.setText(PnrUye[position][6]);
			// The route is shown as departure, ">>", then arrival, from columns 2 and 1.
			GuzergahText.setText(PnrUye[position][2] + ">>"
					+ PnrUye[position][1]);

			Button SatinAlButton = (Button) convertView.findViewById(R.id.SatinAlButton);
			Button IptalEtButton = (Button) convertView
					.findViewById(R.id.IptalEtButton);

			Button AcigaAlButton = (Button) convertView
					.findViewById(R.id.AcigaAlButton);

			Button DetayButton = (Button) convertView
					.findViewById(R.id.DetayButton);
			
			Button iadeEtButton = (Button) convertView
					.findViewById(R.id.iadeEtButton);
			
			final postData pd = new postData();
			
			pos = position;
			
			// Maps PNRDurum to a label and hides the buttons that do not apply. "0" hides SatinAl
			// and IptalEt, "1" hides AcigaAl and iadeEt, and "2" hides IptalEt and AcigaAl. Any
			// other value is shown raw with all five buttons visible. Each branch replaces the
			// text, so no later check in the chain can also match.
			if(BiletIslemiText.getText().equals("0"))
			{
				BiletIslemiText.setText("Bilet İşlemi");
				SatinAlButton.setVisibility(View.GONE);
				IptalEtButton.setVisibility(View.GONE);
			}
			if(BiletIslemiText.getText().equals("1"))
			{
				BiletIslemiText.setText("Rezervasyon");
				AcigaAlButton.setVisibility(View.GONE);
				iadeEtButton.setVisibility(View.GONE);
			}
			if(BiletIslemiText.getText().equals("2"))
			{
				BiletIslemiText.setText("Açık Bilet");
				IptalEtButton.setVisibility(View.GONE);
				AcigaAlButton.setVisibility(View.GONE);
			}
			
			// Status "1" builds the sale screen intent, status "2" opens Ara, and any other status
			// does nothing.
			SatinAlButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if(PnrUye[position][4].equals("1"))
					{
						Intent SatisIntent = new Intent("com.melletor.lideradana.SATISEKRAN");
						Bundle PnrXml = new Bundle();
						Bundle Email = new Bundle();
						Bundle Telefon = new Bundle();
						Bundle AdiSoyadi = new Bundle();
						Bundle KalkisSehir = new Bundle();
						Bundle VarisSehir = new Bundle();
						Bundle BirimFiyat = new Bundle();
						Bundle KoltukNuFunction = new Bundle();
						Bundle KoltukNuArray = new Bundle();
						Bundle Saat = new Bundle();
						Bundle Tarih = new Bundle();
						Bundle SatisTipi = new Bundle();
						Bundle IslemTipi = new Bundle();
						Bundle YolcuSayisi = new Bundle();
						Bundle hatNu = new Bundle();
						Bundle MaxRezerveTarih = new Bundle();
						Bundle SeferSaat = new Bundle();
						
						SeferSaat.putString("SeferSaat", PnrUye[position][5]);
						PnrXml.putString("PnrXml", "<RezervePnrNo>"+PnrUye[position][0]+"</RezervePnrNo>");
						KalkisSehir.putString("KalkisSehir",
						PnrUye[position][2]);
						VarisSehir.putString("VarisSehir",
						PnrUye[position][1]);
						// Every value read from PnrUye[position] is captured before
						// populatePnrList runs, because that call replaces PnrUye with rows for
						// this PNR only, starting at index 0.
						String TarihString = PnrUye[position][3].substring(0, 10);
						String SeferTarihString = PnrUye[position][3];
						Saat.putString("Saat", PnrUye[position][5].substring(11, 16));
						// Re-parses the stored reply for this PNR, filling Email, Telefon, HatNo,
						// koltukNu, SeferSayfa.SeferTakip and fresh copies of the shared arrays
						// that are read below.
						populatePnrList(veri, PnrUye[position][0]);
						// BiletCount is 0 when the re-parse threw, after the error screen has
						// already been started, or when no Table matched. In either case the
						// activity closes instead of sending incomplete extras.
						if (BiletCount == 0) { finish(); return; }
						Email.putString("Email", PnrUyeOzet.this.Email);
						SatisTipi.putString("SatisTipi","RezervasyondanSatis");
						Telefon.putString("Telefon", PnrUyeOzet.this.Telefon);
						AdiSoyadi.putStringArray("AdiSoyadi", PnrUyeOzet.this.AdiSoyadi);
						
						// Converts the first ten characters from yyyy-MM-dd to dd.MM.yyyy. The
						// calendar round trip leaves the date unchanged, and a parse failure sends
						// an empty Tarih.
						DateFormat readFormat = new SimpleDateFormat("yyyy-MM-dd");
						SimpleDateFormat writeFormat = new SimpleDateFormat("dd.MM.yyyy");
						
						Date date = null;
						
						try {  
							date =  readFormat.parse(TarihString);  
							Calendar cal = Calendar.getInstance();  
							cal.setTime(date);  
							Date currentDatePlusOne = cal.getTime();  
							TarihString = writeFormat.format(currentDatePlusOne);  
						} catch ( Exception e) { TarihString = ""; }
						
						Tarih.putString("Tarih",TarihString);
						
						 // The raw Sefer_Tarihi text travels in the same bundle under a second
						 // key, SeferTarih.
						 Tarih.putString("SeferTarih", SeferTarihString);
						 
						// BirimFiyat is indexed by Sefer order and was just rebuilt by
						// populatePnrList, so this reads the price of the position-th Sefer
						// element. A missing entry is null and throws here.
						BirimFiyat.putString("BirimFiyat", PnrUyeOzet.this.BirimFiyat[position].toString());
						// Seats 12 and 13, for example, give "12,   13", and the passenger count
						// below becomes "2".
						KoltukNuFunction.putString("KoltukNuFunction",KoltukNu());
						KoltukNuArray.putIntegerArrayList("KoltukNuArray",koltukNu);
						
						IslemTipi.putString("IslemTipi", mainData.islemTipi("Satis"));
						
						hatNu.putString("hatNu", HatNo);
						YolcuSayisi.putString("YolcuSayisi", Integer.toString(koltukNu.size()));
						
						MaxRezerveTarih.putString("MaxRezerveTarihBundle", "22");
						
						// Every bundle uses distinct keys, so merging them into the extras in any
						// order gives the same result.
						SatisIntent.putExtras(SatisTipi);
						SatisIntent.putExtras(PnrXml);
						SatisIntent.putExtras(Email);
						SatisIntent.putExtras(Telefon);
						SatisIntent.putExtras(AdiSoyadi);
						SatisIntent.putExtras(IslemTipi);
						SatisIntent.putExtras(KalkisSehir);
						SatisIntent.putExtras(VarisSehir);
						SatisIntent.putExtras(BirimFiyat);
						SatisIntent.putExtras(KoltukNuFunction);
						SatisIntent.putExtras(KoltukNuArray);
						SatisIntent.putExtras(Saat);
						SatisIntent.putExtras(Tarih);
						SatisIntent.putExtras(YolcuSayisi);
						SatisIntent.putExtras(hatNu);
						SatisIntent.putExtras(MaxRezerveTarih);
						SatisIntent.putExtras(SeferSaat);
						
						startActivity(SatisIntent);
						// The summary closes once the sale screen starts, so returning from the
						// sale does not come back to this list.
						finish();
					}
					else if(PnrUye[position][4].equals("2"))
					{
						Intent Ara2 = new Intent();
						Ara2.setClass(PnrUyeOzet.this,Ara.class);
						startActivity(Ara2);
						
					}
				}
			});

			Button.OnClickListener IptalListener;
			// Posts PnrIslemTip 1 for the whole PNR, using seat 0. Success means the reply
			// contains "true" in any letter case anywhere; Pattern.quote makes the word match
			// literally. Either outcome is reported through message(), whose OK button closes the
			// activity.
			IptalListener = new Button.OnClickListener() {
				public void onClick(View v) {
					final ProgressDialog progressDialog = new ProgressDialog(PnrUyeOzet.this, ProgressDialog.THEME_HOLO_DARK);

					progressDialog.setMessage("İşleminiz Gerçekleştiriliyor...");
					progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					progressDialog.setCanceledOnTouchOutside(false);

					progressDialog.show();
					
					message = pd.postdata(Ara.MusteriUrl,
									"<PnrIslem><PnrNo>"+PnrUye[position][0].toString()+"</PnrNo>" +
											"<PnrKoltukNo>0</PnrKoltukNo><WebUyeNo>"+WebUyeNo+"</WebUyeNo><PnrIslemTip>1</PnrIslemTip></PnrIslem>");

					if (Pattern.compile(Pattern.quote("true"), Pattern.CASE_INSENSITIVE).matcher(
							message).find()) {
						message = "Biletiniz İptal Edilmiştir.";
						message();
						progressDialog.dismiss();
					} else {
						message = "İşlem Sırasında HATA oluşmuştur.";
						message();
						progressDialog.dismiss();
					}
				}
			};
			IptalEtButton.setOnClickListener(IptalListener);
			
			Button.OnClickListener iadeEtButtonListener;
			
			// Posts PnrIslemTip 8 with the row position's BirimFiyat as PnrSatisIptalTutar. A
			// price of 45.5 is sent as "45.5", and a null entry as "null". The reply is judged
			// with the same case-insensitive "true" search.
			iadeEtButtonListener = new Button.OnClickListener() {
				public void onClick(View v) {
						final ProgressDialog progressDialog = new ProgressDialog(PnrUyeOzet.this, ProgressDialog.THEME_HOLO_DARK);
	
						progressDialog.setMessage("İşleminiz Gerçekleştiriliyor...");
						progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
						progressDialog.setCanceledOnTouchOutside(false);
	
						progressDialog.show();
	
						message = pd.postdata(Ara.MusteriUrl,
								"<PnrIslem><PnrNo>"+PnrUye[position][0].toString()+"</PnrNo>" +
										"<PnrKoltukNo>0</PnrKoltukNo><WebUyeNo>"+WebUyeNo+"</WebUyeNo><PnrIslemTip>8</PnrIslemTip>" +
												"<PnrSatisIptalTutar>"+BirimFiyat[position]+"</PnrSatisIptalTutar><Aciklama>Android Mobil Uygulama</Aciklama></PnrIslem>");
	
						if (Pattern.compile(Pattern.quote("true"), Pattern.CASE_INSENSITIVE).matcher(message).find()) {
							message = "Biletiniz İade Edilmiştir.";
							message();
							progressDialog.dismiss();
						} else {
							message = "İşlem Sırasında HATA oluşmuştur.";
							message();
							progressDialog.dismiss();
						}
				}
			};
			iadeEtButton.setOnClickListener(iadeEtButtonListener);
			
			Button.OnClickListener AcigaAlListener;
			// Posts PnrIslemTip 2 for the whole PNR and reports through the same success check and
			// dialog as the other actions.
			AcigaAlListener = new Button.OnClickListener() {
				public void onClick(View v) {
					final ProgressDialog progressDialog = new ProgressDialog(PnrUyeOzet.this, ProgressDialog.THEME_HOLO_DARK);

					progressDialog.setMessage("İşleminiz Gerçekleştiriliyor...");
					progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					progressDialog.setCanceledOnTouchOutside(false);

					progressDialog.show();

					String postXml = "<PnrIslem><PnrNo>"+PnrUye[position][0].toString()+"</PnrNo>" +
									"<PnrKoltukNo>0</PnrKoltukNo><WebUyeNo>"+WebUyeNo+"</WebUyeNo><PnrIslemTip>2</PnrIslemTip></PnrIslem>";
					message = pd.postdata(Ara.MusteriUrl,
							"<PnrIslem><PnrNo>"+PnrUye[position][0].toString()+"</PnrNo>" +
									"<PnrKoltukNo>0</PnrKoltukNo><WebUyeNo>"+WebUyeNo+"</WebUyeNo><PnrIslemTip>2</PnrIslemTip></PnrIslem>");

					if (Pattern.compile(Pattern.quote("true"), Pattern.CASE_INSENSITIVE).matcher(
							message).find()) {
						message = "Biletiniz Açığa Alınmıştır.";
						message();
						progressDialog.dismiss();
					} else {
						message = "İşlem Sırasında HATA oluşmuştur.";
						message();
						progressDialog.dismiss();
					}
				}
			};
			AcigaAlButton.setOnClickListener(AcigaAlListener);

			// Button Olaylari Yukleniyor
			
			DetayButton.setOnClickListener(new OnClickListener() {

				// Posts PnrIslemTip 0 with PnrAktif 1 and passes the raw reply to the PNROZET
				// screen as "Veri", along with the PNR under "PnrNu". The local veri shadows the
				// field, so the stored list reply is left unchanged.
				@Override
				public void onClick(View v) {
					Bundle PnrXml = new Bundle();
					Bundle PnrNu = new Bundle();

					postData pd = new postData();

					final ProgressDialog progressDialog = new ProgressDialog(PnrUyeOzet.this, ProgressDialog.THEME_HOLO_DARK);

					progressDialog.setMessage("İşleminiz Gerçekleştiriliyor...");
					progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					progressDialog.setCanceledOnTouchOutside(false);

					progressDialog.show();

					String veri = pd
							.postdata(Ara.MusteriUrl,
									"<PnrIslem><PnrNo>"
											+ PnrUye[position][0]
											+ "</PnrNo><PnrKoltukNo>0</PnrKoltukNo><WebUyeNo>"
											+ WebUyeNo
											+ "</WebUyeNo><PnrIslemTip>0</PnrIslemTip><PnrAktif>1</PnrAktif></PnrIslem>");

					progressDialog.dismiss();

					PnrXml.putString("Veri", veri);
					PnrNu.putString("PnrNu", PnrUye[position][0]);
					Intent PnrOzetIntent = new Intent("com.melletor.lideradana.PNROZET");
					PnrOzetIntent.putExtras(PnrXml);
					PnrOzetIntent.putExtras(PnrNu);
					startActivity(PnrOzetIntent);
				}

			});

			return convertView;
		}
		
		MyCustomAdapter() {

		}

		/**
		 * The context constructor is the one onCreate uses. getView inflates through the enclosing
		 * activity, not through mContext.
		 */
		public MyCustomAdapter(Context c) {
			mContext = c;
		}

		MyCustomAdapter(String[] text2, int[] image2) {
			data_text = text2;
			data_image = image2;
		}

		/**
		 * Unlike populateList, this keeps only Table elements whose PNRNo equals PnrNo, packs them
		 * from row 0 without merging, and allocates six columns, so no display text is built. When
		 * several Tables match, the last one's HatNo, Email and Telefon win, and each match adds
		 * one seat to koltukNu.
		 */
		public void populatePnrList(String veri,String PnrNo) {
			try {
				DocumentBuilderFactory factory = DocumentBuilderFactory
						.newInstance();
				DocumentBuilder builder = factory.newDocumentBuilder();

				Document document2;
				InputSource is = new InputSource();
				is.setCharacterStream(new StringReader(veri));
				document2 = builder.parse(is);

				NodeList nodeList = document2.getElementsByTagName("Table");
				NodeList BirimFiyatlar = document2.getElementsByTagName("Sefer");
				
				PnrUye = new String[nodeList.getLength()][6];
				AdiSoyadi = new String[nodeList.getLength()];
				BirimFiyat = new Double[nodeList.getLength()]; 
				
				for (int i = 0; i < BirimFiyatlar.getLength(); i++) {

					Element nodeElement = (Element) BirimFiyatlar.item(i);

					NodeList fstNm = nodeElement
							.getElementsByTagName("BiletFiyatiInternet");

					Element fstNmElmnt = (Element) fstNm.item(0);

					BirimFiyat[i] = Double.parseDouble(getCharacterDataFromElement(fstNmElmnt).replace(",",".")); 
				}
				
				int a = 0;

				for (int i = 0; i < nodeList.getLength(); i++) {

					Element nodeElement = (Element) nodeList.item(i);

					NodeList fstNm = nodeElement.getElementsByTagName("PNRNo");

					Element fstNmElmnt = (Element) fstNm.item(0);

					String abc = getCharacterDataFromElement(fstNmElmnt);

					if (abc.equals(PnrNo)) {

						PnrUye[a][0] = getCharacterDataFromElement(fstNmElmnt);

						NodeList VarisYeri = nodeElement
								.getElementsByTagName("VarisYeri");

						Element VarisYeriElmnt = (Element) VarisYeri.item(0);

						PnrUye[a][1] = getCharacterDataFromElement(VarisYeriElmnt);

						NodeList KalkisYeri = nodeElement
								.getElementsByTagName("KalkisYeri");

						Element KalkisYeriElmnt = (Element) KalkisYeri.item(0);

						PnrUye[a][2] = getCharacterDataFromElement(KalkisYeriElmnt);
						
						NodeList Sefer_Tarihi = nodeElement
								.getElementsByTagName("Sefer_Tarihi");

						Element Sefer_TarihiElmnt = (Element) Sefer_Tarihi
								.item(0);

						PnrUye[a][3] = getCharacterDataFromElement(Sefer_TarihiElmnt);
						
						NodeList Durum = nodeElement
								.getElementsByTagName("PNRDurum");

						Element Durumlmnt = (Element) Durum.item(0);

						PnrUye[a][4] = getCharacterDataFromElement(Durumlmnt);
						
						NodeList SeferSaati = nodeElement
								.getElementsByTagName("Sefer_Saati");

						Element SeferSaatiElmnt = (Element) SeferSaati
								.item(0);

						PnrUye[a][5] = getCharacterDataFromElement(SeferSaatiElmnt);

						NodeList AdiSoyadi2 = nodeElement
								.getElementsByTagName("Adi_Soyadi");

						Element AdiSoyadiElmnt2 = (Element) AdiSoyadi2
								.item(0);

						AdiSoyadi[a] = getCharacterDataFromElement(AdiSoyadiElmnt2);
						
						NodeList Koltuk_No = nodeElement
								.getElementsByTagName("Koltuk_No");

						Element Koltuk_NoElmnt = (Element) Koltuk_No
								.item(0);

						// A Koltuk_No that is not an integer, including the "?" returned for an
						// empty element, throws NumberFormatException into the catch.
						koltukNu.add(Integer.parseInt(getCharacterDataFromElement(Koltuk_NoElmnt)));
				
						NodeList Hat_No = nodeElement.getElementsByTagName("Hat_No");

						Element Hat_NoElmnt = (Element) Hat_No.item(0);

						HatNo = getCharacterDataFromElement(Hat_NoElmnt);
						
						NodeList Email2 = nodeElement.getElementsByTagName("Email");

						Element EmailElemnt = (Element) Email2.item(0);

						Email = getCharacterDataFromElement(EmailElemnt);
						
						NodeList Telefon2 = nodeElement.getElementsByTagName("Telefon");

						Element Telefonlmnt = (Element) Telefon2.item(0);

						Telefon = getCharacterDataFromElement(Telefonlmnt);
						
						NodeList SeferTakipNo = nodeElement.getElementsByTagName("SeferTakipNo");

						Element SeferTakipNolmnt = (Element) SeferTakipNo.item(0);

						// Writes a static field of SeferSayfa, so the value outlives this
						// activity.
						SeferSayfa.SeferTakip = getCharacterDataFromElement(SeferTakipNolmnt);
						
						a++;
					}

				}
				
				BiletCount = a;
				
			} catch (Exception e) {
			// Zeroing the count here tells the SatinAl handler to close the activity after this
			// error screen.
			BiletCount = 0;
			Intent hatamesaj = new Intent(PnrUyeOzet.this,
                    AlertDialogActivity.class);
            hatamesaj.putExtra("hataBaslik", "HATA OLUŞTU");
            hatamesaj.putExtra("hataMesaj",
                    "Lütfen daha sonra tekrar deneyiniz.");
            startActivity(hatamesaj);
			}
		}

	}

	/**
	 * Joins the seat numbers with a comma and three spaces, so [5, 6, 7] becomes "5,   6,   7". An
	 * empty list gives an empty string.
	 */
	public String KoltukNu() {
		String KoltukNu = "";

		if (koltukNu.size() != 0) {
			for (int a = 0; a < koltukNu.size(); a++) {
				KoltukNu = KoltukNu + koltukNu.get(a).toString();
				if (a != koltukNu.size() - 1) {
					KoltukNu = KoltukNu + ",   ";
				}
			}
		}

		return KoltukNu;
	}

	/**
	 * Shows the current message text. Pressing TAMAM finishes the activity, so each row action
	 * ends the summary once acknowledged, while dismissing the dialog any other way leaves the
	 * activity open.
	 */
	public void message() {

		AlertDialog.Builder alertbox2 = new AlertDialog.Builder(this);
		alertbox2.setTitle("İşlem Sonuç");

		alertbox2.setMessage(message);

		alertbox2.setPositiveButton("TAMAM",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {

						finish();
					}
				});

		alertbox2.show();

	}
}
