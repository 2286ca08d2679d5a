package com.melletor.csr;

import android.content.Context;

import java.util.Calendar;

/**
 * Dialog Widget for selecting the year and month for a date.
 *
 */
public class MonthYearDateSlider extends DateSlider
{

	/**
	 * Dialog widget for selecting the month and year with no selection constraints.
	 * @param context Context of the Activity that uses the Dialog.
	 * @param listener Object that receives callback when the user selects a date and clicks OK button. 
	 * @param initialValue An initial value which provides initial values of year and month for the Dialog widget.
	 */
	public MonthYearDateSlider(Context context, OnDateSetListener listener, Calendar initialValue)
	{
		// Null bounds mean no minimum and no maximum date.
		this(context, listener, initialValue, null, null);
	}

	/**
	 * Dialog widget for selecting the month and year with constraints on the date.
	 * @param context Context of the Activity that uses the Dialog.
	 * @param listener Object that receives callback when the user selects a date and clicks OK button. 
	 * @param initialValue An initial value which provides initial values of year and month for the Dialog widget.
	 * @param minDate The earliest date that can be selected. If NULL is passed then no minimum date is used.
	 * @param maxDate The latest date that can be selected. If NULL is passed no maximum date is used.
	 */
	public MonthYearDateSlider(Context context, OnDateSetListener listener,	Calendar initialValue, Calendar minDate, Calendar maxDate)
	{
		// Only the layout differs from the base slider; listener, initial value and bounds go
		// straight to DateSlider.
		super(context, R.layout.monthyeardateslider, listener, initialValue, minDate, maxDate);
	}

	/**
	 * Sets the title of the MonthDateSelector dialog using its getTime() method.
	 */
	@Override
	protected void setTitle()
	{
		// Without a title view the title is left unset.
		if (mTitleText != null)
		{
			// Title is the localized dateSliderTitle string plus ": ", the full month name and the
			// four-digit year; c is passed twice because each %t conversion takes one argument.
			Calendar c = getTime();
			// year ve ay set edilen here.
			mTitleText.setText(getContext().getString(R.string.dateSliderTitle)
					+ String.format(": %tB %tY",  c, c));
		}
	}
}
