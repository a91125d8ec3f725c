/*
 * Loads a device's stored power readings from the local database on a background thread and
 * delivers them through sendMsg under WHAT_POWER_LIST. The calendar flag fixed at construction
 * picks the path. Year views go to LoadPowerYear. Day, week and month views query a time range and
 * pass the rows through the matching DigestDateUtils summary.
 */
package com.meldelin.app.ivyplug.task;

import android.os.Handler;

import com.meldelin.app.ivyplug.storage.db.DBUtils;
import com.meldelin.app.ivyplug.storage.db.entity.Device;
import com.meldelin.app.ivyplug.storage.db.entity.Power;
import com.meldelin.app.ivyplug.tools.DigestDateUtils;
import com.meldelin.app.ivyplug.tools.LoadPowerYear;
import com.meldelin.creative.library.util.ThreadUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class LocalPowerTask extends BaseTask implements IPower {

    private Device mDev;

    /**
     * 当前日历类型（时、日、周、月、年）
     */
    private int mCurrentCalendarFlag;


    public LocalPowerTask(Handler handler, Device dev, int calendarFlag) {
        super(handler);
        this.mDev = dev;
        this.mCurrentCalendarFlag = calendarFlag;
    }

    @Override
    public void asyncGetPowerList(final long calendar, final long endCalendar) {
        // The year view ignores endCalendar. The start millis are formatted in the default time
        // zone as a four-digit year (a start in mid 2021 gives 2021), and the int overload then
        // loads that whole year.
        if (mCurrentCalendarFlag == CALENDAR_YEAR) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
            Integer year = Integer.parseInt(sdf.format(new Date(calendar)));
            asyncGetPowerList(year.intValue());
        } else {
            ThreadUtil.getInstance().execute(new Runnable() {

                @Override
                public void run() {
                    // Queries this device's rows between the two millis bounds; the work runs off
                    // the caller's thread on the ThreadUtil executor.
                    List<Power> powerList = DBUtils.queryPower(mDev.getDevId(), calendar, endCalendar);
                    // A null or empty result is sent unchanged, so receivers must accept null as
                    // well as an empty list.
                    if (powerList == null || powerList.size() == 0) {
                        sendMsg(WHAT_POWER_LIST, powerList);
                    } else {
                        List<Power> powers = null;
                        // Any flag without a case, including CALENDAR_HOUR, leaves powers null, so
                        // null is sent even when rows were found.
                        switch (mCurrentCalendarFlag) {
                            case CALENDAR_DAY:
                                //选择日统计
                                powers = DigestDateUtils.digestDay(powerList, calendar);
                                break;
                            case CALENDAR_WEEK:
                                //选择周统计
                                powers = DigestDateUtils.digestWeek(powerList, calendar);
                                break;
                            case CALENDAR_MONTH:
                                //选择月统计
                                powers = DigestDateUtils.digestMonth2(powerList, calendar);
                                break;
                            default:
                                break;
                        }
                        sendMsg(WHAT_POWER_LIST, powers);
                    }
                }
            });

        }
    }


    @Override
    public void cancel() {

    }

    /**
     * Loads the year's data through LoadPowerYear on the shared executor, using only the year and
     * the device id as inputs.
     */
    @Override
    public void asyncGetPowerList(final int year) {
        ThreadUtil.getInstance().execute(new Runnable() {

            @Override
            public void run() {
                LoadPowerYear loadPowerYear = new LoadPowerYear(year, mDev.getDevId());
                List<Power> powerList = loadPowerYear.loadData();
                sendMsg(WHAT_POWER_LIST, powerList);
            }
        });

    }


    @Override
    public void setListener(RemotePowerTask.IPowerListener listener) {
    }

}
