/*
 * Date-and-time slider that supplies its own layout to DateSlider and shows the chosen moment in
 * the title, with minutes snapped to the labeler's step.
 */
package com.melletor.didimseyahat;

import android.content.Context;

import com.melletor.csr.labeler.TimeLabeler;

import java.util.Calendar;
import com.melletor.csr.DateSlider;

public class DateTimeSlider extends DateSlider {

	public DateTimeSlider(Context context,OnDateSetListener listener, Calendar date) {
		this(context, listener, date, null, null);
	}

	public DateTimeSlider(Context context,OnDateSetListener listener, Calendar date, Calendar min, Calendar max) {
		super(context, R.layout.datetimeslider, listener, date, min, max);
	}

	@Override
	protected void setTitle() 
	{
		if (mTitleText != null) {
			Calendar cal = getTime();
			// Rounds the minute down to a multiple of MINUTEINTERVAL; if that interval were 15,
			// minute 37 would show as 30.
			int minute = cal.get(Calendar.MINUTE) / TimeLabeler.MINUTEINTERVAL * TimeLabeler.MINUTEINTERVAL;
			mTitleText.setText(String.format("Selected DateTime: %te/%tm/%ty %tH:%02d", cal, cal, cal, cal, minute));
		}
	}
}
