/*
 * Holds the hotel search dates in one eagerly created, shared instance, so each date picker
 * callback can set its own date independently. Both dates are null until set. The getters hand
 * back the stored Calendar objects themselves, so changing a returned Calendar changes the stored
 * date.
 */
package com.aldetor.placeradar.advertising;

import java.util.Calendar;

/**
 * The arrival and departure dates of a hotel search. There is one instance, since the two dates
 * are set by separate picker callbacks.
 */
public final class HotelSearchCriteria
{
	private static final HotelSearchCriteria INSTANCE = new HotelSearchCriteria();
	private Calendar mStartDate;
	private Calendar mEndDate;

	public static HotelSearchCriteria getInstance()
	{
		return INSTANCE;
	}

	public Calendar getStartDate()
	{
		return mStartDate;
	}

	public void setStartDate(Calendar startDate)
	{
		this.mStartDate = startDate;
	}

	public Calendar getEndDate()
	{
		return mEndDate;
	}

	public void setEndDate(Calendar endDate)
	{
		this.mEndDate = endDate;
	}
}
