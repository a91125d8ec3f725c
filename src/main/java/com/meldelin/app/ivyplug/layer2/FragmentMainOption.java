/*
 * Controls one device: a power switch, a watt and current readout and a current dial. The device
 * arrives through newInsntance or is restored from saved state, and a DeviceManager built with
 * mHandler performs switch and watt requests whose results handleMessage dispatches by code. Watt
 * polling runs as a loop: startGetWatt2 requests a reading, a successful result redraws and
 * schedules the next poll 5 s later on mHandler, and each failure counts toward a limit that halts
 * polling after four consecutive errors. A broadcast receiver, registered in onStart and
 * unregistered in onStop, applies switch changes from task broadcasts for this device, and onStop
 * also clears every pending handler message so the poll loop ends.
 */
package com.meldelin.app.ivyplug.layer2;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.meldelin.app.ivyplug.CustomOnOff;
import com.meldelin.app.ivyplug.IVYDial;
import com.meldelin.app.ivyplug.R;
import com.meldelin.app.ivyplug.ZNCZApplication;
import com.meldelin.app.ivyplug.basepage.BaseFragment;
import com.meldelin.app.ivyplug.manager.DeviceManager;
import com.meldelin.app.ivyplug.net.NetTools;
import com.meldelin.app.ivyplug.storage.GlobalData;
import com.meldelin.app.ivyplug.storage.db.entity.Device;
import com.meldelin.app.ivyplug.storage.db.entity.Task;
import com.meldelin.app.ivyplug.task.IDevice;
import com.meldelin.app.ivyplug.tools.Utils;
import com.meldelin.creative.library.entity.Body;
import com.meldelin.creative.library.net.UDPHelper;
import com.meldelin.creative.library.util.LogUtil;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 主要功能选项卡
 */
@SuppressLint("NewApi")
public class FragmentMainOption extends BaseFragment implements OnClickListener {
	private static final String TAG = FragmentMainOption.class.getSimpleName();
	private ViewGroup rootView;
	private LayoutInflater inflater;
	private RelativeLayout chartContainter;
	private IVYDial dialImageView;
	private CustomOnOff mPowerSwitch;
	
	private Vibrator mVibrator;
	private TextView tvWatt;
	private TextView tvElectricity;
	/**
	 * Built in onCreate from the token, the device and mHandler, so that replies come back as
	 * handler messages.
	 */
	private IDevice mDeviceManager;
	/**开关设备实体*/
	private Device entity;
	private AlarmResultReceiver alarmResultReceiver;
	private PopupWindow popupWindow;
	boolean isFirstChartClick = false;

	/**
	 * The device is set straight on the field; when the framework recreates the fragment, onCreate
	 * restores it from the saved bundle instead.
	 */
	public static FragmentMainOption newInsntance(Device dev) {
		FragmentMainOption instance = new FragmentMainOption();
		instance.entity = dev;
		return instance;
	}

	private final String BUNDLE_DEVICE = "bundle_device";

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves the device so the recreated fragment can rebuild its DeviceManager for the same
		// device.
		outState.putSerializable(BUNDLE_DEVICE, entity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restored before the DeviceManager is built, so the manager gets the restored device
		// rather than null.
		if (savedInstanceState != null) {
			entity = (Device) savedInstanceState.getSerializable(BUNDLE_DEVICE);
		}
		mVibrator = (Vibrator) getActivity().getSystemService(
				Context.VIBRATOR_SERVICE);
		mDeviceManager = new DeviceManager(mHandler, GlobalData.getToken(),
				entity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.inflater = inflater;
		rootView = (ViewGroup) inflater.inflate(R.layout.main_option,
				container, false);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		isStop = false;
		initUI(rootView);
	}
	
	@Override
	public void onStart() {
		super.onStart();
		registerReciever();
	}

	@Override
	public void onResume() {
		super.onResume();
		isStop = false;
		isStopWatt = false;
		// An on device restarts polling; an off device has its stored watt and current zeroed
		// before the readout is drawn.
		if(entity.getSwitchOn() == 1) {
			mPowerSwitch.setState(1);
			startGetWatt2();
		}else {
			mPowerSwitch.setState(0);
			entity.setWatt(0);
			entity.setCurrent(0);
		}
		setWattAndElectricity(entity.getWatt(), entity.getCurrent());
	}
	
	/**
	 * isStop gates polling on lifecycle; isStopWatt is set once the error limit is reached;
	 * wattErrorCount counts consecutive failures.
	 */
	private boolean isStop = false;
	private boolean isStopWatt = false;//停止获取瓦数
	private int wattErrorCount = 0;
	/**
	 * Sends one request only when the fragment is active, the switch is on and polling is not
	 * halted; otherwise it shows zeros. It never schedules itself, because the next poll is queued
	 * only by a successful result.
	 */
	private void startGetWatt2() {
		if(!isStop && entity.getSwitchOn() == 1 && !isStopWatt) {
			reqWatt();
		}else {
			setWattAndElectricity(0, 0);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		isStop = true;
	}
	
	@Override
	public void onStop() {
		super.onStop();
		isStop = true;
		// Pairs with the registration in onStart, and clearing the field keeps a second onStop
		// from unregistering twice.
		if (alarmResultReceiver != null) {
			getActivity().unregisterReceiver(alarmResultReceiver);
			alarmResultReceiver = null;
		}
		// A null token removes all pending messages and posted runnables, including the queued 5 s
		// poll.
		mHandler.removeCallbacksAndMessages(null);
		UDPHelper.getInstance().close();
	}

	@Override
	public void onDestroy() {
		wattErrorCount = 0;
		
		if (mWaitDialog != null && mWaitDialog.isShowing()) {
			mWaitDialog.dismiss();
		}
		if (mPowerSwitch != null) {
			mPowerSwitch.stop();
		}
		if (dialImageView != null) {
			dialImageView.stop();
		}
		super.onDestroy();
	}
	
	private void initUI(ViewGroup root) {
		chartContainter = (RelativeLayout) root
				.findViewById(R.id.table_containter);
		tvWatt = (TextView) root.findViewById(R.id.tv_watt);

		tvElectricity = (TextView) root.findViewById(R.id.tv_electricity);
		dialImageView = (IVYDial) root.findViewById(R.id.dial);
		// The dial's scale is 10 or 16 depending on the application's is10A setting.
		if (ZNCZApplication.getInstance_2().is10A()) {
			dialImageView.setStandard(10);
		} else {
			dialImageView.setStandard(16);
		}
		mPowerSwitch = (CustomOnOff) root.findViewById(R.id.imageSwitchBtn);
		mPowerSwitch.setColor(Color.parseColor("#222329"));
		mPowerSwitch.setSpeed(30);
		mPowerSwitch.setOnClickListener(this);
		// 显示对话框信息
		if (!GlobalData.isServerBind()) {
			showPopUpNoInternet(chartContainter);
		}
	}
	
	private void registerReciever() {
		alarmResultReceiver = new AlarmResultReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.meldelin.ivyplug.alram.result");
		getActivity().registerReceiver(alarmResultReceiver, intentFilter);
	}
	
	@SuppressWarnings("unused")
	private void testWatt() {
		new Timer().schedule(new TimerTask() {
			@Override
			public void run() {
				Message msg = mHandler.obtainMessage();
				msg.what = 10005;
				Random mr = new Random();
				float randomCurrent = 10*mr.nextFloat();
				LogUtil.e("current: "+ randomCurrent);
				Body body = new Body();
				body.setResult_code("0");
				body.setCurrent(randomCurrent);
				msg.obj = body;
				mHandler.sendMessage(msg);
			}
		}, 0, 2000);
	}

	/***
	 * 弹框
	 * */
	public void showPopUP(View v, double[] location, String text) {
		// The popup is 70 by 82 dp and is placed so its bottom-right corner lands on location. For
		// example, at density 3 it is 210 by 246 px, so a location of (300, 400) puts its top-left
		// at (90, 154).
		ViewGroup bubGroup = (ViewGroup) inflater.inflate(
				R.layout.chart_pop, null);
		TextView tv = (TextView) bubGroup.findViewById(R.id.chartBub);
		tv.setText(text);
		// 宽高固定
		int width = Utils.dip2Px(getActivity(), 70);
		int height = Utils.dip2Px(getActivity(), 82);
		popupWindow = new PopupWindow(bubGroup, width, height);
		popupWindow.setOutsideTouchable(true);
		// PopupWindow only honours outside touches when a background is set, so this lets a tap
		// outside dismiss it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAtLocation(chartContainter, Gravity.NO_GRAVITY,
				(int) (location[0] - popupWindow.getWidth()),
				(int) (location[1] - popupWindow.getHeight()));
	}

	public void showPopUpNoInternet(ViewGroup v) {
		ViewGroup bubGroup = (ViewGroup) inflater.inflate(
				R.layout.alert_dialog_no_internet, null);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		// The overlay is centred in the container and stays until it is removed from it.
		v.addView(bubGroup, params);
	}
	
	class AlarmResultReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Reacts only to a task for this device whose state differs from the current one; the
			// entity is updated first and the change is replayed through handleSwitchState as a
			// success.
			Task task = (Task) intent.getSerializableExtra("task2");
			if (task != null) {
				if (task != null
						&& task.getDevId().equals(
								entity.getDevId())) {

					if (entity.getSwitchOn() != task.getState().intValue()) {
						Body result = new Body();
						entity.setSwitchOn(task.getState());
						result.setResult_code("0");
						result.setState(task.getState() + "");
						handleSwitchState(result, "0");
					}
				}
			}
		}
	}
	
	private void handleWattResult(final Body result) {
		String resultCode = result.getResult_code();
		if("0".equals(resultCode)) {
			double watt = result.getWatt();
			double current = result.getCurrent();
			// A watt value of exactly 0.0 forces current to zero too; comparing raw bits means
			// -0.0 does not match.
			if (Double.doubleToLongBits(watt) == Double.doubleToLongBits(0.0)) {
				watt = 0;
				current = 0;
			}
			entity.setWatt(watt);
			entity.setCurrent(current);
			setWattAndElectricity(watt, current);
			isStopWatt = false;
			wattErrorCount = 0;
			// The next poll is posted on mHandler, so onStop's clearing cancels it.
			mHandler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					startGetWatt2();
				}
			}, 5 * 1000);
		}else {
			ZNCZApplication.getInstance_2().showErrorMessage(resultCode);
			if("10020022".equals(resultCode)) {
				
			}else if("10020020".equals(resultCode)) {
				
			}
			//当错误时，将停止更新瓦数
			reqErrorCountFlag();
			// Failures retry at once without delay: counts 1 to 3 retry, the fourth resets the
			// count and sets isStopWatt, and startGetWatt2 then shows zeros. A success resets the
			// count.
			startGetWatt2();
		}
	}

	@Override
	protected void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 10003:
			// 10003 closes the wait dialog and uses the not-online text as the fallback message.
			mWaitDialog.dismiss();
			handleSwitchState((Body) msg.obj,
					getString(R.string.device_not_online));
			break;
		case 10004:
			// On failure the message depends on the state before the attempt: a device that was on
			// was being turned off.
			if (entity.getSwitchOn() == 1) {
				handleSwitchState((Body) msg.obj,
						getString(R.string.word_tip_seting_switch_state_off_fail));
			} else {
				handleSwitchState((Body) msg.obj,
						getString(R.string.word_tip_seting_switch_state_on_fail));
			}
			break;
		case 35:
		case 555:
			// 35 and 555 report a network error, and both 35 and 36 snap the switch back to the
			// stored state and count toward the polling error limit.
			mPowerSwitch.setState(entity.getSwitchOn());
			ZNCZApplication.getInstance_2().showNetErrorMessgae();
			reqErrorCountFlag();
			startGetWatt2();
			break;
		case 36:
			mPowerSwitch.setState(entity.getSwitchOn());
			reqErrorCountFlag();
			startGetWatt2();
			break;
		case 10005:
			if(msg.obj instanceof Body) {
				handleWattResult((Body) msg.obj);
			}
			break;
		case 10006:
			// 10006 counts an error but does not restart polling.
			showMessage(R.string.device_not_online);
			reqErrorCountFlag();
			break;
		default:
			break;
		}

	}

	// 获取当前开关的状态，并更新ui
	private void handleSwitchState(Body result, String errorMsg) {
		LogUtil.i(TAG, "result == " + result);
		if (result == null) {
			LogUtil.e(TAG, "result == null");
			return;
		}

		String resultCode = result.getResult_code();
		// Three result codes get their specific error text and any other failure shows errorMsg;
		// in both cases the switch snaps back to the stored state.
		if (!"0".equals(resultCode)) {
			if("10020022".equals(resultCode)
					||"10020020".equals(resultCode)
					||"10020029".equals(resultCode)) {
				showErrorMessage(resultCode);
			}else {
				showMessage(errorMsg);
			}
			mPowerSwitch.setState(entity.getSwitchOn());
		} else if ("1".equals(result.getState())) {
			setSwitchState(true);
		} else if ("0".equals(result.getState())) {
			setSwitchState(false);
			setWattAndElectricity(0, 0);
		} else {
			// Any state string other than "1" or "0" is treated as off.
			setSwitchState(false);
		}
	}

	// 设置开关状态
	private void setSwitchState(boolean swicthOn) {
		if (swicthOn) {
			// The entity is updated before the animation; turning on clears the halt flag so
			// polling resumes.
			entity.setSwitchOn(1);
		} else {
			entity.setSwitchOn(0);
		}
		playSwitchPressed(swicthOn);
		if (swicthOn) {
			isStopWatt = false;
			startGetWatt2();
		} else {
			setWattAndElectricity(0, 0);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == null) {
			return;
		}
		int id = v.getId();
		if (id == R.id.imageSwitchBtn) {
			boolean isSwitchOn = false;
			// The target state comes from the stored entity state, while the progress animation
			// starts from the switch view's own state.
			if (entity.getSwitchOn() == 1) {
				isSwitchOn = true;
			} else {
				isSwitchOn = false;
			}
			mPowerSwitch
					.onProgressAnim(mPowerSwitch.getState() == 1);
			setOnOff(!isSwitchOn);
			// Pattern: 50 ms delay, 50 ms on, 50 ms off, 100 ms on; -1 means it does not repeat.
			mVibrator.vibrate(new long[] { 50, 50, 50, 100 }, -1);
		}
	}

	private void setOnOff(boolean seitchOn) {
		// Without a network only a message is shown and no request is sent.
		if(!NetTools.isNetConnect(ZNCZApplication.getInstance_2())) {
			showMessage(R.string.no_internet);
		}else {
			mDeviceManager.setSwitchState(seitchOn);
		}
	}
	
	private void reqWatt() {
		// Without a network nothing is sent and nothing reschedules, so polling stays idle until
		// onResume or a switch-on calls startGetWatt2 again.
		if(NetTools.isNetConnect(ZNCZApplication.getInstance_2())) {
			mDeviceManager.getWatt();
		}
	}

	private void setWattAndElectricity(double w, double current) {
		// Both values must be non-zero to be shown. Each is rounded to two decimals, for example
		// 1.23456 becomes round(123.456) = 123, which gives 1.23.
		if (w != 0 && current != 0) {
			tvWatt.setText(Math.round(100 * w) / 100f + "");
			String elec = Math.round(100 * current) / 100f + "";
			tvElectricity.setText(elec);
			dialImageView.setCurrent(Math.round(100 * current) / 100f);
		} else {
			tvWatt.setText("0.0");
			tvElectricity.setText("0.0");
			dialImageView.setCurrent(0f);
		}

	}

	private void playSwitchPressed(boolean swicthOn) {
		mPowerSwitch.onOffAnim(swicthOn);
		mPowerSwitch.overAnim();
	}
	
	private boolean reqErrorCountFlag() {
		wattErrorCount++;
		// The count must exceed 3, so halting happens on the fourth error in a row, and the count
		// restarts from zero.
		if(wattErrorCount > 3) {
			wattErrorCount = 0;
			isStopWatt = true;
		}
		return isStopWatt;
	}
	
}
