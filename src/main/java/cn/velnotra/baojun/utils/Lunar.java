/*
 * Converts a moment into a Chinese-calendar month, day and leap flag through ICU's
 * ChineseCalendar, and renders them as traditional text. The constructor does all the calendar
 * work, and toString only looks the stored numbers up in the name tables.
 */
package cn.velnotra.baojun.utils;

import android.icu.util.ChineseCalendar;

import java.util.Date;

/**
 * 农历日期，toString 为 "农历冬月十七" 这样的文本
 */
public class Lunar {

	private static final String[] MONTHS = {"正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊"};
	private static final String[] DIGITS = {"一", "二", "三", "四", "五", "六", "七", "八", "九", "十"};

	private int mMonth;
	private int mDay;
	private boolean mLeap;

	public Lunar(long millis) {
		ChineseCalendar calendar = new ChineseCalendar(new Date(millis));
		// MONTH is zero-based, so adding 1 gives 1 to 12, and toString subtracts 1 again to index
		// MONTHS.
		mMonth = calendar.get(ChineseCalendar.MONTH) + 1;
		mDay = calendar.get(ChineseCalendar.DAY_OF_MONTH);
		mLeap = calendar.get(ChineseCalendar.IS_LEAP_MONTH) == 1;
	}

	private static String dayText(int day) {
		if (day == 10) {
			return "初十";
		} else if (day == 20) {
			return "二十";
		} else if (day == 30) {
			return "三十";
		}
		String[] tens = {"初", "十", "廿", "三"};
		// A tens prefix plus a unit digit: 3 gives 初三, 15 gives 十五 and 21 gives 廿一. Multiples of
		// ten are handled above because day % 10 - 1 would be -1 for them.
		return tens[day / 10] + DIGITS[day % 10 - 1];
	}

	@Override
	public String toString() {
		// A leap month gets 闰 before its name, so day 1 of a leap fourth month reads 农历闰四月初一.
		return "农历" + (mLeap ? "闰" : "") + MONTHS[mMonth - 1] + "月" + dayText(mDay);
	}
}
