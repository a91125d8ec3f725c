/*
 * Hosts a page whose logic lives in a Layer: the launching Intent's action names the Layer class,
 * which is built by reflection, given the "PageName" extra, and then receives the forwarded
 * lifecycle callbacks, activity results, broadcasts, messages and unhandled back keys. onCreate
 * follows a fixed order: record screen metrics, build the Layer, register a receiver if the Layer
 * supplies a filter, then play the slide-in animation. The receiver step must follow the Layer
 * step because the filter comes from the Layer. Screen metrics and the live-activity count are
 * static, so every instance shares them, and when the count reaches zero in onDestroy the process
 * is killed.
 */
package com.meldelin.app.ivyplug;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;

import com.meldelin.app.ivyplug.layer.Layer;
import com.meldelin.app.ivyplug.tools.Utils;
import com.meldelin.creative.library.util.LogUtil;

public class BaseActivity extends FragmentActivity {
    protected static final String TAG = BaseActivity.class.getSimpleName();
    private long lastClickTime = 0;
    /**
     * Static and shared by all instances; filled by the first onCreate and read by dip2Px and
     * px2Dip.
     */
    public static int mScreenWidth = 0;
    public static int mScreenHeight = 0;
    public static float mScreenDensity = 0;
    public static float mScreenRatioW = 0;
    public static float mScreenRatioH = 0;
    /**
     * Counts activities set up through initPage and not yet destroyed; shared across instances, it
     * decides process exit in onDestroy.
     */
    protected static int mActivityIndex = 0;
    // 标注：Activity生命周期等事件交给实现类（Layer）处理
    public interface MainActivityDelegate {
        public void onDestroy();

        public void onPause();

        public void onResume();

        public boolean onBackKey();

        public Dialog onCreateDialog(int id);

        public void onActivityResult(int requestCode, int resultCode, Intent data);

        public void initContent(Bundle savedInstanceState);

        public void onStart();

        public void onStop();

        public void onPostCreate();

        public void onSaveInstanceState(Bundle outState);

        public void onRestoreInstanceState(Bundle savedInstanceState);

        public IntentFilter getReceiverIntentFilter();

        public void onReceive(Context context, Intent intent);
    }

    /**
     * Set by init to the same Layer held in mLayer; only onKeyDown reads it.
     */
    private MainActivityDelegate mDelegate;

    public void setDelegate(MainActivityDelegate delegate) {
        mDelegate = delegate;
    }

    private Layer mLayer;
    protected BroadcastReceiver mReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.translucent);

        // 标注：记录屏幕尺寸和相对于360x720dp的比例
        if (mScreenWidth == 0 || mScreenHeight == 0 || mScreenDensity == 0) {
            mScreenWidth = getResources().getDisplayMetrics().widthPixels;
            mScreenHeight = getResources().getDisplayMetrics().heightPixels;
            mScreenDensity = getResources().getDisplayMetrics().density;
            mScreenRatioW = mScreenWidth / (360 * mScreenDensity);
            mScreenRatioH = mScreenHeight / (720 * mScreenDensity);
        }
        // Must come before registerActivityReceiver, which asks the Layer created here for its
        // IntentFilter.
        initPage(savedInstanceState);
        // 标注：Layer提供了IntentFilter时注册广播
        registerActivityReceiver();
        // 标注：Activity页面打开时的动画效果
        enterAnimation();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The framework calls this after onStart, so the Layer's content already exists when it is
        // forwarded.
        mLayer.onPostCreate();
    }

    protected void enterAnimation() {
        this.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    // 标注：页面基本信息初始化
    protected void initPage(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // Intent的action是Layer页面逻辑代码类的全路径
        String action = intent.getAction();
        String page = intent.getStringExtra("PageName");
        // Counted here so that each page built through initPage is matched by the decrement in
        // onDestroy.
        ActivityManager.getInstance().addActivity(this);
        mActivityIndex++;
        init(action, page, savedInstanceState);
    }

    // 标注：Layer初始化
    protected void init(String action, String page, Bundle savedInstanceState) {
        // The action must be the full name of a Layer class with a public no-argument constructor;
        // any exception in lookup, creation, init or initContent is only printed, and the
        // remaining steps in the block are skipped.
        try {
            // 反射生成Layer类
            Class<?> clazz = Class.forName(action);
            mLayer = (Layer)clazz.newInstance();
            // 初始化Layer
            mLayer.init(this, page);
            // Layer中处理返回键等功能
            setDelegate(mLayer);
            // 执行Layer.initContent方法
            mLayer.initContent(savedInstanceState);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void handleMessage2(Message msg) {
        mLayer.handleMessage2(msg);
    }

    private void registerActivityReceiver() {
        // A null filter from the Layer means no receiver is created or registered.
        IntentFilter filter = getReceiverIntentFilter();
        if(filter != null){
        if (mReceiver == null) {
            mReceiver = new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {
                    LogUtil.d(TAG, "onReceive");
                    String action = intent.getAction();
                    if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                    }
                    // Every received intent, whatever its action, is logged and forwarded to the
                    // Layer.
                    mLayer.onReceive(context, intent);
                }

            };
        }
            registerReceiver(mReceiver, filter);
        }
    }

    private IntentFilter getReceiverIntentFilter() {
        return mLayer.getReceiverIntentFilter();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        mLayer.onActivityResult(requestCode, resultCode, data);
    }

    public int dip2Px(float dip) {
        // Rounds half away from zero, because the int cast truncates toward zero: 10 dp at density
        // 2.75 gives 27.5 + 0.5 → 28, and -10 dp gives -28.
        return (int) ((dip > 0 ? 0.5f : -0.5f) + dip * mScreenDensity);
    }

    public int px2Dip(float px) {
        // Same rounding in the other direction: 28 px at density 2.75 is 10.18 + 0.5 → 10 dp.
        return (int) ((px > 0 ? 0.5f : -0.5f) + px / mScreenDensity);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public void onStart() {
        super.onStart();
        mLayer.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mLayer.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mLayer.onPause();

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mLayer.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    // 标注：取消广播
    private void unregisterActivityReceiver() {
        // Pairs with registerActivityReceiver; a null receiver means nothing was registered.
        if (mReceiver != null)
            unregisterReceiver(mReceiver);
    }

    @Override
    protected void onDestroy() {
        // 标注：取消广播
        unregisterActivityReceiver();
        // The receiver is removed before the Layer's onDestroy runs, so no broadcast reaches the
        // Layer while it tears down.
        super.onDestroy();
        mLayer.onDestroy();
        mActivityIndex--;
        if (mActivityIndex == 0)// 没有Activity界面了，则退出进程
        {
            // Sleeps 500 ms on the main thread and then kills this app's own process, which ends
            // everything still running in it.
            SystemClock.sleep(500);
            int pid = android.os.Process.myPid();
            android.os.Process.killProcess(pid);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        mLayer.onStop();
    }

    @Override
    @Deprecated
    protected Dialog onCreateDialog(int id) {
        mLayer.onCreateDialog(id);
        return super.onCreateDialog(id);
    }

    // 标注：处理返回键，没有Fragment回退栈时交给Layer处理
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                // The delegate's return value is reported as whether the key was handled; the
                // superclass never sees the back key in this case.
                return mDelegate.onBackKey();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    // 标注：和上面的enterAnimation方法配合用的
    @Override
    public void finish() {
        super.finish();
        // overridePendingTransition takes effect only right after finish, so the close animation
        // is set here for every finish call.
        this.exitAnimation();
    }

    // 标注：Activity页面关闭时的动画效果
    protected void exitAnimation() {
        this.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        //防止在按下去的时候，快速点击
        if(ev.getAction() == MotionEvent.ACTION_DOWN){
            // Returning true consumes the down event, so no view receives this press while
            // Utils.isFastDoubleClick() reports true.
            if(Utils.isFastDoubleClick()){
                return true;
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
