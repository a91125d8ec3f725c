package com.meldelin.app.ivyplug;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

/**
 * 自定义样式 Dialog 的基类
 */
public class CustomDialog extends Dialog {

	/**
	 * Hides DialogInterface.OnClickListener, so a bare OnClickListener in a subclass means the
	 * View listener that its import names.
	 */
	public interface OnClickListener extends View.OnClickListener {
	}

	public CustomDialog(Context context, int theme) {
		super(context, theme);
	}
}
