/*
 * Shows the tickets and reservations stored for the logged-in member and lets the member act on
 * each one. onCreate checks the network, reads the member number from shared preferences and posts
 * a PnrSorgula request. If a member number is stored, populateList parses the reply into the
 * shared arrays PnrUye, AdiSoyadi and BirimFiyat and sets BiletCount, which MyCustomAdapter reads
 * to draw one row per PNR. Each row's buttons post PnrIslem requests that differ in PnrIslemTip,
 * then report through message(). The buy button first re-parses the saved reply with
 * populatePnrList to gather that PNR's seats and contact data before opening the sales screen.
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
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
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

public class PnrUyeOzet extends Activity
{
	String text[] = { "One", "Two", "Three", "Four", "Five", "Six", "Seven", "Eight", "Nine", "Ten"};
	SharedPreferences mSharedPrefs;
    SharedPreferences.Editor mPrefsEditor;

	/**
	 * Email, Telefon and HatNo stay empty until populatePnrList copies them from the rows of one
	 * PNR; the buy handler then forwards them to the sales screen.
	 */
	String Email = "";
	String Telefon = "";
	String HatNo = "";
	/**
	 * One entry per listed PNR, with columns 0 PNR number, 1 VarisYeri, 2 KalkisYeri, 3 raw
	 * Sefer_Tarihi, 4 PNRDurum status code, 5 raw Sefer_Saati and 6 the display time text, which
	 * only populateList builds.
	 */
	String[][] PnrUye;
	/**
	 * Holds the raw server reply of an action and is then overwritten with the text that message()
	 * shows.
	 */
	String message = "";
	String[] AdiSoyadi;
	String WebUyeNo = "";
	/**
	 * Raw reply of the startup query, kept so the buy handler can re-parse it with populatePnrList
	 * without sending a new request.
	 */
	String veri;
	/**
	 * Filled in the order of the Sefer elements of the reply, but read by list position in the
	 * adapter.
	 */
	Double[] BirimFiyat;
	ListView listView2;
	/**
	 * Number of rows the list shows, because getCount returns it; it must be set before the
	 * adapter draws.
	 */
	Integer BiletCount = 0;
	/**
	 * Seat numbers collected by populatePnrList; KoltukNu() joins them and their count becomes the
	 * passenger count for the sales screen.
	 */
	ArrayList<Integer> koltukNu = new ArrayList<Integer>();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.pnruyeozet);

		// With no connection only this alert appears; the list, banner and back button listener
		// are not set up.
		if (!isConn())
		{
			AlertDialog.Builder dlgAlert = new AlertDialog.Builder(this);
			dlgAlert.setTitle("Baglantı Sağlanamadı.");
			dlgAlert.setMessage("Lütfen İnternet Bağlantınızı \nKontrol Ediniz.  ");
			dlgAlert.setPositiveButton("Ok",null);
			dlgAlert.show();
		}
		else
		{
			final Button geriButton = (Button) findViewById(R.id.GeriButton);

			mSharedPrefs = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
	        mPrefsEditor = mSharedPrefs.edit();
	        // A missing key yields "0", which the check below treats the same as no stored member.
	        WebUyeNo = mSharedPrefs.getString("WebUyeNo", "0");

			AltMenu();

			final ProgressDialog dialog = new ProgressDialog(this, AlertDialog.THEME_HOLO_DARK);
			dialog.setMessage("İşleminiz Gerçekleştiriliyor...");
			dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();

			postData postData = new postData();
			// postdata returns the reply string, so the progress dialog is dismissed as soon as it
			// returns; the reply stays in veri for later parsing.
			veri = postData.postdata(Ara.MusteriUrl.toString(), "<PnrSorgula><Pnr>0000000</Pnr><Parametre /><WebUyeNo>" + WebUyeNo +"</WebUyeNo><BiletTipi>1</BiletTipi></PnrSorgula>");

			dialog.dismiss();

			// Both the default "0" and an empty string mean no member is stored; then the reply is
			// not parsed and a login prompt is shown instead.
			if(!WebUyeNo.equals("0") && !WebUyeNo.equals(""))
		    {
				// This must run before the adapter is attached, since getCount and getView read
				// the BiletCount and PnrUye it fills.
				populateList(veri);

				listView2 = new ListView(this);
				listView2.setDividerHeight(0);
				MyCustomAdapter adapter = new MyCustomAdapter(this);
				listView2.setAdapter(adapter);

				LinearLayout layout = (LinearLayout) findViewById(R.id.mailLayout);
				layout.addView(listView2);

				// The list gets the page height minus the banner (a quarter of the width) and the
				// bottom menu; for example, a width of 800, height of 1280 and menu of 120 give
				// 1280 - 200 - 120 = 960.
				listView2.setLayoutParams(new LinearLayout.LayoutParams(Ara.pageWidth, Ara.pageHeight - (Ara.pageWidth / 4) - Ara.pageAltMenu));

				final LinearLayout Layout1 = (LinearLayout) findViewById(R.id.imageBanner);
				WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
				// The banner is as wide as the display and a quarter as high, so a 1080-wide
				// display gives a 270-high banner, matching the quarter subtracted above.
				Layout1.setLayoutParams(new LinearLayout.LayoutParams(wm.getDefaultDisplay().getWidth(), wm.getDefaultDisplay().getWidth() / 4));

		        // This ImageView is never added to a layout; it only receives the downloaded logo,
		        // whose drawable becomes the banner background on success, while onError leaves
		        // the banner unchanged.
		        final ImageView ImageviewHead = new ImageView(PnrUyeOzet.this);
		        Picasso.with(PnrUyeOzet.this).load(getResources().getString(R.string.FirmaLogoURL) + Ara.FirmaNo + "b2.jpg").into(ImageviewHead, new Callback()
		        {
		        	@Override
		        	public void onSuccess()
		        	{
		        		Layout1.setBackground((BitmapDrawable)ImageviewHead.getDrawable());
		        	}

		        	@Override
		        	public void onError()
		        	{
		        	}
		        });

			    // The back button gets its listener only in this member branch.
			    geriButton.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View arg0)
					{
						Intent intent = new Intent();
						intent.setClass(PnrUyeOzet.this, BiletSayfa.class);
						startActivity(intent);
					}
				});
		    }
			else
			{
				AlertDialog.Builder dlgAlert = new AlertDialog.Builder(this);
				dlgAlert.setTitle("Üye Girişi");
				dlgAlert.setMessage("Biletlerinizi Görebilmek için Üye Girişi Yapmalısınız. \nÜye Girişi Yapmak İstiyomusunuz ?");
				dlgAlert.setPositiveButton("Ok",null);
				dlgAlert.setNegativeButton("Hayır",new DialogInterface.OnClickListener()
	            {
	                public void onClick(DialogInterface dialog, int which)
	                {
	                	Intent intent = new Intent();
						intent.setClass(PnrUyeOzet.this, BiletSayfa.class);
						startActivity(intent);

	                }
	            });
				// This call replaces the positive "Ok" button set above, so the dialog offers
				// Evet, which opens the membership screen in login mode, and Hayır, which opens
				// the ticket page.
				dlgAlert.setPositiveButton("Evet",new DialogInterface.OnClickListener()
	            {
	                public void onClick(DialogInterface dialog, int which)
	                {
	                    Bundle uyeBundle = new Bundle();
	                    uyeBundle.putString("GirisIslem", "Giris");

	                    Intent myIntent = new Intent("com.melletor.huzur.UYELIKSAYFA");
	                    myIntent.putExtras(uyeBundle);
	    				startActivity(myIntent);
	                }
	            });

				dlgAlert.show();
			}
		}
	}

	/**
	 * Returns true only when an active network exists and reports itself connected; no active
	 * network gives false.
	 */
	public boolean isConn()
	{
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnected() )
			return true;
		else
			return false;
	}

	/**
	 * Wires the three bottom menu buttons and hides the member button when Ara.UyelikAktif is "0".
	 */
	public void AltMenu()
	{
		Button btnAra = (Button) findViewById(R.id.button1);
		Button btnUye = (Button) findViewById(R.id.button3);
		Button btnDaha = (Button) findViewById(R.id.button4);

		if (Ara.UyelikAktif.equals("0"))
			btnUye.setVisibility(View.GONE);

		// Each menu button first runs arkaPlanIsleri, whose only visible effect is a loading
		// dialog shown and then dismissed, and then starts its target screen.
		btnAra.setOnClickListener(new View.OnClickListener()
		{
				public void onClick(View v)
	   				{
	   					new arkaPlanIsleri().execute();

	   					Intent intent = new Intent();
	   					intent.setClass(PnrUyeOzet.this, Ara.class);
	   					startActivity(intent);
	   					}
		});

		btnUye.setOnClickListener(new View.OnClickListener()
		{
				public void onClick(View v)
	   				{
	   					new arkaPlanIsleri().execute();

        				Intent myIntent = new Intent("com.melletor.huzur.UYELIKSAYFA");
        				Bundle uyeBundle = new Bundle();
        				uyeBundle.putString("GirisIslem", "Giris");
	                    myIntent.putExtras(uyeBundle);
	    				startActivity(myIntent);
	   					}
		});

		btnDaha.setOnClickListener(new View.OnClickListener()
		{
				public void onClick(View v)
	   				{
	   					new arkaPlanIsleri().execute();

        				Intent myIntent = new Intent("com.melletor.huzur.DAHAFAZLA");
    					startActivity(myIntent);
	   					}
		});
	}

	/**
	 * Returns the text of the element's first child when that child is character data (text or
	 * CDATA); an empty element such as <Email/> or a first child that is another element gives
	 * "?". A null element throws, which the parsing methods' catch blocks turn into the error
	 * screen.
	 */
	public static String getCharacterDataFromElement(Element e)
	{
		Node child = e.getFirstChild();

	    if(child instanceof CharacterData)
	    {
	    	CharacterData cd = (CharacterData) child;
	    	return cd.getData();
		}

	    return "?";
	}

	/**
	 * Builds the display arrays from the startup reply: prices come from the Sefer elements and
	 * list entries from the Table rows. BiletCount is assigned only after both loops finish.
	 */
	@SuppressLint("SimpleDateFormat")
	private void populateList(String xml)
	{
		try
		{
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			DocumentBuilder builder = factory.newDocumentBuilder();

			InputSource is = new InputSource();
	        is.setCharacterStream(new StringReader(xml));

	        Document doc = builder.parse(is);
			NodeList tags = doc.getElementsByTagName("Table");
			NodeList tags1 = doc.getElementsByTagName("Sefer");

			// Arrays are sized to the total number of Table rows; at most one entry is added per
			// row, so k never exceeds that size.
			PnrUye = new String[tags.getLength()][7];
			AdiSoyadi = new String[tags.getLength()];
			BirimFiyat = new Double[tags.getLength()];

			// The comma is replaced before parsing so a value written as "45,50" becomes 45.5.
			for (int sefer = 0; sefer < tags1.getLength(); sefer++)
			{
				Element E1 = (Element) tags1.item(sefer);
				Element E2 = (Element) E1.getElementsByTagName("BiletFiyatiInternet").item(0);
				BirimFiyat[sefer] = Double.parseDouble(getCharacterDataFromElement(E2).replace(",", "."));
			}

			// k is the next free entry; rows with PNRs A, A, B give two entries, while A, B, A
			// gives three because only adjacent repeats are merged.
			int k = 0;

			for (int i = 0; i < tags.getLength(); i++) {

				Element E = (Element) tags.item(i);
				Element E1 = (Element) E.getElementsByTagName("PNRNo").item(0);

				String PNRNo = getCharacterDataFromElement(E1);

				// consecutive rows of the same PNR are listed once
				if(k == 0 || !PNRNo.equals(PnrUye[k - 1][0]))
				{
					PnrUye[k][0] = getCharacterDataFromElement(E1);

					E1 = (Element) E.getElementsByTagName("VarisYeri").item(0);
					PnrUye[k][1] = getCharacterDataFromElement(E1);

					E1 = (Element) E.getElementsByTagName("KalkisYeri").item(0);
					PnrUye[k][2] = getCharacterDataFromElement(E1);

					E1 = (Element) E.getElementsByTagName("Sefer_Tarihi").item(0);
					PnrUye[k][3] = getCharacterDataFromElement(E1);

					SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
					SimpleDateFormat dateFormat1 = new SimpleDateFormat("dd.MM.yyyy");
					Date date;

					try
					{
						// Only the first 10 characters are parsed, as yyyy-MM-dd. A failed parse
						// leaves column 6 empty.
						date = dateFormat.parse(PnrUye[k][3].substring(0, 10));
						Calendar cal1 = Calendar.getInstance();
						cal1.setTime(date);
						cal1.getTime();
						PnrUye[k][6] = dateFormat1.format(cal1.getTime());
					}
					catch (Exception e)
					{
						PnrUye[k][6] = "";
					}

					E1 = (Element) E.getElementsByTagName("PNRDurum").item(0);
					PnrUye[k][4] = getCharacterDataFromElement(E1);

					E1 = (Element) E.getElementsByTagName("Sefer_Saati").item(0);
					PnrUye[k][5] = getCharacterDataFromElement(E1);
					// Characters 11 to 16 of Sefer_Saati are taken as HH:mm, so the value needs at
					// least 16 characters. A shorter value throws and ends in the error screen.
					PnrUye[k][6] += "  " + PnrUye[k][5].substring(11, 16);

					E1 = (Element) E.getElementsByTagName("Adi_Soyadi").item(0);
					AdiSoyadi[k] = getCharacterDataFromElement(E1);

					k += 1;
				}
			}

			// If an exception ends the parse early, this line is not reached and BiletCount keeps
			// its previous value, 0 on the first load.
			BiletCount = k;

			// With no entries, an information screen opens on top; the list behind it stays empty
			// because getCount returns 0.
			if (BiletCount == 0)
			{
				Intent myIntent = new Intent(this, AlertDialogActivity.class);
				myIntent.putExtra("hataBaslik", "BİLGİLENDİRME");
				myIntent.putExtra("hataMesaj", "Üyeliğinize Kayıtlı Bilet Bulunamadı!");
				startActivity(myIntent);
			}

		}
		catch (Exception e)
		{
			// Any failure, including a missing element, an unparsable price or a Sefer_Saati
			// shorter than 16 characters, ends here with the generic error screen.
			Intent myIntent = new Intent(this, AlertDialogActivity.class);
			myIntent.putExtra("hataBaslik", "HATA OLUŞTU");
			myIntent.putExtra("hataMesaj", "Lütfen daha sonra tekrar deneyiniz.");
			startActivity(myIntent);
		}
	}

	/**
	 * Adapter over the activity's shared arrays; its row count and contents change whenever
	 * populateList or populatePnrList rewrites PnrUye and BiletCount.
	 */
	class MyCustomAdapter extends BaseAdapter
	{
		private Context mContext;
		int[] data_image = null;
		String[] data_text = null;
		Integer pos = 0;

		public MyCustomAdapter(Context c)
		{
			mContext = c;
		}

		/**
		 * Always returns null.
		 */
		public String getItem(int i)
		{
			return null;
		}

		public long getItemId(int position)
		{
			return position;
		}

		/**
		 * Shows exactly BiletCount rows, so positions 0 to BiletCount - 1 index into PnrUye.
		 */
		public int getCount()
		{
			return BiletCount;
		}

		MyCustomAdapter()
		{
			this.data_text = null;
			this.data_image = null;
		}

		MyCustomAdapter(String[] data_text, int[] data_text_image)
		{
			this.data_text = data_text;
			this.data_image = data_text_image;
		}

		/**
		 * Inflates a fresh row on every call, fills it from PnrUye[position] and sets up its five
		 * action buttons. Which buttons stay visible depends on the row's status code.
		 */
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			View view;

			view = getLayoutInflater().inflate(R.layout.pnruyeozetlist, null);

			TextView pnr = (TextView) view.findViewById(R.id.PnrNoText);
			TextView bIslemi = (TextView) view.findViewById(R.id.BiletIslemiText);
			TextView kalkisZamani = (TextView) view.findViewById(R.id.KalkisZamaniText);
			TextView guzergah = (TextView) view.findViewById(R.id.GuzergahText);

			pnr.setText(PnrUye[position][0]);
			bIslemi.setText(PnrUye[position][4]);

			kalkisZamani.setText(PnrUye[position][6]);
			guzergah.setText(PnrUye[position][2] + ">>" + PnrUye[position][1]);

			final Button btnSatinAl = (Button) view.findViewById(R.id.SatinAlButton);
			final Button btnIptal = (Button) view.findViewById(R.id.IptalEtButton);
			final Button btnAciga = (Button) view.findViewById(R.id.AcigaAlButton);
			final Button btnDetay = (Button) view.findViewById(R.id.DetayButton);
			final Button btnIade = (Button) view.findViewById(R.id.iadeEtButton);

			final postData poster = new postData();

			MyCustomAdapter.this.pos = position;

			// The status checks run one after another; once a code is replaced by its label, the
			// later checks no longer match. A code other than 0, 1 or 2 stays as raw text, and all
			// five buttons stay visible.
			if (bIslemi.getText().equals("0"))
			{
				bIslemi.setText("Bilet İşlemi");
				btnSatinAl.setVisibility(View.GONE);
				btnIptal.setVisibility(View.GONE);
			}

			if (bIslemi.getText().equals("1"))
			{
				bIslemi.setText("Rezervasyon");
				btnAciga.setVisibility(View.GONE);
				btnIade.setVisibility(View.GONE);
			}
			
			if (bIslemi.getText().equals("2"))
			{
				bIslemi.setText("Açık Bilet");
				btnIptal.setVisibility(View.GONE);
				btnAciga.setVisibility(View.GONE);
			}

			// Status "1" turns a reservation into a sale through the sales screen, status "2"
			// opens the search screen, and any other status does nothing.
			btnSatinAl.setOnClickListener(new View.OnClickListener()
			{
					@Override
					public void onClick(View v)
   					{
							if (PnrUye[position][4].equals("1"))
							{
								Intent mIntent = new Intent("com.melletor.huzur.SATISEKRAN");
								Bundle pnrBundle = new Bundle();
								Bundle EmailBundle = new Bundle();
								Bundle TelefonBundle = new Bundle();
								Bundle AdiSoyadiBundle = new Bundle();
								Bundle KalkisBundle = new Bundle();
								Bundle VarisBundle = new Bundle();
								Bundle SaatBundle = new Bundle();
								Bundle TarihBundle = new Bundle();
								Bundle BirimFiyatBundle = new Bundle();
								Bundle KoltukNuFunctionBundle = new Bundle();
								Bundle KoltukNuArrayBundle = new Bundle();
								Bundle HatNuBundle = new Bundle();
								Bundle YolcuSayisiBundle = new Bundle();
								Bundle IslemTipiBundle = new Bundle();
								Bundle IslemTipiRezervBundle = new Bundle();
								Bundle MaxRezerveTarihBundle = new Bundle();
								Bundle SeferSaatBundle = new Bundle();

								SeferSaatBundle.putString("SeferSaat", PnrUye[position][5]);
								pnrBundle.putString("PnrXml", "<RezervePnrNo>" + PnrUye[position][0] + "</RezervePnrNo>");
								KalkisBundle.putString("KalkisSehir", PnrUye[position][2]);
								VarisBundle.putString("VarisSehir", PnrUye[position][1]);

								String Tarih = "";
								String SaatStr = "";
								// The date and time are read from the shown row before
								// populatePnrList replaces PnrUye, since afterwards position may
								// no longer point to this PNR.
								String SeferTarihi = PnrUye[position][3].substring(0, 10);
								SaatStr = PnrUye[position][5].substring(11, 16);

							    SaatBundle.putString("Saat", SaatStr);
								// Rewrites PnrUye, AdiSoyadi, BirimFiyat and BiletCount to hold
								// only this PNR's rows, and fills koltukNu, HatNo, Email and
								// Telefon from them.
								MyCustomAdapter.this.populatePnrList(veri, PnrUye[position][0]);
								// BiletCount is 0 when no row matched or the re-parse failed; the
								// activity then closes instead of opening the sales screen.
								if (BiletCount == 0)
								{
									finish();
									return;
								}
								EmailBundle.putString("Email", Email);

								IslemTipiRezervBundle.putString("SatisTipi", "RezervasyondanSatis");

								TelefonBundle.putString("Telefon", Telefon);
								AdiSoyadiBundle.putStringArray("AdiSoyadi", AdiSoyadi);

								SimpleDateFormat dateFormat1 = new SimpleDateFormat("yyyy-MM-dd");
								SimpleDateFormat dateFormat2 = new SimpleDateFormat("dd.MM.yyyy");
								Date date;

								try
								{
									date = dateFormat1.parse(SeferTarihi);
									Calendar cal1 = Calendar.getInstance();
									cal1.setTime(date);
									cal1.getTime();
									// Tarih stays empty if the date cannot be parsed as
									// yyyy-MM-dd.
									Tarih = dateFormat2.format(cal1.getTime());
								}
								catch (Exception e)
								{
								}

								TarihBundle.putString("Tarih", Tarih);
								// After the re-parse, entry 0 is the first row of this PNR, passed
								// in its raw, unformatted form.
								TarihBundle.putString("SeferTarih", PnrUye[0][3]);

								BirimFiyatBundle.putString("BirimFiyat", BirimFiyat[position].toString());
								KoltukNuFunctionBundle.putString("KoltukNuFunction", KoltukNu());
								KoltukNuArrayBundle.putIntegerArrayList("KoltukNuArray", koltukNu);
								HatNuBundle.putString("hatNu", HatNo);
								YolcuSayisiBundle.putString("YolcuSayisi", Integer.toString(koltukNu.size()));

								IslemTipiBundle.putString("IslemTipi", mainData.islemTipi("Satis"));

								MaxRezerveTarihBundle.putString("MaxRezerveTarihBundle", "22");

								// Each putExtras call merges one bundle into the intent's extras;
								// the keys all differ, so none overwrites another.
								mIntent.putExtras(IslemTipiRezervBundle);
								mIntent.putExtras(pnrBundle);
								mIntent.putExtras(EmailBundle);
								mIntent.putExtras(TelefonBundle);
								mIntent.putExtras(AdiSoyadiBundle);

								mIntent.putExtras(IslemTipiBundle);
								mIntent.putExtras(KalkisBundle);
								mIntent.putExtras(VarisBundle);
								mIntent.putExtras(BirimFiyatBundle);
								mIntent.putExtras(KoltukNuFunctionBundle);
								mIntent.putExtras(KoltukNuArrayBundle);
								mIntent.putExtras(SaatBundle);
								mIntent.putExtras(TarihBundle);
								mIntent.putExtras(YolcuSayisiBundle);
								mIntent.putExtras(HatNuBundle);
								mIntent.putExtras(MaxRezerveTarihBundle);

								mIntent.putExtras(SeferSaatBundle);
								startActivity(mIntent);

								// Finishing here means that returning from the sales screen does
								// not come back to this list.
								finish();
							}
							else if (PnrUye[position][4].equals("2"))
							{
								Intent mIntent = new Intent();
								mIntent.setClass(PnrUyeOzet.this, Ara.class);
								startActivity(mIntent);
							}
   					}
			});

			// Sends PnrIslemTip 1 for the whole PNR, with seat 0.
			btnIptal.setOnClickListener(new View.OnClickListener()
			{
					@Override
					public void onClick(View v)
   					{
						final ProgressDialog dialog = new ProgressDialog(PnrUyeOzet.this, AlertDialog.THEME_HOLO_DARK);
						dialog.setMessage("İşleminiz Gerçekleştiriliyor...");
						dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
						dialog.setCanceledOnTouchOutside(false);
						dialog.show();

						message = poster.postdata(Ara.MusteriUrl, "<PnrIslem><PnrNo>" + PnrUye[position][0].toString() + "</PnrNo><PnrKoltukNo>0</PnrKoltukNo><WebUyeNo>" + WebUyeNo +"</WebUyeNo><PnrIslemTip>1</PnrIslemTip></PnrIslem>");

						// Success means the reply contains "true" anywhere, in any case, so for
						// example "<Sonuc>True</Sonuc>" counts as success; Pattern.quote makes the
						// word a literal.
						Pattern pattern = Pattern.compile(Pattern.quote("true"), Pattern.CASE_INSENSITIVE);
						Matcher matcher = pattern.matcher(message);

						if (matcher.find())
						{
							message = "Biletiniz İptal Edilmiştir.";
							message();
							dialog.dismiss();
						}
						else
						{
							message = "İşlem Sırasında HATA oluşmuştur.";
							message();
							dialog.dismiss();
						}
					}
			});

			// Sends PnrIslemTip 8 with the row's unit price as the refund amount.
			btnIade.setOnClickListener(new View.OnClickListener()
			{
					@Override
					public void onClick(View v)
   					{
						final ProgressDialog dialog = new ProgressDialog(PnrUyeOzet.this, AlertDialog.THEME_HOLO_DARK);
						dialog.setMessage("İşleminiz Gerçekleştiriliyor...");
						dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
						dialog.setCanceledOnTouchOutside(false);
						dialog.show();

						// The Double is written with its default string form, so a price of 45.5
						// is sent as "45.5".
						message = poster.postdata(Ara.MusteriUrl, "<PnrIslem><PnrNo>" + PnrUye[position][0].toString() + "</PnrNo><PnrKoltukNo>0</PnrKoltukNo><WebUyeNo>" + WebUyeNo +"</WebUyeNo><PnrIslemTip>8</PnrIslemTip><PnrSatisIptalTutar>" + BirimFiyat[position] + "</PnrSatisIptalTutar><Aciklama>Android Mobil Uygulama</Aciklama></PnrIslem>");
														
						Pattern pattern = Pattern.compile(Pattern.quote("true"), Pattern.CASE_INSENSITIVE);
						Matcher matcher = pattern.matcher(message);

						if (matcher.find())
						{
							message = "Biletiniz İade Edilmiştir.";
							message();
							dialog.dismiss();
						}
						else
						{
							message = "İşlem Sırasında HATA oluşmuştur.";
							message();
							dialog.dismiss();
						}
					}
			});

			// Sends PnrIslemTip 2 and reports success with the same "true" search as the other
			// actions.
			btnAciga.setOnClickListener(new View.OnClickListener()
			{
					@Override
					public void onClick(View v)
   					{
						final ProgressDialog dialog = new ProgressDialog(PnrUyeOzet.this, AlertDialog.THEME_HOLO_DARK);
						dialog.setMessage("İşleminiz Gerçekleştiriliyor...");
						dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
						dialog.setCanceledOnTouchOutside(false);
						dialog.show();

						String path = "<PnrIslem><PnrNo>" + PnrUye[position][0].toString() + "</PnrNo><PnrKoltukNo>0</PnrKoltukNo><WebUyeNo>" + WebUyeNo +"</WebUyeNo><PnrIslemTip>2</PnrIslemTip></PnrIslem>";

						message = poster.postdata(Ara.MusteriUrl, "<PnrIslem><PnrNo>" + PnrUye[position][0].toString() + "</PnrNo><PnrKoltukNo>0</PnrKoltukNo><WebUyeNo>" + WebUyeNo +"</WebUyeNo><PnrIslemTip>2</PnrIslemTip></PnrIslem>");
																
						Pattern pattern = Pattern.compile(Pattern.quote("true"), Pattern.CASE_INSENSITIVE);
						Matcher matcher = pattern.matcher(message);

						if (matcher.find())
						{
							message = "Biletiniz Açığa Alınmıştır.";
							message();
							dialog.dismiss();
						}
						else
						{
							message = "İşlem Sırasında HATA oluşmuştur.";
							message();
							dialog.dismiss();
						}
					}
			});

			btnDetay.setOnClickListener(new View.OnClickListener()
			{
					@Override
					public void onClick(View v)
   					{
						Bundle VeriBundle = new Bundle();
						Bundle PnrBundle = new Bundle();

						postData poster = new postData();

						final ProgressDialog dialog = new ProgressDialog(PnrUyeOzet.this, AlertDialog.THEME_HOLO_DARK);
						dialog.setMessage("İşleminiz Gerçekleştiriliyor...");
						dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
						dialog.setCanceledOnTouchOutside(false);
						dialog.show();

						// PnrIslemTip 0 with PnrAktif 1 asks for the PNR details; the reply is
						// passed unparsed to the detail screen along with the PNR number.
						String veri1 = poster.postdata(Ara.MusteriUrl, "<PnrIslem><PnrNo>" + PnrUye[position][0] + "</PnrNo><PnrKoltukNo>0</PnrKoltukNo><WebUyeNo>" + WebUyeNo +"</WebUyeNo><PnrIslemTip>0</PnrIslemTip><PnrAktif>1</PnrAktif></PnrIslem>");

						dialog.dismiss();

						VeriBundle.putString("Veri", veri1);
						PnrBundle.putString("PnrNu", PnrUye[position][0]);

						Intent myIntent = new Intent("com.melletor.huzur.PNROZET");
						myIntent.putExtras(VeriBundle);
						myIntent.putExtras(PnrBundle);
						startActivity(myIntent);
   					}
			});

			return view;
		}

		// fills the member fields with the rows of the given PNR only
		public void populatePnrList(String xml, String PNrNu)
	{
		try
		{
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			DocumentBuilder builder = factory.newDocumentBuilder();

			InputSource is = new InputSource();
			is.setCharacterStream(new StringReader(xml));

			Document doc = builder.parse(is);
			NodeList nlSeferler = doc.getElementsByTagName("Table");
			NodeList nlSefer = doc.getElementsByTagName("Sefer");

			PnrUye = new String[nlSeferler.getLength()][6];
			AdiSoyadi = new String[nlSeferler.getLength()];
			BirimFiyat = new Double[nlSeferler.getLength()];

			for (int i = 0; i < nlSefer.getLength(); i++)
			{
				Element SeferElement = (Element) nlSefer.item(i);
				Element eBirimFiyat = (Element) SeferElement.getElementsByTagName("BiletFiyatiInternet").item(0);
				BirimFiyat[i] = Double.parseDouble(getCharacterDataFromElement(eBirimFiyat).replace(",", "."));
			}

			int k = 0;

			for (int i = 0; i < nlSeferler.getLength(); i++)
			{
				Element E = (Element) nlSeferler.item(i);
				Element E1 = (Element) E.getElementsByTagName("PNRNo").item(0);

				// Rows are matched by exact PNR text, whether or not they are adjacent.
				if(getCharacterDataFromElement(E1).equals(PNrNu))
				{
					PnrUye[k][0] = getCharacterDataFromElement(E1);

					E1 = (Element) E.getElementsByTagName("VarisYeri").item(0);
					PnrUye[k][1] = getCharacterDataFromElement(E1);

					E1 = (Element) E.getElementsByTagName("KalkisYeri").item(0);
					PnrUye[k][2] = getCharacterDataFromElement(E1);

					E1 = (Element) E.getElementsByTagName("Sefer_Tarihi").item(0);
					PnrUye[k][3] = getCharacterDataFromElement(E1);

					E1 = (Element) E.getElementsByTagName("PNRDurum").item(0);
					PnrUye[k][4] = getCharacterDataFromElement(E1);

					E1 = (Element) E.getElementsByTagName("Sefer_Saati").item(0);
					PnrUye[k][5] = getCharacterDataFromElement(E1);

					E1 = (Element) E.getElementsByTagName("Adi_Soyadi").item(0);
					AdiSoyadi[k] = getCharacterDataFromElement(E1);

					E1 = (Element) E.getElementsByTagName("Koltuk_No").item(0);
					// A missing or non-numeric Koltuk_No, including the "?" fallback, throws and
					// sends control to the catch below. koltukNu is appended to and not cleared
					// here, so any seats already in it stay.
					koltukNu.add(Integer.parseInt(getCharacterDataFromElement(E1)));

					E1 = (Element) E.getElementsByTagName("Hat_No").item(0);
					// HatNo, Email, Telefon and SeferSayfa.SeferTakip are overwritten on every
					// matching row, so the last matching row's values remain.
					HatNo = getCharacterDataFromElement(E1);

					E1 = (Element) E.getElementsByTagName("Email").item(0);
					Email = getCharacterDataFromElement(E1);

					E1 = (Element) E.getElementsByTagName("Telefon").item(0);
					Telefon = getCharacterDataFromElement(E1);

					E1 = (Element) E.getElementsByTagName("SeferTakipNo").item(0);
					SeferSayfa.SeferTakip = getCharacterDataFromElement(E1);

					k += 1;
				}
			}

			BiletCount = k;
		}
		catch (Exception e)
		{
			// Setting 0 here tells the buy handler to close the activity after the error screen is
			// opened.
			BiletCount = 0;
			Intent myIntent = new Intent(PnrUyeOzet.this, AlertDialogActivity.class);
			myIntent.putExtra("hataBaslik", "HATA OLUŞTU");
			myIntent.putExtra("hataMesaj", "Lütfen daha sonra tekrar deneyiniz.");
			startActivity(myIntent);
		}
	}

}

	/**
	 * Joins the collected seat numbers with a comma and three spaces, for example [12, 13] gives
	 * "12,   13"; an empty list gives "".
	 */
	public String KoltukNu()
	{
		String Result = "";

		if(koltukNu.size() != 0)
		{
			for(int j = 0; j < koltukNu.size(); j++)
			{
				Result = Result + koltukNu.get(j).toString();

				if(j != koltukNu.size() - 1)
				{
					Result = Result + ",   ";
				}
			}
		}

		return Result;
	}

	/**
	 * Shows the text in message; pressing TAMAM finishes the activity, so after any cancel, refund
	 * or open-ticket action the screen closes rather than refreshing the list.
	 */
	public void message()
	{
		AlertDialog.Builder dlgAlert  = new AlertDialog.Builder(PnrUyeOzet.this);
		dlgAlert.setTitle("İşlem Sonuç");
		dlgAlert.setMessage(message);
		dlgAlert.setPositiveButton("TAMAM", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
			    finish();
			};
		});
		dlgAlert.show();
	}

		/**
		 * A task whose background step does nothing, so it only shows a loading dialog before
		 * execution and dismisses it afterwards.
		 */
		public class arkaPlanIsleri extends AsyncTask<Void, Void, Void>
		{
			/**
			 * The dialog is built when the task object is created, which requires the activity to
			 * exist at that moment.
			 */
			private ProgressDialog dialog = new ProgressDialog(PnrUyeOzet.this);

			@Override
			protected void onPreExecute()
			{
				dialog.setMessage("Yükleniyor...");
				dialog.show();
			}

			@Override
	        protected void onPostExecute(final Void unused)
	        {
					dialog.dismiss();
	        }

			@Override
			protected Void doInBackground(Void... params)
			{
				return null;
			}
		}
}
