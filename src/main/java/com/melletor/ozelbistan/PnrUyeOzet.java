/*
 * Shows the signed-in member's tickets and runs actions on them. onCreate posts a PnrSorgula
 * request carrying the stored WebUyeNo to Ara.MusteriUrl and keeps the XML reply in veri. When the
 * member number is set, populateList turns that reply into the shared PnrUye, AdiSoyadi,
 * BirimFiyat and BiletCount fields, and MyCustomAdapter draws one row per ticket from them. Each
 * row's buttons either post a PnrIslem request with a different PnrIslemTip, or re-parse veri
 * through populatePnrList for one PNR to fill the purchase extras. When WebUyeNo is "0" or empty,
 * a login prompt is shown instead of the list.
 */
package com.melletor.ozelbistan;

import android.annotation.SuppressLint;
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
import android.view.LayoutInflater;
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
import com.melletor.csr.AlertDialogActivity;

public class PnrUyeOzet extends Activity {
	
	/**
	 * Raw XML reply of the member ticket query. It is kept so the SatinAl handler can parse it
	 * again for a single PNR.
	 */
	String veri;
	
	/**
	 * Preference file named after the package; onCreate reads WebUyeNo from it.
	 */
	SharedPreferences mSharedPrefs;
	SharedPreferences.Editor mPrefsEditor;
	
	ListView listView2;
	
	String[] text = {"One", "Two", "Three", "Four", "Five", "Six", "Seven", "Eight", "Nine", "Ten"};
	
	/**
	 * One row per ticket. Columns: 0 PNRNo, 1 VarisYeri, 2 KalkisYeri, 3 Sefer_Tarihi, 4 PNRDurum,
	 * 5 Sefer_Saati, 6 display date and time. populatePnrList reallocates it with only six
	 * columns.
	 */
	String[][] PnrUye;
	/**
	 * Passenger names, indexed by the same row counter as PnrUye.
	 */
	String[] AdiSoyadi;
	/**
	 * Prices, filled in the order of the Sefer elements and read by list position in the row
	 * handlers.
	 */
	Double   BirimFiyat[];
	
	/**
	 * Email, Telefon and HatNo are filled by populatePnrList from the selected PNR and passed to
	 * the sale screen.
	 */
	String Email = "";
	String Telefon = "";
	String HatNo = "";
	
	/**
	 * First holds the server reply of a PnrIslem request, then the text that message() shows.
	 */
	String message = "";
	
	/**
	 * Defaults to "0" when nothing is stored. A value of "0" or empty is treated as not logged in.
	 */
	String WebUyeNo = "";
	
	/**
	 * Row count the adapter reports. Whichever parse ran last decides how many rows the list
	 * shows.
	 */
	Integer BiletCount = 0;
	
	/**
	 * Seat numbers appended by populatePnrList, one per matching Table element. KoltukNu() formats
	 * them.
	 */
	ArrayList<Integer> koltukNu = new ArrayList<Integer>();
	
	/**
	 * Checks the connection, loads the member's tickets, then either builds the list with banner
	 * and back button or asks the user to log in.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pnruyeozet);
		// Without a network the method returns after the alert, so no request is sent and no list
		// is built.
		if(!isConn()) {
			AlertDialog.Builder dialog = new AlertDialog.Builder(PnrUyeOzet.this);
			dialog.setTitle("Baglant\u0131 Sa\u011flanamad\u0131.");
			dialog.setMessage("L\u00fctfen \u0130nternet Ba\u011flant\u0131n\u0131z\u0131 \nKontrol Ediniz.  ");
			dialog.setPositiveButton("Ok", null);
			dialog.show();
			return;
		}
		
		Button GeriButton = (Button)findViewById(R.id.GeriButton);
		
		mSharedPrefs = getSharedPreferences(getPackageName(),MODE_PRIVATE) ;
		mPrefsEditor = mSharedPrefs.edit();
		WebUyeNo = mSharedPrefs.getString("WebUyeNo", "0");
		
		AltMenu();
		
		// The request below runs synchronously on this thread, so the spinner is shown and
		// dismissed around that one call.
		final ProgressDialog progressDialog = new ProgressDialog(PnrUyeOzet.this, ProgressDialog.THEME_HOLO_DARK);
		progressDialog.setMessage("\u0130\u015fleminiz Ger\u00e7ekle\u015ftiriliyor...");
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
		
		postData pst = new postData();
		// Sends a fixed Pnr of 0000000 together with the member number and BiletTipi 1. The reply
		// is stored in veri before the login check, so it is available to later handlers.
		veri = pst.postdata(Ara.MusteriUrl.toString(),""+"<PnrSorgula><Pnr>0000000</Pnr><Parametre /><WebUyeNo>" +WebUyeNo+ "</WebUyeNo><BiletTipi>1</BiletTipi></PnrSorgula>"+"");
		progressDialog.dismiss();
		
		if(!WebUyeNo.equals("0") && !WebUyeNo.equals("")) {
			populateList(veri);
			
			// The list is created in code and added to mailLayout, not inflated from the layout.
			listView2 = new ListView(this);
			
			listView2.setDividerHeight(0);
			
			listView2.setAdapter(new MyCustomAdapter(this));
			
			LinearLayout linearImage = (LinearLayout) findViewById(R.id.mailLayout);
			linearImage.addView(listView2);
			// List height is the page height minus the banner (pageWidth/4) minus the bottom menu.
			// For example, width 1080, height 1920 and menu 150 give 1920 - 270 - 150 = 1500.
			LinearLayout.LayoutParams pageMain = new LinearLayout.LayoutParams(Ara.pageWidth, Ara.pageHeight - (Ara.pageWidth/4) - Ara.pageAltMenu);
			listView2.setLayoutParams(pageMain);
			
			LinearLayout imageBackLayout = (LinearLayout) findViewById(R.id.imageBanner);
			
			WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			// Banner height is a quarter of the display width, e.g. 1080 gives 270, which matches
			// the amount taken off the list height above.
			LinearLayout.LayoutParams linParam = new LinearLayout.LayoutParams(wm.getDefaultDisplay().getWidth(),wm.getDefaultDisplay().getWidth()/4);
			imageBackLayout.setLayoutParams(linParam);
			
			ImageView imageBack = new ImageView(this);
			// Image URL is the FirmaLogoURL resource, then Ara.FirmaNo, then "b2.jpg". On success
			// the loaded drawable becomes the banner's background. On error the banner stays
			// empty.
			Picasso.with(this).load(getResources().getString(R.string.FirmaLogoURL)+Ara.FirmaNo+"b2.jpg").into(imageBack, new Callback() {
				@Override
				public void onSuccess() {
					imageBackLayout.setBackground((BitmapDrawable) imageBack.getDrawable());
				}

				@Override
				public void onError() {
				}
			});
			
			// The back button goes to BiletSayfa. It is only wired in the logged-in branch.
			GeriButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
		            intent.setClass(PnrUyeOzet.this,BiletSayfa.class);
		            startActivity(intent);
				}
			});
		}
		else {
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(PnrUyeOzet.this);
		    alertDialog.setTitle("\u00dcye Giri\u015fi");
		    alertDialog.setMessage("Biletlerinizi G\u00f6rebilmek i\u00e7in \u00dcye Giri\u015fi Yapmal\u0131s\u0131n\u0131z. \n\u00dcye Giri\u015fi Yapmak \u0130stiyomusunuz ?");
		    // The builder keeps only the last positive button, so this Ok button is replaced by
		    // the Evet button set below.
		    alertDialog.setPositiveButton("Ok", null);
			
		    alertDialog.setNegativeButton("Hay\u0131r", new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface dialog, int which) {
		            // Cancel was pressed
		        	Intent intent = new Intent();
		            intent.setClass(PnrUyeOzet.this,BiletSayfa.class);
		            startActivity(intent);
		        }
		    });
		    
			
			// Opens the membership screen with GirisIslem set to Giris so it starts at login.
			alertDialog.setPositiveButton("Evet", new DialogInterface.OnClickListener() { 
                   
                @Override    
                public void onClick(DialogInterface dialog, int which) {    
                	Bundle veri = new Bundle();   	
   					veri.putString("GirisIslem","Giris");
                    Intent intent = new Intent("com.melletor.ozelbistan.UYELIKSAYFA");
   					intent.putExtras(veri);
                    startActivity(intent);
                                               
                 }    
              });
			
				
			alertDialog.show();
		}
	}
	
	/**
	 * Returns true only when there is an active network and it reports itself connected.
	 */
	public boolean isConn() {
	    ConnectivityManager connMgr = (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
	
	    if (connMgr.getActiveNetworkInfo() != null && connMgr.getActiveNetworkInfo().isConnected()) {
	        return true;
	    }
	    return false;
	}
	
	/**
	 * Shows a progress dialog in onPreExecute and dismisses it in onPostExecute, with nothing done
	 * in between. The bottom menu buttons start it just before launching the next screen.
	 */
	public class arkaPlanIsleri extends AsyncTask<Void, Void, Void>  {
		private ProgressDialog dialog = new ProgressDialog(PnrUyeOzet.this);

		protected void onPostExecute(Void result) {
			dialog.dismiss();
		}

		@Override
		protected void onPreExecute() {
			dialog.setMessage("Y\u00fckleniyor...");
			dialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			return null;
		}
	}
	
	/**
	 * Wires the three bottom menu buttons to the Ara, membership and DAHAFAZLA screens. The
	 * membership button is hidden when Ara.UyelikAktif is "0".
	 */
	public void AltMenu() {
		Button AnaSayfaButton = (Button)findViewById(R.id.button1);
        Button UyelikSayfaButton = (Button)findViewById(R.id.button3);
        Button Button4 = (Button)findViewById(R.id.button4);
		
        if(Ara.UyelikAktif.equals("0")) {
        	UyelikSayfaButton.setVisibility(View.GONE);
        }
        
    	AnaSayfaButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
		        new arkaPlanIsleri().execute();
				Intent intent = new Intent();
	            intent.setClass(PnrUyeOzet.this,Ara.class);
	            startActivity(intent);
			}
		});
    	
    	UyelikSayfaButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
		        new arkaPlanIsleri().execute();
				Intent intent = new Intent("com.melletor.ozelbistan.UYELIKSAYFA");
	            Bundle veri = new Bundle();   	
				veri.putString("GirisIslem","Giris");
				intent.putExtras(veri);
	            startActivity(intent);
			}
		});
    	
    	Button4.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
		        new arkaPlanIsleri().execute();
				Intent intent = new Intent("com.melletor.ozelbistan.DAHAFAZLA");
	            startActivity(intent);
			}
		});
	}
	
	/**
	 * Returns the text of the element's first child when it is character data (text or CDATA),
	 * otherwise "?". For example, an empty <Email/> gives "?". A missing tag passes null and
	 * throws, which the callers' catch blocks turn into the error screen.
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
	 * Parses the member ticket reply into the shared row fields, merging neighbouring Table
	 * elements that share a PNRNo into one row. Any parse or format failure opens the error
	 * screen.
	 */
	private void populateList(String xmlForm) {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory .newInstance();
			DocumentBuilder builder = factory.newDocumentBuilder();
			InputSource inputSource = new InputSource();
			inputSource.setCharacterStream(new StringReader(xmlForm));
			Document doc = builder.parse(inputSource);
			
			// Table elements carry the ticket rows. Sefer elements carry the internet ticket
			// prices.
			NodeList tableList = doc.getElementsByTagName("Table");
			NodeList tableList2 = doc.getElementsByTagName("Sefer");
			
			// column 6 holds the formatted departure date and time
			PnrUye = new String[tableList.getLength()][7];
			AdiSoyadi = new String[tableList.getLength()];
			BirimFiyat = new Double[tableList.getLength()];
			
			// Prices may use a decimal comma, e.g. "45,50" becomes 45.5. BirimFiyat is sized by
			// the Table count, so having more Sefer than Table elements throws into the catch.
			for(int z = 0;z < tableList2.getLength() ;z++){
				Element c = (Element) tableList2.item(z);
				NodeList dateList = c.getElementsByTagName("BiletFiyatiInternet");
				Element dateElem = (Element) dateList.item(0);
				BirimFiyat[z] = Double.parseDouble(getCharacterDataFromElement(dateElem).replace(",", "."));
			}
			
			// Counts rows written so far. It also serves as the write index, so rows are packed
			// from 0 even when Table elements are skipped.
			int sayi = 0;
			for(int i = 0;i < tableList.getLength() ;i++) {
				Element table = (Element) tableList.item(i);
				NodeList dateList = table.getElementsByTagName("PNRNo");
				Element dateElem = (Element) dateList.item(0);
				
				String equalsPnr = getCharacterDataFromElement(dateElem);
				
				// Only neighbouring duplicates merge. Table PNRNo values A, A, B, A give three
				// rows: A, B, A. The first row (sayi == 0) skips the comparison because there is
				// no previous row yet.
				if(sayi == 0 || !equalsPnr.equals(PnrUye[sayi - 1][0])) {
					PnrUye[sayi][0] = getCharacterDataFromElement(dateElem);
					
					dateList = table.getElementsByTagName("VarisYeri");
					dateElem = (Element) dateList.item(0);
					PnrUye[sayi][1] = getCharacterDataFromElement(dateElem);
					
					dateList = table.getElementsByTagName("KalkisYeri");
					dateElem = (Element) dateList.item(0);
					PnrUye[sayi][2] = getCharacterDataFromElement(dateElem);
					
					dateList = table.getElementsByTagName("Sefer_Tarihi");
					dateElem = (Element) dateList.item(0);
					PnrUye[sayi][3] = getCharacterDataFromElement(dateElem);
					
					DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
			        DateFormat df2 = new SimpleDateFormat("dd.MM.yyyy");
			        Date startDate;
			        try {
			            // The first ten characters must be a yyyy-MM-dd date, which is rewritten
			            // as dd.MM.yyyy. A parse failure leaves column 6 empty.
			            startDate = df.parse(PnrUye[sayi][3].substring(0, 10));
			            Calendar cal = Calendar.getInstance();
			            cal.setTime(startDate);
			            PnrUye[sayi][6] = df2.format(cal.getTime());
			        } catch (Exception e) {PnrUye[sayi][6] = "";}
					
					dateList = table.getElementsByTagName("PNRDurum");
					dateElem = (Element) dateList.item(0);
					// PNRDurum is later read by getView as a status code: "0", "1" or "2".
					PnrUye[sayi][4] = getCharacterDataFromElement(dateElem);
					
					dateList = table.getElementsByTagName("Sefer_Saati");
					dateElem = (Element) dateList.item(0);
					PnrUye[sayi][5] = getCharacterDataFromElement(dateElem);
					
					// Sefer_Saati must hold the time at characters 11 to 16, as in
					// "yyyy-MM-ddTHH:mm:ss", which gives "HH:mm". A shorter value throws, and the
					// outer catch opens the error screen.
					PnrUye[sayi][6] += "  " + PnrUye[sayi][5].substring(11, 16);
					
					dateList = table.getElementsByTagName("Adi_Soyadi");
					dateElem = (Element) dateList.item(0);
					// Only the first Table of each PNR supplies a name here; merged neighbours are
					// not read.
					AdiSoyadi[sayi] = getCharacterDataFromElement(dateElem);
					
					sayi++;
				}
			}
			// Rows from sayi up to the Table count stay null. getCount returns BiletCount, so the
			// adapter never reaches them.
			BiletCount = sayi;
			
			// With no tickets an info screen opens on top. The list is still built with zero rows.
			if(BiletCount == 0) {
				Intent intent = new Intent(this, AlertDialogActivity.class);
				intent.putExtra("hataBaslik", "B\u0130LG\u0130LEND\u0130RME");
				intent.putExtra("hataMesaj", "\u00dcyeli\u011finize Kay\u0131tl\u0131 Bilet Bulunamad\u0131!");
				startActivity(intent);
			}
		}
		catch(Exception e) {
			Intent intent = new Intent(this, AlertDialogActivity.class);
			intent.putExtra("hataBaslik", "HATA OLU\u015eTU");
			intent.putExtra("hataMesaj", "L\u00fctfen daha sonra tekrar deneyiniz.");
			startActivity(intent);
		}
	}
	
	/**
	 * Joins the seat numbers with a comma and three spaces, e.g. [3, 7, 12] gives "3,   7,   12".
	 * An empty list gives "".
	 */
	public String KoltukNu() {
		String Koltuk01 = "";
		if(koltukNu.size() == 0) return Koltuk01;
        else {
            for(int kn = 0; kn < koltukNu.size(); kn++){
                Koltuk01 += koltukNu.get(kn).toString();
                if(kn != koltukNu.size() - 1) Koltuk01 += ",   ";
            }
        }
		return Koltuk01;
	}
	
	/**
	 * Shows the current message text. Pressing TAMAM finishes the activity, so every cancel,
	 * refund or open-ticket action ends this screen.
	 */
	public void message() {
		final AlertDialog.Builder donusMesaj = new AlertDialog.Builder(PnrUyeOzet.this);
		donusMesaj.setTitle("\u0130\u015flem Sonu\u00e7");
		donusMesaj.setMessage(message);
		donusMesaj.setPositiveButton("TAMAM", new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			PnrUyeOzet.this.finish();
        }
		});
		donusMesaj.show();
	}
	/**
	 * Reads the activity's PnrUye, BirimFiyat, WebUyeNo and BiletCount directly instead of holding
	 * its own data. onCreate uses the Context constructor; the other two leave mContext unset.
	 */
	class MyCustomAdapter extends BaseAdapter {

	    String[] data_text = null;
	    int[] data_image = null;
	    private Context mContext;
	    MyCustomAdapter(){
	        data_text = null;
	        data_image = null;
	    }
	    MyCustomAdapter(String[] data_text, int[] data_image){
	        super();
	        this.data_text = data_text;
	        this.data_image = data_image;
	    }
	    public MyCustomAdapter(Context c){
	        mContext = c;
	    }

	    /**
	     * Follows BiletCount, which populateList and populatePnrList both overwrite.
	     */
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
	    
	    /**
	     * Overwritten with the position on every getView call. The click handlers use the captured
	     * final position instead.
	     */
	    Integer pos = 0;

	    /**
	     * Inflates a fresh row on each call without reusing convertView, fills it from
	     * PnrUye[position], and attaches handlers bound to that position.
	     */
	    @Override
	    public View getView(final int position, View convertView, ViewGroup parent) {

	        LayoutInflater mInflater = getLayoutInflater();
			View myView = mInflater.inflate(R.layout.pnruyeozetlist, null);
		    TextView text1 = (TextView) myView.findViewById(R.id.PnrNoText);
		    TextView text4 = (TextView) myView.findViewById(R.id.BiletIslemiText);
		    TextView text2 = (TextView) myView.findViewById(R.id.KalkisZamaniText);
		    TextView text3 = (TextView) myView.findViewById(R.id.GuzergahText);
		    text1.setText(PnrUye[position][0]);
		    text4.setText(PnrUye[position][4]);
		    text2.setText(PnrUye[position][6]);
		    
		    // Route shown as departure then arrival, e.g. "KalkisYeri>>VarisYeri".
		    text3.setText(PnrUye[position][2]+">>"+PnrUye[position][1]);
		    
		    Button SatinAl = (Button) myView.findViewById(R.id.SatinAlButton);
		    Button IptalEt = (Button) myView.findViewById(R.id.IptalEtButton);
		    Button AcigaAl = (Button) myView.findViewById(R.id.AcigaAlButton);
		    Button Detay = (Button) myView.findViewById(R.id.DetayButton);
		    Button iadeEt = (Button) myView.findViewById(R.id.iadeEtButton);

		    final postData pst = new postData();
		    pos = position;
		    
		    // Maps the status code to a label and hides the buttons that do not apply: 0 hides
		    // SatinAl and IptalEt, 1 hides AcigaAl and iadeEt, 2 hides IptalEt and AcigaAl. Once a
		    // label replaces the code, the later checks cannot match. Any other value keeps the
		    // raw text and all buttons.
		    if(text4.getText().equals("0")){ text4.setText("Bilet \u0130\u015flemi");  SatinAl.setVisibility(View.GONE); IptalEt.setVisibility(View.GONE); }
		    if(text4.getText().equals("1")){ text4.setText("Rezervasyon");   AcigaAl.setVisibility(View.GONE); iadeEt.setVisibility(View.GONE); }
		    if(text4.getText().equals("2")){ text4.setText("A\u00e7\u0131k Bilet");       IptalEt.setVisibility(View.GONE); AcigaAl.setVisibility(View.GONE); }
		    
		    SatinAl.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Status 1 starts the sale screen with the reservation's data. Status 2 goes
					// to Ara. Status 0 has its SatinAl button hidden.
					if(PnrUye[position][4].equals(1+"")) {
						Intent intent = new Intent("com.melletor.ozelbistan.SATISEKRAN");
						
						Bundle PnrXmlBundle = new Bundle();
			            Bundle EmailBundle = new Bundle();
						
			            Bundle TelefonBundle = new Bundle();
			            Bundle adiSoyadiBundle = new Bundle();
			            Bundle KalkisSehirBundle = new Bundle();
			            Bundle VarisSehirBundle = new Bundle();
			            Bundle SaatBundle = new Bundle();
			            Bundle TarihBundle = new Bundle();
			            Bundle BirimFiyatBundle = new Bundle();
			            Bundle KoltukNuBundle = new Bundle();
			            Bundle KoltukNuArrayBundle = new Bundle();
			            Bundle HatNuBundle = new Bundle();
			            Bundle yolcuSayisiBundle = new Bundle();
			            Bundle IslemTipi = new Bundle();
			            Bundle SatisTipiBundle = new Bundle();
			            Bundle MaxRezerveTarihBundle = new Bundle();
			            Bundle SeferSaatBundle = new Bundle();
			            
			            SeferSaatBundle.putString("SeferSaat",PnrUye[position][5]);
			            
						PnrXmlBundle.putString("PnrXml","<RezervePnrNo>"+PnrUye[position][0]+"</RezervePnrNo>");
						KalkisSehirBundle.putString("KalkisSehir",PnrUye[position][2]);
						VarisSehirBundle.putString("VarisSehir",PnrUye[position][1]);
			            
			            // The first ten characters of Sefer_Tarihi are taken as the yyyy-MM-dd
			            // date.
			            String tarihSaat = PnrUye[position][3].substring(0, 10);
			            String seferTarih = PnrUye[position][3];
						
						// Characters 11 to 16 of Sefer_Saati give HH:mm, e.g.
						// "2000-01-01T14:30:00" gives "14:30".
						SaatBundle.putString("Saat", PnrUye[position][5].substring(11,16));
						// Parses veri again, keeping only Tables with this PNRNo. That refills
						// Email, Telefon, HatNo, koltukNu and the shared arrays for this PNR. With
						// no match or a parse failure BiletCount is 0, and the activity finishes
						// without opening the sale screen.
						populatePnrList(veri, PnrUye[position][0]);
						if (BiletCount == 0) { PnrUyeOzet.this.finish(); return; }
						EmailBundle.putString("Email", Email);
			            
			            SatisTipiBundle.putString("SatisTipi","RezervasyondanSatis");
			            
			            TelefonBundle.putString("Telefon",Telefon);
			            // After populatePnrList, the matching passengers' names start at index 0
			            // and the remaining entries up to the Table count are null.
			            adiSoyadiBundle.putStringArray("AdiSoyadi", AdiSoyadi);
			            
			            DateFormat df = new  SimpleDateFormat("yyyy-MM-dd");
				        DateFormat df2 = new  SimpleDateFormat("dd.MM.yyyy");
				        Date startDate;
				        String newDateString = "";
				        // Same date rewrite as in populateList. A parse failure leaves Tarih as
				        // "".
				        try {
				            startDate = df.parse(tarihSaat);
				            Calendar cal = Calendar.getInstance();
				            cal.setTime(startDate);
				            newDateString = df2.format(cal.getTime());
				        } catch (Exception e) {}
			            
						TarihBundle.putString("Tarih", newDateString);
						TarihBundle.putString("SeferTarih", seferTarih);
						BirimFiyatBundle.putString("BirimFiyat", BirimFiyat[position].toString());
						KoltukNuBundle.putString("KoltukNuFunction", KoltukNu());
						KoltukNuArrayBundle.putIntegerArrayList("KoltukNuArray", koltukNu);
						HatNuBundle.putString("hatNu", HatNo);
						// Passenger count equals the number of seat numbers collected.
						yolcuSayisiBundle.putString("YolcuSayisi", Integer.toString(koltukNu.size()));
			            IslemTipi.putString("IslemTipi", mainData.islemTipi("Satis"));
			            MaxRezerveTarihBundle.putString("MaxRezerveTarihBundle","22");
			            
			            // putExtras merges each bundle into the intent's extras. All keys differ,
			            // so the order of these calls does not matter.
			            intent.putExtras(SatisTipiBundle);
			            intent.putExtras(PnrXmlBundle);
			            intent.putExtras(EmailBundle);
			            intent.putExtras(TelefonBundle);
			            intent.putExtras(adiSoyadiBundle);
						intent.putExtras(IslemTipi);
			            intent.putExtras(KalkisSehirBundle);
			            intent.putExtras(VarisSehirBundle);
						intent.putExtras(BirimFiyatBundle);
						intent.putExtras(KoltukNuBundle);
						intent.putExtras(KoltukNuArrayBundle);
						intent.putExtras(SaatBundle);
						intent.putExtras(TarihBundle);
						intent.putExtras(yolcuSayisiBundle);
						intent.putExtras(HatNuBundle);
						intent.putExtras(MaxRezerveTarihBundle);
						intent.putExtras(SeferSaatBundle);
						
						startActivity(intent);
						
						// The activity finishes right after starting the sale screen.
						PnrUyeOzet.this.finish();
					}
					else if(PnrUye[position][4].equals(2+"")) {
						Intent intent = new Intent();
			            intent.setClass(PnrUyeOzet.this,Ara.class);
			            startActivity(intent);
				}
				}
			});
		    
		    // Cancels the reservation with PnrIslemTip 1. Success means the reply contains "true"
		    // in any letter case.
		    IptalEt.setOnClickListener(new OnClickListener() {
				@Override
				@SuppressLint({ "DefaultLocale", "SimpleDateFormat" })
				public void onClick(View v) {
					ProgressDialog progressDialog = new ProgressDialog(PnrUyeOzet.this, ProgressDialog.THEME_HOLO_DARK);
					progressDialog.setMessage("\u0130\u015fleminiz Ger\u00e7ekle\u015ftiriliyor...");
					progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					progressDialog.setCanceledOnTouchOutside(false);
					progressDialog.show();
					
					message = pst.postdata(Ara.MusteriUrl,""+"<PnrIslem><PnrNo>" +PnrUye[position][0].toString()+ "</PnrNo><PnrKoltukNo>0</PnrKoltukNo><WebUyeNo>" + WebUyeNo + "</WebUyeNo><PnrIslemTip>1</PnrIslemTip></PnrIslem>"+"");
					// Pattern.quote makes "true" a literal. Any reply containing it, e.g.
					// "<Sonuc>True</Sonuc>", counts as success.
					Pattern pnr = Pattern.compile(Pattern.quote("true"), Pattern.CASE_INSENSITIVE);
		            		            
		            Matcher matcher = pnr.matcher(message);
		            
		            boolean pnrControl = matcher.find();
		            
		            if(pnrControl==true){
		            	message = "Biletiniz \u0130ptal Edilmi\u015ftir.";
		            	// message() is shown before the spinner is dismissed. Its TAMAM button
		            	// then finishes the activity whether or not the action worked.
		            	message();
		            	progressDialog.dismiss();
		            }
		            else {
		            	message = "\u0130\u015flem S\u0131ras\u0131nda HATA olu\u015fmu\u015ftur.";
		            	message();
		            	progressDialog.dismiss();
		            }
				} 
		    });
		    
		    // Refunds the ticket with PnrIslemTip 8. The refund amount is BirimFiyat[position] in
		    // Double's string form, e.g. 45.5, with a fixed Aciklama.
		    iadeEt.setOnClickListener(new OnClickListener() {
				@Override
				@SuppressLint({ "DefaultLocale", "SimpleDateFormat" })
				public void onClick(View v) {
					ProgressDialog progressDialog = new ProgressDialog(PnrUyeOzet.this, ProgressDialog.THEME_HOLO_DARK);
					progressDialog.setMessage("\u0130\u015fleminiz Ger\u00e7ekle\u015ftiriliyor...");
					progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					progressDialog.setCanceledOnTouchOutside(false);
					progressDialog.show();
					
					message = pst.postdata(Ara.MusteriUrl,""+"<PnrIslem><PnrNo>" +PnrUye[position][0].toString()+ "</PnrNo><PnrKoltukNo>0</PnrKoltukNo><WebUyeNo>" + WebUyeNo + "</WebUyeNo><PnrIslemTip>8</PnrIslemTip><PnrSatisIptalTutar>"+BirimFiyat[position]+"</PnrSatisIptalTutar><Aciklama>Android Mobil Uygulama</Aciklama></PnrIslem>"+"");
					Pattern pnr = Pattern.compile(Pattern.quote("true"), Pattern.CASE_INSENSITIVE);
		            		            
		            Matcher matcher = pnr.matcher(message);
		            
		            boolean pnrControl = matcher.find();
		            
		            if(pnrControl==true){
		            	message = "Biletiniz \u0130ade Edilmi\u015ftir.";
		            	message();
		            	progressDialog.dismiss();
		            }
		            else {
		            	message = "\u0130\u015flem S\u0131ras\u0131nda HATA olu\u015fmu\u015ftur.";
		            	message();
		            	progressDialog.dismiss();
		            }
				} 
		    });
		    
		    // Turns the ticket into an open ticket with PnrIslemTip 2, using the same success test
		    // and result dialog as the other actions.
		    AcigaAl.setOnClickListener(new OnClickListener() {
				@Override
				@SuppressLint({ "DefaultLocale", "SimpleDateFormat" })
				public void onClick(View v) {
					ProgressDialog progressDialog = new ProgressDialog(PnrUyeOzet.this, ProgressDialog.THEME_HOLO_DARK);
					progressDialog.setMessage("\u0130\u015fleminiz Ger\u00e7ekle\u015ftiriliyor...");
					progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					progressDialog.setCanceledOnTouchOutside(false);
					progressDialog.show();
					
					String message11 = "<PnrIslem><PnrNo>"+ PnrUye[position][0].toString()+"</PnrNo><PnrKoltukNo>0</PnrKoltukNo><WebUyeNo>"+WebUyeNo+"</WebUyeNo><PnrIslemTip>2</PnrIslemTip></PnrIslem>";
					message = pst.postdata(Ara.MusteriUrl,""+"<PnrIslem><PnrNo>" +PnrUye[position][0].toString()+ "</PnrNo><PnrKoltukNo>0</PnrKoltukNo><WebUyeNo>" + WebUyeNo + "</WebUyeNo><PnrIslemTip>2</PnrIslemTip></PnrIslem>"+"");
					Pattern pnr = Pattern.compile(Pattern.quote("true"), Pattern.CASE_INSENSITIVE);
		            		            
		            Matcher matcher = pnr.matcher(message);
		            
		            boolean pnrControl = matcher.find();
		            
		            if(pnrControl==true){
		            	message = "Biletiniz A\u00e7\u0131\u011fa Al\u0131nm\u0131\u015ft\u0131r.";
		            	message();
		            	progressDialog.dismiss();
		            }
		            else {
		            	message = "\u0130\u015flem S\u0131ras\u0131nda HATA olu\u015fmu\u015ftur.";
		            	message();
		            	progressDialog.dismiss();
		            }
				} 
		    });
		    
		    // Requests the PNR details with PnrIslemTip 0 and PnrAktif 1. It passes the raw reply
		    // as Veri, with the PNR number, to the PNROZET screen without checking for success.
		    Detay.setOnClickListener(new OnClickListener() {
				@SuppressLint("SimpleDateFormat")
				@Override
				public void onClick(View v) {
					Bundle veriler = new Bundle();	
		            Bundle PnrNuBundle = new Bundle();
		            
		            postData pst = new postData();
					
					final ProgressDialog progressDialog = new ProgressDialog(PnrUyeOzet.this, ProgressDialog.THEME_HOLO_DARK);
					progressDialog.setMessage("\u0130\u015fleminiz Ger\u00e7ekle\u015ftiriliyor...");
					progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					progressDialog.setCanceledOnTouchOutside(false);
					progressDialog.show();
					
					String cevap="";
		            cevap = pst.postdata(Ara.MusteriUrl,""+"<PnrIslem><PnrNo>"+PnrUye[position][0]+"</PnrNo><PnrKoltukNo>0</PnrKoltukNo><WebUyeNo>"+WebUyeNo+"</WebUyeNo><PnrIslemTip>0</PnrIslemTip><PnrAktif>1</PnrAktif></PnrIslem>"+"");
					progressDialog.dismiss();
					
					veriler.putString("Veri",  cevap);
					PnrNuBundle.putString("PnrNu", PnrUye[position][0]);
					
					Intent intentPnr = new Intent("com.melletor.ozelbistan.PNROZET");
					intentPnr.putExtras(veriler);
					intentPnr.putExtras(PnrNuBundle);
					startActivity(intentPnr);
				}
			});
		    return myView;
	    }
	    
	    /**
	     * Rebuilds the shared arrays from the saved reply, keeping only Table elements whose PNRNo
	     * equals PnrNu. It also collects seats and contact data for that PNR.
	     */
	    public void populatePnrList(String xmlForm,String PnrNu) {
			try{

				DocumentBuilderFactory factory = DocumentBuilderFactory .newInstance();
				DocumentBuilder builder = factory.newDocumentBuilder();
				InputSource inputSource = new InputSource();
				inputSource.setCharacterStream(new StringReader(xmlForm));
				Document doc = builder.parse(inputSource);
				
				NodeList tableList = doc.getElementsByTagName("Table");
				NodeList tableList2 = doc.getElementsByTagName("Sefer");
				// Only six columns here, so column 6 (the display date) is not produced by this
				// parse.
				PnrUye = new String[tableList.getLength()][6];
				AdiSoyadi = new String[tableList.getLength()];
				BirimFiyat = new Double[tableList.getLength()];
				
				for(int z = 0;z < tableList2.getLength() ;z++){
					Element c = (Element) tableList2.item(z);
					NodeList dateList = c.getElementsByTagName("BiletFiyatiInternet");
					Element dateElem = (Element) dateList.item(0);
					BirimFiyat[z] = Double.parseDouble(getCharacterDataFromElement(dateElem).replace(",", "."));
				}
				
				int sayi = 0;
				for(int i = 0;i < tableList.getLength() ;i++){
					Element table = (Element) tableList.item(i);
					NodeList dateList = table.getElementsByTagName("PNRNo");
					Element dateElem = (Element) dateList.item(0);
					String xml1 = getCharacterDataFromElement(dateElem);
					// Requires an exact match, unlike populateList's neighbour merge. Every
					// matching Table adds a row and a seat, e.g. two passengers on one PNR give
					// two rows and two seat numbers.
					if(xml1.equals(PnrNu)) {
						PnrUye[sayi][0] = getCharacterDataFromElement(dateElem);
						
						dateList = table.getElementsByTagName("VarisYeri");
						dateElem = (Element) dateList.item(0);
						PnrUye[sayi][1] = getCharacterDataFromElement(dateElem);
						
						dateList = table.getElementsByTagName("KalkisYeri");
						dateElem = (Element) dateList.item(0);
						PnrUye[sayi][2] = getCharacterDataFromElement(dateElem);
						
						dateList = table.getElementsByTagName("Sefer_Tarihi");
						dateElem = (Element) dateList.item(0);
						PnrUye[sayi][3] = getCharacterDataFromElement(dateElem);
						
						dateList = table.getElementsByTagName("PNRDurum");
						dateElem = (Element) dateList.item(0);
						PnrUye[sayi][4] = getCharacterDataFromElement(dateElem);
						
						dateList = table.getElementsByTagName("Sefer_Saati");
						dateElem = (Element) dateList.item(0);
						PnrUye[sayi][5] = getCharacterDataFromElement(dateElem);
						
						dateList = table.getElementsByTagName("Adi_Soyadi");
						dateElem = (Element) dateList.item(0);
						AdiSoyadi[sayi] = getCharacterDataFromElement(dateElem);
						
						dateList = table.getElementsByTagName("Koltuk_No");
						dateElem = (Element) dateList.item(0);
						// Koltuk_No must be an integer. A missing text gives "?", which throws
						// into the catch.
						koltukNu.add(Integer.parseInt(getCharacterDataFromElement(dateElem)));
						
						dateList = table.getElementsByTagName("Hat_No");
						dateElem = (Element) dateList.item(0);
						// HatNo, Email and Telefon are overwritten on each match, so the last
						// matching Table's values are kept.
						HatNo = getCharacterDataFromElement(dateElem);
						
						dateList = table.getElementsByTagName("Email");
						dateElem = (Element) dateList.item(0);
						Email = getCharacterDataFromElement(dateElem);
						
						dateList = table.getElementsByTagName("Telefon");
						dateElem = (Element) dateList.item(0);
						Telefon = getCharacterDataFromElement(dateElem);
						
						dateList = table.getElementsByTagName("SeferTakipNo");
						dateElem = (Element) dateList.item(0);
						// Writes the static SeferSayfa.SeferTakip, so the value is visible outside
						// this activity.
						SeferSayfa.SeferTakip = getCharacterDataFromElement(dateElem);
						
						sayi ++;
					}
				}
				BiletCount = sayi;
			}
			catch(Exception e) {
				// Setting BiletCount to 0 makes the SatinAl handler finish the activity instead of
				// opening the sale screen.
				BiletCount = 0;
				Intent intent = new Intent(PnrUyeOzet.this, AlertDialogActivity.class);
				intent.putExtra("hataBaslik", "HATA OLU\u015eTU");
				intent.putExtra("hataMesaj", "L\u00fctfen daha sonra tekrar deneyiniz.");
				startActivity(intent);
			}
		}
	}// end of BaseAdapter.
 
}   // end of activity.
