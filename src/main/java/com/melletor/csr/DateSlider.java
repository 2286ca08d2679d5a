package com.melletor.csr;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melletor.csr.labeler.TimeLabeler;
import com.melletor.csr.timeview.DayTimeLayoutView;
import com.melletor.csr.timeview.TimeTextView;
import com.melletor.csr.timeview.TimeView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Date picker dialog. The layout holds a TextView dateSliderTitleText, a ViewGroup
 * dateSliderContainer whose LinearLayout children carry an android:tag naming their field ("day",
 * "month", "year", "hour", "minute", see TimeLabeler.forTag), and the buttons dateSliderOkButton
 * and dateSliderCancelButton. Each column gets three cells: previous, selected and next value.
 * Tapping the previous or next cell moves that field one step; the selection stays in [min, max].
 */
public class DateSlider extends Dialog {

	public interface OnDateSetListener {
		void onDateSet(DateSlider view, Calendar selectedDate);
	}

	protected TextView mTitleText;

	private final int mLayoutId;
	private final OnDateSetListener mListener;
	// Own copies: callers pass one instance as both initial and min, and keep the delivered one.
	private final Calendar mTime;
	private final Calendar mMinTime;
	private final Calendar mMaxTime;
	private final List<Column> mColumns = new ArrayList<Column>();

	public DateSlider(Context context, int layoutId, OnDateSetListener listener, Calendar initialTime) {
		this(context, layoutId, listener, initialTime, null, null);
	}

	/** A null minTime or maxTime leaves that side unbounded. */
	public DateSlider(Context context, int layoutId, OnDateSetListener listener, Calendar initialTime,
			Calendar minTime, Calendar maxTime) {
		super(context);
		mLayoutId = layoutId;
		mListener = listener;
		mTime = initialTime != null ? (Calendar) initialTime.clone() : Calendar.getInstance();
		mMinTime = minTime != null ? (Calendar) minTime.clone() : null;
		mMaxTime = maxTime != null ? (Calendar) maxTime.clone() : null;
		mTime.setTimeInMillis(clamp(mTime.getTimeInMillis()));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(mLayoutId);
		mTitleText = (TextView) findViewById(R.id.dateSliderTitleText);

		ViewGroup container = (ViewGroup) findViewById(R.id.dateSliderContainer);
		if (container != null) {
			for (int i = 0; i < container.getChildCount(); i++) {
				View child = container.getChildAt(i);
				TimeLabeler labeler = child.getTag() instanceof String ? TimeLabeler.forTag((String) child.getTag()) : null;
				if (labeler != null && child instanceof LinearLayout) {
					mColumns.add(new Column((LinearLayout) child, labeler));
				}
			}
		}

		View ok = findViewById(R.id.dateSliderOkButton);
		if (ok != null) {
			ok.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (mListener != null) {
						mListener.onDateSet(DateSlider.this, getTime());
					}
					dismiss();
				}
			});
		}
		View cancel = findViewById(R.id.dateSliderCancelButton);
		if (cancel != null) {
			cancel.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dismiss();
				}
			});
		}
		update();
	}

	/** A copy of the current selection. */
	public Calendar getTime() {
		return (Calendar) mTime.clone();
	}

	/** Shows the selection in the title view; subclasses change the format. */
	protected void setTitle() {
		if (mTitleText != null) {
			Calendar c = getTime();
			mTitleText.setText(getContext().getString(R.string.dateSliderTitle)
					+ String.format(": %te. %tB %tY", c, c, c));
		}
	}

	private long clamp(long t) {
		if (mMaxTime != null && t > mMaxTime.getTimeInMillis()) t = mMaxTime.getTimeInMillis();
		if (mMinTime != null && t < mMinTime.getTimeInMillis()) t = mMinTime.getTimeInMillis();
		return t;
	}

	/** True when no moment of the cell's unit lies in [min, max]. */
	private boolean isOutside(TimeObject o) {
		return (mMinTime != null && o.endTime < mMinTime.getTimeInMillis())
				|| (mMaxTime != null && o.startTime > mMaxTime.getTimeInMillis());
	}

	private void move(TimeLabeler labeler, int steps) {
		mTime.setTimeInMillis(clamp(labeler.add(mTime, steps).getTimeInMillis()));
		update();
	}

	/** Refills every column from the selection, then the title. */
	private void update() {
		for (Column column : mColumns) {
			for (int i = 0; i < 3; i++) {
				TimeObject o = column.labeler.getElem(column.labeler.add(mTime, i - 1));
				column.cells[i].setOutOfBounds(isOutside(o));
				column.cells[i].setVals(o);
			}
		}
		setTitle();
	}

	/** One field's column: children 0, 1, 2 = previous, selected, next. */
	private class Column {
		final TimeLabeler labeler;
		final TimeView[] cells = new TimeView[3];

		Column(LinearLayout layout, TimeLabeler labeler) {
			this.labeler = labeler;
			layout.setOrientation(LinearLayout.VERTICAL);
			int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6,
					getContext().getResources().getDisplayMetrics());
			for (int i = 0; i < 3; i++) {
				final int steps = i - 1;
				boolean center = steps == 0;
				View cell;
				if (labeler.field == Calendar.DAY_OF_MONTH) {
					cell = new DayTimeLayoutView(getContext(), center, center ? 20 : 15, center ? 12 : 10, 0);
				} else {
					cell = new TimeTextView(getContext(), center, center ? 20 : 15);
				}
				cell.setPadding(0, pad, 0, pad);
				if (!center) {
					cell.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							if (!((TimeView) v).isOutOfBounds()) {
								move(Column.this.labeler, steps);
							}
						}
					});
				}
				layout.addView(cell, new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				cells[i] = (TimeView) cell;
			}
		}
	}
}
