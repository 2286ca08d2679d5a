/*
 * Date picker dialog that only supplies the defaultdateslider layout to DateSlider, with or
 * without minimum and maximum dates.
 */
package com.melletor.ozsivaskizilirmak;

import android.content.Context;

import java.util.Calendar;
import com.melletor.csr.DateSlider;

public class DefaultDateSlider extends DateSlider {

	public DefaultDateSlider(Context context, OnDateSetListener listener,
			Calendar calendar, Calendar minDate, Calendar maxDate)
	{
		super(context, R.layout.defaultdateslider, listener, calendar,
				minDate, maxDate);
	}

	public DefaultDateSlider(Context context, OnDateSetListener listener,
			Calendar calendar)
	{
		// Uses DateSlider's constructor that takes no bounds.
		super(context, R.layout.defaultdateslider, listener, calendar);
	}

}
