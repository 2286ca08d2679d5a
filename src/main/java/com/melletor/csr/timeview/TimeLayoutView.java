/*
 * Shows one slider cell as two centred text lines and keeps the time span the cell covers. setVals
 * fills it either from a TimeObject, splitting its label, or from another cell, copying both lines
 * directly when that cell is also a TimeLayoutView so its split is kept. getTimeText joins the
 * lines with a newline for cells of other kinds. Colours depend on isCenter and on the
 * out-of-bounds flag: colorInBounds sets the normal scheme and setOutOfBounds fades both lines.
 */
package com.melletor.csr.timeview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melletor.csr.TimeObject;

/**
 * Two-line time cell: the text is split at its first newline (else its first space) into a top
 * and a bottom line.
 */
public class TimeLayoutView extends LinearLayout implements TimeView
{
    /**
     * Span as given by setVals; it is never derived from the displayed text.
     */
    protected long startTime;
    protected long endTime;
    protected boolean isCenter;
    protected boolean isOutOfBounds = false;
    protected TextView topView;
    protected TextView bottomView;

    /**
     * @param width minimum cell width in dp (0 for none)
     */
    public TimeLayoutView(Context context, boolean isCenter, int topTextSize, int bottomTextSize, float width)
    {
        super(context);
        this.isCenter = isCenter;
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        if (width > 0)
        {
            // Converts dp to pixels, e.g. 40 dp at density 2.0 gives an 80 px minimum width.
            setMinimumWidth((int) (width * getResources().getDisplayMetrics().density));
        }
        topView = new TextView(context);
        bottomView = new TextView(context);
        topView.setGravity(Gravity.CENTER);
        bottomView.setGravity(Gravity.CENTER);
        topView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) topTextSize);
        bottomView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) bottomTextSize);
        if (isCenter)
        {
            topView.setTypeface(Typeface.DEFAULT_BOLD);
        }
        addView(topView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(bottomView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Gives the initial colours, matching isOutOfBounds starting false.
        colorInBounds();
    }

    private void colorInBounds()
    {
        if (isCenter)
        {
            topView.setTextColor(0xFF333333);
            bottomView.setTextColor(Color.DKGRAY);
        } else
        {
            topView.setTextColor(0xFF666666);
            bottomView.setTextColor(0xFF666666);
        }
    }

    private void setText(CharSequence text)
    {
        // A null label shows as two empty lines.
        String s = text == null ? "" : text.toString();
        // Example: "12\nPzt" gives "12" over "Pzt"; "March 2014" has no newline, so it splits at
        // the space; "2014" has neither, so it all goes on top and the bottom is cleared.
        int split = s.indexOf('\n');
        if (split < 0) split = s.indexOf(' ');
        if (split < 0)
        {
            topView.setText(s);
            bottomView.setText("");
        } else
        {
            topView.setText(s.substring(0, split));
            bottomView.setText(s.substring(split + 1));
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
    public void setVals(TimeView newView)
    {
        if (newView instanceof TimeLayoutView)
        {
            // Copying the lines keeps the other cell's split and skips re-splitting.
            TimeLayoutView other = (TimeLayoutView) newView;
            topView.setText(other.topView.getText());
            bottomView.setText(other.bottomView.getText());
        } else
        {
            // Splits the other cell's text again, so its first space also counts as a separator
            // when it has no newline.
            setText(newView.getTimeText());
        }
        startTime = newView.getStartTime();
        endTime = newView.getEndTime();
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

    /** Both lines, joined by a newline (just the top line when the bottom one is empty). */
    @Override
    public String getTimeText()
    {
        String top = topView.getText().toString();
        String bottom = bottomView.getText().toString();
        return bottom.length() == 0 ? top : top + "\n" + bottom;
    }

    @Override
    public boolean isOutOfBounds()
    {
        return isOutOfBounds;
    }

    @Override
    public void setOutOfBounds(boolean isOutOfBounds)
    {
        // Repaint only on a change of state.
        if (isOutOfBounds && !this.isOutOfBounds)
        {
            // Same grey as the normal non-centre colour, with alpha 0x44 so it looks faded.
            topView.setTextColor(0x44666666);
            bottomView.setTextColor(0x44666666);
        } else if (!isOutOfBounds && this.isOutOfBounds)
        {
            this.isOutOfBounds = false;
            colorInBounds();
        }
        this.isOutOfBounds = isOutOfBounds;
    }
}
