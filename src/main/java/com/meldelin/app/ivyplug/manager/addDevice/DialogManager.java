package com.meldelin.app.ivyplug.manager.addDevice;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.meldelin.app.ivyplug.SimpleDialog;

/**
 * 添加设备时的提示对话框
 */
public class DialogManager {

	/**
	 * 提示连接路由器：确定后打开系统 Wi-Fi 设置
	 */
	public static void promptConnectToRouter(final Context context) {
		SimpleDialog dialog = new SimpleDialog(context);
		dialog.setOnOkListener(new SimpleDialog.OnOkListener() {
			@Override
			public void onOk(int type) {
				context.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
			}
		});
		dialog.show(SimpleDialog.TYPE_NO_WIFI_DIALOG);
	}
}
