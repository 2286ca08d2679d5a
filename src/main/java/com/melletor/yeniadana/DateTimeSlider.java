/*
 * Date-and-time picker built on DateSlider with the datetimeslider layout; its title shows the
 * chosen moment with minutes snapped to the labeler's interval.
 */
package com.melletor.yeniadana;

import android.content.Context;

import com.melletor.csr.labeler.TimeLabeler;

import java.util.Calendar;
import com.melletor.csr.DateSlider;

public class DateTimeSlider extends DateSlider {
    public DateTimeSlider(Context context, OnDateSetListener callBack, Calendar selectedCalendar) {
        // Passes null for both the minimum and maximum calendars.
        this(context, callBack, selectedCalendar, null, null);
    }

    public DateTimeSlider(Context context, OnDateSetListener callBack, Calendar selectedCalendar, Calendar minCalendar, Calendar maxCalendar) {
        super(context, R.layout.datetimeslider, callBack, selectedCalendar, minCalendar, maxCalendar);
    }

    @Override
    protected void setTitle() {
        if (mTitleText != null) {
            Calendar cal = getTime();
            int m = cal.get(Calendar.MINUTE);
            m = (m / TimeLabeler.MINUTEINTERVAL) * TimeLabeler.MINUTEINTERVAL;
            mTitleText.setText(String.format("Selected DateTime: %te/%tm/%ty %tH:%02d", cal, cal, cal, cal, m));
        }

    }
}
