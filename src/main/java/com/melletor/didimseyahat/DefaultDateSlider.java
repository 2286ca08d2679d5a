/*
 * Date-only slider whose two constructors pass the default slider layout to DateSlider, one with
 * optional minimum and maximum dates and one without.
 */
package com.melletor.didimseyahat;

import android.content.Context;

import java.util.Calendar;
import com.melletor.csr.DateSlider;

public class DefaultDateSlider extends DateSlider 
{

	public DefaultDateSlider(Context context,OnDateSetListener listener, Calendar date, Calendar min, Calendar max) 
	{
		super(context, R.layout.defaultdateslider, listener, date, min, max);
	}

	public DefaultDateSlider(Context context,OnDateSetListener listener, Calendar date) 
	{
		super(context, R.layout.defaultdateslider, listener, date);
	}

	
}
