/*
 * Adds a smart plug to the logged-in account: the page opens a QR scanner at start, parses the
 * scanned device ID and type, fills in the current Wi-Fi SSID and any saved password, then hands
 * ID, network and password to an AddSmartPlugTask that reports back through onState, onError and
 * onAddSucess. While the task runs, a wait dialog and a 75-second progress bar are shown, a timer
 * rescans Wi-Fi for an access point whose SSID equals the device ID, and Wi-Fi broadcasts are
 * forwarded to the task as NetEvent codes on the application event bus. stopAddSmartPlug is the
 * shared teardown: it stops and unregisters the task, cancels the progress ticks and scan timer,
 * and re-adds the saved configuration of the home network when the phone is on another one. mTask
 * is created in initContent, so the other methods assume initContent has already run.
 */
package com.meldelin.app.ivyplug.layer2;

import android.app.Activity;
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
import com.meldelin.app.ivyplug.IVY24GWifiDialog;
import com.meldelin.app.ivyplug.R;
import com.meldelin.app.ivyplug.SimpleDialog;
import com.meldelin.app.ivyplug.WaitDialog2;
import com.meldelin.app.ivyplug.WifiConnDialog;
import com.meldelin.app.ivyplug.ZNCZApplication;
import com.meldelin.app.ivyplug.layer.NavigationPage;
import com.meldelin.app.ivyplug.manager.NetChanageManager;
import com.meldelin.app.ivyplug.storage.GlobalData;
import com.meldelin.app.ivyplug.storage.MySharedPreference;
import com.meldelin.app.ivyplug.task.AddSmartPlugTask;
import com.meldelin.app.ivyplug.task.IAddTask;
import com.meldelin.app.ivyplug.tools.Utils;
import com.meldelin.app.ivyplug.tools.WifiUtils;
import com.meldelin.creative.library.net.NetEvent;
import com.meldelin.creative.library.util.LogUtil;
import com.meldelin.creative.library.util.ThreadUtil;
import com.meldelin.creative.library.zxing.CaptureActivity;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class AddDevicePage extends NavigationPage implements IAddTask.AddSmartPlugTaskListener{

	private static final String TAG = AddDevicePage.class.getSimpleName();
	/**
	 * Matches the scanner result in onActivityResult; any other request code is left to the
	 * superclass.
	 */
	private static final int REQUEST_CODE_CAPTURE = 17;
	private SimpleDialog mSimpleDialog;
	private AddSmartPlugTask mTask;
	private WifiUtils mWifiUtils = null;
	private Button mBtnConnect = null;
	private EditText mEtSSID = null;
	private EditText mEtPwd = null;
	private ProgressBar mProgressbar = null;
	private ProgressBar mWifiProgressbar = null;
	/**
	 * Set by state 111 from the task; while it stays false, onError clears the saved password for
	 * the network.
	 */
	private boolean isFindSucess = false;
	private WaitDialog2 mWaitDialog;
	/**
	 * Home network SSID the plug is configured with; startConnectPlug overwrites it and
	 * stopAddSmartPlug reconnects to it.
	 */
	private String ap;
	private static final int WHAT_UPDATE_PROGRESS = 18;
	/**
	 * Milliseconds, used as the progress bar maximum; with one 1000 step per second the bar fills
	 * after 75 ticks, and the next tick raises onError(208).
	 */
	private static final int ADD_DEVICE_TIME_OUT = 75000;
	private String mCurrentSSID;
	/**
	 * Taken from the QR code in lower case; it also serves as the SSID of the plug's own access
	 * point in getAP and checkPlugAP.
	 */
	private String mDevId;
	/**
	 * Non-null only while a scan sequence is scheduled; stopScanWifi cancels it and resets it to
	 * null.
	 */
	private Timer mScanTimer;
	private TextView mTvInfo;
	private IVY24GWifiDialog mWifiDialog;
	private String mWifiPassword;
	/**
	 * Set on supplicant COMPLETED and cleared on SCANNING; the delayed 9061 message checks it.
	 */
	private boolean isSwitchWifiSucess;

	/**
	 * Choosing a saved configuration for another network clears the password, shows the Wi-Fi
	 * spinner and disables the connect button; the CONNECTIVITY_ACTION branch of onReceive
	 * re-enables it once the switch lands. Choosing the current home network does nothing.
	 */
	private IVY24GWifiDialog.Listener mIVYListener = new IVY24GWifiDialog.Listener() {
		@Override
		public void connect24GWifi(Object wifiConfig) {
			if(wifiConfig != null && wifiConfig instanceof WifiConfiguration){
				WifiConfiguration configuration = (WifiConfiguration) wifiConfig;
				if(!WifiUtils.removeSSIDQuotes(configuration.SSID).equals(getAP())){
					mEtPwd.setText("");
					mWifiProgressbar.setVisibility(View.VISIBLE);
					mBtnConnect.setEnabled(false);
					mWifiUtils.getWifi().enableNetwork(configuration.networkId, true);
				}
			}else{
				WifiConnDialog dialog = new WifiConnDialog(mContext, wifiConfig.toString());
				dialog.show();
			}
		}
	};
	
	/**
	 * The scanner's answer arrives in onActivityResult under REQUEST_CODE_CAPTURE.
	 */
	private void jumpCaptureActivity(){
		Intent openCameraIntent = new Intent(mContext, CaptureActivity.class);  
		((BaseActivity)mContext).startActivityForResult(openCameraIntent, REQUEST_CODE_CAPTURE);
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
		super.initContent(true, true);
		super.initContent(savedInstanceState);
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

		// Dialog type 2 is the no-Wi-Fi prompt; its OK handler opens the system Wi-Fi settings.
		if(!checkWIFI()){
			mSimpleDialog.show(2);
		}
		
		// Closing the wait dialog while the task is still running aborts the whole add sequence.
		mWaitDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if(!mTask.isStop()){
					stopAddSmartPlug();
				}
			}
		});
		
		mSimpleDialog.setOnOkListener(mOnOkListenerImpl);
		ViewGroup viewGroup = (ViewGroup) mLayoutInflater.inflate(R.layout.add_device2,null);
		((View)viewGroup.findViewById(R.id.pwd_open)).setAlpha(0.5f);
		((View)viewGroup.findViewById(R.id.pwd_open)).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// An untagged toggle counts as hidden, so the first tap reveals the password and
				// sets full opacity.
				if(v.getTag() == null){
					v.setTag(true);
				}
				String password = mEtPwd.getText().toString();
				boolean isVisible = (Boolean)v.getTag();
				if(isVisible){
					v.setTag(false);
					v.setAlpha(1.0f);
					mEtPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				}else{
					v.setTag(true);
					v.setAlpha(0.5f);	
					mEtPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
				}
				// Changing the transformation method can move the cursor, so it is put back at the
				// end of the text.
				if(password != null && password.length() != 0){
					mEtPwd.setSelection(password.length());
				}
			}
		});
		mTitleView.setText(R.string.connection_device);
		mTvInfo = (TextView) viewGroup.findViewById(R.id.configInfo);
		mEtSSID = (EditText) viewGroup.findViewById(R.id.config_ssid_input);
		mEtSSID.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				
			}
		});
		mEtPwd = (EditText) viewGroup.findViewById(R.id.config_passwd_input);
		mProgressbar = (ProgressBar) viewGroup.findViewById(R.id.progressBar1);
		mWifiProgressbar = (ProgressBar) viewGroup.findViewById(R.id.wifiprogressbar);
		mBtnConnect = (Button) viewGroup.findViewById(R.id.config_start_button);
		mContentLayout.addView(viewGroup);
		mBtnConnect.setOnClickListener(this);

		// Tapping empty space in the form hides the soft keyboard.
		viewGroup.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(viewGroup.getWindowToken(),0);
			}
		});

		ap = getAP();
		mCurrentSSID = WifiUtils.getCurrentSSID(mContext);
		LogUtil.d(TAG, "mCurrentSSID == " + mCurrentSSID);
		if(!TextUtils.isEmpty(mCurrentSSID)){
			mEtSSID.setText(mCurrentSSID);
		}
		// Starts a scan early so checkPlugAP has results by the time configuration begins.
		mWifiUtils.startScan();
		mTask = new AddSmartPlugTask(mContext, GlobalData.getMember().getAccount(), this);
		// The scanner opens at once; cancelling it closes the page through onActivityResult.
		jumpCaptureActivity();
		
	}
	/**
	 * Needs both "devid:" and "type:"; the separator is the first of comma, CR or LF present. The
	 * value after the first colon of segment one becomes mDevId, that of segment two the type, and
	 * only type 00010001 with a non-empty ID matches. Example: "devID:AB12,type:00010001"
	 * lowercases to "devid:ab12,type:00010001", splits on the comma, and gives mDevId "ab12" and a
	 * match. mDevId is assigned even when the type does not match.
	 */
	private boolean parseQrCode(String result){
		boolean isMatch = false;
		if(!TextUtils.isEmpty(result)){
			String deviceType = null;
			result = result.toLowerCase();
			if(result.contains("devid:") && result.contains("type:")){
				String split = ",";
				int index = result.indexOf(split);
				if(index == -1){
					split = "\r";
					index = result.indexOf(split);
				}
				if(index == -1){
					split = "\n";
					index = result.indexOf(split);
				}
				LogUtil.d(TAG, "split == " + split);
				if(index != -1){
					int length = index + split.length();
					mDevId = result.split(split)[0].split(":").length > 1 ? result.split(split)[0].split(":")[1].trim() : "";
					// The limit of -1 keeps empty trailing pieces, so index 1 exists whenever a
					// separator was found.
					if(result.split(split, -1)[1].split(":").length > 1){
						deviceType = result.split(split, -1)[1].split(":")[1].trim();
						LogUtil.d(TAG, "deviceID ==" + mDevId + " devType ==" + deviceType);
						if(deviceType.equals( "00010001") && !TextUtils.isEmpty(mDevId)){
							isMatch = true;
						}
					}
					
				}
			}
		}
		return isMatch;
	}
	
	/**
	 * When the phone is on the plug's own access point (SSID equals the device ID), the SSID saved
	 * in preferences is returned instead of the current one.
	 */
	private String getAP(){
		String currentAP = WifiUtils.getCurrentSSID(mContext);
		if(mDevId != null && mDevId.equals(currentAP)){
			currentAP = MySharedPreference.getInstance().getSSID(); // connected to the plug's own AP, use the saved SSID
		}
		return currentAP;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any non-OK scanner result falls to the last branch and closes the page.
		if(resultCode == Activity.RESULT_OK) {
			//处理扫描结果（在界面上显示）
			if (requestCode == REQUEST_CODE_CAPTURE) {
				// Wi-Fi may have been switched on while the scanner was open, so the no-Wi-Fi
				// prompt is dropped here.
				if(checkWIFI()){
					mSimpleDialog.dismiss();
				}
				String result = data.getExtras().getString("result");
				if(!TextUtils.isEmpty(result)){
					if(parseQrCode(result)){
						mBtnConnect.setEnabled(true);
						mTvInfo.setText(getString(R.string.device_type) + "\n"+ "ID：" + mDevId);
						// Passwords are saved per SSID; a stored one starts configuration
						// immediately, otherwise the keyboard opens after 500 ms for manual entry.
						mWifiPassword = MySharedPreference.getInstance().getWIFIPWD(getAP());
						LogUtil.d(TAG, "mWifiPassword empty == " + TextUtils.isEmpty(mWifiPassword));
						if(!TextUtils.isEmpty(mWifiPassword)){
							mEtPwd.setText(mWifiPassword);
							startConnectPlug(getAP(), mWifiPassword);
						}else{
							showSoftInput(mEtPwd, 500);
						}
					}else{
						// An unreadable or wrong-type code disables connecting and stops any scan
						// timer.
						mTvInfo.setText(R.string.error_Qr);
						mBtnConnect.setEnabled(false);
						stopScanWifi();
					}
				}else{
					showMessage(getString(R.string.word_tip_scan_qr_code));
				}
			}
		} else if (requestCode == REQUEST_CODE_CAPTURE) {
			clickBackBtn();
		}
	}
	
	/**
	 * Posted through mHandler so the keyboard request runs after the given delay in milliseconds;
	 * flag 1 is SHOW_IMPLICIT.
	 */
	private void showSoftInput(final View view,int delayed){
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				InputMethodManager imm = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(view, 1);
			}
		}, delayed);
	}
	
	@Override
	public IntentFilter getReceiverIntentFilter() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		intentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
		intentFilter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
		return intentFilter;
	}

	@Override
	public void onStop() {
		super.onStop();
	}
	
	@Override
	public void onDestroy() {
		// Teardown runs even when no task was started; stopAddSmartPlug tolerates a stopped task.
		mWaitDialog.dismiss();
		stopAddSmartPlug();
		super.onDestroy();
	}

	private boolean checkWIFI() {
		return mWifiUtils.isWifiConnected();
	}
	
	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.config_start_button:
			mWifiPassword = mEtPwd.getText().toString();
			startConnectPlug(getAP(), mWifiPassword);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Undoes startConnectPlug in reverse: clears the NetChanageManager stop flag, stops and
	 * unregisters the task, then re-adds the home network on a worker thread only if ap is known
	 * and the current SSID differs. Removing pending ticks ends the progress loop in
	 * handleMessage.
	 */
	private void stopAddSmartPlug(){
		NetChanageManager.getInstance().setStop(false);
		mTask.stop();
		ZNCZApplication.getInstance_2().getEventBus().unregister(mTask );
		if(ap != null && !ap.equals(WifiUtils.getCurrentSSID(mContext))){
			ThreadUtil.getInstance().execute(new Runnable() {
				@Override
				public void run() {
					WifiConfiguration wifiConfig = mWifiUtils.isExsits(ap);// reconnect to the original network
					if (wifiConfig!=null) {
						mWifiUtils.addNetwork(wifiConfig);
					}
				}
			});
		}
		mProgressbar.setProgress(0);
		mProgressbar.setVisibility(View.GONE);
		mHandler.removeMessages(WHAT_UPDATE_PROGRESS);
		stopScanWifi();
	}
	
	private void stopScanWifi(){
		if(mScanTimer != null){
			mScanTimer.cancel();
			mScanTimer = null;
		}
	}
	/**
	 * First run after 50 ms, then every 3 s; with count 3 scans fire at 50, 3050 and 6050 ms and
	 * the plug check happens at 9050 ms.
	 */
	private void startScanWifi(int count){
		mScanTimer = new Timer();
		mScanTimer.schedule(new ScannerTimer(count), 50, 3000);
	}
	
	/**
	 * Checks run in order: an empty password is allowed only on open networks, a non-empty one
	 * needs at least 5 characters ("abcd" is rejected), Wi-Fi must be connected, the location
	 * check must return false, and the network must be 2.4 GHz while no task runs. Only then does
	 * the add sequence start.
	 */
	private void startConnectPlug(String ap,String password){
		if(TextUtils.isEmpty(password)){
			if(mWifiUtils.getSecurity(ap) != WifiUtils.WifiCipherType.WIFICIPHER_NOPASS){
				showMessage(R.string.word_tip_wifi_pwd_empty);
				return;
			}
		}else if(password.length() < 5){
			showMessage(R.string.word_tip_wifi_pwd_length_less_eight);
			return;
		}
		if(!checkWIFI()){
			mSimpleDialog.show(2);
			return;
		}
		if(mWifiUtils.checkPermissionLocation()){
			showMessage(getString(R.string.error_permission_location));
			return;
		}
		//2.4G
		if(!mWifiUtils.is24GWifi(ap) && mTask.isStop()){
			  showMessage(getString(R.string.word_tip_5g));
			  return;
		}
		
		NetChanageManager.getInstance().setStop(true);
		this.ap = ap;
		// The password is stored before the result is known; onError erases it again if the plug
		// was never found.
		MySharedPreference.getInstance().setWIFIPWD(ap, password);
		stopScanWifi();
		// The scan timer is needed only when the plug's access point is not already in the last
		// scan results.
		if(!checkPlugAP()){
			startScanWifi(3);
		}
		LogUtil.d(TAG, "step 1 scanWifi == " + Utils.getCurrentTime());
		isFindSucess = false;

		// Registration must precede start so the task receives the NetEvents that onReceive and
		// handleMessage post.
		ZNCZApplication.getInstance_2().getEventBus().register(mTask);
		mTask.start(mDevId, ap, password,null);
		showProgress();
		mWaitDialog.show();
	}
	private void showProgress(){
		mProgressbar.setVisibility(View.VISIBLE);
		// Progress counts milliseconds against ADD_DEVICE_TIME_OUT, advanced once per second by
		// handleMessage.
		mProgressbar.setMax(ADD_DEVICE_TIME_OUT);
		mProgressbar.setProgress(0);
		mHandler.sendEmptyMessageDelayed(WHAT_UPDATE_PROGRESS, 1000);
	}
	
	@Override
	protected void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case WHAT_UPDATE_PROGRESS:
			
			// Ticking stops for good once the task reports a successful bind.
			if(!mTask.isBindSucess()) {
				if(mProgressbar.getProgress() >= mProgressbar.getMax()){
					// A timeout is reported only while the task is running, so a task stopped
					// earlier raises no second error.
					if(!mTask.isStop()){
						onError(208,"add time out");
					}
					mProgressbar.setProgress(0);
					mProgressbar.setVisibility(View.GONE);
				}else{
					mProgressbar.setProgress(mProgressbar.getProgress() + 1000);
					mHandler.sendEmptyMessageDelayed(WHAT_UPDATE_PROGRESS, 1000);
				}
			}
			break;
		// Watchdog posted 30 s after the supplicant enters SCANNING; if no COMPLETED arrived
		// since, the task gets NetEvent 9061.
		case 9061:
			// wifi switch did not complete in time after scanning started
			if(!isSwitchWifiSucess){
				ZNCZApplication.getInstance_2().getEventBus().post(new NetEvent(null, 9061));
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);
		String action = intent.getAction();
		if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
			String currentSSID = WifiUtils.getCurrentSSID(context);
			LogUtil.d(TAG, "getCurrentSSID == " + currentSSID);
			// The SSID field and connect button follow network changes only while no add task
			// runs.
			if(mTask == null || mTask.isStop()){
				mEtSSID.setText(currentSSID);
				mWifiProgressbar.setVisibility(View.GONE);
				mBtnConnect.setEnabled(true);
			}
		}else if(action.equals(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)){
			String currentSSID = WifiUtils.getCurrentSSID(context);
			LogUtil.d(TAG, "currentSSID == " +currentSSID );
			// Each finished scan is forwarded to the task as NetEvent 9062.
			ZNCZApplication.getInstance_2().getEventBus().post(new NetEvent(null, 9062));
		}else if(action.equals(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION)){
			// Supplicant changes matter only during an add; COMPLETED hands the new SSID to the
			// task as NetEvent 9060, and SCANNING restarts the 30-second watchdog.
			if(!mTask.isStop()){
				LogUtil.d(TAG, ">>>>SUPPLICANT_STATE_CHANGED_ACTION<<<<<<");
				SupplicantState supl_state=((SupplicantState)intent.getParcelableExtra(WifiManager.EXTRA_NEW_STATE));  
				switch (supl_state) {  
				case COMPLETED:
					isSwitchWifiSucess = true;
					LogUtil.e(TAG, "COMPLETED ip == " + mWifiUtils.getCurrentIpAddressConnected());
					String currentSSID = WifiUtils.getCurrentSSID(mContext);
					ZNCZApplication.getInstance_2().getEventBus().post(new NetEvent(currentSSID, 9060));
					break;
				case SCANNING:
					isSwitchWifiSucess=false;
					mHandler.removeMessages(9061);
					mHandler.sendEmptyMessageDelayed(9061, 30*1000);
					break;
				default:  
					break;  
				}
				// An authentication error is only logged; it does not stop the task.
				int supl_error=intent.getIntExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, -1);  
				if(supl_error== WifiManager.ERROR_AUTHENTICATING){
					LogUtil.i(TAG, "ERROR_AUTHENTICATING!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
				}   
			}
		}
	}
	
	/**
	 * True when any scan result SSID equals the device ID; false with no device ID or an empty
	 * list.
	 */
	private boolean checkPlugAP(){
		List<ScanResult> wifilist = mWifiUtils.getScanResult();
		boolean isContained = false;
		for (ScanResult scanResult : wifilist) {
			String result_ap = scanResult.SSID;
			if(mDevId != null && mDevId.equals(result_ap)){
				isContained = true;
				LogUtil.d(TAG, "result_ap == " + result_ap);
				return isContained;
			}
		}
		return isContained;
	}
	
	/**
	 * Runs on the timer thread, so dialog and toast changes go through runOnUiThread. The first
	 * maxRepeatCount runs trigger scans; the next run fails the add if the plug's access point is
	 * still missing, the plug was not found and the task is running. Any run that sees the access
	 * point cancels the timer early.
	 */
	class ScannerTimer extends TimerTask {
		private int repeatCount = 0;
		private int maxRepeatCount;

		public ScannerTimer(int maxRepeatCount){
			this.maxRepeatCount = maxRepeatCount;
		}

		@Override
		public void run() {
			LogUtil.d(TAG, "ScannerTimer repeatCount" + repeatCount);
			// Stops the timer once the page is destroyed so no scan or UI call outlives it.
			if(isDestory){
				cancel();
				return;
			}
			if(repeatCount < maxRepeatCount){
				if(!mTask.isStop()){
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							mWaitDialog.setMessage(getString(R.string.word_tip_scanning_plug_ap));
						}
					});
				}
				mWifiUtils.startScan();
				repeatCount++;
			}else{
				boolean isContained = checkPlugAP();
				if(!isContained && !isFindSucess && !mTask.isStop()){
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							showMessage(R.string.word_tip_scan_plug_ap_fial);
							showFailTip();
							mWaitDialog.dismiss();
							stopAddSmartPlug();
						}
					});
				}
				cancel();
			}
			if(checkPlugAP()){
				cancel();
			}
		}
	}


	@Override
	public void onError(int errType, String errMsg) {
		// Callbacks after the page is destroyed are ignored.
		if(!isDestory){
			LogUtil.d(TAG, "onError == " + errType);
			// Codes 201, 203, 204, 207 and 208 also open the failure dialog; 202 and 205 only show
			// a message; 206 means the plug is bound to another account; any other code shows the
			// generic failure text.
			switch (errType) {
			case 201:
				showMessage(R.string.word_tip_find_error);
				showFailTip();
				break;
			case 202:
				showMessage(R.string.word_tip_wifi_not_available);
				break;
			case 203:
				showMessage(getString(R.string.connect_error));
				showFailTip();
				break;
			case 204:
				showMessage(getString(R.string.word_tip_error_time_out));
				showFailTip();
				break;
			case 205:
				showMessage(getString(R.string.word_tip_error_time_out));
				break;
			case 206:
				handleBindOther(errMsg);
				break;
			case 207:
				showMessage(getString(R.string.word_tip_bind_fail));
				showFailTip();
				break;
			case 208:
				showMessage(getString(R.string.word_tip_add_plug_timeout));
				showFailTip();
				break;
			default:
				showMessage(getString(R.string.word_tip_add_plug_fail));
				break;
			}
			// If the plug was never found, the saved password for the network is treated as
			// suspect and erased from preferences and the field.
			if(!isFindSucess){
				MySharedPreference.getInstance().setWIFIPWD(getAP(),"");
				mEtPwd.setText("");
			}
			mWaitDialog.dismiss();
			stopAddSmartPlug();
		}
	}
	private void showFailTip(){
		if(mSimpleDialog != null){
			mSimpleDialog.setMessage(getString(R.string.word_tip_add_plug_timeout));
			mSimpleDialog.setContext(getString(R.string.connectFalse));
			mSimpleDialog.show();
		}
	}
	/**
	 * The text from the first colon onward, colon included, is appended to the message:
	 * "bound:user1" adds ":user1". Without a colon past position 0 the plain type-4 dialog is
	 * shown; its OK handler finishes the activity.
	 */
	private void handleBindOther(String errMsg){
		if(!TextUtils.isEmpty(errMsg)){
			int index = errMsg.indexOf(":");
			if(index > 0){
				String token = errMsg.substring(index);
				if(!TextUtils.isEmpty(token)){
					mSimpleDialog.showMessgae(4,getString(R.string.word_tip_alread_bound_another) +token);
					return;
				}
			}
		}
		mSimpleDialog.show(4);
	}


	@Override
	public void onState(int state) {
		// Maps task states to wait dialog text; 111 marks the plug as found and 113 hides the
		// progress bar without stopping the tick messages.
		if(!isDestory){
			LogUtil.d(TAG, "onState == " + state);
			switch (state) {
			case 107:
				mWaitDialog.setMessage(getString(R.string.word_tip_binding_plug));
				break;
			case 104:
				mWaitDialog.setMessage(getString(R.string.word_tip_configuring_plug));
				break;
			case 103:
				mWaitDialog.setMessage(getString(R.string.word_tip_connecting_ap));
				break;
			case 102:
				mWaitDialog.setMessage(getString(R.string.word_tip_connecting_plug));
				break;
			case 111:
				isFindSucess = true;
				break;
			case 113:
				mProgressbar.setVisibility(View.GONE);
				break;
			case 106:
				mWaitDialog.setMessage(getString(R.string.word_tip_finding_plug));
				break;
			default:
				break;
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
		((BaseActivity)mContext).setResult(Activity.RESULT_OK, data);
		((BaseActivity)mContext).finish();
		LogUtil.d(TAG, "添加插座成功 " + Utils.getCurrentTime());
	}

	@Override
	public void onProgress(int count) {
		
	}

	/**
	 * Type 4 finishes the activity, 2 opens Wi-Fi settings, 1 retries with an empty password
	 * (allowed only on open networks), and 3 reopens the scanner.
	 */
	private SimpleDialog.OnOkListener mOnOkListenerImpl = new SimpleDialog.OnOkListener(){
		@Override
		public void onOk(int type) {
			switch (type) {
			case 4:
				((BaseActivity)mContext).finish();
				break;
				
			case 2:
				Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
				mContext.startActivity(intent);
				break;
			case 1:
				startConnectPlug(getAP(),"");
				break;
			case 3:
				Intent openCameraIntent = new Intent(mContext, CaptureActivity.class);  
				((BaseActivity)mContext).startActivityForResult(openCameraIntent, REQUEST_CODE_CAPTURE);
				break;
			default:
				break;
			}
		}
	};
}
