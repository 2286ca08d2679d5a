/*
 * A date slider that keeps DateSlider's behavior but supplies the altdateslider layout resource.
 */
package com.melletor.huzur;

import android.content.Context;

import java.util.Calendar;
import com.melletor.csr.DateSlider;

public class AlternativeDateSlider extends DateSlider {

    public AlternativeDateSlider(Context context, OnDateSetListener callBack, Calendar currentMonth) {
        // The form without limits, which passes null for both minDate and maxDate.
        this(context, callBack, currentMonth, null, null);
    }

    public AlternativeDateSlider(Context context, OnDateSetListener callBack, Calendar currentMonth, Calendar minDate, Calendar maxDate) {
        super(context, R.layout.altdateslider, callBack, currentMonth, minDate, maxDate);
    }

}
