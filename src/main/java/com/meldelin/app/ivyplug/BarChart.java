/*
 * Lays out a vertical list of horizontal bars, one row per label, each row holding the label, a
 * bar whose width is proportional to its value, and the value in kilowatt-hours. initUI is the
 * entry point: it clears the rows, setLables creates one row per label, and setValues records the
 * values and, once the view has been measured, sizes each bar and writes its text. onLayout then
 * stacks the rows manually with a gap of itemPad and computes limitDown, the largest scroll
 * offset. Dragging scrolls the chart directly, releasing animates it back inside 0..limitDown with
 * mScroller, and computeScroll advances that animation frame by frame.
 */
package com.meldelin.app.ivyplug;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.meldelin.app.ivyplug.tools.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * 柱状图
 */
@SuppressLint("ResourceAsColor")
public class BarChart extends RelativeLayout {
    private Map<Integer, Object> mContainter;
    private Context mContext;
    /**
     * Y position of the previous touch event; each move scrolls by the difference from it.
     */
    private int mLastY;
    private Scroller mScroller;
    /**
     * Pixels available to a bar at the largest value; it is set only in the runnable posted by
     * setValues, after measurement.
     */
    private float mChartWidth;
    private float vMax;
    private float vMin;
    private int valueWidth;
    private int lableWidth;
    private float[] mValues;
    private String[] mLabels;
    /**
     * Largest allowed scroll offset: the bottom of the last row minus the chart's own height,
     * never below 0.
     */
    private int limitDown;
    private String TAG = BarChart.class.getSimpleName();
    private int mContainterWidth;
    private final int CHART_VALUE = 100;
    private final int CHART_SELECTE = 101;
    private int COLOR_DEAFULT;
    /**
     * Vertical gap between rows; both constructors replace this default with 10dp converted to
     * pixels.
     */
    int itemPad = 4;
    private int COLOR_SELECT;
    private int COLOR_transparent;

    public BarChart(Context context) {
        super(context, null);
        mContext = context;
        mScroller = new Scroller(mContext);
        COLOR_DEAFULT = Color.rgb(82, 97, 104);
        COLOR_SELECT = Color.rgb(35, 161, 120);
        COLOR_transparent = Color.argb(0, 0, 0, 0);
        itemPad = Utils.dip2Px(mContext, 10);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mScroller = new Scroller(mContext);
        mContainter = new HashMap<Integer, Object>();
        COLOR_DEAFULT = Color.rgb(82, 97, 104);
        COLOR_SELECT = Color.rgb(35, 161, 120);
        COLOR_transparent = Color.argb(0, 0, 0, 0);
        itemPad = Utils.dip2Px(mContext, 10);
    }

    private String[] createLables() {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        Date d = new Date();
        long endTime;
        if (d.getMinutes() / 30 == 1) {
            endTime = new Date(d.getYear(), d.getMonth(), d.getDate(),
                    d.getHours(), 30).getTime();
        } else {
            endTime = new Date(d.getYear(), d.getMonth(), d.getDate(),
                    d.getHours() - 1, 30).getTime();
        }
        String[] xLables = new String[24];
        for (int i = 1; i <= 24; i++) {
            long pointTime = endTime - (24 - i) * 60 * 60 * 1000;
            String pointLabel = sdf.format(new Date(pointTime));
            xLables[i - 1] = pointLabel;
        }
        return xLables;
    }

    /**
     * Tracks drags here as well, so the chart scrolls even when a row would take the touch;
     * returning false lets the rows still receive their clicks.
     */
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int y = (int) ev.getY();
        int dy = 0;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                dy = mLastY - y;
                mLastY = y;
                scrollBy(0, dy);
                break;
            case MotionEvent.ACTION_UP:
                // Above the top (a negative offset) the chart animates back to 0 over 300 ms, and
                // past limitDown it animates back to limitDown; any offset in between stays put.
                int offset = getScrollY();
                if (offset < 0) {
                    mScroller.startScroll(0, offset, 0, Math.abs(offset), 300);
                } else if (offset > limitDown) {
                    int scrollDelta = limitDown - offset;
                    mScroller.startScroll(0, offset, 0, scrollDelta, 300);
                }
                invalidate();
            // ACTION_UP falls through to default, which only breaks.
            default:
                break;
        }
        return false;
    }

    public void setLables(String[] lables) {
        // Rows are 30dp tall, with a 60dp label column, a 90dp value column and the bar taking the
        // remaining width through weight 1.
        final int itemHeight = Utils.dip2Px(mContext, 30);
        final int pa = Utils.dip2Px(mContext, 10);

        valueWidth = Utils.dip2Px(mContext, 90);
        lableWidth = Utils.dip2Px(mContext, 60);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, itemHeight);

        // Without labels the chart shows 30 rows named "0" to "29".
        if (lables == null) {
            lables = new String[30];
            for (int i = 0; i < lables.length; i++) {
                lables[i] = i + "";
            }
        }

        for (String label : lables) {
            LinearLayout item = new LinearLayout(mContext);
            item.setBackgroundColor(COLOR_DEAFULT);
            item.setEnabled(true);
            // Tapping a row paints every child of the chart in the default colour and then the
            // tapped row in the selection colour, so only one row stays highlighted.
            item.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {


                    int count = getChildCount();
                    for (int i = 0; i < count; i++) {
                        getChildAt(i).setBackgroundColor(COLOR_DEAFULT);
                    }
                    v.setBackgroundColor(COLOR_SELECT);
                }
            });
            item.setOrientation(LinearLayout.HORIZONTAL);

            TextView tvLable = new TextView(mContext);

            tvLable.setPadding(pa, 0, pa, 0);
            tvLable.setText(label);
            tvLable.setSingleLine(true);
            tvLable.setTextColor(android.graphics.Color.WHITE);


            LinearLayout.LayoutParams lableparams = new LinearLayout.LayoutParams(
                    lableWidth, LayoutParams.MATCH_PARENT);
            tvLable.setGravity(Gravity.CENTER);
            item.addView(tvLable, lableparams);

            // Child 1 of each row is the bar, which setValues and onLayout resize.
            TextView tv = new TextView(mContext);
            tv.setPadding(0, pa, 0, pa);
            LinearLayout.LayoutParams pParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            pParams.weight = 1;
            item.addView(tv, pParams);

            // Child 2 of each row holds the formatted value text.
            TextView tvValue = new TextView(mContext);
            tvValue.setBackgroundColor(COLOR_transparent);
            tvValue.setPadding(pa, 0, pa, 0);
            tvValue.setSingleLine(true);
            tvValue.setGravity(Gravity.CENTER);
            tvValue.setTextColor(android.graphics.Color.WHITE);
            LinearLayout.LayoutParams vParams = new LinearLayout.LayoutParams(
                    valueWidth, LayoutParams.MATCH_PARENT);
            item.addView(tvValue, vParams);
            addView(item, params);
        }
    }

    private float[] createVaues() {
        float[] values = new float[24];
        for (int i = 0; i < values.length; i++) {
            Random r = new Random();
            values[i] = 0;
        }

        return values;
    }

    /**
     * Null values are ignored. When labels are set and the lengths differ, the values are padded
     * with zeros or cut to the label count, so three labels and {5} give {5, 0, 0}. After padding
     * there must be at least one value, since Collections.max throws NoSuchElementException on an
     * empty list.
     */
    public void setValues(float[] values) {
        if (values == null) {
            return;
        }
        if (mLabels != null && values.length != mLabels.length) {
            mValues = new float[mLabels.length];

            for (int i = 0; i < mLabels.length; i++) {
                mValues[i] = i < values.length ? values[i] : 0;
            }
            values = mValues;
        }
        mValues = values;

        List<Float> list = new ArrayList<Float>();

        for (float f : mValues) {
            list.add(f);
        }
        vMax = Collections.max(list);
        vMin = Collections.min(list);

        // Posted so that it runs after layout, when getMeasuredWidth is known.
        post(new Runnable() {
            @Override
            public void run() {
                // Ninety percent of the chart width minus both text columns; at 1000 px with
                // columns of 180 and 270 px, this leaves 900 - 180 - 270 = 450 px.
                mChartWidth = (float) ((BarChart.this.getMeasuredWidth() * 0.9)
                        - lableWidth - valueWidth);
                for (int i = 0; i < mValues.length; i++) {

                    ViewGroup item = (ViewGroup) getChildAt(i);
                    if (item != null && item.getChildCount() >= 2) {
                        TextView valueView = (TextView) item.getChildAt(2);
                        View progressView = item.getChildAt(1);
                        float value = mValues[i];
                        if (value == -0.0000001f) {
                            valueView.setVisibility(View.GONE);
                            progressView.setVisibility(View.GONE);
                            value = 0;
                        }
                        // Bars scale against the largest value, so a value of 2.5 with vMax 10 in
                        // 450 px gives a 112 px bar.
                        int progressWidth = (int) ((value / vMax) * mChartWidth);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                progressWidth, LayoutParams.MATCH_PARENT);
                        progressView.setLayoutParams(params);
                        String valueStr = "";
                        // Values up to 1 are rounded to three decimals (0.12345 shows as 0.123),
                        // values from 1 to below 10 to one decimal (3.14159 shows as 3.1), and
                        // values of 10 or more to a whole number (12.6 shows as 13); exactly 0
                        // ends in the last branch and shows as 0.
                        if (value <= 0.1) {
                            valueStr = Math.round((value) * 1000) / 1000f
                                    + "";

                        }
                        if (value > 0.1 && value < 1) {
                            valueStr = Math.round((value) * 1000) / 1000f
                                    + "";

                        }

                        if (value >= 1 && value < 10) {
                            valueStr = Math.round((value) * 10) / 10f + "";

                        }

                        if (value >= 10 || value == 0) {
                            valueStr = Math.round((value)) + "";
                        }
                        valueView.setText(valueStr + " KWH");
                    }
                }
            }
        });

    }

    /**
     * Lets the RelativeLayout measure and place the rows, then moves each row to its own place in
     * the stack.
     */
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        int count = getChildCount();

        // Uses the same default labels as setLables, so a chart without labels expects 30 values.
        if (mLabels == null) {
            mLabels = new String[30];
            for (int i = 0; i < mLabels.length; i++) {
                mLabels[i] = i + "";
            }
        }
        // Rows are repositioned only when there is exactly one value per label.
        if (mValues != null && mLabels.length == mValues.length) {
            for (int i = 0; i < count; i++) {

                int progressWidth = (int) ((mValues[i] / vMax) * mChartWidth);

                ViewGroup item = (ViewGroup) getChildAt(i);
                int itemHeight = item.getMeasuredHeight();
                // Each row starts one row height plus one gap below the previous row; with 90 px
                // rows and a 30 px gap, the third row (i = 2) starts at 240.
                int top = (i * itemHeight) + 0 + itemPad * i;
                // The row's width ends after the bar and the value column, so shorter values give
                // shorter rows.
                getChildAt(i).layout(0, top, lableWidth + valueWidth + progressWidth, top + itemHeight);
                if (i == count - 1) {
                    // Computed from the last row, so that scrolling stops once its bottom reaches
                    // the chart's bottom edge.
                    limitDown = Math.max(0, top + itemHeight - getMeasuredHeight());
                }
            }
        }
    }

    /**
     * Replaces all rows; setLables must run before setValues because the posted runnable looks up
     * rows by index.
     */
    public void initUI(String[] xLables, float[] values) {
        removeAllViews();
        mLabels = xLables;
        setLables(mLabels);
        setValues(values);
    }

    /**
     * Clamps the index to the existing rows and scrolls so that row reaches the top, with rows
     * spaced by their height plus itemPad; with 90 px rows, a 30 px gap and index 3, the target is
     * 360. At least one row must exist, since row 0 supplies the height.
     */
    public void snapToIndex(int whitchIndex){
        whitchIndex = Math.max(0, Math.min(whitchIndex, getChildCount() - 1));
        if(getScrollY() != (getChildAt(0).getHeight()+itemPad) * whitchIndex){
            final int newX = (getChildAt(0).getHeight()+itemPad) * whitchIndex;
            // Paints the target row in the selection colour.
            getChildAt(whitchIndex).setBackgroundColor(COLOR_SELECT);

            int offset = getScrollY();
            int dy = newX - offset;

            // A negative offset returns to 0 and a target past limitDown stops at limitDown, both
            // over 300 ms; otherwise the chart moves to the target over 500 ms.
            if (offset < 0) {
                mScroller.startScroll(0, offset, 0, Math.abs(offset), 300);
            } else if (newX > limitDown) {
                int scrollDelta = limitDown - offset;
                mScroller.startScroll(0, offset, 0, scrollDelta, 300);
            } else {
                mScroller.startScroll(0, offset, 0, dy, 500);
            }
            invalidate();
        }
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            invalidate();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return myTouchEvent(event);
    }

    private boolean myTouchEvent(MotionEvent event) {
        int action = event.getAction();
        int y = (int) event.getY();
        int dy = 0;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mLastY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                dy = mLastY - y;

                mLastY = y;
                scrollBy(0, dy);
                break;
            case MotionEvent.ACTION_UP:
                int offset = getScrollY();
                if (offset < 0) {
                    mScroller.startScroll(0, offset, 0, Math.abs(offset), 300);
                } else if (offset > limitDown) {
                    int scrollDelta = limitDown - offset;
                    mScroller.startScroll(0, offset, 0, scrollDelta, 300);
                }
                invalidate();
            default:
                break;
        }
        return true;
    }

}
