package com.meldelin.app.ivyplug.layer3;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.meldelin.app.ivyplug.AppTestBase;
import com.meldelin.app.ivyplug.R;
import com.meldelin.app.ivyplug.layer.PageManager;
import com.meldelin.app.ivyplug.storage.GlobalData;

import org.junit.Before;
import org.junit.Test;

import stubs.cloud.CloudServer;

import static org.junit.Assert.assertEquals;

/** Sharing a plug from its owner's side, against the cloud stand-in with an owner and guests. */
public class InvitePageTest extends AppTestBase {
    private static final String OWNER = "13900000091", GUEST = "13900000092", MAIL = "guest9@example.com", PWD = "share9";

    @Before
    public void cloud() throws Exception {
        CloudServer.start("--account", OWNER + ":" + PWD, "--account", GUEST + ":" + PWD, "--account", MAIL + ":" + PWD);
    }

    /** Signs in as the owner of a plug shared with these guests and opens its sharing page as the invite row does. */
    private Activity open(String dev, String... guests) throws Exception {
        for (String g : guests) {
            CloudServer.start("--device", dev + ",0a:00:00:00:09:" + (dev.hashCode() & 0x7f) + ",softap," + OWNER + ",+" + g);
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
}
