/*
 * Activity that shows one of several fixed text sections, picked by the "TextTip" intent extra,
 * inside a one-row list under a company banner with a bottom navigation menu. onCreate checks
 * connectivity first. With no network it only shows an alert and wires nothing else. Otherwise it
 * sizes the banner, starts a Picasso load for its image, attaches the list, reads TextTip and the
 * app version, and shows the return button only for "Kurallar". The adapter's getView reads
 * textTip and verCode when the list lays out, which happens after onCreate has stored both.
 */
package com.melletor.niksarkale;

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

public class Kosullar extends Activity
{
	android.widget.ListView listView2;
	/**
	 * Passed to the adapter, but getCount returns 1, so only position 0 is ever requested.
	 */
	String text[] = 
		{
			"One","Two","Three","Four","Five","Six","Seven","Eight","Nine","Ten"
		};
	String textTip="";
	Integer verCode;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kosullarthema);
		// In the offline case the layout is already set but the menu, banner and list are never
		// wired, so the screen stays static behind the alert.
		if(isConn()==false)
		{
			AlertDialog.Builder alert = new AlertDialog.Builder(this);
			alert.setTitle("Baglantı Sağlanamadı.");
			alert.setMessage("Lütfen İnternet Bağlantınızı \nKontrol Ediniz.  ");
			alert.setPositiveButton("Ok", null);
			alert.show();
		}
		else
		{
			AltMenu();
			
			final LinearLayout imageBanner = (LinearLayout)findViewById(R.id.imageBanner);
			
			WindowManager wm = (WindowManager)this.getSystemService(Context.WINDOW_SERVICE);
			// The banner is as wide as the display and a quarter as tall. For example, a
			// 1080-pixel-wide display gives a 1080×270 banner.
			imageBanner.setLayoutParams(new LinearLayout.LayoutParams(wm.getDefaultDisplay().getWidth(), wm.getDefaultDisplay().getWidth()/4));

			final ImageView imageView = new ImageView(Kosullar.this); // Creates ImageView object.
			// The image URL is the FirmaLogoURL string resource followed by Ara.FirmaNo and
			// "b2.jpg". On success the loaded bitmap becomes the banner background. On error
			// nothing happens and the banner keeps its default look.
			Picasso.with(Kosullar.this)
	        .load(Kosullar.this.getResources().getString(R.string.FirmaLogoURL) + Ara.FirmaNo + "b2.jpg")
	        .into(imageView, new Callback() {
				@Override
				public void onSuccess()
				{
					BitmapDrawable bd = (BitmapDrawable) imageView.getDrawable();
					imageBanner.setBackground(bd);
				}

				@Override
				public void onError()
				{
				}
			});
			
			
			
			listView2=new android.widget.ListView(this);
			listView2.setDividerHeight(0);
			
			listView2.setAdapter(new CustomListAdapetr(Kosullar.this,text));
			
			
			
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
            params.gravity=Gravity.CENTER;
			listView2.setLayoutParams(params);
			
			
			LinearLayout mailLayout = (LinearLayout)findViewById(R.id.mailLayout);
			mailLayout.addView(listView2);
			
			
			Bundle TextTip = getIntent().getExtras();
			
			textTip = TextTip.getString("TextTip");
			
			Button button = (Button) findViewById(R.id.SatisEkranButton);
			// The button is visible only on the rules page. Clicking it returns RESULT_OK to the
			// starting activity and closes this one.
			if(textTip.equals("Kurallar"))
				button.setVisibility(View.VISIBLE);
			
			
			button.setOnClickListener(new View.OnClickListener(){

		@Override
		public void onClick(View v) 
		{
			setResult(RESULT_OK, new Intent());
			finish();
			
		}});
			
			 // The version code stored here is what the "Hakkinda" row shows. The name read on the
			 // next line is not used further.
			 try 
			 {   
				 PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			     String version = pInfo.versionName;
			     verCode = pInfo.versionCode;
			 } 
			 catch (PackageManager.NameNotFoundException e) 
			 {
			     e.printStackTrace();
			 }
			
		}
	}

	/**
	 * Wires the four bottom buttons. The account button is hidden when Ara.UyelikAktif is "0". The
	 * three navigation buttons each show the loading dialog before starting their target activity,
	 * and the exit button only finishes this activity.
	 */
	public void AltMenu()
	{
		Button kayitBot = (Button) findViewById(R.id.button1);
		Button biletBot = (Button) findViewById(R.id.button2);
		Button hesabimBot = (Button) findViewById(R.id.button3);
		Button cikisBot = (Button) findViewById(R.id.button4);
		
		if(Ara.UyelikAktif.equals("0"))
			hesabimBot.setVisibility(View.GONE);
		
		kayitBot.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0)
			{
				new arkaPlanIsleri().execute();
				Intent i=new Intent();
				i.setClass(Kosullar.this,Ara.class);
				startActivity(i);
			}});
		biletBot.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0)
			{
				new arkaPlanIsleri().execute();
				startActivity(new Intent("com.melletor.niksarkale.BILETSAYFA"));
			}});
		hesabimBot.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0)
			{
				new arkaPlanIsleri().execute();
				Intent i=new Intent("com.melletor.niksarkale.UYELIKSAYFA");
				Bundle b=new Bundle();
				b.putString("GirisIslem","Giris");
				i.putExtras(b);
				startActivity(i);
			}});
		cikisBot.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0)
			{
				Kosullar.this.finish();
			}});
	}
	
	/**
	 * Shows a "Yükleniyor..." progress dialog in onPreExecute and dismisses it in onPostExecute.
	 * doInBackground does nothing, so the dialog is visible only for the brief gap while the next
	 * activity starts.
	 */
	public class arkaPlanIsleri extends AsyncTask<Void, Void, Void>
	{
	    private ProgressDialog dialog = new ProgressDialog(Kosullar.this);

	    @Override
	    protected void onPostExecute(Void result) {
	        dialog.dismiss();
	    }

	    @Override
	    protected void onPreExecute()
	    {
	        dialog.setMessage("Yükleniyor...");
	        dialog.show();
	    }
	    @Override
	    protected Void doInBackground(Void... arg0)
	    {
	    	return null;
	    }
	}
	
	public class CustomListAdapetr extends BaseAdapter
	{
		private String[] list;
		private Context mContext;
		
		public CustomListAdapetr(Context context,String[] list)
		{
			mContext=context;
			this.list=list;
			
		}
		@Override
		public int getCount()
		{
			// Always one row, so the list holds exactly one inflated kosullarlist view.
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
			LayoutInflater inflater = getLayoutInflater();
			// Inflates a fresh view on every call and ignores convertView. All sections start
			// hidden in the layout, and only the one matching textTip is made visible below.
			convertView= inflater.inflate(R.layout.kosullarlist, null);
			
			final TextView gizlilik=(TextView) convertView.findViewById(R.id.gizlilikTextView);
			final TextView hakkinda=(TextView) convertView.findViewById(R.id.hakkindaTextView);
			final TextView version=(TextView) convertView.findViewById(R.id.versionText);
			final TextView kullanimSartlari=(TextView) convertView.findViewById(R.id.KullanimSartlariTextView);
			final TextView kurallar=(TextView) convertView.findViewById(R.id.KurallarTextView);
			
			
			if(textTip.equals("Gizlilik"))
				gizlilik.setVisibility(View.VISIBLE);
			if(textTip.equals("Hakkinda"))
			{
				hakkinda.setVisibility(View.VISIBLE);
				version.setVisibility(View.VISIBLE);
				version.setText("\n Version : "+verCode.toString());
				
			}
			if(textTip.equals("Sartlar"))
			{
				kullanimSartlari.setVisibility(View.VISIBLE);
			}
			if(textTip.equals("Kurallar"))
				kurallar.setVisibility(View.VISIBLE);
			return convertView;
		}
		
			
	}
	
	/**
	 * Returns true only when an active network exists and reports itself connected.
	 */
	public boolean isConn()
	{
		ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	    if (conMgr.getActiveNetworkInfo() != null && conMgr.getActiveNetworkInfo().isConnected()== true)
	    {
	        return true;
	    }
	    else 
	    {
	    	return false;
	    }
		
	}
	
}
