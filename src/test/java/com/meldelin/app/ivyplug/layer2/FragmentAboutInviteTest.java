package com.meldelin.app.ivyplug.layer2;

import android.app.Activity;
import android.app.Instrumentation;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.meldelin.app.ivyplug.AppTestBase;
import com.meldelin.app.ivyplug.R;
import com.meldelin.app.ivyplug.storage.GlobalData;
import com.meldelin.app.ivyplug.storage.db.entity.Device;
import com.meldelin.creative.library.pulltorefresh.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.cloud.CloudServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A guest's invitations, from AboutPage, against the cloud stand-in with the plug's owner. */
public class FragmentAboutInviteTest extends AppTestBase {
    private static final String HOST = "13900000095", GUEST = "13900000096", PWD = "share9", DEV = "share9acc";

    @Test
    public void guestAcceptsAnInvitation() throws Exception {
        CloudServer.start("--account", HOST + ":" + PWD, "--account", GUEST + ":" + PWD, "--device", DEV + ",0a:00:00:00:09:60,softap," + HOST);
        Activity main = signIn(GUEST, PWD);
        assertNull(GlobalData.getDeviceInfo(DEV));
        main.findViewById(R.id.about).performClick();
        new Instrumentation().callActivityOnStop(main);
        Activity about = next();
        find(about.findViewById(R.id.ll_content), about.getString(R.string.invite_deal)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PullToRefreshListView list = about.findViewById(R.id.lst_invite_msg);
        waitFor("the empty list", 15000, () -> !ShadowDialog.getLatestDialog().isShowing());
        ListView lv = list.getRefreshableView();
        assertEquals(about.getString(R.string.invite_tip_no_deal), ((TextView) lv.getAdapter().getView(0, null, lv)).getText().toString());

        CloudServer.start("--invite", DEV + "," + GUEST);
        pull(list);
        waitFor("the invitation", 15000, () -> lv.getAdapter().getView(0, null, lv) instanceof ViewGroup);
        shadowOf(lv).populateItems();
        TextView action = lv.getChildAt(0).findViewById(R.id.tv_auth_msg_action);
        assertEquals(about.getString(R.string.invite_agree), action.getText().toString());
        assertEquals(HOST + "（" + GUEST + "）", ((TextView) lv.getChildAt(0).findViewById(R.id.tv_user_name)).getText().toString());
        action.performClick();
        waitFor("the page to close", 15000, about::isFinishing);
        assertEquals(about.getString(R.string.invite_update), ShadowToast.getTextOfLatestToast());
        waitFor("the shared plug", 15000, () -> GlobalData.getDeviceInfo(DEV) != null);
        assertEquals(2, GlobalData.getDeviceInfo(DEV).getRoleLevel());
        ListView devices = ((PullToRefreshListView) main.findViewById(R.id.devListView)).getRefreshableView();
        boolean listed = false;
        for (int i = 0; i < devices.getAdapter().getCount(); i++) {
            listed |= DEV.equals(((Device) devices.getAdapter().getItem(i)).getDevId());
        }
        assertTrue(listed);
    }
}
