/*
 * Wraps a stored push record as a serializable event entry, adding the device's display name and a
 * lazily built Date. The copy constructor copies the push fields, then looks up the device by id
 * through DaoFactory to take its alias. It falls back to a fixed placeholder name when there is no
 * id, no stored device or no alias. The lookup reads the database that DaoFactory currently has
 * open.
 */
package com.meldelin.app.lib.device.entity.device;

import android.text.TextUtils;

import com.meldelin.app.ipcamera.storage.DeviceModel;
import com.meldelin.app.ipcamera.storage.PushModel;
import com.meldelin.app.lib.common.util.LogUtil;
import com.meldelin.app.lib.device.db.DaoFactory;

import java.io.Serializable;
import java.util.Date;

public class EventInfo extends PushModel implements Serializable {

	private static final long serialVersionUID = 7014095813362898165L;
	
	private static final String TAG = EventInfo.class.getSimpleName();
	
	private String devName;
	private Date displayTime;

	public EventInfo() {
		super();
	}

	public EventInfo(PushModel model) {
		setDev_id(model.getDev_id());
		setCreate_time(model.getCreate_time());
		setTitle(model.getTitle());
		setVideo_url(model.getVideo_url());
		setImage_url(model.getImage_url());
		setAlarm_id(model.getAlarm_id());
		setAlarm_type(model.getAlarm_type());
		setRead(model.getRead());
		setUpload_status(model.getUpload_status());
		
		fillDevice(model);
		
		// One check covers a missing id, a missing device and an empty alias alike.
		if (TextUtils.isEmpty(getDevName())) {
			setDevName("未命名设备");
		}
	}
	
	private void fillDevice(PushModel model) {
		if (TextUtils.isEmpty(model.getDev_id())) {
			LogUtil.w(TAG, "fillDevice warning, InviteModel dev id is null.");
			return;
		}
		
		DeviceModel dm = DaoFactory.createDeviceInfoDao().load(model.getDev_id());
		if (dm == null) {
			LogUtil.w(TAG, "fillDevice warning, Not found local DeviceModel is null.");
			return ;
		}
		
		setDevName(dm.getAlias());
	}

	public Date getDisplayTime() {
		// Built from create_time on the first call and cached, so a later setCreate_time does not
		// change the returned Date; setDisplayTime updates both together.
		if (displayTime == null) {
			displayTime = new Date(getCreate_time());
		}
		
		return displayTime;
	}

	/**
	 * A null time clears the cached Date but keeps create_time, so the next getDisplayTime
	 * rebuilds the Date from the old create_time.
	 */
	public void setDisplayTime(Date time) {
		if (null != time) {
			setCreate_time(time.getTime());
		}		

		displayTime = time;
	}

	public String getDevName() {
		return devName;
	}

	public void setDevName(String devName) {
		this.devName = devName;
	}
}
