/*
 * Date slider dialog that only binds the DateSlider base to the defaultdateslider layout, with or
 * without minimum and maximum dates.
 */
package com.melletor.ozelbistan;

import android.content.Context;

import java.util.Calendar;
import com.melletor.csr.DateSlider;

public class DefaultDateSlider extends DateSlider {

	public DefaultDateSlider(Context context, OnDateSetListener callBack,
                             Calendar selectedDate, Calendar minDate, Calendar maxDate) {
		super(context, R.layout.defaultdateslider, callBack, selectedDate,
				minDate, maxDate);
	}

	public DefaultDateSlider(Context context,
                             OnDateSetListener callBack, Calendar selectedDate) {
		// This constructor omits the date bounds, leaving the range to the base class's shorter
		// constructor.
		super(context, R.layout.defaultdateslider, callBack, selectedDate);
	}
}
