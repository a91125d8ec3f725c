package com.meldelin.app.ivyplug.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.meldelin.app.ivyplug.ZNCZApplication;
import com.meldelin.app.ivyplug.storage.db.DaoFactory;
import com.meldelin.app.ivyplug.storage.db.entity.Member;
import com.meldelin.creative.library.net.NetEvent;

/**
 * 描述： 执行网络任务或管理的基类
 */

public class BaseTask {

    protected final static String TAG = BaseTask.class.getSimpleName();
    protected Handler mHandler;
    protected Context mContext;
    protected final static String SEPARATE = "-";
    protected Gson mGson;

    /**
     * The context and Gson come from the application instance, not the caller. Results are posted
     * to the given handler.
     */
    public BaseTask(Handler handler) {
        this.mHandler = handler;
        mContext = ZNCZApplication.getInstance_2();
        mGson = ZNCZApplication.getInstance_2().getGson();
    }

    protected Member getCacheMember(String loginName) {
        Member member = DaoFactory.getMemberDao().load(loginName);
        return member;

    }

    /**
     * The member is stored under the login name that load() reads back. insertOrReplace overwrites
     * an earlier row, so a later login replaces the cached password and token.
     */
    protected void setCacheMembber(String loginName, String loginPwd, String token) {
        Member member = new Member();
        member.setAccount(loginName);
        member.setPwd(loginPwd);
        member.setToken(token);
        DaoFactory.getMemberDao().insertOrReplace(member);
    }

    protected void sendMsg(int what, Object obj) {
        Message msg = mHandler.obtainMessage(what);
        msg.obj = obj;
        mHandler.sendMessage(msg);
    }

    protected void registerEventBus() {
        // Unregistering first means calling this twice still leaves one registration.
        ZNCZApplication.getInstance_2().getEventBus().unregister(this);
        ZNCZApplication.getInstance_2().getEventBus().register(this);
    }

    protected void unregisterEventBus() {
        ZNCZApplication.getInstance_2().getEventBus().unregister(this);
    }

    /**
     * An event belongs to this task when its target starts with this class's full name, as in
     * "com.example.FooTask-7".
     */
    protected boolean checkSelfEvent(NetEvent event) {
        String target = String.valueOf(event.getTarget());
        return target != null && target.startsWith(getTarget());
    }

    public void onEventMainThread(NetEvent event) {
        if (checkSelfEvent(event)) {
            int what = event.getWhat();
            switch (what) {
                // 错误事件：target 形如 "类名-命令号"，把命令号发回给 handler
                case 35:
                case 36:
                case 555:
                    String target = (String) event.getTarget();
                    String[] msg = target.split(SEPARATE);
                    // For the target "com.example.FooTask-7" the command id is 7.
                    int commandId = Integer.parseInt(msg[1]);
                    sendMsg(what, commandId);
                    break;
            }
        }

    }

    protected String getTarget() {
        return this.getClass().getName();
    }

}
