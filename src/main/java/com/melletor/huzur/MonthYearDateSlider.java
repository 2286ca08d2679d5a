/*
 * A DateSlider on the month-and-year layout whose title shows the selected month and year.
 */
package com.melletor.huzur;

import android.content.Context;

import java.util.Calendar;
import com.melletor.csr.DateSlider;

public class MonthYearDateSlider extends DateSlider
   {
       public MonthYearDateSlider(Context context, OnDateSetListener callBack, Calendar date)
       {
           // Calls the full constructor with no minimum or maximum date.
           this(context, callBack, date, null, null);
       }

       public MonthYearDateSlider(Context context, OnDateSetListener callBack, Calendar date, Calendar minDate, Calendar maxDate)
       {
           super(context, R.layout.monthyeardateslider, callBack, date, minDate, maxDate);
       }

       protected void setTitle() {
           // Skipped when the title view is absent. Otherwise the title is the dateSliderTitle
           // string followed by ": ", the full month name and the year, all taken from getTime.
           if (mTitleText != null) {
               Calendar date = this.getTime();
               mTitleText.setText(getContext().getString(R.string.dateSliderTitle) + String.format(": %tB %tY", date, date));
           }
       }
   }
