package com.melletor.csr;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * The sale form, written once here and used by every app through its action <package>.SATISEKRAN:
 * the seat screen starts it for a sale or a reservation, the PNR screens for a reservation turned
 * into a sale (SatisTipi "RezervasyondanSatis"). It asks for the passengers and the buyer, checks
 * what was typed, then pays through the app's own ucdsecurity (3-D secure) or posts the sale or
 * reservation to the service itself. The app's own values (Ara's flags, the seat screen's TC rule,
 * the trip's SeferTakipNo) are read from its classes, named from getPackageName().
 */
public class SatisEkran extends Activity {

	/**
	 * Read back by ucdsecurity through new SatisEkran() for its summary, so they are set before it
	 * starts. toplamTutar is a number without " TL"; KoltukNu is the seat list ("3,   14").
	 */
	public static String KalkisSehir = "", VarisSehir = "", Saat = "", toplamTutar = "", KoltukNu = "";

	static final int KURALLAR = 1, FIYAT_DEGISTI = 2, ISLEM_OZETI = 3;

	String SatisTipi, IslemTipi, Tarih, SeferSaat, HatNu, MaxRezerveTarih, KoltukFiyatCheckXml, RezervePnrNo, Pnr, Parametre;
	String[] AdiSoyadi;
	ArrayList<Integer> koltukNuList;
	double BirimFiyat, YeniFiyat;
	boolean rezervasyon, rezervasyondanSatis, ucdSecure, tcZorunlu, kurallarKabul;
	LinearLayout yolcuLayout;
	EditText emailEdit, telefonEdit, kartNoEdit, sonKullanmaEdit, cvcEdit;
	ImageView kurallarCheck;
	TextView toplamTutarText;
	SharedPreferences mSharedPrefs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.satisekran);
		mSharedPrefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);

		// The seat screen reuses one intent for every button, so keys that only one path sets
		// are read only on that path.
		Bundle extras = getIntent().getExtras();
		SatisTipi = extra(extras, "SatisTipi");
		IslemTipi = extra(extras, "IslemTipi");
		rezervasyon = IslemTipi.equals("1");
		rezervasyondanSatis = SatisTipi.equals("RezervasyondanSatis");
		KalkisSehir = extra(extras, "KalkisSehir");
		VarisSehir = extra(extras, "VarisSehir");
		Saat = extra(extras, "Saat");
		SeferSaat = extra(extras, "SeferSaat");
		HatNu = extra(extras, "hatNu");
		MaxRezerveTarih = extra(extras, "MaxRezerveTarihBundle");
		koltukNuList = extras == null ? null : extras.getIntegerArrayList("KoltukNuArray");
		if (koltukNuList == null) {
			koltukNuList = new ArrayList<Integer>();
		}
		KoltukNu = extra(extras, "KoltukNuFunction");
		if (KoltukNu.equals("")) {
			KoltukNu = TextUtils.join(",   ", koltukNuList);
		}
		BirimFiyat = fiyat(extra(extras, "BirimFiyat"));
		Tarih = isoTarih(extra(extras, "Tarih"), rezervasyondanSatis ? extra(extras, "SeferTarih") : "");
		KoltukFiyatCheckXml = SatisTipi.equals("Satis") ? extra(extras, "koltukFiyat\u0131CheckXML") : "";
		RezervePnrNo = rezervasyondanSatis ? etiket(extra(extras, "PnrXml"), "RezervePnrNo") : "";
		AdiSoyadi = rezervasyondanSatis && extras != null ? extras.getStringArray("AdiSoyadi") : null;
		ucdSecure = !rezervasyon && (ara("Aktif3DSecure").equals("1") || ara("Zorunlu3DSecure").equals("1"));
		// The seat screen's TC rule belongs to the trip it showed last, so not to a reservation's.
		tcZorunlu = !rezervasyondanSatis && uygulamaDegeri("KoltukSayfa", "TcZorunlu").equals("1") || ara("TcDogrulama").equals("1");

		final LinearLayout banner = (LinearLayout) findViewById(R.id.imageBanner);
		final ImageView bannerImage = new ImageView(this);
		Picasso.with(this).load(getResources().getString(R.string.FirmaLogoURL) + firmaNo() + "b1.jpg").noFade().into(bannerImage, new Callback() {
			@Override
			public void onSuccess() {
				banner.setBackground((BitmapDrawable) bannerImage.getDrawable());
			}

			@Override
			public void onError() {
			}
		});

		((TextView) findViewById(R.id.SeferText)).setText(KalkisSehir + " - " + VarisSehir);
		((TextView) findViewById(R.id.TarihSaatText)).setText(gosterilenTarih() + " " + Saat);
		((TextView) findViewById(R.id.KoltukNoText)).setText("Koltuk No: " + KoltukNu);
		toplamTutarText = (TextView) findViewById(R.id.ToplamTutarText);
		toplamTutariGoster();
		if (rezervasyon) {
			TextView rezerveTarihText = (TextView) findViewById(R.id.RezerveTarihText);
			rezerveTarihText.setText("Rezervasyon Son Tarihi: " + MaxRezerveTarih);
			rezerveTarihText.setVisibility(View.VISIBLE);
		}

		yolcuLayout = (LinearLayout) findViewById(R.id.YolcuLayout);
		for (int i = 0; i < koltukNuList.size(); i++) {
			yolcuEkle(i);
		}

		emailEdit = (EditText) findViewById(R.id.EmailEdit);
		telefonEdit = (EditText) findViewById(R.id.TelefonEdit);
		emailEdit.setText(rezervasyondanSatis ? extra(extras, "Email") : mSharedPrefs.getString("FavoriEmail", ""));
		telefonEdit.setText(rezervasyondanSatis ? extra(extras, "Telefon")
				: mSharedPrefs.getString("FavoriCepTel", mSharedPrefs.getString("CepTel", "")));

		// Card fields only for a sale that the app pays without 3-D secure.
		kartNoEdit = (EditText) findViewById(R.id.KartNoEdit);
		sonKullanmaEdit = (EditText) findViewById(R.id.SonKullanmaEdit);
		cvcEdit = (EditText) findViewById(R.id.CvcEdit);
		if (!rezervasyon && !ucdSecure) {
			findViewById(R.id.KartLayout).setVisibility(View.VISIBLE);
		}

		findViewById(R.id.UyeGirisButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent uyelik = new Intent(getPackageName() + ".UYELIKSAYFA");
				uyelik.putExtra("GirisIslem", "Satis");
				startActivity(uyelik);
			}
		});

		// The insurance policy page, when the company sells passenger insurance and the app has
		// the page.
		final Intent sigorta = new Intent().setClassName(this, getPackageName() + ".BrowserKurallar");
		Button sigortaButton = (Button) findViewById(R.id.SigortaButton);
		if (!ara("YolcuSigortaAktifMi").equals("1") || getPackageManager().resolveActivity(sigorta, 0) == null) {
			sigortaButton.setVisibility(View.GONE);
		}
		sigortaButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(sigorta);
			}
		});

		// The rules: the box toggles, and accepting them on the rules page ticks it.
		kurallarCheck = (ImageView) findViewById(R.id.KurallarCheck);
		kurallarCheck.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				kurallariKabulEt(!kurallarKabul);
			}
		});
		findViewById(R.id.KurallarButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent kurallar = new Intent(getPackageName() + ".KOSULLAR");
				kurallar.putExtra("TextTip", "Kurallar");
				startActivityForResult(kurallar, KURALLAR);
			}
		});

		Button satisButton = (Button) findViewById(R.id.SatisButton);
		satisButton.setText(rezervasyon ? "Rezervasyon Yap" : "Satın Al");
		satisButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				satisaBasla();
			}
		});
	}

	/**
	 * The logged-in member's data fills what is still empty, never with a refused login's "?"; also after a login from this screen.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		String webUyeNo = mSharedPrefs.getString("WebUyeNo", "0");
		boolean uye = !webUyeNo.equals("0") && !webUyeNo.equals("");
		findViewById(R.id.UyeGirisButton).setVisibility(uye || !ara("UyelikAktif").equals("1") ? View.GONE : View.VISIBLE);
		if (!uye) {
			return;
		}
		bosIseDoldur(emailEdit, mSharedPrefs.getString("UyeEmail", ""));
		bosIseDoldur(telefonEdit, mSharedPrefs.getString("UyeCepTel", ""));
		if (yolcuLayout.getChildCount() > 0) {
			bosIseDoldur((EditText) yolcuLayout.getChildAt(0).findViewById(R.id.YolcuAdiEdit), mSharedPrefs.getString("FixUyeAdi", ""));
		}
	}

	/** One passenger row, filled from the reservation or from the saved passenger of that slot. */
	void yolcuEkle(int i) {
		View satir = getLayoutInflater().inflate(R.layout.satisekranyolcu, yolcuLayout, false);
		((TextView) satir.findViewById(R.id.YolcuBaslikText)).setText((i + 1) + ". Yolcu - Koltuk " + koltukNuList.get(i));
		EditText adEdit = (EditText) satir.findViewById(R.id.YolcuAdiEdit);
		EditText tcEdit = (EditText) satir.findViewById(R.id.YolcuTcEdit);
		String kayit = Integer.toString(i + 1);
		if (AdiSoyadi != null && i < AdiSoyadi.length) {
			adEdit.setText(AdiSoyadi[i]);
		} else {
			adEdit.setText(mSharedPrefs.getString("FavoriAdi" + kayit, ""));
			tcEdit.setText(mSharedPrefs.getString("FavoriTcNo" + kayit, ""));
		}
		tcEdit.setVisibility(tcZorunlu ? View.VISIBLE : View.GONE);
		// A reservation's passengers keep their gender: the field stays empty and is not sent.
		// Otherwise the saved passenger's, else the one chosen on the seat screen, else Bay when
		// the company wants it preselected.
		if (rezervasyondanSatis) {
			satir.findViewById(R.id.YolcuCinsiyetGroup).setVisibility(View.GONE);
		} else {
			String cinsiyet = mSharedPrefs.getString("Cinsiyet" + kayit, "");
			String koltukCinsiyet = uygulamaDegeri("KoltukSayfa", "cinsiyet");
			if (cinsiyet.equals("")) {
				cinsiyet = koltukCinsiyet.equals("1") ? "Bayan" : koltukCinsiyet.equals("2") ? "Bay"
						: ara("YolcularCinsiyetBaySeciliGelsin").equals("1") ? "Bay" : "";
			}
			((RadioButton) satir.findViewById(R.id.YolcuBayRadio)).setChecked(cinsiyet.equalsIgnoreCase("Bay"));
			((RadioButton) satir.findViewById(R.id.YolcuBayanRadio)).setChecked(cinsiyet.equalsIgnoreCase("Bayan"));
		}
		yolcuLayout.addView(satir);
	}

	void kurallariKabulEt(boolean kabul) {
		kurallarKabul = kabul;
		kurallarCheck.setImageResource(kabul ? R.drawable.satiscekdolu : R.drawable.satiscekbos);
	}

	/** The form is checked, then the seats' price and state, then the payment starts. */
	void satisaBasla() {
		String hata = formHatasi();
		if (hata != null) {
			uyari("EKS\u0130K B\u0130LG\u0130 G\u0130R\u0130\u015e\u0130", hata);
			return;
		}
		if (!KoltukFiyatCheckXml.equals("") && koltuklarDegisti()) {
			Intent soru = uyariIntent("KOLTUK B\u0130LG\u0130S\u0130", "\u0130\u015fleminiz ger\u00e7ekle\u015ftirilirken se\u00e7ti\u011finiz koltuklar\u0131n durumu veya fiyat\u0131 de\u011fi\u015fmi\u015ftir. "
					+ "G\u00fcncel koltuk fiyat\u0131: " + tutar(YeniFiyat) + " TL. Devam etmek istiyor musunuz?");
			startActivityForResult(soru, FIYAT_DEGISTI);
			return;
		}
		odemeyeGec();
	}

	/** The first thing that is wrong with the form, or null. */
	String formHatasi() {
		for (int i = 0; i < yolcuLayout.getChildCount(); i++) {
			View satir = yolcuLayout.getChildAt(i);
			String ad = metin((EditText) satir.findViewById(R.id.YolcuAdiEdit));
			if (ad.split("\\s+").length < 2) {
				return "L\u00fctfen " + (i + 1) + ". yolcunun ad\u0131n\u0131 ve soyad\u0131n\u0131 giriniz.";
			}
			if (tcZorunlu && !metin((EditText) satir.findViewById(R.id.YolcuTcEdit)).matches("\\d{11}")) {
				return "L\u00fctfen " + (i + 1) + ". yolcunun T.C. kimlik numaras\u0131n\u0131 11 haneli olarak giriniz.";
			}
			if (!rezervasyondanSatis && cinsiyet(satir).equals("")) {
				return "L\u00fctfen " + (i + 1) + ". yolcunun cinsiyetini se\u00e7iniz.";
			}
		}
		if (!Patterns.EMAIL_ADDRESS.matcher(metin(emailEdit)).matches()) {
			return "L\u00fctfen ge\u00e7erli bir e-posta adresi giriniz.";
		}
		if (telefon().length() != 10) {
			return "L\u00fctfen cep telefonu numaran\u0131z\u0131 10 haneli olarak giriniz.";
		}
		if (!rezervasyon && !ucdSecure) {
			if (!metin(kartNoEdit).replaceAll("[\\s-]", "").matches("\\d{12,19}")) {
				return "L\u00fctfen ge\u00e7erli bir kart numaras\u0131 giriniz.";
			}
			if (!metin(sonKullanmaEdit).matches("(0[1-9]|1[0-2])/\\d{2}")) {
				return "L\u00fctfen kart\u0131n son kullanma tarihini AA/YY olarak giriniz.";
			}
			if (!metin(cvcEdit).matches("\\d{3,4}")) {
				return "L\u00fctfen kart\u0131n g\u00fcvenlik kodunu (CVC) giriniz.";
			}
		}
		if (!kurallarKabul) {
			return "L\u00fctfen sat\u0131\u015f kurallar\u0131n\u0131 okuyup kabul ediniz.";
		}
		return null;
	}

	/**
	 * Re-posts the seat screen's request: true when a chosen seat is no longer free or its price
	 * is no longer BirimFiyat (YeniFiyat then holds the current price). An unreadable answer
	 * changes nothing; the sale itself is checked by the service.
	 */
	boolean koltuklarDegisti() {
		YeniFiyat = BirimFiyat;
		boolean degisti = false;
		try {
			String cevap = postData.postdata(getResources().getString(R.string.FirmaURL), KoltukFiyatCheckXml);
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(cevap)));
			NodeList koltuklar = doc.getElementsByTagName("Koltuk");
			for (int i = 0; i < koltuklar.getLength(); i++) {
				Element koltuk = (Element) koltuklar.item(i);
				if (!koltukNuList.contains(Integer.valueOf(Integer.parseInt(etiket(koltuk, "KoltukNo"))))) {
					continue;
				}
				double fiyat = fiyat(etiket(koltuk, "KoltukFiyatiInternet"));
				if (!etiket(koltuk, "Durum").equals("0") || Math.abs(fiyat - BirimFiyat) > 0.001) {
					degisti = true;
					YeniFiyat = fiyat;
				}
			}
		} catch (Exception e) {
			return false;
		}
		return degisti;
	}

	/** Keeps the buyer for the push registration, then pays through 3-D secure or posts the sale. */
	void odemeyeGec() {
		Parametre = telefon();
		String ad = metin((EditText) yolcuLayout.getChildAt(0).findViewById(R.id.YolcuAdiEdit));
		// A new phone is registered for pushes at the next start, under the buyer's name.
		SharedPreferences.Editor kayit = mSharedPrefs.edit().putString("CepTel", Parametre).putString("AdiFavori1", ad);
		if (!Parametre.equals(mSharedPrefs.getString("CepTel", ""))) {
			kayit.putInt("firstCheck", 0);
		}
		kayit.commit();
		toplamTutar = tutar(BirimFiyat * koltukNuList.size());

		if (ucdSecure) {
			Intent odeme = new Intent().setClassName(this, getPackageName() + ".ucdsecurity");
			odeme.putExtra("SatisXml", satisXml());
			odeme.putExtra("Parametre", Parametre);
			odeme.putExtra("Adi", "<Yetki>" + postData.xml("KullaniciAdi", ara("WsKullanici"))
					+ postData.xml("Sifre", ara("WsSifre")) + "</Yetki>");
			odeme.putExtra("Soyadi", ad.substring(ad.lastIndexOf(' ') + 1));
			startActivity(odeme);
			return;
		}
		String cevap = postData.postdata(getResources().getString(R.string.FirmaURL), satisXml());
		if (cevap.contains("<Sonuc>true</Sonuc>")) {
			Pnr = etiket(cevap, "PNRNo");
			kayitPnr(Pnr);
			startActivityForResult(uyariIntent("\u0130\u015eLEM \u00d6ZET\u0130", ozet()), ISLEM_OZETI);
		} else if (cevap.contains("<Sonuc>false</Sonuc>")) {
			uyari(rezervasyon ? "REZERVASYON YAPILAMADI" : "SATI\u015e YAPILAMADI", etiket(cevap, "Hata"));
		} else {
			uyari("HATA OLU\u015eTU", "Bir hata olu\u015ftu, l\u00fctfen internet ba\u011flant\u0131n\u0131z\u0131 kontrol ederek daha sonra tekrar deneyiniz.");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == KURALLAR && resultCode == RESULT_OK) {
			kurallariKabulEt(true);
		} else if (requestCode == FIYAT_DEGISTI && resultCode == RESULT_OK) {
			BirimFiyat = YeniFiyat;
			toplamTutariGoster();
			odemeyeGec();
		} else if (requestCode == ISLEM_OZETI) {
			pnrOzetineGec();
		}
	}

	/** As after a 3-D secure payment: the PNR's summary screen, or the search when it is not found. */
	void pnrOzetineGec() {
		String veri = postData.postdata(getResources().getString(R.string.FirmaURL), "<PnrSorgula><Pnr>" + Pnr + "</Pnr><Parametre>"
				+ Parametre + "</Parametre><WebUyeNo>0</WebUyeNo><BiletTipi>1</BiletTipi></PnrSorgula>");
		Intent intent;
		if (veri.contains("<Sonuc>false</Sonuc>")) {
			intent = new Intent().setClassName(this, getPackageName() + ".Ara");
		} else {
			intent = new Intent(getPackageName() + ".PNROZET");
			intent.putExtra("PnrNu", Pnr);
			intent.putExtra("AdTel", Parametre);
			intent.putExtra("Veri", veri);
			intent.putExtra("Ilkislem", "1");
		}
		startActivity(intent);
		finish();
	}

	/** The sale or reservation request; the card only when this screen takes the payment. */
	String satisXml() {
		StringBuilder x = new StringBuilder("<Satis>");
		x.append(postData.xml("FirmaNo", firmaNo()));
		x.append(postData.xml("IslemTipi", rezervasyon ? "1" : "0"));
		x.append(postData.xml("SeferTakipNo", uygulamaDegeri("SeferSayfa", "SeferTakip")));
		x.append(postData.xml("KalkisAdi", KalkisSehir));
		x.append(postData.xml("VarisAdi", VarisSehir));
		x.append(postData.xml("Tarih", Tarih));
		x.append(postData.xml("Saat", SeferSaat));
		x.append(postData.xml("HatNo", HatNu));
		x.append(postData.xml("RezervePnrNo", RezervePnrNo));
		String webUyeNo = mSharedPrefs.getString("WebUyeNo", "0");
		x.append(postData.xml("WebUyeNo", webUyeNo.equals("") ? "0" : webUyeNo));
		x.append(postData.xml("Email", metin(emailEdit)));
		x.append(postData.xml("Telefon", telefon()));
		x.append("<Yolcular>");
		for (int i = 0; i < yolcuLayout.getChildCount(); i++) {
			View satir = yolcuLayout.getChildAt(i);
			x.append("<Yolcu>");
			x.append(postData.xml("KoltukNo", koltukNuList.get(i).toString()));
			x.append(postData.xml("AdSoyad", metin((EditText) satir.findViewById(R.id.YolcuAdiEdit))));
			x.append(postData.xml("TcKimlikNo", tcZorunlu ? metin((EditText) satir.findViewById(R.id.YolcuTcEdit)) : ""));
			x.append(postData.xml("Cinsiyet", cinsiyet(satir)));
			x.append(postData.xml("Fiyat", String.format(Locale.US, "%.2f", BirimFiyat)));
			x.append("</Yolcu>");
		}
		x.append("</Yolcular>");
		if (!rezervasyon && !ucdSecure) {
			x.append("<Kart>");
			x.append(postData.xml("KartNo", metin(kartNoEdit).replaceAll("[\\s-]", "")));
			x.append(postData.xml("SonKullanma", metin(sonKullanmaEdit)));
			x.append(postData.xml("CVC", metin(cvcEdit)));
			x.append("</Kart>");
		}
		return x.append("</Satis>").toString();
	}

	String ozet() {
		return "PNR Numaras\u0131: " + Pnr + "\nKalk\u0131\u015f: " + KalkisSehir + "\nVar\u0131\u015f: " + VarisSehir
				+ "\nTarih: " + gosterilenTarih() + "\nSaat: " + Saat
				+ (rezervasyon ? "\nTutar: " : "\n\u00d6denen Tutar: ") + toplamTutar + " TL"
				+ "\nKoltuk Numaras\u0131: " + KoltukNu
				+ (rezervasyon ? "\nRezervasyon Son Tarihi: " + MaxRezerveTarih : "");
	}

	/** Saves the PNR where the ticket search lists it, as ucdsecurity does. */
	void kayitPnr(String pnr) {
		int mId = mSharedPrefs.getInt("IdPnr", 0) + 1;
		SharedPreferences.Editor mPrefsEditor = mSharedPrefs.edit();
		mPrefsEditor.putInt("IdPnr", mId);
		mPrefsEditor.putString("PNR" + mId, pnr);
		mPrefsEditor.putString("Adi" + mId, Parametre);
		mPrefsEditor.putLong("\u0130slemZaman" + mId, Calendar.getInstance().getTimeInMillis());
		mPrefsEditor.putString("IslemTipi" + mId, rezervasyon ? "1" : "0");
		mPrefsEditor.commit();
	}

	void toplamTutariGoster() {
		toplamTutarText.setText((rezervasyon ? "Tutar: " : "Toplam Tutar: ") + tutar(BirimFiyat * koltukNuList.size()) + " TL");
	}

	/** The app's own message screen when its manifest has one, else this package's. */
	Intent uyariIntent(String baslik, String mesaj) {
		Intent intent = new Intent().setClassName(this, getPackageName() + ".AlertDialogActivity");
		if (getPackageManager().resolveActivity(intent, 0) == null) {
			intent.setClassName(this, AlertDialogActivity.class.getName());
		}
		intent.putExtra("hataBaslik", baslik);
		intent.putExtra("hataMesaj", mesaj);
		return intent;
	}

	void uyari(String baslik, String mesaj) {
		startActivity(uyariIntent(baslik, mesaj));
	}

	/** A public static value of the running app's own class, or "" when it has none. */
	String uygulamaDegeri(String sinif, String alan) {
		try {
			Object deger = Class.forName(getPackageName() + "." + sinif).getField(alan).get(null);
			return deger == null ? "" : deger.toString();
		} catch (Exception e) {
			return "";
		}
	}

	String ara(String alan) {
		return uygulamaDegeri("Ara", alan);
	}

	String firmaNo() {
		String firmaNo = ara("FirmaNo");
		return firmaNo.equals("") ? getResources().getString(R.string.FirmaNo) : firmaNo;
	}

	String cinsiyet(View satir) {
		return ((RadioButton) satir.findViewById(R.id.YolcuBayRadio)).isChecked() ? "Bay"
				: ((RadioButton) satir.findViewById(R.id.YolcuBayanRadio)).isChecked() ? "Bayan" : "";
	}

	/** The phone's digits, without a leading 0. */
	String telefon() {
		String rakam = metin(telefonEdit).replaceAll("\\D", "");
		return rakam.startsWith("0") ? rakam.substring(1) : rakam;
	}

	/** yyyy-MM-dd from "dd.MM.yyyy", "yyyy-MM-dd..." or, failing both, the trip date given. */
	static String isoTarih(String tarih, String seferTarih) {
		String t = tarih.trim();
		if (t.matches("\\d{2}\\.\\d{2}\\.\\d{4}.*")) {
			return t.substring(6, 10) + "-" + t.substring(3, 5) + "-" + t.substring(0, 2);
		}
		if (t.matches("\\d{4}-\\d{2}-\\d{2}.*")) {
			return t.substring(0, 10);
		}
		return seferTarih.length() >= 10 ? seferTarih.substring(0, 10) : t;
	}

	String gosterilenTarih() {
		return Tarih.matches("\\d{4}-\\d{2}-\\d{2}") ? Tarih.substring(8) + "." + Tarih.substring(5, 7) + "." + Tarih.substring(0, 4) : Tarih;
	}

	/** "45 TL", "350", "350.0" or "350.0000" as a number; 0 when there is none. */
	static double fiyat(String deger) {
		try {
			return Double.parseDouble(deger.replace("TL", "").replace(",", ".").trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static String tutar(double deger) {
		return deger == Math.rint(deger) ? Long.toString((long) deger) : String.format(Locale.US, "%.2f", deger);
	}

	static String extra(Bundle extras, String key) {
		String deger = extras == null ? null : extras.getString(key);
		return deger == null ? "" : deger;
	}

	/** The text of the first element of that name, or "". */
	static String etiket(String xml, String etiket) {
		int bas = xml.indexOf("<" + etiket + ">"), son = xml.indexOf("</" + etiket + ">");
		return bas < 0 || son < bas ? "" : xml.substring(bas + etiket.length() + 2, son);
	}

	static String etiket(Element e, String etiket) {
		NodeList list = e.getElementsByTagName(etiket);
		return list.getLength() == 0 ? "" : list.item(0).getTextContent().trim();
	}

	static String metin(EditText edit) {
		return edit.getText().toString().trim();
	}

	static void bosIseDoldur(EditText edit, String deger) {
		if (metin(edit).equals("") && !deger.equals("?")) {
			edit.setText(deger);
		}
	}
}
