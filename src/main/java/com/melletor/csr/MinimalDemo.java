/*
 * An activity shows a button that opens a date-picking dialog, and it writes the picked date into
 * a label. onCreate binds the label and the button. The click calls showDialog, and Android then
 * calls onCreateDialog with that id. onCreateDialog builds a DefaultDateSlider that starts at the
 * current time and reports back through mDateSetListener.
 */
package com.melletor.csr;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.Calendar;

public class MinimalDemo extends Activity {

	private TextView dateText;

	static final int DEFAULTDATESELECTOR_ID = 0;

	private DateSlider.OnDateSetListener mDateSetListener =
		new DateSlider.OnDateSetListener()
		{
			public void onDateSet(DateSlider view, Calendar selectedDate)
			{
				// %n adds a line break, and each %t conversion takes the same Calendar to print
				// the day of month, the full month name and the year in turn.
				dateText.setText(	String.format("The chosen date:%n%te. %tB %tY", selectedDate, selectedDate, selectedDate));
			}
		};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.simple_main);

		dateText = (TextView) findViewById(R.id.selectedDateLabel);

		Button b = (Button) findViewById(R.id.defaultDateSelectButton);
		b.setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v)
					{
						showDialog(DEFAULTDATESELECTOR_ID);
					}
				});


	}

	@Override
	protected Dialog onCreateDialog(int id) {
		final Calendar c = Calendar.getInstance();
		Dialog d;
		switch (id) {
		case DEFAULTDATESELECTOR_ID:
			// A fresh Calendar is made for each new dialog, so it opens on the time at which it
			// was created.
			d =  new DefaultDateSlider(this, mDateSetListener, c);
			break;

		default:
			d = null;
		}
		return d;
	}

}
