/*
 * Returns the epoch milliseconds of the current day's local midnight.
 */
package com.ck.sdk.utils;

import java.util.Calendar;

public class TimeUtils {

	/**
	 * @return 当天本地零点的毫秒数
	 */
	public static long getZeroTime() {
		// Uses the default time zone, so at 15:30 it gives today's 00:00:00.000 in that zone.
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar.getTimeInMillis();
	}
}
