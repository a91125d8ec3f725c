package com.meldelin.app.ivyplug.layer1;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;

import com.meldelin.app.ivyplug.AppTestBase;
import com.meldelin.app.ivyplug.R;
import com.meldelin.app.ivyplug.ZNCZApplication;
import com.meldelin.app.ivyplug.storage.GlobalConstants;
import com.meldelin.app.ivyplug.storage.MySharedPreference;
import com.meldelin.app.ivyplug.storage.db.DaoFactory;
import com.meldelin.creative.library.net.NetEvent;

import org.json.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import stubs.cloud.CloudServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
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
        Activity main = signIn(USER, "abc123");
        assertEquals("com.meldelin.app.ivyplug.layer.Layer2", main.getIntent().getAction());
        assertEquals("com.meldelin.app.ivyplug.layer2.MainPage", main.getIntent().getStringExtra("PageName"));
        String token = MySharedPreference.getInstance().getToken(USER);
        assertEquals(32, token.length());
        waitFor("the profile", 5000, () -> MySharedPreference.getInstance().isPorfile(USER));
        com.meldelin.app.lib.common.service.MySharedPreference lib = com.meldelin.app.lib.common.service.MySharedPreference.getInstance();
        assertEquals(token, lib.getStringValue("user_login_token"));
        assertEquals(USER, lib.getStringValue("user_name"));
        assertEquals(token, GlobalConstants.getAccountInfo().getToken());
        assertEquals(USER, GlobalConstants.getAccountInfo().getAccount());
    }

    /** Other pages' replies arrive on the same bus meanwhile: the sign-in still gets its own. */
    @Test
    public void wrongPasswordShowsTheServersText() throws Exception {
        MySharedPreference.getInstance().setIsFirst(false);
        Activity login = launch();
        ((EditText) login.findViewById(R.id.autoCompleteTextView)).setText(USER);
        ((EditText) login.findViewById(R.id.editText2)).setText("abc124");
        login.findViewById(R.id.login_btn).performClick();
        String text = login.getString(R.string.error_code_accountpwd_notmatch);
        waitFor("the error text", 15000, () -> {
            ZNCZApplication.getInstance_2().getEventBus().post(new NetEvent(new JSONObject(), 303, "another page"));
            return text.equals(ShadowToast.getTextOfLatestToast());
        });
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertNull(DaoFactory.getMemberDao().load(USER));
    }

    /** A known account signs in on its own while its token is younger than 7 days, and fetches a new one after. */
    @Test
    public void autoSignIn() throws Exception {
        signIn(USER, "abc123");
        String token = MySharedPreference.getInstance().getToken(USER);
        launch();
        awaitMain();
        assertEquals(token, MySharedPreference.getInstance().getToken(USER));

        RuntimeEnvironment.getApplication().getSharedPreferences("zncz_set", Context.MODE_PRIVATE).edit()
                .putLong(USER + "_t", System.currentTimeMillis() - 8L * 24 * 3600 * 1000).commit();
        launch();
        awaitMain();
        assertNotEquals(token, MySharedPreference.getInstance().getToken(USER));
    }

    /** With the server down, sign-in is refused on mobile data and checks the stored digest on Wi-Fi. */
    @Test
    public void offlineSignInOnWifi() throws Exception {
        signIn(USER, "abc123");
        CloudServer.stop();
        try {
            Activity login = launch();
            String text = login.getString(R.string.word_tip_offline_login);
            waitFor("the offline refusal", 15000, () -> text.equals(ShadowToast.getTextOfLatestToast()));
            assertTrue(login.findViewById(R.id.login_btn).isShown());

            ConnectivityManager cm = (ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
            shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
            shadowOf(cm).setActiveNetworkInfo(wifi);
            login.findViewById(R.id.login_btn).performClick();
            awaitMain();
        } finally {
            CloudServer.start();
        }
    }
}
