/*
 * Formats Dates for display and builds or compares Dates through default-time-zone Calendar
 * instances. Display strings come from shared static SimpleDateFormat patterns. Day boundaries and
 * explicit dates are made by overwriting Calendar fields, with each setCalendar overload
 * funnelling into the eight-argument form, which zeroes unset time fields.
 */
package com.solroro.wego.util;

import com.ua.zenvenix.LocalDate;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {

    /**
     * Built once with the default locale, so month and weekday names follow it.
     */
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("MM/dd/yy");
    private static final SimpleDateFormat DATE_HOUR_MINUTE_FORMAT = new SimpleDateFormat("MM/dd/yy hh:mm a");

    private static final SimpleDateFormat BIRTHDAY_FORMAT = new SimpleDateFormat("MMM d, yyyy");
    private static final SimpleDateFormat DAY_OF_WEEK_FORMAT = new SimpleDateFormat("EEEE");
    private static final SimpleDateFormat MONTH_DAY_FORMAT = new SimpleDateFormat("MMM d");
    private static final SimpleDateFormat DAY_OF_WEEK_MONTH_DAY = new SimpleDateFormat("EEEE, MMM dd");
    private static final SimpleDateFormat SIMPLE_MONTH_DAY = new SimpleDateFormat("M/d");
    private static final SimpleDateFormat BIRTHDAY_LONG_FORMAT = new SimpleDateFormat("MMMM d, yyyy");

    /**
     * The pattern holds a newline, so e.g. 9:05 prints on one line and PM on the next.
     */
    private static final SimpleDateFormat HOUR_MINUTE_FORMAT = new SimpleDateFormat("h:mm\na");
    private static final SimpleDateFormat HOUR_24_MINUTE_FORMAT = new SimpleDateFormat("H:mm");

    /**
     * M/d has no zero padding, so March 5 prints as 3/5.
     */
    public static String formatSimpleMonthDay(Date date) {
        return SIMPLE_MONTH_DAY.format(date);
    }

    public static String formatDayOfWeek(Date date) {
        return DAY_OF_WEEK_FORMAT.format(date);
    }

    public static String formatMonthDay(Date date) {
        return MONTH_DAY_FORMAT.format(date);
    }

    public static String formatBirthday(Date birthday) {
        return BIRTHDAY_FORMAT.format(birthday);
    }

    public static String formatBirthdayLong(Date birthday) {
        return BIRTHDAY_LONG_FORMAT.format(birthday);
    }

    /**
     * dd pads the day, giving e.g. Tuesday, Mar 05, whereas formatMonthDay uses d and gives Mar 5.
     */
    public static String formatDayOfWeekMonthDay(Date date) {
        return DAY_OF_WEEK_MONTH_DAY.format(date);
    }

    public static LocalDate localDateFromDate(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        return LocalDate.fromCalendar(calendar);
    }

    public static boolean isToday(Calendar calendar) {
        Calendar today = Calendar.getInstance();
        // Both day-of-year and year must match; day-of-year alone would treat the same date in any
        // year as today.
        return today.get(Calendar.DAY_OF_YEAR) == calendar.get(Calendar.DAY_OF_YEAR) &&
                today.get(Calendar.YEAR) == calendar.get(Calendar.YEAR);
    }

    public static boolean isToday(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return isToday(calendar);
    }

    public static boolean isInFuture(Calendar calendar) {
        Calendar today = Calendar.getInstance();
        // Compares exact instants, so any moment even a millisecond after now counts as future.
        return today.compareTo(calendar) < 0;
    }

    public static Date dateFromLocalDate(LocalDate date) {
        // Produces midnight of that date, and the month goes to Calendar.MONTH unchanged, where
        // January is 0.
        return dateFromElements(date.getDayOfMonth(), date.getMonth(), date.getYear());
    }

    public static String getDateString(Date date) {
        return DATE_FORMAT.format(date);
    }

    public static String getDateString(LocalDate date) {
        Calendar calendar = Calendar.getInstance();
        setCalendar(calendar, date.getDayOfMonth(), date.getMonth(), date.getYear());
        return getDateString(calendar.getTime());
    }

    public static String getDateHourMinuteString(Date date) {
        return DATE_HOUR_MINUTE_FORMAT.format(date);
    }

    public static int getMinutesBetween(long startTime, long endTime) {
        // Integer division truncates toward zero: 90,500 ms gives 1, and an end 90,500 ms before
        // the start gives -1.
        return (int) ((endTime - startTime) / 1000 / 60);
    }

    public static Date getStartOfDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Leaves 00:00:00.000 of the same day.
        zeroCalendarToCurrentDay(calendar);

        return calendar.getTime();
    }

    public static Date getEndOfDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // The last millisecond of the same day, 23:59:59.999.
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        calendar.set(Calendar.MILLISECOND, 999);

        return calendar.getTime();
    }

    public static Date getPreviousDayNoon(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        zeroCalendarToCurrentDay(calendar);
        // Stepping back 12 hours from midnight lands on noon of the day before, e.g. any time on
        // the 15th yields 12:00 on the 14th.
        calendar.add(Calendar.HOUR, -12);

        return calendar.getTime();
    }

    public static Date getTodayNoon(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // The result is 11:59:59.999 on the same day, one millisecond before noon.
        calendar.set(Calendar.HOUR_OF_DAY, 11);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        calendar.set(Calendar.MILLISECOND, 999);

        return calendar.getTime();
    }

    public static void zeroCalendarToCurrentDay(Calendar calendar) {
        // Writes the calendar's own date back so the eight-argument setCalendar zeroes every time
        // field.
        setCalendar(calendar, calendar.get(Calendar.DATE), calendar.get(Calendar.MONTH), calendar.get(Calendar.YEAR));
    }

    public static void setCalendar(Calendar calendar, int day, int month, int year) {
        setCalendar(calendar, day, month, year, 0, 0);
    }

    public static void setCalendar(Calendar calendar, int day, int month, int year, int hour, int minute) {
        setCalendar(calendar, day, month, year, hour, minute, 0, 0);
    }

    /**
     * Calendar is lenient by default, so out-of-range values roll over, e.g. day 31 with month 3
     * (April) gives May 1.
     */
    public static void setCalendar(Calendar calendar, int day, int month, int year, int hour, int minute, int second, int millisecond) {
        calendar.set(Calendar.DATE, day);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, second);
        calendar.set(Calendar.MILLISECOND, millisecond);
    }

    public static Date dateFromElements(int day, int month, int year) {
        return dateFromElements(day, month, year, 0, 0);
    }

    public static Date dateFromElements(int day, int month, int year, int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        setCalendar(calendar, day, month, year, hour, minute);

        return calendar.getTime();
    }

    public static int getMinutesBetween(Calendar startTime, Calendar endTime) {
        return getMinutesBetween(startTime.getTimeInMillis(), endTime.getTimeInMillis());
    }

    public static int getMinutesBetween(Date startTime, Date endTime) {
        return getMinutesBetween(startTime.getTime(), endTime.getTime());
    }

    public static Date dateMinutesAfterDate(Date date, int minutesAfter) {
        long timeMs = date.getTime();
        // The product is computed in int, so it is exact only up to 35,791 minutes; negative
        // values move the date earlier.
        long afterInMs = (minutesAfter * 60 * 1000);

        return new Date(timeMs + afterInMs);
    }

    public static void setCalendarRoundDownHour(Calendar calendar) {
        // Seconds and milliseconds keep their values.
        calendar.set(Calendar.MINUTE, 0);

    }

    public static void setCalendarRoundUpHour(Calendar calendar) {
        calendar.set(Calendar.MINUTE, 0);
        // Minutes are cleared before adding, so 14:00 itself becomes 15:00.
        calendar.add(Calendar.HOUR_OF_DAY, 1);
    }

    public static String getHourString(int hour, boolean isMetric) {
        return getHourString(hour, isMetric, true);
    }

    public static String getHourString(int hour, boolean isMetric, boolean showAmPm) {
        return getHourString(hour, isMetric, showAmPm, false);
    }

    public static String getHourString(int hour, boolean isMetric, boolean showAmPm, boolean append30) {
        String hourString;

        if (isMetric) {
            // Wraps by 24, e.g. 24 gives 0, and 13 with append30 gives 13:30.
            hourString = String.valueOf(hour % 24) + (append30 ? ":30" : "");
        } else {
            // append30 picks the :30 part and showAmPm adds am or pm; with both false the suffix
            // is empty.
            String am = append30 ? showAmPm ? ":30am" : ":30" : showAmPm ? "am" : "";
            String pm = append30 ? showAmPm ? ":30pm" : ":30" : showAmPm ? "pm" : "";

            if (hour == 0 || hour == 24) {
                hourString = "12" + am;
            } else if (hour == 12) {
                hourString = "12" + pm;
            } else {
                // 15 gives 3pm; hours 1 to 11 keep their number with am.
                if (hour > 12) {
                    hourString = (hour % 12) + pm;
                } else {
                    hourString = hour + am;
                }
            }
        }
        return hourString;
    }

    public static String getHourMinuteString(Date date, boolean isMetric) {
        return isMetric ? HOUR_24_MINUTE_FORMAT.format(date) : HOUR_MINUTE_FORMAT.format(date);
    }

    public static boolean isSameDay(Date day1, Date day2) {
        Calendar cal1 = Calendar.getInstance();
        Calendar cal2 = Calendar.getInstance();
        cal1.setTime(day1);
        cal2.setTime(day2);
        // Same day-of-year and year test as isToday, with both Dates placed in the default time
        // zone.
        return cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR) &&
                cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR);
    }
}
