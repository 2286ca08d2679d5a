/*
 * Lets the user look up a booking by PNR number plus a name or phone value, and offers up to ten
 * recently saved PNRs from SharedPreferences in a spinner that fills both fields. The search
 * button posts an XML query on a worker thread. populateList parses the reply into the shared
 * fields HataMesaj and prn, then the main-thread handler opens either an error screen or the
 * summary screen with the raw reply. A PNR starting with "BOS" skips the network and opens
 * PnrOzetBos. Nothing is set up without a connected network; a dialog then closes the activity.
 */
package com.melletor.huzur;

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
import com.melletor.csr.PnrOzetBos;

public class BiletSayfa extends Activity {


	//değişken tanımlamaları
	String PrnNu="";
	/**
	 * AdTel and PrnNu are trimmed copies of the name/phone and PNR fields. Their TextWatchers keep
	 * them current, and the search thread and the handler read them.
	 */
	String AdTel="";
	String prn="1";
	/**
	 * Raw reply from the PNR query, passed unchanged to the summary screen as the "Veri" extra.
	 */
	String veri="";
	/**
	 * Empty means success. populateList sets it to the server's Hata text or to a generic message,
	 * and the handler checks it to choose the next screen.
	 */
	String HataMesaj="";
	String WebUyeNo="0";
	/**
	 * One row per shown saved PNR, newest first: column 0 holds PNR, 1 holds Adi and 2 holds
	 * Soyadi. Row k backs spinner position k+1.
	 */
	String pnrArray[][];
	/**
	 * Spinner labels. Index 0 is a header line, so this array is one longer than pnrArray.
	 */
	String pnrArrayShow[];
	

	//onCreate metodu arayüz activity i oluşturur. 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.biletsayfa);
		if(isConn()){
			//INTERNET ÇEK//İÇERİDEYİZ....
			Button pnrAraButton;
			Button bıletıslemlerımButton;
			final EditText pnrNuEdit;
			final EditText adiTelEdit;
			final Spinner kayitliPNRSpinner;
			final LinearLayout layout;
			
			pnrAraButton=(Button)findViewById(R.id.PnrAraButton);
			bıletıslemlerımButton=(Button)findViewById(R.id.BiletIslemlerimButton);
			pnrNuEdit=(EditText)findViewById(R.id.PnrNuEdit);
			adiTelEdit=(EditText)findViewById(R.id.adiTelEdit);
			kayitliPNRSpinner=(Spinner)findViewById(R.id.kayitliPNRSpinner);
			
			layout = (LinearLayout)findViewById(R.id.imageBanner);
			int width = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
			// The banner is as wide as the display and a quarter as tall; a 1080-pixel width gives
			// 270 pixels.
			layout.setLayoutParams(new LinearLayout.LayoutParams(width, ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth()/4));
			// The image loads into an ImageView that is not attached to the layout. On success its
			// drawable becomes the banner background; on error the banner is left as it was.
			final ImageView ilk=new ImageView(this);
			Picasso.with(this)
			.load(getResources().getString(R.string.FirmaLogoURL)+Ara.FirmaNo+"b1.jpg")	
			.into(ilk, new Callback() {
				public void onSuccess() {
					layout.setBackground(ilk.getDrawable());
				}

				public void onError() {
				}
			});
			
			//Kayıtlı pnr leri Getir
			pnrKayit=getSharedPreferences(getApplicationInfo().packageName, MODE_PRIVATE);
			pnrKayitEditor=pnrKayit.edit();
			WebUyeNo=pnrKayit.getString("WebUyeNo","0");
			
			// Entries are stored under IdPnr (the count) and keys PNR<i>, Adi<i>, Soyadi<i> and
			// İslemZaman<i> for i from 1 to the count. IdPnr 3 gives a 3x3 pnrArray and four
			// labels, while IdPnr 15 is capped to 10 rows and 11 labels.
			if(pnrKayit.getInt("IdPnr", 0)<10){
				pnrArray=new String[pnrKayit.getInt("IdPnr", 0)][3];
				pnrArrayShow=new String[pnrKayit.getInt("IdPnr", 0)+1];

			}else{
				pnrArray=new String[10][3];
				pnrArrayShow=new String[11];

			}
			
			if(pnrArrayShow.length==1){
				pnrArrayShow[0]="Kayıtlı işleminiz bulunmamaktadır.";
			}else{
				pnrArrayShow[0]="Kayıtlı İşlemlerim";
			}
			
			String pnrShowss="Eskiler";
			int DıziIndis=-1;
			// Counts down so the newest entry comes first. With IdPnr 15, i runs from 15 to 6 into
			// rows 0 to 9, and the bound check skips older indexes.
			for(int i=pnrKayit.getInt("IdPnr", 0);i>0;i--){
				DıziIndis++;
				if(DıziIndis<10){
					
					pnrArray[DıziIndis][0]=pnrKayit.getString("PNR"+Integer.toString(i),      " ");
					pnrArray[DıziIndis][1]=pnrKayit.getString("Adi"+Integer.toString(i),  " ");
					pnrArray[DıziIndis][2]=pnrKayit.getString("Soyadi"+Integer.toString(i),  " ");
					String ZamanGoster="Daha Önce";
					Calendar BitisZaman=Calendar.getInstance();
					// A missing timestamp defaults to 0, the epoch, and so ends up labelled "Daha
					// Önce".
					BitisZaman.setTimeInMillis(pnrKayit.getLong("İslemZaman"+Integer.toString(i),0));
					Calendar SorguZaman=Calendar.getInstance();
					SorguZaman.add(Calendar.HOUR,-2);
					
					// "Az Önce" means within the last two hours, "Bu Gün" the same calendar day,
					// "Dün" the previous calendar day, and anything else keeps "Daha Önce". An
					// entry saved at 09:00 reads "Az Önce" at 10:30 and "Bu Gün" at 14:00 that
					// day.
					if(BitisZaman.getTimeInMillis()>SorguZaman.getTimeInMillis()){
						ZamanGoster="Az Önce";
					}else{
						Calendar SorguZ=Calendar.getInstance();
						if(BitisZaman.get(Calendar.YEAR)==SorguZ.get(Calendar.YEAR)
								&& BitisZaman.get(Calendar.DAY_OF_YEAR)==SorguZ.get(Calendar.DAY_OF_YEAR)){
							ZamanGoster="Bu Gün";
						}else{
							SorguZ.add(Calendar.DAY_OF_YEAR,-1);
							if(BitisZaman.get(Calendar.YEAR)==SorguZ.get(Calendar.YEAR)
									&& BitisZaman.get(Calendar.DAY_OF_YEAR)==SorguZ.get(Calendar.DAY_OF_YEAR)){
								ZamanGoster="Dün";
							}
						}
					}
					pnrShowss=pnrKayit.getString("PNR"+Integer.toString(i),      " ")+" "+ZamanGoster;
					pnrArrayShow[DıziIndis+1]=pnrShowss;
				}
			}
			
			adapterFavori = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, pnrArrayShow){
		    	@Override
				public View getView(int position, View convertView,
						ViewGroup parent) {
					return super.getView(position, convertView, parent);
				}
				
		        public View getDropDownView(int position, View convertView, ViewGroup parent) {
		            return super.getDropDownView(position, convertView, parent);
		        }
		    };
			
		    adapterFavori.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		    // Position 0 is the header, so positions shift by one into pnrArray. Setting the texts
		    // fires the TextWatchers, which updates PrnNu and AdTel.
		    kayitliPNRSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
					
						if(position>0){
							pnrNuEdit.setText(pnrArray[position-1][0]);
							// Only the last whitespace-separated word of the stored Adi goes into
							// the second field. The default " " splits to an empty array, so the
							// length check leaves that field unchanged.
							String[] parcaKisi=pnrArray[position-1][1].split("\\s+");
							if(parcaKisi.length>0){
								adiTelEdit.setText(parcaKisi[parcaKisi.length-1]);//SON KELİME
							}
						}else{
							pnrNuEdit.setText("");
							adiTelEdit.setText("");
						}
				

					
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
					
				}
			});
			  
			// The spinner starts at position 0, so its first selection callback clears both
			// fields.
			kayitliPNRSpinner.setAdapter(adapterFavori);
			
			//ALT MENU AÇMA KAPAMA AYARLAMASI
			AltMenu();
	
			pnrNuEdit.addTextChangedListener(new TextWatcher() {

				public void afterTextChanged(Editable arg0) {
					PrnNu=pnrNuEdit.getText().toString().trim();
				}

				public void beforeTextChanged(CharSequence s, int start,int count, int after) {
					
				}

				public void onTextChanged(CharSequence s, int start, int before,int count) {
					
				}
			});
			
			adiTelEdit.addTextChangedListener(new TextWatcher() {

				public void afterTextChanged(Editable arg0) {
					AdTel=adiTelEdit.getText().toString().trim();

				}

				public void beforeTextChanged(CharSequence s, int start,int count, int after) {
					
				}

				public void onTextChanged(CharSequence s, int start, int before,int count) {
				}
			});
			
			// Shows the progress task's dialog, then opens PnrUyeOzet.
			bıletıslemlerımButton.setOnClickListener(new OnClickListener() {
				
				@SuppressLint("ShowToast")
				public void onClick(View v) {
					 Intent myIntent = new Intent();
				     myIntent.setClass(BiletSayfa.this, PnrUyeOzet.class);
				     new arkaPlanIsleri().execute();
				     startActivity(myIntent);
					
					
				}

				
			});
	
			
			pnrAraButton.setOnClickListener(new OnClickListener() {
				
				public void onClick(View v) {
					// An empty PNR opens an error activity, a "BOS" prefix opens PnrOzetBos with
					// no query, and any other value is queried over the network.
					if(PrnNu.length()>0){
						if(PrnNu.startsWith("BOS")){
							Intent myIntent = new Intent(BiletSayfa.this,PnrOzetBos.class);
							myIntent.putExtra("intentType","BOSPNR");
							startActivity(myIntent);
						}else{
							final ProgressDialog dialog=new ProgressDialog(BiletSayfa.this,ProgressDialog.THEME_HOLO_DARK);
							dialog.setMessage("İşleminiz Gerçekleştiriliyor.......");
							dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
							dialog.setCanceledOnTouchOutside(false);
							dialog.show();
							// Posting and parsing run off the main thread. Results travel back
							// through the shared fields, and message 0 tells the handler to read
							// them.
							new Thread(new Runnable() {
								
								public void run() {
									HataMesaj="";
									postData postSend=new postData();
									// Both user values go through htmlEncode, so characters such
									// as < or & cannot break the XML request body.
									String veriGonder="<PnrSorgula><Pnr>"+TextUtils.htmlEncode(PrnNu)+"</Pnr><Parametre>"+TextUtils.htmlEncode(AdTel)+"</Parametre><WebUyeNo>0</WebUyeNo><BiletTipi>1</BiletTipi></PnrSorgula>";
									veri=postSend.postdata(Ara.MusteriUrl, veriGonder);
									populateList(veri);
									// Sent only after populateList has set HataMesaj and prn, so
									// the handler sees this query's result.
									handler.sendEmptyMessage(0);
									dialog.dismiss();

								}
							}).start();
							
							
						}
					}else{
						Intent myIntent = new Intent(BiletSayfa.this,AlertDialogActivity.class);
						myIntent.putExtra("hataBaslik", "PNR NO ARAMA SONUCU");
						myIntent.putExtra("hataMesaj", "Parametre boş gönderilemez");
						startActivity(myIntent);
					}

				}
			});

		}else{
	 	   	AlertDialog.Builder uyari = new AlertDialog.Builder(this);
			uyari.setTitle("Baglantı Sağlanamadı.");
			uyari.setMessage("Lütfen İnternet Bağlantınızı \nKontrol Ediniz.  ");
			uyari.setPositiveButton("Tamam", new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface arg0, int arg1) {
					finish();//sayfadan çıkar. 
				   
				}
			});
			uyari.show();  	
			
		}
	}

	 /**
	  * Returns true only when an active network exists and reports itself connected.
	  */
	 public boolean isConn() {
		 boolean connected=false;
		 ConnectivityManager cm;
		 cm = (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
		 
		    // test for connection
		    if (cm.getActiveNetworkInfo() != null
		          && cm.getActiveNetworkInfo().isConnected()) {
		      connected = true;
		      } else {
		      connected = false;
		    }
		    return connected;
	}

	
	//ALT MENÜ AYARLAMASI AŞAĞIDADIR.
		
		public void AltMenu(){
			/*
			 * Tanıtılır
			 */
			Button otelButton;
			Button biletButton;
			Button UyeButon;
			Button dahaFazlaButon;
			
			otelButton=(Button)findViewById(R.id.button1);
			biletButton=(Button)findViewById(R.id.button2);
			UyeButon=(Button)findViewById(R.id.button3);
			dahaFazlaButon=(Button)findViewById(R.id.button4);
					
			// The membership button is hidden when Ara.UyelikAktif is "0".
			if(Ara.UyelikAktif.equals("0")){
				UyeButon.setVisibility(View.GONE);
			}
			/*
			 * Aksiyonlar
			 */
			otelButton.setOnClickListener(new OnClickListener() {
				
				public void onClick(View v) {
					//Intent otele git:
					new arkaPlanIsleri().execute();
					Intent myIntent = new Intent("com.melletor.huzur.ARA");
					startActivity(myIntent);
				}
			});
			
			// This screen's own button is drawn as selected and gets no click listener.
			biletButton.setBackgroundResource(R.drawable.biletlerim_secili);//SEÇİLİ YAP
			
			dahaFazlaButon.setOnClickListener(new OnClickListener() {
				
				public void onClick(View v) {
					new arkaPlanIsleri().execute();
					Intent myIntent = new Intent("com.melletor.huzur.DAHAFAZLA");
					startActivity(myIntent);					
					
				}
			});

			UyeButon.setOnClickListener(new OnClickListener() {
				
				public void onClick(View v) {
					new arkaPlanIsleri().execute();
					Intent myIntent = new Intent("com.melletor.huzur.UYELIKSAYFA");
					Bundle gelenBilgi=new Bundle();
					gelenBilgi.putString("GirisIslem","Giris");
					myIntent.putExtras(gelenBilgi);
					startActivity(myIntent);
					
					
				}
			});			
			
		}
		
		
		/**
		 * Shows a progress dialog for one task run. The dialog is created and shown when the task
		 * object is constructed, onPreExecute changes its text, and onPostExecute dismisses it
		 * once doInBackground returns.
		 */
		public class arkaPlanIsleri extends AsyncTask<Void, Void, Void>
		{
			private ProgressDialog dialog = ProgressDialog.show(BiletSayfa.this, null, "İşleminiz Gerçekleştiriliyor....", true);

			//çalıştırdıktan sonra  yapılacak işlem
			@Override
			protected void onPostExecute(Void unused){
				dialog.dismiss();
			}
			
			//çalıştırmadan önce yapılacak işlem
			@Override
			protected void onPreExecute(){
				dialog.setMessage("Yükleniyor...");
				dialog.show();
			}
			
			//çalıştıraklsak yapılacak asıl işlem
			@Override
			protected Void doInBackground(Void... params) {
				
				return null;
			}
					
		};

	/**
	 * Built while the activity is constructed on the main thread, so handleMessage runs there and
	 * may start activities. Only what value 0 is handled.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler=new Handler()
	{
		public void handleMessage(Message msg)
		{
			switch(msg.what)
			{
			case 0:
			
				if(!HataMesaj.equals("")){
					Intent myIntent = new Intent(BiletSayfa.this,AlertDialogActivity.class);
					myIntent.putExtra("hataBaslik", "PNR NO ARAMA SONUCU");
					myIntent.putExtra("hataMesaj", HataMesaj);
					startActivity(myIntent);
				}else{
					Intent myIntent = new Intent("com.melletor.huzur.PNROZET");
					Bundle myBundle=new Bundle();
					Bundle myBundleAdTel=new Bundle();
					Bundle myBundleVeri=new Bundle();
					myBundle.putString("PnrNu",PrnNu);
					myBundleAdTel.putString("AdTel",AdTel);
					myBundleVeri.putString("Veri",veri);
					myIntent.putExtras(myBundleAdTel);
					myIntent.putExtras(myBundle);
					myIntent.putExtras(myBundleVeri);
					startActivity(myIntent);
				}
			
				break;
			}
		}
	};

	

		
		/**
		 * Fallback for replies with no IslemSonuc element: it takes PNRNo from each Table element,
		 * and the last one wins. Any exception is swallowed and HataMesaj stays empty, so the
		 * handler goes on to the summary screen.
		 */
		private void populateListHatasız(String veri){

			try{
				DocumentBuilderFactory dbf=DocumentBuilderFactory.newInstance();
				DocumentBuilder db=dbf.newDocumentBuilder();
				InputSource dd=new InputSource();
				dd.setCharacterStream(new StringReader(veri));
				Document doc=db.parse(dd);
				NodeList nodes=doc.getElementsByTagName("Table");
				

				for (int i = 0; i < nodes.getLength(); i++) {
					Element element = (Element) nodes.item(i);
					
					Element line = (Element) element.getElementsByTagName("PNRNo").item(0);
					prn=getCharacterDataFromElement(line);

					
					
				}
			} catch (Exception e) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("title", "hata");
				map.put("author", "");
				map.put("price", "");

			}


		}

		/**
		 * HataMesaj is reset for each IslemSonuc element, so the last element decides the outcome.
		 * Suppose Sonuc is false with Hata text: that text is kept. If PNRNo is then missing,
		 * item(0) is null and the lookup throws, but the catch keeps the Hata text because
		 * HataMesaj is already non-empty. A null or non-XML reply gets the generic retry message.
		 */
		private void populateList(String veri) {

			// kabul edilen veri xml formatındadır.

			try {
				DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
				DocumentBuilder db = dbf.newDocumentBuilder();
				InputSource dd = new InputSource();
				dd.setCharacterStream(new StringReader(veri));
				Document doc = db.parse(dd);
				NodeList nodes = doc.getElementsByTagName("IslemSonuc");
				if(nodes.getLength()>0){
					for (int i = 0; i < nodes.getLength(); i++) {
						
						Element element = (Element) nodes.item(i);
						Element line = (Element) element.getElementsByTagName("Sonuc").item(0);
						String sonuc=getCharacterDataFromElement(line);
						
						HataMesaj="";
						if(sonuc.equals("false")){
							line = (Element) element.getElementsByTagName("Hata").item(0);
							HataMesaj=getCharacterDataFromElement(line);
							
						}
						
						
						line = (Element) element.getElementsByTagName("PNRNo").item(0);
						prn=getCharacterDataFromElement(line);

					}

				}else{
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
		 * Returns the first child's text when it is a text or CDATA node, else "?". So <Sonuc/>
		 * yields "?", which never equals "false". A null element throws NullPointerException.
		 */
		public static String getCharacterDataFromElement(Element e) {
			Node child = e.getFirstChild();
			if (child instanceof CharacterData) {
				CharacterData cd = (CharacterData) child;
				return cd.getData();
			}
			return "?";
		}
		
		SharedPreferences pnrKayit;
		SharedPreferences.Editor pnrKayitEditor;
		ArrayAdapter<String> adapterFavori;
	
}
