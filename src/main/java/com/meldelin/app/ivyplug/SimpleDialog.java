/*
 * Two-button alert whose message is picked by a type code. show(type) chooses a preloaded string
 * and, for some types, hides the cancel button and its divider. OK closes the dialog and then
 * passes the shown type to OnOkListener, so one listener can serve several prompts. Both show
 * methods reset button visibility first, because one instance may be reused for different types.
 */
package com.meldelin.app.ivyplug;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 
 * 类描述：简单Dialog(一个取消一个确定)
 * 
 */
public class SimpleDialog extends CustomDialog {
	/**
	 * no password
	 */
	public static final int TYPE_NO_PWD_DIALOG = 1;

	/**
	 * no wifi
	 */
	public static final int TYPE_NO_WIFI_DIALOG = 2;

	/**
	 * Qr code is wrong
	 */
	public static final int TYPE_ERROR_CODE_DIALOG = 3;

	/**
	 * 设备已绑定其他账号
	 */
	public static final int TYPE_NO_BIND_DIALOG = 4;

	public static final int TYPE_EMAIL_CODE_DIALOG = 5;
	/**
	 * 固件升级
	 */
	public static final int TYPE_FIRMWARE_UPDATE = 6;
	/**
	 * 更换Wi-Fi
	 */
	public static final int TYPE_CHANG_WIFI = 7;

	/**
	 * Type of the prompt last shown, passed to onOk. It stays 0 until a show method runs.
	 */
	public int mType = 0;

	private Context mContext;

	private LayoutInflater mLayoutInflater;

	private TextView tvMsg;
	private TextView tvContext;
	private View no;
	private View yes;

	private View line;
	private OnOkListener mOnOkListener;

	/**
	 * Message texts read once from resources in the constructor, after the layout has been
	 * inflated.
	 */
	String wordNoWifi;
	String wordNoPwd;
	String wordErrorCode;
	String wordBindOther;
	String wordEmailReciever;
	String wordFirmWare;

	public interface OnOkListener {
		public void onOk(int type);
	}

	public SimpleDialog(Context context) {
		super(context, R.style.translucent_dialog);
		mContext = context;
		mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		initSimpleUI();
		initWord(context.getResources());
	}

	private void initWord(Resources res) {
		wordNoWifi = res.getString(R.string.alert_connect_title);
		wordNoPwd = res.getString(R.string.no_pwd);
		wordErrorCode = res.getString(R.string.error_Qr);
		wordBindOther = res.getString(R.string.word_tip_alread_bound_another_account);
		wordEmailReciever = res.getString(R.string.reg_email_check);
		wordFirmWare = res.getString(R.string.firmware_upgrade);
	}

	private void initSimpleUI() {
		ViewGroup layout = (ViewGroup) mLayoutInflater.inflate(R.layout.update_app_dialog, null);
		setContentView(layout);
		// Taps outside the dialog do not close it; only the buttons do here.
		setCanceledOnTouchOutside(false);
		tvMsg = (TextView) layout.findViewById(R.id.dialog_msg);
		tvContext = (TextView) layout.findViewById(R.id.dialog_content);
		no = layout.findViewById(R.id.update_no);
		no.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dismiss();
			}
		});
		yes = layout.findViewById(R.id.update_yes);
		yes.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Dismissing first resets the message to the placeholder in dismiss. The listener
				// then receives the stored type.
				dismiss();
				if (mOnOkListener != null) {
					mOnOkListener.onOk(mType);
				}
			}
		});
		line = layout.findViewById(R.id.line);
	}

	public void show(int type) {
		mType = type;
		no.setVisibility(View.VISIBLE);
		line.setVisibility(View.VISIBLE);
		// The extra content line is hidden for every type. Calling setContext after show can
		// reveal it.
		tvContext.setVisibility(View.GONE);
		switch (type) {
		case TYPE_NO_PWD_DIALOG:
			setMessage(wordNoPwd);
			break;
		case TYPE_NO_WIFI_DIALOG:
			setMessage(wordNoWifi);
			break;
		case TYPE_ERROR_CODE_DIALOG:
			setMessage(wordErrorCode);
			break;
		case TYPE_NO_BIND_DIALOG:
			setMessage(wordBindOther);
			no.setVisibility(View.GONE);
			line.setVisibility(View.GONE);
			break;
		case TYPE_EMAIL_CODE_DIALOG:
			setMessage(wordEmailReciever);
			no.setVisibility(View.GONE);
			line.setVisibility(View.GONE);
			break;
		case TYPE_FIRMWARE_UPDATE:
			// This text is read from resources at show time rather than taken from the preloaded
			// fields.
			setMessage(mContext.getString(R.string.firmware_upgrade2));
			break;
		case TYPE_CHANG_WIFI:
			// No message is set here. The dialog shows whatever an earlier setMessage left, or the
			// placeholder from dismiss.
			no.setVisibility(View.GONE);
			line.setVisibility(View.GONE);
			break;
		}
		show();
	}

	@Override
	public void dismiss() {
		super.dismiss();
		// Placeholder shown if the dialog reappears without a new message.
		tvMsg.setText("wait...");
	}

	public void setMessage(String str) {
		tvMsg.setText(str);
	}

	public void setContext(String str) {
		tvContext.setVisibility(View.VISIBLE);
		tvContext.setText(str);
		// Null, empty or the literal text "null" falls back to the firmware-upgrade text.
		if (str == null || str.length() == 0 || str.equals("null")) {
			tvContext.setText(mContext.getString(R.string.firmware_upgrade2));
		}
	}

	/**
	 * Shows a caller-supplied message only for TYPE_NO_BIND_DIALOG, which also hides cancel and
	 * the content line. Other types keep the message and content state the dialog already has.
	 */
	public void showMessgae(int type, String str) {
		mType = type;
		no.setVisibility(View.VISIBLE);
		line.setVisibility(View.VISIBLE);
		switch (type) {
		case TYPE_NO_BIND_DIALOG:
			setMessage(str);
			tvContext.setVisibility(View.GONE);
			no.setVisibility(View.GONE);
			line.setVisibility(View.GONE);
			break;
		default:
			break;
		}
		show();
	}

	public void setOnOkListener(OnOkListener mOnOkListener) {
		this.mOnOkListener = mOnOkListener;
	}
}
