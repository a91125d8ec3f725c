package com.meldelin.app.ivyplug.layer3;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.meldelin.app.ivyplug.AppTestBase;
import com.meldelin.app.ivyplug.BaseActivity;
import com.meldelin.app.ivyplug.CustomSwitch;
import com.meldelin.app.ivyplug.R;
import com.meldelin.app.ivyplug.storage.GlobalData;
import com.meldelin.app.ivyplug.storage.MySharedPreference;
import com.meldelin.app.ivyplug.storage.db.DaoFactory;
import com.meldelin.app.ivyplug.storage.db.entity.Device;
import com.meldelin.creative.library.pulltorefresh.PullToRefreshListView;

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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AdvancePageTest extends AppTestBase {
    private static final String USER = "13800000008";
    private static final String DEV = "adv8plug";

    @Before
    public void cloud() throws Exception {
        CloudServer.start("--account", USER + ":abc123", "--device", DEV + ",0a:00:00:00:08:01,softap," + USER);
    }

    private Activity main, detail;
    private final ShadowActivity.IntentForResult[] toDetail = new ShadowActivity.IntentForResult[1], toAdvance = new ShadowActivity.IntentForResult[1];

    /** Signs in, opens the plug's detail page from its row, and there the on/off tab's right button. */
    private Activity openAdvance() throws Exception {
        main = signIn(USER, "abc123");
        return fromList();
    }

    private Activity fromList() throws Exception {
        ListView list = list();
        waitFor("the row ready", 15000, () -> list.getChildCount() == 1 && ((Device) list.getAdapter().getItem(0)).getSwitchOn() != -1);
        list.performItemClick(list.getChildAt(0), 0, 0);
        detail = opened(main, toDetail);
        detail.findViewById(R.id.about).performClick();
        return opened(detail, toAdvance);
    }

    private ListView list() {
        return ((PullToRefreshListView) main.findViewById(R.id.devListView)).getRefreshableView();
    }

    /** Goes back from the advanced page through the detail page to the list. */
    private void back(Activity adv) {
        adv.findViewById(R.id.textView1).performClick();
        shadowOf(detail).receiveResult(toAdvance[0].intent, shadowOf(adv).getResultCode(), shadowOf(adv).getResultIntent());
        detail.findViewById(R.id.textView1).performClick();
        shadowOf(main).receiveResult(toDetail[0].intent, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
    }

    private String stored(String column) {
        android.database.Cursor c = DaoFactory.getDeviceDao().getDatabase()
                .rawQuery("SELECT " + column + " FROM DEVICE WHERE DEV_ID = ?", new String[] { DEV });
        c.moveToFirst();
        String v = c.getString(0);
        c.close();
        return v;
    }

    /** Builds the page that the given one started for a result. */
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
        et.setText("Hall");
        et.setText("Hall lamp by the door");
        assertEquals("at most 16 GBK bytes", "Hall", et.getText().toString());
        name.findViewById(R.id.about).performClick();
        assertTrue(name.isFinishing());
        shadowOf(adv).receiveResult(req[0].intent, shadowOf(name).getResultCode(), shadowOf(name).getResultIntent());
        assertEquals("Hall", ((TextView) adv.findViewById(R.id.tvShowName)).getText().toString());
        waitFor("the stored alias", 10000, () -> "Hall".equals(stored("ALIAS")));
        back(adv);
        assertEquals("Hall", ((TextView) detail.findViewById(R.id.title_bar_name)).getText().toString());
        assertTrue(((TextView) list().getChildAt(0).findViewById(R.id.item_info)).getText().toString().startsWith("Hall"));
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
        back(adv);
        assertEquals(icon, ((Device) list().getAdapter().getItem(0)).getIcon());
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
        back(adv);
        assertEquals(!wasSmart, MySharedPreference.getInstance().getPreferenceIsSmart());
        assertEquals(!wasOut, MySharedPreference.getInstance().getPreferenceIsHome());
        Activity reopened = fromList();
        assertEquals(!wasSmart, ((CustomSwitch) reopened.findViewById(R.id.switchSmart)).isChecked());
        assertEquals(!wasOut, ((CustomSwitch) reopened.findViewById(R.id.switchOut)).isChecked());
    }
}
