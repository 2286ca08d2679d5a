/*
 * Shows the chosen date and time in the dialog title, with the minute rounded down to the slider's
 * minute step so the title matches what the minute slider offers.
 */
package com.melletor.csr;

import android.content.Context;

import com.melletor.csr.labeler.TimeLabeler;

import java.util.Calendar;

public class DateTimeSlider extends DateSlider {
	public DateTimeSlider(Context context, OnDateSetListener callBack, Calendar selectedDate) {
		this(context, callBack, selectedDate, null, null);
	}
	public DateTimeSlider(Context context, OnDateSetListener callBack,Calendar selectedDate, Calendar minDate, Calendar maxDate) {
		super(context, R.layout.datetimeslider,callBack, selectedDate, minDate, maxDate);
	}
	@Override
	protected void setTitle() {
		if (mTitleText != null){
			Calendar selDate = getTime();
			// Integer division drops the remainder, so with a step of 15 the minute 37 becomes 37
			// / 15 * 15 = 30.
			int correctedMin = selDate.get(Calendar.MINUTE) / TimeLabeler.MINUTEINTERVAL * TimeLabeler.MINUTEINTERVAL;
			mTitleText.setText(String.format("Selected DateTime: %te/%tm/%ty %tH:%02d", selDate, selDate, selDate,selDate,correctedMin ));
		}
	}
}
