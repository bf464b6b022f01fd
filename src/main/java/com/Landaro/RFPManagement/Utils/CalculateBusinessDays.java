/*
 * Pairs a MM/dd/yyyy parser with a counter that walks calendar days one at a time, so callers
 * parse two strings and pass both results to getWorkingDaysBetweenTwoDates.
 */
package com.Landaro.RFPManagement.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Working-day arithmetic for the missed report counts of the PO list.
 */
public class CalculateBusinessDays {

	/**
	 * Parses a MM/dd/yyyy date, e.g. "03/15/2014", at midnight in the default time zone. Throws
	 * ParseException when the text cannot be read as a date.
	 */
	public static Date ParseStringDate(String date) throws ParseException
	{
		// A new formatter per call, since SimpleDateFormat keeps state while parsing; parsing is
		// lenient by default, so "13/01/2014" rolls into the next year instead of failing.
		return new SimpleDateFormat("MM/dd/yyyy").parse(date);
	}

	/**
	 * Counts the days Monday to Friday from the day of start to the day of end, both included;
	 * the time of day is ignored. For example, Friday 03/07/2014 to Monday 03/10/2014 gives 2, the
	 * same day gives 1 on a weekday and 0 on a weekend, and an end before the start gives 0.
	 */
	public static int getWorkingDaysBetweenTwoDates(Date start, Date end)
	{
		Calendar day = Calendar.getInstance();
		day.setTime(start);
		// Truncating start to midnight lets its day count even when end falls on the same date at
		// an earlier time.
		day.set(Calendar.HOUR_OF_DAY, 0);
		day.set(Calendar.MINUTE, 0);
		day.set(Calendar.SECOND, 0);
		day.set(Calendar.MILLISECOND, 0);
		int workDays = 0;
		// after(end) is false on equality, so the end day is included; the loop runs once per
		// calendar day in the range.
		while (!day.getTime().after(end))
		{
			int weekDay = day.get(Calendar.DAY_OF_WEEK);
			if (weekDay != Calendar.SATURDAY && weekDay != Calendar.SUNDAY)
			{
				workDays++;
			}
			// Adding a calendar day rather than 24 hours keeps the walk at midnight across
			// daylight-saving changes.
			day.add(Calendar.DAY_OF_MONTH, 1);
		}
		return workDays;
	}
}
