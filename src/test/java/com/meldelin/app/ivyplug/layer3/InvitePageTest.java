package com.meldelin.app.ivyplug.layer3;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.meldelin.app.ivyplug.AppTestBase;
import com.meldelin.app.ivyplug.R;
import com.meldelin.app.ivyplug.layer.PageManager;
import com.meldelin.app.ivyplug.storage.GlobalData;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stubs.cloud.CloudServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sharing a plug from its owner's side, against the cloud stand-in with an owner and guests. */
public class InvitePageTest extends AppTestBase {
    private static final String OWNER = "13900000091", GUEST = "13900000092", MAIL = "guest9@example.com", PWD = "share9";

    @Before
    public void cloud() throws Exception {
        CloudServer.start("--account", OWNER + ":" + PWD, "--account", GUEST + ":" + PWD, "--account", MAIL + ":" + PWD);
    }

    /** Signs in as the owner of a plug shared with these guests and opens its sharing page as the invite row does. */
    private Activity open(String dev, String... guests) throws Exception {
        CloudServer.start("--device", dev + ",0a:00:00:00:09:" + (dev.hashCode() & 0x7f) + ",softap," + OWNER);
        for (String g : guests) {
            CloudServer.start("--device", dev + ",," + OWNER + ",+" + g);
        }
        Activity main = signIn(OWNER, PWD);
        waitFor("the plug", 15000, () -> GlobalData.getDeviceInfo(dev) != null);
        Bundle b = new Bundle();
        b.putString("bundle_device_id", dev);
        new PageManager(main).startPage(".layer.Layer3", ".layer3.InvitePage", b);
        Activity page = next();
        waitFor("the users", 15000, () -> !page.findViewById(R.id.lst_auth_user_list).isShown() || rows(page) > 0);
        return page;
    }

    private static int rows(Activity page) {
        return ((ListView) page.findViewById(R.id.lst_auth_user_list)).getAdapter().getCount();
    }

    /** The text of a view in the row at this position. */
    private static String row(Activity page, int position, int id) {
        ListView lv = page.findViewById(R.id.lst_auth_user_list);
        View v = lv.getAdapter().getView(position, null, lv);
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void listsTheUsersOfThePlug() throws Exception {
        Activity page = open("share9list", GUEST, MAIL);
        waitFor("two users", 15000, () -> rows(page) == 2);
        assertEquals(page.getString(R.string.invite_user_auth), ((TextView) page.findViewById(R.id.title_bar_name)).getText().toString());
        assertEquals(GUEST + "（" + GUEST + "）", row(page, 0, R.id.tv_user_name));
        assertEquals(MAIL + "（" + MAIL + "）", row(page, 1, R.id.tv_user_name));
        assertEquals(page.getString(R.string.recover_user_authority), row(page, 1, R.id.tv_recover_user_authority));
    }

    /** Opens the fast invite page with the right button, types an account and searches it. */
    private static void search(Activity page, String account) throws Exception {
        page.findViewById(R.id.about).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) page.findViewById(R.id.et_search_key)).setText(account);
        ShadowToast.reset();
        page.findViewById(R.id.img_search).performClick();
        waitFor("the search", 15000, () -> page.findViewById(R.id.rl_add_auth).isShown()
                || page.getString(R.string.invite_user_not_register).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void grantsByAccount() throws Exception {
        Activity page = open("share9give");
        search(page, GUEST);
        assertEquals("  (" + GUEST + ")", ((TextView) page.findViewById(R.id.tv_name)).getText().toString());
        page.findViewById(R.id.btn_connect).performClick();
        waitFor("the invited user", 15000, () -> rows(page) == 1);
        assertEquals(page.getString(R.string.invite_wait), ShadowToast.getTextOfLatestToast());
        assertFalse(page.findViewById(R.id.rl_add_auth).isShown());
        assertEquals(page.getString(R.string.invite_acquiringLicense), row(page, 0, R.id.tv_recover_user_authority));
        page.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(page.getString(R.string.invite_user_auth), ((TextView) page.findViewById(R.id.title_bar_name)).getText().toString());
        assertTrue(page.findViewById(R.id.lst_auth_user_list).isShown());
    }

    @Test
    public void unregisteredAccountIsNotOffered() throws Exception {
        Activity page = open("share9none");
        search(page, "13900000099");
        assertFalse(page.findViewById(R.id.rl_add_auth).isShown());
    }

    @Test
    public void grantingToAUserAgainIsRefused() throws Exception {
        Activity page = open("share9again", MAIL);
        search(page, MAIL);
        page.findViewById(R.id.btn_connect).performClick();
        waitFor("the refusal", 15000, () -> page.getString(R.string.error_has_accept_invite).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(page.findViewById(R.id.rl_add_auth).isShown());
        assertEquals(1, rows(page));
    }
}
