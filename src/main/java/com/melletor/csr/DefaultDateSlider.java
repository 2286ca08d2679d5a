package com.melletor.csr;

import android.content.Context;

import java.util.Calendar;

/**
 * Slider that uses the defaultdateslider layout. The three-argument constructor passes no min or
 * max date, and the five-argument one passes both on.
 */
public class DefaultDateSlider extends DateSlider {
	/**
	 * Date slider with min and max values set
	 * @param context
	 * @param callBack the method to call on date selected
	 * @param selectedDate set the initial selected time
	 * @param minDate set the minimum date/time
	 * @param maxDate set the maximum date/time
	 */
	public DefaultDateSlider(Context context, OnDateSetListener callBack, Calendar selectedDate, Calendar minDate, Calendar maxDate) {
		super(context, R.layout.defaultdateslider,callBack, selectedDate, minDate, maxDate);
	}
	/**
	 * Date slider with no min or max date/times
	 * @param context
	 * @param callBack the method to call on date selected
	 * @param selectedDate set the initial selected time
	 */
	public DefaultDateSlider(Context context, OnDateSetListener callBack, Calendar selectedDate) {
		super(context, R.layout.defaultdateslider, callBack,selectedDate);
	}
}
