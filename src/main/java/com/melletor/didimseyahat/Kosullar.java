/*
 * Shows one text page (privacy, about, terms or rules), chosen by the "TextTip" intent extra,
 * under a company banner and a bottom menu. onCreate first checks connectivity; offline it only
 * shows an alert and leaves the screen unwired. Online it sizes and loads the banner, wires the
 * menu through AltMenu, adds a one-row list and reads the version code. The list's adapter reads
 * textTip and verCode from the activity to decide what the row shows. The rules page also reveals
 * a button that returns RESULT_OK to the caller.
 */
package com.melletor.didimseyahat;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

public class Kosullar extends Activity {
	android.widget.ListView listView2;

	/**
	 * Only getItem reads this array; the adapter reports one row, so the list asks only for
	 * position 0.
	 */
	String[] text = { "One", "Two", "Three", "Four", "Five", "Six", "Seven",
			"Eight", "Nine", "Ten" };
	/**
	 * Set from the intent in onCreate; getView and the sales button compare it against fixed keys
	 * to pick what to show.
	 */
	String textTip = "";
	/**
	 * Version code from the package info, shown on the "Hakkinda" page.
	 */
	Integer verCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.kosullarthema);

		// With no connection only the alert is shown: the menu, banner and list are never set up,
		// and the OK button has no listener, so it just closes the dialog.
		if (!this.isConn()) {

			AlertDialog.Builder infoDlg = new AlertDialog.Builder(this);

			infoDlg.setTitle("Baglantı Sağlanamadı.");

			infoDlg.setMessage("Lütfen İnternet Bağlantınızı \nKontrol Ediniz.  ");

			infoDlg.setPositiveButton("Ok", null);

			infoDlg.show();

		} else {
			AltMenu();

			final LinearLayout mailLayout = (LinearLayout) findViewById(R.id.imageBanner);

			WindowManager wm = (WindowManager) getSystemService(Activity.WINDOW_SERVICE);

			// Banner height is a quarter of the screen width, e.g. a 1080 px wide screen gives a
			// 1080 x 270 area.
			mailLayout.setLayoutParams(new LinearLayout.LayoutParams(wm
					.getDefaultDisplay().getWidth(), wm.getDefaultDisplay()
					.getWidth() / 4));

			final ImageView myImage = new ImageView(this);

			// The image URL is the base from resources plus the company number and "b2.jpg". The
			// image loads into a detached ImageView, and on success its drawable becomes the
			// banner background; on error the banner keeps its layout background.
			Picasso.with(this)
					.load(getResources().getString(R.string.FirmaLogoURL)
							+ Ara.FirmaNo + "b2.jpg").into(myImage, new com.squareup.picasso.Callback() {
						@Override
						public void onSuccess() {
							mailLayout.setBackground((BitmapDrawable) myImage.getDrawable());
						}

						@Override
						public void onError() {
						}
					});

			listView2 = new android.widget.ListView(this);

			listView2.setDividerHeight(0);

			listView2.setAdapter(new CustomListAdapetr(this, text));

			android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

			params.gravity = Gravity.CENTER;

			listView2.setLayoutParams(params);

			LinearLayout lin = (LinearLayout) findViewById(R.id.mailLayout);

			lin.addView(listView2);

			textTip = getIntent().getExtras().getString("TextTip");

			Button satisButton = (Button) findViewById(R.id.SatisEkranButton);

			// The button keeps its layout visibility on every page except "Kurallar", where it is
			// made visible.
			if (textTip.equals("Kurallar"))
				satisButton.setVisibility(View.VISIBLE);

			satisButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {

					Intent i = new Intent();
					// An empty intent with RESULT_OK reaches the starting activity through
					// onActivityResult when this screen was started for a result.
					setResult(RESULT_OK, i);
					finish();

				}
			});

			try {
				// Only versionCode is kept; if the package lookup fails, the stack trace is
				// printed and verCode stays null.
				PackageInfo pInfo = this.getPackageManager().getPackageInfo(
						getPackageName(), 0);
				String version = pInfo.versionName;
				verCode = pInfo.versionCode;

			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}

	}

	public void AltMenu() {
		Button aramaButon, biletlerimButon, uyelikButon, cikisButonu;
		aramaButon = (Button) findViewById(R.id.button1);
		biletlerimButon = (Button) findViewById(R.id.button2);
		uyelikButon = (Button) findViewById(R.id.button3);
		cikisButonu = (Button) findViewById(R.id.button4);

		// The membership button is removed from the layout when Ara.UyelikAktif is "0".
		if (Ara.UyelikAktif.equals("0"))
			uyelikButon.setVisibility(View.GONE);

		aramaButon.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// Each navigation button runs arkaPlanIsleri to show the loading dialog, then
				// starts its target screen; tickets and membership are started by action string
				// rather than by class.
				new arkaPlanIsleri().execute();
				Intent aramaSayfasi = new Intent();
				aramaSayfasi.setClass(Kosullar.this, Ara.class);
				startActivity(aramaSayfasi);
			}
		});

		biletlerimButon.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				new arkaPlanIsleri().execute();
				Intent i = new Intent("com.melletor.didimseyahat.BILETSAYFA");
				startActivity(i);
			}
		});

		uyelikButon.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				new arkaPlanIsleri().execute();
				Intent i = new Intent("com.melletor.didimseyahat.UYELIKSAYFA");
				Bundle bundle = new Bundle();
				bundle.putString("GirisIslem", "Giris");
				i.putExtras(bundle);
				startActivity(i);

			}
		});

		cikisButonu.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

	}

	/**
	 * True only when an active network exists and reports itself connected; no active network
	 * gives false.
	 */
	public boolean isConn() {

		ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

		if (conMgr.getActiveNetworkInfo() != null
				&& conMgr.getActiveNetworkInfo().isConnected()) {

			return true;
		}

		else {

			return false;
		}
	}

	public class CustomListAdapetr extends BaseAdapter {

		private Context mContext;
		private String[] list;

		public CustomListAdapetr(Context mContext, String[] list) {
			this.mContext = mContext;
			this.list = list;

		}

		@Override
		public int getCount() {
			// Always one row, whatever the array length.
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

		// textTip'e göre ilgili metni gösteren satırı oluşturur
		public View getView(int position, View convertView, ViewGroup parent) {

			// A fresh row is inflated on each call; convertView is not reused.
			View theView = getLayoutInflater().inflate(R.layout.kosullarlist,
					null);

			TextView gizlilik = (TextView) theView
					.findViewById(R.id.gizlilikTextView);

			TextView hakkinda = (TextView) theView
					.findViewById(R.id.hakkindaTextView);

			TextView versiyon = (TextView) theView
					.findViewById(R.id.versionText);

			TextView sartlar = (TextView) theView
					.findViewById(R.id.KullanimSartlariTextView);

			TextView kurallar = (TextView) theView
					.findViewById(R.id.KurallarTextView);

			// Each key reveals its own TextView; an unknown textTip leaves all of them at their
			// layout visibility. "Hakkinda" also shows the version line, e.g. verCode 12 gives a
			// blank line and then " Version : 12".
			if (textTip.equals("Gizlilik"))
				gizlilik.setVisibility(View.VISIBLE);

			if (textTip.equals("Hakkinda")) {
				hakkinda.setVisibility(View.VISIBLE);
				versiyon.setVisibility(View.VISIBLE);
				versiyon.setText("\n" + " Version : " + verCode.toString());
			}

			if (textTip.equals("Sartlar"))
				sartlar.setVisibility(View.VISIBLE);

			if (textTip.equals("Kurallar"))
				kurallar.setVisibility(View.VISIBLE);

			return theView;
		}

	}

	/**
	 * Shows a "Yükleniyor..." progress dialog in onPreExecute and dismisses it in onPostExecute;
	 * doInBackground does no work, so the dialog closes as soon as the post step runs on the UI
	 * thread.
	 */
	public class arkaPlanIsleri extends AsyncTask<Void, Void, Void> {
		private ProgressDialog dialog = new ProgressDialog(Kosullar.this);

		@Override
		protected void onPostExecute(final Void result) {

			dialog.dismiss();

		}

		@Override
		protected void onPreExecute() {

			dialog.setMessage("Yükleniyor...");

			dialog.show();

		}

		@Override
		protected Void doInBackground(final Void... args) {

			return null;
		}

	}

}
