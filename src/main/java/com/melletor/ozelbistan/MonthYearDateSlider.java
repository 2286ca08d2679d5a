package com.melletor.ozelbistan;

import android.content.Context;

import java.util.Calendar;
import com.melletor.csr.DateSlider;

/**
 * An example implementation using only the month and year.
 * 
 */
public class MonthYearDateSlider extends DateSlider {

    /**
     * Constructs a DateSlider with no bounds.
     */
    public MonthYearDateSlider(final Context context, final OnDateSetListener listener, final Calendar initialDate) {
        // Null minimum and maximum mean the date range is unbounded.
        this(context, listener, initialDate, null, null);
    }

    /**
     * Creates a new DateSlider.
     * 
     * @param context
     *            The Context this is embedded in.
     * @param listener
     *            A listener called when the date is set.
     * @param initialDate
     *            The date initially selected.
     * @param minDate
     *            The start of the allowed interval.
     * @param maxDate
     *            The end of the allowed interval.
     */
    public MonthYearDateSlider(final Context context, final OnDateSetListener listener, final Calendar initialDate, final Calendar minDate, final Calendar maxDate) {
        // Uses the monthyeardateslider layout, which shows only the month and year.
        super(context, R.layout.monthyeardateslider,listener, initialDate, minDate, maxDate);
    }

    @Override
    protected void setTitle() {
        // The title is updated only when a title view exists.
        if (this.mTitleText != null) {
            Calendar date = this.getTime();

            String title = this.getContext().getString(R.string.dateSliderTitle);
            // Appends the full month name and four-digit year in the default locale.
            title += String.format(": %tB %tY", date, date);
            this.mTitleText.setText(title);
        }
    }
}
