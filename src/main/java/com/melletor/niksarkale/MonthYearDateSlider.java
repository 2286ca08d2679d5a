/*
 * DateSlider variant that uses the monthyeardateslider layout and sets its title to the selected
 * month and year. The short constructor forwards to the full one with null min and max dates.
 */
package com.melletor.niksarkale;

import android.content.Context;

import java.util.Calendar;
import com.melletor.csr.DateSlider;

public class MonthYearDateSlider extends DateSlider {

    public MonthYearDateSlider(Context context,
            OnDateSetListener callBack, Calendar selectedDate) {
        this(context, callBack, selectedDate, null, null);
    }

    public MonthYearDateSlider(Context context,
            OnDateSetListener callBack, Calendar selectedDate, Calendar minDate, Calendar maxDate) {
        super(context, R.layout.monthyeardateslider,
                callBack,selectedDate, minDate, maxDate);
    }

    /**
     * Builds the title from the dateSliderTitle resource, ": " and the full month name and year of
     * getTime(). It does nothing when the layout provides no title view.
     */
    protected void setTitle() {
    	if(mTitleText != null) {
	    	Calendar calendar = getTime();
	        mTitleText.setText(getContext().getString(R.string.dateSliderTitle) +
	                ": " + String.format("%tB %tY", calendar, calendar));
    	}
    }
}
