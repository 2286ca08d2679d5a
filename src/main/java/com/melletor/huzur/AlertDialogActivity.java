/*
 * Shows a modal message built from the hataBaslik and hataMesaj intent extras, with an OK button
 * and an optional second button. Specific titles and messages decide whether the second button
 * appears and what both buttons say. They also decide whether OK reports RESULT_OK to the caller;
 * other closes leave the default result.
 */
package com.melletor.huzur;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class AlertDialogActivity extends Activity {

	// Vars
	TextView hataBaslikTV, hataMesajTV;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alert_dialog);
		
		hataBaslikTV = (TextView) findViewById(R.id.hataBaslik);
		hataMesajTV = (TextView) findViewById(R.id.hataMesaj);
		
		//Butonları oluşturuyoruz
		Intent intent = getIntent();
		String hataBaslikStr = intent.getStringExtra("hataBaslik");
		String hataMesajStr = intent.getStringExtra("hataMesaj");
		// The views must be looked up before this call, because setDialogText writes into them.
		setDialogText(hataBaslikStr, hataMesajStr);
		Button buttonOK = (Button)findViewById(R.id.buttonOK);
		final Button buttonNo = (Button)findViewById(R.id.buttonNo);
		// buttonNo
		intent = getIntent();
				// The second button keeps its layout visibility unless the message equals one
				// fixed prompt or contains one fixed phrase, and the phrase case also relabels
				// both buttons.
				if ("Uygulamanızın yeni özelliklerini kullanabilmeniz için güncellemek ister misiniz?".equals(intent.getStringExtra("hataMesaj"))) {
					buttonNo.setVisibility(View.VISIBLE);
				} else if (  (intent.getStringExtra("hataMesaj")).contains("İşleminiz gerçekleştirilirken seçtiğiniz koltuklar") ) {
					buttonNo.setVisibility(View.VISIBLE);
					buttonOK.setText("Kabul Ediyorum");
					buttonNo.setText("İptal");
				}
		buttonOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = getIntent();
				// The extras are reread at click time. Two fixed titles and the same two message
				// cases used above return RESULT_OK with an empty intent.
				if ("İŞLEM ÖZETİ".equals(intent.getStringExtra("hataBaslik"))) {
					Intent returnIntent = new Intent();
					setResult(RESULT_OK, returnIntent);
					finish();			
				} else if ("İŞLEM SONUCU".equals(intent.getStringExtra("hataBaslik"))) {
					Intent returnIntent = new Intent();
					setResult(RESULT_OK, returnIntent);
					finish();			
				}  else if ("Uygulamanızın yeni özelliklerini kullanabilmeniz için güncellemek ister misiniz?".equals(intent.getStringExtra("hataMesaj"))) {
					Intent returnIntent = new Intent();
					setResult(RESULT_OK, returnIntent);
					finish();			
				} else if (  (intent.getStringExtra("hataMesaj")).contains("İşleminiz gerçekleştirilirken seçtiğiniz koltuklar") ) {
					Intent returnIntent = new Intent();
					setResult(RESULT_OK, returnIntent);
					finish();			
				} else {
					// Any other dialog closes without setResult, so a caller that started it for a
					// result receives RESULT_CANCELED.
					finish();
				}
			}
		});
		buttonNo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// No result is set here, so the caller sees RESULT_CANCELED.
				finish();
			}
		});
	}

	// Key presses, including back, are swallowed
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	  return false;
	 }
	
	public void setDialogText(String hataBaslik, String hataMesaj) {
		hataBaslikTV.setText(hataBaslik);
		hataMesajTV.setText(hataMesaj);
	}

}
