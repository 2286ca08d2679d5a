/*
 * Date slider that reuses DateSlider with the R.layout.altdateslider layout; the short constructor
 * passes null for both minTime and maxTime.
 */
package com.melletor.didimseyahat;

import android.content.Context;

import java.util.Calendar;
import com.melletor.csr.DateSlider;

/**
 * <code>DateSlider</code>'in R.layout.altdateslider layout'u ile oluşturulan alternatif bir tarih seçicidir.
 * @see     DateSlider
 */
public class AlternativeDateSlider extends DateSlider
{

    public AlternativeDateSlider(Context context, OnDateSetListener callBack, Calendar displayTime)
    {
        this(context, callBack, displayTime, null, null);
    }

    /**
     * Every argument goes to DateSlider unchanged, apart from the fixed layout id.
     */
    public AlternativeDateSlider(Context context, OnDateSetListener callBack, Calendar displayTime, Calendar minTime, Calendar maxTime)
    {
        super(context, R.layout.altdateslider, callBack, displayTime, minTime, maxTime);
    }

}
