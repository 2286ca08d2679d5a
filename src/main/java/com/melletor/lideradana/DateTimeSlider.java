/*
 * Date-and-time picker built on DateSlider with the datetimeslider layout. Its title shows the
 * chosen moment with the minutes rounded down to the labeler's step.
 */
package com.melletor.lideradana;

import android.content.Context;

import com.melletor.csr.labeler.TimeLabeler;

import java.util.Calendar;
import com.melletor.csr.DateSlider;

public class DateTimeSlider extends DateSlider{

    /**
     * Unbounded variant: it passes null for both the min and max dates.
     */
    public DateTimeSlider(Context context, OnDateSetListener callBack, Calendar initialDate)
    {
        this(context, callBack, initialDate, null, null);
    }

    public DateTimeSlider(Context context, OnDateSetListener callBack, Calendar initialDate, Calendar minDate, Calendar maxDate)
    {
        super(context, R.layout.datetimeslider, callBack, initialDate, minDate, maxDate);
    }

    @Override
    protected void setTitle()
    {
        // Skips the title update when mTitleText is null.
        if(mTitleText != null)
        {
            Calendar date = getTime();
            // Integer division floors the minute to a multiple of TimeLabeler.MINUTEINTERVAL; with
            // a step of 15, minute 37 gives 2 times 15, which is 30.
            int minutes = date.get(Calendar.MINUTE) / TimeLabeler.MINUTEINTERVAL * TimeLabeler.MINUTEINTERVAL;

            // Prints the day unpadded, then a two-digit month, a two-digit year, the 24-hour hour
            // and the rounded minute padded to two digits.
            mTitleText.setText(String.format("Selected DateTime: %te/%tm/%ty %tH:%02d", date, date, date, date, minutes));
        }
    }
}
