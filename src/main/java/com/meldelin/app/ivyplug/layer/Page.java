/*
 * Base page behaviour. init derives the helpers a page uses from its context: a PageManager, a
 * UIHandler, an inflater, the launching intent, a wait dialog and a shared Gson.
 * onSaveInstanceState stores the global bind flag and token, and initContent writes them back into
 * GlobalData when state is restored. onStart registers the page with the application event bus and
 * onStop unregisters it, while onDestroy detaches the handler and drops its pending messages. Most
 * other callbacks are empty hooks or return null.
 */
package com.meldelin.app.ivyplug.layer;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.meldelin.app.ivyplug.BaseActivity;
import com.meldelin.app.ivyplug.WaitDialog;
import com.meldelin.app.ivyplug.ZNCZApplication;
import com.meldelin.app.ivyplug.storage.GlobalData;
import com.meldelin.app.ivyplug.tools.Utils;
import com.meldelin.creative.library.net.NetEvent;

import java.lang.ref.WeakReference;

public class Page implements Layer.LayerDelegate {

    /**
     * Holds the activity weakly so queued messages do not keep it alive; a message that arrives
     * after the activity is gone, or after the reference was cleared, is dropped.
     */
    public static class UIHandler extends Handler {
        public final WeakReference<BaseActivity> mActivity;

        public UIHandler(BaseActivity activity) {
            mActivity = new WeakReference<BaseActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            BaseActivity activity = mActivity.get();
            if (activity != null) {
                activity.handleMessage2(msg);
                super.handleMessage(msg);
            }
        }
    }

    /**
     * False after init, true once onDestroy runs.
     */
    protected boolean isDestory;

    protected PageManager mPageManager;

    protected UIHandler mHandler;

    protected LayoutInflater mLayoutInflater;

    protected Context mContext;

    protected Intent mIntent;

    protected WaitDialog mWaitDialog;

    protected Gson mGson;

    public Page() {

    }

    public Page(Context context) {
        init(context);
    }

    /**
     * The context must be a BaseActivity, because the handler and getActivity cast it; mContext is
     * set first because getActivity reads it.
     */
    public void init(Context context) {
        mContext = context;
        mPageManager = new PageManager(mContext);
        mHandler = new UIHandler((BaseActivity) context);

        // Gson is fetched only when not already set; initContent repeats the same check.
        if (mGson == null) {
            mGson = ZNCZApplication.getInstance().getGson();
        }

        mLayoutInflater = LayoutInflater.from(context);
        mIntent = getActivity().getIntent();
        mWaitDialog = new WaitDialog(mContext);
        isDestory = false;
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // A missing key reads as false, and an empty or missing token leaves the current
            // global token in place.
            boolean isBundle = savedInstanceState.getBoolean(BUNDLE_IS_BUNDLE);
            GlobalData.setServerBind(isBundle);
            String token = savedInstanceState.getString(BUNDLE_TOKEN);
            if (token != null && token.length() != 0) {
                GlobalData.setToken(token);
            }
        }
        if (mGson == null) {
            mGson = ZNCZApplication.getInstance().getGson();
        }
    }

    /**
     * Returns null before init.
     */
    public Activity getActivity() {
        return (Activity) mContext;
    }

    protected void showMessage(int msgResId) {
        ZNCZApplication.getInstance().showMessage(msgResId);
    }

    protected void showMessage(String message) {
        ZNCZApplication.getInstance().showMessage(message);
    }

    protected void showErrorMessage(String errCode) {
        ZNCZApplication.getInstance().showErrorMessage(errCode);
    }

    protected void showMessage(String msg, int duration) {
        ZNCZApplication.getInstance().showMessage(msg, duration);
    }

    protected String getString(int resId) {
        return Utils.getString(mContext, resId);
    }

    /**
     * By default this finishes the activity and reports the key as handled; NavigationPage
     * overrides it.
     */
    @Override
    public boolean onBackKey() {
        ((Activity) mContext).finish();
        return true;
    }

    @Override
    public void onStart() {
        // Paired with the unregister in onStop, so the page is registered only between start and
        // stop.
        ZNCZApplication.getInstance().getEventBus().register(this);
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    public void onEventMainThread(NetEvent event) {

    }

    /**
     * Shared by onSaveInstanceState and initContent; changing a key in only one place breaks the
     * restore.
     */
    private static final String BUNDLE_IS_BUNDLE = "isBundle";
    private static final String BUNDLE_TOKEN = "bundle_token";

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean(BUNDLE_IS_BUNDLE, GlobalData.isServerBind());
        outState.putString(BUNDLE_TOKEN, GlobalData.getToken());
    }

    @Override
    public void onDestroy() {
        this.isDestory = true;
        if (mHandler.mActivity != null) {
            // Clearing the weak reference makes UIHandler drop later messages, and a null token
            // removes every pending callback and message.
            mHandler.mActivity.clear();
        }
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Adds a plain View filled with color, as a spacer or divider of the given width and height.
     */
    protected void addBlankLine(ViewGroup mainLayout, int width, int height, int color) {
        View v = new View(mContext);
        v.setBackgroundColor(color);
        mainLayout.addView(v, width, height);
    }

    @Override
    public void onStop() {
        ZNCZApplication.getInstance().getEventBus().unregister(this);
    }

    @Override
    public Dialog onCreateDialog(int id) {
        return null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onReceive(Context context, Intent intent) {

    }

    @Override
    public IntentFilter getReceiverIntentFilter() {
        return null;
    }

    /**
     * Forwards to the protected handleMessage hook, which is empty here.
     */
    @Override
    public void handleMessage2(Message msg) {
        handleMessage(msg);
    }

    protected void handleMessage(Message msg) {

    }

    /**
     * Does nothing when mContext is null.
     */
    public final void runOnUiThread(Runnable runnable) {
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(runnable);
        }
    }

    @Override
    public void onPostActivity() {

    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {

    }

}
