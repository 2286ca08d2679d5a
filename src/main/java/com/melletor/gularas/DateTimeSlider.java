/*
 * Date slider that shows both date and time, using the datetimeslider layout. It shows the
 * selected value in its title, with the minute rounded down.
 */
package com.melletor.gularas;

import android.content.Context;

import com.melletor.csr.labeler.TimeLabeler;

import java.util.Calendar;
import com.melletor.csr.DateSlider;

/**
 * Date slider variant showing date and time; the minute in the title is rounded down to
 * TimeLabeler.MINUTEINTERVAL.
 */
public class DateTimeSlider extends DateSlider {

	public DateTimeSlider(Context context, OnDateSetListener callback, Calendar selectedCal) {
		// Passes null for the minimum and maximum calendars.
		this(context, callback, selectedCal, null, null);
	}

	public DateTimeSlider(Context context, OnDateSetListener callback, Calendar selectedCal, Calendar minCal, Calendar maxCal) {
		super(context, R.layout.datetimeslider, callback, selectedCal, minCal, maxCal);
	}

	@Override
	protected void setTitle() {
		if (mTitleText != null) {
			Calendar cal = getTime();
			// Integer division drops the remainder, e.g. with an interval of 15, minute 37 gives
			// 2, and 2 times 15 gives 30.
			int minute = cal.get(Calendar.MINUTE) / TimeLabeler.MINUTEINTERVAL * TimeLabeler.MINUTEINTERVAL;
			// Printed as day/month/two-digit year, then 24-hour hour and the rounded, zero-padded
			// minute.
			mTitleText.setText(String.format("Selected DateTime: %te/%tm/%ty %tH:%02d", cal, cal, cal, cal, minute));
		}
	}
}
