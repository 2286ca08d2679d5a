/*
 * The contract for a time slot label: fill it from a TimeObject or from another slot, then read
 * back its time range, text and out-of-bounds state.
 */
package com.melletor.gularas.timeview;

import com.melletor.csr.TimeObject;

public interface TimeView {
	public void setVals(TimeObject timeObj);
	public void setVals(TimeView tView);
	
	public long getStartTime();
	public long getEndTime();
	
	public boolean isOutOfBounds();
	public void setOutOfBounds(boolean isOutOfBounds);
	
	public String getTimeText();
}
