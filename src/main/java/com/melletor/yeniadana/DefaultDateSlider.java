/*
 * Date picker that uses DateSlider with the defaultdateslider layout and adds no behavior of its
 * own.
 */
package com.melletor.yeniadana;

import android.content.Context;

import java.util.Calendar;
import com.melletor.csr.DateSlider;

public class DefaultDateSlider extends DateSlider {
    public DefaultDateSlider(Context context, OnDateSetListener callBack, Calendar selectedCalendar, Calendar minCalendar, Calendar maxCalendar) {
        super(context, R.layout.defaultdateslider, callBack, selectedCalendar, minCalendar, maxCalendar);
    }

    /**
     * Gives DateSlider no minimum or maximum calendar.
     */
    public DefaultDateSlider(Context context, OnDateSetListener callBack, Calendar selectedCalendar) {
        super(context, R.layout.defaultdateslider, callBack, selectedCalendar);
    }
}
