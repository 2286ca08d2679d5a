/*
 * Gives hour or day slot views reddish text colors when the slot's end time falls on a Sunday and
 * gray colors otherwise. Both setVals overloads first let the superclass load the values, then
 * compare the new Sunday state with the cached isSunday flag. They repaint only when that state
 * changes, so repeated updates on the same kind of day leave the colors untouched.
 */
package com.melletor.gularas.timeview;

import android.content.Context;
import android.graphics.Color;

import com.melletor.csr.TimeObject;

import java.util.Calendar;
import com.melletor.csr.timeview.TimeLayoutView;
import com.melletor.csr.timeview.TimeView;

public class DayTimeLayoutView extends TimeLayoutView {
	/**
	 * Cached result of the last Sunday check, compared against each update so colors are repainted
	 * only on a transition.
	 */
	protected boolean isSunday = false;
	
	public DayTimeLayoutView(Context context, boolean isCenterTime, int textSize, int subTextSize, float spacing) {
		super(context, isCenterTime, textSize, subTextSize, spacing);
	}
	
	@Override
	public void setVals(TimeObject timeObj) {
		super.setVals(timeObj);
		// The weekday is taken in the device's default time zone, e.g. an endTime on a Sunday
		// while isSunday is false sets the flag and paints the Sunday colors.
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(timeObj.endTime);
		if (c.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY && !isSunday) {
			isSunday = true;
			colorMeSunday();
		} else if (isSunday && c.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY) {
			isSunday = false;
			colorMeWorkday();
		}
	}
	
	/**
	 * Out-of-bounds slots keep their current colors, even though the caller has already updated
	 * isSunday.
	 */
	protected void colorMeSunday() {
		if (isOutOfBounds) {
			return;
		}
		if (isCenter) { //bold
			bottomView.setTextColor(0xFF773333);
			topView.setTextColor(0xFF553333);
		} else {
			bottomView.setTextColor(0xFF442222);
			topView.setTextColor(0xFF553333);
		}
	}
	
	protected void colorMeWorkday() {
		if (isOutOfBounds) {
			return;
		}
		if (isCenter) { //bold
			topView.setTextColor(0xFF333333);
			bottomView.setTextColor(Color.DKGRAY);
		} else {
			topView.setTextColor(0xFF666666);
			bottomView.setTextColor(0xFF666666);
		}
	}
	
	@Override
	public void setVals(TimeView tView) {
		super.setVals(tView);
		// Copies the Sunday state from the other slot instead of recomputing it from a timestamp;
		// tView must be a DayTimeLayoutView or the cast throws ClassCastException.
		DayTimeLayoutView dtv = (DayTimeLayoutView) tView;
		if (dtv.isSunday && !isSunday) {
			isSunday = true;
			colorMeSunday();
		} else if (isSunday && !dtv.isSunday) {
			isSunday = false;
			colorMeWorkday();
		}	
	}
}
