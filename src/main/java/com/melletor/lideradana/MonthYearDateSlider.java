package com.melletor.lideradana;

import android.content.Context;

import java.util.Calendar;
import com.melletor.csr.DateSlider;

/**
 * A date slider widget to select a month and a year.
 */
public class MonthYearDateSlider extends DateSlider {



	/**
	 * Constructor
	 * 
	 * @param context The current context
	 * @param listener The OnDateSetListener.
	 * @param date the initial date
	 */
	public MonthYearDateSlider( Context context, OnDateSetListener listener, Calendar date) {
		// Passes null for both minimum and maximum date.
		this( context, listener, date, null, null);
	}

	

	

	/**
	 * Constructor
	 * 
	 * @param context The current context
	 * @param listener The OnDateSetListener.
	 * @param date the initial date
	 * @param minDate the minimum date
	 * @param maxDate the maximum date
	 */
	public MonthYearDateSlider( Context context, OnDateSetListener listener, Calendar date, Calendar minDate, Calendar maxDate) {

		super( context, R.layout.monthyeardateslider, listener, date, minDate, maxDate);

	}

	@Override	
	protected void setTitle() {
		if( mTitleText != null) {
			Calendar cal = getTime();			
			// %tB is the full month name and %tY the four-digit year in the default locale, giving
			// "<title>: <month> <year>".
			mTitleText.setText( getContext().getString( R.string.dateSliderTitle)	+ String.format( ": %tB %tY", cal, cal));
		}
	}
}
