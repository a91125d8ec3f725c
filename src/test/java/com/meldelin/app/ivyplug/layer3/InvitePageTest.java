package com.meldelin.app.ivyplug.layer3;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.meldelin.app.ivyplug.AppTestBase;
import com.meldelin.app.ivyplug.R;
import com.meldelin.app.ivyplug.common.DigestUtils;
import com.meldelin.app.ivyplug.net.HttpRestClientUsage2;
import com.meldelin.app.ivyplug.storage.GlobalData;
import com.meldelin.app.ivyplug.storage.db.entity.Device;
import com.meldelin.creative.library.pulltorefresh.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.text.MessageFormat;

import stubs.cloud.CloudServer;
import stubs.plug.PlugServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sharing a plug from its owner's side, against the cloud stand-in with an owner and guests. */
public class InvitePageTest extends AppTestBase {
    private static final String OWNER = "13900000091", GUEST = "13900000092", USER = "13900000093", MAIL = "guest9@example.com", PWD = "share9";

    /** The phone's address book as the Contacts provider gives its phone rows. */
    public static class Contacts extends ContentProvider {
        static final String[][] ROWS = { { "Ann", "139-0000-0092" }, { "Me", OWNER }, { "Bob", "139 0000 0098" }, { "Cat", USER } };

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(projection);
            for (String[] r : ROWS) {
                c.addRow(new Object[] { r[0], r[1], r[0], 0L });
            }
            return c;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private PlugServer plug;

    @After
    public void unplug() throws Exception {
        if (plug != null) {
            plug.stop();
        }
    }

    @Before
    public void cloud() throws Exception {
        CloudServer.start("--account", OWNER + ":" + PWD, "--account", GUEST + ":" + PWD, "--account", USER + ":" + PWD, "--account", MAIL + ":" + PWD);
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
    }

    /** Signs in as the owner of a plug shared with these guests and opens its sharing page as the app does: row, advanced settings, invite. */
    private Activity open(String dev, String... guests) throws Exception {
        String mac = String.format("0A:00:00:00:09:%02X", dev.hashCode() & 0xff);
        CloudServer.start("--device", dev + "," + mac + ",softap," + OWNER);
        plug = PlugServer.start(dev + "," + mac); // answers at once, so the cloud keeps pace with the page's requests
        for (String g : guests) {
            CloudServer.start("--device", dev + ",," + OWNER + ",+" + g);
        }
        Activity main = signIn(OWNER, PWD);
        ListView plugs = ((PullToRefreshListView) main.findViewById(R.id.devListView)).getRefreshableView();
        waitFor("the plug's state", 15000, () -> GlobalData.getDeviceInfo(dev) != null && GlobalData.getDeviceInfo(dev).getSwitchOn() != -1);
        shadowOf(plugs).populateItems();
        for (int i = 0; i < plugs.getAdapter().getCount(); i++) {
            if (dev.equals(((Device) plugs.getAdapter().getItem(i)).getDevId())) {
                plugs.performItemClick(plugs.getChildAt(i), i, i);
            }
        }
        next().findViewById(R.id.about).performClick();
        next().findViewById(R.id.invite).performClick();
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

    /** The row of a list whose text view shows this text. */
    private static View rowOf(ListView lv, String text) {
        shadowOf(lv).populateItems();
        for (int i = 0; i < lv.getChildCount(); i++) {
            for (int id : new int[] { R.id.tv_user_name, R.id.tv_name }) {
                TextView tv = lv.getChildAt(i).findViewById(id);
                if (tv != null && tv.getText().toString().startsWith(text)) {
                    return lv.getChildAt(i);
                }
            }
        }
        throw new AssertionError("no row " + text);
    }

    @Test
    public void revokesAUserAfterConfirming() throws Exception {
        Activity page = open("share9del", GUEST);
        waitFor("the user", 15000, () -> rows(page) == 1);
        rowOf(page.findViewById(R.id.lst_auth_user_list), GUEST).findViewById(R.id.tv_recover_user_authority).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, rows(page));
        rowOf(page.findViewById(R.id.lst_auth_user_list), GUEST).findViewById(R.id.tv_recover_user_authority).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the empty list", 15000, () -> page.findViewById(R.id.invite_tip_no_user).isShown());
        assertEquals(0, rows(page));
    }

    @Test
    public void grantsFromThePhoneContacts() throws Exception {
        Activity page = open("share9book", USER);
        waitFor("the user", 15000, () -> rows(page) == 1);
        page.findViewById(R.id.about).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        page.findViewById(R.id.camera_auth_list).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView lv = page.findViewById(R.id.lv_contacts);
        waitFor("the contacts", 15000, () -> lv.getAdapter().getCount() > 0);
        assertEquals(3, lv.getAdapter().getCount());
        View ann = rowOf(lv, "Ann"), bob = rowOf(lv, "Bob"), cat = rowOf(lv, "Cat");
        assertEquals(page.getString(R.string.common_add), ((TextView) ann.findViewById(R.id.btn_connect)).getText().toString());
        assertEquals(page.getString(R.string.common_invite), ((TextView) bob.findViewById(R.id.btn_connect)).getText().toString());
        assertTrue(cat.findViewById(R.id.tv_have_add).isShown());
        assertFalse(cat.findViewById(R.id.btn_connect).isShown());

        ann.findViewById(R.id.btn_connect).performClick();
        waitFor("the invited user", 15000, () -> rows(page) == 2);
        assertTrue(rowOf(lv, "Ann").findViewById(R.id.tv_have_add).isShown());

        rowOf(lv, "Bob").findViewById(R.id.btn_connect).performClick();
        Intent sms = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:13900000098", sms.getDataString());
        assertEquals(MessageFormat.format(page.getString(R.string.invite_send_msm), OWNER, page.getString(R.string.invite_app_url_oversea)),
                sms.getStringExtra("sms_body"));
    }

    @Test
    public void grantWithoutTheCloudTellsAndStays() throws Exception {
        Activity page = open("share9down");
        search(page, GUEST);
        CloudServer.stop();
        try {
            page.findViewById(R.id.btn_connect).performClick();
            waitFor("the error", 15000, () -> page.getString(R.string.connect_error).equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            CloudServer.start();
        }
        assertFalse(page.isFinishing());
    }

    @Test
    public void contactsWithAStaleTokenStillList() throws Exception {
        Activity page = open("share9stale");
        new URL(HttpRestClientUsage2.getInstance().getBaseURL() + "/victoria/token.json?mobile=" + OWNER + "&pwd="
                + DigestUtils.encryptPassword(PWD)).openStream().close(); // signed in elsewhere
        page.findViewById(R.id.about).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        page.findViewById(R.id.camera_auth_list).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView lv = page.findViewById(R.id.lv_contacts);
        waitFor("the contacts", 15000, () -> lv.getAdapter().getCount() > 0);
        assertEquals(page.getString(R.string.common_invite), ((TextView) rowOf(lv, "Ann").findViewById(R.id.btn_connect)).getText().toString());
    }
}
