/*
 * Stand-in for com.genonbeta.android.framework.util.date.ElapsedTime, which no registry serves: a span
 * of time split into years (365 days), months (30 days), days, hours, minutes and seconds.
 */
package com.genonbeta.android.framework.util.date;

public class ElapsedTime
{
	private final long years;
	private final long months;
	private final long days;
	private final long hours;
	private final long minutes;
	private final long seconds;

	public ElapsedTime(long milliSeconds)
	{
		ElapsedTimeCalculator calculator = new ElapsedTimeCalculator(milliSeconds / 1000);

		years = calculator.crop(365 * 86400);
		months = calculator.crop(30 * 86400);
		days = calculator.crop(86400);
		hours = calculator.crop(3600);
		minutes = calculator.crop(60);
		seconds = calculator.getLeftTime();
	}

	public long getYears()
	{
		return years;
	}

	public long getMonths()
	{
		return months;
	}

	public long getDays()
	{
		return days;
	}

	public long getHours()
	{
		return hours;
	}

	public long getMinutes()
	{
		return minutes;
	}

	public long getSeconds()
	{
		return seconds;
	}

	public static class ElapsedTimeCalculator
	{
		private long leftTime;

		public ElapsedTimeCalculator(long time)
		{
			leftTime = time;
		}

		/**
		 * Takes as many whole units as the time left holds and returns how many it took.
		 */
		public long crop(long unit)
		{
			long count = leftTime / unit;
			leftTime -= count * unit;
			return count;
		}

		public long getLeftTime()
		{
			return leftTime;
		}
	}
}
