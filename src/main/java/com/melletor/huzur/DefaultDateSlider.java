/*
 * DateSlider bound to the default date layout, built with or without minimum and maximum dates.
 */
package com.melletor.huzur;

import android.content.Context;

import java.util.Calendar;
import com.melletor.csr.DateSlider;

public class DefaultDateSlider extends DateSlider {
	
	public DefaultDateSlider(Context context, OnDateSetListener m, Calendar s, Calendar min, Calendar max) {
		super(context, R.layout.defaultdateslider, m, s, min, max);
	}
	
	public DefaultDateSlider(Context context, OnDateSetListener m, Calendar s) {
		// Passes no bounds and leaves them to DateSlider's shorter constructor.
		super(context, R.layout.defaultdateslider, m, s);
	}

}
