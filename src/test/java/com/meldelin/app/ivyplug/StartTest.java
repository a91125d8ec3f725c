package com.meldelin.app.ivyplug;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.meldelin.app.ivyplug.storage.MySharedPreference;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class StartTest extends AppTestBase {

    @Test
    public void firstStartShowsTheGuideWhoseStartButtonOpensSignIn() throws Exception {
        Activity guide = launch();
        ViewPager pager = (ViewPager) guide.findViewById(R.id.vPager);
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(4, ((ViewGroup) guide.findViewById(R.id.pageGroup)).getChildCount());
        pager.setCurrentItem(3);
        waitFor("the start button", 2000, () -> guide.findViewById(R.id.startBtn) != null);
        ((Button) guide.findViewById(R.id.startBtn)).performClick();

        assertFalse(MySharedPreference.getInstance().getIsFirst());
        Activity login = next();
        assertEquals(View.VISIBLE, login.findViewById(R.id.login_btn).getVisibility());
    }

    @Test
    public void laterStartShowsTheSignInForm() throws Exception {
        MySharedPreference.getInstance().setIsFirst(false);
        Activity login = launch();
        assertTrue(login.findViewById(R.id.login_btn).isShown());
        assertEquals("", ((TextView) login.findViewById(R.id.autoCompleteTextView)).getText().toString());
    }

    /** The README's start command: prints what the first screen shows. */
    @Test
    public void printFirstScreen() throws Exception {
        Activity first = launch();
        System.out.println("First screen:");
        print(first.getWindow().getDecorView(), "  ");
    }

    private static void print(View v, String indent) {
        if (!v.isShown()) {
            return;
        }
        if (v instanceof TextView) {
            System.out.println(indent + v.getClass().getSimpleName() + " \"" + ((TextView) v).getText() + "\"");
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                print(((ViewGroup) v).getChildAt(i), indent);
            }
        }
    }
}
