/*
 * Builds the "more" menu screen: on start it checks for a network connection and, if there is
 * none, shows a dialog whose button closes the screen. Otherwise it wires the bottom navigation
 * bar, loads a company banner and fills a one-row list with the menu entries. The call-centre
 * entry depends on a background request that posts the company number, parses the XML reply into
 * the shared field cagriMerkezi and records the outcome in shared preferences. Tapping that entry
 * then asks for confirmation and dials cagriMerkezi once the CALL_PHONE permission is held.
 */
package com.melletor.gularas;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.StringReader;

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

public class DahaFazla extends Activity {
	/**
	 * Given to the adapter, but the adapter reports one row, so only the first entry can be
	 * reached through getItem.
	 */
	String [] text={"One","Two","Three"
			,"Four","Five","Six","Seven",
			"Eight","Nine","Ten",};
	/**
	 * Copy of the "cagriMerkeziKontrolEdildiMi" preference, read again on each getView call: 0
	 * means the call-centre lookup has not yet completed.
	 */
	int cgrMrkz;
	ListView listView2;
	/**
	 * Request code passed with the CALL_PHONE permission request in call().
	 */
	private static final int MY_PERMISSIONS_REQUEST_CALL_PHONE = 775;
	
	/**
	 * Preferences file named after the package; it keeps the call-centre check flag and its result
	 * across launches.
	 */
	SharedPreferences mSharedPrefs;
	SharedPreferences.Editor mPrefsEditor;

	/**
	 * Raw XML reply from the last call-centre request, overwritten on each lookup.
	 */
	String veri;
	/**
	 * Call-centre number in this instance; it stays empty until a lookup has parsed a reply, and
	 * becomes "?" when the Telefon element holds no text.
	 */
	String cagriMerkezi="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dahafazla);
		veri = "";
		// With no connection nothing else is set up, and the dialog's only button closes the
		// screen.
		if (!isConn()) {
    		AlertDialog.Builder builder = new AlertDialog.Builder(DahaFazla.this);
    		builder.setTitle("Bağlantı Sağlanamadı.");
    		builder.setMessage(
    				"Lütfen İnternet Bağlantınızı \n" + "Kontrol Ediniz.  ");
    		builder.setPositiveButton("Tamam",
    				new DialogInterface.OnClickListener() {

    					@Override
    					public void onClick(DialogInterface arg0, int arg1) {
    						finish();
    					}
    				});
    		builder.show();
    	} 
		else{
		AltMenu();
		
		final LinearLayout ly=(LinearLayout)findViewById(R.id.imageBanner);
		WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
		// Banner height is a quarter of the screen width, e.g. 1080 pixels wide gives 270 high.
		ly.setLayoutParams(new LinearLayout.LayoutParams(wm.getDefaultDisplay().getWidth(), wm.getDefaultDisplay().getWidth()/4));
		
		final ImageView img = new ImageView(DahaFazla.this);
		// The image is loaded into a view that is never added to the layout; on success its
		// drawable becomes the banner background.
		Picasso.with(this).load(getResources().getString(R.string.FirmaLogoURL) + Ara.FirmaNo + "b2.jpg").into(img, new Callback() {
			@Override
			public void onSuccess() {
				ly.setBackground((BitmapDrawable) img.getDrawable());
			}

			// On a failed load the banner keeps its layout background.
			@Override
			public void onError() {
			}
		});
		
		Button geriButton=(Button)findViewById(R.id.geriButton);
		geriButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		// Must be set before the list gets its adapter, because getView reads and writes these
		// preferences.
		mSharedPrefs = getSharedPreferences(this.getApplicationInfo().packageName, MODE_PRIVATE);
		mPrefsEditor = mSharedPrefs.edit();
		
		ProgressDialog progress = new ProgressDialog(DahaFazla.this,ProgressDialog.THEME_HOLO_DARK);
        progress.setMessage("Yükleniyor...");
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progress.setCanceledOnTouchOutside(false);
        progress.show();
		
		
		listView2=new ListView(this);
		listView2.setDividerHeight(0);
		
		
		// The adapter inflates the whole menu as one row.
		listView2.setAdapter(new CustomListAdapetr(this,text));
		
		
		
		LinearLayout mailLayout=(LinearLayout)findViewById(R.id.mailLayout);
		mailLayout.addView(listView2);
		// Dismissed as soon as the list view is attached, since building it here happens on the
		// main thread.
		progress.dismiss();
		}
	}
	/**
	 * Runs the call-centre lookup off the main thread to refill cagriMerkezi, showing a progress
	 * dialog from start to finish.
	 */
	public class arkaPlanIsleri extends AsyncTask<Void, Void, Void>{
    	/**
    	 * Created with the task, so the task must be constructed on the main thread.
    	 */
    	private	ProgressDialog dialog = new ProgressDialog(DahaFazla.this);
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
			cagriMerkeziNoCheck();
			return null;
		}
    	
    }
	/**
	 * Posts the company number as XML to MusteriUrl and parses the reply into cagriMerkezi. It
	 * returns true only when the cleaned number is longer than six characters, so "?" or an empty
	 * value gives false. It blocks on the network, so it is called only from background tasks.
	 */
	private boolean cagriMerkeziNoCheck()
	{
		Log.d("cagri", "cagriMerkeziNoCheck çalıştı");
		postData pd = new postData();
		veri = pd.postdata(Ara.MusteriUrl.toString(),
				"<Firmalar><FirmaNo>" + Ara.FirmaNo + "</FirmaNo></Firmalar>");
		
		populatePnrList(veri);
		return (cagriMerkezi.length()>6?true:false);
	}
	/**
	 * True only when there is an active network and it reports itself connected.
	 */
	public boolean isConn(){
		ConnectivityManager connMgr = (ConnectivityManager) 
			     getSystemService(Activity.CONNECTIVITY_SERVICE);
		
				return ((
				connMgr.getActiveNetworkInfo() != null 
			    && connMgr.getActiveNetworkInfo().isConnected())?true:false); 
	}
	public class CustomListAdapetr extends BaseAdapter{
		private String[] list;
		 
		/**
		 * The context argument is not kept; layouts are inflated through the enclosing activity.
		 */
		public CustomListAdapetr(Context _context,String[] _list){
			this.list=_list;
		}
		

		@Override
		public int getCount() {
			// A single row, since that one row contains every menu entry.
			return 1;
		}

		@Override
		public Object getItem(int position) {
			return list[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			
			// Inflated fresh on each call without reusing convertView, so every call wires new
			// listeners and may start another lookup.
			View rowView = getLayoutInflater().inflate(R.layout.dahafazlalist, null, true);
			Bundle TextTipBundle = new Bundle();
			// One Intent and Bundle are shared by the privacy, about and terms entries; each click
			// overwrites "TextTip" before sending, so only the tapped entry's value is sent.
			final Intent intent = new Intent("com.melletor.gularas.KOSULLAR");
			
			
			
			LinearLayout seferdeyimButton = (LinearLayout) rowView.findViewById(R.id.seferdeyimButton);
			final LinearLayout cagriMerkeziButton = (LinearLayout) rowView.findViewById(R.id.CagriMerkeziButton);
			
			LinearLayout musteriHizletleriButton = (LinearLayout) rowView.findViewById(R.id.MusteriHizletleriButton);
			LinearLayout seferlerimButton = (LinearLayout) rowView.findViewById(R.id.SeferlerimButton);
			LinearLayout otobuslerimizButton = (LinearLayout) rowView.findViewById(R.id.OtobuslerimizButton);
			LinearLayout sorularButton = (LinearLayout) rowView.findViewById(R.id.SorularButton);
			
			LinearLayout gizlilikButton = (LinearLayout) rowView.findViewById(R.id.GizlilikButton);
			LinearLayout kayitliYolcuButton = (LinearLayout) rowView.findViewById(R.id.KayitliYolcuButton);
			LinearLayout hakkindaButton = (LinearLayout) rowView.findViewById(R.id.HakkindaButton);
			LinearLayout sartlarButton = (LinearLayout) rowView.findViewById(R.id.SartlarButton);
			// Entries appear only when the company menu string contains their digit: "2" for trips
			// and "4" for buses.
			if(!Ara.FirmaMenu.contains("2"))
				seferlerimButton.setVisibility(View.GONE);
			if(!Ara.FirmaMenu.contains("4"))
				otobuslerimizButton.setVisibility(View.GONE);
			
			if(mSharedPrefs.getString("openNotDetail","0").equals("1"))
				seferdeyimButton.setVisibility(View.VISIBLE);
			else 
				seferdeyimButton.setVisibility(View.VISIBLE);
			
			seferdeyimButton.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					 Intent intent = new Intent(DahaFazla.this,NotificationDetail.class);
					 startActivity(intent);
					
				}
			});
			
			
			// The call-centre lookup runs on the first view only. Its outcome is stored in
			// "cgrMerkezi" and the check flag is set to 1, so later views read the stored result
			// for visibility and query again only to refill the number.
			cgrMrkz = mSharedPrefs.getInt("cagriMerkeziKontrolEdildiMi",0);
			if(cgrMrkz==0)
			{
				
				cagriMerkeziButton.setVisibility(View.GONE);
				new AsyncTask<Void, Void, Boolean>() {
					@Override
					protected Boolean doInBackground(Void... params) {
						return cagriMerkeziNoCheck();
					}

					// Runs on the main thread, so the button can be shown or hidden here; the
					// result is stored before the check flag is set.
					@Override
					protected void onPostExecute(Boolean varMi) {
						if(varMi)
						{
							cagriMerkeziButton.setVisibility(View.VISIBLE);
							mPrefsEditor.putInt("cgrMerkezi", 1).apply();
						}
						else
						{
							cagriMerkeziButton.setVisibility(View.GONE);
							mPrefsEditor.putInt("cgrMerkezi", 0).apply();
						}
						mPrefsEditor.putInt("cagriMerkeziKontrolEdildiMi", 1).apply();
					}
				}.execute();
					
			}
			else{
				if(mSharedPrefs.getInt("cgrMerkezi", 0) == 0)
					cagriMerkeziButton.setVisibility(View.GONE);
				else {
					cagriMerkeziButton.setVisibility(View.VISIBLE);
					// The number itself is not stored, so it is looked up again for this screen.
					if (cagriMerkezi.length() == 0)
						new arkaPlanIsleri().execute();
				}
				
			}
			
			cagriMerkeziButton.setOnClickListener(new OnClickListener() {
			    @Override
			    public void onClick(View v) {
			    	AlertDialog.Builder builder = new AlertDialog.Builder(DahaFazla.this);
					builder.setTitle("Arama İsteği");
					builder.setMessage("Çağrı Merkezini Aramak İstiyomusunuz ?");
					// Replaced by the "Evet" button set below, since a builder keeps only one
					// positive button.
					builder.setPositiveButton("Ok", null);
					builder.setNegativeButton("Hayır",
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface arg0,
										int arg1) {
									
								}

							});
					builder.setPositiveButton("Evet",
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface arg0,
										int arg1) {
									
									ProgressDialog dialog = new ProgressDialog(
											DahaFazla.this,ProgressDialog.THEME_HOLO_DARK);
									dialog.setMessage("Çağrı Merkezi Arama Hazırlanıyor...");
									dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
									dialog.setCanceledOnTouchOutside(false);
									dialog.show();
									
									Log.d("cagri", "asda" + cagriMerkezi);
									// "?" marks a Telefon element with no text, and no call is
									// placed for it.
									if (!cagriMerkezi.equals("?")) {
				                        call();
									}
									dialog.dismiss();

								}

							});

					builder.show();
			    }

			});
			musteriHizletleriButton.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					 // The page address is built by dropping the last 12 characters of MusteriUrl
					 // and adding the page name; the trips, buses and FAQ entries below do the
					 // same.
					 Uri uri = Uri.parse(Ara.MusteriUrl.substring(0, Ara.MusteriUrl.length()-12) +  "MusteriHizmetleri.aspx");
				     Intent intent = new Intent(DahaFazla.this,MyBrowser.class);
		        	 intent.putExtra("pageLink", uri.toString());                                       
		        	 startActivity(intent);
					
				}
			});
			seferlerimButton.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					 Uri uri = Uri.parse(Ara.MusteriUrl.substring(0, Ara.MusteriUrl.length()-12) +  "SeyahatIslem.aspx");
					 Intent intent = new Intent(DahaFazla.this,MyBrowser.class);
		        	 intent.putExtra("pageLink", uri.toString());                                       
		        	 startActivity(intent);
				}
			});
			otobuslerimizButton.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					 Uri uri = Uri.parse(Ara.MusteriUrl.substring(0, Ara.MusteriUrl.length()-12) +  "Otobusler.aspx");
					 Intent intent = new Intent(DahaFazla.this,MyBrowser.class);
		        	 intent.putExtra("pageLink", uri.toString());                                       
		        	 startActivity(intent);
				}
			});
			
			sorularButton.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					 Uri uri = Uri.parse(Ara.MusteriUrl.substring(0, Ara.MusteriUrl.length()-12) +  "SSS.aspx");
					 Intent intent = new Intent(DahaFazla.this,MyBrowser.class);
		        	 intent.putExtra("pageLink", uri.toString());                                       
		        	 startActivity(intent);
				}
			});
			kayitliYolcuButton.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					 Intent intent = new Intent("com.melletor.gularas.FAVORILIST");
		        	 startActivity(intent);
					
				}
			});
			gizlilikButton.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					TextTipBundle.putString("TextTip", "Gizlilik");
					intent.putExtras(TextTipBundle);
					startActivity(intent);
					
				}
			});
			hakkindaButton.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					TextTipBundle.putString("TextTip", "Hakkinda");
					intent.putExtras(TextTipBundle);
					startActivity(intent);
					
				}
			});
			sartlarButton.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					TextTipBundle.putString("TextTip", "Sartlar");
					intent.putExtras(TextTipBundle);
					startActivity(intent);
					
				}
			});
			return rowView;
		}
	}
	/**
	 * Wires the bottom navigation bar: home, tickets and membership; the fourth button is drawn in
	 * its selected state to mark this screen.
	 */
	public void AltMenu(){
		 final Button button1 = (Button) findViewById(R.id.button1);
	     final Button button2 = (Button) findViewById(R.id.button2);
	     final Button button3 = (Button) findViewById(R.id.button3);
	     final Button button4 = (Button) findViewById(R.id.button4);
	    
	     // The membership button is hidden when membership is turned off ("0"), though its
	     // listener is still set.
	     if(Ara.UyelikAktif.equals("0"))
		    	button3.setVisibility(View.GONE);
	     button1.setOnClickListener(new OnClickListener() {
	         public void onClick(View v) {
	          Intent intent = new Intent();
     		  intent.setClass(DahaFazla.this, Ara.class);
     		  startActivity(intent);
	         }
	     });
	     button2.setOnClickListener(new OnClickListener() {
	         public void onClick(View v) {
	          Intent intent = new Intent("com.melletor.gularas.BILETSAYFA");
     		  startActivity(intent);
	          
	         }
	     });
	     button3.setOnClickListener(new OnClickListener() {
	         public void onClick(View v) {
	          Intent intent = new Intent("com.melletor.gularas.UYELIKSAYFA");
     		  Bundle IDBundle = new Bundle();
     		  IDBundle.putString("GirisIslem", "Giris");
 			  intent.putExtras(IDBundle);
     		  startActivity(intent);
	          
	         }
	     });
	     button4.setBackgroundResource(R.drawable.daha_fazlasi_secili);
	}

	
	/**
	 * Places the call only when CALL_PHONE is already granted; otherwise it requests the
	 * permission and does not dial in this call.
	 */
	private void call() {
        try {
            if (ActivityCompat.checkSelfPermission(this,android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {

                ActivityCompat.requestPermissions(this,
                        new String[]{android.Manifest.permission.CALL_PHONE},
                        MY_PERMISSIONS_REQUEST_CALL_PHONE);
            } else {
                Intent callIntent = new Intent(Intent.ACTION_CALL);
                callIntent.setData(Uri.parse("tel:" + cagriMerkezi));
                startActivity(callIntent);
            }
        } catch (ActivityNotFoundException activityException) {
            // A missing dialer app is only logged, so the tap does nothing visible.
            Log.e("dialing example", "Call failed", activityException);
        }
    }
	/**
	 * Parses the reply and keeps the Telefon text of each Table element in turn, so the last one
	 * wins. Any parse error, including a Table with no Telefon element, opens an error screen.
	 */
	private void populatePnrList(String result) {
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder db = dbf.newDocumentBuilder();
			InputSource is = new InputSource();
			is.setCharacterStream(new StringReader(result));
			Document doc = db.parse(is);
			NodeList nodeList = doc.getElementsByTagName("Table");

			for (int i = 0; i < nodeList.getLength(); i++) {
				Element e = (Element) nodeList.item(i);
				cagriMerkezi = getCharacterDataFromElement((Element) e
						.getElementsByTagName("Telefon").item(0));
				
				Log.d("cagri", "servisten gelen çağrı mrkz: " + cagriMerkezi);
				// Spaces are removed first so that the "444" check works on fixed positions.
				cagriMerkezi = cagriMerkezi.replace(" ", "");

				// For "444" numbers, drop the leading four characters
				if (cagriMerkezi.length() > 6) {
					// Example: "ab12 444 5678" becomes "ab124445678"; characters 4 to 6 are "444",
					// so the result is "4445678".
					String check = cagriMerkezi.substring(4, 7);
					if(check.equals("444"))
					cagriMerkezi = cagriMerkezi
							.substring(4, cagriMerkezi.length());
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
			// Started from the background thread that called this method, since lookups run inside
			// AsyncTasks.
			Intent intent = new Intent(DahaFazla.this,
					AlertDialogActivity.class);
			intent.putExtra("hataBaslik", "HATA");
			intent.putExtra("hataMesaj",
					"Çağrı Merkezi Aranırken \n Hata Oluştu");
			startActivity(intent);
		}
	}

	 /**
	  * Returns the text of the element's first child, or "?" when that child is not text or
	  * character data, e.g. for an empty element.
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
