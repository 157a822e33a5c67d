package com.zaltedex.mpos.common.utils;

import java.sql.Date;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * A Class to deal with date/calendar.
 */
public class DateUtils {

	/** Default date and time pattern * */
	private static String DATE_PATTERN = "yyyy-MM-dd HH:mm:ss";

	/**
	 * Formats a date with the given pattern.
	 * 
	 * @param date
	 *            the date
	 * @param pattern
	 *            date/time pattern
	 * @return the formatted date string
	 */
	public static String formatDate(Date date, String pattern) {
		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		return sdf.format(date);
	}

	/**
	 * Formats a timestamp with the given pattern.
	 * 
	 * @param timestamp
	 *            time in milliseconds
	 * @param pattern
	 *            date/time pattern
	 * @return the formatted date string
	 */
	public static String formatTimestamp(long timestamp, String pattern) {
		Date date = new Date(timestamp);
		return formatDate(date, pattern);
	}

	/**
	 * Parses a date string with the given pattern.
	 * 
	 * @param dateString
	 *            the string to parse
	 * @param pattern
	 *            date/time pattern
	 * @return the parsed date, or null when the string is empty or cannot be parsed
	 */
	public static Date parseDate(String dateString, String pattern) {
		if (dateString == null || "".equals(dateString)) {
			return null;
		}
		DateFormat sdf = new SimpleDateFormat(pattern);
		Date date = null;
		try {
			java.util.Date d = sdf.parse(dateString);
			date = new Date(d.getTime());
		} catch (ParseException e) {
		}
		return date;
	}

	/**
	 * Formats the current time with the given pattern.
	 * 
	 * @return the formatted date string
	 */
	public static String formatNow(String pattern) {
		Calendar calendar = Calendar.getInstance();
		Long timestamp = calendar.getTimeInMillis();
		return formatTimestamp(timestamp, pattern);
	}

}
