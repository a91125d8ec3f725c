/*
 * Shows a list of strings in a popup about 1/2.7 of the screen width and highlights one row.
 * init() inflates the layout, attaches the adapter and the item listener, and sets size, animation
 * and touch behaviour, so it must run before showAsDropDown. The selected index belongs to the
 * outer window and the adapter reads it in every getView call, so showAsDropDown can change which
 * row is highlighted.
 */
package com.meldelin.creative.library.popupwindow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.meldelin.creative.library.R;
import com.meldelin.creative.library.util.LogUtil;

public class CustomPopupWindow extends PopupWindow {

    private static final String TAG = CustomPopupWindow.class.getSimpleName();

    private LayoutInflater layoutInfalter;
    /**
     * -1 matches no row, so nothing is highlighted.
     */
    private int selectedIndex = -1; //默认值为-1

    public void init(Context context, String[] title, AdapterView.OnItemClickListener listener) {
        init(context, title, listener, -1);
    }

    public void init(Context context, String[] title, AdapterView.OnItemClickListener listener, int selectedIndex) {
        layoutInfalter = LayoutInflater.from(context);
        LinearLayout layout1 = (LinearLayout) layoutInfalter.inflate(R.layout.popupwindow,
                null);
        // The layout has not been measured yet, so this logs a width and height of 0.
        LogUtil.i(TAG, "width ==" + layout1.getWidth() + "hight == " + layout1.getHeight());
        ListView listView = (ListView) layout1.findViewById(R.id.lv_dialog);
        MyAdapter listAdapter = new MyAdapter(context, R.layout.item_poppupwindow,
                R.id.tv_text, title, selectedIndex);
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(listener);
        setContentView(layout1);
        // A non-null background, set together with setOutsideTouchable, lets touches outside the
        // popup dismiss it.
        setBackgroundDrawable(new BitmapDrawable());
        // For example, a 1080-pixel-wide screen gives (int)(1080 / 2.7) = 400 pixels.
        setWidth((int) (getDeviceWH(context)[0] / 2.7));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setAnimationStyle(R.style.AnimationPreview);
        setOutsideTouchable(true);
        setFocusable(true);

    }

    private int[] getDeviceWH(Context context) {
        int[] wh = new int[2];
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        display.getMetrics(dm);
        int w = dm.widthPixels;
        int h = dm.heightPixels;

        wh[0] = w;
        wh[1] = h;
        return wh;
    }

    class MyAdapter extends ArrayAdapter<String> {

        private String[] objects;

        public MyAdapter(Context context, int resource, int textViewResourceId, String[] objects, int selectedIndex) {
            super(context, resource, textViewResourceId, objects);
            // Writes the outer selectedIndex, so each init() call resets the highlight to the
            // index passed in.
            CustomPopupWindow.this.selectedIndex = selectedIndex;
            this.objects = objects;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Reuses convertView and its ViewHolder when the ListView recycles a row, and inflates
            // a new row only when none is given.
            View v = convertView;
            ViewHolder holder;
            if (v == null) {
                v = layoutInfalter.inflate(R.layout.item_poppupwindow, null);
                holder = new ViewHolder();
                holder.tvTitle = (TextView) v.findViewById(R.id.tv_text);
                v.setTag(holder);
            } else {
                holder = (ViewHolder) v.getTag();
            }

            // The background is set on both branches of every call, so a recycled row never keeps
            // a stale highlight.
            if (selectedIndex == position) {
                v.setBackgroundResource(R.drawable.bg_item_poppupwindow);
            } else {
                v.setBackgroundColor(Color.TRANSPARENT);
            }

            // Reads the title from the array that was passed in.
            holder.tvTitle.setText(objects[position]);

            return v;
        }

    }

    class ViewHolder {
        TextView tvTitle;
    }

    /**
     * Sets the highlighted row before showing; 2 highlights the third title and -1 highlights
     * none.
     */
    public void showAsDropDown(View anchor, int defaultSelected) {
        selectedIndex = defaultSelected;
        super.showAsDropDown(anchor);
    }
}
