package com.meldelin.app.ivyplug.task;

public interface IPower {

    /**
     * what value
     */
    int WHAT_BASE = 2000;

    int WHAT_POWER_LIST = WHAT_BASE + 1;

    /**
     * Calendar
     */
    int CALENDAR_HOUR = 0;

    int CALENDAR_DAY = 1;

    int CALENDAR_WEEK = 2;

    int CALENDAR_MONTH = 3;

    int CALENDAR_YEAR = 4;

    void setListener(RemotePowerTask.IPowerListener listener);

    /**
     * get power list async
     *
     * @param calendar 开始时间
     */
    void asyncGetPowerList(long calendar, long endCalendar);

    /**
     * get power list async
     *
     * @param year 年份
     */
    void asyncGetPowerList(int year);

    void cancel();

}
