package com.meldelin.app.ivyplug;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * An on/off button whose state can also be set without telling its OnCheckedChangeListener.
 */
public class SwitchButton extends CompoundButton {

	private OnCheckedChangeListener mListener;

	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
		mListener = listener;
		super.setOnCheckedChangeListener(listener);
	}

	public void setCheckedNotTriggerCheckedChange(boolean checked) {
		super.setOnCheckedChangeListener(null);
		setChecked(checked);
		super.setOnCheckedChangeListener(mListener);
	}
}
