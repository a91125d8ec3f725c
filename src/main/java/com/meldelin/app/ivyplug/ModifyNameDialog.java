/*
 * Dialog with a text field for a new name, capped at 16 bytes as encoded in GBK, plus cancel and
 * OK buttons. OK passes the current text to the listener and closes, but only when a listener is
 * set. The soft keyboard is requested once the dialog is shown.
 */
package com.meldelin.app.ivyplug;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

public class ModifyNameDialog extends CustomDialog {

	private Context mContext;

	private LayoutInflater inflater;
	
	private OnModifyNameListener listener ;

	public interface OnModifyNameListener {
		/**
		 * 确定时调用
		 */
		public void onModifyName(String name);
	}

	public ModifyNameDialog(Context context) {
		super(context, R.style.translucent_dialog);
		mContext = context;
		inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		initUI();
	}

	/**
	 * 初始化UI
	 */
	private void initUI() {
		ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.alert_dialog_ok_cancel, null);
		setContentView(layout);
		setCanceledOnTouchOutside(true);
		final EditText mEditText = (EditText) layout.findViewById(R.id.etAlertName);
		mEditText.addTextChangedListener(new TextWatcher() {
			/**
			 * 编辑框的内容发生改变时的回调方法，名称限制为16个GBK字节
			 */
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				Editable editable = mEditText.getText();
				int len = editable.length();

				String str = editable.toString();
				
				// Any failure while encoding or cutting the text is swallowed, and the text stays
				// as typed.
				try {
					byte []tmpByte = str.getBytes("GBK"); //当前输入内容的byte数组
					int byteLen = tmpByte.length;    //当前输入内容的byte长度
				
				
					if (byteLen > 16) {

						int selEndIndex = Selection.getSelectionEnd(editable);

						// Extra bytes over the character count, which equals the number of
						// two-byte characters. It is capped at 8, since 16 bytes hold at most 8 of
						// them.
						int num = byteLen - len;

						if (num > 8) {
							num = 8;
						}

						// Keeps 16 - num characters. Seventeen ASCII letters give num 0, so 16
						// letters remain. Nine Chinese characters give 18 bytes and num 9, capped
						// to 8, so 8 characters (16 bytes) remain.
						String newStr = str.substring(0, 16 - num);

						// Calling setText re-enters this callback with the shortened text. That
						// text is within the limit, so the second pass only places the cursor.
						mEditText.setText(newStr);

						editable = mEditText.getText();

						int newLen = editable.length();
						// Restores the cursor to its old spot, clamped to the shorter text.
						if (selEndIndex > newLen) {

							selEndIndex = editable.length();

						}

						Selection.setSelection(editable, selEndIndex);
					} else {
						// Within the limit, the cursor is moved to the end of the text.
						Selection.setSelection(editable, editable.length());
					}

				} catch ( Exception e) {
				}



			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		Button cancelBtn = (Button) layout.findViewById(R.id.btnAlertCancel);
		cancelBtn.setText(R.string.btn_cancel);
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		Button okBtn = (Button) layout.findViewById(R.id.btnAlertOk);
		okBtn.setText(R.string.btn_ok);
		okBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					String newName = mEditText.getText().toString();
					listener.onModifyName(newName);
					dismiss();
				}
			}
		});

		setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				// Runs after the dialog is visible, so the keyboard request targets a field that
				// is on screen.
				InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(mEditText, InputMethodManager.SHOW_IMPLICIT);
			}
		});
	}

	/**
	 * 设置更改开关名称监听事件
	 */
	public void setOnModifyNameListener(OnModifyNameListener listener) {
		this.listener = listener;
	}
}
