/*
 * An activity shows a trip's details and the features of its bus, all taken from Intent extras.
 * onCreate binds the views and reads a title, the trip strings, one boolean flag and one message
 * for each of 19 features. Only then does it call setDialogText. setDialogText shows and fills the
 * row of each flagged feature and counts them, fills the trip fields, and hides rows for an empty
 * departure point or an unknown bus type. If no feature is flagged, it blanks the feature heading.
 */
package com.melletor.csr;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class OOzellikDialogActivity extends Activity
{

	/**
	 * The back key finishes the activity. super is not called, and false is returned for every
	 * key.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event){
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			finish();
		}
		return false;
	}

	/**
	 * Trip strings and the text shown beside each feature's icon, filled from extras in onCreate.
	 */
	String hareketTarihi, hareketSaati, ilkKalkisYeri, kalkisYeri, varisYeri, seferTipi,otobusTipi, 
	internetMessage, rahatKoltukMessage, uyduYayiniMessage, WCMessage, tvMessage,digiturkMessage, 
	kulaklikMessage, muzikMessage,muzikYayiniMessage, cepTelefonMessage, prizMessage, koltukEkraniMitMessage,
	namazMessage, ligTVMessage, buyukEkranMessage,okumaLambasiMessage, radyoMessage, dahaBuyukEkranMessage,
	usbMessage;

	/**
	 * These are bound in onCreate and must be set before setDialogText runs.
	 */
	TextView hareketTarihi2, hareketSaati2, ilkKalkisYeri2, kalkisYeri2, varisYeri2, seferTipi2,otobusTipi2,
	seferBaslik, ozellikBaslik;

	/**
	 * Each flag reads false unless the Intent carries true for its key, and a false flag makes
	 * setDialogText leave that row untouched.
	 */
	boolean internet= false, rahatKoltuk= false,	uyduYayini= false,	WC= false,	tv= false,	digiturk= false,
	kulaklik= false,	muzik= false,	muzikYayini= false,	cepTelefon= false,	priz= false,	koltukEkraniMit= false,
	namaz= false,	ligTV= false,	buyukEkran= false,	okumaLambasi= false,	radyo= false,	dahaBuyukEkran= false,
	usb= false;
	/**
	 * Starts at 0 and gains one for each feature row made visible, so the final check can tell
	 * whether any feature was shown.
	 */
	int ozellikSayisi = 0;


	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The layout must be set first, or the findViewById calls below return null.
		setContentView(R.layout.oozellik_dialog_activity);

		seferBaslik = (TextView) findViewById(R.id.seferBaslik);
		ozellikBaslik = (TextView) findViewById(R.id.ozellikBaslik);
		hareketTarihi2 = (TextView) findViewById(R.id.hareketTarihi2);
		hareketSaati2 = (TextView) findViewById(R.id.hareketSaati2);
		ilkKalkisYeri2 = (TextView) findViewById(R.id.ilkKalkisYeri2);
		kalkisYeri2 = (TextView) findViewById(R.id.kalkisYeri2);
		varisYeri2 = (TextView) findViewById(R.id.varisYeri2);
		seferTipi2 = (TextView) findViewById(R.id.seferTipi2);
		otobusTipi2 = (TextView) findViewById(R.id.otobusTipi2);

		Intent in = getIntent();
		// The "Baslik" extra goes straight to setDialogText as the heading and is not kept in a
		// field.
		String seferTip = in.getStringExtra("Baslik");
		hareketTarihi = in.getStringExtra("hareketTarihi");
		hareketSaati = in.getStringExtra("hareketSaati");
		ilkKalkisYeri = in.getStringExtra("ilkKalkisYeri");
		kalkisYeri = in.getStringExtra("kalkisYeri");
		varisYeri = in.getStringExtra("varisYeri");
		seferTipi = in.getStringExtra("seferTipi");
		otobusTipi = in.getStringExtra("otobusTipi");
		// getBooleanExtra with a false default means a missing key is treated as an absent
		// feature.
		internet = in.getBooleanExtra("internet",false);
		rahatKoltuk = in.getBooleanExtra("rahatKoltuk",false);
		uyduYayini = in.getBooleanExtra("uyduYayini",false);
		WC = in.getBooleanExtra("WC",false);
		tv = in.getBooleanExtra("tv",false);
		digiturk = in.getBooleanExtra("digiturk",false);
		kulaklik = in.getBooleanExtra("kulaklik",false);
		muzik = in.getBooleanExtra("muzik",false);
		muzikYayini = in.getBooleanExtra("muzikYayini",false);
		cepTelefon = in.getBooleanExtra("cepTelefon",false);
		priz = in.getBooleanExtra("priz",false);
		koltukEkraniMit = in.getBooleanExtra("koltukEkraniMit",false);
		namaz = in.getBooleanExtra("namaz",false);
		ligTV = in.getBooleanExtra("ligTV",false);
		buyukEkran = in.getBooleanExtra("buyukEkran",false);
		okumaLambasi = in.getBooleanExtra("okumaLambasi",false);
		radyo = in.getBooleanExtra("radyo",false);
		dahaBuyukEkran = in.getBooleanExtra("dahaBuyukEkran",false);
		usb = in.getBooleanExtra("usb",false);

		// A missing message extra is null, but a message is only shown when its flag is true.
		internetMessage = in.getStringExtra("internetMesaj");
		rahatKoltukMessage = in.getStringExtra("rahatKoltukMesaj");
		uyduYayiniMessage = in.getStringExtra("uyduYayiniMesaj");
		WCMessage = in.getStringExtra("WCMesaj");
		tvMessage = in.getStringExtra("tvMesaj");			
		digiturkMessage = in.getStringExtra("digiturkMesaj");
		kulaklikMessage = in.getStringExtra("kulaklikMesaj");
		muzikMessage = in.getStringExtra("muzikMesaj");
		muzikYayiniMessage = in.getStringExtra("muzikYayiniMesaj");
		cepTelefonMessage = in.getStringExtra("cepTelefonMesaj");
		prizMessage = in.getStringExtra("prizMesaj");
		koltukEkraniMitMessage =in.getStringExtra("koltukEkraniMitMesaj");
		namazMessage =in.getStringExtra("namazMesaj");
		ligTVMessage = in.getStringExtra("ligTVMesaj");
		buyukEkranMessage =in.getStringExtra("buyukEkranMesaj");
		okumaLambasiMessage =in.getStringExtra("okumaLambasiMesaj");
		radyoMessage = in.getStringExtra("radyoMesaj");
		dahaBuyukEkranMessage =in.getStringExtra("dahaBuyukEkranMesaj");
		usbMessage = in.getStringExtra("usbMesaj");
		// This must come after every field above is read, since setDialogText uses all of them.
		setDialogText(seferTip);	

	}

	public void setDialogText(String basl)
	{
		// Each feature block below makes its row visible and sets its message only when its flag
		// is true; for example, if only internet and WC are true, two rows appear and the count
		// ends at 2.
		seferBaslik.setText(basl);

		//kontroller
		if (internet)
		{
			((LinearLayout)findViewById(R.id.icon_adotobusozelliklerLinearLayout)).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.icon_adotobusozelliklerText)).setText(internetMessage);
			// One count per feature shown, summed for the final heading check.
			ozellikSayisi++;
		}

		if (rahatKoltuk)
		{
			((LinearLayout)findViewById(R.id.icon_rahat_koltukotobusozelliklerLayout)).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.icon_rahat_koltukotobusozelliklerText)).setText(rahatKoltukMessage);
			ozellikSayisi++;
		}

		if (uyduYayini)
		{
			((LinearLayout)findViewById(R.id.icon_ekranotobusozelliklerLayout)).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.icon_ekranotobusozelliklerText)).setText(uyduYayiniMessage);
			ozellikSayisi++;
		}

		if (WC)
		{
			((LinearLayout)findViewById(R.id.icon_wcotobusozelliklerLayout)).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.icon_wcotobusozelliklerText)).setText(WCMessage);
			ozellikSayisi++;
		}

		if (tv)
		{
			((LinearLayout)findViewById(R.id.icon_tvotobusozelliklerLayout)).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.icon_tvotobusozelliklerText)).setText(tvMessage);
			ozellikSayisi++;
		}

		if (digiturk)
		{
			((LinearLayout)findViewById(R.id.digiturkLayout)).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.digiturkText)).setText(digiturkMessage);
			ozellikSayisi++;
		}

		if (kulaklik)
		{
			((LinearLayout)findViewById(R.id.icon_kulaklikotobusozelliklerLayout)).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.icon_kulaklikotobusozelliklerText)).setText(kulaklikMessage);
			ozellikSayisi++;
		}

		if (muzik)
		{
			((LinearLayout)findViewById(R.id.icon_muzikotobusozelliklerLayout)).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.icon_muzikotobusozelliklerText)).setText(muzikMessage);
			ozellikSayisi++;
		}

		if (muzikYayini)
		{
			((LinearLayout)findViewById(R.id.muzikYayiniKoltukLayout)).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.muzikYayiniKoltukText)).setText(muzikYayiniMessage);
			ozellikSayisi++;
		}

		if (cepTelefon)
		{
			((LinearLayout)findViewById(R.id.icon_telotobusozelliklerLayout)).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.icon_telotobusozelliklerText)).setText(cepTelefonMessage);
			ozellikSayisi++;
		}

		if (priz)
		{
			((LinearLayout)findViewById(R.id.icon_prizotobusozelliklerLayout)).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.icon_prizotobusozelliklerText)).setText(prizMessage);
			ozellikSayisi++;
		}

		if (koltukEkraniMit)
		{
			((LinearLayout)findViewById(R.id.KoltukEkraniMITLayout)).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.KoltukEkraniMITText)).setText(koltukEkraniMitMessage);
			ozellikSayisi++;
		}

		if (namaz)
		{
			((LinearLayout)findViewById(R.id.icon_mescidotobusozelliklerLayout)).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.icon_mescidotobusozelliklerText)).setText(namazMessage);
			ozellikSayisi++;
		}

		if (ligTV)
		{
			((LinearLayout)findViewById(R.id.LigTvLayout)).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.LigTvText)).setText(ligTVMessage);
			ozellikSayisi++;
		}

		if (buyukEkran)
		{
			((LinearLayout)findViewById(R.id.KoltukEkranOnLayout)).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.KoltukEkranOnText)).setText(buyukEkranMessage);
			ozellikSayisi++;
		}

		if (okumaLambasi)
		{
			((LinearLayout)findViewById(R.id.icon_isikotobusozelliklerLayout)).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.icon_isikotobusozelliklerText)).setText(okumaLambasiMessage);
			ozellikSayisi++;
		}

		if (radyo)
		{
			((LinearLayout)findViewById(R.id.icon_radyootobusozelliklerLayout)).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.icon_radyootobusozelliklerText)).setText(radyoMessage);
			ozellikSayisi++;
		}

		if (dahaBuyukEkran)
		{
			((LinearLayout)findViewById(R.id.KoltukEkrani13Layout)).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.KoltukEkrani13Text)).setText(dahaBuyukEkranMessage);
			ozellikSayisi++;
		}

		if (usb)
		{
			((LinearLayout)findViewById(R.id.USBGirisLayout)).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.USBGirisText)).setText(usbMessage);
			ozellikSayisi++;
		}

		// The trip fields are filled after the feature rows and do not depend on the count.
		hareketTarihi2.setText(hareketTarihi);
		hareketSaati2.setText(hareketSaati);
		ilkKalkisYeri2.setText(ilkKalkisYeri);

		// An empty departure point hides the whole row with GONE, so it takes no space; otherwise
		// the row is made visible and filled.
		if (kalkisYeri.equals("")) {
			((LinearLayout)findViewById(R.id.kalkisYeriLayout)).setVisibility(View.GONE);
		}
		else {
			((LinearLayout)findViewById(R.id.kalkisYeriLayout)).setVisibility(View.VISIBLE);
			kalkisYeri2.setText(kalkisYeri);
		}

		// The arrival point, trip type and bus type are always set, whatever their values.
		varisYeri2.setText(varisYeri);
		seferTipi2.setText(seferTipi);
		otobusTipi2.setText(otobusTipi);

		// A bus type of "?" or an empty string hides its row. The text set just above stays in the
		// hidden view, and no branch here makes the row visible.
		if (otobusTipi.equals("?") || otobusTipi.equals("")) {
			((LinearLayout)findViewById(R.id.oTipiLayout)).setVisibility(View.GONE);
		}

		// no features shown: clear the features heading
		if (ozellikSayisi == 0) {
			// Reached only when all 19 flags were false, for example when the Intent carried no
			// feature extras.
			ozellikBaslik.setText("");
		}

	}



}
