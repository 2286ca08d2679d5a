/*
 * Shows a "more" screen: a bottom tab bar, a banner image loaded with Picasso, and a one-row list
 * whose row holds menu entries that open web pages, other screens or a phone call. onCreate first
 * checks connectivity; with no network it only shows a dialog whose button closes the activity.
 * The call center entry depends on a number fetched in the background: arkaPlanIsleri runs
 * cagriMerkeziNoCheck, which posts a request through postData, and populatePnrList parses the XML
 * reply into the cagriMerkezi field. Whether a number exists is cached in SharedPreferences, so
 * the full check runs once. Tapping the entry asks for confirmation, and call() then dials the
 * stored number if the CALL_PHONE permission is held.
 */
package com.melletor.didimseyahat;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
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
import android.widget.LinearLayout.LayoutParams;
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

public class DahaFazla extends Activity{

	ListView listView2;
	/**
	 * Passed to the adapter, but only getItem reads it, and getCount reports a single row, so only
	 * the first entry is ever addressable.
	 */
	String[] text = { "One", "Two", "Three", "Four", "Five", "Six", "Seven","Eight", "Nine", "Ten" };

	SharedPreferences mSharedPrefs;
	Editor mPrefsEditor;

	/**
	 * Raw XML reply from the call center request, kept so populatePnrList can parse it.
	 */
	String veri = "";
	/**
	 * Call center number, written on the background thread by populatePnrList and read on the UI
	 * thread in onPostExecute and the call dialog; it stays empty until a fetch succeeds.
	 */
	String cagriMerkezi = "";
	/**
	 * Copy of the "cagriMerkeziKontrolEdildiMi" preference: 0 means the one-time call center check
	 * has not yet finished.
	 */
	int cgrMrkz;
	private static final int MY_PERMISSIONS_REQUEST_CALL_PHONE = 775;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dahafazla); 

		// Without a network, nothing else on the screen is set up.
		if (!isConn()) 
		{
			AlertDialog.Builder adb = new AlertDialog.Builder(this);
			adb.setTitle("Bağlantı Sağlanamadı.");
			adb.setMessage("Lütfen İnternet Bağlantınızı \n"+"Kontrol Ediniz.  ");
			adb.setPositiveButton("Tamam",new DialogInterface.OnClickListener() 
			{
				public void onClick(DialogInterface dialog, int arg1) {
					DahaFazla.this.finish();								
				}
			});
			adb.show();
		}
		else 
		{
			AltMenu();

			final LinearLayout imageBanner = (LinearLayout) findViewById(R.id.imageBanner);
			WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
			// The banner is full display width and a quarter as tall, e.g. 1080 wide gives 270
			// high.
			LayoutParams lp1 = new LayoutParams(wm.getDefaultDisplay().getWidth(), wm.getDefaultDisplay().getWidth()/4);
			imageBanner.setLayoutParams(lp1);

			final ImageView imv = new ImageView(this);
			Picasso.with(this).load(getResources().getString(R.string.FirmaLogoURL) + Ara.FirmaNo+ "b2.jpg").into(imv, new Callback()
			{
				@Override
				public void onSuccess()
				{
					// The image is loaded into an off-screen ImageView only to take its bitmap,
					// which then becomes the banner layout's background.
					BitmapDrawable bmpDraw = (BitmapDrawable) imv.getDrawable();
					imageBanner.setBackground(new BitmapDrawable(getResources(), bmpDraw.getBitmap()));
				}

				@Override
				public void onError()
				{
				}
			});

			Button geriButton= (Button) findViewById(R.id.geriButton);
			geriButton.setOnClickListener(new OnClickListener() 
			{				
				@Override
				public void onClick(View v) {
					finish();		
				}
			});

			// Preferences file named after the package, private to the app; the call center flags
			// live here.
			mSharedPrefs = getSharedPreferences(getApplicationInfo().packageName, Context.MODE_PRIVATE);
			mPrefsEditor = mSharedPrefs.edit();

			ProgressDialog dialog = new ProgressDialog(this, AlertDialog.THEME_HOLO_DARK);
			dialog.setMessage("Yükleniyor...");
			dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();

			listView2 = new ListView(this);
			listView2.setDividerHeight(0);
			listView2.setAdapter(new CustomListAdapetr(this, text));
			LinearLayout mainLayout = (LinearLayout) findViewById(R.id.mailLayout);

			mainLayout.addView(listView2);  
			// The list is built synchronously, so the spinner is dismissed right after the view is
			// added.
			dialog.dismiss();

		}
	}


	/**
	 * Returns true only when there is an active network that reports itself connected; a null
	 * NetworkInfo counts as offline.
	 */
	public boolean isConn() 
	{
		ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Activity.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
		return (networkInfo != null && connMgr.getActiveNetworkInfo()
				.isConnected());
	}


	/**
	 * Reports one row, so the whole menu layout is a single list item, inflated fresh on each
	 * getView call without reusing convertView.
	 */
	public class CustomListAdapetr extends BaseAdapter 
	{
		private String [] list;
		public CustomListAdapetr( Context context, String[] list) 
		{
			this.list = list;
		}

		@Override
		public int getCount() 
		{
			return 1;					
		}

		@Override
		public Object getItem(int position) 
		{
			return list[position];	
		}

		@Override
		public long getItemId(int position) 
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			View view = getLayoutInflater().inflate(R.layout.dahafazlalist, null);
			// A single Bundle and Intent are shared by the privacy, about and terms entries; each
			// click overwrites "TextTip" before starting, so the value sent is that of the entry
			// clicked.
			Bundle TextTipBundle = new Bundle();
			Intent i = new Intent("com.melletor.didimseyahat.KOSULLAR");
			LinearLayout SeferdeyimButton = (LinearLayout) view.findViewById(R.id.seferdeyimButton);
			final LinearLayout CagriMerkeziButton = (LinearLayout) view.findViewById(R.id.CagriMerkeziButton);
			LinearLayout MusteriHizletleriButton = (LinearLayout) view.findViewById(R.id.MusteriHizletleriButton);
			LinearLayout SeferlerimButton = (LinearLayout) view.findViewById(R.id.SeferlerimButton);
			LinearLayout OtobuslerimizButton = (LinearLayout) view.findViewById(R.id.OtobuslerimizButton);
			LinearLayout SorularButton = (LinearLayout) view.findViewById(R.id.SorularButton);
			LinearLayout GizlilikButton = (LinearLayout) view.findViewById(R.id.GizlilikButton);
			LinearLayout KayitliYolcuButton = (LinearLayout) view.findViewById(R.id.KayitliYolcuButton);
			LinearLayout HakkindaButton = (LinearLayout) view.findViewById(R.id.HakkindaButton);
			LinearLayout SartlarButton = (LinearLayout) view.findViewById(R.id.SartlarButton);

			// Menu entries are shown by substring checks on the firm's menu code string: "2" keeps
			// the trips entry and "4" keeps the buses entry.
			if (!Ara.FirmaMenu.contains("2"))
			{
				SeferlerimButton.setVisibility(View.GONE);
			}
			if (!Ara.FirmaMenu.contains("4"))
			{
				OtobuslerimizButton.setVisibility(View.GONE);
			}

			String openNotVl = mSharedPrefs.getString("openNotDetail", "0");
			if (openNotVl.equals("1")==true) 
			{
				SeferdeyimButton.setVisibility(View.VISIBLE);
			} 
			else 
			{
				SeferdeyimButton.setVisibility(View.VISIBLE);
			}
			SeferdeyimButton.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v) 
				{
					Intent intent = new Intent(DahaFazla.this, NotificationDetail.class);
					startActivity(intent);

				}
			});
			// The call center check runs only once; the result is cached in preferences
			cgrMrkz = mSharedPrefs.getInt("cagriMerkeziKontrolEdildiMi", 0);
			// The result is stored as "cgrMerkezi" (1 shown, 0 hidden) before the checked flag is
			// set. Later views read the stored flag and fetch only the number again.
			if (cgrMrkz == 0) 
			{
				// Hidden until the background fetch finishes; the anonymous subclass sets
				// visibility and caches the result after the base onPostExecute dismisses the
				// spinner.
				CagriMerkeziButton.setVisibility(View.GONE);
				new arkaPlanIsleri()
				{
					@Override
					protected void onPostExecute(Void unused)
					{
						super.onPostExecute(unused);
						// A number longer than 6 characters counts as present; the "?" placeholder
						// or an empty value hides the entry.
						if (cagriMerkezi.length() > 6) 
						{
							CagriMerkeziButton.setVisibility(View.VISIBLE);
							mPrefsEditor.putInt("cgrMerkezi", 1).apply();
						} 
						else 
						{
							CagriMerkeziButton.setVisibility(View.GONE);
							mPrefsEditor.putInt("cgrMerkezi", 0).apply();
						}
						mPrefsEditor.putInt("cagriMerkeziKontrolEdildiMi", 1).apply();
					}
				}.execute();

			} 
			else 
			{
				if (mSharedPrefs.getInt("cgrMerkezi", 0) == 0) 
				{
					CagriMerkeziButton.setVisibility(View.GONE);
				} 
				else 
				{
					CagriMerkeziButton.setVisibility(View.VISIBLE);
					// The number itself is held only in memory, so a new activity instance with
					// the cached "shown" flag fetches it again without recording a new result.
					if (cagriMerkezi.length() == 0)
					{
						new arkaPlanIsleri().execute();
					}
				}

			}	
			CagriMerkeziButton.setOnClickListener(new OnClickListener() 
			{					
				@Override
				public void onClick(View v) 
				{
					AlertDialog.Builder adb = new AlertDialog.Builder(DahaFazla.this);
					adb.setTitle("Arama İsteği");
					adb.setMessage("Çağrı Merkezini Aramak İstiyomusunuz ?");
					adb.setPositiveButton("Ok", null); 
					adb.setNegativeButton("Hayır",new DialogInterface.OnClickListener() 
					{
						public void onClick(DialogInterface dialog, int arg1) 
						{

						}
					});
					adb.setPositiveButton("Evet",new DialogInterface.OnClickListener() 
					{
						public void onClick(DialogInterface dialog, int arg1) 
						{
							ProgressDialog dialog1 = new ProgressDialog(DahaFazla.this,
									AlertDialog.THEME_HOLO_DARK);
							dialog1.setMessage("Çağrı Merkezi Arama Hazırlanıyor...");
							dialog1.setProgressStyle(ProgressDialog.STYLE_SPINNER);
							dialog1.setCanceledOnTouchOutside(false);
							dialog1.show();
							Log.d("cagri", "asda" + cagriMerkezi);
							// "?" is what getCharacterDataFromElement returns when Telefon has no
							// text, so no call is placed in that case.
							if (!cagriMerkezi.equals("?")) {
								call();
							}
							dialog1.dismiss();
						}
					});
					adb.show();
				}
			});

			MusteriHizletleriButton.setOnClickListener(new OnClickListener() 
			{					
				@Override
				public void onClick(View v) 
				{
					// Drops the last 12 characters of the service URL and appends the page name;
					// for a 50-character URL, characters 0 to 37 are kept. The same pattern builds
					// the other web entries.
					Uri pageLink= Uri.parse(Ara.MusteriUrl.substring(0,Ara.MusteriUrl.length()-12)+"MusteriHizmetleri.aspx");
					Intent intent = new Intent(DahaFazla.this, MyBrowser.class);
					intent.putExtra("pageLink", pageLink.toString());
					startActivity(intent);
				}
			});
			SeferlerimButton.setOnClickListener(new OnClickListener() 
			{					
				@Override
				public void onClick(View v) 
				{	
					Uri pageLink= Uri.parse(Ara.MusteriUrl.substring(0,Ara.MusteriUrl.length()-12)+"SeyahatIslem.aspx");
					Intent intent = new Intent(DahaFazla.this, MyBrowser.class);
					intent.putExtra("pageLink", pageLink.toString());
					startActivity(intent);
				}
			});

			OtobuslerimizButton.setOnClickListener(new OnClickListener() 
			{					
				@Override
				public void onClick(View v) 
				{
					Uri pageLink= Uri.parse(Ara.MusteriUrl.substring(0,Ara.MusteriUrl.length()-12)+"Otobusler.aspx");
					Intent intent = new Intent(DahaFazla.this, MyBrowser.class);
					intent.putExtra("pageLink", pageLink.toString());
					startActivity(intent);
				}
			});

			SorularButton.setOnClickListener(new OnClickListener() 
			{					
				@Override
				public void onClick(View v) 
				{
					Uri pageLink= Uri.parse(Ara.MusteriUrl.substring(0,Ara.MusteriUrl.length()-12)+"SSS.aspx");
					Intent intent = new Intent(DahaFazla.this, MyBrowser.class);
					intent.putExtra("pageLink", pageLink.toString());
					startActivity(intent);
				}
			});

			KayitliYolcuButton.setOnClickListener(new OnClickListener() 
			{					
				@Override
				public void onClick(View v) 
				{
					Intent i = new Intent("com.melletor.didimseyahat.FAVORILIST");
					startActivity(i);
				}
			});

			GizlilikButton.setOnClickListener(new OnClickListener() 
			{					
				@Override
				public void onClick(View v) 
				{
					TextTipBundle.putString("TextTip", "Gizlilik");
					i.putExtras(TextTipBundle);
					startActivity(i);
				}
			});

			HakkindaButton.setOnClickListener(new OnClickListener() 
			{					
				@Override
				public void onClick(View v) 
				{
					TextTipBundle.putString("TextTip", "Hakkinda");
					i.putExtras(TextTipBundle);
					startActivity(i);
				}
			});

			SartlarButton.setOnClickListener(new OnClickListener() 
			{					
				@Override
				public void onClick(View v) 
				{
					TextTipBundle.putString("TextTip", "Sartlar");
					i.putExtras(TextTipBundle);
					startActivity(i);
				}
			});


			return view;
		}

	}

	/**
	 * Posts an XML request carrying the firm number to the service URL and parses the reply into
	 * cagriMerkezi; it returns true when the parsed number is longer than 6 characters. Runs on
	 * the AsyncTask worker thread.
	 */
	private boolean cagriMerkeziNoCheck() 
	{
		Log.d("cagri", "cagriMerkeziNoCheck çalıştı");

		postData post = new postData();
		veri = post.postdata(Ara.MusteriUrl.toString(),
				"<Firmalar><FirmaNo>" + Ara.FirmaNo + "</FirmaNo></Firmalar>");
		populatePnrList(veri);
		if (cagriMerkezi.length() > 6) {
			return true;
		}

		return false;

	}

	public void AltMenu()
	{
		Button seferler = (Button) findViewById(R.id.button1);
		Button biletlerim = (Button) findViewById(R.id.button2);
		Button uyelik = (Button) findViewById(R.id.button3);
		Button digerleri = (Button) findViewById(R.id.button4);

		// Membership tab is hidden when the firm reports membership as inactive ("0").
		if (Ara.UyelikAktif.equals("0"))
		{
			uyelik.setVisibility(View.GONE);
		}

		seferler.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				Intent i = new Intent();
				i.setClass(DahaFazla.this, Ara.class);
				startActivity(i);
			}
		});
		biletlerim.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				Intent i = new Intent("com.melletor.didimseyahat.BILETSAYFA");
				startActivity(i);
			}
		});
		uyelik.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				Intent i = new Intent("com.melletor.didimseyahat.UYELIKSAYFA");
				Bundle bb = new Bundle();
				bb.putString("GirisIslem", "Giris");
				i.putExtras(bb);
				startActivity(i);
			}
		});

		// Marks the fourth tab as the selected one, since this screen is that tab.
		digerleri.setBackgroundResource(R.drawable.daha_fazlasi_secili);

	}

	private void call()
	{
		try
		{
			// If the permission is missing it is requested with code 775, and this method does not
			// dial in that case.
			if (ActivityCompat.checkSelfPermission(DahaFazla.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED)
			{
				ActivityCompat.requestPermissions(this,
						new String[]{Manifest.permission.CALL_PHONE},
						MY_PERMISSIONS_REQUEST_CALL_PHONE);
			}
			else
			{
				Intent intent = new Intent(Intent.ACTION_CALL);
				intent.setData(Uri.parse("tel:" + cagriMerkezi));
				startActivity(intent);
			}
		} catch (ActivityNotFoundException activityException)
		{
			Log.e("dialing example", "Call failed", activityException);
		}
	}
	private void populatePnrList(String veri) 
	{
		try 
		{
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder db = dbf.newDocumentBuilder();
			InputSource is = new InputSource();
			is.setCharacterStream(new StringReader(veri));
			Document doc = db.parse(is);
			NodeList nodeList = doc.getElementsByTagName("Table");

			// Each Table element overwrites cagriMerkezi, so the last one wins; a reply with no
			// Table leaves the earlier value unchanged.
			for (int i = 0; i < nodeList.getLength(); i++) 
			{
				Element elm = (Element) nodeList.item(i);
				Element islem1 = (Element) elm.getElementsByTagName("Telefon").item(0);
				cagriMerkezi = getCharacterDataFromElement(islem1);
				Log.d("cagri", "servisten gelen çağrı mrkz: " + cagriMerkezi);
				cagriMerkezi = cagriMerkezi.replace(" ", "");
				// Numbers of the form xxxx444... keep only the part from "444" on
				if (cagriMerkezi.length()>6&&cagriMerkezi.substring(4, 7).equals("444")==true) 
				{
					cagriMerkezi = cagriMerkezi.substring(4, cagriMerkezi.length());
				}
			}

		} catch (Exception e) {
			// Any parse failure, including a Table without a Telefon element, lands here and opens
			// an error screen with a title and message.
			e.printStackTrace();
			Intent i = new Intent(DahaFazla.this, AlertDialogActivity.class);
			i.putExtra("hataBaslik", "HATA");
			i.putExtra("hataMesaj", "Çağrı Merkezi Aranırken \n Hata Oluştu");
			startActivity(i);
		}
	}

	/**
	 * Returns the text of the element's first child, or "?" when that child is not character data,
	 * such as an empty element.
	 */
	public static String getCharacterDataFromElement(Element e) {
		Node child = e.getFirstChild();
		if (child instanceof CharacterData) 
		{
			CharacterData cd = (CharacterData) child;
			return cd.getData();
		}
		return "?";
	}

	/**
	 * The spinner is created with the activity as context, shown in onPreExecute and dismissed in
	 * onPostExecute, so subclasses overriding onPostExecute must call super to close it.
	 */
	public class arkaPlanIsleri extends AsyncTask<Void, Void, Void> 
	{
		private ProgressDialog dialog = new ProgressDialog(DahaFazla.this);

		@Override
		protected void onPostExecute(Void unused) 
		{
			dialog.dismiss();
		}


		@Override
		protected void onPreExecute() 
		{
			dialog.setMessage("Yükleniyor...");
			dialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) 
		{
			cagriMerkeziNoCheck();
			return null;
		}

	}

}
