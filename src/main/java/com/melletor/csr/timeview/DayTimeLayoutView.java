/*
 * Day-unit time view that recolors its top and bottom texts when the shown day switches between
 * Sunday and any other day. Both setVals overloads let the parent fill in the values first, then
 * compare the new Sunday state with the cached isSunday flag and call a recoloring method only
 * when it changes. The recoloring methods skip painting while the view is out of bounds.
 */
package com.melletor.csr.timeview;

import android.content.Context;
import android.graphics.Color;

import com.melletor.csr.TimeObject;

import java.util.Calendar;

public class DayTimeLayoutView extends TimeLayoutView
{
    protected boolean isSunday = false;

    public DayTimeLayoutView(Context context, boolean isCenter, int topTextSize, int bottomTextSize, float width)
    {
        super(context, isCenter, topTextSize, bottomTextSize, width);
    }

    @Override
    public void setVals(TimeObject obj)
    {
        super.setVals(obj);

        // The weekday comes from endTime in the default time zone: a Sunday endTime with isSunday
        // false sets the flag and paints Sunday colors, and a second Sunday in a row changes
        // nothing.
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(obj.endTime);
        if(cal.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY && !isSunday)
        {
            isSunday = true;
            colorMeSunday();
        } else if(isSunday && cal.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY)
        {
            isSunday = false;
            colorMeWorkday();
        }
    }

    protected void colorMeSunday()
    {
        // The caller has already updated isSunday, so an early return here leaves the flag changed
        // but the colors as they were.
        if(isOutOfBounds) return;
        final int sundayColor = 0xFF553333;
        final int sundayBottomColor = 0xFF442222;
        if(isCenter)
        {
            bottomView.setTextColor(0xFF773333);
            topView.setTextColor(sundayColor);
        } else
        {
            bottomView.setTextColor(sundayBottomColor);
            topView.setTextColor(sundayColor);
        }
    }

    protected void colorMeWorkday()
    {
        if(isOutOfBounds) return;
        final int workdayColor = 0xFF333333;
        final int workdayBottomColor = 0xFF666666;
        if(isCenter)
        {
            topView.setTextColor(workdayColor);
            bottomView.setTextColor(Color.DKGRAY);
        } else
        {
            topView.setTextColor(workdayBottomColor);
            bottomView.setTextColor(workdayBottomColor);
        }
    }

    @Override
    public void setVals(TimeView newView)
    {
        super.setVals(newView);
        // newView must be a DayTimeLayoutView or the cast throws ClassCastException; its cached
        // flag is copied instead of working it out from a time.
        DayTimeLayoutView timeLayout = (DayTimeLayoutView)newView;
        if(timeLayout.isSunday && !isSunday)
        {
            isSunday = true;
            colorMeSunday();
        } else if(isSunday && !timeLayout.isSunday)
        {
            isSunday = false;
            colorMeWorkday();
        }
    }
}
