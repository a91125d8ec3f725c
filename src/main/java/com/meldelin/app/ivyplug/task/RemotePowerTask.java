/*
 * Fetches a device's power readings from the server for a time window, aiming at the spans outside
 * the range the database already stores for it. It then hands the whole window to a LocalPowerTask
 * to load from the database. asyncGetPowerList compares the window with the device's stored
 * minimum and maximum times, splits the missing span into 30-day chunks in reqFlagList, and sends
 * only the first chunk. Each server reply reaches onEventMainThread, is stored on a worker thread,
 * and triggers the next chunk until the queue empties. reqPowerIndex, requestPower, cancel and the
 * reply bookkeeping all take the instance lock.
 */
package com.meldelin.app.ivyplug.task;

import android.os.Handler;
import android.text.TextUtils;

import com.meldelin.app.ivyplug.entity.RespPowerEntity;
import com.meldelin.app.ivyplug.net.HttpRestServer;
import com.meldelin.app.ivyplug.storage.db.DBUtils;
import com.meldelin.app.ivyplug.storage.db.DaoFactory;
import com.meldelin.app.ivyplug.storage.db.entity.Device;
import com.meldelin.app.ivyplug.storage.db.entity.Power;
import com.meldelin.app.ivyplug.tools.CalendarUtils;
import com.meldelin.app.ivyplug.tools.DigestReqYearList;
import com.meldelin.creative.library.net.NetEvent;
import com.meldelin.creative.library.util.DateUtil;
import com.meldelin.creative.library.util.LogUtil;
import com.meldelin.creative.library.util.ThreadUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class RemotePowerTask extends BaseTask implements IPower {

    private static final String TAG = RemotePowerTask.class.getSimpleName();
    private Device mDev;
    private IPowerListener mListener;
    private LocalPowerTask mLocalPowerTask;
    /**
     * Queue of pending [start, end] chunks in milliseconds; the head is the chunk currently
     * requested and is removed once its reply has been handled.
     */
    private List<long[]> reqFlagList = new ArrayList<long[]>();
    /**
     * Caller's window, with the end clamped to now; it is passed to the local task once network
     * fetching ends.
     */
    private long mStartTime;
    private long mEndTime;
    /**
     * Same array object as the queue head, so clipping its end to now also changes the queued
     * chunk.
     */
    private long[] mCurrentReq;
    /**
     * Also passed to the local task; a value of 4 switches progress text to getMM and enables the
     * year-list branch.
     */
    private int mCurrentCalendarFlag;

    public RemotePowerTask(Handler handler, Device dev, int calendarFlag) {
        super(handler);
        mLocalPowerTask = new LocalPowerTask(handler, dev, calendarFlag);
        mDev = dev;
        this.mCurrentCalendarFlag = calendarFlag;
    }

    @Override
    public void setListener(IPowerListener listener) {
        mListener = listener;
    }

    @Override
    public void asyncGetPowerList(long startTime, long endTime) {
        // An inverted window or an end of 0 does nothing: no bus registration, no request and no
        // callback.
        if (startTime > endTime || endTime == 0) {
            return;
        }
        // Registration comes before any request so the reply event can be received.
        registerEventBus();
        long current = new Date().getTime();
        if (endTime > current) {
            endTime = current;
        }
        mStartTime = startTime;
        mEndTime = endTime;

        // The device's stored range decides which spans still need fetching.
        long queryMaxTime = DBUtils.queryPowerMaxTime(mDev.getDevId());
        long queryMinTime = DBUtils.queryPowerMinTime(mDev.getDevId());
        long reqStartTime = 0;
        long reqEndTime = 0;

        reqFlagList.clear();
        // case1 ,所有的开始时间是大于以前的最大结束时间，则开始区间段请求
        if (startTime > queryMaxTime) {
            // A stored max of 0 leaves nothing to continue from, so the fetch begins at startTime;
            // e.g. stored max 1000 with start 5000 fetches 1000 to end, covering the gap too.
            reqStartTime = queryMaxTime == 0 ? startTime : queryMaxTime;
            reqEndTime = endTime;
            startReqPower(reqStartTime, reqEndTime);// 进入请求
        }
        // case2 所有的结束时间是小于以前的最小时间，则结束时间区间段请求
        else if (endTime < queryMinTime) {
            reqStartTime = startTime;
            reqEndTime = queryMinTime;
            startReqPower(reqStartTime, reqEndTime);// 进入请求
        }
        // case3: 所有结束时间是大于数据库的当前的最小时间，并且小于当前的最大时间,并且需要补全当前向上一个时间点
        else if (endTime > queryMinTime && endTime <= queryMaxTime) {
            reqStartTime = startTime;
            reqEndTime = queryMinTime - 1 * 60 * 60;
            startReqPower(reqStartTime, reqEndTime);// 进入请求
        }
        // case4 开始时间在数据库最小时间与最大时间区间内
        else if (startTime > queryMinTime && startTime < queryMaxTime) {
            reqStartTime = queryMaxTime + 1 * 60 * 60;
            reqEndTime = endTime;
            startReqPower(reqStartTime, reqEndTime);// 进入请求
        }
        // case5 其余情况：请求数据库已有区间前后两段
        else {
            // 同时请求两段的时间，一中区间数据．
            reqPowerIndex(startTime, queryMinTime - 1 * 60 * 60);
            // Chunks after the stored maximum queue behind those before the stored minimum, so the
            // earlier gap is fetched first.
            reqPowerIndex(queryMaxTime + 1 * 60 * 60, endTime);
            if (mCurrentCalendarFlag == 4) {
                reqFlagList = null;
                int year = Calendar.getInstance().get(Calendar.YEAR);
                // With flag 4 the two gap lists are discarded and replaced by the list
                // DigestReqYearList builds from the current year and the stored range.
                reqFlagList = DigestReqYearList.getReqYear(year, queryMinTime, queryMaxTime);
                if (reqFlagList == null) {
                    // 无法生成年度请求列表，通知错误并退出
                    unregisterEventBus();
                    sendMsg(WHAT_POWER_LIST, null);
                    return;
                }
            }
            // Sends only the head; the rest follow one at a time from the reply handler.
            mCurrentReq = reqFlagList.get(0);
            requestPower(mCurrentReq[0], mCurrentReq[1]);
        }
    }

    private void printReqlist() {
        for (long[] time : reqFlagList) {
            LogUtil.d(TAG, time[0] + "=== " + time[1]);
        }
    }

    /**
     * With an empty list nothing is sent, so the bus is released and the local load starts at once.
     */
    private void startReqPower(long reqStartTime, long reqEndTime) {
        reqPowerIndex(reqStartTime, reqEndTime);
        printReqlist();
        if (reqFlagList.size() > 0) {
            mCurrentReq = reqFlagList.get(0);
            requestPower(mCurrentReq[0], mCurrentReq[1]);
        } else {
            unregisterEventBus();
            mLocalPowerTask.asyncGetPowerList(mStartTime, mEndTime);
        }
    }

    @Override
    public void asyncGetPowerList(int year) {
    }

    /**
     * Appends the span as consecutive chunks of at most 30 days that share boundaries; e.g. a
     * 70-day span gives [s, s+30d], [s+30d, s+60d], [s+60d, e]. A reversed span is swapped, and a
     * zero-length span adds nothing.
     */
    private synchronized void reqPowerIndex(long startTime, long endTime) {
        // The trailing 1000l makes the product a long; 2,592,000,000 would overflow an int.
        long subTime = 30 * 24 * 3600 * 1000l;
        long desTime = endTime - startTime;
        if (desTime < 0) {
            reqPowerIndex(endTime, startTime);
        } else if (desTime > 0) {
            if (desTime > subTime) {
                long reqItemEnd = startTime + subTime;
                reqFlagList.add(new long[]{startTime, reqItemEnd});
                reqPowerIndex(reqItemEnd, endTime);
            } else {
                reqFlagList.add(new long[]{startTime, endTime});
            }
        }
    }

    /**
     * Reports the chunk start to the listener as progress text, then asks the server for this
     * chunk with request code 501, the code onEventMainThread listens for.
     */
    private synchronized void requestPower(long startTime, long endTime) {
        LogUtil.d(TAG, "requestPower  start " + DateUtil.formatDateByDefault(new Date(startTime)));
        LogUtil.d(TAG, "requestPower  end " + DateUtil.formatDateByDefault(new Date(endTime)));

        String proMsg = null;
        if (mCurrentCalendarFlag == 4) {
            proMsg = CalendarUtils.getMM(startTime);
        } else {
            proMsg = CalendarUtils.getMMDD(startTime);
        }
        // Progress is skipped when no listener is set or the formatter returns null.
        if (mListener != null && proMsg != null) {
            mListener.onProgress(proMsg);
        }
        HttpRestServer.getInstance().getScopePowerService(mDev.getDevId(), startTime + "",
                endTime + "", 501);
    }

    /**
     * The event arrives on the main thread, but parsing and database writes run on a ThreadUtil
     * worker.
     */
    @Override
    public void onEventMainThread(final NetEvent event) {
        int eventType = event.getWhat();
        if (eventType == 501) {
            // Only a JSONObject payload is processed; any other payload leaves the queue as it is.
            if (event.getData() instanceof JSONObject) {
                ThreadUtil.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        JSONObject jsonData = (JSONObject) event.getData();
                        String data = jsonData.toString();
                        if (!TextUtils.isEmpty(data)) {
                            RespPowerEntity powerEntity = mGson.fromJson(data,
                                    RespPowerEntity.class);
                            // A non-zero result code stores nothing, but the queue still advances
                            // below.
                            if (powerEntity.getResult_code().equals("0")) {
                                List<Power> powers = powerEntity.getPower_list();
                                List<Power> powers2 = new ArrayList<Power>();
                                for (Power power : powers) {
                                    power.setDeviceId(mDev.getDevId());
                                    power.setTime(power.getTime());
                                    power.setPower(power.getPower());
                                    powers2.add(power);
                                }
                                // An empty reply still writes two zero-power rows at the chunk's
                                // start and end, so the database holds rows at both ends of the
                                // fetched chunk.
                                if (powers2.size() == 0) {
                                    Power dummy = new Power();
                                    dummy.setDeviceId(mDev.getDevId());
                                    dummy.setTime(mCurrentReq[0]);
                                    dummy.setPower(0);
                                    powers2.add(dummy);

                                    dummy = new Power();
                                    dummy.setDeviceId(mDev.getDevId());
                                    dummy.setTime(mCurrentReq[1]);
                                    dummy.setPower(0);
                                    powers2.add(dummy);

                                    LogUtil.w(TAG, "powers2.size() == 0");
                                }

                                // Writes the whole batch in one transaction.
                                DaoFactory.getPowerDao().insertOrReplaceInTx(powers2);
                            }
                        }

                        // Shares the lock with cancel and reqPowerIndex, so removing the head and
                        // choosing the next chunk see a consistent list.
                        synchronized (RemotePowerTask.this) {
                            // The guard covers a cancel that emptied the queue while the reply was
                            // in flight; the branch below then hands over to the local task.
                            if (reqFlagList.size() > 0) {
                                reqFlagList.remove(0);
                            }

                            if (reqFlagList.size() == 0) {
                                unregisterEventBus();
                                mLocalPowerTask.asyncGetPowerList(mStartTime, mEndTime);
                            } else {
                                mCurrentReq = reqFlagList.get(0);
                                long currentTime = new Date().getTime();

                                // The next chunk is judged against now: for a chunk [t0, t1], now
                                // past t1 sends it whole, now between t0 and t1 clips it to [t0,
                                // now], and now before t0 ends fetching and loads locally.
                                if (currentTime >= mCurrentReq[1]) {
                                    requestPower(mCurrentReq[0], mCurrentReq[1]);
                                } else if (currentTime > mCurrentReq[0] && currentTime < mCurrentReq[1]) {
                                    mCurrentReq[1] = currentTime;
                                    requestPower(mCurrentReq[0], currentTime);
                                } else {
                                    unregisterEventBus();
                                    mLocalPowerTask.asyncGetPowerList(mStartTime, mEndTime);
                                    reqFlagList.clear();
                                }
                            }
                        }
                    }
                });
            }
        } else if (eventType == 555) {
            // Event 555 drops every queued chunk, notifies the handler with 555 and falls back to
            // what the database already holds.
            synchronized (this) {
                reqFlagList.clear();
            }
            unregisterEventBus();
            sendMsg(555, null);
            mLocalPowerTask.asyncGetPowerList(mStartTime, mEndTime);

        }
    }

    /**
     * Receives the month or month-day text of each chunk as it is requested.
     */
    public static interface IPowerListener {
        void onProgress(String proMsg);
    }

    @Override
    public synchronized void cancel() {
        reqFlagList.clear();
    }
}
