/*
 * Lays out a horizontally scrolling strip of TextViews, one per past week, month or year depending
 * on the MODE attribute. It snaps to an item and highlights it. Touches scroll the view directly.
 * Each release either picks the tapped item or snaps to the item reached by dragging, and in both
 * cases reports it through OnCheckChange. Snaps animate through mScroller, which computeScroll
 * advances each frame. Item index is scroll offset divided by the first child's width, which works
 * because every item gets the same 150 by 100 size.
 */
package com.meldelin.app.ivyplug;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.meldelin.app.ivyplug.tools.CalendarUtils;
import com.meldelin.app.ivyplug.tools.IntegerToString;

import java.util.Calendar;

public class CustomRadioGroup3 extends LinearLayout {
	private Context mContext;
	private Scroller mScroller;
	int startValue;
	int endValue;
	int textColor;
	int textSelectColor;
	private int MODE;
	/**
	 * Left margin of the first child in onLayout: 0 means compute the centering margin and keep
	 * it, while setMark supplies a fixed one.
	 */
	private int mart = 0;// 间距
	private String wordDay = "";
	private String wordMonth = "";
	private String wordYear = "";
	private String wordWeek = "";

	/* 标记第一个子view应该距离屏幕的距离 */
	int left = 0;
	/* 记录滑动的时候移动过的偏移值 */
	private float mLastMotionX;
	/* 记录滑动开始的时候的偏移值 */
	private int oldOffset = 0;
	private OnCheckChange onCheckChange;
	private int mCurIndex;

	public CustomRadioGroup3(Context context) {
		super(context);
		mContext = context;
		mScroller = new Scroller(context);
		init(null);
	}

	public CustomRadioGroup3(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		mScroller = new Scroller(context);
		init(attrs);
	}

	/**
	 * 
	 * 此方法，用于获取不同模式下所对应的值
	 */
	private void initWrod(Context context) {
		Resources resOf = context.getResources();
		wordDay = resOf.getString(R.string.day);
		wordMonth = resOf.getString(R.string.month);
		wordYear = resOf.getString(R.string.year);
		wordWeek = resOf.getString(R.string.week);
	}

	public void setStartValue(int startValue) {
		this.startValue = startValue;
	}

	public void setEndValue(int endValue) {
		this.endValue = endValue;
	}

	private void init(AttributeSet attrs) {
		// 读取xml中的信息
		TypedArray mTypedArray = mContext.obtainStyledAttributes(attrs,
				R.styleable.customradiogroup);
		// Attribute indexes: 0 start, 1 end, 2 text color, 3 selected color, 4 mode (1 week, 2
		// month, 3 year, anything else adds no items).
		startValue = mTypedArray.getInt(0, 5);
		endValue = mTypedArray.getInt(1, 7);
		MODE = mTypedArray.getInt(4, 0);
		int textC = Color.argb(255, 255, 255, 0);
		textColor = mTypedArray.getColor(2, textC);
		int textSC = Color.argb(255, 233, 255, 0);
		textSelectColor = mTypedArray.getColor(3, textSC);
		// 0 is LinearLayout.HORIZONTAL.
		setOrientation(0);
		int max = 0;
		int min = 0;

		switch (MODE) {
		case 1:// Week
			min = 0;
			Calendar instance = Calendar.getInstance();
			Calendar calendar = Calendar.getInstance();
			max = calendar.get(Calendar.WEEK_OF_YEAR);
			// Calendar can count the last days of December as week 1 of the next year. For a year
			// CalendarUtils counts as 52 weeks, a week 1 after February therefore gives 53 items
			// instead of 1.
			if (CalendarUtils.getWeeksCount(instance.get(Calendar.YEAR)) == 52
					&& max == 1 && instance.get(Calendar.MONTH) > 1) {
				max = 53;
			}

			break;
		case 2:// month
			min = 0;
			// MONTH is zero-based, so in May it is 4 and max 5 gives items i = 0 to 4, labeled
			// from i + 1.
			max = Calendar.getInstance().get(Calendar.MONTH) + 1;
			break;
		case 3:// Year
			min = 2013;// 开始日期年
			// Items run from 2013 to the year before the current one, but each label shows i + 1,
			// so the labels run from 2014 to the current year.
			max = Calendar.getInstance().get(Calendar.YEAR);
			break;
		default:
			break;
		}

		for (int i = min; i < max; i++) {
			LayoutParams params = new LayoutParams(150, 100);
			TextView rb = new TextView(mContext);
			rb.setGravity(Gravity.CENTER);
			if (MODE == 1) {
				// The tag holds {mode, i}, where i is zero-based for weeks and months and the raw
				// year from 2013 upward for years.
				rb.setTag(new int[] { 1, i });
				rb.setText(i + 1 + "");
			}
			if (MODE == 2) {
				rb.setTag(new int[] { 2, i });
				rb.setText(IntegerToString.toCString("", i + 1, wordMonth));
			}
			if (MODE == 3) {
				rb.setTag(new int[] { 3, i });
				rb.setText((i + 1) + wordYear);
			}
			rb.setTextColor(textColor);
			addView(rb, params);
		}

		mTypedArray.recycle();

	}

	public void setOnCheckChange(OnCheckChange onCheckChange) {
		this.onCheckChange = onCheckChange;
	}

	public interface OnCheckChange {
		void onCheckChanged(TextView tex);
	}

	private String mDevId;

	public void setDevId(String devId) {
		mDevId = devId;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {

		// Children are positioned only when size or position changed; other layout passes leave
		// them where they are.
		if (changed) {
			// 获取控件宽度
			int width = getWidth();
			// 第一个子view居中时距左边的距离
			left = width / 2 - getChildAt(0).getMeasuredWidth() / 2;

			l = width / 2 - getChildAt(0).getMeasuredWidth() / 2;

			if (mart == 0) {
				// mart is fixed by the first layout, so later passes keep the same margin even if
				// the width changes.
				mart = l;
			} else {
				l = mart;
			}

			int count = getChildCount();
			// GONE children take no space, and each visible child starts where the previous one
			// ended.
			for (int i = 0; i < count; i++) {
				View childView = getChildAt(i);
				if (childView.getVisibility() != View.GONE) {
					int cWith = childView.getMeasuredWidth();
					childView.layout(l, 0, l + cWith,
							childView.getMeasuredHeight());
					l += cWith;
				}

			}
			// Selects the newest period, the last child, without notifying OnCheckChange.
			snapToIndex(getChildCount()-1, false);
		}

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public void setMark(int mark) {
		this.mart = mark;
	}

	public void snapToDestination(boolean toDestination) {
		int offset = getScrollX();
		int d = getChildAt(0).getMeasuredWidth();
		// Integer division truncates: with a 150-pixel cell and scrollX 320 the index is 2, so
		// partial progress into the next cell is dropped.
		int destI = offset / d;
		snapToIndex(destI, toDestination);
	}

	public void snapToIndex(int whitchIndex, boolean toDest) {
		// Clamping makes overscroll select the first or last item.
		whitchIndex = Math.max(0, Math.min(whitchIndex, getChildCount() - 1));
		if (toDest) {
			// There is no null check here, so setOnCheckChange must run before any call with
			// toDest true, such as on touch release.
			onCheckChange.onCheckChanged((TextView) getChildAt(whitchIndex));
		}
		// Distance from the current scroll to index × cell width, animated over 500 ms and applied
		// frame by frame by computeScroll.
		int dx = getChildAt(0).getWidth() * whitchIndex - getScrollX();
		mScroller.startScroll(getScrollX(), 0, dx, 0, 500);
		mCurIndex = whitchIndex;
		for (int i = 0; i < getChildCount(); i++) {
			((TextView) getChildAt(i)).setTextColor(textColor);
		}
		((TextView) getChildAt(whitchIndex)).setTextColor(textSelectColor);

		invalidate();
	}

	@Override
	public void computeScroll() {
		// computeScrollOffset returns false once the animation ends, which stops the redraw loop.
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		}

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		float x = event.getX();

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			// A new touch stops any running snap so the strip follows the finger from where it is.
			if (!mScroller.isFinished()) {
				mScroller.abortAnimation();
			}
			mLastMotionX = x;
			oldOffset = getScrollX();
			break;
		// Dragging left gives a positive delta and scrolls toward later items. Each move also
		// starts a snap to and highlights the item under the offset, without notifying.
		case MotionEvent.ACTION_MOVE:
			// toDestination为false
			int deltaX = (int) (mLastMotionX - x);
			mLastMotionX = x;
			scrollBy(deltaX, 0);
			snapToDestination(false);
			break;
		// A scroll unchanged since ACTION_DOWN counts as a tap. mLastMotionX still holds the last
		// DOWN or MOVE position, not the up event's own x.
		case MotionEvent.ACTION_UP:
			// 判断是点击还是滑动
			if (oldOffset == getScrollX()) {
				// 点击时，按点击位置计算选中项
				int scrollX = (int) (mLastMotionX - left);
				// Example: left 300, cell 150, scroll 0 and a tap at x 480 gives (0 + 180) / 150 =
				// 1, the second item.
				int offset = getScrollX() + scrollX;
				int d = getChildAt(0).getMeasuredWidth();
				int destI = offset / d;
				snapToIndex(destI, true);
			} else {
				// 否则已经滑动过，设置toDestination为true，这会
				// 使onCheckChanged执行
				snapToDestination(true);
			}
			break;
		}

		// Consuming every event keeps MOVE and UP events coming to this view.
		return true;
	}

}
