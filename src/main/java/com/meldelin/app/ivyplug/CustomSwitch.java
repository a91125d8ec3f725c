/*
 * Draws an on/off switch from three bitmaps, which are scaled once at construction from styled
 * attributes. Touch events move the thumb while the finger is down. On release the state flips and
 * the listener is told. setLayoutParams forces the view to the scaled background size. onDraw
 * reads nowX, nowStatus, onSlip and mode to place the thumb. When mode is above zero, the thumb
 * rests 15 px in from either end.
 */
package com.meldelin.app.ivyplug;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * Custom switch button.
 */
public class CustomSwitch extends View {

	/**
	 * True only between ACTION_DOWN and ACTION_UP; while it is set, onDraw centres the thumb under
	 * the finger instead of pinning it to an end.
	 */
	private boolean onSlip = false;

	private Bitmap bg_on; // on background

	private Bitmap bg_off; // off background

	private Bitmap slipper_btn; // slip thing

	/**
	 * Horizontal position in view pixels; onDraw compares it with half the background width to
	 * pick the on or off background.
	 */
	private float nowX; // current locate

	private float downX; // the locate when touch down

	private boolean nowStatus = false; // current status 

	private OnChangedListener listener;

	private String wordOn = "";

	private String wordOff = "";

	private int mBitmapHeight = 0;

	private int mBitmapWidth = 0;

	private int mThumbWidth = 0;

	/**
	 * Read from styled attribute index 2; any value above zero insets the resting thumb 15 px from
	 * each edge.
	 */
	int mode = 0;

	private Context context;

	public CustomSwitch(Context context) {
		super(context);
		this.context = context;
		initWord(context);
		init(null);
	}

	public CustomSwitch(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initWord(context);
		init(attrs);
	}

	private void initWord(Context mContext) {
		Resources res = mContext.getResources();
		wordOn = res.getString(R.string.on2);
		wordOff = res.getString(R.string.off2);
		// 滑动块文字
	}

	/**
	 * Attribute indices 0 and 1 give the target width and height, and indices 3 to 5 give the
	 * bitmap resources, which default to check_on, check_off and check_flag.
	 */
	private void init(AttributeSet attrs) {
		TypedArray typeArray = context.obtainStyledAttributes(attrs,
				R.styleable.customswitch);
		float widthLayout = typeArray.getDimension(0, 0);
		float heightLayout = typeArray.getDimension(1, 0);
		int idBgOn = typeArray.getResourceId(3, R.drawable.check_on);
		int idBgOff = typeArray.getResourceId(4, R.drawable.check_off);
		int idBgSlipper = typeArray.getResourceId(5, R.drawable.check_flag);
		mode = typeArray.getInt(2, 0);

		Bitmap bg_on1 = BitmapFactory.decodeResource(getResources(), idBgOn);
		Bitmap bg_off1 = BitmapFactory.decodeResource(getResources(), idBgOff);
		Bitmap slipper_btn1 = BitmapFactory.decodeResource(getResources(),
				idBgSlipper);

		mBitmapHeight = bg_on1.getHeight();
		mBitmapWidth = bg_on1.getWidth();
		mThumbWidth = slipper_btn1.getWidth();

		// Example: a layout width of 120 over a 60 px bitmap gives scale 2. If either attribute is
		// missing its dimension is 0, the scale is 0, and the else branch keeps the bitmaps at
		// 1:1.
		float scaleWidth = (float) widthLayout / mBitmapWidth;
		float scaleHeight = (float) heightLayout / mBitmapHeight;
		Matrix matrix = new Matrix();
		if (scaleHeight != 0 && scaleWidth != 0) {
			matrix.postScale(scaleWidth, scaleHeight);
		} else {
			matrix.postScale(1, 1);
		}
		bg_on = Bitmap.createBitmap(bg_on1, 0, 0, mBitmapWidth, mBitmapHeight,
				matrix, true);
		bg_off = Bitmap.createBitmap(bg_off1, 0, 0, mBitmapWidth,
				mBitmapHeight, matrix, true);

		// The thumb is scaled by the same matrix so that it keeps its proportion to the
		// background.
		slipper_btn = Bitmap.createBitmap(slipper_btn1, 0, 0,
				slipper_btn1.getWidth(), slipper_btn1.getHeight(), matrix, true);
		// Sizes are read again after scaling, because setLayoutParams and onDraw work in scaled
		// pixels.
		mBitmapHeight = bg_on.getHeight();
		mBitmapWidth = bg_on.getWidth();
		mThumbWidth = slipper_btn.getWidth();
		typeArray.recycle();
	}

	@Override
	public void setLayoutParams(ViewGroup.LayoutParams params) {
		// Any width or height from the layout is replaced by the scaled bitmap size.
		params.width = mBitmapWidth;
		params.height = mBitmapHeight;
		super.setLayoutParams(params);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Matrix matrix = new Matrix();
		Paint paint = new Paint();
		float x = 0;
		// The off background shows while nowX is left of the midpoint, the on background
		// otherwise.
		if (nowX < (bg_on.getWidth() / 2)) {
			canvas.drawBitmap(bg_off, matrix, paint);
		} else {
			canvas.drawBitmap(bg_on, matrix, paint);
		}
		if (onSlip) {
			if (nowX >= bg_on.getWidth()) {
				x = bg_on.getWidth() - slipper_btn.getWidth() / 2;
			} else {
				x = nowX - slipper_btn.getWidth() / 2;
			}
		} else {
			if (nowStatus) {
				x = bg_on.getWidth() - slipper_btn.getWidth();
				if (mode > 0) {
					x = bg_on.getWidth() - slipper_btn.getWidth() - 15;
				}
			} else {
				x = 0;
				if (mode > 0) {
					x = 15;
				}
			}
		}

		// Keeps the thumb inside the track. Example: width 100, thumb 40, finger at 90 gives x =
		// 70, which clamps to 60 (or 45 in inset mode).
		if (x < 0) {
			x = 0;
			if (mode > 0) {
				x = 15;
			}
		} else if (x > bg_on.getWidth() - slipper_btn.getWidth()) {
			x = bg_on.getWidth() - slipper_btn.getWidth();
			if (mode > 0) {
				x = bg_on.getWidth() - slipper_btn.getWidth() - 15;
			}
		}
		if (mode <= 0) {
			canvas.drawBitmap(slipper_btn, x, 0, paint);
		} else {
			canvas.drawBitmap(slipper_btn, x, 0, paint);
		}
	}

	boolean oldb;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A touch that starts outside the bitmap returns false, so the rest of that gesture is
			// not delivered here.
			if (event.getX() > bg_off.getWidth() || event.getY() > bg_off.getHeight()) {
				return false;
			}
			// Remembers the state at touch-down, because the result on release is based on it.
			oldb = nowStatus;
			onSlip = true;
			downX = event.getX();
			nowX = downX;
			break;
		case MotionEvent.ACTION_MOVE:
			nowX = event.getX();
			break;

		case MotionEvent.ACTION_UP:
			onSlip = false;
			if (event.getX() >= (bg_on.getWidth() / 2)) {
				nowStatus = true;
				nowX = bg_on.getWidth() - slipper_btn.getWidth();
				if (mode > 0) {
					nowX = bg_on.getWidth() - slipper_btn.getWidth() - 15;

				}
			} else {
				nowStatus = false;
				nowX = 0;
				if (mode > 0) {
					nowX = 15;
				}
			}
			// The final state is always the opposite of the state at touch-down, whatever the
			// release point. setChecked then moves nowX to the matching end before the listener
			// hears the new state.
			nowStatus = !oldb;
			setChecked(!oldb ? true : false);
			if (listener != null) {
				listener.OnChanged(CustomSwitch.this, nowStatus);
			}
			break;
		default:
			break;
		}
		invalidate();
		return true;
	}

	public void setOnChangedListener(OnChangedListener listener) {
		this.listener = listener;
	}

	/**
	 * Only updates the fields and does not redraw or notify the listener; the touch path calls
	 * invalidate afterwards.
	 */
	public void setChecked(boolean checked) {
		if (checked) {
			nowX = bg_off.getWidth();
		} else {
			nowX = 0;
		}

		nowStatus = checked;
	}

	public boolean isChecked() {
		return nowStatus;
	}

	public interface OnChangedListener {
		public abstract void OnChanged(CustomSwitch customSwitch,
				boolean checkState);
	}
}
