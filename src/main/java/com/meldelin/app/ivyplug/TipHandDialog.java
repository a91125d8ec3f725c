/*
 * Shows a full-screen translucent overlay with a hand image that keeps sliding down while fading
 * out, as a gesture hint. Any finger lift on the overlay dismisses it. The dismiss listener then
 * cancels the running animation set, so the endlessly repeating animators stop with the window.
 * show builds a new set each time and keeps it in mAnimatorSet for that cleanup.
 */
package com.meldelin.app.ivyplug;

import android.animation.Animator;
import android.animation.Animator.AnimatorListener;
import android.animation.AnimatorSet;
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
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;

import com.meldelin.app.ivyplug.tools.Utils;

/**
 * 
 * 类描述：手势提示
 * 
 */
@SuppressLint("NewApi")
public class TipHandDialog {

	private PopupWindow upWindow;
	private ViewGroup group;
	private Context mContext;
	private LayoutInflater mLayoutInflater;
	/**
	 * Animation set of the current showing. It is non-null only from show until dismiss.
	 */
	private AnimatorSet mAnimatorSet;

	public TipHandDialog(Context context) {
		mContext = context;
		mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		initUI();
	}

	private void initUI() {
		group = (ViewGroup) mLayoutInflater.inflate(R.layout.tip_hand_main, null);
		upWindow = new PopupWindow(group, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		upWindow.setAnimationStyle(R.style.popupanimation2);
		int color = Color.argb(100, 0, 0, 0);// 半透明
		Drawable bkDrawable = new ColorDrawable(color);
		upWindow.setBackgroundDrawable(bkDrawable);
		upWindow.setFocusable(true);
		upWindow.setOutsideTouchable(false);
		upWindow.setTouchInterceptor(new OnTouchListener() {
			@Override
			public boolean onTouch(final View v, final MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					// A release anywhere on the overlay closes it. Returning false still lets the
					// touch be processed.
					upWindow.dismiss();
				}
				return false;
			}
		});

		upWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				if (mAnimatorSet != null) {
					// Cancelling is required because both child animators repeat forever and would
					// keep running after the window closes.
					mAnimatorSet.cancel();
					mAnimatorSet = null;
				}
			}
		});
	}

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

	public void show(View group) {
		// The window is shown before the hand view, taken from the same inflated layout each time,
		// starts moving.
		upWindow.showAtLocation(group, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		View vHand = this.group.findViewById(R.id.iv_hand);
		AnimatorSet animatorSet = new AnimatorSet();
		mAnimatorSet = animatorSet;
		// Moves the hand from its place down by the pixel amount Utils.dip2Px returns for 200.
		ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(vHand, "translationY", 0, Utils.dip2Px(mContext, 200.0f));
		// Both children repeat without end, so the set never finishes on its own.
		objectAnimator.setRepeatCount(ObjectAnimator.INFINITE);
		ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(vHand, "alpha", 1.0f, 0.0f);
		objectAnimator2.setRepeatCount(ObjectAnimator.INFINITE);
		animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
		// Each 2000 ms pass moves and fades together. The hand is fully transparent at its lowest
		// point, then restarts at the top.
		animatorSet.setDuration(2000);
		animatorSet.playTogether(objectAnimator, objectAnimator2);
		animatorSet.start();
	}

	private ObjectAnimator setPopAnimator(View v, float start, float end) {
		ObjectAnimator oa = ObjectAnimator.ofFloat(v, "translationY", start, end);
		oa.setDuration(300);
		oa.start();
		return oa;
	}

}
