/*
 * Runs a screen for looking up a booking by PNR number and a second parameter. onCreate checks
 * connectivity, loads a banner, fills a spinner from bookings saved in SharedPreferences, and
 * wires the menu and the search button. On a search, a worker thread posts an XML request and
 * populateList parses the reply into prn and HataMesaj. The handler then opens either an error
 * dialog or the PNROZET summary. These fields are shared between the worker and UI threads, and
 * populateList must finish before the handler message is sent.
 */
package com.melletor.csr;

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
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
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

public class BiletSayfa extends Activity {

	/**
	 * Trimmed copies of the two inputs, kept current by the text watchers; the search reads these,
	 * not the views.
	 */
	String PrnNu = "", AdTel="";
	String prn = "1";
	/**
	 * veri holds the raw reply and HataMesaj the error text; both are written on the search thread
	 * and read by the handler.
	 */
	String veri = "";
	String HataMesaj = "";
	String WebUyeNo =  "0";
	
	SharedPreferences pnrKayit;
	SharedPreferences.Editor pnrKayitEditor;
	/**
	 * Up to ten saved bookings, newest first, each row holding PNR, Adi and Soyadi. pnrArrayShow
	 * has one more slot because spinner position 0 is a header, so position p maps to row p - 1.
	 */
	String[][] pnrArray;
    String[] pnrArrayShow;	
	ArrayAdapter<String> adapterFavori;
    
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.biletsayfa);
		
		// Without a connection only this dialog is set up, and its button finishes the activity.
		if (!isConn()) {
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(BiletSayfa.this);
			alertDialog.setTitle("Bağlantı Sağlanamadı.");
			alertDialog.setMessage("Lütfen İnternet Bağlantınızı \nKontrol Ediniz.  ");
			alertDialog.setPositiveButton("Tamam",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							BiletSayfa.this.finish();
						}
					});
			alertDialog.show();
		} else {
		
		       Button pnrAraButton = (Button) findViewById(R.id.PnrAraButton);
			   Button islemlerimButton = (Button) findViewById(R.id.BiletIslemlerimButton);
			   
			   EditText PrnNuEdit = (EditText) findViewById(R.id.PnrNuEdit);
			   EditText AdTelEdit = (EditText) findViewById(R.id.adiTelEdit);
			   
			   Spinner kayitliPnrlerim = (Spinner) findViewById (R.id.kayitliPNRSpinner);
			   
		    // Banner bölümü
			    LinearLayout ll = (LinearLayout) findViewById(R.id.imageBanner);
			    WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			    // Banner height is a quarter of the screen width in integer pixels; for example,
			    // 1080 wide gives 270 high.
			    ll.setLayoutParams(new LinearLayout.LayoutParams(wm.getDefaultDisplay().getWidth(),
		    			wm.getDefaultDisplay().getWidth() /4));

			    // Never added to a layout; it only serves as Picasso's target. On success its
			    // drawable becomes the banner background, and a failed load leaves the background
			    // as it was.
			    ImageView imageViews = new ImageView(this);

			    Picasso.with(this)
		           .load(getResources().getString(R.string.FirmaLogoURL) + Ara.FirmaNo + "b1.jpg")
		           .into(imageViews, new Callback() {
		        	   @Override
		        	   public void onSuccess() {
		        		   ll.setBackground(imageViews.getDrawable());
		        	   }

		        	   @Override
		        	   public void onError() {
		        	   }
		           });
		    
			   // Preferences named after the package: IdPnr holds the count of saved bookings, and
			   // entry n is stored under keys suffixed with n.
			   pnrKayit = getSharedPreferences(getApplicationInfo().packageName, MODE_PRIVATE);
			   pnrKayitEditor = pnrKayit.edit();
			   
			   WebUyeNo = pnrKayit.getString("WebUyeNo", "0");
			   // Caps the list at ten: IdPnr 4 gives 4 rows and 5 spinner entries, while IdPnr 13
			   // gives 10 rows and 11 entries.
			   if (pnrKayit.getInt("IdPnr", 0) < 10 ) {
				    int[] dim = {pnrKayit.getInt("IdPnr", 0),3};   
		     	    pnrArray = new String[dim[0]][dim[1]];
		     	    
			        pnrArrayShow = new String[pnrKayit.getInt("IdPnr", 0) + 1]; 
			   }
			   else
			   {
				   int[]dim = {10,3};
		     	    pnrArray = new String[dim[0]][dim[1]];
		     	    
			        pnrArrayShow = new String[11]; 
			   }
			   // A length of 1 means IdPnr was 0, so the header text doubles as the empty notice.
			   if (pnrArrayShow.length == 1)
			   {
				   pnrArrayShow[0] = "Kayıtlı işleminiz bulunmamaktadır.";
			   }
			   else
			   {
			     pnrArrayShow[0] = "Kayıtlı İşlemlerim";
			   }
			   
			   int pnrSayac = pnrKayit.getInt("IdPnr", 0);
			   int sayac = -1;
			   // Walks keys from IdPnr down to 1 so the newest entry comes first. Beyond ten rows,
			   // keys are skipped: with IdPnr 13, keys 13 to 4 fill rows 0 to 9 and keys 3 to 1
			   // are ignored.
			   while (pnrSayac  > 0)
			   { 
				  sayac++;
				  if(sayac < 10)
				  {
					   pnrArray[sayac][0] = pnrKayit.getString("PNR" + Integer.toString(pnrSayac), " ");
					   pnrArray[sayac][1] = pnrKayit.getString("Adi" + Integer.toString(pnrSayac), " ");
					   pnrArray[sayac][2] = pnrKayit.getString("Soyadi" + Integer.toString(pnrSayac), " ");
					   
					   String el = "Daha Önce";
					   Calendar Son = Calendar.getInstance();
					   // A missing time defaults to 0, the epoch, which always ends up labelled
					   // "Daha Önce".
					   Son.setTimeInMillis(pnrKayit.getLong("İslemZaman" + Integer.toString(pnrSayac), 0));
					   Calendar simdi = Calendar.getInstance();
					   // simdi is now minus two hours, so a booking saved one hour ago gets "Az
					   // Önce"; the calendar-date checks only run for older ones.
					   simdi.add(Calendar.HOUR, -2);
					   if (Son.getTimeInMillis() > simdi.getTimeInMillis())
						   el = "Az Önce";
					   else
					  {
						   Calendar Gun = Calendar.getInstance();
						   // Same calendar date (year and day of year) as today.
						   if (Son.get(Calendar.YEAR) == Gun.get(Calendar.YEAR)
								   && Son.get(Calendar.DAY_OF_YEAR) == Gun.get(Calendar.DAY_OF_YEAR))
							 el = "Bu Gün";
						  else
						  {
						   // Otherwise "Dün" if on yesterday's date; anything older keeps
						   // "Daha Önce".
						   Gun.add(Calendar.DAY_OF_YEAR, -1);
					 	   if(Son.get(Calendar.YEAR) == Gun.get(Calendar.YEAR)
					 			   && Son.get(Calendar.DAY_OF_YEAR) == Gun.get(Calendar.DAY_OF_YEAR))
					          el = "Dün";
						  }
					   }
					   
					   // Each entry shows the PNR followed by its age label.
					   pnrArrayShow[sayac + 1] = pnrKayit.getString("PNR" + Integer.toString(pnrSayac), " ") + " " + el;
				  }
				   pnrSayac--;
			   }
			   	      
			adapterFavori = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, pnrArrayShow){

				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
					return super.getView(position, convertView, parent);
				}

				@Override
				public View getDropDownView(int position, View convertView, ViewGroup parent) {
					return super.getDropDownView(position, convertView, parent);
				}
				
			};
			adapterFavori.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			kayitliPnrlerim.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(
						AdapterView<?> parent, View view,
						int position, long id) {

					// Position 0 is the header, so choosing it clears both inputs. setText also
					// fires the text watchers, which updates PrnNu and AdTel.
					if (position > 0)
					{
						PrnNuEdit.setText(pnrArray[position -1 ][0]);
						
						// Only the last whitespace-separated word of the Adi value goes into the
						// second input, so "A B" gives "B". The length check covers a value of
						// only whitespace, such as the " " default, which splits into an empty
						// array.
						String[] SonAd = pnrArray[position -1 ][1].split("\\s+");
						if (SonAd.length > 0)
							AdTelEdit.setText(SonAd[SonAd.length -1 ]);
					}
					else
					{
						PrnNuEdit.setText("");
						AdTelEdit.setText("");
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> arg0) 
				{
				}
			});
			kayitliPnrlerim.setAdapter(adapterFavori);
			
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
					
					PrnNu = PrnNuEdit.getText().toString().trim();
					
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
					
					AdTel = AdTelEdit.getText().toString().trim();
				}
			});
	        
			islemlerimButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {

					Intent intent = new Intent();
					intent.setClass(BiletSayfa.this ,PnrUyeOzet.class);
				    // Runs arkaPlanIsleri, which shows and dismisses its own progress dialog,
				    // alongside opening PnrUyeOzet.
				    new arkaPlanIsleri().execute();
	           		startActivity(intent);
						
				}
			});
			
			pnrAraButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
				
				// An empty PrnNu gives an error dialog. A value starting with BOS opens PnrOzetBos
				// with no network request. Anything else runs the lookup below.
				if(PrnNu.length() > 0) 
				{
					if (PrnNu.startsWith("BOS"))
					  {
						Intent intent = new Intent(BiletSayfa.this, PnrOzetBos.class);
						intent.putExtra("intentType", "BOSPNR");
						startActivity(intent);
					  }
					  else
					  {
						  final ProgressDialog progressDialog = new ProgressDialog(BiletSayfa.this, ProgressDialog.THEME_HOLO_DARK);
						  progressDialog.setMessage("İşleminiz Gerçekleştiriliyor.......");
						  progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
						  progressDialog.setCanceledOnTouchOutside(false);
						  progressDialog.show();
					  
						  new Thread(new Runnable() {
							    public void run() {
							    	
							    	// Cleared before each search so an earlier error cannot carry
							    	// over; populateList fills the generic message only while this
							    	// is still empty.
							    	HataMesaj = "";
							    	
							    	postData post = new postData();
							    	// user input is escaped before being placed into the XML request
							    	String xml = "<PnrSorgula>"
											+ "<Pnr>" + TextUtils.htmlEncode(PrnNu) + "</Pnr>"
											+ "<Parametre>" + TextUtils.htmlEncode(AdTel) + "</Parametre>"
											+ "<WebUyeNo>" + 0 + "</WebUyeNo>"
											+ "<BiletTipi>" + 1  + "</BiletTipi>"
											+ "</PnrSorgula>";

									// The network call runs here, off the UI thread; the raw reply
									// is kept in veri for the summary screen.
									veri = post.postdata(Ara.MusteriUrl, xml);
							    	populateList(veri);
							    	// Sent only after populateList has set HataMesaj and prn. The
							    	// handler was created with the activity on the UI thread, so
							    	// handleMessage runs there and can start activities.
							    	handler.sendEmptyMessage(0);
							    	
							    	progressDialog.dismiss();
							    }
						  }).start();
				  
				   
					  }
				}
				else
				{
					Intent intent1 = new Intent(BiletSayfa.this, AlertDialogActivity.class); 
			        intent1.putExtra("hataBaslik", "PNR NO ARAMA SONUCU");
			        intent1.putExtra("hataMesaj", "Parametre boş gönderilemez");
			        startActivity(intent1);
				}
				}
			});	
		}
	}
	
	/**
	 * True only when an active network exists and reports itself connected.
	 */
	public boolean isConn() {

		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

		if (cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnected()) 
		{
			return true;
		} else
			return false;
	}

	
	/**
	 * Wires the bottom menu. btn2 is marked as the current page and gets no listener, and btn3 is
	 * hidden when Ara.UyelikAktif is "0". The other buttons open screens by intent action, with
	 * btn3 also passing GirisIslem set to Giris.
	 */
	public  void AltMenu ()
	{
		   Button btn1 = (Button) findViewById(R.id.button1);
		   Button btn2 = (Button) findViewById(R.id.button2);
		   Button btn3 = (Button) findViewById(R.id.button3);
		   Button btn4 = (Button) findViewById(R.id.button4);
		   
		   if (Ara.UyelikAktif.equals("0"))
				  btn3.setVisibility(View.GONE);
		   
		   btn1.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					new arkaPlanIsleri().execute();	
					Intent intent = new Intent("com.melletor.csr.ARA");
	           		startActivity(intent);
						
				}
			});
		   
		   btn2.setBackgroundResource(R.drawable.biletlerim_secili);
		   
		   btn4.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					new arkaPlanIsleri().execute();
					Intent intent = new Intent("com.melletor.csr.DAHAFAZLA");
	           		startActivity(intent);
				}
			});
		   
		   btn3.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					new arkaPlanIsleri().execute();
					Intent intent = new Intent("com.melletor.csr.UYELIKSAYFA");
					Bundle bundle = new Bundle();
				    bundle.putString("GirisIslem", "Giris");
				    intent.putExtras(bundle);
	           		startActivity(intent);
						
				}
			});
		
	}
	
	/**
	 * Fallback parser for replies without IslemSonuc. It sets prn from the first PNRNo under each
	 * Table element, so the last Table wins. It never touches HataMesaj, and any failure leaves
	 * prn unchanged.
	 */
	private void populateListHatasız(String xml1) {

                   try {
                          DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                          DocumentBuilder builder = factory.newDocumentBuilder();
                          InputSource is = new InputSource();
                          is.setCharacterStream(new StringReader(xml1));

                          // create a Document from the XML string
                          Document dom = builder.parse(is);

                          NodeList nodeList = dom.getElementsByTagName("Table");
                          for( int i = 0; i < nodeList.getLength(); i++ ) {
                           Element n = ((Element) nodeList.item(i));
                                           
                           NodeList nl = n.getElementsByTagName("PNRNo");
                           Element e1 = (Element)nl.item(0);
                           
                           prn =   getCharacterDataFromElement(e1);    
                      
                          } 
                   } catch (Exception e) {
                          HashMap<String, String> map = new HashMap<String, String>();
                          map.put("title", "hata");
                          map.put("author", "");
                          map.put("price", "");
                   }
		}	
	
	/**
	 * Fills prn and HataMesaj from the reply. Each IslemSonuc element resets HataMesaj and, when
	 * its Sonuc text is exactly "false", copies its Hata text, so only the last element's error
	 * survives. Replies without IslemSonuc go to populateListHatasız.
	 */
	private void populateList(String xml) {

                   try {
                          DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                          DocumentBuilder builder = factory.newDocumentBuilder();
                          InputSource is = new InputSource();
                          is.setCharacterStream(new StringReader(xml));

                          // create a Document from the XML string
                          Document dom = builder.parse(is);

                          NodeList nodeList = dom.getElementsByTagName("IslemSonuc");
                          if (nodeList.getLength() > 0) {
                          for( int i = 0; i < nodeList.getLength(); i++ ) {
                           Element n = ((Element) nodeList.item(i));
                           NodeList nl = n.getElementsByTagName("Sonuc");
                           // A missing Sonuc, Hata or PNRNo child leaves this null, and
                           // getCharacterDataFromElement then throws; the catch below turns that
                           // into the generic error.
                           Element e = (Element)nl.item(0);
                          
                           String islem = getCharacterDataFromElement(e);  
                           
                           HataMesaj= "";
                           if (islem.equals("false"))
                           {
                        	   NodeList nl2 = n.getElementsByTagName("Hata");
                        	   Element e2 = (Element)nl2.item(0); 
                        	   HataMesaj =   getCharacterDataFromElement(e2);    
                           }
                           
                           NodeList nl1 = n.getElementsByTagName("PNRNo");
                           Element e1 = (Element)nl1.item(0);
                           
                           prn =   getCharacterDataFromElement(e1);    
                      }
                          }
                          else
                          {
                        	  populateListHatasız(xml);
                          }
                   } catch (Exception e) {
                          // A Hata text read before the failure is kept; otherwise the generic
                          // message makes the handler show an error instead of the summary.
                          if (HataMesaj.equals(""))
                        	  HataMesaj = "İşleminiz gerçekleştirilemedi. Lütfen tekrar deneyiniz.";
                          HashMap<String, String> map = new HashMap<String, String>();
                          map.put("title", "hata");
                          map.put("author", "");
                          map.put("price", "");
                   }
	}	
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
        switch (msg.what) {
        case 0:
      		   
        	       // A non-empty HataMesaj opens the error dialog; an empty one opens PNROZET with
        	       // both inputs and the raw reply.
        	       if (!HataMesaj.equals("")) {
			           
			           Intent intent1 = new Intent(BiletSayfa.this, AlertDialogActivity.class); 
			           intent1.putExtra("hataBaslik", "PNR NO ARAMA SONUCU");
			           intent1.putExtra("hataMesaj", HataMesaj);
			           startActivity(intent1);
		           }
		           else
		           {
					Intent intent = new Intent("com.melletor.csr.PNROZET");
					Bundle bundle = new Bundle();
					Bundle bundle1 = new Bundle();
					Bundle bundle2 = new Bundle();
	
	                bundle.putString("PnrNu", PrnNu);
	                bundle1.putString("AdTel", AdTel);
	                bundle2.putString("Veri", veri);
					
	                // putExtras merges bundles and the three keys differ, so the order of these
	                // calls does not change the extras.
	                intent.putExtras(bundle1);
					intent.putExtras(bundle);
					intent.putExtras(bundle2);
					startActivity(intent);
		            }
		           
              break;
            
            default:
              break;
          }
        }
      };
      
      /**
       * Returns the first child's data when it is a CharacterData node, otherwise "?". An empty
       * <Sonuc/> has no child and gives "?", and a null element throws.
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
       * Its dialog appears as soon as the task is constructed, through ProgressDialog.show in the
       * field initializer; onPostExecute dismisses it after the background step.
       */
      public class arkaPlanIsleri extends AsyncTask<Void, Void, Void> {
  		private ProgressDialog dialog = ProgressDialog.show(BiletSayfa.this,
  				null, "İşleminiz Gerçekleştiriliyor....", true);

  		@Override
  		protected void onPostExecute(Void result) {
  			dialog.dismiss();
  		}

  		@Override
  		protected void onPreExecute() {

  			// Replaces the message shown at construction before the background step runs.
  			dialog.setMessage("Yükleniyor...");
  			dialog.show();
  		}

  		@Override
  		protected Void doInBackground(Void... params) {
  			return null;
  		}
  	}    

}
