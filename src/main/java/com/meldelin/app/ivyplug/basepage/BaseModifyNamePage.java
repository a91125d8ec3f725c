/*
 * Base page for editing a name. It places an EditText with a clear button and a hidden tip under a
 * navigation bar whose right button is labelled Save. Subclasses prepare the field through
 * initEditText, which runs after the views are found and listeners are set. They receive the typed
 * text in onSubmit when Save is tapped. The clear button shows only while the field has focus and
 * holds text, and tapping it empties the field.
 */
package com.meldelin.app.ivyplug.basepage;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.meldelin.app.ivyplug.R;
import com.meldelin.app.ivyplug.layer.NavigationPage;

import java.util.Timer;
import java.util.TimerTask;

public class BaseModifyNamePage extends NavigationPage {
	protected ImageButton btnClear;
	protected TextView tvTip;
	protected EditText et;
	
	@Override
	public void initContent(Bundle savedInstanceState) {
		super.initContent(true, true);
		mTitleView.setText(R.string.cz_name);
		ViewGroup root = (ViewGroup) mLayoutInflater.inflate(R.layout.modify_name_page, null);
		mContentLayout.addView(root, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		initUI(root);
	}

	private void initUI(ViewGroup root) {
		et = (EditText) root.findViewById(R.id.edModifyName);
		et.setOnFocusChangeListener(mOnfocusChangeListener);
		tvTip = (TextView) root.findViewById(R.id.tv_tip);
		tvTip.setVisibility(View.GONE);
		btnClear = (ImageButton) root.findViewById(R.id.clear);
		btnClear.setOnClickListener(this);
		
		initEditText(et, tvTip);
		
		// A one-shot Timer requests the soft keyboard 500 ms after setup, then the task cancels
		// the timer so its thread stops.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				InputMethodManager inputManager = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE); 
				// The flag 1 is InputMethodManager.SHOW_IMPLICIT.
				inputManager.showSoftInput(et, 1);
				timer.cancel();
			}
		}, 500);
		
		String str = mContext.getResources().getString(R.string.save);
		initNavRightView(str, 0);
		
		mAboutBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Save passes the current text as is, possibly empty, to onSubmit.
				onSubmit(et.getText().toString());
				
			}
		});

	}
	
	View.OnFocusChangeListener mOnfocusChangeListener = new View.OnFocusChangeListener() {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {

			switch (v.getId()) {
			// Only a view whose id is R.id.edModifyName is handled; focus changes on other views are
			// ignored.
			case R.id.edModifyName:
				// Empty text always hides the clear button; otherwise its visibility follows
				// focus.
				if ((et.getText().toString() == null)
						|| (et.getText().toString().length() == 0)) {
					btnClear.setVisibility(View.GONE);
				} else if (hasFocus) {
					btnClear.setVisibility(View.VISIBLE);
				} else {
					btnClear.setVisibility(View.GONE);
				}
				break;
			default:
				break;
			}

		}
	};
	
	/**
	 * Hook for subclasses; the base page does nothing on save.
	 */
	protected void onSubmit(String name){
		
	}
	
	/**
	 * Hook called once during setup with the field and the tip view, before the keyboard timer is
	 * started.
	 */
	protected void initEditText(EditText et, TextView tvTip){
		
	}

	@Override
	public void onClick(View v) {
		// Calls the parent first so navigation-bar clicks are still handled.
		super.onClick(v);

		// 轮到自己了
		switch (v.getId()) {
		case R.id.clear:
			// The button is hidden here explicitly because the focus listener reacts only to focus
			// changes, not to text changes.
			btnClear.setVisibility(View.GONE);
			et.setText("");
			break;
		default:
			break;
		}
	}
}
