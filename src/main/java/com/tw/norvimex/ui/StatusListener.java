/*
 * Feeds transfer callbacks into a ProgressBar: onStart sets its maximum, onProgress and onFinish
 * set its position, and onFailure and onStop only log. setProgressBar must be called first, since
 * mBar is used without a null check.
 */
package com.tw.norvimex.ui;

import android.widget.ProgressBar;

import com.tw.norvimex.IStatusListener;
import com.meldelin.creative.library.util.LogUtil;

public class StatusListener extends IStatusListener {
    private static final String TAG = "StatusListener";

    private ProgressBar mBar;

    public void setProgressBar(ProgressBar bar) {
        this.mBar = bar;
    }

    @Override
    public void onStart(long totalSize) {
        log("setMax = " + totalSize);
        // The cast to int wraps sizes above 2^31 - 1; for example, 3,000,000,000 becomes
        // -1,294,967,296.
        mBar.setMax((int) totalSize);
    }

    @Override
    public void onProgress(long position, int kbs) {
        // Integer division, so a kbs of 3000 logs 2.
        log("kbs = " + kbs / 1024);
        mBar.setProgress((int) position);
    }

    @Override
    public void onFinish(long totalSize) {
        mBar.setProgress((int) totalSize);
    }

    @Override
    public void onFailure(long position, int errno, String msg) {
        log("onFailure position = " + position + ",msg = " + msg);
    }

    @Override
    public void onStop(long position) {
        log("onStop position = " + position);
    }


    public void log(String msg) {
        LogUtil.d(TAG, msg);
    }
}
