/*
 * Wraps one Page that is named by class. init stores a context and a fully qualified page class
 * name, and initContent loads that class by reflection, initializes it with the context, records
 * it as the delegate and builds its content. The lifecycle, message, dialog, result and broadcast
 * callbacks then pass straight to that page, and onPostCreate becomes the page's onPostActivity.
 * Only showMessage checks for a missing page, so the other callbacks need initContent to have
 * loaded one first.
 */
package com.meldelin.app.ivyplug.layer;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;

import com.meldelin.app.ivyplug.BaseActivity;

public class Layer implements BaseActivity.MainActivityDelegate {

    /**
     * Fully qualified Page class name; when it is null or empty, initContent creates nothing.
     */
    protected String mPageName;

    protected Context mContext;

    /**
     * Null until initContent succeeds.
     */
    private Page mPage;

    protected interface LayerDelegate {

        void initContent(Bundle savedInstanceState);

        boolean onBackKey();

        void onStart();

        void onResume();

        void onPause();

        void onDestroy();

        void handleMessage2(Message msg);

        void onSaveInstanceState(Bundle outState);

        void onStop();

        Dialog onCreateDialog(int id);

        void onActivityResult(int requestCode, int resultCode, Intent data);

        void onReceive(Context context, Intent intent);

        IntentFilter getReceiverIntentFilter();

        void onPostActivity();

        void onRestoreInstanceState(Bundle savedInstanceState);

    }

    /**
     * Set to the same object as mPage; the forwarding methods here call mPage, not this field.
     */
    protected LayerDelegate mDelegate;

    /**
     * Leaves the context and page name null, so init must run before initContent.
     */
    public Layer() {
        super();
    }

    public Layer(Context context, String pageName) {
        init(context, pageName);
    }

    public void init(Context context, String pageName) {
        this.mContext = context;
        this.mPageName = pageName;
    }

    /**
     * Resolves to Page's protected showMessage(String, int), reachable within the package, which
     * passes type on as a duration.
     */
    public void showMessage(String msg, int type) {
        if (mPage != null) {
            mPage.showMessage(msg, type);
        }
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        if (mPageName != null && mPageName.length() > 0) {
            try {
                // Any failure, such as an unknown class, a class without a public no-argument
                // constructor or one that is not a Page, is printed and swallowed, leaving mPage
                // null.
                Class<?> pageTemp = Class.forName(mPageName);
                mPage = (Page) pageTemp.newInstance();
                mPage.init(mContext);
                setDelegate(mPage);
                mPage.initContent(savedInstanceState);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean onBackKey() {
        return mPage.onBackKey();
    }

    @Override
    public void onStart() {
        mPage.onStart();
    }

    @Override
    public void onResume() {
        mPage.onResume();
    }

    @Override
    public void onPause() {
        mPage.onPause();
    }

    @Override
    public void onDestroy() {
        mPage.onDestroy();
    }

    public void handleMessage2(Message msg) {
        mPage.handleMessage2(msg);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        mPage.onSaveInstanceState(outState);
    }

    protected void setDelegate(LayerDelegate delegate) {
        mDelegate = delegate;
    }

    @Override
    public void onStop() {
        mPage.onStop();
    }

    @Override
    public void onPostCreate() {
        mPage.onPostActivity();
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        mPage.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(int id) {
        return mPage.onCreateDialog(id);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        mPage.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        mPage.onReceive(context, intent);
    }

    @Override
    public IntentFilter getReceiverIntentFilter() {
        return mPage.getReceiverIntentFilter();
    }
}
