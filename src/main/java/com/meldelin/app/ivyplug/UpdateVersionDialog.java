/*
 * Version-update prompt built on the shared two-button update layout. Callers fill in the title
 * and content. Cancel just closes, and confirm opens the app URL held in GlobalData with a VIEW
 * intent.
 */
package com.meldelin.app.ivyplug;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meldelin.app.ivyplug.storage.GlobalData;

/**
 * 
 * 类描述：版本更新提醒dialog
 * 
 */
public class UpdateVersionDialog extends CustomDialog {

	private Context mContext;

	private LayoutInflater mLayoutInflater;

	/**
	 * Inflated layout kept so the setters can find the title and content views after construction.
	 */
	private ViewGroup root;

	/**
	 * @param context
	 *            上下文
	 */
	public UpdateVersionDialog(Context context) {
		super(context, R.style.translucent_dialog);
		mContext = context;
		mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		initUpdateDialog();
	}

	/**
	 * 标题
	 */
	public void setTitle(String title) {
		TextView tv = (TextView) root.findViewById(R.id.dialog_msg);
		tv.setVisibility(View.VISIBLE);
		tv.setText(title);
	}

	/**
	 * 内容
	 */
	public void setContent(String content) {
		TextView tv = (TextView) root.findViewById(R.id.dialog_content);
		tv.setVisibility(View.VISIBLE);
		tv.setText(content);
		// Null, empty or the text "null" shows the default software-update description.
		if (content == null || content.length() == 0 || content.equals("null")) {
			tv.setText(R.string.software_update);
		}
	}

	private void initUpdateDialog() {
		root = (ViewGroup) mLayoutInflater.inflate(R.layout.update_app_dialog, null);
		setContentView(root);
		setCanceledOnTouchOutside(false);

		root.findViewById(R.id.update_no).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		root.findViewById(R.id.update_yes).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it;
				Log.e("url", GlobalData.getAppUrl() + "  -----");
				// With no stored URL, the confirm tap does nothing and the dialog stays open.
				if (GlobalData.getAppUrl() != null) {
					it = new Intent("android.intent.action.VIEW", Uri.parse(GlobalData.getAppUrl()));
					mContext.startActivity(it);
					dismiss();
				}
			}
		});
	}

}
