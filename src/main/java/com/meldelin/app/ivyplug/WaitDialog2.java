/*
 * Shows a translucent wait dialog with a message line and an animated image. The animation is
 * loaded once in either constructor, started each time the dialog is shown, and cleared after it
 * is dismissed. initUI must run in the constructor so that show, setMessage and dismiss find their
 * views.
 */
package com.meldelin.app.ivyplug;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

public class WaitDialog2 extends CustomDialog{
	private TextView tvInfo = null;
	private LayoutInflater mLayoutInflater=null;
	private Animation amintion;
	private Context mContext;
	private ImageView ivAnim ;
	
	public WaitDialog2(Context context) {
		super(context, R.style.translucent_dialog);
		this.mContext = context;
		mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The animation is loaded once here and reused on every show, so showing the dialog
		// repeatedly does not reload it.
		amintion = AnimationUtils.loadAnimation(mContext,R.anim.power_anim);


		initUI();
	}

	public WaitDialog2(Context context, int theme) {
		super(context, theme);
		this.mContext = context;
		mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		amintion = AnimationUtils.loadAnimation(mContext,R.anim.power_anim);
		initUI();
	}

	private void initUI() {
		// The layout is inflated without a parent; setContentView then attaches it as the whole
		// dialog body.
		ViewGroup root = (ViewGroup) mLayoutInflater.inflate(R.layout.power_anim_layout, null);
		tvInfo = (TextView) root.findViewById(R.id.tvInfo);
		ivAnim = (ImageView) root.findViewById(R.id.powerAnimIV);
		setContentView(root);
		
		
		
	}
	
	@Override
	public void show() {
		
		// The animation starts before super.show, so the image is already moving when the dialog
		// first appears.
		ivAnim.startAnimation(amintion);
		
		super.show();
	}

	/**
	 * This works at any time after construction, because initUI has already found tvInfo.
	 */
	public void setMessage(String msg) {
		tvInfo.setText(msg);
	}

	@Override
	public void dismiss() {
		super.dismiss();
		// ivAnim is null until initUI has run.
		if (ivAnim != null && ivAnim.getAnimation() != null) {
			ivAnim.clearAnimation();
		}
	}

}
