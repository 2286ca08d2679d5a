package com.melletor.yeniadana;

import android.content.Context;

import java.util.Calendar;
import com.melletor.csr.DateSlider;

/**
 * A custom dateSlider designed for months and years
 */
public class MonthYearDateSlider extends DateSlider {

	/**
	 * Create a new date picker to select a month and year
	 * 
	 * @param context
	 *            the parent context
	 * @param callBack
	 *            how to notify the parent of date changes
	 * @param selectedDate
	 *            the initial date
	 */
	public MonthYearDateSlider(Context context, OnDateSetListener callBack,
			Calendar selectedDate) {
		// Passes null for both the minimum and maximum dates.
		this(context, callBack, selectedDate, null, null);
	}

	/**
	 * 
	 * @param context
	 *            the parent context
	 * @param callBack
	 *            how to notify the parent of date changes
	 * @param selectedDate
	 *            the initial date
	 * @param min
	 *            the minimal date
	 * @param max
	 *            the maximum date
	 */
	public MonthYearDateSlider(Context context, OnDateSetListener callBack,
			Calendar selectedDate, Calendar min, Calendar max) {
		super(context, R.layout.monthyeardateslider, callBack, selectedDate,
				min, max);

	}

	/**
	 * Set the title using the selected month and year
	 */
	@Override
	protected void setTitle() {
		if (mTitleText != null) {
			// only update if this function is called after the
			// mTitleText field in the superclass is initialized
			Calendar calendar = getTime();
			// The empty-string prefix keeps this a String concatenation. The output is the
			// localized title, a colon, then the full month name and four-digit year.
			mTitleText.setText("" + getContext().getString(R.string.dateSliderTitle) + ": "
					+ String.format("%tB %tY", calendar, calendar));
		}
	}
	
}
