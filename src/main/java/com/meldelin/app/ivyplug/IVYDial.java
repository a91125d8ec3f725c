/*
 * Draws a semicircular power dial whose needle animates between readings. The range is 0 to
 * mStandard, either 10 or 16. Readings at or below a tenth of the range use a low-range overlay,
 * and that low range spreads across the full 180 degrees. setCurrent clamps the value, rescales
 * the start point when a reading crosses the low/high boundary, and starts an ObjectAnimator on
 * "changePower". Each frame reaches setChangePower, which redraws; onDraw turns changePower into
 * an angle and then a needle end point.
 */
package com.meldelin.app.ivyplug;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.meldelin.app.lib.common.util.LogUtil;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * 刻度盘
 */
public class IVYDial extends View  {
	private static final String tag = IVYDial.class.getSimpleName();
	private Bitmap mDailBG,mDailS,mDailS10,mDailL,mDailL16;
	private Paint mPaint;
	private ObjectAnimator animator;

	private float mAngle = 0;
	private float changePower = 0;
	private float startPower = 0;
	private float current = 0;
	
	private float mStandard =10;
	private final static int STANDARD_10 = 10;
	private final static int STANDARD_16 = 16;
	private Point cp =new Point();
	private float mRadius;
	/**
	 * Set by stop() and on detach; while it is true, animation frames still update changePower but
	 * no longer redraw.
	 */
	private boolean cancel;

	public IVYDial(Context context) {
		super(context, null);
		init();
	}

	public IVYDial(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public IVYDial(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(measureWidth(widthMeasureSpec),
				measureHeight(heightMeasureSpec));
	}

	/**
	 * EXACTLY uses the given size, AT_MOST uses the background bitmap plus padding, and any other
	 * mode leaves the result at 0.
	 */
	private int measureWidth(int measureSpec) {
		int result = 0;
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
		int minimumWidth = mDailBG.getWidth();
		switch (specMode) {
		/*
		 * When the layout_width is fill-parent or a specific dp, we are
		 * adviced to use this mode and set the result to specsize;
		 */
		case MeasureSpec.EXACTLY:
			result = specSize;
			break;
		case MeasureSpec.AT_MOST:
			result = minimumWidth + getPaddingLeft() + getPaddingRight();
			break;
		}
		return result;
	}

	private int measureHeight(int measureSpec) {
		int result = 0;
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
		int minimumWidth = mDailBG.getHeight();
		switch (specMode) {
		/*
		 * When the layout_height is fill-parent or a specific dp, we are
		 * adviced to use this mode and set the result to specsize;
		 */
		case MeasureSpec.EXACTLY:
			result = specSize;
			break;
		case MeasureSpec.AT_MOST:
			result = minimumWidth + getPaddingTop() + getPaddingBottom();
			break;
		}
		return result;
	}
	private void init() {
		Bitmap mDailBG_t = BitmapFactory.decodeResource(getResources(),R.drawable.dial);
		int width = mDailBG_t.getWidth();
		int height = mDailBG_t.getHeight();
		float widthPixels = getResources().getDisplayMetrics().widthPixels;
		Matrix matrix = new Matrix();
		// Scales the background to the full screen width, keeping its aspect ratio through the
		// same factor on both axes.
		float sx = 1.0f*widthPixels/width;
		matrix.postScale(sx, sx);
		mDailBG = Bitmap.createBitmap(mDailBG_t, 0, 0, width, height, matrix, true);

		// Only the overlay pair for the current standard is decoded, which is why setStandard
		// calls init again.
		if(mStandard==10){
			Bitmap mDailS_t = BitmapFactory.decodeResource(getResources(),R.drawable.dial_s);
			Bitmap mDailS10_t = BitmapFactory.decodeResource(getResources(),R.drawable.dial_l);
			mDailS = Bitmap.createBitmap(mDailS_t, 0, 0, width, height, matrix, true);
			mDailS10 = Bitmap.createBitmap(mDailS10_t, 0, 0, width, height, matrix, true);

		}else{
			Bitmap mDailL_t = BitmapFactory.decodeResource(getResources(),R.drawable.dial_s_16);
			Bitmap mDailL16_t = BitmapFactory.decodeResource(getResources(),R.drawable.dial_l_16);
			mDailL = Bitmap.createBitmap(mDailL_t, 0, 0, width, height, matrix, true);
			mDailL16 = Bitmap.createBitmap(mDailL16_t, 0, 0, width, height, matrix, true);
		}
		
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setTextSize(dip2Px(20));
		mPaint.setColor(Color.parseColor("#d6346d"));
		mPaint.setStrokeWidth(dip2Px(2.5f));
		// Needle length is four sevenths of half the unscaled background width.
		mRadius = mDailBG_t.getWidth()/2.0f*4f/7f;
	}
	public void stop(){
		cancel = true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawDail(canvas);
		canvas.save();
		// Moves the origin to the bottom centre, so the dial's pivot sits at the bottom edge and
		// negative y points up.
		canvas.translate(getWidth()/2.0f, getHeight());
		drawA(canvas);
		drawCic(canvas);
		drawLine(canvas);
		canvas.restore();
	}
	private void drawCic(Canvas canvas) {
		int r = dip2Px(5);
		cp.x=0;
		// The pivot circle sits one radius above the bottom edge, and the needle starts from cp.
		cp.y=-r;
		canvas.drawCircle(0, cp.y, r, mPaint);
	}
	private void drawA(Canvas canvas) {
		canvas.drawText("A", -mPaint.measureText("A")/2, -getHeight()/2.0f, mPaint);
	}
	private void drawDail(Canvas canvas) {
		canvas.drawBitmap(mDailBG, 0, 0, mPaint);
		Bitmap tempSs =mDailS;
		Bitmap tempS = mDailS10;
		if(mStandard==STANDARD_16){
			tempS=mDailL16;
			tempSs = mDailL;
		}
		// Example with standard 10: a current of 1 or less shows the low-range overlay, and
		// anything above shows the full-range one.
		if(current <= mStandard/10){
			canvas.drawBitmap(tempSs, 0, 0, mPaint);
		}else{
			canvas.drawBitmap(tempS, 0, 0, mPaint);
		}
	}

	private void drawLine(Canvas canvas) {
		float changePower = getChangePower();
		float angle = power2Angle(changePower);
		PointF coordinate = angle2Coordinate(angle);
		LogUtil.d(tag, "changePower "+ changePower + " angle "+ angle + " coordinate "+ coordinate);
		canvas.drawLine(cp.x, cp.y, coordinate.x, coordinate.y, mPaint);
	}

	private float getChangePower() {
		return changePower;
	}
	
	public void setStandard(int standard) {
		this.mStandard = standard;
		init();
		invalidate();
	}
	
	public float getStandard() {
		return mStandard;
	}

	/**
	 * 设置刻度
	 * 
	 * @param power
	 */
	public void setCurrent(float power) {
		// The difference is rounded to three decimals, and changes below 0.01 are ignored so that
		// near-equal readings do not restart the animation.
		float abs1 = Math.abs(power - current);
		DecimalFormat   df   =   new   DecimalFormat("#0.000", DecimalFormatSymbols.getInstance(Locale.US));
		abs1  = Float.parseFloat(df.format(abs1));
		Log.e(tag, " abs1 "+abs1);
		if(abs1 < 0.01){
			return;
		}
		startPower = this.current;
		changePower = startPower;
		this.current = checkPower(power);
		// Must run before the animator is built, because it may multiply or divide startPower by
		// 10 so that the needle starts from the same spot on the other scale.
		checkTweenPower(power);
		
		// The animator drives setChangePower by its property name. It targets current, which is
		// clamped.
		if(animator!=null){
			animator.cancel();
		}
		animator = ObjectAnimator.ofFloat(IVYDial.this, "changePower", startPower, this.current);
		float sStandard = mStandard/10;
		// Example with standard 10: from 2 to 7, abs = 5 gives 5/10*3000 = 1500 ms. From 0.2 to
		// 0.7, both readings are low, so 0.5 is multiplied by 10 and also gives 1500 ms.
		float abs = Math.abs(startPower - power);
		if(startPower < sStandard && power <sStandard ){
			abs *=10;
		}
		long duration =(long) (abs/mStandard*3*1000);
		animator.setDuration(duration);
		
		// The listener is attached after start and only cancels the finished animation.
		animator.start();
		animator.addListener(new Animator.AnimatorListener() {
			
			@Override
			public void onAnimationStart(Animator animation) {
			}
			@Override
			public void onAnimationRepeat(Animator animation) {
			}
			@Override
			public void onAnimationEnd(Animator animation) {
				animation.cancel();
			}
			@Override
			public void onAnimationCancel(Animator animation) {
			}
		});
		Log.d(tag, "startPower= "+startPower+"  mPower= "+this.current);
	}
	@Override
	protected void onDetachedFromWindow() {
		// Resets values, stops the animation and recycles every bitmap.
		super.onDetachedFromWindow();
		cancel = true;
		startPower=0;
		changePower=0;
		current=0;
		if(animator!=null){
			animator.cancel();
			animator = null;
		}
		if(mDailBG!=null){
			mDailBG.recycle();
			mDailBG = null;
		}
		if(mDailL!=null){
			mDailL.recycle();
			mDailL = null;
		}
		if(mDailL16!=null){
			mDailL16.recycle();
			mDailL16 = null;
		}
		if(mDailS!=null){
			mDailS.recycle();
			mDailS = null;
		}
		if(mDailS10!=null){
			mDailS10.recycle();
			mDailS10 = null;
		}
	}
	
	public float getCurrent() {
		LogUtil.d(tag, "getCurrent "+current);
		return this.current;
	}

	public void setRadius(int width) {
		this.mRadius = width;
	}

	public float getRadius() {
		return mRadius;
	}
	/**
	 * clamp the power value to the region (0-standard)
	 * @param power
	 * @return 
	 */
	private float checkPower(float power) {
		float checkPower = power;
		if(checkPower<0){
			checkPower=0;
		}else if(checkPower>mStandard){
			checkPower = mStandard;
		}
		return checkPower;
	}
	/**
	 * rescale the start power when the power region is changed
	 * 
	 * @param power
	 * @return
	 */
	private float checkTweenPower(float power) {
		// Checks the four combinations of start and target on each side of a tenth of the range.
		// Only a crossing changes startPower and changePower; the return value is always 0.
		float sStandard = mStandard/10;
		if(startPower<= sStandard && power<=sStandard ){
			return 0;
		}
		if(startPower> sStandard && power>sStandard ){
			return 0;
		}
		if(startPower<= sStandard && power> sStandard ){
			startPower *=10 ;
			changePower=startPower;
			return 0;
		}
		if(startPower> sStandard && power<=  sStandard ){
			startPower /=10 ;
			changePower=startPower;
			return 0;
		}
		return 0;
	}
	/**
	 * convert the power to the pointer angle on the dial
	 * 
	 * @param power
	 * @return
	 */
	private float power2Angle(float power){
		float angle;
		float standard_i = mStandard/10;
		// Example with standard 10: power 0.5 with current 0.5 gives 90 degrees on the low scale,
		// and power 5 gives 90 degrees on the full scale.
		if(power<= standard_i && current <= standard_i ){
			angle = power/standard_i*180;
		}else{
			angle = power/mStandard*180;
		}
		return angle;
	}
	private PointF angle2Coordinate(float angle){
		float x = 0;
		float y = 0;
		// Angle 0 points left (x = -radius), 90 points up, and 180 points right; for angles above
		// 90 the supplement is used and the sign of x is flipped.
		if(angle<=90){
			double rads = Math.toRadians(angle);
			y = -round((float) Math.sin(rads)) * mRadius + cp.y;
			x = -round((float) Math.cos(rads)) * mRadius ;
		}else if(angle>90){
			double rads = Math.toRadians(180-angle);
			y = -round((float) Math.sin(rads)) * mRadius + cp.y;
			x = round((float) Math.cos(rads)) * mRadius ;
		}
		PointF pointF = new PointF(x,y );
		return pointF;
	}
	private float round(float org){
		// Rounds to two decimals, so sine and cosine values such as 6e-17 become exactly 0.
		float round = Math.round(org * 100) / 100F;
		return round;
	}
	private int dip2Px(float dip) {
		float f = this.getResources().getDisplayMetrics().density;
		// Rounds half away from zero. Example: 20 dip at density 1.5 gives 30.5, which truncates
		// to 30.
		return (int) (dip * f + (dip > 0 ? 0.5f : -0.5f));
	}
	/**
	 * Called by the ObjectAnimator through the "changePower" property name, so renaming it stops
	 * the animation.
	 */
	public void setChangePower(float changePower) {
		this.changePower = changePower;
		if (!cancel) {
			invalidate();
		} else {
			Log.w(tag, "cancel --" + cancel);
		}
	}
}
