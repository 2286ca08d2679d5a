/*
 * Shows one static text section, chosen by the "TextTip" intent extra (privacy, about, terms or
 * rules), under a company banner with a bottom navigation bar. onCreate checks connectivity first;
 * when offline it only shows an alert and builds nothing else. Otherwise it wires the menu, sizes
 * and loads the banner, and adds a list built in code. The list's single row, made by
 * CustomListAdapetr, reveals the text view that matches textTip. The rules section also shows a
 * button that returns RESULT_OK to the caller.
 */
package com.melletor.huzur;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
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

public class Kosullar extends Activity{
	
	android.widget.ListView listView2 ;
	/**
	 * Handed to the adapter, but getCount returns 1, so only index 0 is reachable.
	 */
	String[] text = {"One","Two","Three","Four","Five","Six","Seven","Eight","Nine","Ten"};
	 /**
	  * Section key from the "TextTip" extra; the adapter reads it when it builds its row.
	  */
	 String textTip="";
	 /**
	  * App version code from PackageInfo, shown in the about section; it stays null if the package
	  * lookup throws.
	  */
	 Integer verCode;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

    	super.onCreate(savedInstanceState);
        setContentView(R.layout.kosullarthema);

      //Oncelikle baglanti saglanabiliyor mu kontrollerin edelim.    	
    	if(!isConn())
    	{
    		AlertDialog.Builder builder = new AlertDialog.Builder(this);

    		builder.setTitle("Baglantı Sağlanamadı.");
    		builder.setMessage("Lütfen İnternet Bağlantınızı \nKontrol Ediniz.  ");
    		builder.setPositiveButton("Ok", null);

    		builder.show();
    	}
    	else{    
       AltMenu();
       
       final LinearLayout   imageBanner = (LinearLayout)findViewById(R.id.imageBanner);
       
       WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
       // The banner is as wide as the display and a quarter as tall; for example, 1080 px wide
       // gives 270 px tall.
       imageBanner.setLayoutParams(new LinearLayout.LayoutParams(wm.getDefaultDisplay().getWidth(), wm.getDefaultDisplay().getWidth()/4));
       
       final ImageView img= new ImageView(this);    
       // The logo URL is the base from string resources plus Ara.FirmaNo and "b2.jpg". The image
       // is loaded into an off-screen ImageView and copied to the banner background on success; on
       // error nothing changes.
       Picasso.with(this)
			.load(getResources().getString(R.string.FirmaLogoURL)+Ara.FirmaNo+"b2.jpg")
			.into(img, new Callback() {
				@Override
				public void onSuccess() {
					imageBanner.setBackground((BitmapDrawable) img.getDrawable());
				}

				@Override
				public void onError() {
				}
			});
        
        // Built in code with no dividers and added to mailLayout, where it fills the parent in
        // both directions.
        listView2 = new android.widget.ListView(this);
        
        listView2.setDividerHeight(0);
        
        listView2.setAdapter(new CustomListAdapetr(this, text));
      
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
        
        params.gravity=Gravity.CENTER;

        listView2.setLayoutParams(params);

        LinearLayout mailLayout = (LinearLayout) findViewById(R.id.mailLayout);
        
        mailLayout.addView(listView2);
   
        // The extras must carry a non-null "TextTip" string, because equals is called on it here
        // and in the adapter.
        textTip=getIntent().getExtras().getString("TextTip");
        
        Button satisButton=(Button) findViewById(R.id.SatisEkranButton);
        
        // Only the rules section shows this button. Clicking it sets RESULT_OK and finishes, which
        // hands control back to the activity that started this one.
        if(textTip.equals("Kurallar"))
        satisButton.setVisibility(View.VISIBLE);
        
        satisButton.setOnClickListener(new View.OnClickListener() {                 
            public void onClick(View v) {
            	setResult(RESULT_OK,new Intent());                    
            	finish();
            }
	});
        
        // verCode is filled here and formatted with toString when the about row is built.
        try {
			PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			String version = pInfo.versionName;
			 verCode = pInfo.versionCode;
		
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
        
        
    }
    }
   
   //This method creates and attaches the buttons to the alt menu.
public void AltMenu(){
    
    //Navigation menu buttons.
   Button ara = (Button) findViewById(R.id.button1);
   Button bilet = (Button) findViewById(R.id.button2);
   Button uyelik = (Button) findViewById(R.id.button3);
   Button cikis = (Button) findViewById(R.id.button4);
   
   // The membership button is hidden when Ara.UyelikAktif is "0"; its listener below is still
   // attached.
   if(Ara.UyelikAktif.equals("0"))   //uyulik yok
   {
   uyelik.setVisibility(View.GONE);
   }
   
    // Each navigation click runs arkaPlanIsleri and then starts its target screen. Ara is started
    // by class; the ticket and membership screens are started by action string.
    ara.setOnClickListener(new View.OnClickListener() {

    @Override
    public void onClick(View view) {

    	new arkaPlanIsleri().execute();
         Intent myIntent = new Intent();
         
         myIntent.setClass(Kosullar.this, Ara.class);
         startActivity(myIntent);
        
    }
   });
   
   bilet.setOnClickListener(new View.OnClickListener() {

    @Override
    public void onClick(View view) {

    	new arkaPlanIsleri().execute();
         Intent intent = new Intent("com.melletor.huzur.BILETSAYFA");
         startActivity(intent);     
    }
   });
   
   uyelik.setOnClickListener(new View.OnClickListener() {

    @Override
    public void onClick(View view) {
      
    	new arkaPlanIsleri().execute();
        // The membership screen receives GirisIslem = "Giris".
        Intent intent = new Intent("com.melletor.huzur.UYELIKSAYFA");
         Bundle extra = new Bundle();
         extra.putString("GirisIslem", "Giris");
         intent.putExtras(extra);
         startActivity(intent);
             
    }
   });
   
   
   cikis.setOnClickListener(new View.OnClickListener() {

    @Override
    public void onClick(View view) {
        
         // Exit only finishes this activity.
         finish();
    }
   });     
}
/**
 * True only when an active network exists and reports connected; no active network gives false.
 */
public boolean isConn() {
	ConnectivityManager connMgr = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
	NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
	return  (networkInfo != null && networkInfo.isConnected());
}



//****************************************************************************************
public class CustomListAdapetr extends BaseAdapter{

    private Context mContext;
    private String[] list;

    public CustomListAdapetr(Context c, String[] list){

        mContext = c;
        this.list = list;

    }

    @Override
    public int getCount() {
         // Always a single row, whatever the length of the array.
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
		LayoutInflater inflater = getLayoutInflater();
		// A fresh row is inflated on every call and convertView is not reused. Each check below
		// turns on one section's views, and textTip can match at most one of the four keys.
		View row = inflater.inflate(R.layout.kosullarlist, null);
		
		TextView gizlilikTextView = (TextView)row.findViewById(R.id.gizlilikTextView);
		TextView hakkindaTextView = (TextView)row.findViewById(R.id.hakkindaTextView);
		TextView versionText = (TextView)row.findViewById(R.id.versionText);
		
		TextView KullanimSartlariTextView = (TextView)row.findViewById(R.id.KullanimSartlariTextView);
		TextView KurallarTextView = (TextView)row.findViewById(R.id.KurallarTextView);
		  
		if(textTip.equals("Gizlilik"))
            gizlilikTextView.setVisibility(View.VISIBLE);

        if(textTip.equals("Hakkinda"))
        {
        	hakkindaTextView.setVisibility(View.VISIBLE);
        	versionText.setVisibility(View.VISIBLE);
        	// For example, version code 12 gives "\n Version : 12".
        	versionText.setText("\n Version : "+verCode.toString());
        }
        if(textTip.equals("Sartlar"))
        	KullanimSartlariTextView.setVisibility(View.VISIBLE);
        
        if(textTip.equals("Kurallar"))
        	KurallarTextView.setVisibility(View.VISIBLE);
        
		return row;

     }
    
 }

//************************************************************************************************
public class arkaPlanIsleri extends AsyncTask<Void, Void, Void> {

    /**
     * The dialog is bound to this activity. A new task is created for each click, because an
     * AsyncTask instance can be executed only once.
     */
    private ProgressDialog dialog = new ProgressDialog(Kosullar.this);

    protected Void doInBackground(Void... args) {
         return null;

    }

    protected void onPreExecute() {

        this.dialog.setMessage("Yükleniyor...");
        this.dialog.show();

    }

    /**
     * Runs after the empty doInBackground and closes the dialog if it is still showing, so the
     * dialog appears only briefly.
     */
    protected void onPostExecute(final Void unused) {

        if (dialog.isShowing()) {

            dialog.dismiss();

         }
    	
    }
    

 }
}
