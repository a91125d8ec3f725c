/*
 * Application object that sets up shared services when the process starts. onCreate records the
 * instance, initializes a library, then runs init. init installs this class as the default
 * uncaught exception handler, creates storage directories, configures logging, UDP, network, image
 * loading and file transfer, and builds a VersionParse from the APP_INFO manifest entry. That
 * VersionParse supplies the REST base URL and the region and standard flags. Other code gets a
 * lazily created EventBus, Gson and Volley queue through this class, plus one reused Toast for
 * messages.
 */
package com.meldelin.app.ivyplug;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.meldelin.app.ivyplug.manager.HttpFileTransferManager;
import com.meldelin.app.ivyplug.manager.NetChanageManager;
import com.meldelin.app.ivyplug.net.HttpRestClientUsage2;
import com.meldelin.app.ivyplug.net.NetTools;
import com.meldelin.app.ivyplug.storage.GlobalData;
import com.meldelin.app.ivyplug.task.version.AppInfo;
import com.meldelin.app.ivyplug.task.version.AppInfoParse;
import com.meldelin.app.ivyplug.task.version.Erea;
import com.meldelin.app.ivyplug.task.version.Standard;
import com.meldelin.app.ivyplug.task.version.Version;
import com.meldelin.app.ivyplug.task.version.VersionParse;
import com.meldelin.app.ivyplug.tools.Utils;
import com.meldelin.app.lib.common.util.MyApplication;
import com.meldelin.creative.library.net.UDPHelper;
import com.meldelin.creative.library.util.LogUtil;

import de.greenrobot.event.EventBus;

import java.io.File;

public class ZNCZApplication extends MyApplication implements Thread.UncaughtExceptionHandler {
    /**
     * Used both as a log tag and as the default Volley request tag.
     */
    public static final String TAG = "VolleyPatterns";
    public static String ZNCZ_DIR;
    private static ZNCZApplication mInstance;
    private static Gson mGson;

    /**
     * @Filed_name: IMAGE_CACHE_PATH
     * @描述: 缓存图片到本地的路径
     */
    private static String IMAGE_CACHE_PATH;

    private RequestQueue mRequestQueue;

    /**
     * Returns the same instance as getInstance_2.
     */
    public static ZNCZApplication getInstance() {
        return getInstance_2();
    }

    private static EventBus eventBus;

    private static int SCREEN_WIDTH;
    private static int SCREEN_HIGHT;

    private Handler mHandler;
    private VersionParse mVersionParse;
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    @Override
    public void onCreate() {
        super.onCreate();
        // Only the first onCreate sets the shared instance returned by getInstance_2.
        if (mInstance == null) {
            mInstance = this;
        }
        com.meldelin.creative.library.util.MyApplication.init(this);
        init();
        LogUtil.d(TAG, "brand == " + Utils.getBrand());
    }

    private void init() {
        mHandler = new Handler();
        ZNCZ_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "ZNCZ";

        // Replaces the default handler and keeps the previous one. Uncaught exceptions on any
        // thread are printed and logged by uncaughtException; those on the main thread are then
        // passed to the previous handler.
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
        // Must follow the assignment of ZNCZ_DIR, which initDir creates.
        initDir();

        LogUtil.setLogLevel(3);
        LogUtil.setWriteFile(false, ZNCZ_DIR + File.separator + "log.txt");

        // The array holds the width at index 0 and the height at index 1.
        int[] whs = Utils.getDeviceWH(getApplicationContext());
        SCREEN_WIDTH = whs[0];
        SCREEN_HIGHT = whs[1];

        LogUtil.d(TAG, SCREEN_HIGHT + "X" + SCREEN_WIDTH);


        // Hands UDPHelper the shared EventBus, creating it on this first call.
        UDPHelper.getInstance().init(getEventBus());
        NetChanageManager.getInstance().init(this);
        // Create global configuration and initialize ImageLoader with this configuration
        ImageLoaderConfiguration configuration = ImageLoaderConfiguration.createDefault(getApplicationContext());
        ImageLoader.getInstance().init(configuration);
        HttpFileTransferManager.getInstance().init();
        //初始化版本解析类
        String appInfoStr = getApplicationMetaValue("APP_INFO");
        // The manifest entry is parsed as JSON, and its four parsed parts build mVersionParse.
        // isBeta, getErea, isOverSea and is10A depend on mVersionParse, so they work only after
        // init has run.
        AppInfo appInfo = new Gson().fromJson(appInfoStr, AppInfo.class);
        mVersionParse = new VersionParse(AppInfoParse.parse2Erea(appInfo)
                , AppInfoParse.parse2Standard(appInfo)
                , AppInfoParse.parse2Version(appInfo)
                , AppInfoParse.parse2Function(appInfo));
        HttpRestClientUsage2.getInstance().setBaseULR(mVersionParse.getBaseURL());
    }

    /**
     * 初始化目录
     */
    private void initDir() {
        File dir = new File(ZNCZ_DIR);
        if (!dir.exists()) {
            // mkdir creates only the last path segment.
            boolean i = dir.mkdir();
            LogUtil.d(TAG, "mkdir == " + i + " : " + dir.getAbsolutePath());
        }

        // Lives under internal storage and ends with a separator, so callers can append file names
        // directly.
        IMAGE_CACHE_PATH = getFilesDir().getAbsolutePath() + File.separator + "myImage" + File.separator;
        File cacheDir = new File(IMAGE_CACHE_PATH);
        if (!cacheDir.exists()) {
            boolean i = cacheDir.mkdir();
            LogUtil.d(TAG, "mkdir == " + i + " : " + cacheDir.getAbsolutePath());
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        ex.printStackTrace();
        Log.e(TAG, "uncaughtException " + ex.toString(), ex);
        LogUtil.e(TAG, "uncaughtException " + ex.toString(), ex);
        // Every exception is logged, but only a main-thread exception is passed on to the previous
        // handler.
        if (mDefaultHandler != null && thread == Looper.getMainLooper().getThread()) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }

    public String getApplicationMetaValue(String keyMetaDate) {
        // Stays as the default if the lookup throws or the app has no meta-data; Bundle.getString
        // gives null for a missing key.
        String metaData = "";
        try {
            ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo.metaData != null) {
                metaData = appInfo.metaData.getString(keyMetaDate);
                LogUtil.e(keyMetaDate, metaData);
            }
        } catch (Exception e) {
            LogUtil.w(TAG, "Load channel name fail.", e);
        }
        return metaData;
    }

    /**
     * Returns null before onCreate has run.
     */
    public static synchronized ZNCZApplication getInstance_2() {
        return mInstance;
    }

    public VersionParse getVersionParse() {
        return mVersionParse;
    }

    public boolean isBeta() {
        return mVersionParse.getmVersion().equals(Version.BETA);
    }

    public int getErea() {
        // Maps the region to a string resource: ZH to China, US to US, and anything else to
        // overseas.
        return mVersionParse.getmErea().equals(Erea.ZH) ? R.string.area_china
                : mVersionParse.getmErea().equals(Erea.US) ? R.string.area_us : R.string.area_oversea;
    }

    public boolean isOverSea() {
        // True for every region other than ZH, including US.
        return !mVersionParse.getmErea().equals(Erea.ZH);
    }

    public boolean is10A() {
        return mVersionParse.getmStandard().getId() == Standard.TEN.getId();
    }

    public EventBus getEventBus() {
        // Static and created on first call, so every caller shares one bus.
        if (eventBus == null) {
            eventBus = new EventBus();
        }
        return eventBus;
    }

    public Gson getGson() {
        if (mGson == null) {
            mGson = new Gson();
        }
        return mGson;
    }

    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            // Built on the application context, so the queue is not tied to any activity.
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }

        return mRequestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req, String tag) {
        // An empty or null tag falls back to TAG; cancelPendingRequests cancels by the same tag.
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        Log.d("Volley", "Adding request to queue: " + req.getUrl());
        getRequestQueue().add(req);
    }

    public <T> void addToRequestQueue(Request<T> req) {
        addToRequestQueue(req, TAG);
    }

    public void cancelPendingRequests(Object tag) {
        // If no request was ever queued, the queue does not exist and there is nothing to cancel.
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(tag);
        }
    }

    public static int getSCREEN_WIDTH() {
        return SCREEN_WIDTH;
    }

    public static int getSCREEN_HIGHT() {
        return SCREEN_HIGHT;
    }

    /**
     * @return the iMAGE_CACHE_PATH
     */
    public static String getImageCachePath() {
        return IMAGE_CACHE_PATH;
    }

    /**===========================Toast 显示===========================*/
    private Toast mToast;

    public void showMessage(int resToStr) {
        showMessage(getString(resToStr), Toast.LENGTH_SHORT);
    }

    public void showMessage(String msg) {
        showMessage(msg, Toast.LENGTH_SHORT);
    }

    public void showErrorMessage(String code) {
        int errorMsgId = GlobalData.ResultCode.getMessageResIdByResultCode(code);
        // A resource id of 0 means the result code has no specific message, so a generic account
        // error is shown.
        if (errorMsgId == 0) {
            showMessage(R.string.error_account);
        } else {
            showMessage(errorMsgId);
        }
    }

    public void showNetErrorMessgae() {
        // Separates having no connection from being connected while the request failed.
        if (!NetTools.isNetConnect(getInstance_2())) {
            showMessage(R.string.no_internet);
        } else {
            showMessage(R.string.connect_error);
        }
    }

    public void showMessage(String msg, int len) {
        // One Toast is reused, updating its text and duration before show, rather than creating a
        // new one per message.
        if (mToast != null) {
            mToast.setText(msg);
            mToast.setDuration(len);
        } else {
            mToast = Toast.makeText(this, msg, len);
        }
        mToast.show();
    }

    /**===========================Toast 显示===========================*/

    public Handler getUIHandler() {
        // The handler is created in init during onCreate, so it is bound to the main thread and
        // its posts run there.
        return mHandler;
    }
}
