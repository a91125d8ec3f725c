package com.meldelin.app.ivyplug;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedSystemClock;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowApplication;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as the phone does and follows the activities it starts. Robolectric makes a new
 * Application for every test but keeps static fields, so the app's process-wide singletons are
 * cleared after each test and the next test starts like a new process.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTestBase.RealSleep.class)
public abstract class AppTestBase {
    /** SystemClock.sleep waits as on a phone (Robolectric only moves its clock), so the app's watchdogs and countdowns keep time. */
    @Implements(SystemClock.class)
    public static class RealSleep extends ShadowPausedSystemClock {
        @Implementation
        protected static void sleep(long millis) {
            try {
                Thread.sleep(millis);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            ShadowSystemClock.advanceBy(Duration.ofMillis(millis));
        }
    }

    private static final String[] SINGLETONS = {
            "com.meldelin.app.ivyplug.ZNCZApplication#mInstance",
            "com.meldelin.app.ivyplug.ZNCZApplication#eventBus",
            "com.meldelin.creative.library.util.MyApplication#instance",
            "com.meldelin.app.lib.common.util.MyApplication#instance",
            "com.meldelin.app.ivyplug.storage.MySharedPreference#instance",
            "com.meldelin.app.lib.common.service.MySharedPreference#instance",
            "com.meldelin.creative.library.net.UDPHelper#mInstance",
            "com.meldelin.app.ivyplug.net.HttpRestClientUsage2#instance",
            "com.meldelin.app.ivyplug.net.HttpRestServer#mInstance",
            "com.meldelin.app.ivyplug.manager.NetChanageManager#instance",
            "com.meldelin.app.ivyplug.manager.AlarmClockManager#mInstance",
            "com.meldelin.app.ivyplug.ActivityManager#instance",
            "com.meldelin.app.ivyplug.storage.GlobalData#sMember",
            "com.meldelin.app.ivyplug.storage.GlobalData#sToken",
            "com.meldelin.app.ivyplug.storage.GlobalData#sIsServerBind",
            "com.meldelin.app.ivyplug.storage.GlobalData#sDeviceList",
            "com.meldelin.app.ivyplug.storage.GlobalData#sRemoteDeviceList",
            "com.meldelin.app.ivyplug.storage.GlobalConstants#loginInfo",
            "com.meldelin.app.ivyplug.net.UDPClientService#instance",
            "com.meldelin.mdns.DevicedDiscoverManager#instance",
            "com.meldelin.app.ivyplug.layer3.FragmentAlarmList#instance",
            "com.meldelin.app.ivyplug.layer3.FragmentAlarmSet#instance",
            "com.meldelin.app.ivyplug.layer3.FragmentInviteFast#instance", "com.meldelin.app.ivyplug.layer3.FragmentInvitList#instance",
    };
    /** Holders that open the database when their class is loaded: made again for the next test. */
    private static final String[] DATABASES = {
            "com.meldelin.app.ivyplug.storage.db.DaoFactory",
            "com.meldelin.app.lib.device.db.DaoFactory",
    };
    private static boolean sDirty;

    @org.junit.Before
    public void freshProcess() throws Exception {
        if (!sDirty) {
            return;
        }
        for (String name : DATABASES) {
            Class<?> c = Class.forName(name);
            Constructor<?> ctor = c.getDeclaredConstructor();
            ctor.setAccessible(true);
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, ctor.newInstance());
        }
    }

    @After
    public void clearSingletons() throws Exception {
        sDirty = true;
        // MainPage asks for each row's state from threads of its own, 500 ms a row: they end before the next test's app starts
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end && Thread.getAllStackTraces().values().stream().anyMatch(s -> java.util.Arrays.stream(s)
                .anyMatch(f -> f.getClassName().startsWith("com.meldelin.app.ivyplug.layer2.MainPage$")))) {
            Thread.sleep(20);
        }
        if (ZNCZApplication.getInstance_2() != null) { // replies still on their way don't reach the next test
            ZNCZApplication.getInstance_2().getRequestQueue().cancelAll(r -> true);
            ZNCZApplication.getInstance_2().getRequestQueue().stop();
        }
        for (String entry : SINGLETONS) {
            String[] p = entry.split("#");
            Class<?> c;
            try {
                c = Class.forName(p[0]);
            } catch (ClassNotFoundException e) {
                continue;
            }
            Field f = c.getDeclaredField(p[1]);
            f.setAccessible(true);
            if (Modifier.isStatic(f.getModifiers())) {
                f.set(null, f.getType() == boolean.class ? false : null);
            }
        }
    }

    /** Starts LaunchActivity with the launcher's intent. */
    protected Activity launch() {
        return Robolectric.buildActivity(LaunchActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
    }

    /** Builds and shows the activity that the app started last. */
    protected Activity next() throws Exception {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no activity was started", intent);
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Signs in on LoginPage as a user does and returns the MainActivity that the app starts. */
    protected Activity signIn(String account, String password) throws Exception {
        com.meldelin.app.ivyplug.storage.MySharedPreference.getInstance().setIsFirst(false);
        Activity login = launch();
        ((EditText) login.findViewById(R.id.autoCompleteTextView)).setText(account);
        ((EditText) login.findViewById(R.id.editText2)).setText(password);
        login.findViewById(R.id.login_btn).performClick();
        return awaitMain();
    }

    /** Waits until the app starts MainActivity and builds it. */
    protected Activity awaitMain() throws Exception {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        waitFor("the main page", 15000, () -> app.peekNextStartedActivity() != null
                && MainActivity.class.getName().equals(app.peekNextStartedActivity().getComponent().getClassName()));
        return next();
    }

    /** Runs the main looper until the condition holds, while the app's threads talk to the stand-ins. */
    protected static void waitFor(String what, long millis, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (Boolean.TRUE.equals(condition.call())) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out waiting for " + what);
    }

    protected static View find(View v, String text) {
        if (v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Drags the list down from its top and lets go, as a finger does. */
    protected static void pull(View v) {
        long t = SystemClock.uptimeMillis();
        float[] ys = {10, 40, 200, 400};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < ys.length; i++) {
            MotionEvent e = MotionEvent.obtain(t, t + i * 50, actions[i], 100, ys[i], 0);
            v.dispatchTouchEvent(e);
            e.recycle();
        }
    }
}
