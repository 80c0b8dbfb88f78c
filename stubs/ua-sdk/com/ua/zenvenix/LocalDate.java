/* Stand-in for the client SDK of the web service (not to be had), written from its callers. */
package com.ua.zenvenix;

import java.util.Calendar;

/**
 * A calendar date without a time. The month is zero-based, as in Calendar.MONTH.
 */
public class LocalDate {

    private final int mYear;
    private final int mMonth;
    private final int mDayOfMonth;

    public LocalDate(int year, int month, int dayOfMonth) {
        mYear = year;
        mMonth = month;
        mDayOfMonth = dayOfMonth;
    }

    public static LocalDate fromCalendar(Calendar calendar) {
        return new LocalDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
    }

    public int getYear() {
        return mYear;
    }

    public int getMonth() {
        return mMonth;
    }

    public int getDayOfMonth() {
        return mDayOfMonth;
    }
}
