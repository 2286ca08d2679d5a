/*
 * Date slider dialog that reuses the DateSlider base with the datetimeslider layout and writes the
 * current selection into its title. The title shows day, month, two-digit year, 24-hour hour and
 * minute, with the minute aligned to the labeler's interval.
 */
package com.melletor.ozelbistan;

import android.content.Context;

import com.melletor.csr.labeler.TimeLabeler;

import java.util.Calendar;
import com.melletor.csr.DateSlider;

public class DateTimeSlider extends DateSlider {

	public DateTimeSlider(Context context,
						  OnDateSetListener callBack, Calendar selectedDate) {
		// Passing null bounds leaves the selectable range to the base class defaults.
		this(context, callBack, selectedDate, null, null);
	}

	public DateTimeSlider(Context context,
						  OnDateSetListener callBack, Calendar selectedDate,
						  Calendar minDate, Calendar maxDate) {
		super(context, R.layout.datetimeslider, callBack, selectedDate,
				minDate, maxDate);
	}

	@Override
	protected void setTitle() {
		// The title is only updated when the layout provides a title view.
		if (mTitleText != null) {
			Calendar selectedDate = getTime();
			// Integer division rounds the minute down to a multiple of TimeLabeler.MINUTEINTERVAL,
			// e.g. with an interval of 15, minute 37 becomes 30.
			int minute = selectedDate.get(Calendar.MINUTE)
					/ TimeLabeler.MINUTEINTERVAL
					* TimeLabeler.MINUTEINTERVAL;
			mTitleText.setText(String.format("Selected DateTime: %te/%tm/%ty %tH:%02d",
					selectedDate, selectedDate, selectedDate, selectedDate,
					minute));
		}
	}

}
