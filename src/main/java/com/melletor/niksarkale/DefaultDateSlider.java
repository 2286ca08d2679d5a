/*
 * DateSlider bound to R.layout.defaultdateslider. Each constructor passes straight to its matching
 * superclass constructor, with the longer one adding minimum and maximum bounds.
 */
package com.melletor.niksarkale;

import android.content.Context;

import java.util.Calendar;
import com.melletor.csr.DateSlider;

public class DefaultDateSlider extends DateSlider {

	public DefaultDateSlider(Context context, OnDateSetListener callBack,
							 Calendar time, Calendar minTime, Calendar maxTime) {
		super(context, R.layout.defaultdateslider, callBack, time, minTime, maxTime);
	}

	public DefaultDateSlider(Context context, OnDateSetListener callBack,
							 Calendar time) {
		super(context, R.layout.defaultdateslider, callBack, time);
	}
	
}
