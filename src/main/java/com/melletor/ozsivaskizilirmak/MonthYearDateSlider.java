package com.melletor.ozsivaskizilirmak;

import android.content.Context;

import java.util.Calendar;
import com.melletor.csr.DateSlider;

/**
 * <p>
 * A dialog to select only a month of the year
 * </p>
 */
public class MonthYearDateSlider extends DateSlider {

    public MonthYearDateSlider(Context context, OnDateSetListener
            callBack, Calendar selectedDate) {
        // Delegates with no minimum or maximum date bounds.
        this(context, callBack, selectedDate, null, null);
    }

    public MonthYearDateSlider(Context context, OnDateSetListener
            callBack, Calendar selectedDate, Calendar minDate, Calendar maxDate) {
        super(context, R.layout.monthyeardateslider, callBack, selectedDate,
                minDate, maxDate);
    }

    /**
     * The title becomes the resource string, then ": ", then month name and year. Nothing happens
     * when the layout has no title view.
     */
    @Override
    protected void setTitle() {
        // update the dialog title when date changes
        if (mTitleText != null) {
            Calendar c = getTime();
            mTitleText.setText(getContext().getString(R.string.dateSliderTitle)+String.format(": %tB %tY", c, c));
        }
    }
}
