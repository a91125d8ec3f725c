/*
 * Hosts the main page and turns the back key into a double-press exit. A first press shows a hint
 * and records the time. A second press within 2.5 seconds cancels the task alarms of every device
 * linked to the member, then closes all activities registered with ActivityManager.
 */
package com.meldelin.app.ivyplug;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Toast;

import com.meldelin.app.ivyplug.manager.AlarmClockManager;
import com.meldelin.app.ivyplug.storage.GlobalData;
import com.meldelin.app.ivyplug.storage.db.entity.Device;
import com.meldelin.app.ivyplug.storage.db.entity.Member;
import com.meldelin.app.ivyplug.storage.db.entity.MemberDevice;
import com.meldelin.app.ivyplug.storage.db.entity.Task;

import java.util.List;

/**
 * 
 * 类描述：主界面
 * 
 */
public class MainActivity extends BaseActivity {

	/**
	 * Time of the last back press that showed the exit hint. It starts at 0, so the very first
	 * press always shows the hint.
	 */
	private long lastTimeStamp = 0;

	@Override
	protected void initPage(Bundle savedInstanceState) {
		// 初始化页面
		Intent intent = getIntent();
		String action = intent.getAction();
		String page = getPackageName() + ".layer2.MainPage";// 当前要加载的页面
		ActivityManager.getInstance().addActivity(this);
		mActivityIndex++;
		init(action, page, savedInstanceState);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Example: a hint at t=8000 and a press at t=10000 give 2000, which is not over 2500,
			// so the app exits. A press at t=11000 gives 3000, so the hint shows again and the
			// timer restarts.
			if (System.currentTimeMillis() - lastTimeStamp > 2500) {
				Toast.makeText(this, getString(R.string.exit_app), Toast.LENGTH_SHORT).show();
				lastTimeStamp = System.currentTimeMillis();

				return true;
			}
			/**** 取消所有闹钟 */
			cancelAllAlarm();

			ActivityManager.getInstance().exit();
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Walks the member's device links and passes each device's task list to the alarm manager. It
	 * expects the member and its lists to be non-null.
	 */
	private void cancelAllAlarm() {

		Member member = GlobalData.getMember();
		List<MemberDevice> memberDeviceList = member.getMemberDeviceList();

		for (MemberDevice mmemberDevice : memberDeviceList) {
			Device device = mmemberDevice.getDevice();
			List<Task> taskList = device.getTaskList();
			AlarmClockManager.getInstance().cancelAllAlarm(MainActivity.this, taskList);
		}

	}

}
