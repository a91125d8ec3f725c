package com.meldelin.app.ivyplug.layer1;

import android.app.Activity;
import android.widget.Button;
import android.widget.EditText;

import com.meldelin.app.ivyplug.AppTestBase;
import com.meldelin.app.ivyplug.R;
import com.meldelin.app.ivyplug.storage.GlobalConstants;
import com.meldelin.app.ivyplug.storage.MySharedPreference;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stubs.cloud.CloudServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

public class RegisterPageTest extends AppTestBase {
    private static final String PHONE = "13800000040";

    /** Code by phone with a 60 s countdown, then register, which signs the new account in. */
    @Test
    public void signUpByPhoneSignsIn() throws Exception {
        CloudServer.start();
        MySharedPreference.getInstance().setIsFirst(false);
        launch().findViewById(R.id.register).performClick();
        Activity reg = next();
        EditText account = (EditText) reg.findViewById(R.id.phone_num);
        Button getCode = (Button) reg.findViewById(R.id.get_check);

        account.setText("1380000004");
        getCode.performClick();
        assertEquals(reg.getString(R.string.word_tip_invaite_account), ShadowToast.getTextOfLatestToast());
        assertNull(CloudServer.lastCode(PHONE));

        account.setText(PHONE);
        getCode.performClick();
        waitFor("the countdown", 3000, () -> "Try again in 59S".equals(getCode.getText().toString()));
        assertFalse(getCode.isEnabled());
        waitFor("the code", 5000, () -> CloudServer.lastCode(PHONE) != null);
        ((EditText) reg.findViewById(R.id.check_num)).setText(CloudServer.lastCode(PHONE));

        EditText pwd = (EditText) reg.findViewById(R.id.password1);
        pwd.setText("ab12");
        reg.findViewById(R.id.regist_btn).performClick();
        assertEquals(reg.getString(R.string.password_length_wrong), ShadowToast.getTextOfLatestToast());

        pwd.setText("abc123");
        reg.findViewById(R.id.regist_btn).performClick();
        awaitMain();
        assertEquals(PHONE, MySharedPreference.getInstance().getUserN());
        assertEquals(32, MySharedPreference.getInstance().getToken(PHONE).length());
        assertEquals(PHONE, GlobalConstants.getAccountInfo().getAccount());
        assertEquals(PHONE, com.meldelin.app.lib.common.service.MySharedPreference.getInstance().getStringValue("user_name"));
    }
}
