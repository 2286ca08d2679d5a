/*
 * Runs a member sign-up screen. When a network connection exists, onCreate wires the bottom menu,
 * sizes and fills a banner, and hosts a one-row ListView whose row, built by MyCustomAdapter,
 * holds the whole form. The row's listeners write activity fields that the whole class shares:
 * spinners set the city and codes, the date slider sets DogumTarih, and the agreement buttons
 * toggle kabulEttim. On save, typed text is copied into fields and ValidateServis checks them in
 * order. An UyeEkle XML request, with typed values passed through xmlKacis, is then sent through
 * postData. populateList parses the reply into islemSonuc and related fields, which choose the
 * message that AlertDialogActivity shows.
 */
package com.melletor.niksarkale;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Layout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.StringReader;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.CharacterData;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import com.melletor.csr.DateSlider;
import com.melletor.csr.AlternativeDateSlider;
import com.melletor.csr.postData;
import com.melletor.csr.AlertDialogActivity;

public class YenUye extends Activity {

    /**
     * Request id that the birth-date button passes to showDialog and that onCreateDialog matches.
     */
    static final int DEFAULTDATESELECTOR_ID = 0;
    String Ad;
    String Soyad;
    String CepTel;
    String Email;
    String Sehir;
    /**
     * Gender code sent in CinsiyetKod; it starts at "1", and the gender spinner switches it
     * between "1" and "2".
     */
    String Cinsiyet = "1";
    String Parola;
    String ParolaTekrar;
    String HatirlatmaCevap;
    String HatirlatmaSoruKod;
    String TcKimlikNo;
    String DogumTarih;
    String MedeniHalKod;
    String HataMesaj;
    /**
     * Agreement flag, "0" or "1"; ValidateServis rejects the form unless it is "1".
     */
    String kabulEttim = "0";
    /**
     * Set in MyCustomAdapter.getView; mDateSetListener writes the chosen date onto it, so the row
     * must be built before a date is set.
     */
    Button DogumTarihiButton;
    String UyelikSozlesmesi = "";
    /**
     * Holds the last date chosen in the slider.
     */
    Calendar islemTarih = Calendar.getInstance();
    /**
     * Result fields filled from the service reply by populateList: islemSonuc holds the Sonuc text
     * ("true", "false" or "?"), and the others decide and fill the success message.
     */
    String islemSonuc = "";
    String AktivasyonYapildiMi = "";
    String UyeNo;
    String KartNo;

    @Override
    public void onCreate(final Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yeniuye);


        // When offline only this dialog is shown; the form row, banner and bottom menu are not set
        // up.
        if (!isConn()) {

            AlertDialog.Builder diyalog = new AlertDialog.Builder(this);
            diyalog.setTitle("Bağlantı Sağlanamadı.");
            diyalog.setMessage("Lütfen Internet Bağlantınızı \nKontrol Ediniz.  ");
            diyalog.setPositiveButton("Ok", null);
            diyalog.show();
        }
        else{


            AltMenu();

            final ListView list1 = new ListView(this);
            LinearLayout firmaLogo = (LinearLayout) findViewById(R.id.imageBanner);
            WindowManager windowManager = (WindowManager)getSystemService(Context.WINDOW_SERVICE);

            // The banner spans the display width with a height of a quarter of it; a display 1080
            // pixels wide gives 1080 by 270.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(windowManager.getDefaultDisplay().getWidth(), windowManager.getDefaultDisplay().getWidth()/4);
            firmaLogo.setLayoutParams(lp);

            ImageView imgv = new ImageView(this);
            // The image loads into an ImageView that is never added to a layout and serves only as
            // a target. On success its drawable becomes the banner background; on error the banner
            // is left as it is.
            Picasso.with(this)
                    .load(getResources().getString(R.string.FirmaLogoURL) + Ara.FirmaNo + "b2.jpg")
                    .into(imgv, new Callback() {
                public void onSuccess() {
                    firmaLogo.setBackground((BitmapDrawable) imgv.getDrawable());
                }
                public void onError() {
                }
            });


            // This list hosts the form: its adapter reports one row, and a zero divider height
            // keeps a line from being drawn under it.
            final ListView secimListView = new ListView(this);
            secimListView.setDividerHeight(0);
            secimListView.setAdapter(new MyCustomAdapter(this));
            LinearLayout.LayoutParams yenilp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            yenilp.gravity = Gravity.CENTER;
            secimListView.setLayoutParams(yenilp);
            LinearLayout mailLayout = (LinearLayout) findViewById(R.id.mailLayout);
            mailLayout.addView(secimListView);
            // This button only closes this activity.
            Button ekranButton = (Button)findViewById(R.id.SatisEkranButton);
            ekranButton.setOnClickListener(new Button.OnClickListener() {
                public void onClick(View v) {

                    finish();
                }
            });

        }

    }

    /**
     * Returns true only when an active network exists and is connected; when there is no active
     * network, the null check keeps isConnected from being called.
     */
    public boolean isConn() {

        boolean status=false;
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if(cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnected())
            status = true;

        return status;
    }

    /**
     * Builds the dialog that showDialog asks for. Subtracting 100 years gives the lower bound e,
     * and adding zero years leaves d equal to now. Ids other than DEFAULTDATESELECTOR_ID fall
     * through to null.
     */
    public Dialog onCreateDialog(int id) {
        final Calendar c = Calendar.getInstance();
        final Calendar d = Calendar.getInstance();
        final Calendar e = Calendar.getInstance();
        e.add(Calendar.YEAR, -100);
        d.add(Calendar.YEAR, 0);
        switch (id) {

            case DEFAULTDATESELECTOR_ID:

                // create a date slider dialog with initial date of now, a min date of 100 years ago
                // and a max date of now
                return new AlternativeDateSlider(this,
                        mDateSetListener, c, e, d);
        }
        return null;
    }

    public DateSlider.OnDateSetListener mDateSetListener = new DateSlider.OnDateSetListener() {

        public void onDateSet(DateSlider view, Calendar selectedDate) {
            // store the birth date as yyyy-mm-dd and show it on the date button
            islemTarih = selectedDate;
            // Builds yyyy-mm-dd. %tm is already zero-padded but %te is not, so days below 10 get a
            // leading zero. For 5 March 1990 the parts are "1990-", "03-" and "5", giving
            // "1990-03-05".
            DogumTarih = String.format("%tY-", selectedDate);
            DogumTarih = DogumTarih + String.format("%tm-", selectedDate);
            if(Integer.parseInt(String.format("%te", selectedDate)) < 10){
                DogumTarih = DogumTarih + "0" + String.format("%te", selectedDate);
            }
            else{
                DogumTarih = DogumTarih + String.format("%te", selectedDate);
            }


            // The button shows day-month-year with the unpadded day, so the same date reads
            // "5-03-1990".
            DogumTarihiButton.setText(String.format("%te", selectedDate) + "-" + String.format("%tm-", selectedDate) + String.format("%tY", selectedDate));


        }
    };

    /**
     * Checks the typed fields in a fixed order and stops at the first failure, leaving its message
     * in HataMesaj for the caller to show; true means every check passed. Lengths are minimums
     * except for the identity number, which must be exactly 11 characters, so a 12-character phone
     * number passes.
     */
    public Boolean ValidateServis(){

        if(Ad == null || Ad.equals("")){
            HataMesaj = "Lütfen Adınızı giriniz";
            return false;
        }

        if(Soyad == null || Soyad.equals("")){
            HataMesaj = "Lütfen Soyad giriniz";
            return false;
        }

        if(CepTel == null || CepTel.equals("") || CepTel.length() < 10){
            HataMesaj = "Lütfen 10 haneli Cep Telofon numaranızı giriniz";
            return false;
        }

        if(Parola == null || Parola.equals("") || Parola.length() < 6){
            HataMesaj = "Lütfen 6 karakterli Parola giriniz";
            return false;
        }

        // The repeat must also match Parola exactly; Parola is non-null here because the check
        // above passed.
        if(ParolaTekrar == null || ParolaTekrar.equals("") || ParolaTekrar.length() < 6 ||  !Parola.equals(ParolaTekrar)){
            HataMesaj = "Parolarınız uyuşmamaktadır";
            return false;
        }

        if(HatirlatmaCevap == null || HatirlatmaCevap.equals("") || HatirlatmaCevap.length() < 2){
            HataMesaj = "Lütfen Hatırlatma Cevapını giriniz";
            return false;
        }

        if(TcKimlikNo == null || TcKimlikNo.equals("") || TcKimlikNo.length() != 11){
            HataMesaj = "11 haneli T.C. Kimlik Numaranızı giriniz";
            return false;
        }

        if(Email == null || Email.equals("")){
            HataMesaj = "Lütfen e-Mail adresini giriniz";
            return false;
        }
        else{
            if (!Email.matches("(?simx)\\b[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,}\\b"))
            {
                HataMesaj = "E-Posta Adresi Geçerli Değil!";
                return false;
            }
        }

        // Either the agreement toggle or the accept button of the agreement dialog must have set
        // this to "1".
        if(!kabulEttim.equals("1")){
            HataMesaj = "Lütfen Üyelik sozleşmesini okuyun ve kabul edin";
            return false;
        }


        return true;
    }

    // Escapes XML special characters in values placed into the request
    static String xmlKacis(String s) {
        // The ampersand must be replaced first; otherwise the "&" in "&lt;" and "&gt;" would be
        // escaped again. For example, "a<b&c" becomes "a&lt;b&amp;c". String.valueOf turns a null
        // value into the text "null".
        return String.valueOf(s).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /**
     * Parses the service reply and copies its result into islemSonuc, HataMesaj,
     * AktivasyonYapildiMi, UyeNo and KartNo; the save handler reads these right after the call.
     */
    private void populateList(String xml) {
        try{

            //Let's read the XML (XML String)
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // DOCTYPE declarations are refused where the parser supports this feature. A parser
            // that does not support it throws ParserConfigurationException, which is ignored so
            // parsing still goes ahead, with entity expansion turned off below.
            try {
                factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            } catch (ParserConfigurationException ignored) {
                // parser does not support this feature
            }
            factory.setExpandEntityReferences(false);
            DocumentBuilder builder = factory.newDocumentBuilder();
            InputSource is = new InputSource();
            is.setCharacterStream(new StringReader(xml));
            Document docE = builder.parse(is);

            //We set the NodeList with the IslemSonuc tags in it
            NodeList islemSonucNL = docE.getElementsByTagName("IslemSonuc");

            //Read the result fields of each IslemSonuc tag
            for(int i = 0; i < islemSonucNL.getLength();i++){
                //We do a cast from node to element so we can index it
                Element e1 = (Element)islemSonucNL.item(i);
                // Each IslemSonuc element overwrites the same fields, so when there are several
                // the last one wins. A missing child tag makes item(0) null, and the resulting
                // NullPointerException lands in the catch below.
                islemSonuc =  (getCharacterDataFromElement((Element) e1.getElementsByTagName("Sonuc").item(0))).toString();
                // Cleared so that an earlier message is not carried into a successful result; Hata
                // is read only when Sonuc is "false".
                HataMesaj = "";
                if(islemSonuc.equals("false")){
                    HataMesaj =  (getCharacterDataFromElement((Element) e1.getElementsByTagName("Hata").item(0))).toString();
                }
                AktivasyonYapildiMi =  (getCharacterDataFromElement((Element) e1.getElementsByTagName("AktivasyonYapildiMi").item(0))).toString();
                UyeNo = (getCharacterDataFromElement((Element) e1.getElementsByTagName("UyeNo").item(0))).toString();
                KartNo = (getCharacterDataFromElement((Element) e1.getElementsByTagName("KartNo").item(0))).toString();
            }

        }catch(Exception e){
            // Any failure to parse or read the reply is reported as a failed result with a general
            // retry message, so the save handler shows the failure dialog.
            islemSonuc = "false";
            HataMesaj = "İşlem sırasında bir hata oluştu. Lütfen tekrar deneyiniz.";
            Map<String,String> temp=new HashMap<String, String>();
            temp.put("title", "hata");
            temp.put("author", "");
            temp.put("price", "");
        }
    }

    /**
     * Returns the text of the element's first child when that child is text or CDATA. An empty
     * element such as <UyeNo/>, or one whose first child is an element, gives "?". A null element
     * throws NullPointerException.
     */
    public static String getCharacterDataFromElement(Element e) {
        Node child = e.getFirstChild();
        if (child instanceof CharacterData) {
            CharacterData cd = (CharacterData) child;
            return cd.getData();
        }
        return "?";
    }

    /**
     * Adapter for the one-row form list; getView inflates the row and wires every listener on it,
     * and those listeners write the activity's fields.
     */
    class MyCustomAdapter extends BaseAdapter {

        LayoutInflater inflater;

        public class ViewHolder {
            Button button;
            Layout layout;
        }

        public MyCustomAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        public int getCount() {
            // Exactly one row: the whole form.
            return 1;
        }

        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(final int position, View view, ViewGroup parent) {

            View row = view;
            ViewHolder viewHolder = null;

            // Listeners are attached only when the row is first inflated; a recycled row is
            // returned as it is, already wired.
            if (row == null) {

                row = inflater.inflate(R.layout.yeniuyelist, null);
                viewHolder = new ViewHolder();
                final EditText isimEdit = (EditText)row.findViewById(R.id.isimEdit);
                final EditText SoyisimEdit = (EditText)row.findViewById(R.id.SoyisimEdit);
                final EditText EpostaEdit = (EditText)row.findViewById(R.id.EpostaEdit);
                final EditText CepTelEdit = (EditText)row.findViewById(R.id.CepTelEdit);
                final EditText ParolaEdit = (EditText)row.findViewById(R.id.ParolaEdit);
                final EditText ParolaTekrarEdit = (EditText)row.findViewById(R.id.ParolaTekrarEdit);
                final EditText HatirlatmaCevapEdit = (EditText)row.findViewById(R.id.HatirlatmaCevapEdit);
                final EditText TCKNEdit = (EditText)row.findViewById(R.id.TCKNEdit);

                //Cinsiyet, şehir, hatırlatma sorusu ve medeni hal seçimi
                final Spinner cinsiyetSpin = (Spinner)row.findViewById(R.id.CinsiyetSpinner);
                final Spinner sehirSpin = (Spinner)row.findViewById(R.id.sehirSpinner);
                final Spinner hatirlatmaSpin = (Spinner)row.findViewById(R.id.hatirlatmaSpinner);
                final Spinner meniHalSpin = (Spinner)row.findViewById(R.id.MedeniHalSpinner);
                //Tarih Seçimi
                DogumTarihiButton = (Button) row.findViewById(R.id.DogumTarihiButton);

                // Acts as the agreement checkbox: its click listener below toggles kabulEttim and
                // swaps its drawable.
                final Button ilkRadio = (Button) row.findViewById(R.id.OkudumButton);

                //Kaydet Button

                Button kaydetButton = (Button)row.findViewById(R.id.KaydetButton);

                Button sozlesmeButton = (Button) row.findViewById(R.id.SozlesmeText);
                sozlesmeButton.setOnClickListener(new Button.OnClickListener() {
                    public void onClick(View v) {

                        // The agreement text has every "Taşıyıcı Firma" replaced with Ara.FirmaAdi
                        // before it is shown.
                        UyelikSozlesmesi = getResources().getString(R.string.UyelikSozlesme);
                        AlertDialog.Builder listedekiBilgiDiyalogu = new AlertDialog.Builder(YenUye.this);
                        listedekiBilgiDiyalogu.setTitle("Üyelik Sozleşmesi");
                        listedekiBilgiDiyalogu.setMessage(UyelikSozlesmesi.replace("Taşıyıcı Firma", Ara.FirmaAdi));
                        listedekiBilgiDiyalogu.setNegativeButton("Ok", null);
                        listedekiBilgiDiyalogu.setPositiveButton("Kabul ediyorum", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                                // This runs the toggle below, only while not yet accepted.
                                if(kabulEttim.equals("0")) ilkRadio.performClick();
                            }
                        });
                        listedekiBilgiDiyalogu.show();
                    }

                });

                DogumTarihiButton.setOnClickListener(new Button.OnClickListener() {
                    public void onClick(final View v) {

                        showDialog(DEFAULTDATESELECTOR_ID);
                    }

                });


                // "0" becomes "1" with the filled drawable, and "1" becomes "0" with the empty
                // one; any other value is left alone.
                ilkRadio.setOnClickListener(new Button.OnClickListener() {
                    public void onClick(View v) {

                        if(kabulEttim.equals("0")){
                            kabulEttim = "1";
                                ilkRadio.setBackgroundResource(R.drawable.satiscekdolu);}
                                else if(kabulEttim.equals("1")){
                                    kabulEttim = "0";
                                    ilkRadio.setBackgroundResource(R.drawable.satiscekbos);}
                    }
                });

                // On save, the handler copies the typed text into fields, validates it, sends the
                // request and parses the reply. It then starts AlertDialogActivity with a title
                // and message chosen from the result.
                kaydetButton.setOnClickListener((new Button.OnClickListener() {
                    public void onClick(View v) {

                        Ad = isimEdit.getText().toString();
                        Soyad = SoyisimEdit.getText().toString();
                        Email = EpostaEdit.getText().toString();
                        CepTel = CepTelEdit.getText().toString();
                        Parola = ParolaEdit.getText().toString();
                        ParolaTekrar = ParolaTekrarEdit.getText().toString();
                        HatirlatmaCevap = HatirlatmaCevapEdit.getText().toString();
                        TcKimlikNo = TCKNEdit.getText().toString();


                    // A failed check skips the request and shows the HataMesaj set by
                    // ValidateServis. In the request, Cinsiyet, the two spinner codes and
                    // DogumTarih go in without xmlKacis, since this class sets them from fixed
                    // strings, one-based positions or the date formatter.
                    if(ValidateServis()){

                        //İstek servisi özelliği olan class dan nesne türetildi.
                        postData pData = new postData();

                        //İstek URL si ve post parametreleri verildi.
                        String PostData = pData.postdata(Ara.MusteriUrl.toString(),"<UyeEkle><AdSoyad>"+xmlKacis(Ad) + " " + xmlKacis(Soyad) + "</AdSoyad><CinsiyetKod>" + Cinsiyet + "</CinsiyetKod><Email>" + xmlKacis(Email) +
                                "</Email><Sehir>" + xmlKacis(Sehir) + "</Sehir><CepTelefon>" + xmlKacis(CepTel) + "</CepTelefon><Parola>" + xmlKacis(Parola) + "</Parola><HatirlatmaSoruKod>" + HatirlatmaSoruKod +
                                "</HatirlatmaSoruKod><HatirlatmaCevap>" + xmlKacis(HatirlatmaCevap) + "</HatirlatmaCevap><TcKimlikNo>" + xmlKacis(TcKimlikNo) + "</TcKimlikNo><DogumTarih>" + DogumTarih +
                                "</DogumTarih><MedeniHalKod>" + MedeniHalKod + "</MedeniHalKod><PromosyonEmailIstiyorMu>1</PromosyonEmailIstiyorMu><PromosyonSmsIstiyorMu>1</PromosyonSmsIstiyorMu></UyeEkle>");
                        //Servisten gelen cevap ayrıştırılarak sonuç alanlarına atanır.
                        populateList(PostData);

                        // Sonuc "true" means the member was added. AktivasyonYapildiMi "true"
                        // shows the member and card numbers; otherwise a message asks the user to
                        // confirm the activation email before signing in.
                        if(islemSonuc.equals("true")){

                            if(AktivasyonYapildiMi.equals("true")){
                                Intent hataDialog = new Intent(YenUye.this, AlertDialogActivity.class);
                                hataDialog.putExtra("hataBaslik", "İŞLEM BAŞARILI");
                                hataDialog.putExtra("hataMesaj", "Uye No: " + UyeNo + "\nKart No: " + KartNo);
                                startActivity(hataDialog);
                            }
                            else{
                                Intent hataDialog = new Intent(YenUye.this, AlertDialogActivity.class);
                                hataDialog.putExtra("hataBaslik", "İŞLEM BAŞARILI");
                                hataDialog.putExtra("hataMesaj", "Üye kaydı işleminiz başarıyla tamamlanmıştır. Lütfen kayıtlı mail adresinize gelen maili onaylayarak aktivasyon işleminizi tamalayınız. Aktivasyon işlemi yapıldıktan sonra giriş yapabilirsiniz.");
                                startActivity(hataDialog);
                            }
                        }
                        else{
                            // A failed or unreadable reply shows HataMesaj, which holds either the
                            // service's Hata text or the parse-failure message.
                            Intent hataDialog = new Intent(YenUye.this, AlertDialogActivity.class);
                            hataDialog.putExtra("hataBaslik", "BAŞARISIZ İŞLEM");
                            hataDialog.putExtra("hataMesaj", HataMesaj);
                            startActivity(hataDialog);
                        }}
                        else{
                            Intent hataDialog = new Intent(YenUye.this, AlertDialogActivity.class);
                            hataDialog.putExtra("hataBaslik", "BAŞARISIZ İŞLEM");
                            hataDialog.putExtra("hataMesaj", HataMesaj);
                            startActivity(hataDialog);
                        }}


                }));

                sehirSpin.setPrompt("Şehir Seçiniz.");
                sehirSpin.setOnItemSelectedListener(new OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                        // The city sent is the selected item's text, not a code.
                        Sehir = parent.getAdapter().getItem(position).toString();

                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });

                cinsiyetSpin.setPrompt("Cinsiyet Seçiniz.");
                cinsiyetSpin.setOnItemSelectedListener(new OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                        // Item id 0 gives code "1" and id 1 gives "2"; other ids leave the
                        // previous value.
                        if(parent.getItemIdAtPosition(position) == 0){
                            Cinsiyet = "1";
                        }

                        if(parent.getItemIdAtPosition(position) == 1){
                            Cinsiyet = "2";
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });

                hatirlatmaSpin.setPrompt("Hatırlatma Sorusu Seçiniz.");
                hatirlatmaSpin.setOnItemSelectedListener(new OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                        // Codes are one-based positions: the first item sends "1".
                        HatirlatmaSoruKod = String.valueOf(position + 1);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });

                meniHalSpin.setPrompt("Medeni Hal Seçiniz.");
                meniHalSpin.setOnItemSelectedListener(new OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                        // Same one-based scheme as the reminder question: the third item sends
                        // "3".
                        MedeniHalKod = String.valueOf(position + 1);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });



            }
            else
            {
                viewHolder = (ViewHolder)row.getTag();
            }

            return row;
        }

    }

    /**
     * Wires the four bottom-menu buttons to start screens by action string. button3 is hidden when
     * Ara.UyelikAktif is "0"; when it is shown, it opens its screen with GirisIslem set to
     * "Giris".
     */
    public void AltMenu(){
        Button btn1 = (Button)findViewById(R.id.button1);
        Button btn2 = (Button)findViewById(R.id.button2);
        Button btn3 = (Button)findViewById(R.id.button3);
        Button btn4 = (Button)findViewById(R.id.button4);

        if(Ara.UyelikAktif.equals("0")){
            btn3.setVisibility(View.GONE);
        }

        btn3.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {

                Intent intent = new Intent("com.melletor.niksarkale.UYELIKSAYFA");
                Bundle b = new Bundle();
                b.putString("GirisIslem", "Giris");
                intent.putExtras(b);
                startActivity(intent);
            }
        });

        btn1.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {

                Intent intent = new Intent("com.melletor.niksarkale.ARA");
                startActivity(intent);
            }
        });

        btn4.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {

                Intent intent = new Intent("com.melletor.niksarkale.DAHAFAZLA");
                startActivity(intent);
            }
        });

        btn2.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {

                Intent intent = new Intent("com.melletor.niksarkale.BILETSAYFA");
                startActivity(intent);
            }
        });

    }

    /**
     * Shows a "Yükleniyor..." progress dialog before the background step and dismisses it
     * afterwards; both callbacks run on the UI thread.
     */
    public class arkaPlanIsleri extends AsyncTask<Void, Void, Void> {
        private ProgressDialog mProg = new ProgressDialog(YenUye.this);

        @Override
        protected void onPostExecute(Void result) {
            mProg.dismiss();
        }

        @Override
        protected void onPreExecute() {
            mProg.setMessage("Yükleniyor...");
            mProg.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {

            return null;
        }
    }
}
