package com.meldelin.app.ivyplug.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.meldelin.app.ivyplug.ZNCZApplication;

/**
 * 描述： 管理类的基类，结果通过 Handler 发回界面
 */
public class BaseManager {

    protected Handler mHandler;
    protected Context mContext;

    public BaseManager(Handler handler) {
        this.mHandler = handler;
        mContext = ZNCZApplication.getInstance_2();
    }

    protected void sendMsg(int what, Object obj) {
        Message msg = mHandler.obtainMessage(what);
        msg.obj = obj;
        mHandler.sendMessage(msg);
    }
}
