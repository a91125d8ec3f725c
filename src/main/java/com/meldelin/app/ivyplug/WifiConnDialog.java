/*
 * Asks the user for the password of one Wi-Fi network and then adds that network. The SSID given
 * to the constructor is shown as the title. When OK is pressed with a non-empty password, the
 * dialog closes, asks WifiUtils for the network's security type, builds a configuration from the
 * SSID, password and type, and adds it. Cancel, or a touch outside the dialog, closes it without
 * touching Wi-Fi.
 */
package com.meldelin.app.ivyplug;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.meldelin.app.ivyplug.tools.WifiUtils;

public class WifiConnDialog extends CustomDialog {
	
	private Context mContext;
	private ViewGroup root;
	private TextView tvSSID;
	private EditText etPwd;
	private String mSSID;
	private WifiUtils mWifiUtils;
	
	public WifiConnDialog(Context context,String strSSID) {
		super(context, R.style.translucent_dialog);
		mContext = context;
		mSSID = strSSID;
		mWifiUtils = new WifiUtils(context);
		LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// This generic OK/Cancel layout is reused: textView1 holds the SSID and etAlertName holds
		// the password.
		root = (ViewGroup) layoutInflater.inflate(R.layout.alert_dialog_ok_cancel, null);
		setContentView(root);
		// A touch outside cancels the dialog just as the Cancel button does, and no network is
		// added.
		setCanceledOnTouchOutside(true);
		
		initUI(root);
	}
	
	private void initUI(ViewGroup root){
		TextView tv = (TextView) root.findViewById(R.id.textView1);
		tv.setText(mSSID);
		
		etPwd = (EditText) root.findViewById(R.id.etAlertName);
		
		Button btnOk = (Button) root.findViewById(R.id.btnAlertOk);
		btnOk.setText(R.string.btn_ok);
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String strPwd = etPwd.getText().toString().trim();
				// Empty input does nothing and the dialog stays open. The length check runs after
				// trim, so "   " is treated as empty input.
				if(strPwd != null && strPwd.length() != 0){
					strPwd = strPwd.trim();
					// The dialog is dismissed before the Wi-Fi calls run, so it is already gone
					// while the network is looked up and added.
					dismiss();
					// The security type is looked up by SSID, so the configuration built next
					// matches how that network is secured.
					WifiUtils.WifiCipherType type = mWifiUtils.getSecurity(mSSID);
					WifiConfiguration wifiCon = mWifiUtils.createWifiInfo(mSSID, strPwd, type);
					mWifiUtils.addNetwork(wifiCon);
					
				}
			}
		});
		
		Button btnCancel = (Button) root.findViewById(R.id.btnAlertCancel);
		btnCancel.setText(R.string.btn_cancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
	
}
