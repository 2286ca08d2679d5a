/*
 * Demo activity with one button that opens a DefaultDateSlider dialog and a label that shows the
 * date picked. The button calls showDialog with DEFAULTDATESELECTOR_ID. The Activity then builds
 * the dialog in onCreateDialog, and the slider reports its choice back through mDateSetListener.
 */
package com.melletor.niksarkale;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.Calendar;
import com.melletor.csr.DateSlider;

public class MinimalDemo extends Activity {

	static final int DEFAULTDATESELECTOR_ID = 0;
	private TextView dateText;

	private DateSlider.OnDateSetListener mDateSetListener = new DateSlider.OnDateSetListener() {
		// The format prints the day of month without padding, the full month name and the year,
		// each taken from the same Calendar passed three times.
		@Override
		public void onDateSet(DateSlider view, Calendar selectedDate) {
			// format the selected date to show on the label
			dateText.setText(String.format("The chosen date:%n%te. %tB %tY",
					selectedDate, selectedDate, selectedDate));
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.simple_main);
		dateText = (TextView) findViewById(R.id.selectedDateLabel);
		Button selectDateButton = (Button) findViewById(R.id.defaultDateSelectButton);
		selectDateButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showDialog(DEFAULTDATESELECTOR_ID);
			}
		});
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Calendar calendar = Calendar.getInstance();
		switch (id) {
		case DEFAULTDATESELECTOR_ID:
			return new DefaultDateSlider(this, mDateSetListener, calendar); 
		default:
			return null;
		}
	}

}
