/*
 * Contract for a cell that shows one time label with its start and end times, can copy another
 * cell, and tracks an out-of-bounds flag.
 */
package com.melletor.csr.timeview;

import com.melletor.csr.TimeObject;

public interface TimeView
{
    public void setVals(TimeObject newTime);
    public void setVals(TimeView newView);
    public long getStartTime();
    public long getEndTime();
    public boolean isOutOfBounds();
    public void setOutOfBounds(boolean isOutOfBounds);
    public String getTimeText();
}
