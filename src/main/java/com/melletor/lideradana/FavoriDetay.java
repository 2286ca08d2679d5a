/*
 * Edits one saved favourite passenger, or creates a new one, on a form whose values are stored in
 * the package-named SharedPreferences under keys ending in a slot number. The static
 * Favorilist.Secim and Favorilist.yeniKisi choose the mode. For an existing slot, onCreate fills
 * the form through favoriKisiSecimiGosterimi. For a new one, the save takes the slot after the
 * stored "Id". Saving runs formElamanlariVerileri to copy the widgets into fields, then
 * verileriKaydet to check and write them, and a popup then returns to the list screen.
 */
package com.melletor.lideradana;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.squareup.picasso.Picasso;

import java.util.Calendar;
import com.melletor.csr.DateSlider;
import com.melletor.csr.AlertDialogActivity;
import com.melletor.csr.AlternativeDateSlider;

public class FavoriDetay extends Activity {
    /**
     * The String fields are working copies of the form; they are refreshed from the widgets only
     * by formElamanlariVerileri, so the save path calls that first.
     */
    String cinsiyet, ad, soyad, tcno, dogumtarihi, mlsmlno, eposta, ceptel, gun, ay, yil;
    EditText ad_verisiEdit, soyad_verisiEdit, tcno_verisiEdit, eposta_verisiEdit, ceptel_verisiEdit;
    Spinner cinsiyetspinner;
    Button dogumtarihi_verisiButton, dogumtarihibutton, kaydet;
    SharedPreferences favoriListKayit;
    SharedPreferences.Editor favoriListEditor;
    /**
     * Dialog id passed to showDialog and matched again in onCreateDialog.
     */
    static final int ALTERNATIVEDATESELECTOR_ID = 1;
    /**
     * Slot number being written; loaded from "Id" at startup and read again at the start of each
     * save.
     */
    int idf = 0;

    @Override
    protected void onStart() {
        super.onStart();
        EasyTracker.getInstance(this).activityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EasyTracker.getInstance(this).activityStop(this);
    }



    /**
     * Walks the view tree depth-first, recursing into every ViewGroup and giving leaf text views
     * the asset font at size 15; the catch block swallows any exception so font setup never stops
     * onCreate.
     */
    private void overrideFonts(final Context context, final View v) {
        try {
            if (v instanceof ViewGroup) {
                ViewGroup vg = (ViewGroup) v;
                for (int i = 0; i < vg.getChildCount(); i++) {
                    View child = vg.getChildAt(i);
                    overrideFonts(context, child);
                }
            } else if (v instanceof TextView) {
                ((TextView) v).setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/DinbeMed.ttf"));
                ((TextView) v).setTextSize(15);
                ((Button) v).setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/DinbeMed.ttf"));
                ((Button) v).setTextSize(15);
            }
        } catch (Exception e) {

        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.favoridetay);

        ImageView logoBannerB2 = new ImageView(FavoriDetay.this);
        Picasso.with(FavoriDetay.this).load(getResources().getString(R.string.FirmaLogoURL) + Ara.FirmaNo + "b2.jpg").into(logoBannerB2);

        ImageView logoBannerB1 = new ImageView(FavoriDetay.this);
        Picasso.with(FavoriDetay.this).load(getResources().getString(R.string.FirmaLogoURL) + Ara.FirmaNo + "b1.jpg").into(logoBannerB1);

        final ImageView logoB1 = (ImageView) findViewById(R.id.imageBanner);
        // The visible banner comes from the resource base URL, Ara.FirmaNo and the "b1.jpg"
        // suffix, resized to 1080x256 before display.
        Picasso.with(FavoriDetay.this).load(getResources().getString(R.string.FirmaLogoURL) + Ara.FirmaNo + "b1.jpg").resize(1080, 256).into(logoB1);

        LinearLayout linear = (LinearLayout) findViewById(R.id.pageLayout);

        // Touching the page background hides the soft keyboard; returning false leaves the touch
        // unconsumed so normal handling still runs.
        linear.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                InputMethodManager imm = (InputMethodManager)
                        getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                return false;
            }
        });
        cinsiyetspinner = (Spinner) findViewById(R.id.yolcu1CinsiyetSpinneryeni);
        View viewGroup = findViewById(android.R.id.content);
        // Starting from the content root reaches every view in the inflated layout.
        overrideFonts(FavoriDetay.this, viewGroup);

        // Same file name as Favorilist uses, so both screens read and write the same slots.
        favoriListKayit = getSharedPreferences(getApplicationInfo().packageName, MODE_PRIVATE);
        favoriListEditor = favoriListKayit.edit();
        // idf starts as the last new slot number, or 0 when nothing has been saved.
        idf = favoriListKayit.getInt("Id", idf);

        // Matches spinner position 0, so a save made without touching the spinner stores "Bay".
        cinsiyet = "Bay";
        // Phone and e-mail rows show only for slot 1, in line with verileriKaydet, which writes
        // those values only when the slot is 1.
        if (!Favorilist.Secim.equals("1")) {
            LinearLayout cepTelLay = (LinearLayout) findViewById(R.id.yolcuCepTelLinear);
            cepTelLay.setVisibility(View.GONE);
            LinearLayout epostaLay = (LinearLayout) findViewById(R.id.yolcuEpostaLinear);
            epostaLay.setVisibility(View.GONE);
        }

        Button vazgecButton = (Button) findViewById(R.id.vazgecButton);
        vazgecButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns to the list through its intent action and finishes this screen so it
                // does not stay on the back stack.
                Intent intent = new Intent("com.melletor.lideradana.FAVORILIST");
                startActivity(intent);
                finish();
            }
        });
        eposta_verisiEdit = (EditText) findViewById(R.id.yolcuEpostaText);
        ceptel_verisiEdit = (EditText) findViewById(R.id.yolcuCepTelText);
        eposta = eposta_verisiEdit.getText().toString();
        ceptel = ceptel_verisiEdit.getText().toString();
        ad_verisiEdit = (EditText) findViewById(R.id.favorilerimyeni1AdTextyeni);
        ad_verisiEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // After each change to the first-name text, the Editable is passed to
                // editText.editString; the surname field below does the same.
                editText.editString(editable);
            }
        });
        soyad_verisiEdit = (EditText) findViewById(R.id.favorilerimyeni1SoyadTextyeni);
        soyad_verisiEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                editText.editString(editable);
            }
        });


        tcno_verisiEdit = (EditText) findViewById(R.id.favorilerimyeni1TcNoTextyeni);

        cinsiyetSpninner();

        kaydet = (Button) findViewById(R.id.verileriKaydetyeni);
        // The order matters: widgets are copied into fields first, otherwise verileriKaydet would
        // get the values read at startup or loaded from a slot.
        kaydet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                formElamanlariVerileri();
                verileriKaydet(cinsiyet, ad, soyad, tcno, dogumtarihi, mlsmlno, eposta, ceptel);

            }
        });

        dogumtarihi_verisiButton = (Button) findViewById(R.id.alternativeDateSelectButton);
        dogumtarihi_verisiButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showDialog(ALTERNATIVEDATESELECTOR_ID);
            }
        });


        // Stored values are loaded only when a slot is chosen (Secim not "0") and it is an
        // existing entry; a new entry keeps the empty form.
        if (!Favorilist.Secim.equals("0")) if (!Favorilist.yeniKisi) {
            favoriKisiSecimiGosterimi();
        }
    }

    /**
     * Only ALTERNATIVEDATESELECTOR_ID yields a dialog, an AlternativeDateSlider given a Calendar
     * for the current moment; any other id gives null. Activity.showDialog builds a dialog once
     * per id and reuses it on later calls.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialogPreview;

        Calendar c = Calendar.getInstance();

        switch (id) {
            case ALTERNATIVEDATESELECTOR_ID:
                dialogPreview = new AlternativeDateSlider(this, mDateSetListener, c, null, c);
                break;
            default:
                dialogPreview = null;
        }

        return dialogPreview;
    }

    /**
     * For 5 March 1990, gun becomes "05", ay "03" and yil "1990", and the button shows "05. " plus
     * the month name in the default locale plus " 1990". That label is what gets saved as the
     * birth date.
     */
    private DateSlider.OnDateSetListener mDateSetListener = new DateSlider.OnDateSetListener() {

        @Override
        public void onDateSet(DateSlider view, Calendar selectedDate) {
            gun = String.format("%td", selectedDate);
            ay = String.format("%tm", selectedDate);
            yil = String.format("%tY", selectedDate);

            dogumtarihi_verisiButton.setText(String.format("%td. %tB %tY", selectedDate, selectedDate, selectedDate));
        }
    };


    /**
     * The birth date is taken from the date button's label rather than from gun, ay and yil.
     * mlsmlno is set empty, which mlSmlNoKontrol accepts.
     */
    public void formElamanlariVerileri() {
        ad = ad_verisiEdit.getText().toString();
        soyad = soyad_verisiEdit.getText().toString();
        tcno = tcno_verisiEdit.getText().toString();
        dogumtarihi = (String) dogumtarihi_verisiButton.getText();
        eposta = eposta_verisiEdit.getText().toString();
        ceptel = ceptel_verisiEdit.getText().toString();
        mlsmlno = "";

    }

    /**
     * Maps the selected item id to the stored gender text: id 0 gives "Bay", id 1 gives "Bayan",
     * and any other id leaves cinsiyet unchanged.
     */
    public void cinsiyetSpninner() {

        cinsiyetspinner.setPrompt("Cinsiyet Seçiniz.");

        cinsiyetspinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            public void onItemSelected(AdapterView<?> parent,
                                       View view, int position, long id) {

                if (parent.getItemIdAtPosition(position) == 0) {
                    cinsiyet = "Bay";
                }
                if (parent.getItemIdAtPosition(position) == 1) {
                    cinsiyet = "Bayan";
                }

            }

            public void onNothingSelected(AdapterView<?> parent) {

            }

        });
    }

    public void verileriKaydet(String cinsiyet, String ad, String soyad, String tcno, String dogumtarihi, String mlsmlno, String eposta, String ceptel) {

        // Re-read so a new slot is counted from the stored value and not from idf as left by an
        // earlier call. For example, stored Id 2 with yeniKisi true gives slot 3, while editing
        // slot 2 uses Integer.parseInt("2").
        idf = favoriListKayit.getInt("Id", idf);

        if (mlSmlNoKontrol(mlsmlno)&&tcNoKontrol(tcno)){
            // An empty first name only shows a toast and writes nothing.
            if (ad != null && !ad.equals("")) {

                if (Favorilist.yeniKisi) {
                    idf = idf + 1;
                } else idf = Integer.parseInt(Favorilist.Secim);

                favoriListEditor.putString("Cinsiyet" + idf, cinsiyet);
                // First name and surname are joined by one space; favoriKisiSecimiGosterimi splits
                // them again at the last space.
                favoriListEditor.putString("FavoriAdi" + idf, ad + " " + soyad);
                favoriListEditor.putString("FavoriTcNo" + idf, tcno);
                favoriListEditor.putString("FavoriDTarihi" + idf, dogumtarihi);
                // Contact details carry no slot suffix and are written only for slot 1, so one
                // pair is kept for the whole list.
                if (idf == 1) {
                    favoriListEditor.putString("FavoriEmail", eposta);
                    favoriListEditor.putString("FavoriCepTel", ceptel);
                }
                // Id records the last new slot written. The next new person is numbered from it.
                if (Favorilist.yeniKisi) favoriListEditor.putInt("Id", idf);
                // commit writes synchronously, before the popup can lead back to the list, which
                // reads the same keys.
                favoriListEditor.commit();

                showSimplePopup();

                // Clears the selection so a later visit without a new choice skips loading a slot.
                Favorilist.Secim = "0";
            } else
                Toast.makeText(FavoriDetay.this, "Lütfen yolcu adı bilgisini ekleyiniz. ", Toast.LENGTH_LONG).show();
        } else {
            // Each failing check opens its own alert screen, so both appear when both checks fail.
            if(!mlSmlNoKontrol(mlsmlno))mlsmlnoAlert();
            if(!tcNoKontrol(tcno))tcnnoAlert();
        }
    }

    /**
     * Accepts an empty value or exactly 9 characters; for example, a length of 8 or 10 fails.
     */
    public boolean mlSmlNoKontrol(String mlSmlNo) {
        boolean control=false;
        if(mlSmlNo.length()==0)control=true;
        else {if(mlSmlNo.length()==9)control=true;}
        return control;
    }

    /**
     * Accepts an empty value or exactly 11 characters; only the length is tested, so "123" fails
     * and any 11 characters pass.
     */
    public boolean tcNoKontrol(String tcNo) {
        boolean control=false;
        if(tcNo.length()==0)control=true;
        else {if(tcNo.length()==11)control=true;}
        return control;
    }

    /**
     * Confirms the save; its only button reopens the list and finishes this screen.
     */
    private void showSimplePopup() {
        AlertDialog.Builder helpBuilder = new AlertDialog.Builder(this);
        helpBuilder.setMessage("Bilgilerinizi kaydetme işlemi başarıyla tamamlandı.");
        helpBuilder.setPositiveButton("Tamam",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent("com.melletor.lideradana.FAVORILIST");
                        startActivity(intent);

                        finish();
                    }
                });
        helpBuilder.create();
        helpBuilder.show();

    } // End showSimplePopup()
    /**
     * Shows the error in AlertDialogActivity, with the title and message passed as the
     * "hataBaslik" and "hataMesaj" extras.
     */
    private void tcnnoAlert(){
        Intent intent = new Intent(FavoriDetay.this, AlertDialogActivity.class);
        intent.putExtra("hataBaslik","TC KİMLİK NO HATASI");
        intent.putExtra("hataMesaj","TCKN bilgisi 11 haneli olmalıdır.");
        startActivity(intent);
    }
    /**
     * Uses the same two extras, with the message for the 9-character rule.
     */
    private void mlsmlnoAlert(){
        Intent intent = new Intent(FavoriDetay.this, AlertDialogActivity.class);
        intent.putExtra("hataBaslik","HATA");
        intent.putExtra("hataMesaj","Miles And Smiles No 9 Karakter Olmalıdır.");
        startActivity(intent);
    }

    /**
     * Fills the form from slot Secim. Each missing key falls back to the current field or label
     * value, and the contact details come from the unsuffixed keys.
     */
    public void favoriKisiSecimiGosterimi() {
        cinsiyet = favoriListKayit.getString("Cinsiyet" + Favorilist.Secim, cinsiyet);
        String adSoyad = favoriListKayit.getString("FavoriAdi" + Favorilist.Secim, "");
        // Splitting at the last space turns "Ali Veli Kaya" into "Ali Veli" and "Kaya"; the stored
        // "Ali " from an empty surname gives "Ali" and "". A name with no space keeps it all as
        // the first name.
        int bosluk = adSoyad.lastIndexOf(' ');
        ad = bosluk >= 0 ? adSoyad.substring(0, bosluk) : adSoyad;
        soyad = bosluk >= 0 ? adSoyad.substring(bosluk + 1) : "";
        tcno = favoriListKayit.getString("FavoriTcNo" + Favorilist.Secim, tcno);
        dogumtarihi_verisiButton.setText(favoriListKayit.getString("FavoriDTarihi" + Favorilist.Secim, dogumtarihi_verisiButton.getText().toString()));
        eposta = favoriListKayit.getString("FavoriEmail", eposta);
        ceptel = favoriListKayit.getString("FavoriCepTel", ceptel);

        ad_verisiEdit.setText(ad);
        soyad_verisiEdit.setText(soyad);
        tcno_verisiEdit.setText(tcno);
        eposta_verisiEdit.setText(eposta);
        ceptel_verisiEdit.setText(ceptel);

        // Any stored value other than "Bay", ignoring case, selects position 1.
        if (cinsiyet.equalsIgnoreCase("Bay")) {
            cinsiyetspinner.setSelection(0);
        } else {
            cinsiyetspinner.setSelection(1);
        }
    }
}
