package com.melletor.csr.labeler;

import com.melletor.csr.TimeObject;

import java.util.Calendar;

/**
 * Labels and steps one DateSlider column: the Calendar field it moves and the text of its cells.
 */
public class TimeLabeler {
	/** Step of the minute column, in minutes. */
	public static int MINUTEINTERVAL = 15;

	/** Calendar field this column moves (YEAR, MONTH, DAY_OF_MONTH, HOUR_OF_DAY or MINUTE). */
	public final int field;
	private final String format;

	public TimeLabeler(int field, String format) {
		this.field = field;
		this.format = format;
	}

	/** Labeler for a column's android:tag ("day", "month", "year", "hour", "minute"); null for any other tag. */
	public static TimeLabeler forTag(String tag) {
		if ("day".equals(tag)) return new TimeLabeler(Calendar.DAY_OF_MONTH, "%1$te\n%1$ta");
		if ("month".equals(tag)) return new TimeLabeler(Calendar.MONTH, "%1$tB");
		if ("year".equals(tag)) return new TimeLabeler(Calendar.YEAR, "%1$tY");
		if ("hour".equals(tag)) return new TimeLabeler(Calendar.HOUR_OF_DAY, "%1$tH");
		if ("minute".equals(tag)) return new TimeLabeler(Calendar.MINUTE, "%1$tM");
		return null;
	}

	public int getStep() {
		return field == Calendar.MINUTE ? MINUTEINTERVAL : 1;
	}

	/** A copy of time moved by n steps (the minute column first snaps to its interval). */
	public Calendar add(Calendar time, int n) {
		Calendar c = (Calendar) time.clone();
		if (field == Calendar.MINUTE) {
			c.set(Calendar.MINUTE, c.get(Calendar.MINUTE) / MINUTEINTERVAL * MINUTEINTERVAL);
		}
		c.add(field, n * getStep());
		return c;
	}

	/** The cell for the unit that contains time. */
	@SuppressWarnings("fallthrough")
	public TimeObject getElem(Calendar time) {
		Calendar start = (Calendar) time.clone();
		// Truncate to the start of the unit: each case also clears the smaller fields below it.
		switch (field) {
		case Calendar.YEAR:
			start.set(Calendar.MONTH, Calendar.JANUARY);
		case Calendar.MONTH:
			start.set(Calendar.DAY_OF_MONTH, 1);
		case Calendar.DAY_OF_MONTH:
			start.set(Calendar.HOUR_OF_DAY, 0);
		case Calendar.HOUR_OF_DAY:
			start.set(Calendar.MINUTE, 0);
		default:
			start.set(Calendar.MINUTE, start.get(Calendar.MINUTE) / MINUTEINTERVAL * MINUTEINTERVAL);
			start.set(Calendar.SECOND, 0);
			start.set(Calendar.MILLISECOND, 0);
		}
		Calendar end = (Calendar) start.clone();
		end.add(field, getStep());
		return new TimeObject(String.format(format, start), start.getTimeInMillis(), end.getTimeInMillis() - 1);
	}
}
