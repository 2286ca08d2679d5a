/*
 * Dialog-style activity that shows a title and message taken from the hataBaslik and hataMesaj
 * intent extras. The message text decides whether the No button appears and what both buttons say.
 * OK returns RESULT_OK to the caller for two known titles and two known messages and otherwise
 * just closes; No always closes without a result.
 */
package com.melletor.didimseyahat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class AlertDialogActivity extends Activity
{
    /**
     * Bound in onCreate; setDialogText relies on both being set first.
     */
    TextView hataBaslikTV,hataMesajTV;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alert_dialog);

        hataBaslikTV = (TextView)findViewById(R.id.hataBaslik);
        hataMesajTV = (TextView)findViewById(R.id.hataMesaj);

        Intent i = getIntent();

        setDialogText(i.getStringExtra("hataBaslik"),
                i.getStringExtra("hataMesaj"));

        final Button okButton = (Button) findViewById(R.id.buttonOK);
        final Button buttonNo = (Button) findViewById(R.id.buttonNo);

        // Same Intent as i, read again for the button checks.
        final Intent dationIntent = getIntent();



        // An exact match on one message and a substring match on another show the No button; any
        // other message keeps the layout's visibility and labels.
        if ("Uygulamanızın yeni özelliklerini kullanabilmeniz için güncellemek ister misiniz?".equals(dationIntent.getStringExtra("hataMesaj")))
        {
            buttonNo.setVisibility(View.VISIBLE);
        }
        else if(dationIntent.getStringExtra("hataMesaj").contains("İşleminiz gerçekleştirilirken seçtiğiniz koltuklar"))
        {
            buttonNo.setVisibility(View.VISIBLE);
            okButton.setText("Kabul Ediyorum");
            buttonNo.setText("İptal");

        }

        okButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                Intent i = getIntent();

                // Titles are checked before messages; each matching branch sends RESULT_OK with an
                // empty Intent.
                if("İŞLEM ÖZETİ".equals(i.getStringExtra("hataBaslik")))
                {
                    Intent resultIntent = new Intent();
                    setResult(Activity.RESULT_OK, resultIntent);
                    finish();
                }
                else if ("İŞLEM SONUCU".equals(i.getStringExtra("hataBaslik")))
                {
                    Intent resultIntent = new Intent();
                    setResult(Activity.RESULT_OK, resultIntent);
                    finish();

                }
                else if ("Uygulamanızın yeni özelliklerini kullanabilmeniz için güncellemek ister misiniz?".equals(i.getStringExtra("hataMesaj")))
                {
                    Intent resultIntent = new Intent();
                    setResult(Activity.RESULT_OK, resultIntent);
                    finish();
                }

                else if (i.getStringExtra("hataMesaj").contains("İşleminiz gerçekleştirilirken seçtiğiniz koltuklar"))
                {
                    Intent resultIntent = new Intent();
                    setResult(Activity.RESULT_OK, resultIntent);
                    finish();
                }

                else
                {
                    // No setResult call here, so the caller receives the default RESULT_CANCELED.
                    finish();
                }




            }
        });

        buttonNo.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                finish();
            }
        });

    }

    public void setDialogText(String hataBaslik,String hataMesaj)
    {
        hataBaslikTV.setText(hataBaslik);
        hataMesajTV.setText(hataMesaj);
    }

    /**
     * Reports every key as unhandled and skips the Activity's own key handling.
     */
    @Override
    public boolean onKeyDown(int key_code, KeyEvent event)
    {
        return false;

    }
}
