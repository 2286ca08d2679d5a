/*
 * Single-text time cell: a centered TextView that shows one time label and keeps the start and end
 * of the range it stands for. Values come either from a TimeObject or from another TimeView, and
 * the out-of-bounds flag dims the text.
 */
package com.melletor.csr.timeview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.melletor.csr.TimeObject;

public class TimeTextView extends TextView implements TimeView
{
    protected long startTime;
    protected long endTime;
    protected boolean isOutOfBounds = false;

    public TimeTextView(Context context, boolean isCenter, int textSize)
    {
        super(context);
        setupView(isCenter, textSize);
    }

    protected void setupView(boolean isCenter, int textSize)
    {
        setGravity(Gravity.CENTER);
        // The size is in dip, so it scales with screen density; center cells also get a bold face.
        setTextSize(TypedValue.COMPLEX_UNIT_DIP,(float) textSize);

        if(isCenter)
        {
            setTypeface(Typeface.DEFAULT_BOLD);
            setTextColor(0xFF333333);
        } else
        {
            setTextColor(0xFF666666);
        }
    }

    @Override
    public void setVals(TimeObject newTime)
    {
        setText(newTime.text);
        startTime = newTime.startTime;
        endTime = newTime.endTime;
    }

    @Override
    public void setVals(TimeView newTime)
    {
        // Takes text and range from any TimeView, so one cell can take over a neighbour's values.
        setText(newTime.getTimeText());
        startTime = newTime.getStartTime();
        endTime = newTime.getEndTime();
    }

    @Override
    public long getStartTime()
    {
        return startTime;
    }

    @Override
    public long getEndTime()
    {
        return endTime;
    }

    @Override
    public String getTimeText()
    {
        return getText().toString();
    }

    @Override
    public boolean isOutOfBounds()
    {
        return isOutOfBounds;
    }

    @Override
    public void setOutOfBounds(boolean isOutOfBounds)
    {
        // The color changes only when the flag actually flips, so repeated calls with the same
        // value leave any color set elsewhere untouched.
        if(isOutOfBounds && !this.isOutOfBounds)
        {
            setTextColor(0x44666666);
        } else if(!isOutOfBounds && this.isOutOfBounds)
        {
            setTextColor(0xFF666666);
        }
        this.isOutOfBounds = isOutOfBounds;
    }
}
