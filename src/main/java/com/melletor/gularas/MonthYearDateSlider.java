/*
 * A DateSlider built on the month-year layout; the short constructor passes null minimum and
 * maximum dates. The title shows the resource label followed by the month and year of the slider's
 * current time.
 */
package com.melletor.gularas;

import android.content.Context;

import java.util.Calendar;
import com.melletor.csr.DateSlider;

public class MonthYearDateSlider extends DateSlider {
	
	public MonthYearDateSlider(Context context, final OnDateSetListener callBack, Calendar initialDate) {
		this(context, callBack, initialDate, null, null); 
	}
	
	public MonthYearDateSlider(Context context, final OnDateSetListener callBack, Calendar initialDate,
			final Calendar minDate, final Calendar maxDate) {
		super(context, R.layout.monthyeardateslider, callBack, initialDate, minDate, maxDate);
	}

	@Override
	protected void setTitle() {
		if (mTitleText != null) {
			Calendar c = getTime();
			// %tB gives the locale's full month name and %tY the year with at least four digits,
			// both read from the same Calendar.
			mTitleText.setText(getContext().getString(R.string.dateSliderTitle) + String.format(": %tB %tY", c, c));
		}	
	}
}
