/*
 * Date helpers on the default Calendar and time zone: month strings from milliseconds, start and
 * end bounds of a year, month or week, day and week counts, today's date parts, and midnight
 * timestamps. Instance methods go through a lazily created single object, as the constructor is
 * private. Month arguments are zero-based in some methods and one-based in others, so check each
 * before calling.
 */
package com.meldelin.app.ivyplug.tools;

import com.meldelin.creative.library.util.LogUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class CalendarUtils {
    private static CalendarUtils mCalendarUtils;
    /**
     * One day in milliseconds: 86,400,000.
     */
    public static final long D = 24 * 60 * 60 * 1000;

    public static CalendarUtils getInstance() {
        if (mCalendarUtils == null) {
            mCalendarUtils = new CalendarUtils();
        }
        return mCalendarUtils;
    }

    private static final SimpleDateFormat MM_DD_SDF = new SimpleDateFormat("MM/dd");
    private static final SimpleDateFormat MM_SDF = new SimpleDateFormat("MM");

    public static String getMMDD(long time) {
        return MM_DD_SDF.format(new Date(time));
    }

    public static String getMM(long time) {
        return MM_SDF.format(new Date(time));
    }

    /**
     * Spans January 1 00:00:00 to December 31 23:59:59 of indexYear; the last day comes from
     * getActualMaximum once the month is set to December.
     */
    public Date[] getYearScope(int indexYear) {
        Calendar mCalendar = Calendar.getInstance();
        mCalendar.set(Calendar.YEAR, indexYear);
        mCalendar.set(Calendar.MONTH, 0);
        mCalendar.set(Calendar.DATE, 1);
        mCalendar.set(Calendar.HOUR_OF_DAY, 0);
        mCalendar.set(Calendar.MINUTE, 0);
        mCalendar.set(Calendar.SECOND, 0);
        Date startTime = mCalendar.getTime();
        mCalendar.set(Calendar.MONTH, 11);
        int endDay = mCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        mCalendar.set(Calendar.DATE, endDay);
        mCalendar.set(Calendar.HOUR_OF_DAY, 23);
        mCalendar.set(Calendar.MINUTE, 59);
        mCalendar.set(Calendar.SECOND, 59);
        Date endTime = mCalendar.getTime();
        return new Date[]{
                startTime, endTime
        };
    }

    /**
     * indexMonth is zero-based: 2024 and 1 span February 1 to February 29, since getActualMaximum
     * is read while DATE is 1.
     */
    public Date[] getMonthScope(int indexYear, int indexMonth) {
        Calendar mCalendar = Calendar.getInstance();
        mCalendar.set(Calendar.YEAR, indexYear);
        mCalendar.set(Calendar.MONTH, indexMonth);
        mCalendar.set(Calendar.DATE, 1);
        mCalendar.set(Calendar.HOUR_OF_DAY, 0);
        mCalendar.set(Calendar.MINUTE, 0);
        mCalendar.set(Calendar.SECOND, 0);
        Date startTime = mCalendar.getTime();
        int endDay = mCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        mCalendar.set(Calendar.DATE, endDay);
        mCalendar.set(Calendar.HOUR_OF_DAY, 23);
        mCalendar.set(Calendar.MINUTE, 59);
        mCalendar.set(Calendar.SECOND, 59);
        Date endTime = mCalendar.getTime();
        return new Date[]{
                startTime, endTime
        };
    }


    /**
     * Month is zero-based; pinning DATE to 1 keeps a current day such as the 31st from rolling
     * into the next month, so 2024 and 1 return 29.
     */
    public static int getDayCountInMonth(int year, int month) {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.DATE, 1);
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.MONTH, month);
        int dateOfMonth = cal.getActualMaximum(Calendar.DATE);
        return dateOfMonth;
    }

    /**
     * Year is fixed to 2014, not a leap year, so month 1 gives 28.
     */
    public int getDayCountInMonth(int month) {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, 2014);
        cal.set(Calendar.DATE, 1);
        cal.set(Calendar.MONTH, month);
        int dateOfMonth = cal.getActualMaximum(Calendar.DATE);
        return dateOfMonth;
    }

    /**
     * Day 1 in Calendar numbering is Sunday, so the start is Sunday 00:00:00 of week indexWeek in
     * the current calendar year; the end adds seven days minus one second.
     */
    public static Date[] getWeekScope(int indexWeek) {
        Calendar mCalendar = Calendar.getInstance();
        mCalendar.setMinimalDaysInFirstWeek(1);
        mCalendar.set(Calendar.DAY_OF_WEEK, 1);
        mCalendar.set(Calendar.WEEK_OF_YEAR, indexWeek);
        mCalendar.set(Calendar.HOUR_OF_DAY, 0);
        mCalendar.set(Calendar.MINUTE, 0);
        mCalendar.set(Calendar.SECOND, 0);
        mCalendar.setFirstDayOfWeek(Calendar.SUNDAY);
        LogUtil.e("-------", mCalendar.toString());
        Date startTime = mCalendar.getTime();
        Date endTime = new Date(startTime.getTime() + D * 7 - 1000);
        return new Date[]{
                startTime, endTime
        };
    }

    /**
     * If December 31 already counts as week 1 of the next year, 52 is returned, otherwise 53.
     */
    public static int getWeeksCount(int year) {
        Calendar mCalendar = Calendar.getInstance();
        mCalendar.setFirstDayOfWeek(Calendar.SUNDAY);
        mCalendar.set(Calendar.HOUR_OF_DAY, 23);
        mCalendar.set(Calendar.MINUTE, 59);
        mCalendar.set(Calendar.SECOND, 59);
        mCalendar.set(year, 11, 31);
        return mCalendar.get(Calendar.WEEK_OF_YEAR) == 1 ?
                52 : 53;
    }

    private int getIndexWeek() {
        Calendar mCalendar = Calendar.getInstance();
        return mCalendar.get(Calendar.WEEK_OF_YEAR);
    }

    public int getCurrentMonth() {
        return (Calendar.getInstance()).get(Calendar.MONTH) + 1;
    }

    /**
     * Days from today back to the latest Sunday: Wednesday, DAY_OF_WEEK 4, gives -3; Sunday gives
     * 0.
     */
    private int getMondayPlus() {
        Calendar cd = Calendar.getInstance();
        int dayOfWeek = cd.get(Calendar.DAY_OF_WEEK);
        if (dayOfWeek == 1) {
            return 0;
        } else {
            return 1 - dayOfWeek;
        }
    }

    /**
     * Turns a duration into zero-padded hours and minutes: 5,400,000 ms gives whole hours 1, a
     * remainder of 1,800,000 ms, so 30 minutes and "01:30".
     */
    public static String getHourMin(long dt) {
        StringBuffer ty = new StringBuffer();
        long hour = 60 * 60 * 1000;
        float hh = dt / hour;

        long intt = (long) (dt - hour * hh);
        long mm = intt / (60 * 1000);
        if (hh >= 0 && hh < 10) {
            ty.append("0" + (int) hh);
        } else {
            ty.append((int) hh);
        }
        ty.append(":");
        if (mm >= 0 && mm < 10) {
            ty.append("0" + (int) mm);
        } else {
            ty.append((int) mm);
        }
        return ty.toString();
    }

    public static long getDayInZero() {
        // Start of today in local time, through the Date constructor that takes years since 1900
        // and a zero-based month.
        return new Date(getYear() - 1900, getMonth() - 1, getDay()).getTime();
    }

    /**
     * Month here is one-based: 2024, 3, 5 gives the start of March 5, 2024.
     */
    public static long getDayInZero(int year, int month, int day) {

        return new Date(year - 1900, month - 1, day).getTime();
    }


    /**
     * indexMon is passed through zero-based, so 2024, 2, 5 also gives March 5.
     */
    public static long getIndexDayZero(int indexYear, int indexMon, int indexDay) {
        return new Date(indexYear - 1900, indexMon, indexDay).getTime();
    }


    public static int getYear() {
        return (Calendar.getInstance()).get(Calendar.YEAR);
    }

    public static int getMonth() {
        return (Calendar.getInstance()).get(Calendar.MONTH) + 1;
    }

    public static int getDay() {
        return (Calendar.getInstance()).get(Calendar.DAY_OF_MONTH);
    }

    public static Date getCurrentYearStartTime() {
        Calendar c = Calendar.getInstance();
        Date now = null;
        try {
            c.set(Calendar.MONTH, 0);
            c.set(Calendar.DATE, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return now;
    }

    public Date getCurrentYearEndTime() {
        Calendar c = Calendar.getInstance();
        Date now = null;
        try {
            c.set(Calendar.MONTH, 11);
            c.set(Calendar.DATE, 31);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return now;
    }

    private CalendarUtils() {
    }
}
