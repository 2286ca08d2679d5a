/*
 * Date-and-time variant of DateSlider that inflates R.layout.datetimeslider. Its title shows day,
 * two-digit month, two-digit year, 24-hour hour and minute.
 */
package com.melletor.niksarkale;

import android.content.Context;

import com.melletor.csr.labeler.TimeLabeler;

import java.util.Calendar;
import com.melletor.csr.DateSlider;

/**
 * A slider dialog for selecting a combined date and time
 * 
 */
public class DateTimeSlider extends DateSlider {

	public DateTimeSlider(Context context, OnDateSetListener callBack,
			Calendar time) {
		// Passes null for both bounds, leaving the range unrestricted by this class.
		this(context, callBack, time, null, null);
	}

	public DateTimeSlider(Context context, OnDateSetListener callBack,
			Calendar time, Calendar minTime, Calendar maxTime) {
		super(context, R.layout.datetimeslider, callBack, time, minTime, maxTime);
	}

	@Override
	protected void setTitle() {
		if (mTitleText != null) {
			Calendar time = getTime();
			// Rounds the minute down to a multiple of TimeLabeler.MINUTEINTERVAL, e.g. 37 becomes
			// 30 with an interval of 15.
			int minute = (time.get(Calendar.MINUTE) / TimeLabeler.MINUTEINTERVAL)
					* TimeLabeler.MINUTEINTERVAL;
			mTitleText.setText(String.format("Selected DateTime: %te/%tm/%ty %tH:%02d",time,time,time,time,minute));
		}
	}

}
