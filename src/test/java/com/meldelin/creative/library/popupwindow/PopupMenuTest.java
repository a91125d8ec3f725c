package com.meldelin.creative.library.popupwindow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.meldelin.creative.library.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PopupMenuTest {
    private final List<Integer> picked = new ArrayList<Integer>();
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void dialogReportsTheTappedButtonAndCancel() {
        CustomPopupDialog dialog = new CustomPopupDialog(activity, new int[] { R.string.back, R.string.finish },
                R.drawable.bg_item_poppupwindow, Color.YELLOW, new CustomPopupDialog.CustomDialogListener() {
                    public void onItemClick(int index) {
                        picked.add(index);
                    }
                });
        dialog.show();
        ViewGroup buttons = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        Button finish = (Button) buttons.getChildAt(1);
        assertEquals(activity.getString(R.string.finish), finish.getText().toString());
        assertEquals(Color.YELLOW, finish.getCurrentTextColor());
        finish.performClick();
        assertFalse(dialog.isShowing());
        dialog.show();
        buttons.getChildAt(2).performClick();
        assertEquals(Arrays.asList(1, 2), picked);
    }

    @Test
    public void dropDownHighlightsTheSelectedRowAndReportsTheTappedOne() {
        CustomPopupWindow window = new CustomPopupWindow();
        window.init(activity, new String[] { "Day", "Week", "Month" }, new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                picked.add(position);
            }
        });
        window.showAsDropDown(activity.findViewById(android.R.id.content), 1);
        assertTrue(window.isShowing());
        ListView list = (ListView) window.getContentView().findViewById(R.id.lv_dialog);
        View week = list.getAdapter().getView(1, null, list);
        assertEquals("Week", ((TextView) week.findViewById(R.id.tv_text)).getText().toString());
        assertTrue(week.getBackground() instanceof BitmapDrawable);
        assertFalse(list.getAdapter().getView(2, null, list).getBackground() instanceof BitmapDrawable);
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
        assertEquals(Arrays.asList(2), picked);
    }
}
