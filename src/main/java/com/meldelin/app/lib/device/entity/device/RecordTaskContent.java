/*
 * Configuration of one scheduled recording task in the form the API uses. The start time is held
 * as seconds since midnight. The weekday selection is held as an integer bitmask, and the repeat
 * and enable flags as 0 or 1. The Date and WeekDaySwitch views are built lazily from those raw
 * values and cached. Their setters update the raw values too, so both forms agree after each
 * setter call.
 */
package com.meldelin.app.lib.device.entity.device;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;

public class RecordTaskContent implements Serializable {
    private static final long serialVersionUID = -1164864101937296707L;
    @SerializedName("task_id")
    private String taskID;
    private RecordTaskType taskType;
    private int len;
    /**
     * Seconds since midnight; for example 13:55:30 is 13*3600 + 55*60 + 30 = 50130.
     */
    private int time;
    private int repeat;
    /**
     * Bitmask with Monday as bit 0 through Sunday as bit 6, as decoded by
     * WeekDaySwitch.parse(int).
     */
    private int weekday;
    
    private Date innerTime;
    private int enable;
    private String tag;
    
    private WeekDaySwitch innerWeekday;
    

    /**
     * get tag for task
     */
    public String getTag() {
        return tag;
    }

    /**
     * set tag for task
     */
    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getTaskID() {
        return taskID;
    }

    public void setTaskID(String taskID) {
        this.taskID = taskID;
    }

    public RecordTaskType getTaskType() {
        return taskType;
    }

    public void setTaskType(RecordTaskType taskType) {
        this.taskType = taskType;
    }

    /**
     * Builds the Date on the current day, replacing only hour, minute and second. For example
     * 50130 gives 50130/3600 = 13, 3330/60 = 55 and 3330%60 = 30. The milliseconds come from the
     * current instant, and the result is cached.
     */
    public Date getTime() {
        if(null == innerTime) {
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, time/3600);
            calendar.set(Calendar.MINUTE, time%3600/60);
            calendar.set(Calendar.SECOND, time%3600%60);
            innerTime = calendar.getTime();
        }
        return innerTime;
    }

    /**
     * Seconds since midnight are taken from the Date, which also becomes the cached view.
     */
    public void setTime(Date time) {
        innerTime = time;
        // Null only clears the cached Date and keeps the stored seconds, so getTime later rebuilds
        // from them.
        if(null != time) {
            this.time = time.getSeconds();
            this.time += time.getMinutes() * 60;
            this.time += time.getHours() * 3600;
        }
    }

    /**
     * Raw seconds-since-midnight value widened to long, as sent to the API.
     */
    public long getAPITime() {
        return time;
    }
    
    public int getLen() {
        return len;
    }

    /**
     * 捕捉时间
     */
    public void setLen(int len) {
        this.len = len;
    }

    
    /**
     * Decodes the bitmask once and caches it; for example 31 gives Monday through Friday.
     */
    public WeekDaySwitch getWeekday() {
        if(null == innerWeekday) {
            innerWeekday = WeekDaySwitch.parse(weekday);
        }
        return innerWeekday;
    }

    /**
     * A non-null switch also rewrites the bitmask. Null clears only the cache.
     */
    public void setWeekday(WeekDaySwitch weekday) {
        if(null != weekday) {
            this.weekday = weekday.toDecimalismValue();
        }
        this.innerWeekday = weekday;
    }

    /**
     * Only the value 1 counts as true. This boolean view and the int setter below share the same
     * field.
     */
    public boolean isRepeat() {
        return (1 == this.repeat);
    }

    public void setRepeat(boolean repeat) {
        this.repeat = repeat?1:0;
    }

    /**
     * Only the value 1 counts as enabled. The boolean and int setters write the same field.
     */
    public boolean isEnable() {
        return (1 == this.enable);
    }

    public void setEnable(boolean enable) {
        this.enable = enable?1:0;
    }

    public int getRepeat() {
        return repeat;
    }

    public void setRepeat(int repeat) {
        this.repeat = repeat;
    }

    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

}
