package com.meldelin.creative.library.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldelin.creative.library.R;

/**
 * A header above the refreshable view: pulling down from the top shows it, and letting go past the
 * threshold calls the OnRefreshListener. The header stays until onRefreshComplete().
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public enum Mode {
		DISABLED, PULL_FROM_START
	}

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	private final TextView mHeader;
	private final T mRefreshableView;
	private final int mTouchSlop;
	private final int mThreshold;
	private Mode mMode = Mode.PULL_FROM_START;
	private OnRefreshListener<T> mOnRefreshListener;
	private boolean mRefreshing;
	private boolean mPulling;
	private float mDownY;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mThreshold = (int) (48 * context.getResources().getDisplayMetrics().density);
		mHeader = new TextView(context);
		mHeader.setGravity(Gravity.CENTER);
		mHeader.setVisibility(GONE);
		addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		mRefreshableView = createRefreshableView(context, attrs);
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** True when the refreshable view shows its very top, so a pull down starts a refresh. */
	protected abstract boolean isReadyForPull();

	public T getRefreshableView() {
		return mRefreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
	}

	public void setMode(Mode mode) {
		mMode = mode;
	}

	public void onRefreshComplete() {
		mRefreshing = false;
		showHeader(0, 0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return track(ev) && mPulling;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!track(ev)) {
			return false;
		}
		float pull = (ev.getY() - mDownY) / 2;
		int action = ev.getActionMasked();
		if (mPulling && action == MotionEvent.ACTION_MOVE) {
			showHeader((int) pull, pull >= mThreshold ? R.string.pull_to_refresh_release_label
					: R.string.pull_to_refresh_pull_label);
		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			boolean refresh = mPulling && pull >= mThreshold && action == MotionEvent.ACTION_UP;
			mPulling = false;
			if (refresh) {
				mRefreshing = true;
				showHeader(mThreshold, R.string.pull_to_refresh_refreshing_label);
				if (mOnRefreshListener != null) {
					mOnRefreshListener.onRefresh(this);
				}
			} else {
				showHeader(0, 0);
			}
		}
		return true;
	}

	/** Follows the gesture; false while pulling is off or a refresh runs. */
	private boolean track(MotionEvent ev) {
		if (mMode == Mode.DISABLED || mRefreshing) {
			mPulling = false;
			return false;
		}
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mDownY = ev.getY();
			mPulling = false;
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !mPulling) {
			mPulling = ev.getY() - mDownY > mTouchSlop && isReadyForPull();
		}
		return true;
	}

	private void showHeader(int height, int label) {
		mHeader.setVisibility(height > 0 ? VISIBLE : GONE);
		if (label != 0) {
			mHeader.setText(label);
		}
		mHeader.getLayoutParams().height = height;
		mHeader.requestLayout();
	}
}
