/*
 * Draws an on/off switch as a pie-shaped arc under overlay bitmaps, where the arc's sweep r is 360
 * for off and 0 for on. onOffAnim starts an AsyncTask that steps r toward the target and then
 * calls setState. onProgressAnim sets an in-between state and spins the progress bitmap on a plain
 * thread until setState leaves that state. The background work only changes fields and posts
 * invalidations, and onDraw renders from state, r and tempR. After stop, onDraw draws nothing.
 */
package com.meldelin.app.ivyplug;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.ImageView;

@SuppressLint("DrawAllocation")
public class CustomOnOff extends ImageView {

	/**
	 * Steps per radius animation; at D = 9 degrees each, 40 steps cover exactly 360.
	 */
	private static final int SCOPE = 40;
	private int mWidth = 200;
	private int mHeigth = 200;
	private static final int START_ANGLE = 70; // 倾斜角度
	private BitmapDrawable bitmap;
	private BitmapDrawable bitmap2;
	private BitmapDrawable bitmap3;
	private BitmapDrawable bitmap4;
	private BitmapDrawable bitmap5;
	private int bitmapWidth = 0;
	private int bitmapHeight = 0;
	private int color = Color.BLACK;
	private int r = 0;
	private static final int D = 9;
	/**
	 * Milliseconds between radius steps, changed by setSpeed; at 150, a full on or off animation
	 * takes about 40 × 150 = 6000 ms.
	 */
	private int mSpeed = 150;
	/**
	 * Stays -1 until the first setState. onDraw adds the end faces only for STATE_ON or STATE_OFF
	 * and the rotating image only for the two in-between states.
	 */
	private int state = -1;
	public static final int SPEED_K = 40;
	public static final int SPEED_M = 60;
	public static final int SPEED_T = 30;
	private static final int SHAKE_SCOPE = 3;

	private static final int STATE_OFF = 0;
	private static final int STATE_ON = 1;
	private static final int STATE_ONING = 2;
	private static final int STATE_OFFING = 3;
	private static final int STATE_INI = 4;
	/**
	 * Rotation in degrees of the progress bitmap, changed only by the onProgressAnim thread.
	 */
	private int tempR = 0;
	/**
	 * Set by stop and never cleared, so both animation loops exit and onDraw returns at once from
	 * then on.
	 */
	private boolean isStop;
	private AsyncTask mTask;

	public CustomOnOff(Context context) {
		super(context, null);
		init();
	}

	public CustomOnOff(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CustomOnOff(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// bitmap is the background and sizes the arc, bitmap2 and bitmap3 are the off and on
		// faces, bitmap4 is drawn every frame, and bitmap5 is the rotating progress image.
		bitmap = (BitmapDrawable) this.getResources().getDrawable(R.drawable.switch_28);
		bitmap2 = (BitmapDrawable) this.getResources().getDrawable(R.drawable.switch_default);
		bitmap3 = (BitmapDrawable) this.getResources().getDrawable(R.drawable.switch_default2);
		bitmap4 = bitmap2;
		bitmap5 = (BitmapDrawable) this.getResources().getDrawable(R.drawable.switch_progress);
		setBackgroundDrawable(bitmap);

		setImageDrawable(bitmap2);
		this.setWillNotDraw(false);

	}

	/**
	 * OFF and ON snap r to its end value and re-enable the view. The two in-between states disable
	 * it while a change is pending. Any other value is stored without touching r or the enabled
	 * flag.
	 */
	public void setState(int st) {
		if (st == STATE_OFF) {
			r = 360;
			setEnabled(true);
		}
		if (st == STATE_ON) {
			r = 0;
			setEnabled(true);
		}
		if (st == STATE_OFFING || st == STATE_ONING) {
			setEnabled(false);
		}

		this.state = st;
		this.invalidate();
	}

	public int getState() {
		return state;
	}

	/**
	 * Cancelling with true interrupts the task's sleep; the progress thread is not interrupted and
	 * ends on its next check of isStop.
	 */
	public void stop() {
		isStop = true;
		if (mTask != null) {
			mTask.cancel(true);
		}
		if (bitmap != null) {
			bitmap = null;
		}
		if (bitmap2 != null) {
			bitmap2 = null;
		}
		if (bitmap3 != null) {
			bitmap3 = null;
		}
		if (bitmap4 != null) {
			bitmap4 = null;
		}
		if (bitmap5 != null) {
			bitmap5 = null;
		}
	}

	public void onProgressAnim(boolean onoffing) { // 进行抖动中
		if (onoffing) {
			this.setState(STATE_ONING);
		} else {
			this.setState(STATE_OFFING);
		}

		// Every 60 ms the thread turns the image 9 degrees, clockwise while OFFING and
		// counter-clockwise while ONING. It ends once setState moves to any other state.
		new Thread(new Runnable() {

			@Override
			public void run() {
				while ((getState() == STATE_OFFING || getState() == STATE_ONING)
						&& !isStop) {
					SystemClock.sleep(SPEED_M);
					if (getState() == STATE_OFFING) {
						tempR += D * 1;
					} else {
						tempR -= D * 1;
					}
					postInvalidate();
				}
			}
		}).start();
	}

	public void onOffAnim(boolean trueon) {
		// Cancelling first keeps two tasks from stepping r at the same time.
		if (mTask != null) {
			mTask.cancel(true);
		}
		if (trueon) {
			onAnim();
		} else {
			offAnim();
		}

	}

	public void offAnim() {// 半径渐变的动画
		this.setWillNotDraw(false);
		mTask = new AsyncTask<Void, Void, Integer>() {

			@Override
			protected void onPreExecute() {
				// Runs on the UI thread before the loop, so the off animation always grows from an
				// empty arc.
				r = 0;
			}

			@Override
			protected Integer doInBackground(Void... params) {

				// Adding 9 per step reaches 360 on the 40th step; the last-step check still forces
				// 360 should r differ by then.
				for (int x = 0; x < SCOPE && !isCancelled() && !isStop; x++) {
					SystemClock.sleep(mSpeed);
					r += D;
					if (x == SCOPE - 1 && r != 360) {
						// X位于最后一次时，直接取360值
						r = 360;
					}
					postInvalidate();
				}

				return null;
			}

			// AsyncTask skips this when the task is cancelled, so a cancelled animation leaves the
			// state unchanged.
			@Override
			protected void onPostExecute(Integer result) {
				super.onPostExecute(result);
				setState(STATE_OFF);
			}

		}.execute((Void[]) null);// 这样就抛掉了一个warning


	}

	public void onAnim() {// 半径渐变的动画
		mTask = new AsyncTask<Void, Void, Void>() {

			@Override
			protected void onPreExecute() {
				r = 360;
			}

			@Override
			protected Void doInBackground(Void... params) {

				// Counts r down by 9 from 360, reaching 0 after 40 steps.
				for (int x = 0; x < SCOPE && !isCancelled() && !isStop; x++) {
					SystemClock.sleep(mSpeed);
					r -= D;
					if (x == SCOPE - 1 && r != 0) {
						// X位于最后一次时，直接取0值
						r = 0;
					}
					postInvalidate();
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				setState(STATE_ON);
			}

		}.execute((Void[]) null);// 这样就抛掉了一个warning


	}

	public void overAnim() {
	}

	public void setColor(int color) {
		this.color = color;
	}

	public void setSpeed(int speed) {
		this.mSpeed = speed;
	}

	Matrix matrix = new Matrix();

	@Override
	protected void onDraw(Canvas canvas) {
		if (isStop) {
			return;
		}
		if (bitmap == null || bitmap2 == null || bitmap3 == null
				|| bitmap4 == null || bitmap5 == null) {
			return;
		}
		super.onDraw(canvas);

		Paint p = new Paint();
		p.setColor(color);

		matrix.reset();
		// The arc oval takes the background bitmap's size each frame, and the rotation pivot is
		// the center of the progress bitmap.
		mWidth = bitmap.getIntrinsicWidth();
		mHeigth = bitmap.getIntrinsicHeight();

		bitmapWidth = bitmap5.getIntrinsicWidth();
		bitmapHeight = bitmap5.getIntrinsicHeight();

		RectF oval2 = new RectF(0, 0, mWidth, mHeigth);

		// Starts at 70 degrees and sweeps r degrees counter-clockwise, filled to the center in
		// color: r = 360 gives a full disc and r = 0 draws nothing.
		canvas.drawArc(oval2, START_ANGLE, -r, true, p);

		canvas.drawBitmap(bitmap4.getBitmap(), 0, 0, p);
		// 进行中,画出相应旋转弧度树枝
		if (getState() == STATE_ONING) {
			matrix.setRotate(tempR, bitmapWidth / 2.0f, bitmapHeight / 2.0f);
			canvas.drawBitmap(bitmap5.getBitmap(), matrix, null);
		} else {
			if (getState() == STATE_OFFING) {
				matrix.setRotate(tempR, bitmapWidth / 2.0f, bitmapHeight / 2.0f);
				canvas.drawBitmap(bitmap5.getBitmap(), matrix, null);
			}
		}
		// 开关状态,01
		if (r == 360 && getState() == STATE_OFF) {
			r = 360;
			// The matching face goes on top only once r and state have both settled at an end:
			// bitmap2 for off, bitmap3 for on.
			canvas.drawBitmap(bitmap2.getBitmap(), 0, (0), p);
			bitmap4 = bitmap2;
		}
		if (r == 0 && getState() == STATE_ON) {
			r = 0;
			canvas.drawBitmap(bitmap3.getBitmap(), 0, 0, p);
			bitmap4 = bitmap2;
		}
		canvas.save(Canvas.ALL_SAVE_FLAG);
		canvas.restore();
	}
}
