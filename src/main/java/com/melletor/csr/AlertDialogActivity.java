/*
 * Shows a dialog-style screen whose title and message come from the hataBaslik and hataMesaj
 * intent extras, and reports the choice through the activity result. For some titles and messages
 * the OK button sets RESULT_OK. The second button, and OK in every other case, finish without
 * setting a result.
 */
package com.melletor.csr;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class AlertDialogActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_alert_dialog);

		// These lookups must come before setDialogText below, which writes into these fields.
		hataBaslikTV = (TextView) findViewById(R.id.hataBaslik);
		hataMesajTV = (TextView) findViewById(R.id.hataMesaj);
		
		Intent intent = getIntent();
		String hataBaslik = intent.getStringExtra("hataBaslik");
		String hataMesaj = intent.getStringExtra("hataMesaj");
		setDialogText(hataBaslik, hataMesaj);
		
		Button buttonOk = (Button)findViewById(R.id.buttonOK);
		Button buttonNo = (Button)findViewById(R.id.buttonNo);
		
		// The second button is shown for an exact match of this text, and also for any message
		// containing the seat phrase checked next, which relabels both buttons.
		String kultur1= 	"Uygulamanızın yeni özelliklerini kullanabilmeniz için güncellemek ister misiniz?";
		Intent intent1 = getIntent();
		String hataMesaj1 = intent1.getStringExtra("hataMesaj");
		if(kultur1.equals(hataMesaj1))
		{
			buttonNo.setVisibility(View.VISIBLE);
		}
		else if(intent1.getStringExtra("hataMesaj").contains("İşleminiz gerçekleştirilirken seçtiğiniz koltuklar"))
		{
			buttonNo.setVisibility(View.VISIBLE);
			buttonOk.setText("Kabul Ediyorum");
			buttonNo.setText("İptal");
		}
		
		buttonOk.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Each listed title or message finishes with RESULT_OK; the last branch finishes
				// with no result set, which the caller receives as RESULT_CANCELED.
				Intent intent = getIntent();
				if("İŞLEM ÖZETİ".equals(intent.getStringExtra("hataBaslik")))
				{
					Intent intent1 = new Intent();
					setResult(RESULT_OK, intent1);
					finish();
				}				
				else if("İŞLEM SONUCU".equals(intent.getStringExtra("hataBaslik")))
				{
					Intent intent1 = new Intent();
					setResult(RESULT_OK, intent1);
					finish();
				}
				
				else if(kultur1.equals(intent.getStringExtra("hataMesaj")))
				{
					Intent intent1 = new Intent();
					setResult(RESULT_OK, intent1);
					finish();
				}
				else if(intent.getStringExtra("hataMesaj").contains("İşleminiz gerçekleştirilirken seçtiğiniz koltuklar"))
				{
					Intent intent1 = new Intent();
					setResult(RESULT_OK, intent1);
					finish();
				}
				else
					AlertDialogActivity.this.finish();
			}
		});
		
		buttonNo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Finishes without a result, so the caller sees RESULT_CANCELED.
				AlertDialogActivity.this.finish();
		}
		});
		}
	
	TextView hataBaslikTV, hataMesajTV;
	
	public void setDialogText(String hataBaslik, String hataMesaj)
	{
		hataBaslikTV.setText(hataBaslik);
		hataMesajTV.setText(hataMesaj);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns false for every key without calling super, so the Activity's own key-down
		// handling is not run.
		return false;
	}
}
