/*
 * Shows one of several informational texts, chosen by the "TextTip" intent extra, inside a
 * single-row list, with a banner image and a bottom navigation bar. onCreate first checks
 * connectivity; when offline it only shows an alert and returns, leaving the buttons unwired and
 * verCode unset. Otherwise it wires the bar through AltMenu, loads the banner with Picasso and
 * attaches CustomListAdapetr. It shows a confirm button only for "Kurallar", which finishes with
 * RESULT_OK. The adapter reads textTip and verCode from the activity when its row is built, after
 * onCreate has stored both.
 */
package com.melletor.ozelbistan;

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

public class Kosullar extends Activity{

	android.widget.ListView listView2;
	String[] text = { "One", "Two", "Three", "Four", "Five", "Six",
			"Seven", "Eight", "Nine", "Ten" };
	
	 String textTip="";
	 /**
	  * Package version code, read at the end of onCreate and shown by the adapter only for
	  * "Hakkinda".
	  */
	 Integer verCode;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kosullarthema);
		// verify Internet Connection
		if (!isConn()) {

			AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

			alertDialog.setTitle("Baglantı Sağlanamadı.");
			alertDialog.setMessage("Lütfen İnternet Bağlantınızı \nKontrol Ediniz.  ");
			alertDialog.setPositiveButton("Ok", null);
			alertDialog.show();
			// Returning here skips the rest of onCreate, including the version lookup after this
			// if/else.
			return;
		} else {
			AltMenu();
			
			// banner image ekle
			final LinearLayout imageBannerLinearLayout = (LinearLayout) findViewById(R.id.imageBanner);
			WindowManager wind = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			// The banner spans the display width and is a quarter as tall, e.g. a width of 1080 px
			// gives 1080 × 270.
			imageBannerLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(wind.getDefaultDisplay().getWidth(), wind.getDefaultDisplay().getWidth()/4)); 
			
			final ImageView image = new ImageView(this);
			// The URL is the FirmaLogoURL string resource, then Ara.FirmaNo, then "b2.jpg".
			// Picasso loads it into an ImageView that is never added to a layout, and on success
			// its drawable becomes the banner layout's background. On error nothing changes.
			Picasso.with(this).load(this.getResources().getString(R.string.FirmaLogoURL)+Ara.FirmaNo+"b2"+".jpg").into(image, new com.squareup.picasso.Callback() {
				@Override
				public void onSuccess() {
					imageBannerLinearLayout.setBackground(((BitmapDrawable)image.getDrawable()));
				}

				@Override
				public void onError() {
				}
			});
			//^ banner image ekle
			
			listView2 = new android.widget.ListView(this);
			listView2.setDividerHeight(0);
			listView2.setAdapter(new CustomListAdapetr(this, text));
			LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
	        params2.gravity = Gravity.CENTER;
	        listView2.setLayoutParams(params2);
	        LinearLayout mailll=(LinearLayout)findViewById(R.id.mailLayout);
			mailll.addView(listView2);
            
			//^ listview
          textTip=this.getIntent().getExtras().getString("TextTip");
          // The "TextTip" extra read just above must exist, since getExtras() is used without a
          // null check; the same value decides which text the adapter shows.
          Button kurallarEkrana = (Button)findViewById(R.id.SatisEkranButton);
          if(textTip.equals("Kurallar"))
        	  kurallarEkrana.setVisibility(View.VISIBLE);
          
          
          kurallarEkrana.setOnClickListener(new View.OnClickListener() {
  			@Override
  			public void onClick(View v) {
  				// Hands RESULT_OK and an Intent with no data back to the activity that started
  				// this one for a result.
  				setResult(RESULT_OK, new Intent());
  			 		finish();

  			}
  		});

		}
		
		///version koduna erişim////////////////////////////////////////////////////////
		
		try {
			// Running after the adapter is set is enough, because list rows are built during
			// layout, after onCreate returns.
			PackageInfo pInfo = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
		String versionName = pInfo.versionName;
	     verCode = pInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		//^ version koduna erişim//////////////////////////////////////////////////////
	
	}
	
	
	//method for altMenü
	public void AltMenu()
	{
		
        // Judged by their listeners, button1 to button4 open search, tickets and membership and
        // close this screen; the membership one is hidden when Ara.UyelikAktif is "0".
        Button ara_button=(Button)findViewById(R.id.button1);
        Button bilet_button=(Button)findViewById(R.id.button2);
        Button uyelik_button=(Button)findViewById(R.id.button3);
        Button cikis_button=(Button)findViewById(R.id.button4);
        
        //uyelik yoksa o tıklanmasın
        if(Ara.UyelikAktif.equals("0"))
        {
        	uyelik_button.setVisibility(View.GONE);
        }
        
        ara_button.setOnClickListener(new View.OnClickListener() {
			

			public void onClick(View v) {
				// The progress task starts before the next activity, so its dialog appears only
				// briefly; the ticket and membership buttons follow the same order.
				new arkaPlanIsleri().execute();
				Intent ekranDegistirIntent=new Intent();
				ekranDegistirIntent.setClass(Kosullar.this, Ara.class);
				startActivity(ekranDegistirIntent);
			
	
			}

		});
        
       bilet_button.setOnClickListener(new View.OnClickListener() {
			

			public void onClick(View v) {
				new arkaPlanIsleri().execute();
				// Started by an action string, so some activity must declare a matching intent
				// filter or startActivity throws.
				Intent ekranDegistirIntent=new Intent("com.melletor.ozelbistan.BILETSAYFA");
				startActivity(ekranDegistirIntent);
				
				

			}

		});
       
       uyelik_button.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				new arkaPlanIsleri().execute();
				Intent ekranDegistirIntent = new Intent("com.melletor.ozelbistan.UYELIKSAYFA");
				
				Bundle params = new Bundle();
				
				params.putString("GirisIslem", "Giris");
				ekranDegistirIntent.putExtras(params);
				startActivity(ekranDegistirIntent);
		
			}
		});
       
       cikis_button.setOnClickListener(new View.OnClickListener() {
			

			public void onClick(View v) {
				// Only this activity is closed; whatever started it stays in the back stack.
				finish();
			}

		});

	}
	
	// CheckInternetConnection
	public boolean isConn() {

		ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Activity.CONNECTIVITY_SERVICE);
		return (connMgr.getActiveNetworkInfo() != null && connMgr
				.getActiveNetworkInfo().isConnected());
	}
	
	
	
public class CustomListAdapetr extends BaseAdapter {
		
		private Context mContext;
		private String[] mList;

		public CustomListAdapetr(Context context, String[] list) {
			this.mContext = context;
			this.mList = list;
		}

		@Override
		public int getCount() {
			// Always one row, so getView runs for position 0 only and getItem can reach no entry
			// past mList[0].
			return 1;
		}

		@Override
		public Object getItem(int position) {
			return mList[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh row is inflated on every call; convertView is ignored.
			final View view = getLayoutInflater().inflate(R.layout.kosullarlist,null);
			
			TextView gizlilik_tv=(TextView)view.findViewById(R.id.gizlilikTextView);
			TextView hakkinda_tv=(TextView)view.findViewById(R.id.hakkindaTextView);
			TextView version_tv=(TextView)view.findViewById(R.id.versionText);
			
			TextView kullanimSartlari_tv=(TextView)view.findViewById(R.id.KullanimSartlariTextView);
			TextView kurallar_tv=(TextView)view.findViewById(R.id.KurallarTextView);
            // Each check matches one exact TextTip value; e.g. "Hakkinda" reveals both the about
            // text and the line "\n Version : " followed by verCode. A value matching none sets
            // nothing visible here.
            if(textTip.equals("Gizlilik"))
            	gizlilik_tv.setVisibility(View.VISIBLE);
            if(textTip.equals("Hakkinda")){
            	hakkinda_tv.setVisibility(View.VISIBLE);
            	version_tv.setVisibility(View.VISIBLE);
            	version_tv.setText("\n Version : "+verCode.toString());
            	
            }
            if(textTip.equals("Sartlar"))
            	kullanimSartlari_tv.setVisibility(View.VISIBLE);
            if(textTip.equals("Kurallar"))
            	kurallar_tv.setVisibility(View.VISIBLE);
			
			return view;
		}

	}
        	
  //menü butonlarının tıklama işlemi sonrası arka planda ilerledigini gosterecek method
	public class arkaPlanIsleri extends AsyncTask<Void, Void, Void>  {

		/**
		 * Created on the UI thread when the task is constructed; onPreExecute shows it and
		 * onPostExecute dismisses it, and doInBackground returns at once, so it is a brief flash.
		 */
		private ProgressDialog dialog =new ProgressDialog(Kosullar.this);
	    protected void onPostExecute(Void unused) {
	 
	        dialog.dismiss();
	    }
	    
	    protected void onPreExecute() {
	        dialog.setMessage("Yükleniyor...");
	        dialog.show();
	    }
    	
		@Override
		protected Void doInBackground(Void... params) {
		
	        return null;
		}
	
}

}
