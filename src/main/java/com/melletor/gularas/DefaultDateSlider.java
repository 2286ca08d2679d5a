/*
 * Date slider that uses the defaultdateslider layout, built with or without minimum and maximum
 * calendars.
 */
package com.melletor.gularas;

import android.content.Context;

import java.util.Calendar;
import com.melletor.csr.DateSlider;

public class DefaultDateSlider extends DateSlider {

	public DefaultDateSlider(Context context, OnDateSetListener callback, Calendar selectedCal, Calendar minCal,
			Calendar maxCal) {
		super(context, R.layout.defaultdateslider, callback, selectedCal, minCal, maxCal);
	}

	public DefaultDateSlider(Context context, OnDateSetListener callback, Calendar selectedCal) {
		// Uses the parent constructor that takes no minimum or maximum calendars.
		super(context, R.layout.defaultdateslider, callback, selectedCal);
	}
}
