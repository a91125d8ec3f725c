package com.meldelin.app.ivyplug.layer1;

import android.content.Intent;

import com.meldelin.app.ivyplug.AppTestBase;
import com.meldelin.app.ivyplug.storage.GlobalConstants;
import com.meldelin.app.ivyplug.storage.MySharedPreference;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import stubs.cloud.CloudServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginPageTest extends AppTestBase {
    private static final String USER = "13800000004";

    @Before
    public void cloud() throws Exception {
        CloudServer.start("--account", USER + ":abc123");
    }

    @Test
    public void signInOpensTheMainPage() throws Exception {
        signIn(USER, "abc123");
        Intent main = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.meldelin.app.ivyplug.layer.Layer2", main.getAction());
        assertEquals("com.meldelin.app.ivyplug.layer2.MainPage", main.getStringExtra("PageName"));
        String token = MySharedPreference.getInstance().getToken(USER);
        assertEquals(32, token.length());
        assertTrue(MySharedPreference.getInstance().isPorfile(USER));
        com.meldelin.app.lib.common.service.MySharedPreference lib = com.meldelin.app.lib.common.service.MySharedPreference.getInstance();
        assertEquals(token, lib.getStringValue("user_login_token"));
        assertEquals(USER, lib.getStringValue("user_name"));
        assertEquals(token, GlobalConstants.getAccountInfo().getToken());
        assertEquals(USER, GlobalConstants.getAccountInfo().getAccount());
    }
}
