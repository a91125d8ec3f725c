/*
 * Progress dialog with a spinner and one text line, which outside taps do not close.
 */
package com.meldelin.app.ivyplug;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 
 * 类描述：等待窗口
 * 
 */
public class WaitDialog extends CustomDialog {

	private Context mContext;

	private LayoutInflater mLayoutInflater;

	TextView tvInfo;

	ProgressBar mProgressBar;

	CustomDialog mCustomDailog;

	public WaitDialog(Context context) {
		super(context, R.style.translucent_dialog);
		mContext = context;
		mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		initUI();
	}

	/**
	 * 初始化UI
	 */
	private void initUI() {
		setCanceledOnTouchOutside(false);
		ViewGroup viewGroup = (ViewGroup) mLayoutInflater.inflate(R.layout.dialog_progress, null);
		tvInfo = (TextView) viewGroup.findViewById(R.id.tvInfo);
		mProgressBar = (ProgressBar) viewGroup.findViewById(R.id.dialog_progress2);
		setContentView(viewGroup);
	}

	public void showMessage(String msg) {
		tvInfo.setText(msg);
		// Updates the text of a dialog already on screen without showing it again.
		if (!isShowing()) {
			// Calls super.show directly, skipping the override below, which would replace msg with
			// the default prompt.
			super.show();
		}
	}

	@Override
	public void show() {
		// A plain show always resets the text to the default wait prompt, so custom text needs
		// showMessage.
		tvInfo.setText(R.string.word_tip_please_wait);
		super.show();
	}

}
