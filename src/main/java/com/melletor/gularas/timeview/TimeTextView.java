/*
 * A single centered text label that shows a time slot's text and remembers its start and end
 * times. Values come either from a TimeObject or by copying another TimeView. The out-of-bounds
 * flag dims or restores the label by swapping its text color.
 */
package com.melletor.gularas.timeview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.melletor.csr.TimeObject;

public class TimeTextView extends TextView implements TimeView {
	protected long startTime;
	protected long endTime;
	protected boolean isOutOfBounds = false;

    public TimeTextView(Context context, boolean isCenterTime, int textSize) {
        super(context);
		setupView(isCenterTime, textSize);
    }

	/**
	 * Text size is in density-independent pixels, and center labels are bold and darker than the
	 * gray side labels.
	 */
	protected void setupView(boolean isCenterTime, int textSize) {
		setGravity(Gravity.CENTER);

		setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
		if (isCenterTime) {
			setTypeface(Typeface.DEFAULT_BOLD);
			setTextColor(0xFF333333);
		} else {
			setTextColor(0xFF666666);
		}
	}

	public void setVals(TimeObject timeObj) {
		setText(timeObj.text);

		this.startTime = timeObj.startTime;
		this.endTime = timeObj.endTime;
	}

	/**
	 * Reads the text and range only through interface getters, so the source can be any TimeView
	 * implementation.
	 */
	public void setVals(TimeView tView) {
		setText(tView.getTimeText());

		this.startTime = tView.getStartTime();
		this.endTime = tView.getEndTime();
	}

	public long getStartTime() {
		return startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public String getTimeText() {
		return getText().toString();
	}

	public boolean isOutOfBounds() {
		return isOutOfBounds;
	}

	public void setOutOfBounds(boolean isOutOfBounds) {
		// The color changes only when the state flips. Leaving bounds always restores 0xFF666666,
		// even for a bold center label that was set up with 0xFF333333.
		if (isOutOfBounds && !this.isOutOfBounds) {
			setTextColor(0x44666666);
		} else if (!isOutOfBounds && this.isOutOfBounds) {
			setTextColor(0xFF666666);
		}
		this.isOutOfBounds = isOutOfBounds;
	}

}
