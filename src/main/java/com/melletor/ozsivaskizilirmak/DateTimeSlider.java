/*
 * Date-and-time picker dialog that passes the datetimeslider layout and optional bounds to
 * DateSlider. It writes the chosen moment into its title, with the minutes rounded down to
 * TimeLabeler.MINUTEINTERVAL.
 */
package com.melletor.ozsivaskizilirmak;

import android.content.Context;

import com.melletor.csr.labeler.TimeLabeler;

import java.util.Calendar;
import com.melletor.csr.DateSlider;

public class DateTimeSlider extends DateSlider
{

    public DateTimeSlider(Context context, OnDateSetListener listener, Calendar calendar)
    {
        // Passes null for both the minimum and maximum date.
        this(context, listener, calendar, null, null);
    }

    public DateTimeSlider(Context context, OnDateSetListener listener, Calendar calendar, Calendar minDate, Calendar maxDate)
    {
        super(context, R.layout.datetimeslider, listener, calendar, minDate, maxDate);
    }

    @Override
    protected void setTitle()
    {
        if (mTitleText != null)
        {
            Calendar calendar = getTime();
            int min = calendar.get(Calendar.MINUTE);
            // Integer division rounds down, e.g. with an interval of 15, minute 37 gives 30.
            min = (min / TimeLabeler.MINUTEINTERVAL) * TimeLabeler.MINUTEINTERVAL;
            mTitleText.setText(String.format("Selected DateTime: %te/%tm/%ty %tH:%02d",
                    calendar, calendar, calendar, calendar, min));
        }
    }
}
