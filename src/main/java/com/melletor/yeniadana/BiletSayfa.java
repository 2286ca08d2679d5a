/*
 * Lets a user look up a booking by PNR number plus a name or phone parameter, and offers a spinner
 * of up to ten recently saved records kept in SharedPreferences. Text watchers copy both inputs
 * into the PrnNu and AdTel fields. The search button posts an XML query on a worker thread, and
 * populateList parses the reply into HataMesaj and prn. Message 0 to the handler then opens either
 * an error screen or the summary screen with the raw reply. Numbers starting with "BOS" skip the
 * query, and bottom-menu buttons show a short progress dialog through arkaPlanIsleri before
 * switching screens.
 */
package com.melletor.yeniadana;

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

public class BiletSayfa extends Activity{
	/**
	 * Kept equal to the trimmed PNR field by its text watcher; the search button reads this field,
	 * not the EditText.
	 */
	String PrnNu="";
	String AdTel="";
	/**
	 * Set from PNRNo while parsing a reply; it starts as "1" and keeps its last value if no PNRNo
	 * is read.
	 */
	String prn="1";
	/**
	 * Raw reply of the last query, passed on unchanged to the summary screen as "Veri".
	 */
	String veri="";
	ArrayAdapter<String> adapterFavori;
	SharedPreferences pnrKayit;
	SharedPreferences.Editor pnrKayitEditor;
	/**
	 * One row per shown saved record, holding PNR, Adi and Soyadi, newest first; row i matches
	 * spinner position i+1.
	 */
	String[][] pnrArray ;
	/**
	 * Written by the worker thread and read by the handler afterwards; empty means the query
	 * succeeded.
	 */
	String HataMesaj="";
	String WebUyeNo="0";
	String[] pnrArrayShow;
	
	 /**
	  * Runs on the thread that created the activity, so the worker thread reaches the UI by
	  * sending message 0 here after parsing.
	  */
	 @SuppressLint("HandlerLeak") private Handler handler = new Handler() 
	   { 
				@Override
		        public void handleMessage(Message msg) { 
			if(msg.what == 0)
			{ 
				if(!HataMesaj.equals(""))
				{

					Intent intent = new Intent(BiletSayfa.this,AlertDialogActivity.class);
					intent.putExtra("hataBaslik", "PNR NO ARAMA SONUCU");
					intent.putExtra("hataMesaj",HataMesaj);
					startActivity(intent);
				}
				else {
					// PNR, parameter and raw reply go in three separate bundles; putExtras merges
					// them into one set of extras because their keys differ.
					Intent intent = new Intent(
							"com.melletor.yeniadana.PNROZET");
					Bundle bl = new Bundle();
					Bundle blm = new Bundle();
					Bundle blc = new Bundle();
					bl.putString("PnrNu", PrnNu);
					blm.putString("AdTel", AdTel);
					blc.putString("Veri", veri);
					intent.putExtras(blm);
					intent.putExtras(bl);
					intent.putExtras(blc);
					startActivity(intent);
				}

			}
			
		    } 
	   }; 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.biletsayfa);

		
		// With no active network the screen only shows the alert, and none of the views below get
		// listeners.
		ConnectivityManager cManager=(ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		if(cManager.getActiveNetworkInfo()==null || !cManager.getActiveNetworkInfo().isConnected()){

			AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
			alertbox.setTitle("Baglantı Sağlanamadı.");
			alertbox.setMessage("Lütfen İnternet Bağlantınızı \nKontrol Ediniz.  ");
			alertbox.setPositiveButton("Tamam",new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					finish();
				}
			});				
			alertbox.show();		
		}else {
			Button PnrAraButton=(Button)findViewById(R.id.PnrAraButton); 
			Button BiletIslemlerimButton=(Button)findViewById(R.id.BiletIslemlerimButton);
			final EditText PrnNuEdit=(EditText)findViewById(R.id.PnrNuEdit);
			final EditText AdTelEdit=(EditText)findViewById(R.id.adiTelEdit);
			final Spinner kayitliPNRSpinner=(Spinner)findViewById(R.id.kayitliPNRSpinner);
			final LinearLayout imageBanner=(LinearLayout)findViewById(R.id.imageBanner);
			WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			// Banner height is a quarter of the display width, e.g. 1080 px wide gives 270 px.
			imageBanner.setLayoutParams(new LinearLayout.LayoutParams(wm.getDefaultDisplay().getWidth(),wm.getDefaultDisplay().getWidth()/4));
			final ImageView img=new ImageView(this);
			// Image address is the logo base URL, then Ara.FirmaNo, then "b1.jpg"; on error the
			// banner keeps its layout background.
			Picasso.with(BiletSayfa.this).load(getResources().getString(R.string.FirmaLogoURL)+Ara.FirmaNo+"b1.jpg").into(img, new com.squareup.picasso.Callback() {
				@Override
				public void onSuccess() {
					imageBanner.setBackground(img.getDrawable());
				}

				@Override
				public void onError() {
				}
			});

			pnrKayit = getSharedPreferences(getApplicationInfo().packageName, Context.MODE_PRIVATE);
			pnrKayitEditor = pnrKayit.edit();
			WebUyeNo=pnrKayit.getString("WebUyeNo","0");
			// at most the last 10 saved records are shown
			if(pnrKayit.getInt("IdPnr", 0)<10){
				pnrArray= new String[pnrKayit.getInt("IdPnr", 0)][3];
				// One more slot than records, since index 0 holds the header line; e.g. IdPnr 3
				// gives 3 rows and 4 labels.
				pnrArrayShow=new String[pnrKayit.getInt("IdPnr", 0)+1];
			} else{
				pnrArray= new String[10][3];
				pnrArrayShow=new String[11];
			}
			// Length 1 means IdPnr was 0, so only a "no records" label is shown.
			if(pnrArrayShow.length==1){
				pnrArrayShow[0]="Kayıtlı işleminiz bulunmamaktadır.";
			} else{
				pnrArrayShow[0]="Kayıtlı İşlemlerim";
			}
			// Keys are numbered 1 to IdPnr, and counting down from IdPnr lists the newest first.
			// With IdPnr 13, keys 13 to 4 fill rows 0 to 9 and keys 3 to 1 are skipped.
			int Deger=pnrKayit.getInt("IdPnr", 0);
			int pnrCount=-1;
			while(Deger>0){
				pnrCount++;
				if (pnrCount<10) {
					pnrArray[pnrCount][0]=pnrKayit.getString("PNR"+Integer.toString(Deger), " ");
					pnrArray[pnrCount][1]=pnrKayit.getString("Adi"+Integer.toString(Deger), " ");
					pnrArray[pnrCount][2]=pnrKayit.getString("Soyadi"+Integer.toString(Deger), " ");
					// Labels are checked in order: within the last 2 hours, then the same calendar
					// day, then yesterday's date. Anything older, including a missing time
					// (0), stays "Daha Önce".
					String Chk="Daha Önce";
					Calendar cl=Calendar.getInstance(); 
					cl.setTimeInMillis(pnrKayit.getLong("İslemZaman"+Integer.toString(Deger),0));
					Calendar cls=Calendar.getInstance();
					// cls becomes now minus two hours; a saved time later than that counts as "Az
					// Önce".
					cls.add(Calendar.HOUR, -2);
					if(cl.getTimeInMillis()>cls.getTimeInMillis()){
						Chk="Az Önce";
					} else {
						cls=Calendar.getInstance();
						if (cl.get(Calendar.YEAR)==cls.get(Calendar.YEAR)
								&& cl.get(Calendar.DAY_OF_YEAR)==cls.get(Calendar.DAY_OF_YEAR)) {
							Chk="Bu Gün";
						} else {
							// Steps back one calendar day, so the year and day-of-year comparison
							// also works across a year boundary, e.g. 1 January against 31
							// December.
							cls.add(Calendar.DAY_OF_YEAR, -1);
							if (cl.get(Calendar.YEAR)==cls.get(Calendar.YEAR)
									&& cl.get(Calendar.DAY_OF_YEAR)==cls.get(Calendar.DAY_OF_YEAR)) {
								Chk="Dün";
							}
						}
					}
					// The label shows only the PNR and its age word, e.g. "ABC123 Dün".
					pnrArrayShow[pnrCount+1]=pnrKayit.getString("PNR"+Integer.toString(Deger), " ")+" "+Chk;
				}
				Deger--;
			}

			adapterFavori = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, pnrArrayShow){
				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
				  return super.getView(position, convertView, parent);
				}

				@Override
				public View getDropDownView( int position, View convertView, ViewGroup parent) {
				  return super.getDropDownView(position, convertView, parent);
				}
				 };
			adapterFavori.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			kayitliPNRSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
										   int position, long id) {
					// Position 0 is the header and clears both fields; setText fires the watchers,
					// so PrnNu and AdTel follow.
					if(position>0){
						PrnNuEdit.setText(pnrArray[position-1][0]);
						// Only the last whitespace-separated word of Adi goes into the parameter
						// field, e.g. "Ali Veli" gives "Veli"; a whitespace-only name such as the
						// " " default splits into no words, and the field is left as it was.
						String[] to=pnrArray[position-1][1].split("\\s+");
						if(to.length>0){
							AdTelEdit.setText(to[to.length-1]);
						}
					}else{
						PrnNuEdit.setText("");
						AdTelEdit.setText("");            
					}

				}

				@Override
				public void onNothingSelected(AdapterView<?> arg0) {

				}
			});
			kayitliPNRSpinner.setAdapter(adapterFavori);

			AltMenu();


			PrnNuEdit.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
											  int after) {
				}
				@Override
				public void afterTextChanged(Editable s) {
					// Trimmed copy read by the search button and put into the request.
					PrnNu=PrnNuEdit.getText().toString().trim();
				}
			});
			AdTelEdit.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
											  int after) {
				}
				@Override
				public void afterTextChanged(Editable s) {
					AdTel=AdTelEdit.getText().toString().trim();
				}
			});

			BiletIslemlerimButton.setOnClickListener(new OnClickListener(){
				public void onClick(View v){
					Intent intent = new Intent();
					intent.setClass(BiletSayfa.this, PnrUyeOzet.class);
					// The task shows a progress dialog when it is constructed and dismisses it
					// once its empty background step ends; PnrUyeOzet is started right after
					// execute.
					arkaPlanIsleri arkaPlanIsler = new arkaPlanIsleri();
					arkaPlanIsler.execute();
					startActivity(intent);
				}
			});

			PnrAraButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// An empty parameter is allowed; only an empty PNR is rejected with the error
					// screen.
					if(PrnNu.length()>0)
					{

						// Numbers starting with "BOS" open PnrOzetBos directly, with no network
						// query.
						if(PrnNu.startsWith("BOS"))
						{
							Intent intent = new Intent(BiletSayfa.this,PnrOzetBos.class);
							intent.putExtra("intentType","BOSPNR");
							startActivity(intent);

						}
						else
						{

							final ProgressDialog dialog = new ProgressDialog(BiletSayfa.this,ProgressDialog.THEME_HOLO_DARK);
							dialog.setMessage("İşleminiz Gerçekleştiriliyor.......");
							dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
							dialog.setCanceledOnTouchOutside(false);
							dialog.show();
							new Thread(new Runnable() {
								
								@Override
								public void run() {
									HataMesaj="";
									postData pstData = new postData();
									// Both inputs are HTML-encoded so characters like & or <
									// cannot break the XML body; WebUyeNo is sent as 0 and
									// BiletTipi as 1, not the stored WebUyeNo.
									String postString="<PnrSorgula><Pnr>"+TextUtils.htmlEncode(PrnNu)+"</Pnr><Parametre>"+TextUtils.htmlEncode(AdTel)+"</Parametre><WebUyeNo>0</WebUyeNo><BiletTipi>1</BiletTipi></PnrSorgula>";
									veri=pstData.postdata(Ara.MusteriUrl, postString); 	
									// Parsing must finish before the message is sent, since the
									// handler chooses between error and summary from HataMesaj.
									populateList(veri);
									handler.sendEmptyMessage(0);
									dialog.dismiss();
								}
							}).start();
						}

					}else{

						Intent intent = new Intent(BiletSayfa.this,AlertDialogActivity.class);
						intent.putExtra("hataBaslik", "PNR NO ARAMA SONUCU");
						intent.putExtra("hataMesaj","Parametre boş gönderilemez");
						startActivity(intent);

					}
				}
			});

		}
	
	}
	
	/**
	 * True only when an active network exists and reports connected; it is the same test as in
	 * onCreate.
	 */
	public boolean isConn(){
		ConnectivityManager conMgr = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);	
		if(conMgr.getActiveNetworkInfo()==null ||
				!conMgr.getActiveNetworkInfo().isConnected()) {	
			return false; // not connected
		}		
		return true;
	}
	/**
	 * Wires the bottom bar; b2 stands for this screen, so it only gets the selected background and
	 * no listener.
	 */
	public void AltMenu(){
		Button b1 =(Button) findViewById(R.id.button1);
		Button b2 =(Button) findViewById(R.id.button2);
		Button b3 =(Button) findViewById(R.id.button3);
		Button b4 =(Button) findViewById(R.id.button4);
		if (Ara.UyelikAktif.equals("0")) {
			b3.setVisibility(View.GONE);
		}
		 b1.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// Each menu button shows the short progress dialog, then starts its target screen
				// by action string.
				arkaPlanIsleri arkaPlanIsler = new arkaPlanIsleri();
				arkaPlanIsler.execute();
				Intent intent = new Intent("com.melletor.yeniadana.ARA");
				startActivity(intent);
			}	    	
	    });	
		b2.setBackgroundResource(R.drawable.biletlerim_secili);

		    b4.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View v) {
					arkaPlanIsleri arkaPlanIsler = new arkaPlanIsleri();
					arkaPlanIsler.execute();
					Intent intent = new Intent("com.melletor.yeniadana.DAHAFAZLA");
					startActivity(intent);
				}	    	
			});	
		    
		    b3.setOnClickListener(new OnClickListener() {
		    	
		    	public void onClick(View v) {
					arkaPlanIsleri arkaPlanIsler = new arkaPlanIsleri();
					arkaPlanIsler.execute();
		    		Intent intent = new Intent("com.melletor.yeniadana.UYELIKSAYFA");
					Bundle bundle = new Bundle();
					bundle.putString("GirisIslem", "Giris");
					intent.putExtras(bundle);	
		    		startActivity(intent);
		    	
		    	}
		    });	
	}

	
	/**
	 * Fallback for replies with no IslemSonuc: it takes PNRNo from each Table element, so the last
	 * one wins, and any failure leaves prn and HataMesaj unchanged.
	 */
	private void populateListHatasız(String veri) {
		try {
			// XML verisini veri nesnesi agacini olustur
			DocumentBuilder builder = DocumentBuilderFactory.newInstance()
					.newDocumentBuilder();
			InputSource is = new InputSource();
			is.setCharacterStream(new StringReader(veri));
			Document doc = builder.parse(is);
			NodeList nl = doc.getElementsByTagName("Table");

			for (int i = 0; i < nl.getLength(); i++) {
				Element e = (Element) nl.item(i);
				prn = getCharacterDataFromElement((Element) e.getElementsByTagName(
						"PNRNo").item(0));

			}
		} catch (Exception e) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("title", "hata");
			map.put("author", "");
			map.put("price", "");

		}

	}

	/**
	 * For each IslemSonuc, HataMesaj takes the Hata text when Sonuc is "false" and is empty
	 * otherwise, so the last element decides. If parsing fails while HataMesaj is empty, it gets a
	 * general error message, and the handler shows an error.
	 */
	private void populateList(String veri) {
		try {
			// XML verisini veri nesnesi agacini olustur
			DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
			InputSource is = new InputSource();
			is.setCharacterStream(new StringReader(veri));
			Document doc = builder.parse(is);
			NodeList nl = doc.getElementsByTagName("IslemSonuc");
			// Without IslemSonuc the fallback parses the reply and never sets HataMesaj, which was
			// cleared before the query, so the handler treats it as success.
			if (nl.getLength()>0) {
				for (int i = 0; i < nl.getLength(); i++) {
					Element e = (Element) nl.item(i);
					// A missing Sonuc, Hata or PNRNo element gives null from item(0), which throws
					// in getCharacterDataFromElement and lands in the catch.
					String Sonc=getCharacterDataFromElement((Element) e.getElementsByTagName(
							"Sonuc").item(0));
					HataMesaj="";
					if(Sonc.equals("false")){
						HataMesaj=getCharacterDataFromElement((Element) e.getElementsByTagName(
								"Hata").item(0));
					}

					prn = getCharacterDataFromElement((Element) e.getElementsByTagName(
							"PNRNo").item(0));

				}
			} else{

				populateListHatasız(veri);
			}

		} catch (Exception e) {
			if(HataMesaj.equals(""))
				HataMesaj="İşleminiz gerçekleştirilemedi. Lütfen tekrar deneyiniz.";
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("title", "hata");
			map.put("author", "");
			map.put("price", "");

		}

	}
	/**
	 * Returns the text of the element's first child only when that child is text or CDATA. An
	 * empty element such as <Hata/>, or one starting with a child element, gives "?", and a null
	 * element throws NullPointerException.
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
	 * Must be created on the UI thread, since the field initializer shows the dialog at
	 * construction; onPreExecute only changes its message and onPostExecute dismisses it.
	 */
	public class arkaPlanIsleri extends AsyncTask<Void, Void, Void>{
		private ProgressDialog dialog = ProgressDialog.show(BiletSayfa.this, null, "İşleminiz Gerçekleştiriliyor....", true);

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
			// No background work is done; the task only keeps the dialog up until onPostExecute
			// runs.
			return null;
		}
	}

}
