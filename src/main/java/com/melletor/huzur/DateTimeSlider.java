/*
 * Date-and-time slider on its own layout whose title shows the chosen moment, with minutes rounded
 * down to the labeler's step.
 */
package com.melletor.huzur;

import android.content.Context;

import com.melletor.csr.labeler.TimeLabeler;

import java.util.Calendar;
import com.melletor.csr.DateSlider;

public class DateTimeSlider extends DateSlider {
	
	public DateTimeSlider(Context c, OnDateSetListener m, Calendar s) {
		// Leaves the selectable range open by passing null bounds.
		this(c, m, s, null, null);
	}
	
	public DateTimeSlider(Context c, OnDateSetListener m, Calendar s, Calendar min, Calendar max) {
		super(c, R.layout.datetimeslider, m, s, min, max);
	}

	@Override
	protected void setTitle() {
		if (this.mTitleText != null) {
			Calendar c = this.getTime();
			// Integer division rounds down to a multiple of MINUTEINTERVAL. With a step of 15,
			// minute 37 gives 37/15=2, times 15 = 30.
			int min = c.get(Calendar.MINUTE) / TimeLabeler.MINUTEINTERVAL * TimeLabeler.MINUTEINTERVAL;
			// Shows day, month and two-digit year, then the 24-hour hour and the rounded minute
			// padded to two digits.
			this.mTitleText.setText(String.format("Selected DateTime: %te/%tm/%ty %tH:%02d", c, c, c, c, min));
		}
	}
    
}
