/*
 * Parses reminder dates with the pattern yyyy-M-d, which also accepts zero-padded text, and
 * derives three things from them: the date one year later, the whole days up to a given time, and
 * whether the date is still ahead. Text that cannot be parsed becomes an unchecked
 * IllegalArgumentException.
 */
package cn.velnotra.baojun.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 提醒用的日期计算，日期文本为 "yyyy-M-d" 或 "yyyy-MM-dd"
 */
public class DateUtils {

	private static final long MILLIS_IN_DAY = 24L * 60 * 60 * 1000;

	/**
	 * 建议日期：上次日期的一年之后
	 */
	public static String getSuggestAnnunalDate(String date) {
		return getSuggestAnnunalDate(parse(date).getTime());
	}

	public static String getSuggestAnnunalDate(long millis) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(millis);
		// Calendar clamps Feb 29 to Feb 28 of the following year.
		calendar.add(Calendar.YEAR, 1);
		return new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
	}

	/**
	 * 从 date 当天零点到 now 经过的整天数
	 */
	public static long getDaysBetweenTwoDate(String date, long now) {
		// Integer division truncates toward zero: 47 hours after midnight counts as 1 day, and a
		// date up to a day ahead gives 0.
		return (now - parse(date).getTime()) / MILLIS_IN_DAY;
	}

	/**
	 * date 是否还在今天之后
	 */
	public static boolean compareDateWithNow(String date) {
		// The parsed time is midnight, so today's date already counts as not after now.
		return parse(date).getTime() > System.currentTimeMillis();
	}

	private static Date parse(String date) {
		try {
			return new SimpleDateFormat("yyyy-M-d").parse(date);
		} catch (ParseException e) {
			throw new IllegalArgumentException(date, e);
		}
	}
}
