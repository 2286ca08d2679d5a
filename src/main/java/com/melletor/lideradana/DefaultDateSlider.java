/*
 * Date picker on DateSlider using the defaultdateslider layout, with or without min and max
 * bounds.
 */
package com.melletor.lideradana;

import android.content.Context;

import java.util.Calendar;
import com.melletor.csr.DateSlider;

public class DefaultDateSlider extends DateSlider{

    public DefaultDateSlider(Context context, OnDateSetListener callBack, Calendar initialDate, Calendar minDate, Calendar maxDate)
    {
        super(context, R.layout.defaultdateslider, callBack, initialDate, minDate, maxDate);
    }
    /**
     * This variant leaves the bounds to DateSlider's four-argument constructor.
     */
    public DefaultDateSlider(Context context, OnDateSetListener callBack, Calendar initialDate)
    {
        super(context, R.layout.defaultdateslider, callBack, initialDate);
    }

}
