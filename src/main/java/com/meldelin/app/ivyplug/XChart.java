/*
 * A horizontally scrollable chart strip that lays out one TextView per x label along the bottom
 * edge and draws a polyline through supplied pixel points. setXLables creates the label children,
 * and onLayout places them in fixed-width slots from those children's sizes. onLayout also
 * computes limitRight, the largest allowed scroll. setRefresh supplies the points for onDraw,
 * which needs setStyle to have created the paint. The touch handlers and snapToIndex drive a
 * shared Scroller, and computeScroll advances it frame by frame, springing back inside
 * 0..limitRight.
 */
package com.meldelin.app.ivyplug;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.meldelin.app.lib.common.util.LogUtil;

import java.util.List;

@SuppressLint("DrawAllocation")
public class XChart extends RelativeLayout {
	private String[] xLabels ;	//x轴数据的显示
	/**
	 * Zero means onLayout sets it to half the widest label.
	 */
	int xLabelMargin;		//x轴数据之间的距离
	/**
	 * Zero means onLayout sets it to twice the widest label.
	 */
	private int leftMargin;	//距离左边的距离
	private Paint mPaint;
	/**
	 * Each entry is an {x, y} pair, drawn in list order.
	 */
	private List<int[]> location;//点在屏幕上是像素位置
	private int bColor;		//点之间连线的颜色
	/**
	 * The first segment index drawn in bColor; segments before it stay gray.
	 */
	private int oldCount=1;
	private String tag = XChart.class.getName();
	
	private Context mContext ;
    private Scroller mScroller;
    private int mLastX ;
    /**
     * The largest scrollX the bounce-back allows; it is zero when all labels fit.
     */
    private int limitRight;
    private int mCurIndex;

	public XChart(Context context) {
		super(context, null);
		mContext = context;
		setWillNotDraw(false);
		mScroller = new Scroller(mContext);
	}

	public XChart(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		setWillNotDraw(false);
		mScroller = new Scroller(mContext);
	}

	/**
	 * The constructors do not call this. It gives a black paint with stroke 5 and thirty labels
	 * "0" to "29".
	 */
	protected void initUI(){
		setStyle(Color.BLACK, 5);
		xLabels = new String[30];
		for (int i = 0; i < xLabels.length; i++) {
			xLabels[i] = i+"";
		}
		setXLables(xLabels);
	}
	
	/**
	 * 设置内距，可以看成外边距
	 * @param left 左间距
	 */
	public void setXLeftMargin(int left){
		this.leftMargin = left;
	}
	
	/**
	 * 设置Xlable之间的距离。
	 * @param xLableMargin
	 */
	public void xLableMargin(int xLableMargin){
		this.xLabelMargin = xLableMargin;
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);

		// setXLables must have added the label children before layout, since child 0 and
		// xLabels.length are read here.
		int d = getChildAt(0).getMeasuredWidth();
		int h = getChildAt(0).getMeasuredHeight();
		//view里面Xtext的宽度有不同，要根据宽度最大的进行定位
		for (int i = 0; i < xLabels.length; i++) {
			if(i+1==xLabels.length) {break;}//i越界
			int temp = getChildAt(i+1).getMeasuredWidth();
			if(temp>d) d = temp;
		}
		// Every slot is as wide as the widest label, d, so labels of differing widths still line
		// up.
		if(leftMargin==0) leftMargin = d*2;
		if(xLabelMargin==0) xLabelMargin = d/2;
		// Right edge of the last slot. With n=30, d=40, leftMargin 80 and gap 20:
		// 80+1160+580+40=1860.
		int rightLimite = (xLabels.length-1)*d +leftMargin+(xLabels.length-1)*xLabelMargin+d ;
		LogUtil.i(tag, "rightLimite"+rightLimite);
		// When all slots fit, the gap is widened to spread them over the view. Example: width
		// 2000, d=40, left 80 gives (2000-1280)/30=24.
		if(rightLimite<getWidth()){
			int containterWidth = getWidth();
			xLabelMargin = (containterWidth-(d+(xLabels.length-1)*d+leftMargin))/xLabels.length;
		}
		for (int i = 0; i < xLabels.length; i++) {
			int l2 = i*d +leftMargin+xLabelMargin*i;
			int r2 = i*d +leftMargin+d+xLabelMargin*i;
			if(i==xLabels.length-1){
				// This is how far the last slot's right edge extends past the view, which is the
				// largest scroll.
				limitRight = r2-getMeasuredWidth();
				if(rightLimite<getWidth()){
					limitRight = 0;
				}
			}
			// Each label is pinned to the bottom edge, with its height taken from child 0.
			getChildAt(i).layout(l2, getMeasuredHeight()-h, r2, getMeasuredHeight());
		}
		Log.v(tag, getMeasuredWidth()+"  ddd");
	}
	
	public void setStyle(int color ,int strokeWidth){
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		bColor = color;
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(bColor);
		mPaint.setStrokeWidth(strokeWidth);
	}
	
	public void setRefresh(List<int[]> location){
		this.location = location;
		invalidate();
	}
	
	public void setXLables(String[] xLables){
		this.xLabels = xLables;
		//测试要不要抛异常
		try {
			int length = this.xLabels.length;
		} catch (Exception e) {
			Log.e(tag,"请设置xLables");
		}
		//xLables为空时使用默认数据
		if(this.xLabels==null){
			this.xLabels = new String[30];
			for (int i = 0; i < this.xLabels.length; i++) {
				this.xLabels[i] = i+"";
			}
		}
		
		int length = this.xLabels.length;
		for (int i = 0; i < length ; i++) {
			// Children are added in label order, which onLayout relies on when it places child i
			// for label i.
			TextView tv = new TextView(mContext);
			tv.setTag(i+"'");
			tv.setTextColor(Color.rgb(105, 105, 105));
			tv.setText(this.xLabels[i]);
			tv.setGravity(Gravity.CENTER);
			LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			addView(tv,params);
		}
		
		//提供显示半夜的位置
		if(this.xLabels.length == 24){
			for (int i = 0; i < this.xLabels.length; i++) {
				if(this.xLabels[i].equals("00:30")){
					oldCount =  i+1;
				}
			}
		}else {
			oldCount = 1;
		}
		
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if(this.location==null) return ;
		mPaint.setColor(Color.rgb(105, 105, 105));
		// Segment i joins point i-1 to point i. Every segment is first drawn gray, then those from
		// oldCount on are redrawn over it in bColor.
		for (int i = 1; i < this.location.size(); i++) {
			canvas.drawLine(this.location.get(i-1)[0], this.location.get(i-1)[1], this.location.get(i)[0], this.location.get(i)[1], mPaint);
		}
		mPaint.setColor(bColor);
		for (int i = oldCount; i < this.location.size(); i++) {
			canvas.drawLine(this.location.get(i-1)[0], this.location.get(i-1)[1], this.location.get(i)[0], this.location.get(i)[1], mPaint);
		}		
	}
	
	public void snapToIndex(int whitchIndex){
        // The index is clamped to 0..childCount-1.
        int index = Math.max(0,Math.min(whitchIndex,this.getChildCount()-1));
        if(getScrollX()!=index * getChildAt(0).getWidth()){
        	int sx = getScrollX();
        	// The target scroll is index slot pitches. Example: index 4, width 40, gap 20 gives
        	// 240.
        	int tempDestination = index*(getChildAt(0).getWidth()+xLabelMargin);
        	// Only indices up to 25 start the snap. The bound checks below replace that scroll
        	// with one to 0 or to limitRight.
        	if(index <= 25){
        		mScroller.startScroll(sx, 0, tempDestination-sx, 0, 300);
        		mCurIndex = index;
        	}
        	//左边限制
        	if(sx<0){
        		mScroller.startScroll(sx, 0, -sx, 0, 300);
        	}
        	//右边限制
        	else if(tempDestination>limitRight){
        		int delta = limitRight-sx;
        		mScroller.startScroll(sx, 0, delta, 0, 300);
        	}
			invalidate();
        }
    }
	
	 public void snapToDestination(){
	        // One step is four label slots: d=40, gap 20 and scrollX=350 give index 4.
	        final int DesHeith = (getChildAt(0).getWidth()+xLabelMargin)*4;
	        // Dividing before multiplying rounds the index down to a multiple of four.
	        int index = (this.getScrollX())/DesHeith*4;
	        snapToIndex(index);
	    }

	@Override
	public void computeScroll() {
		// This runs on each redraw and keeps invalidating until the Scroller finishes, which
		// animates the scroll.
		if(mScroller.computeScrollOffset()){
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			invalidate();
		}
	}
	  @Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		  int action = ev.getAction();
	        int x = (int)ev.getX();
	        switch (action){
	            case MotionEvent.ACTION_DOWN:
	                mLastX = x ;
	                break ;
	            case MotionEvent.ACTION_MOVE:
	                // Dragging right gives a negative dx and scrolls toward the start. mLastX is
	                // shared with onTouchEvent.
	                int dx = mLastX - x ;
	                mLastX = x ;
	                scrollBy(dx, 0);
	                break ;

	            case MotionEvent.ACTION_UP:
	        		int sx = getScrollX();
	        		//左边限制
	        		if(sx<0){
	        			// On release, the view springs back into range over 300 ms. Example:
	        			// limitRight 300 and sx 420 give delta -120.
	        			mScroller.startScroll(sx, 0, -sx, 0, 300);
	        		}
	        		//右边限制
	        		else if(sx>limitRight){
	        			int delta = limitRight-sx;
	        			mScroller.startScroll(sx, 0, delta, 0, 300);
	        		}
	        		invalidate();
	        		
	                break;
	        }
		// It returns false, so events are tracked but still reach the children.
		return false;
	}
		@Override
		public boolean onTouchEvent(MotionEvent event) {

	        int action = event.getAction();
	        int x = (int)event.getX();

	        switch (action){
	            case MotionEvent.ACTION_DOWN:
	                mLastX = x ;
	                break ;
	            case MotionEvent.ACTION_MOVE:
	                int dx = mLastX - x ;
	                mLastX = x ;
	                scrollBy(dx, 0);
	                break ;

	            case MotionEvent.ACTION_UP:
	       		int sx = getScrollX();
        		//左边限制
        		if(sx<0){
        			mScroller.startScroll(sx, 0, -sx, 0, 300);
        		}
        		//右边限制
        		else if(sx>limitRight){
        			int delta = limitRight-sx;
        			mScroller.startScroll(sx, 0, delta, 0, 300);
        		}
        		invalidate();
	                break;
	        }
			// It returns true so that this view keeps receiving the MOVE and UP events of the
			// gesture.
			return true;
		}	
}
