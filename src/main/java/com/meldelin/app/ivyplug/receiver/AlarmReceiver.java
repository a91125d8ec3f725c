/*
 * Handles a broadcast that carries a Task under "task". It passes that task's device id to
 * AlarmClockManager.setWeekAlarm, then sends the same Task under "task2" with a separate result
 * action.
 */
package com.meldelin.app.ivyplug.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.meldelin.app.ivyplug.manager.AlarmClockManager;
import com.meldelin.app.ivyplug.storage.db.entity.Task;

public class AlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (context == null || intent == null) {
			return;
		}
		Task task = (Task) intent.getSerializableExtra("task");
		// A missing "task" extra yields null, so nothing is scheduled or sent.
		if (null != task) {
			String devid = task.getDevId();
			// Schedule the next weekly alarm for this device
			AlarmClockManager.getInstance().setWeekAlarm(context, devid);
			Intent rintent = new Intent();
			rintent.setAction("com.meldelin.ivyplug.alram.result");
			rintent.putExtra("task2", task);
			context.sendBroadcast(rintent);
		}
	}
}
