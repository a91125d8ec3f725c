/*
 * Pairs a smart plug with the phone's current Wi-Fi network. The page scans a QR code to get the
 * plug's device id, then looks for the plug's hotspot, whose SSID equals that id, and runs
 * ProfileSmartplugTask with the home SSID and password. The path is: initContent sets up the
 * views, requests one scan, creates the task and opens the scanner; onActivityResult parses the
 * code and may start pairing; startConnectPlug checks the password, registers the task on the
 * event bus and starts it. Wi-Fi broadcasts become NetEvents for the task. The task reports back
 * through onState, onProgress, onError and onAddSucess, and every ending path goes through
 * stopAddSmartPlug.
 */
package com.meldelin.app.ivyplug.layer2;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Bundle;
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
import com.meldelin.app.ivyplug.ZNCZApplication;
import com.meldelin.app.ivyplug.layer.NavigationPage;
import com.meldelin.app.ivyplug.manager.NetChanageManager;
import com.meldelin.app.ivyplug.storage.GlobalData;
import com.meldelin.app.ivyplug.storage.MySharedPreference;
import com.meldelin.app.ivyplug.task.IAddTask;
import com.meldelin.app.ivyplug.task.ProfileSmartplugTask;
import com.meldelin.app.ivyplug.tools.Utils;
import com.meldelin.app.ivyplug.tools.WifiUtils;
import com.meldelin.creative.library.net.NetEvent;
import com.meldelin.creative.library.util.LogUtil;
import com.meldelin.creative.library.util.ThreadUtil;
import com.meldelin.creative.library.zxing.CaptureActivity;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class AddDevicePage2 extends NavigationPage implements IAddTask.AddSmartPlugTaskListener{
	
	private static final String TAG = AddDevicePage2.class.getSimpleName();
	private WifiUtils mWifiUtils = null;
	private Button mBtnConnect = null;
	private EditText mEtSSID = null;
	private EditText mEtPwd = null;
	private ProgressBar mProgressbar = null;
	private TextView mTvInfo;
	private String mWifiPassword;
	private String mCurrentSSID;
	/**
	 * The home network SSID. It is taken from getAP in initContent and replaced in
	 * startConnectPlug; stopAddSmartPlug rejoins it if the phone is on another network.
	 */
	private String ap;
	private Timer mScanTimer;
	private ProfileSmartplugTask mTask;
	/**
	 * Set true by task state 111 and reset at each start. The scan timer reads it to decide
	 * whether to report a missing hotspot.
	 */
	private boolean isFindSucess = false;
	/**
	 * Device id parsed from the QR code. It is compared with scan result SSIDs and with the
	 * current SSID, and returned to the caller on success.
	 */
	private String mDevId;
	/**
	 * True after a supplicant COMPLETED and false after SCANNING. handleMessage reads it when the
	 * delayed 9061 message fires.
	 */
	private boolean isSwitchWifiSucess;
	/**
	 * Only this request code is handled in onActivityResult; jumpCaptureActivity uses it.
	 */
	private static final int REQUEST_CODE_CAPTURE = 17;
	private WaitDialog2 mWaitDialog;
	private SimpleDialog mSimpleDialog;
	
	/**
	 * Runs on the Timer's background thread, first after 50 ms and then every 3000 ms. Each tick
	 * where the page is alive and the hotspot is absent requests a scan and counts it. With
	 * maxRepeatCount 3, scans start at about 50, 3050 and 6050 ms, and the tick at 9050 ms gives
	 * up. checkPlugAP reads the results of earlier scans, not of the scan this tick requests.
	 */
	class ScannerTimer extends TimerTask {
		private int repeatCount = 0;
		private int maxRepeatCount;

		public ScannerTimer(int maxRepeatCount) {
			this.maxRepeatCount = maxRepeatCount;
		}

		@Override
		public void run() {
			LogUtil.d(TAG, "ScannerTimer repeatCount" + repeatCount);
			if (!isDestory && !checkPlugAP()) {
				if (repeatCount < maxRepeatCount) {
					// Dialog changes are posted to the UI thread because this code runs on the
					// timer thread.
					if (mTask != null && !mTask.isStop()) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								mWaitDialog.setMessage(getString(R.string.word_tip_scanning_plug_ap));
							}
						});
					}
					mWifiUtils.startScan();
					repeatCount++;
				} else {
					// A failure is reported only if the hotspot is still missing, the task has not
					// reported state 111, and the task is still running.
					if (!checkPlugAP() && !isFindSucess) {
						if (mTask != null && !mTask.isStop()) {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									showMessage(R.string.word_tip_scan_plug_ap_fial);
									mWaitDialog.dismiss();
									stopAddSmartPlug();
								}
							});
						}
					}
					// cancel() stops only this TimerTask; the mScanTimer field is cleared later by
					// stopScanWifi.
					cancel();
				}
			} else {
				// Scanning stops once the page is destroyed or the plug hotspot shows up in the
				// results.
				cancel();
			}
		}
	}

	/**
	 * Dialog types map to actions: 1 retries the connection with an empty password, 2 opens the
	 * system Wi-Fi settings, 3 reopens the scanner with request code 0 (only the default branch of
	 * onActivityResult handles it), and 4 closes the activity.
	 */
	private SimpleDialog.OnOkListener mOnOkListenerImpl = new SimpleDialog.OnOkListener() {
		
		@Override
		public void onOk(int type) {
			switch (type) {
			case 1:
				startConnectPlug(getAP(), "");
				break;
			case 2:
				Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
				mContext.startActivity(intent);
				break;
			case 3:
				Intent openCameraIntent = new Intent(mContext, CaptureActivity.class);
				((BaseActivity)mContext).startActivityForResult(openCameraIntent, 0);				
				break;
			case 4:
				((BaseActivity)mContext).finish();
				break;
			}
		}
	};

	private void jumpCaptureActivity() {
		Intent openCameraIntent = new Intent(mContext, CaptureActivity.class);
		((BaseActivity)mContext).startActivityForResult(openCameraIntent, REQUEST_CODE_CAPTURE);
	}

	@Override
	public void initContent(Bundle bundle) {
		super.initContent(true,true);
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
		if (!checkWIFI()) {
			mSimpleDialog.show(2);
		}
		// Any dismissal stops a task that is still running, including the one onStop triggers, so
		// leaving the page aborts pairing.
		mWaitDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				if (mTask != null && !mTask.isStop()) {
					stopAddSmartPlug();
				}
			}
		});
		mSimpleDialog.setOnOkListener(mOnOkListenerImpl);
		final ViewGroup viewGroup = (ViewGroup) mLayoutInflater.inflate(R.layout.add_device2, null);
		/**
		 * 显示和隐藏WIFI密码
		 */
		viewGroup.findViewById(R.id.pwd_open).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The tag holds whether the password is hidden; null counts as hidden, so the
				// first tap shows the text.
				if (v.getTag() == null) {
					v.setTag(true);
				}
				if ((Boolean)v.getTag()) {
					v.setTag(false);
					mEtPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				} else {
					v.setTag(true);
					mEtPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
				}
			}
		});
		mTitleView.setText(R.string.connection_device);
		/**
		 * 显示设备号和WIFI信息
		 */
		mTvInfo = (TextView)viewGroup.findViewById(R.id.configInfo);
		
		mEtSSID = (EditText)viewGroup.findViewById(R.id.config_ssid_input);
		mEtPwd = (EditText)viewGroup.findViewById(R.id.config_passwd_input);
		mProgressbar = (ProgressBar)viewGroup.findViewById(R.id.progressBar1);
		mBtnConnect = (Button)viewGroup.findViewById(R.id.config_start_button);
		
		mContentLayout.addView(viewGroup);
		
		mBtnConnect.setOnClickListener(this);
		viewGroup.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 隐藏软键盘
				InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(viewGroup.getWindowToken(), 0);
			}
		});
		
    	// Read before the scanner opens, so it normally holds the home network rather than the
    	// plug's hotspot.
    	ap = getAP();
    	/**
    	 *  显示连接网络的WIFI名称， 等待在扫描二维码后输入密码
    	 */
		mCurrentSSID = WifiUtils.getCurrentSSID(mContext);
		LogUtil.d(TAG, "mCurrentSSID == " + mCurrentSSID);
		if(!TextUtils.isEmpty(mCurrentSSID)) {
			mEtSSID.setText(mCurrentSSID);
			mEtSSID.setEnabled(false);
			mEtSSID.setFocusable(false);
			mEtSSID.setFocusableInTouchMode(false);
		}
		/**
		 * 打开wifi，定时扫描网络，每3s扫描一次，扫描一次结束后停止扫描
		 */
		mWifiUtils.openWifi();
		// A single scan, so that checkPlugAP has results by the time the QR code comes back.
		startScanWifi(1);
		mTask = new ProfileSmartplugTask(mContext, GlobalData.getMember().getAccount(), this);
		jumpCaptureActivity();
	}
	
	
	/**
	 * <pre>
	 * 解析二维码，获取到二维码中的设备号和设备类型
	 * 二维码的格式为：
	 * \n, \r, , 分割的字符串，以",, \r, \n" 的其中之一进行分割
	 * devid:XXXXXXXX(设备号)
	 * type: XXXXXXXX(设备类型)
	 * </pre>
	 */
	private boolean parseQrCode(String qrCode) {
		boolean isCheckSucess = false;
		
		// Values are taken by position, not by label: the first field gives the id and the second
		// gives the type, each from the text after its first colon. For "devid:ABC,type:00010001",
		// a comma split gives "ABC" and "00010001", and the result is true. The separator is tried
		// as comma, then \r, then \n. mDevId is overwritten even when the check fails. Only this
		// exact type string, with a non-empty id, passes.
		if (!TextUtils.isEmpty(qrCode) && qrCode.contains("devid:") && qrCode.contains("type:")) { // 校验二维码的格式是否符合要求
			
			String split = ",";
			int index = qrCode.indexOf(split);
			if(index == -1) {
				split = "\r";
				index = qrCode.indexOf(split);
			}
			
			if (index == -1) {
				split = "\n";
				index = qrCode.indexOf(split);
			}
			
			LogUtil.d(TAG, "split == " + split);
			
			if (index != -1) {
				int splitLength = split.length();
				index = index + splitLength;
				mDevId = qrCode.split(split)[0].split(":").length > 1 ? qrCode.split(split)[0].split(":")[1].trim() : ""; // 获取到设备号
				String devType = "";
				if (qrCode.split(split).length > 1 && qrCode.split(split)[1].split(":").length > 1) {
					devType = qrCode.split(split)[1].split(":")[1].trim(); // 获取到设备类型
					LogUtil.d(TAG, "deviceID ==" + mDevId + " devType ==" + devType);
					if (devType.equals("00010001") && !TextUtils.isEmpty(mDevId)) {
						isCheckSucess = true;
					}
				}
			}
		}
		
		return isCheckSucess;
	}
	
	/**
	 * 因为二维码的设备号和插座热点一致，所以需要在已连接的WIFI名称获取WIFI密码的时候中省略插座的设备号
	 */
	private String getAP() {
		// If the phone is currently joined to the plug's hotspot, whose SSID equals mDevId, the
		// SSID stored in MySharedPreference is returned instead of the hotspot name.
		String ap = WifiUtils.getCurrentSSID(mContext);
		if (mDevId != null && mDevId.equals(ap)) {
			ap = MySharedPreference.getInstance().getSSID();
		}
		return ap;
	}
	
	
	/**
	 * 扫描二维码的回调
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// -1 is Activity.RESULT_OK. Cancelling the scanner with request code 17 leaves the page
		// through clickBackBtn.
		if (resultCode == -1) {
			switch (requestCode) {
			case REQUEST_CODE_CAPTURE:
				Bundle bundle = data.getExtras();
				String result = bundle.getString("result");
				if (TextUtils.isEmpty(result)) {
					showMessage(getString(R.string.word_tip_scan_qr_code));
				} else if (parseQrCode(result)) {
					mBtnConnect.setEnabled(true);
					mTvInfo.setText(
							getString(R.string.device_type) + "\n"
							+ "ID：" + mDevId);
					// If a password is already saved for this network, pairing starts at once
					// without the button. Otherwise the keyboard opens on the password field after
					// 500 ms.
					mWifiPassword = MySharedPreference.getInstance().getWIFIPWD(getAP());
					LogUtil.d(TAG, "mWifiPassword isEmpty == " + TextUtils.isEmpty(mWifiPassword));
					if (!TextUtils.isEmpty(mWifiPassword)) {
						mEtPwd.setText(mWifiPassword);
						startConnectPlug(getAP(), mWifiPassword);
					} else {
						showSoftInput(mEtPwd,500);
					}
				} else {
					// An invalid code disables the connect button and cancels any running scan
					// timer.
					mTvInfo.setText(R.string.error_Qr);
					mBtnConnect.setEnabled(false);
					stopScanWifi();
				}
				break;
			default:
				break;
			}
			
		} else if (requestCode == REQUEST_CODE_CAPTURE) {
			clickBackBtn();
		}
	}
	
	private void showSoftInput(final View view,int delay) {
		// Posted through mHandler, so the keyboard request runs on its thread after the given
		// delay in ms.
		mHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
			}
		}, delay);
	}
	
	@Override
	public IntentFilter getReceiverIntentFilter() {
		// onReceive acts on the connectivity, scan result and supplicant state actions.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.pandaos.smartconfig.utils.SCAN_FINISHED");
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		intentFilter.addAction("android.net.wifi.SCAN_RESULTS");
		intentFilter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
		return intentFilter;
	}
	
	
	
	@Override
	public void onStop() {
		super.onStop();
		mWaitDialog.dismiss();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels the timer here; a tick that is already queued also stops itself through the
		// isDestory check.
		stopScanWifi();
	}
	
	private boolean checkWIFI() {
		return mWifiUtils.isWifiConnected();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.config_start_button) {
			// The password comes from the typed field, but the SSID comes from getAP, not from the
			// text in mEtSSID.
			mWifiPassword = mEtPwd.getText().toString();
			startConnectPlug(getAP(), mWifiPassword);
		}
	};

	/**
	 * <li>停止添加设备
	 * <li>关闭扫描定时器
	 * <li>隐藏进度条
	 */
	private void stopAddSmartPlug() {
		// Clears the flag that startConnectPlug sets, and unregisters the task from the event bus
		// to match its registration.
		NetChanageManager.getInstance().setStop(false);
		if (mTask != null) {
			mTask.stop();
			ZNCZApplication.getInstance_2().getEventBus().unregister(mTask);
		}
		// When the phone is not on the home network, its existing configuration is handed to
		// mWifiUtils.addNetwork on a background thread.
		if (ap != null && !ap.equals(WifiUtils.getCurrentSSID(mContext))) {
			ThreadUtil.getInstance().execute(new Runnable() {
				@Override
				public void run() {
					WifiConfiguration config = mWifiUtils.isExsits(ap);
					if (config != null) {
						mWifiUtils.addNetwork(config);
					}
				}
			});
		}
		mProgressbar.setProgress(0);
		mProgressbar.setVisibility(View.GONE);
		stopScanWifi();
	};
	
	private void stopScanWifi() {
		if (mScanTimer != null) {
			mScanTimer.cancel();
			mScanTimer = null;
		}
	}
	
	private void startScanWifi(int maxRepeatCount) {
		mScanTimer = new Timer();
		// First run after 50 ms, then every 3000 ms; see ScannerTimer for how maxRepeatCount
		// limits the scans.
		mScanTimer.schedule(new ScannerTimer(maxRepeatCount), 50, 3000);
	}

	/**
	 * <pre>
	 * 开始连接插座
	 * 1.连接之前的检测
	 * <li>|--> 检测密码是否输入正确（如果不需要密码则不检测）
	 * <li>|--> 检测是否连接WIFI
	 * 2.初始化相关信息，显示进度条
	 * <li>|--> 停止扫描WIFI
	 * 
	 * </pre>
	 */
	private void startConnectPlug(String ssid, String password) {
		// An empty password passes only if getSecurity reports the network as open. A non-empty
		// one needs at least 8 characters, the WPA passphrase minimum, so "abc1234" is rejected.
		if (TextUtils.isEmpty(password)) { // 判断密码是否为空
			if (mWifiUtils.getSecurity(ssid) != WifiUtils.WifiCipherType.WIFICIPHER_NOPASS) {
				showMessage(R.string.word_tip_wifi_pwd_empty);
				return;
			}
		} else { 
			if (password.length() < 8) { // 密码长度不能少于8位
				showMessage(R.string.word_tip_wifi_pwd_length_less_eight);
				return;
			}
		}
		
		NetChanageManager.getInstance().setStop(true);
		this.ap = ssid;
		// The saved password and the one passed to mTask.start both come from the mWifiPassword
		// field, not from the password parameter.
		MySharedPreference.getInstance().setWIFIPWD(ssid, mWifiPassword);
		if (!checkWIFI()) { // 判断手机是否以连接网络
			NetChanageManager.getInstance().setStop(false);
			mSimpleDialog.show(2);
		} else {
			stopScanWifi(); // 如果连接插座前已启动定时扫描，则关闭扫描定时任务
			// Scans for up to three ticks only if the plug hotspot is not already in the last
			// results.
			if (!checkPlugAP()) { // 是否已经发现指定的设备AP（插座热点），
				startScanWifi(3);
			}
			LogUtil.d(TAG, "step 1 scanWifi == " +  Utils.getCurrentTime());
			// Reset before each start so that a found flag from an earlier attempt cannot hide the
			// timer's failure report.
			isFindSucess = false;
			// The task is registered before start so it receives the NetEvents that onReceive and
			// handleMessage post.
			ZNCZApplication.getInstance_2().getEventBus().register(mTask);
			mTask.start(mDevId, ssid, mWifiPassword, null);
			showProgress();
			mWaitDialog.show();
		}
	}
	
	/**
	 * 开始自动连接后显示进度条，并且将进度居左设置为0
	 */
	private void showProgress() {
		mProgressbar.setVisibility(View.VISIBLE);
		mProgressbar.setMax(100);
		mProgressbar.setProgress(0);
	}

	@Override
	protected void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 9061:
			// The message is sent 30000 ms after a SCANNING state. The event is posted only if no
			// COMPLETED state has arrived since then.
			if(!isSwitchWifiSucess)
			ZNCZApplication.getInstance_2().getEventBus().post(new NetEvent(null, 9061));
			break;
		}
	}

	
	@Override
	public void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);
		
		final String action = intent.getAction();
		// Connectivity changes update the SSID field only while no task is running.
		if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
			String currentSSID = WifiUtils.getCurrentSSID(context);
			LogUtil.d(TAG, "getCurrentSSID == " + currentSSID);
			if (mTask == null || mTask.isStop()) {
				mEtSSID.setText(currentSSID);
			}
		} else if (action.equals("android.net.wifi.SCAN_RESULTS")) {
			String currentSSID = WifiUtils.getCurrentSSID(context);
			LogUtil.d(TAG, "currentSSID == " + currentSSID);
			// Each scan result broadcast is passed to the task as a NetEvent with code 9062 and no
			// SSID.
			ZNCZApplication.getInstance_2().getEventBus().post(new NetEvent(null, 9062));
		} else if (action.equals(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION)) {
			// Supplicant changes are forwarded only while a task runs or before one exists.
			if (mTask == null || !mTask.isStop()) {
				LogUtil.d(TAG, ">>>>SUPPLICANT_STATE_CHANGED_ACTION<<<<<<");
				SupplicantState supl_state = ((SupplicantState) intent.getParcelableExtra(WifiManager.EXTRA_NEW_STATE));
				switch (supl_state) {
				// COMPLETED posts the SSID the phone has joined with code 9060.
				case COMPLETED:
					isSwitchWifiSucess = true;
					String ssid = WifiUtils.getCurrentSSID(mContext);
					ZNCZApplication.getInstance_2().getEventBus().post(new NetEvent(ssid, 9060));
					break;
				case SCANNING:
					// 30秒内未切换成功则发出切换超时
					isSwitchWifiSucess = false;
					// Any pending 9061 message is removed first, so the 30 s count starts from the
					// latest SCANNING. With SCANNING at 0 s and again at 10 s, the check runs at
					// 40 s unless COMPLETED comes first.
					mHandler.removeMessages(9061);
					mHandler.sendEmptyMessageDelayed(9061, 30000);
					break;
				}
				// An authentication failure is only logged; it does not end the task here.
				int supl_error = intent.getIntExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, -1);
				if (supl_error == WifiManager.ERROR_AUTHENTICATING) {
					LogUtil.i(TAG, "ERROR_AUTHENTICATING!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
				}
			}
		}
	}
	
	
	
	/**
	 * 检测是否已经找到指定的名称的插座热点
	 */
	private boolean checkPlugAP() {
		// Matches by exact SSID against mDevId and returns false while no id is parsed. It is
		// called from both the timer thread and the UI thread.
		boolean idCheckSucess = false;
		List<ScanResult> wifiList = mWifiUtils.getScanResult();
		String result_ap;
		for (ScanResult scanResult : wifiList) { 
			result_ap = scanResult.SSID;
			
			if (mDevId != null && mDevId.equals(result_ap)) {
				LogUtil.d(TAG, "result_ap == " + result_ap);
				idCheckSucess = true;
				break;
			}
		}
		return idCheckSucess;
	}
	
	
	/****	AddSmartPlugTaskListener		****/

	@Override
	public void onError(int errType, String errMsg) {
		// Each error code shows its own message: 204 and 205 share the timeout text, 206 opens
		// dialog type 4 (whose OK closes the activity), and 208 also shows a failure dialog. Every
		// error then clears the saved password for the home network, so the next attempt asks for
		// it again.
		if (!isDestory) {
			LogUtil.d(TAG, "onError == " + errType);
			switch (errType) {
			case 201: {
				showMessage(R.string.word_tip_find_error);
				break;
			}
			case 202: {
				showMessage(R.string.word_tip_wifi_not_available);
				break;
			}
			case 203: {
				showMessage(getString(R.string.connect_error));
				break;
			}
			case 204:{
				showMessage(getString(R.string.word_tip_error_time_out));				
				break;
			}
			case 205: {
				showMessage(getString(R.string.word_tip_error_time_out));				
				break;
			}
			case 206: {
				mSimpleDialog.show(4);
				break;
			}
			case 207: {
				showMessage(getString(R.string.word_tip_bind_fail));
				break;
			}
			case 208: {
				showMessage(getString(R.string.word_tip_add_plug_timeout));
				if (mSimpleDialog != null) {
					mSimpleDialog.setMessage(getString(R.string.connectFalse));
					mSimpleDialog.show();
				}
				break;
			}
			default:
				showMessage(getString(R.string.word_tip_add_plug_fail));
				break;
			}
			MySharedPreference.getInstance().setWIFIPWD(getAP(), "");
			mWaitDialog.dismiss();
			stopAddSmartPlug();
		}
	}

	@Override
	public void onState(int state) {
		// Most states only change the wait dialog's text. State 111 records that the plug was
		// found, which stops the timer from reporting failure, and 113 hides the progress bar.
		// Other states are ignored.
		if (!isDestory) {
			LogUtil.d(TAG, "onState == " + state);
			switch (state) {
			case 103: {
				mWaitDialog.setMessage(getString(R.string.word_tip_connecting_ap));
				break;
			}
			case 104: {
				mWaitDialog.setMessage(getString(R.string.word_tip_configuring_plug));
				break;
			}
			case 102: {
				mWaitDialog.setMessage(getString(R.string.word_tip_connecting_plug));
				break;
			}
			case 111: {
				isFindSucess = true;
				break;
			}
			case 106: {
				mWaitDialog.setMessage(getString(R.string.word_tip_finding_plug));
				break;
			}
			case 107: {
				mWaitDialog.setMessage(getString(R.string.word_tip_binding_plug));
				break;
			}
			case 113: {
				mProgressbar.setVisibility(View.GONE);
				break;
			}
			}
		}
	}

	@Override
	public void onAddSucess() {
		LogUtil.d(TAG, "onAddSucess");
		showMessage(getString(R.string.word_tip_add_plug_success));
		mWaitDialog.dismiss();
		stopAddSmartPlug();
		Intent data = ((BaseActivity)mContext).getIntent();
		data.putExtra("devId", mDevId);
		((BaseActivity)mContext).setResult(-1, data);
		((BaseActivity)mContext).finish();
		LogUtil.d(TAG, "添加插座成功 " + Utils.getCurrentTime());
	}

	@Override
	public void onProgress(int progress) {
		// showProgress sets the bar's maximum to 100, so values act as percentages.
		mProgressbar.setProgress(progress);
	}

}
