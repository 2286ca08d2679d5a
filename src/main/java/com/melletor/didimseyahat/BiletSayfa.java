/*
 * Looks up a booking by PNR code plus a name or phone parameter, and lists up to ten saved
 * bookings in a spinner that fills both fields when one is picked. Text watchers copy the two
 * fields into PrnNu and AdTel. The search button posts an XML request from a worker thread and
 * parses the reply with populateList into HataMesaj and prn. It then sends message 0 to handler,
 * which on the main thread opens either an error screen or the summary screen with the raw reply.
 * None of the screen is wired unless a network connection is active.
 */
package com.melletor.didimseyahat;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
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

public class BiletSayfa extends Activity {

	/**
	 * Trimmed PNR text, kept current by the watcher on PnrNuEdit; the search button reads it and
	 * handler passes it on as the PnrNu extra.
	 */
	String PrnNu = "";
	/**
	 * Trimmed name or phone text, kept current by the watcher on AdTelEdit and sent as the
	 * Parametre element of the request.
	 */
	String AdTel = "";
	String prn="1";
	/**
	 * Raw server reply written by the worker thread; handler forwards it as the Veri extra.
	 */
	String veri="";
	/**
	 * Error text parsed from the reply; empty means success. The worker thread clears it before
	 * each request, and handler reads it after populateList.
	 */
	String HataMesaj="";
	
    ArrayAdapter<String> adapterFavori;
    String WebUyeNo="0";
	
	/**
	 * Saved bookings, newest first, each row holding PNR, Adi and Soyadi; row k backs spinner
	 * position k + 1.
	 */
	String pnrArray[][];
	/**
	 * Spinner labels; slot 0 holds a header line, so this array is one longer than pnrArray.
	 */
	String pnrArrayShow[];
	/**
	 * Preferences file named after the package, holding IdPnr (the count of saved bookings) and
	 * the per-entry keys PNR<i>, Adi<i>, Soyadi<i> and İslemZaman<i> for i from 1 to IdPnr.
	 */
	SharedPreferences pnrKayit;
	SharedPreferences.Editor pnrKayitEditor;
	
	
	/**
	 * Created on the main thread, so handleMessage runs there even though the message comes from
	 * the worker thread. It acts only on what 0, sent once populateList has set HataMesaj and
	 * veri.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
    	public void handleMessage(Message msg){
    		if(msg.what==0){
    			
    			if(!HataMesaj.equals("")){
    				Intent intent = new Intent(BiletSayfa.this, AlertDialogActivity.class); 
    				intent.putExtra("hataBaslik", "PNR NO ARAMA SONUCU");
    				intent.putExtra("hataMesaj", HataMesaj);
    				startActivity(intent);
    			}
    			else
    			{
    				// The three bundles use different keys, so merging them into one intent
    				// delivers PnrNu, AdTel and Veri together.
    				Intent intent = new Intent("com.melletor.didimseyahat.PNROZET");
		    		Bundle mBundle = new Bundle();
		    		Bundle mBundle1 = new Bundle();
		    		Bundle mBundle2 = new Bundle();
		    		mBundle.putString("PnrNu", PrnNu);
		    		mBundle1.putString("AdTel", AdTel);
		    		mBundle2.putString("Veri", veri);
		    		intent.putExtras(mBundle1);
		    		intent.putExtras(mBundle);
		    		intent.putExtras(mBundle2);
		    		startActivity(intent);
    				
    			}

    		}
    	}
    };
    
	
	  @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.biletsayfa);
	        
	        // Without an active connection only this dialog is built and no views are wired; Tamam
	        // closes the screen.
	        if(!isConn())
	    	{
	    		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
			  
				alertDialog.setTitle("Baglantı Sağlanamadı.");	 		
				alertDialog.setMessage("Lütfen İnternet Bağlantınızı \nKontrol Ediniz.  ");
				  alertDialog.setPositiveButton("Tamam",
	 	                    new DialogInterface.OnClickListener() {
	 	                        public void onClick(DialogInterface dialog, int which) {
     	                        	
     	                        	finish();
	 	                        }
	 	                    });
				 alertDialog.show();  
				 
					 
	    	}
	    	else
	    	{

	        final Button btnPnrAra = (Button) findViewById(R.id.PnrAraButton);
	        final Button btnBiletler = (Button) findViewById(R.id.BiletIslemlerimButton);
	        
	    	final EditText PrnNuEdit = (EditText) findViewById(R.id.PnrNuEdit);
	    	final EditText AdTelEdit = (EditText) findViewById(R.id.adiTelEdit);
	    	
	    	  
	        Spinner spinnerFavori = (Spinner) findViewById(R.id.kayitliPNRSpinner);	    	
	   
			   final LinearLayout imageBanner = (LinearLayout)findViewById(R.id.imageBanner);
			   WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
			   Display display = wm.getDefaultDisplay();
			   LinearLayout.LayoutParams imageLayoutParams;
			   // Banner height is a quarter of the screen width, e.g. 1080 px wide gives 270 px.
			   imageLayoutParams = new LinearLayout.LayoutParams(	   		 
			       display.getWidth(),
			       (display.getWidth()/4));
			          imageBanner.setLayoutParams(imageLayoutParams);
	   		  final ImageView imageView = new ImageView(this);			  
	   						// The image loads into an ImageView that is never added to the layout;
	   						// on success its drawable becomes the banner background, and on error
	   						// the banner keeps its current background.
	   						Picasso.with(this).load(this.getResources().getString(R.string.FirmaLogoURL)+ Ara.FirmaNo+"b1.jpg").into(imageView, new com.squareup.picasso.Callback() {
	   							@Override
	   							public void onSuccess() {
	   		  Drawable dw = imageView.getDrawable();			  
	           imageBanner.setBackground(dw);
	   							}
	   							@Override
	   							public void onError() {
	   							}
	   						});
				
	           
	        pnrKayit = getSharedPreferences(this.getApplicationInfo().packageName,Context.MODE_PRIVATE);
	        pnrKayitEditor = pnrKayit.edit();
	        
    		WebUyeNo = pnrKayit.getString("WebUyeNo", "0");
	        // At most ten bookings are shown: IdPnr 3 gives 3 rows and 4 labels, IdPnr 15 gives 10
	        // rows and 11 labels.
	        if(pnrKayit.getInt("IdPnr", 0)<10)
	        {
	        	pnrArray = new String[pnrKayit.getInt("IdPnr", 0)][3];
	        	pnrArrayShow = new String[pnrKayit.getInt("IdPnr", 0)+1];	        	
	        }
	        else
	        {
	        	pnrArray = new String[10][3];
	        	pnrArrayShow = new String[10+1];
	        }

	        // A length of 1 means there are no saved bookings, so the header line itself tells the
	        // user so.
	        if(pnrArrayShow.length==1){
	        	pnrArrayShow[0]="Kayıtlı işleminiz bulunmamaktadır.";
	        }
	        else	        
	        	pnrArrayShow[0]="Kayıtlı İşlemlerim";
	        int ix = -1;
	        
		        
		    // Walks from the highest index, the newest entry, downwards; ix counts rows filled, so
		    // with IdPnr 15 only i = 15 down to 6 are stored and the later passes do nothing.
		    for(int i=pnrKayit.getInt("IdPnr", 0);i>0;i--){
		        		ix++;
		        		if(ix<10)
		        		{
		        		pnrArray[ix][0]=pnrKayit.getString("PNR"+Integer.toString(i),  " ");
		        		pnrArray[ix][1]=pnrKayit.getString("Adi"+Integer.toString(i),  " ");
		        		pnrArray[ix][2]=pnrKayit.getString("Soyadi"+Integer.toString(i),  " ");
		        		String zaman= "Daha Önce";
		        		Calendar zamanGorunum = Calendar.getInstance();
		        		Calendar zamanSimdi = Calendar.getInstance();
		        		// A missing timestamp defaults to 0, the 1970 epoch, which ends up
		        		// labelled Daha Önce.
		        		zamanGorunum.setTimeInMillis(pnrKayit.getLong("İslemZaman"+Integer.toString(i),  0));
		        		// Anything saved in the last two hours is Az Önce: at 15:00, an entry from
		        		// 13:30 gets Az Önce, while one from 12:30 falls through to the day
		        		// checks.
		        		zamanSimdi.add(Calendar.HOUR, -2);
		        		
		        		if(zamanGorunum.getTimeInMillis()> zamanSimdi.getTimeInMillis()){
		        			zaman="Az Önce";	        			
		        		}
		        		else{
		        			// zamanSimdi was shifted back two hours above; without this reset,
		        			// just after midnight it would fall on yesterday's date and the
		        			// same-day test would fail.
		        			zamanSimdi = Calendar.getInstance();
			        		if(zamanGorunum.get(Calendar.YEAR)==zamanSimdi.get(Calendar.YEAR) && zamanGorunum.get(Calendar.DAY_OF_YEAR)==zamanSimdi.get(Calendar.DAY_OF_YEAR)){//Bugün
			        			zaman="Bu Gün";
			        		}
			        		else
			        		{
			        			// An entry on yesterday's date that did not match above becomes "Dün".
			        			zamanSimdi.add(Calendar.DAY_OF_YEAR, -1);
				        		
				        		if(zamanGorunum.get(Calendar.YEAR)==zamanSimdi.get(Calendar.YEAR) && zamanGorunum.get(Calendar.DAY_OF_YEAR)==zamanSimdi.get(Calendar.DAY_OF_YEAR))		
				        		{
				        			zaman="Dün";				        			
				        		}
				        		else
				        		{
				        			zaman= "Daha Önce";
				        		}
			        		}
		        			
		        		}
		        		
		        		// Label is the PNR followed by the age word, e.g. "ABC123 Bu Gün".
		        		pnrArrayShow[ix+1]= pnrKayit.getString("PNR"+Integer.toString(i),  " ")+" "+zaman;		
		        		}		        
		     }
	        
		    adapterFavori = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, pnrArrayShow) { 
	            public View getView(int position, View convertView, ViewGroup parent) {
	                View v = super.getView(position, convertView, parent);
            
	                return v;
	            }
	         
	            public View getDropDownView(int position, View convertView, ViewGroup parent) {
	                View v = super.getDropDownView(position, convertView, parent);

	                return v;
	            }						
	        };
	 
	        // layout to use when list of objects shown
	        
	        adapterFavori.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);		
	       


	        spinnerFavori.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

	            @Override
	            public void onItemSelected(AdapterView<?> parent, View view,
	                    int position, long id) {				
	            	// Position 0 is the header, so a position maps to pnrArray[position - 1].
	            	// Setting the EditText text fires the text watchers, which update PrnNu and
	            	// AdTel as if the user had typed.
	            	if(position>0){
	            	PrnNuEdit.setText(pnrArray[position-1][0]);
	            	
		        	// Only the last whitespace-separated word of the stored name is used: "Ayse
		        	// Nur" gives "Nur".
		        	String[] ArrayName=pnrArray[position-1][1].split("\\s+");		        
		        	
		        	// A name made only of whitespace, such as the default " ", splits into an
		        	// empty array, and this check skips it.
		        	if(ArrayName.length>0)
		        		AdTelEdit.setText(ArrayName[ArrayName.length-1]);		        	
	            	}
	            	else{
	            		// Picking the header clears both fields, and through the watchers PrnNu
	            		// and AdTel as well.
	            		PrnNuEdit.setText("");
	            		AdTelEdit.setText("");
	            	}
	            }
	 
	           
	 
	            @Override
	            public void onNothingSelected(AdapterView<?> arg0) {
	 
	            }               
	        });
	        
	        spinnerFavori.setAdapter(adapterFavori);
	        
	        AltMenu();
	        
	    	// PrnNu and AdTel change only through these watchers; the search reads these fields,
	    	// not the EditTexts, from its worker thread.
	    	PrnNuEdit.addTextChangedListener(new TextWatcher(){
				public void afterTextChanged(Editable s) {
	        		PrnNu = PrnNuEdit.getText().toString().trim();
				}
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {			}
				public void onTextChanged(CharSequence s, int start, int before, int count) {	}                        
	    	 });
	        
	    	AdTelEdit.addTextChangedListener(new TextWatcher(){
				public void afterTextChanged(Editable s) {
	        		AdTel = AdTelEdit.getText().toString().trim();
				}
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {			}
				public void onTextChanged(CharSequence s, int start, int before, int count) {	}                        
	    	 });
	    	
	    	btnBiletler.setOnClickListener(new View.OnClickListener(){	    		
	    		 public void onClick(View view){					
	 				Intent intent = new Intent();
	 				intent.setClass(BiletSayfa.this, PnrUyeOzet.class);
	 				// The task only shows a loading dialog briefly; PnrUyeOzet starts without
	 				// waiting for it.
	 				new arkaPlanIsleri().execute();
	 				startActivity(intent);
	    	    }	 	    	
	    	});
	    	
	    	btnPnrAra.setOnClickListener(new View.OnClickListener(){	    		
				@Override
				public void onClick(View arg0) {	
					
	    			// PrnNu is trimmed, so input made only of spaces counts as empty and opens the
	    			// error screen.
	    			if(PrnNu.length()>0){
	    				
	    				// PNRs starting with BOS skip the server request and open PnrOzetBos
	    				// directly.
	    				if(PrnNu.startsWith("BOS"))
	    				{
	    					Intent intent = new Intent(BiletSayfa.this, PnrOzetBos.class);
		    				intent.putExtra("intentType", "BOSPNR");
		    				startActivity(intent);
	    				}
	    					
	    				else{
					    	final android.app.ProgressDialog progressDialog = new android.app.ProgressDialog(BiletSayfa.this,android.app.ProgressDialog.STYLE_SPINNER);
							progressDialog.setMessage("İşleminiz Gerçekleştiriliyor.......");
							progressDialog.setProgressStyle(android.app.ProgressDialog.STYLE_SPINNER);
							progressDialog.setCanceledOnTouchOutside(false);
							progressDialog.show();  	
					    	// The network post runs off the main thread; the result returns to the
					    	// UI through handler.
					    	new Thread(
					    			new Runnable() {
					                	public void run() {
					                		// Cleared before the request so an error from an
					                		// earlier search cannot carry over.
					                		HataMesaj = "";
					                		postData pData = new postData();
					                		// htmlEncode escapes characters such as < and & so
					                		// user text stays inside its element; WebUyeNo is sent
					                		// as 0 and BiletTipi as 1.
					                		String post = "<PnrSorgula><Pnr>"+TextUtils.htmlEncode(PrnNu)+"</Pnr><Parametre>"+TextUtils.htmlEncode(AdTel)+"</Parametre><WebUyeNo>"+0+"</WebUyeNo><BiletTipi>"+1+"</BiletTipi></PnrSorgula>";
						    				veri = pData.postdata(Ara.MusteriUrl,post);
						    				// Must finish before the message is sent, because
						    				// handler chooses between the error and summary
						    				// screens from HataMesaj.
						    				populateList(veri);		 
						    				
					   	                	handler.sendEmptyMessage(0);
					   	                	progressDialog.dismiss();
					                	}
					                	
					            	}).start();

	    				}
	    			}
	    			else
	    			{
	    				Intent intent = new Intent(BiletSayfa.this, AlertDialogActivity.class); 
	    				intent.putExtra("hataBaslik", "PNR NO ARAMA SONUCU");
	    				intent.putExtra("hataMesaj", "Parametre boş gönderilemez");
	    				startActivity(intent);		                    			
	    			}
		            
					
				}
	    	});
	    	
	    	}
	}
	  
	  
	  
	  /**
	   * True only when an active network exists and reports itself connected; no request is made
	   * to test reachability.
	   */
	  public boolean isConn()
	  {
	  ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE); 
	  
	  return cm.getActiveNetworkInfo() != null && 
	                   cm.getActiveNetworkInfo().isConnected();
	  }

	  /**
	   * Wires the bottom bar. Biletlerim gets its selected background and no listener, and the
	   * membership button is hidden when Ara.UyelikAktif is "0". Each other button runs
	   * arkaPlanIsleri and then starts an action intent; the membership one adds GirisIslem=Giris.
	   */
	  public void AltMenu(){
		    final Button btnAra =(Button) findViewById(R.id.button1);
			final Button btnBiletlerim =(Button) findViewById(R.id.button2);
			final Button btnUyelik =(Button) findViewById(R.id.button3);
			final Button btnDahaFazla =(Button) findViewById(R.id.button4);
			
			if(Ara.UyelikAktif.equals("0")){
				btnUyelik.setVisibility(View.GONE);				
			}
			
			btnAra.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View arg0) {	
					new arkaPlanIsleri().execute();				
					Intent intent = new Intent("com.melletor.didimseyahat.ARA");
					startActivity(intent);					
				}
	    	});	    	

			btnBiletlerim.setBackgroundResource(R.drawable.biletlerim_secili);
			btnDahaFazla.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View arg0) {					
					new arkaPlanIsleri().execute();
					Intent intent = new Intent("com.melletor.didimseyahat.DAHAFAZLA");
					startActivity(intent);
				}
	    	});
			
			btnUyelik.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View arg0) {					
					new arkaPlanIsleri().execute();
					Intent intent = new Intent("com.melletor.didimseyahat.UYELIKSAYFA");
					Bundle mBundleAtama = new Bundle();
		    		mBundleAtama.putString("GirisIslem", "Giris");		    		
		    		intent.putExtras(mBundleAtama);
					startActivity(intent);
				}
	    	});
			
		}
	  
	  /**
	   * Shows a loading dialog around an empty background step. The dialog is created and shown
	   * when the task object is constructed, so construction must happen on the main thread, as
	   * all callers here do; onPreExecute changes its text and onPostExecute dismisses it.
	   */
	  public class arkaPlanIsleri extends AsyncTask<Void, Void, Void>{ 

		        private ProgressDialog dialog = ProgressDialog.show(BiletSayfa.this,null, "İşleminiz Gerçekleştiriliyor....", true);
		   
		       protected void onPostExecute(Void result)
		       {
		            dialog.dismiss(); 
		       }
		       protected void onPreExecute()
		       { 
		           dialog.setMessage("Yükleniyor...");
		           dialog.show();
		       }
		
			@Override
			protected Void doInBackground(Void... params) {
				return null;
			}
		   }
	  
	  /**
	   * Handles replies without IslemSonuc: stores the PNRNo of the last Table element in prn and
	   * leaves HataMesaj untouched, so handler treats the reply as a success. Exceptions are
	   * caught here, so populateList's general error message is never set for them.
	   */
	  private void populateListHatasız(String xml) {
			try {			
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			dbf.setExpandEntityReferences(false);
	        DocumentBuilder parser = dbf.newDocumentBuilder();
	        InputSource is = new InputSource();
	        is.setCharacterStream(new StringReader(xml));
	        Document document = parser.parse(is);
	 
			
	        NodeList nodes = document.getElementsByTagName("Table");
	  
	        for (int i = 0; i < nodes.getLength(); i++) {
	            Element element = (Element) nodes.item(i);
	            
	            NodeList title = element.getElementsByTagName("PNRNo");
	            Element line = (Element) title.item(0);
	            prn= getCharacterDataFromElement(line);	            
	        }
	        
			} catch (Exception e) {				
				
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("title", "hata");
				map.put("author", "");
				map.put("price", ""); 
			}
	 
		}
	  /**
	   * HataMesaj is reset for every IslemSonuc element, so only the last element's Sonuc and Hata
	   * count. Sonuc "false" copies Hata into HataMesaj. If any exception is thrown while HataMesaj
	   * is empty, it gets a general error message, so the handler shows an error.
	   */
	  private void populateList(String xml) {
			try {			
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			// Entity references are kept as nodes instead of being replaced by their text.
			dbf.setExpandEntityReferences(false);
	        DocumentBuilder parser = dbf.newDocumentBuilder();
	        InputSource is = new InputSource();
	        is.setCharacterStream(new StringReader(xml));
	        Document document = parser.parse(is);
	 
			
	        NodeList nodes = document.getElementsByTagName("IslemSonuc");

	        // With no IslemSonuc element the reply carries no status block, so the Table reader
	        // runs instead.
	        if(nodes.getLength()>0){
	        	
	    	        for (int i = 0; i < nodes.getLength(); i++) {
	    	            Element element = (Element) nodes.item(i);
	    	            
	    	            NodeList title = element.getElementsByTagName("Sonuc");
	    	            Element line = (Element) title.item(0);
	    	            // A missing Sonuc element makes line null, so this call throws and control
	    	            // goes to the catch below.
	    	            String deger= getCharacterDataFromElement(line);
	    	            HataMesaj="";
	    	            if(deger.equals("false")){
	    		            title = element.getElementsByTagName("Hata");
	    		            line = (Element) title.item(0);
	    		            HataMesaj= getCharacterDataFromElement(line);
	    	            }
	    	            // prn ends up holding the PNRNo of the last IslemSonuc element.
	    	            title = element.getElementsByTagName("PNRNo");
	    	            line = (Element) title.item(0);
	    	            prn= getCharacterDataFromElement(line);	            
	    	        }
	        }
	        else
	        {
	        		populateListHatasız(xml);
	        }
			
	        
			} catch (Exception e) {				
				// Keeps a server error read before the failure; otherwise a general message is set
				// so handler shows an error rather than the summary.
				if(HataMesaj.equals(""))
					HataMesaj="İşleminiz gerçekleştirilemedi. Lütfen tekrar deneyiniz.";
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("title", "hata");
				map.put("author", "");
				map.put("price", "");
				
			}
	 
		}
	  
	  
	  /**
	   * Returns the data of the element's first child when it is text or CDATA, e.g.
	   * <Sonuc>false</Sonuc> gives "false"; an empty element gives "?", and a null element throws
	   * NullPointerException.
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
