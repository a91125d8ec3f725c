/*
 * Walks the user through adding a plug. On entry it opens the QR scanner and reads the device ID
 * from the scanned code. It fills the SSID field from the current Wi‑Fi and asks for the password,
 * then binds the device to that network. The connect button leads to wheatherBind. When no bind
 * way is known yet, it asks the server through DeviceManager, and the reply in handleMessage sets
 * bindWay and calls bind. bind starts a soft-AP or smart-link manager, whose progress codes go to
 * the local handler to drive the wait dialog and finish the activity on success. Dismissing the
 * wait dialog stops whichever manager is running.
 */
package com.meldelin.app.ivyplug.layer2;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.meldelin.app.ivyplug.BaseActivity;
import com.meldelin.app.ivyplug.R;
import com.meldelin.app.ivyplug.SimpleDialog;
import com.meldelin.app.ivyplug.WaitDialog2;
import com.meldelin.app.ivyplug.layer.NavigationPage;
import com.meldelin.app.ivyplug.manager.DeviceManager;
import com.meldelin.app.ivyplug.manager.addDevice.AddDeviceListener;
import com.meldelin.app.ivyplug.manager.addDevice.AddDeviceManagerBySmartLink;
import com.meldelin.app.ivyplug.manager.addDevice.AddDeviceManagerBySoftAp;
import com.meldelin.app.ivyplug.manager.addDevice.IAddDevice;
import com.meldelin.app.ivyplug.storage.GlobalData;
import com.meldelin.app.ivyplug.storage.MySharedPreference;
import com.meldelin.app.ivyplug.storage.db.entity.Device;
import com.meldelin.app.ivyplug.tools.WifiUtils;
import com.meldelin.creative.library.util.LogUtil;
import com.meldelin.creative.library.zxing.CaptureActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class AddDevicePage3 extends NavigationPage {
	private final static String TAG = AddDevicePage3.class.getSimpleName();
	private String ap;
	/**
	 * Device ID read from the QR code, kept in lowercase; it is passed to the add-device managers
	 * and the bind-way query, and returned to the caller as the devId extra.
	 */
	private String mDevId;
	private WifiUtils mWifiUtils = null;
	private Button mBtnConnect = null;
	private TextView mTvInfo;
	private EditText mEtSSID = null, mEtPwd = null;
	private ProgressBar mProgressbar = null, mWifiProgressbar = null;
	private SimpleDialog mSimpleDialog;

	/**
	 * Manager for the current bind attempt, kept so the wait dialog's dismiss listener can stop
	 * it.
	 */
	private IAddDevice addDeviceManager;
	private WaitDialog2 mWaitDialog;
	private static final int WHAT_UPDATE_PROGRESS = 18;

	/**
	 * Values of bindWay. Any other value, including the initial -1, makes wheatherBind query the
	 * server first and makes bind do nothing.
	 */
	private static final int BIND_WAY_SOFTAP = 0;
	private static final int BIND_WAY_SMARTLINK = 1;
	/**
	 * 当前绑定方式
	 */
	private int bindWay = -1;
	private static final int REQUEST_CODE_CAPTURE = 17;
	public static final int REQUEST_CODE_ADD_DEVICE = 19;
	public static final int REQUEST_CODE_DEVICE_DETAIL = 20;

	/**
	 * Receives the onAdd codes posted by the add-device managers. -3 means the server bind
	 * succeeded, so the device ID is returned with result -1 (Activity.RESULT_OK) and the activity
	 * finishes. -1 means failure. 1 shows the wait dialog, plus the AP-scan tip for soft-AP only.
	 * 2 shows the config-success tip.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case -3:
				dismissWaitDialog();
				showMessage(R.string.word_tip_bind_plug_server_sucess);
				// Reuses the activity's own launching intent as the result data, so its existing
				// extras go back along with devId.
				Intent data = ((BaseActivity) mContext).getIntent();
				data.putExtra("devId", mDevId);
				((BaseActivity) mContext).setResult(-1, data);
				((BaseActivity) mContext).finish();

				break;
			case -1:
				showMessage(R.string.word_tip_bind_fail);
				dismissWaitDialog();
				break;
			case 1:
				showWaitDialog();
				if (bindWay == BIND_WAY_SOFTAP) {
					showMessage(R.string.word_tip_scanning_plug_ap);
				}

				break;
			case 2:
				showMessage(R.string.word_tip_config_success);
				break;

			default:
				break;
			}
		}

	};

	// UI回调
	private void showWaitDialog() {
		// Created lazily in case initContent has not set it yet; show is skipped when the dialog
		// is already visible.
		if (mWaitDialog == null) {
			mWaitDialog = new WaitDialog2(getActivity());
		}
		if (!mWaitDialog.isShowing()) {
			mWaitDialog.show();
		}
	}

	// UI回调
	private void dismissWaitDialog() {
		if (mWaitDialog != null && mWaitDialog.isShowing()) {
			mWaitDialog.dismiss();
		}
	}

	private void jumpCaptureActivity() {
		Intent openCameraIntent = new Intent(mContext, CaptureActivity.class);
		((BaseActivity) mContext).startActivityForResult(openCameraIntent, REQUEST_CODE_CAPTURE);
	}

	/**
	 * Lowercases the text and needs both "devid:" and "type:". The separator is the first of
	 * comma, carriage return or line feed found in the text. Field 0 after its colon becomes
	 * mDevId; field 1 after its colon is the type. Example: "DevID:AB12,Type:00010001" becomes
	 * "devid:ab12,type:00010001", split on "," gives ID "ab12" and type "00010001", so the result
	 * is true. The result is true only when the type equals that fixed string and the ID is
	 * non-empty, but mDevId can be changed even when the result is false.
	 */
	private boolean parseQrCode(String result) {
		boolean parseSuccess = false;
		if (!TextUtils.isEmpty(result)) {
			result = result.toLowerCase();
			if (result.contains("devid:") && result.contains("type:")) {
				String split = ",";
				int index = result.indexOf(split);
				if (index == -1) {
					split = "\r";
					index = result.indexOf(split);
				}
				if (index == -1) {
					split = "\n";
					index = result.indexOf(split);
				}
				LogUtil.d(TAG, "split == " + split);
				if (index != -1) {
					index = index + split.length();
					if (index != -1) {
						mDevId = "";
						if (result.split(split)[0].split(":").length > 1) {
							mDevId = result.split(split)[0].split(":")[1].trim();
						}
						String devType = "";
						// The -1 limit keeps trailing empty fields, so field 1 exists whenever the
						// separator was found, even when nothing follows it.
						if (result.split(split, -1)[1].split(":").length > 1) {
							devType = result.split(split, -1)[1].split(":")[1].trim();
						}

						LogUtil.d(TAG, "deviceID ==" + mDevId + " devType ==" + devType);

						if (devType.equals("00010001") && !TextUtils.isEmpty(mDevId)) {
							parseSuccess = true;
						}

					}
				}
			}
		}

		return parseSuccess;
	}

	// 获取当前模块的ap
	private String getAP() {
		// When the phone is joined to the plug's own network (its SSID equals the device ID), the
		// SSID stored in MySharedPreference is used instead.
		String ap = "";
		ap = WifiUtils.getCurrentSSID(mContext);
		if (mDevId != null && mDevId.equals(ap)) {
			ap = MySharedPreference.getInstance().getSSID();
		}
		return ap;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// A cancelled scan leaves this page through clickBackBtn, since nothing can be bound
		// without an ID.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE_CAPTURE:

				Bundle bundle = intent.getExtras();
				String scanResult = bundle.getString("result");

				if (TextUtils.isEmpty(scanResult)) {
					showMessage(getString(R.string.word_tip_scan_qr_code));
				} else {
					if (parseQrCode(scanResult)) {
						// onBackKey is called for a device already in GlobalData, and the lines
						// after it still run in this call.
						if (GlobalData.getDeviceInfo(mDevId) != null) {
							// 此设备已经存在
							showMessage(R.string.word_tip_device_already_exist);
							onBackKey();
						}
						mBtnConnect.setEnabled(true);
						mTvInfo.setText(getString(R.string.device_type) + "\n" + "ID：" + mDevId);
						// Prefills the password saved for the SSID now in the field by an earlier
						// bind; otherwise it opens the keyboard on the password field after 500
						// ms.
						String mWifiPassword = MySharedPreference.getInstance().getWIFIPWD(
								mEtSSID.getText().toString());
						if (!TextUtils.isEmpty(mWifiPassword)) {
							mEtPwd.setText(mWifiPassword);
						} else {
							showSoftInput(mEtPwd, 500);
						}
					} else {
						mTvInfo.setText(R.string.error_Qr);
						// Connect stays disabled until a code passes parseQrCode.
						mBtnConnect.setEnabled(false);
					}
				}

				break;
			}
		} else {
			if (requestCode == REQUEST_CODE_CAPTURE) {
				clickBackBtn();
			}
		}

	}

	/**
	 * 显示软键盘
	 */
	private void showSoftInput(final View view, int delay) {
		// Delays the keyboard request by delay milliseconds through the page's mHandler.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
			}
		}, delay);
	}

	@Override
	public void onDestroy() {
		mWaitDialog.dismiss();
		super.onDestroy();
	}

	private boolean checkWIFI() {
		return mWifiUtils.isWifiConnected();
	}

	/**
	 * Reacts to OK on SimpleDialog by flag. 2, which initContent shows when Wi‑Fi is off, opens
	 * the system Wi‑Fi settings. 3 opens the scanner, and 4 finishes the activity.
	 */
	private SimpleDialog.OnOkListener mOnOkListenerImpl = new SimpleDialog.OnOkListener() {
		@Override
		public void onOk(int flag) {
			switch (flag) {
			case 2:
				// 跳转到设置WIFI的页面
				Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
				mContext.startActivity(intent);
				break;
			case 3:
				Intent openCameraIntent = new Intent(mContext, CaptureActivity.class);
				((BaseActivity) mContext).startActivityForResult(openCameraIntent, 0);

				break;
			case 4:

				((BaseActivity) mContext).finish();
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.config_start_button) {
			String mWifiPassword = mEtPwd.getText().toString();

			// Security is looked up for the SSID typed in the field. Open networks bind even with
			// an empty password; secured ones need a non-empty password, otherwise only a tip is
			// shown.
			WifiUtils.WifiCipherType ser = mWifiUtils.getSecurity(mEtSSID.getText().toString());
			if (ser == WifiUtils.WifiCipherType.WIFICIPHER_NOPASS) {
				wheatherBind();
			} else if (!TextUtils.isEmpty(mWifiPassword)) {
				wheatherBind();
			} else {
				showMessage(R.string.pwd_empty);
			}

		}
	}

	/**
	 * Shows the wait dialog first. It then binds at once when bindWay is known; otherwise the
	 * server's reply in handleMessage calls bind with the fields' text as it is at that moment.
	 */
	private void wheatherBind() {
		showWaitDialog();
		if (bindWay == BIND_WAY_SMARTLINK || bindWay == BIND_WAY_SOFTAP) {
			String ssid = mEtSSID.getText().toString();
			String pwd = mEtPwd.getText().toString();
			bind(ssid, pwd);
		} else {
			checkBindWay(mDevId);
		}

	}

	private void bind(String ssid, String pwd) {
		// Saves the password under this SSID so the next successful scan can prefill it.
		MySharedPreference.getInstance().setWIFIPWD(ssid, pwd);
		switch (bindWay) {
		case BIND_WAY_SOFTAP:
			// Each manager gets the account, device ID and credentials and reports codes through
			// onAdd. Posting them through handler runs the UI updates on the thread that created
			// the page.
			addDeviceManager = new AddDeviceManagerBySoftAp(mContext, GlobalData.getMember().getAccount(), mDevId,
					ssid, pwd, new AddDeviceListener() {

						@Override
						public void onAdd(int msg) {
							handler.sendEmptyMessage(msg);

						}
					});
			addDeviceManager.startAdd();
			break;
		case BIND_WAY_SMARTLINK:
			addDeviceManager = new AddDeviceManagerBySmartLink(mContext, GlobalData.getMember().getAccount(), mDevId,
					ssid, pwd, new AddDeviceListener() {

						@Override
						public void onAdd(int msg) {
							handler.sendEmptyMessage(msg);

						}
					});
			addDeviceManager.startAdd();
			break;

		default:

			break;
		}
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
		// Sets up the dialogs, the scan button in the navigation bar, the inflated form and the
		// SSID prefill, then opens the scanner immediately.
		super.initContent(true, true);
		mWifiUtils = new WifiUtils(mContext);
		mSimpleDialog = new SimpleDialog(mContext);
		mWaitDialog = new WaitDialog2(mContext);
		mAboutBtn.setBackgroundResource(R.drawable.scaner_btn_selector);
		mAboutBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				jumpCaptureActivity();
			}
		});
		// Without Wi‑Fi, dialog flag 2 offers the settings page.
		if (!checkWIFI()) {
			mSimpleDialog.show(2);
		}
		// Every dismissal of the wait dialog, including the success and failure paths, stops the
		// current manager.
		mWaitDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				if (addDeviceManager != null) {
					addDeviceManager.stop();
				}

			}
		});
		mSimpleDialog.setOnOkListener(mOnOkListenerImpl);
		final ViewGroup viewGroup = (ViewGroup) mLayoutInflater.inflate(R.layout.add_device2, null);
		final View config_state_bar = viewGroup.findViewById(R.id.pwd_open);
		config_state_bar.setAlpha(0.5f);
		// Toggles password visibility. The tag holds whether the password is hidden; a null tag
		// counts as hidden, matching the 0.5 alpha set above. Afterwards the cursor is put back at
		// the end of the text.
		config_state_bar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (v.getTag() == null) {
					v.setTag(true);
				}
				String pwd = mEtPwd.getText().toString();
				if ((Boolean) v.getTag()) {
					v.setTag(false);
					v.setAlpha(1);
					mEtPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				} else {
					v.setTag(true);
					v.setAlpha(0.5f);
					mEtPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
				}
				if (pwd != null && pwd.length() != 0) {
					mEtPwd.setSelection(pwd.length());
				}

			}
		});
		mTitleView.setText(R.string.connection_device);
		mTvInfo = (TextView) viewGroup.findViewById(R.id.configInfo);
		mEtSSID = (EditText) viewGroup.findViewById(R.id.config_ssid_input);
		mEtSSID.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});
		mEtPwd = (EditText) viewGroup.findViewById(R.id.config_passwd_input);

		mProgressbar = (ProgressBar) viewGroup.findViewById(R.id.progressBar1);
		mWifiProgressbar = (ProgressBar) viewGroup.findViewById(R.id.wifiprogressbar);
		mWifiProgressbar.setVisibility(View.GONE);
		mBtnConnect = (Button) viewGroup.findViewById(R.id.config_start_button);
		mContentLayout.addView(viewGroup);

		mBtnConnect.setOnClickListener(this);

		// Tapping the form outside a field hides the keyboard.
		viewGroup.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(viewGroup.getWindowToken(), 0); // 隐藏键盘
			}
		});
		ap = getAP();
		// An empty current SSID leaves the field as inflated.
		String mCurrentSSID = WifiUtils.getCurrentSSID(mContext);
		LogUtil.d(TAG, "mCurrentSSID == " + mCurrentSSID);
		if (!TextUtils.isEmpty(mCurrentSSID)) {
			mEtSSID.setText(mCurrentSSID);
		}

		// 一进来就跳转二维码扫描
		jumpCaptureActivity();
	}

	@Override
	public IntentFilter getReceiverIntentFilter() {
		IntentFilter intentFilter = new IntentFilter();
		// Listens for connectivity changes so that onReceive can keep the SSID field in step with
		// the network the phone joins.
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		return intentFilter;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
			// The raw SSID from the Wi‑Fi connection is passed through dealSsid before it is
			// shown.
			String ssid = mWifiUtils.getWifi().getConnectionInfo().getSSID();
			mEtSSID.setText(mWifiUtils.dealSsid(ssid));
		}
	}

	private void checkBindWay(String devId) {
		// handleMessage treats what 10024 as the reply to this query.
		DeviceManager deviceManager = new DeviceManager(mHandler, GlobalData.getToken(), new Device(devId));
		deviceManager.checkBindWay();
	}

	@Override
	protected void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		// Expects a JSON object with result_code "0" and an integer bind_way. Any other code, a
		// missing field or a null object shows the bind-fail tip and closes the wait dialog, which
		// also stops any manager.
		case 10024:
			JSONObject result = (JSONObject) msg.obj;
			if (result != null) {
				try {
					String resultCode = result.getString("result_code");
					if ("0".equals(resultCode)) {
						bindWay = result.getInt("bind_way");
						String ssid = mEtSSID.getText().toString();
						String pwd = mEtPwd.getText().toString();
						bind(ssid, pwd);
					} else {
						showMessage(R.string.word_tip_bind_fail);
						dismissWaitDialog();
					}

				} catch (JSONException e) {
					e.printStackTrace();
					showMessage(R.string.word_tip_bind_fail);
					dismissWaitDialog();
				}

			} else {
				showMessage(R.string.word_tip_bind_fail);
				dismissWaitDialog();
			}
			break;

		default:
			break;
		}
	}

}
