/*
 * A DateSlider that supplies the altdateslider layout and passes its other arguments through
 * unchanged.
 */
package com.melletor.csr;

import android.content.Context;

import java.util.Calendar;

public class AlternativeDateSlider extends DateSlider {

    public AlternativeDateSlider(Context context, OnDateSetListener callBack, Calendar selectedDate)
    {
        // Leaves both date bounds null.
        this(context, callBack, selectedDate, null, null);
    }

    public AlternativeDateSlider(Context context, OnDateSetListener callBack, Calendar selectedDate, Calendar minDate, Calendar maxDate)
    {
        super(context, R.layout.altdateslider ,callBack, selectedDate, minDate, maxDate);
    }
}
