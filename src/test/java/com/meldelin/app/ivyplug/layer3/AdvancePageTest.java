package com.meldelin.app.ivyplug.layer3;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.meldelin.app.ivyplug.AppTestBase;
import com.meldelin.app.ivyplug.BaseActivity;
import com.meldelin.app.ivyplug.CustomSwitch;
import com.meldelin.app.ivyplug.R;
import com.meldelin.app.ivyplug.layer.PageManager;
import com.meldelin.app.ivyplug.storage.GlobalData;
import com.meldelin.app.ivyplug.storage.MySharedPreference;
import com.meldelin.app.ivyplug.storage.db.DaoFactory;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;

import stubs.cloud.CloudServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AdvancePageTest extends AppTestBase {
    private static final String USER = "13800000008";
    private static final String DEV = "adv8plug";

    @Before
    public void cloud() throws Exception {
        CloudServer.start("--account", USER + ":abc123", "--device", DEV + ",0a:00:00:00:08:01,softap," + USER);
    }

    /** Signs in and opens the advanced page of the plug as the detail page's right button does. */
    private Activity openAdvance() throws Exception {
        Activity main = signIn(USER, "abc123");
        waitFor("the plug's state", 15000, () -> GlobalData.getDeviceInfo(DEV) != null && GlobalData.getDeviceInfo(DEV).getSwitchOn() != -1);
        Bundle b = new Bundle();
        b.putString("bundle_device_id", DEV);
        b.putBoolean("bundle_new", false);
        new PageManager(main).startPage(".layer.Layer3", ".layer3.AdvancePage", 10, b);
        return next();
    }

    private String stored(String column) {
        android.database.Cursor c = DaoFactory.getDeviceDao().getDatabase()
                .rawQuery("SELECT " + column + " FROM DEVICE WHERE DEV_ID = ?", new String[] { DEV });
        c.moveToFirst();
        String v = c.getString(0);
        c.close();
        return v;
    }

    /** Opens the page the advanced page started for a result. */
    private Activity opened(Activity from, ShadowActivity.IntentForResult[] request) {
        request[0] = shadowOf(from).getNextStartedActivityForResult();
        return Robolectric.buildActivity(BaseActivity.class, request[0].intent).setup().get();
    }

    @Test
    public void renameIsSentAndStored() throws Exception {
        Activity adv = openAdvance();
        adv.findViewById(R.id.setName).performClick();
        ShadowActivity.IntentForResult[] req = new ShadowActivity.IntentForResult[1];
        Activity name = opened(adv, req);
        EditText et = name.findViewById(R.id.edModifyName);
        et.requestFocus();
        et.setText("Desk lamp");
        et.setText("Desk lamp in the hall");
        assertEquals("at most 16 GBK bytes", "Desk lamp", et.getText().toString());
        name.findViewById(R.id.about).performClick();
        assertTrue(name.isFinishing());
        shadowOf(adv).receiveResult(req[0].intent, shadowOf(name).getResultCode(), shadowOf(name).getResultIntent());
        assertEquals("Desk lamp", ((TextView) adv.findViewById(R.id.tvShowName)).getText().toString());
        waitFor("the stored alias", 10000, () -> "Desk lamp".equals(stored("ALIAS")));
        adv.findViewById(R.id.textView1).performClick();
        assertEquals("Desk lamp", shadowOf(adv).getResultIntent().getStringExtra(AdvancePage.NEWNAME));
    }

    @Test
    public void emptyNameIsRefused() throws Exception {
        Activity adv = openAdvance();
        adv.findViewById(R.id.setName).performClick();
        Activity name = opened(adv, new ShadowActivity.IntentForResult[1]);
        ((EditText) name.findViewById(R.id.edModifyName)).setText("  ");
        name.findViewById(R.id.about).performClick();
        assertFalse(name.isFinishing());
        assertEquals(name.getString(R.string.no_empty), ShadowToast.getTextOfLatestToast());
    }

    /** Taps a button of the picture menu that the icon row opens. */
    private void menu(Activity adv, int button) {
        adv.findViewById(R.id.setImage).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(button).performClick();
    }

    private static Bitmap picture() {
        Bitmap b = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.rgb(30, 136, 229));
        return b;
    }

    @Test
    public void iconFromTheGalleryIsUploaded() throws Exception {
        Activity adv = openAdvance();
        menu(adv, R.id.popBtnDel);
        Intent pick = shadowOf(adv).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(adv).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/8")));
        Intent crop = shadowOf(adv).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        shadowOf(adv).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", picture()));
        String ok = adv.getString(R.string.word_tip_modify_dev_icon_sucess);
        waitFor("the new icon", 15000, () -> ok.equals(ShadowToast.getTextOfLatestToast()));
        String icon = stored("ICON");
        assertTrue(icon, icon.startsWith("http://cdn.upload.example/"));
        try (InputStream in = new URL(icon).openStream()) {
            Bitmap served = BitmapFactory.decodeStream(in);
            assertEquals(50, served.getWidth());
            assertEquals(50, served.getHeight());
        }
        adv.findViewById(R.id.textView1).performClick();
        assertEquals(icon, shadowOf(adv).getResultIntent().getStringExtra(AdvancePage.ICON));
    }

    @Test
    public void refusedUploadKeepsTheIcon() throws Exception {
        Activity adv = openAdvance();
        String before = stored("ICON");
        GlobalData.setMemoryToken("0123456789abcdef0123456789abcdef");
        menu(adv, R.id.popBtnModify);
        Intent camera = shadowOf(adv).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        shadowOf(adv).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", picture()));
        String fail = adv.getString(R.string.word_tip_modify_dev_icon_fail);
        waitFor("the refusal", 15000, () -> fail.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(before, stored("ICON"));
        assertEquals(View.VISIBLE, adv.findViewById(R.id.setIvIcon).getVisibility());
    }

    private static void tap(View v) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    @Test
    public void switchesAreKept() throws Exception {
        Activity adv = openAdvance();
        CustomSwitch smart = adv.findViewById(R.id.switchSmart), out = adv.findViewById(R.id.switchOut);
        boolean wasSmart = smart.isChecked(), wasOut = out.isChecked();
        tap(smart);
        tap(out);
        adv.findViewById(R.id.textView1).performClick();
        assertEquals(!wasSmart, MySharedPreference.getInstance().getPreferenceIsSmart());
        assertEquals(!wasOut, MySharedPreference.getInstance().getPreferenceIsHome());
        Intent again = new Intent(adv.getIntent());
        Activity reopened = Robolectric.buildActivity(BaseActivity.class, again).setup().get();
        assertEquals(!wasSmart, ((CustomSwitch) reopened.findViewById(R.id.switchSmart)).isChecked());
        assertEquals(!wasOut, ((CustomSwitch) reopened.findViewById(R.id.switchOut)).isChecked());
    }
}
