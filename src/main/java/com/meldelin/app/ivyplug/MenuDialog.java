/*
 * Shows a full-screen translucent popup whose bottom panel holds modify, delete and cancel buttons
 * and slides up into view. A button tap calls the matching listener method, then slides the panel
 * down by its own height. A release above the panel slides it down by 800 pixels. The popup closes
 * only when a slide-out attached to the shared animatorListener ends. So setOnMenuDialogListener
 * must be called first, or the buttons neither report nor close.
 */
package com.meldelin.app.ivyplug;

import android.animation.Animator;
import android.animation.Animator.AnimatorListener;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;

import com.meldelin.app.ivyplug.tools.Utils;

/**
 * 
 * 类描述：底部弹框（修改，删除，取消）
 * 
 * 功能描述：此dialog固定出现在底部
 * 
 */
@SuppressLint("NewApi")
public class MenuDialog {

	PopupWindow upWindow;
	ViewGroup group;
	View content;
	private Button btn1, btn2, btn3;
	
	/**
	 * Most recent translation animator. Its own end listener clears it only if no newer animator
	 * has replaced it.
	 */
	private ObjectAnimator oa;

	private OnMenuDialogListener onMenuDialogListener;

	private Context mContext;

	private LayoutInflater mLayoutInflater;

	public interface OnMenuDialogListener {
		/**
		 * 修改
		 */
		public void onModify();

		/**
		 * 删除
		 */
		public void onDelete();

		/**
		 * 取消
		 */
		public void onCancel();

	}

	public MenuDialog(Context context) {
		mContext = context;
		mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		initUI();
	}

	private void initUI() {
		group = (ViewGroup) mLayoutInflater.inflate(R.layout.main_popwindow, null);
		// The window covers the whole screen, so taps above the panel still reach the touch
		// interceptor below.
		upWindow = new PopupWindow(group, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		upWindow.setAnimationStyle(R.style.popupanimation2);
		content = group.findViewById(R.id.popContent);
		int color = Color.argb(100, 0, 0, 0);// 半透明
		Drawable bkDrawable = new ColorDrawable(color);
		upWindow.setBackgroundDrawable(bkDrawable);
		upWindow.setFocusable(true);
		upWindow.setOutsideTouchable(false);
		upWindow.setTouchInterceptor(new OnTouchListener() {
			@Override
			public boolean onTouch(final View v, final MotionEvent event) {
				// Only finger-up is handled. Returning false lets the popup still process every
				// touch normally.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					final float rawY = event.getRawY();
					// The raw Y is copied before posting, and the panel position is read later on
					// the view's queue.
					v.post(new Runnable() {
						@Override
						public void run() {
							if (v == null)
								return;
							View content = v.findViewById(R.id.popContent);
							if (content == null)
								return;
							int[] location = new int[2];
							content.getLocationOnScreen(location);
							int ty = (int) rawY;
							// A release whose screen Y lies above the panel's top edge closes the
							// popup, for example rawY 300 with the panel top at 900. The panel
							// slides down 800 pixels, and the end listener then dismisses the
							// window.
							if (ty < location[1])
								setPopAnimator(content, 0, 800).addListener(animatorListener);
						}
					});
				}
				return false;
			}
		});

		OnClickListener popClick = new OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.popBtnModify:
					if (onMenuDialogListener != null) {
						onMenuDialogListener.onModify();
						// Slides the panel out by its measured height. Dismissal waits for this
						// animation to end.
						setPopAnimator(content, 0, Utils.sViewHeight(content)).addListener(animatorListener);
					}
					break;
				case R.id.popBtnDel:
					if (onMenuDialogListener != null) {
						onMenuDialogListener.onDelete();
						setPopAnimator(content, 0, Utils.sViewHeight(content)).addListener(animatorListener);
					}
					break;
				case R.id.popBtnCancel:
					if (onMenuDialogListener != null) {
						onMenuDialogListener.onCancel();
						setPopAnimator(content, 0, Utils.sViewHeight(content)).addListener(animatorListener);
					}
					break;
				default:
					break;
				}

			}
		};

		upWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
			}
		});

		btn1 = (Button) group.findViewById(R.id.popBtnCancel);
		btn2 = (Button) group.findViewById(R.id.popBtnDel);
		btn3 = (Button) group.findViewById(R.id.popBtnModify);
		btn1.setOnClickListener(popClick);
		btn2.setOnClickListener(popClick);
		btn3.setOnClickListener(popClick);
	}

	/**
	 * Shared end listener that dismisses the popup once a slide-out finishes. show never attaches
	 * it, so the slide-in does not close the window.
	 */
	Animator.AnimatorListener animatorListener = new AnimatorListener() {

		@Override
		public void onAnimationStart(Animator animation) {

		}

		@Override
		public void onAnimationRepeat(Animator animation) {

		}

		@Override
		public void onAnimationEnd(Animator animation) {
			if (animation != null) {
				animation.cancel();
				upWindow.dismiss();
			}
		}

		@Override
		public void onAnimationCancel(Animator animation) {

		}
	};

	public void setMsg1(String str) {
		btn3.setText(str);
		// An empty label hides the modify button, and nothing in this class makes it visible
		// again.
		if (str.equals("")) {
			btn3.setVisibility(View.GONE);
		}
	}

	public void setMsg2(String str) {
		btn2.setText(str);
	}

	public void show(View group) {
		// Places the panel 800 pixels below its resting spot and slides it up over 300 ms as the
		// window appears.
		setPopAnimator(content, 800, 0);
		upWindow.showAtLocation(group, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	/**
	 * Builds, starts and returns a 300 ms translationY animation from start to end. It is returned
	 * so callers can add the dismissing listener.
	 */
	private ObjectAnimator setPopAnimator(View v, float start, float end) {
		
		oa = ObjectAnimator.ofFloat(v, "translationY", start, end);
		oa.addListener(new AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animator animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animator animation) {
				// Clears oa only if the finished animator is still the latest, so an animation
				// started meanwhile keeps its reference.
				if(oa!=null && oa==animation){
					oa.cancel();
					oa = null;
				}
			}
			
			@Override
			public void onAnimationCancel(Animator animation) {
				
			}
		});
		oa.setDuration(300);
		oa.start();
		return oa;
	}

	public void setOnMenuDialogListener(OnMenuDialogListener onMenuDialogListener) {
		this.onMenuDialogListener = onMenuDialogListener;
	}

}
