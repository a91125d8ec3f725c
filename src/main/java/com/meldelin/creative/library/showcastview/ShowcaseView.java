package com.meldelin.creative.library.showcastview;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meldelin.creative.library.showcastview.targets.Target;

/**
 * A dimmed overlay over the activity with a clear circle round its target, a title, a text and an
 * OK button. Built and shown by {@link Builder}.
 */
public class ShowcaseView extends RelativeLayout {

    private static final String PREFS = "showcase_internal";
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private final TextView mTitle, mText;
    private final Button mButton;
    private Target mTarget;
    private boolean mHideOnTouchOutside;

    private ShowcaseView(Context context) {
        super(context);
        setWillNotDraw(false);
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setGravity(Gravity.CENTER_HORIZONTAL);
        mTitle = new TextView(context);
        mText = new TextView(context);
        mButton = new Button(context);
        mButton.setText(android.R.string.ok);
        mButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                hide();
            }
        });
        texts.addView(mTitle);
        texts.addView(mText);
        texts.addView(mButton);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(ALIGN_PARENT_BOTTOM);
        addView(texts, lp);
    }

    private void setStyle(int theme) {
        TypedArray a = getContext().obtainStyledAttributes(theme,
                new int[] { android.R.attr.colorBackground, android.R.attr.textColor });
        mPaint.setColor(a.getColor(0, 0xCC000000));
        mTitle.setTextColor(a.getColor(1, 0xFFFFFFFF));
        mText.setTextColor(a.getColor(1, 0xFFFFFFFF));
        a.recycle();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        mPath.reset();
        mPath.setFillType(Path.FillType.EVEN_ODD);
        mPath.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        if (mTarget != null) {
            int[] self = new int[2];
            getLocationInWindow(self);
            Point p = mTarget.getPoint();
            mPath.addCircle(p.x - self[0], p.y - self[1], Math.min(getWidth(), getHeight()) / 6f, Path.Direction.CW);
        }
        canvas.drawPath(mPath, mPaint);
        super.dispatchDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mHideOnTouchOutside && event.getAction() == MotionEvent.ACTION_UP) {
            hide();
        }
        return true;
    }

    /** Takes the overlay away; nothing happens when it is not showing. */
    public void hide() {
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    public void hideButton() {
        mButton.setVisibility(GONE);
    }

    public static class Builder {
        private final Activity mActivity;
        private final ShowcaseView mView;
        private long mShotId;

        /** newStyle is the look of the overlay; there is only one here. */
        public Builder(Activity activity, boolean newStyle) {
            mActivity = activity;
            mView = new ShowcaseView(activity);
        }

        public Builder setTarget(Target target) {
            mView.mTarget = target;
            return this;
        }

        public Builder setStyle(int theme) {
            mView.setStyle(theme);
            return this;
        }

        public Builder setContentTitle(int resId) {
            mView.mTitle.setText(resId);
            return this;
        }

        public Builder setContentText(int resId) {
            mView.mText.setText(resId);
            return this;
        }

        public Builder hideOnTouchOutside() {
            mView.mHideOnTouchOutside = true;
            return this;
        }

        /** The overlay with this id shows once only, ever. */
        public Builder singleShot(long shotId) {
            mShotId = shotId;
            return this;
        }

        /** Shows the overlay over the activity, unless its single shot was shown before. */
        public ShowcaseView build() {
            SharedPreferences prefs = mActivity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            String key = "hasShot" + mShotId;
            if (mShotId == 0 || !prefs.getBoolean(key, false)) {
                prefs.edit().putBoolean(key, true).commit();
                ((ViewGroup) mActivity.getWindow().getDecorView()).addView(mView,
                        new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            }
            return mView;
        }
    }
}
