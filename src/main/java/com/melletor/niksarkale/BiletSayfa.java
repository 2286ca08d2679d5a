/*
 * Looks up a booking by PNR number plus a name or phone value, and offers up to ten PNRs saved in
 * shared preferences through a spinner. Text watchers copy the trimmed field contents into PrnNu
 * and AdTel. The search button reads those fields and posts an XML query on a worker thread.
 * populateList parses the reply into HataMesaj and prn. The worker then signals handler, which on
 * the main thread opens either an error screen or the PNR summary screen with the raw reply. A
 * bottom menu wired in AltMenu switches to the other screens.
 */
package com.melletor.niksarkale;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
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
    /**
     * Kept equal to the trimmed text of the two edit fields by their watchers; the search worker
     * thread reads these fields rather than the views.
     */
    String PrnNu = "";
    String AdTel = "";
	SharedPreferences pnrKayit;
	SharedPreferences.Editor pnrKayitEditor;
	
	/**
	 * pnrArray rows are {PNR, Adi, Soyadi}, newest first. pnrArrayShow has an extra header at
	 * index 0, so spinner position p maps to pnrArray[p-1].
	 */
	String[][] pnrArray;
    String[] pnrArrayShow; 
    
    
   
    /**
     * Overwritten with the PNRNo text of the last reply element parsed.
     */
    String prn = "1";
	
	ArrayAdapter<String> adapterFavori;

	/**
	 * Raw reply text from the last search, forwarded to the summary screen under the key "Veri".
	 */
	String veri="";
	
	/**
	 * An empty value means the last search succeeded. It is written on the worker thread by
	 * populateList and read by handler afterwards.
	 */
	String HataMesaj="";
	/**
	 * Loaded from preferences, defaulting to "0" when no value is stored.
	 */
	String WebUyeNo = "0";
	
	

	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				
				if(!HataMesaj.equals(""))
				{
					Intent intent = new Intent(BiletSayfa.this,AlertDialogActivity.class);
                    intent.putExtra("hataBaslik", "PNR NO ARAMA SONUCU");
                    intent.putExtra("hataMesaj", HataMesaj);
                    startActivity(intent);
				}
				else
				{
					// Started by action string. The three bundles merge into one extras set with
					// the keys PnrNu, AdTel and Veri.
					Intent intent = new Intent("com.melletor.niksarkale.PNROZET");
		            
		            Bundle pnrBundle = new Bundle();	
		            Bundle adBundle = new Bundle();
		            Bundle veriBundle = new Bundle();
		            pnrBundle.putString("PnrNu", PrnNu);
		            adBundle.putString("AdTel", AdTel);
		            veriBundle.putString("Veri", veri);
		            intent.putExtras(adBundle);
		            intent.putExtras(pnrBundle);
		            intent.putExtras(veriBundle);
		            startActivity(intent);
				}
			
			}

		}
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.biletsayfa);
		  
		// When offline only the dialog is shown and none of the views below are wired; its button
		// finishes the activity.
		if (!isConn()) {

			AlertDialog.Builder builder = new AlertDialog.Builder(BiletSayfa.this);
			builder.setTitle("Baglantı Sağlanamadı.");
			builder.setMessage("Lütfen İnternet Bağlantınızı \nKontrol Ediniz.  ");
			builder.setPositiveButton("Tamam",
			        new DialogInterface.OnClickListener() {
			            @Override
			            public void onClick(DialogInterface dialog, int which) {
			            	BiletSayfa.this.finish();
			            }
			        });
			
			// create and show the alert dialog
			AlertDialog dialog = builder.create();
			dialog.show();
		}
		else
		{
		
		

		
		Button pnrBiletAra = (Button) findViewById(R.id.PnrAraButton);
		Button uyelikIslemleri = (Button) findViewById(R.id.BiletIslemlerimButton);
		EditText etPnrNu = (EditText) findViewById(R.id.PnrNuEdit);
		final EditText etAdTel = (EditText) findViewById(R.id.adiTelEdit);
		final Spinner spKayitliPnr = (Spinner) findViewById(R.id.kayitliPNRSpinner);
		
		LinearLayout header =(LinearLayout) findViewById(R.id.imageBanner);
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE); 
		// The banner height is a quarter of the display width, for example 1080 px wide gives 270
		// px high.
		header.setLayoutParams(new LinearLayout.LayoutParams(wm.getDefaultDisplay().getWidth(),wm.getDefaultDisplay().getWidth()/4)); 
		final ImageView bann = new ImageView(this);
		final LinearLayout bannerHeader = header;
		// Picasso loads into an off-screen ImageView, and onSuccess copies its drawable onto the
		// layout background. On error the background stays unchanged.
		Picasso.with(this)
		.load(getResources().getString(R.string.FirmaLogoURL)+""+Ara.FirmaNo+"b1.jpg")
		.into(bann, new com.squareup.picasso.Callback() {
			@Override
			public void onSuccess() {
				bannerHeader.setBackground(bann.getDrawable());
			}

			@Override
			public void onError() {
			}
		});
		
		// The preferences file is named after the package name.
		pnrKayit = getSharedPreferences(
				getApplicationInfo().packageName, MODE_PRIVATE);
		this.pnrKayitEditor = pnrKayit.edit();
		WebUyeNo = pnrKayit.getString("WebUyeNo", "0");
		
		// IdPnr counts the saved entries, whose keys are numbered 1..IdPnr. The arrays are capped
		// at 10 rows: IdPnr = 3 gives 3 rows and 4 labels, while IdPnr = 15 gives 10 rows and 11
		// labels.
		if(pnrKayit.getInt("IdPnr", 0)<10)
		{
			pnrArray = new String[pnrKayit.getInt("IdPnr", 0)][3];
			pnrArrayShow = new String[pnrKayit.getInt("IdPnr", 0)+1];
		}
		else
		{
			pnrArray = new String[10][3];
			pnrArrayShow = new String[11];
		}
		
		// The array has length 1 only when IdPnr is 0, so the header then says there are no saved
		// entries.
		if(pnrArrayShow.length==1)
		{
			pnrArrayShow[0] = "Kayıtlı işleminiz bulunmamaktadır.";	
		}
		else
		{
			pnrArrayShow[0] = "Kayıtlı İşlemlerim";	
		}
		
		
		int k=-1;
		// Walks from the highest key down so the newest entry lands first. For IdPnr = 12, keys
		// 12..3 fill rows 0..9 and keys 2 and 1 are skipped by the k < 10 check.
		for (int i = pnrKayit.getInt("IdPnr", 0); i > 0; i--) {
			k++;
			if(k<10)
			{
				pnrArray[k][0] = pnrKayit.getString("PNR" + Integer.toString(i), " ");
				pnrArray[k][1] = pnrKayit.getString("Adi" + Integer.toString(i), " ");
				pnrArray[k][2] = pnrKayit.getString("Soyadi" + Integer.toString(i), " ");

	

				String zamanString="Daha Önce";
				
				Calendar zamanCal = Calendar.getInstance();
				// A missing timestamp reads as 0, the epoch, which matches none of the recent
				// windows and keeps the label "Daha Önce".
				zamanCal.setTimeInMillis(pnrKayit.getLong("İslemZaman" +Integer.toString(i), 0));
				
				Calendar cal = Calendar.getInstance();
				// cal is now minus two hours, so any entry newer than that is labelled "Az Önce"
				// before the day checks are reached.
				cal.add(Calendar.HOUR, -2);
				
				if(zamanCal.getTimeInMillis()>cal.getTimeInMillis() )
				{
					zamanString="Az Önce";
				}
				else
				{
					cal = Calendar.getInstance();
					if(zamanCal.get(Calendar.YEAR)==cal.get(Calendar.YEAR)
							&& zamanCal.get(Calendar.DAY_OF_YEAR)==cal.get(Calendar.DAY_OF_YEAR))
					{
						zamanString="Bu Gün";
					}
					else
					{
						// Calendar.add rolls the year back as well, so on January 1 an entry from
						// December 31 still matches "Dün".
						cal.add(Calendar.DAY_OF_YEAR, -1);
						if(zamanCal.get(Calendar.YEAR)==cal.get(Calendar.YEAR)
								&& zamanCal.get(Calendar.DAY_OF_YEAR)==cal.get(Calendar.DAY_OF_YEAR))
						{
							zamanString="Dün"	;
						}
					}
				}

				// The label shown is the PNR followed by the relative time, for example "ABC123 Bu
				// Gün".
				pnrArrayShow[k+1] = pnrKayit.getString("PNR" + Integer.toString(i),
						" ") + " "+zamanString;
				
			}
		}
		
	


		// Both overrides only delegate to the default views.
		adapterFavori = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,pnrArrayShow) {
		    public View getView(int position, View convertView, ViewGroup parent) {
		        View v = super.getView(position, convertView, parent);
		        return v;

		    }

		    public View getDropDownView(int position, View convertView,ViewGroup parent) {
		        View v = super.getDropDownView(position, convertView,parent);
		        return v;
		    }
		};
		
		adapterFavori.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
		spKayitliPnr.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				
				// Position 0 is the header and clears both fields. Other positions fill the PNR
				// and the last word of the stored first name, for example "Ali Veli" gives "Veli".
				// setText fires the watchers, so PrnNu and AdTel follow.
				if(position>0)
				{
			 		etPnrNu.setText(pnrArray[(position-1)][0]); 		
					// The default " " splits into an empty array, which is why the length check is
					// needed.
					String[] adStr = pnrArray[(position-1)][1].split("\\s+");
					if(adStr.length>0)
					{
						etAdTel.setText(adStr[(adStr.length-1)]);
					}	
				}
				else
				{
					etPnrNu.setText("");
					etAdTel.setText("");
				}
				
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}

		});
		
		
		spKayitliPnr.setAdapter(adapterFavori);

		AltMenu();
		
		// These watchers are the only place PrnNu and AdTel are updated.
		etPnrNu.addTextChangedListener(new TextWatcher() {

			public void afterTextChanged(Editable s) {
			    PrnNu = etPnrNu.getText().toString().trim();
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}
		});
		
		etAdTel.addTextChangedListener(new TextWatcher() {

			public void afterTextChanged(Editable s) {
				AdTel = etAdTel.getText().toString().trim();
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}
		});

		// arkaPlanIsleri only flashes a progress dialog before the member summary screen starts.
		uyelikIslemleri.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				Intent intent  = new Intent();
		 		intent.setClass(BiletSayfa.this, PnrUyeOzet.class);
				new arkaPlanIsleri().execute();
				
				startActivity(intent);
			}
		});

		pnrBiletAra.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				
				// An empty PNR never reaches the network; an error screen opens instead.
				if (PrnNu.length() > 0) {

					// PNR numbers starting with "BOS" open the empty-PNR screen
					if(PrnNu.startsWith("BOS"))
					{		
						
						Intent intent  = new Intent(BiletSayfa.this, PnrOzetBos.class);
						intent.putExtra("intentType", "BOSPNR");
						
						startActivity(intent);
						
					}
					else
					{	
						// This dialog is dismissed from the worker thread right after the handler
						// message is sent.
						final ProgressDialog dialog = new ProgressDialog(BiletSayfa.this,ProgressDialog.THEME_HOLO_DARK);
						dialog.setMessage("İşleminiz Gerçekleştiriliyor.......");
						dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
						dialog.setCanceledOnTouchOutside(false);
						dialog.show();
						
						Thread thread = new Thread (new Runnable() {	
							@Override
							public void run() {
								// Cleared first so an error from a previous search cannot be shown
								// for this one.
								HataMesaj="";
								postData pstDt = new postData();
								// User values are escaped before being embedded; WebUyeNo and
								// BiletTipi are sent as fixed literals.
								String postString = "<PnrSorgula><Pnr>"+escapeXml(PrnNu)+"</Pnr><Parametre>"+escapeXml(AdTel)+"</Parametre><WebUyeNo>0</WebUyeNo><BiletTipi>1</BiletTipi></PnrSorgula>";
								
								veri = pstDt.postdata(Ara.MusteriUrl,postString);
								// Parsing must finish before the message is sent, because handler
								// decides between the error screen and the summary screen from
								// HataMesaj.
								populateList(veri);
								
								handler.sendEmptyMessage(0);
								dialog.dismiss();
							}
						});
						thread.start();

					
					}
					
				} else {
					Intent intent  = new Intent(BiletSayfa.this, AlertDialogActivity.class);
					intent.putExtra("hataBaslik", "PNR NO ARAMA SONUCU");
					intent.putExtra("hataMesaj", "Parametre boş gönderilemez");
					startActivity(intent);
				}
			}
		});
		}

	}

	/**
	 * Returns true only when an active network exists and reports itself as connected.
	 */
	public boolean isConn() {
		ConnectivityManager conMgr = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		if (conMgr.getActiveNetworkInfo() != null
				&& conMgr.getActiveNetworkInfo().isConnected()) {
			return true;
		}
		return false;
	}
	
	/**
	 * Marks button2 as the selected tab and hides button3 when Ara.UyelikAktif is "0". Each
	 * remaining button shows the brief progress dialog, then starts an activity by action string.
	 */
	public void AltMenu()
	{
	    Button seferler = (Button) findViewById(R.id.button1);
	    Button bilet = (Button) findViewById(R.id.button2);
	    bilet.setBackgroundResource(R.drawable.biletlerim_secili);
	    Button uyelik = (Button) findViewById(R.id.button3);
	    Button diger = (Button) findViewById(R.id.button4);
 
	    if(Ara.UyelikAktif.equals("0"))
	    {
	    	uyelik.setVisibility(View.GONE);
	    }
	
	
	    seferler.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new arkaPlanIsleri().execute();

				Intent intent = new Intent("com.melletor.niksarkale.ARA");
				startActivity(intent);
			}
		});
		

	    uyelik.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				new arkaPlanIsleri().execute();
				Intent intent = new Intent("com.melletor.niksarkale.UYELIKSAYFA");
				Bundle girisBundle = new Bundle();
				girisBundle.putString("GirisIslem", "Giris");
				intent.putExtras(girisBundle);
				startActivity(intent);
				
			}
		});
    	    
	    diger.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				new arkaPlanIsleri().execute();
				Intent intent = new Intent("com.melletor.niksarkale.DAHAFAZLA");
				startActivity(intent);
				
			}
		});
	    
	
	}
	
	
	
	/**
	 * The dialog is created and shown as soon as the task is constructed. onPreExecute only
	 * changes its text. doInBackground does nothing, so onPostExecute dismisses the dialog almost
	 * immediately.
	 */
	public class arkaPlanIsleri extends AsyncTask<Void, Void, Void> {
		private ProgressDialog dialog = ProgressDialog.show(BiletSayfa.this,null, "İşleminiz Gerçekleştiriliyor....", true);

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
	
	/**
	 * Fallback parser for replies without IslemSonuc. prn ends up as the PNRNo of the last "Table"
	 * element, and any failure is swallowed without touching HataMesaj.
	 */
	private void populateListHatasız(String xml) {
        
        try{
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder db = dbf.newDocumentBuilder();
            InputSource is = new InputSource();
            is.setCharacterStream(new StringReader(xml));
            Document doc = db.parse(is); 
            NodeList fPnr = doc.getElementsByTagName("Table");

                for(int i=0;i< fPnr.getLength(); i++)
                    {

                    Element phoneNumberElement = (Element) fPnr.item(i);

                    // item(0) is null when PNRNo is absent, and the helper then throws; the catch
                    // below absorbs that.
                    Element elPnrNo = (Element) phoneNumberElement.getElementsByTagName("PNRNo").item(0);
                    
                    prn = getCharacterDataFromElement(elPnrNo);
                    

                }

            }catch(Exception e){
                HashMap<String, String> item = new HashMap<String, String>();
                item.put("title", "hata");
                item.put("author", "");
                item.put("price", "");
            }
    }
	

	/**
	 * For each IslemSonuc element, HataMesaj is reset and then filled from Hata when Sonuc is
	 * "false", so the last element decides the outcome. Replies with no IslemSonuc go to the
	 * fallback parser.
	 */
	private void populateList(String xml) {
        
        try{
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder db = dbf.newDocumentBuilder();
            InputSource is = new InputSource();
            is.setCharacterStream(new StringReader(xml));
            Document doc = db.parse(is); 
            NodeList phoneNumbers = doc.getElementsByTagName("IslemSonuc");
            
            if(phoneNumbers.getLength()>0)
            {
            	
                for(int i=0;i< phoneNumbers.getLength(); i++)
                    {

                    Element phoneNumberElement = (Element) phoneNumbers.item(i);

                    Element elSonuc = (Element) phoneNumberElement.getElementsByTagName("Sonuc").item(0);
                    String bhSonuc = getCharacterDataFromElement(elSonuc);
                    HataMesaj="";
                    if(bhSonuc.equals("false"))
                    {
                    	Element elHata = (Element) phoneNumberElement.getElementsByTagName("Hata").item(0);
                    	HataMesaj = getCharacterDataFromElement(elHata);
                    }
                    
                    Element elPnrNo = (Element) phoneNumberElement.getElementsByTagName("PNRNo").item(0);
                    
                    prn = getCharacterDataFromElement(elPnrNo);
                    

                }
            }
            else
            {
            	populateListHatasız(xml);
            }

		
            }catch(Exception e){
                // A Hata text already captured is kept. For example, Sonuc "false" followed by a
                // missing PNRNo still shows the server's message rather than the generic one.
                if(HataMesaj.equals(""))
                	HataMesaj = "İşleminiz gerçekleştirilemedi. Lütfen tekrar deneyiniz.";
                HashMap<String, String> item = new HashMap<String, String>();
                item.put("title", "hata");
                item.put("author", "");
                item.put("price", "");
            }
    }
	
	/**
	 * "&" is replaced first so the entities added afterwards are not escaped again. For example
	 * "a<b" becomes "a&lt;b", and null becomes "".
	 */
	private static String escapeXml(String s) {
		if (s == null) {
			return "";
		}
		return s.replace("&", "&amp;")
				.replace("<", "&lt;")
				.replace(">", "&gt;")
				.replace("\"", "&quot;")
				.replace("'", "&apos;");
	}

	/**
	 * Returns the first child's text only when it is a text or CDATA node. An empty element such
	 * as <Sonuc/> yields "?", and a null element throws.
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
