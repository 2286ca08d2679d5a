/*
 * Shows one informational text block inside a single-row list, under a company banner and above a
 * bottom menu; the TextTip string in the starting intent picks the block. onCreate checks the
 * network first, and when offline it only shows an alert. When online it wires the menu through
 * AltMenu, loads the banner with Picasso, attaches the list adapter, reads TextTip and stores the
 * package version code. The adapter's getView reads textTip and verCode, which are both set before
 * the list is laid out after onCreate returns.
 */
package com.melletor.lideradana;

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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

public class Kosullar extends Activity {
android.widget.ListView listView;

	/**
	 * Passed to the adapter, which reports a count of one, so position 0 is the only index the
	 * list asks for.
	 */
	String[] text = { "One", "Two", "Three", "Four", "Five", "Six", "Seven",
			"Eight", "Nine", "Ten" };
	/**
	 * Gizlilik, Hakkinda, Sartlar or Kurallar each make one text visible; any other value changes
	 * no visibility in getView.
	 */
	String textTip="";
	/**
	 * Stays null until the package lookup at the end of onCreate succeeds; getView's Hakkinda
	 * branch calls toString on it.
	 */
	Integer verCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // The layout is set in both branches; when offline, its buttons get no listeners and the
        // list is never added.
        setContentView(R.layout.kosullarthema);

        if(!isConn()) {
            AlertDialog.Builder alert= new AlertDialog.Builder(this);
            alert.setTitle("Baglantı Sağlanamadı.");
            alert.setMessage("Lütfen İnternet Bağlantınızı \nKontrol Ediniz.  ");
            alert.setPositiveButton("Ok", null);
            alert.show();

        }else {
            AltMenu();
            final LinearLayout ll=(LinearLayout)findViewById(R.id.imageBanner);

            //ekran genişliğini aldık
            WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);

            // The banner's height is a quarter of the display width, so a 1080-pixel-wide display
            // gives a 1080 by 270 banner.
            ll.setLayoutParams(new LinearLayout.LayoutParams(wm.getDefaultDisplay().getWidth(), (wm.getDefaultDisplay().getWidth()/4)));

            // The ImageView is never added to the layout; it only receives the downloaded image so
            // that onSuccess can reuse its drawable as the banner background.
            final ImageView imageView = new ImageView(this);
            // The image address is the FirmaLogoURL string resource followed by Ara.FirmaNo and
            // "b2.jpg"; on error the banner keeps its existing background.
            Picasso.with(this).load(getResources().getString(R.string.FirmaLogoURL)+Ara.FirmaNo+"b2.jpg").into(imageView, new Callback() {
                @Override
                public void onSuccess() {
                    ll.setBackground((BitmapDrawable) imageView.getDrawable());
                }

                @Override
                public void onError() {
                }
            });

            listView = new android.widget.ListView(this);
            listView.setDividerHeight(0);

            // The list is built in code and added to mailLayout, filling it in both directions.
            listView.setAdapter(new CustomListAdapetr(this,text));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT
            );
            params.gravity= Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL;
            listView.setLayoutParams(params);

            LinearLayout layout = (LinearLayout) findViewById(R.id.mailLayout);
            layout.addView(listView);

            //Intent dan gelen değeri string ifadeye atadık. (Şartlara basıldı ise, İletişime basıldı ise gibi)
            Intent intent=getIntent();
            Bundle extra=intent.getExtras();
            // The starting intent must carry extras with a TextTip string; otherwise getExtras or
            // the equals call below fails.
            textTip = extra.getString("TextTip");

            Button SatisEkranButton = (Button) findViewById(R.id.SatisEkranButton);

            // The button is made visible only for Kurallar, but its listener is set in every case.
            if(textTip.equals("Kurallar"))
                SatisEkranButton.setVisibility(View.VISIBLE);


            SatisEkranButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Returns RESULT_OK with an empty intent to an activity that started this one
                    // for a result, then closes.
                    setResult(RESULT_OK, new Intent());
                    finish();
                }
            });

            try {
                PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                String version = pInfo.versionName;
                verCode = pInfo.versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }

	}

    /**
     * Wires the four bottom-menu buttons; the membership button is removed from the layout when
     * Ara.UyelikAktif is "0".
     */
    public void AltMenu() {
        Button AraButton = (Button) findViewById(R.id.button1);
        Button BiletButton = (Button) findViewById(R.id.button2);
        Button UyelerButton = (Button) findViewById(R.id.button3);
        Button CikisButton = (Button) findViewById(R.id.button4);

        if (Ara.UyelikAktif.equals("0")) {
            UyelerButton.setVisibility(View.GONE);
        }

        AraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the waiting dialog, then starts the next screen; the task does no
                // background work, so the dialog closes as soon as onPostExecute runs.
                new arkaPlanIsleri().execute();                                    //bekleme penceresi
                Intent intent = new Intent();
                intent.setClass(Kosullar.this, Ara.class);
                startActivity(intent);
            }
        });

        BiletButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new arkaPlanIsleri().execute();                                    //bekleme penceresi
                // Opens the ticket screen through a custom action string rather than a class.
                Intent intent = new Intent("com.melletor.lideradana.BILETSAYFA");
                startActivity(intent);
            }
        });
        UyelerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new arkaPlanIsleri().execute();                                    //bekleme penceresi

                Intent intent = new Intent("com.melletor.lideradana.UYELIKSAYFA");
                Bundle dataBundle = new Bundle();
                // The membership screen receives GirisIslem set to Giris.
                dataBundle.putString("GirisIslem", "Giris");
                intent.putExtras(dataBundle);
                startActivity(intent);
            }
        });
        CikisButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Exit only closes this activity.
                finish();
            }
        });
    }
    //////ArkaPlan işleri
    public class arkaPlanIsleri extends AsyncTask<Void, Void, Void>
    {
        /**
         * The dialog is created with the task, and an AsyncTask runs only once, so each click
         * creates a new task.
         */
        private ProgressDialog dialog = new ProgressDialog(Kosullar.this);
        @Override
        protected void onPostExecute(Void result)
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
        protected Void doInBackground(Void... args)
        {

            return null;
        }//metod bitişi

    }

	/**
	 * Serves one row inflated from kosullarlist; what the row shows depends on textTip, not on the
	 * list array.
	 */
	public class CustomListAdapetr extends BaseAdapter {
		private Context mContext;
		private String[] list;

		public CustomListAdapetr(Context context, String[] list) {
			mContext = context;
			this.list = list;

		}

		@Override
		public int getCount() {
			// Fixed at 1, so the ten entries in text never produce more than one row.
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
			View grid;

			//Grid listin child görünümünü layoutına bağladık.
			LayoutInflater inflater = getLayoutInflater();
			// convertView is ignored, and a new row is inflated on each call.
			grid = inflater.inflate(R.layout.kosullarlist, null);

			TextView sartKhideTextView=(TextView)grid.findViewById(R.id.gizlilikTextView);
			TextView iletisimTextView=(TextView)grid.findViewById(R.id.hakkindaTextView);
			TextView versionText=(TextView)grid.findViewById(R.id.versionText);
			TextView sartlarTextView=(TextView)grid.findViewById(R.id.KullanimSartlariTextView);
			TextView kurallarTextView=(TextView)grid.findViewById(R.id.KurallarTextView);



			// Each matching TextTip shows its own text; only Hakkinda also shows the version line,
			// so versionCode 12 shows " Version : 12" after a line break.
			if(textTip.equals("Gizlilik"))
				sartKhideTextView.setVisibility(View.VISIBLE);

			if(textTip.equals("Hakkinda")) {
				iletisimTextView.setVisibility(View.VISIBLE);
				versionText.setVisibility(View.VISIBLE);
				versionText.setText("\n Version : "+verCode.toString());
			}

			if(textTip.equals("Sartlar"))
				sartlarTextView.setVisibility(View.VISIBLE);

			if(textTip.equals("Kurallar"))
				kurallarTextView.setVisibility(View.VISIBLE);


			return grid;
		}

	}

    /**
     * Returns true only when an active network exists and reports itself connected;
     * getActiveNetworkInfo is queried twice.
     */
    public boolean isConn() //Şu an internet var mı bakıyoruz.
    {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);

        if (cm.getActiveNetworkInfo() == null || !cm.getActiveNetworkInfo().isConnected())
            return false;
        else
            return true;
    }

}
