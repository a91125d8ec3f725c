package com.meldelin.app.ivyplug.layer1;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.meldelin.app.ivyplug.AppTestBase;
import com.meldelin.app.ivyplug.R;
import com.meldelin.app.ivyplug.SimpleDialog;
import com.meldelin.app.ivyplug.storage.MySharedPreference;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.cloud.CloudServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FindPwdPageTest extends AppTestBase {
    private static final String MAIL = "acct4@example.com";

    /** Code by e-mail, then the new password, which the account signs in with afterwards. */
    @Test
    public void resetPasswordThenSignIn() throws Exception {
        CloudServer.start("--account", MAIL + ":abc123");
        MySharedPreference.getInstance().setIsFirst(false);
        Activity login = launch();
        login.findViewById(R.id.find_password).performClick();
        Intent request = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        Activity find = next();
        EditText account = (EditText) find.findViewById(R.id.phone_num);

        account.setText("acct4@example");
        find.findViewById(R.id.get_check).performClick();
        assertEquals(find.getString(R.string.word_tip_invaite_account), ShadowToast.getTextOfLatestToast());

        account.setText(MAIL);
        find.findViewById(R.id.get_check).performClick();
        waitFor("the check-your-mail dialog", 5000, () -> ShadowDialog.getLatestDialog() instanceof SimpleDialog
                && ShadowDialog.getLatestDialog().isShowing());
        ((EditText) find.findViewById(R.id.check_num)).setText(CloudServer.lastCode(MAIL));
        find.findViewById(R.id.regist_btn).performClick();
        EditText pwd = (EditText) find.findViewById(R.id.password1);
        assertTrue(pwd.isShown());

        pwd.setText("new12");
        find.findViewById(R.id.regist_btn).performClick();
        assertEquals(find.getString(R.string.password_length_wrong), ShadowToast.getTextOfLatestToast());

        pwd.setText("new123");
        find.findViewById(R.id.regist_btn).performClick();
        waitFor("the reset", 5000, find::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(find).getResultCode());
        shadowOf(login).receiveResult(request, Activity.RESULT_OK, shadowOf(find).getResultIntent());
        assertEquals(MAIL, ((EditText) login.findViewById(R.id.autoCompleteTextView)).getText().toString());

        ((EditText) login.findViewById(R.id.editText2)).setText("new123");
        login.findViewById(R.id.login_btn).performClick();
        awaitMain();
    }
}
