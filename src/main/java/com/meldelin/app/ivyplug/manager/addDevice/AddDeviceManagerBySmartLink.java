/*
 * Configures the device's Wi-Fi through ConfigDeviceManager and then binds the device to the user
 * over TCP. startAdd needs a connected Wi-Fi; without one it only prompts the user. When
 * configuration reports state 3 with the device's IP, bind sends a JSON bind message to that IP on
 * the default port. A failed connection is retried up to three attempts in total. endBind lets the
 * final outcome reach the listener at most once.
 */
package com.meldelin.app.ivyplug.manager.addDevice;

import android.content.Context;

import com.google.gson.Gson;
import com.meldelin.app.ivyplug.manager.addDevice.configBySmartlink.ConfigDeviceManager;
import com.meldelin.app.ivyplug.manager.addDevice.configBySmartlink.TcpTools;
import com.meldelin.app.ivyplug.msg.bind.BindMsgFactory;
import com.meldelin.app.ivyplug.net.HttpRestClientUsage2;
import com.meldelin.app.ivyplug.tools.WifiUtils;

import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

public class AddDeviceManagerBySmartLink implements IAddDevice {
	private final String userName;
	private final Context context;
	private final String devId;
	private final String ssid;
	private final String pwd;
	private ConfigDeviceManager configDeviceManager;
	private final AddDeviceListener addDeviceListener;
	private final WifiUtils mWifiUtils;
	private final Gson gson;
	/**
	 * Counts bind attempts and is never reset, so each instance gets three attempts in total.
	 */
	private int tryBindTime = 0;
	/**
	 * Set by the first endBind call, so any later outcome is dropped.
	 */
	private AtomicBoolean bindTaskEnd = new AtomicBoolean(false);

	public AddDeviceManagerBySmartLink(Context context, String userName, String devId, String ssid, String pwd, AddDeviceListener addDeviceListener) {
		this.devId = devId;
		this.ssid = ssid;
		this.pwd = pwd;
		this.userName = userName;
		mWifiUtils = new WifiUtils(context);
		this.context = context;
		gson = new Gson();
		this.addDeviceListener = addDeviceListener;
	}

	@Override
	public void startAdd() {
		if (mWifiUtils.isWifiConnected()) {
			configDeviceManager = new ConfigDeviceManager(devId, ssid, pwd, HttpRestClientUsage2.getInstance().getServerInFo(), mWifiUtils.getWifiEncryptType(ssid),
					new ConfigDeviceManager.ConfigListener() {
						
						@Override
						public void onConfig(int state, String ip) {
							switch (state) {
							// State 3 is the only state treated as configured. Any other state
							// ends the flow with CONFIG_UNFINISHED.
							case 3:
								addDeviceListener.onAdd(AddDeviceListener.CONFIG_SUCCESS); //wifi配置完成
								bind(ip);
								break;

							default:
								endBind(AddDeviceListener.CONFIG_UNFINISHED);
								break;
							}

						}
					});
			// CONFIG_START is reported before the configuration actually starts.
			addDeviceListener.onAdd(AddDeviceListener.CONFIG_START); //wifi配置命令发送成功
			configDeviceManager.start();
		} else {
			// The listener is not called on this path.
			DialogManager.promptConnectToRouter(context);
		}
	}

	private void bind(final String ip) {
		tryBindTime++;
		TcpTools tcpTools = new TcpTools();
		tcpTools.setSocketAddr(ip, AddDeviceConstants.DEFAULT_PORT);
		tcpTools.setSendData(gson.toJson(BindMsgFactory.createBind(
				userName, devId, ip)));
		tcpTools.setOnReciveDataListener(new TcpTools.OnReciveDataListener() {

			@Override
			public void onReciveData(TcpTools.E_TYPE_TCP result, String jsondata) {
				if (result == TcpTools.E_TYPE_TCP.OK) {
					try {
						JSONObject jsonObject = new JSONObject(jsondata);
						// Success requires body.result_code to equal "0". A missing key throws
						// JSONException, which is reported as CONFIG_UNFINISHED.
						if (jsonObject != null
								&& jsonObject.getJSONObject("body")
										.getString("result_code").equals("0")) {

							endBind(AddDeviceListener.BIND_SUCCESS);
						} else {

							endBind(AddDeviceListener.CONFIG_UNFINISHED);
						}

					} catch (JSONException e) {
						e.printStackTrace();
						endBind(AddDeviceListener.CONFIG_UNFINISHED);
					}
				}else{
					// The counter rises before each attempt, so failures on attempts 1 and 2 retry
					// with a new TcpTools, and a third failure ends the flow.
					if(tryBindTime >= 3){
						endBind(AddDeviceListener.CONFIG_UNFINISHED);
					}else{
						bind(ip);
					}
				}
			}

		});
		tcpTools.setTimeOut(8000);
		tcpTools.startConnect();
	}

	@Override
	public void stop() {
		// Stays null until startAdd runs with Wi-Fi connected.
		if (configDeviceManager != null) {
			configDeviceManager.stop();
		}
	}
	
	private void endBind(int state){
		// Atomic check-and-set, so concurrent or repeated outcomes notify the listener only once.
		if (bindTaskEnd.compareAndSet(false, true)) {
			addDeviceListener.onAdd(state);
		}
	}
	
	public interface AddListener {
		void onAdd(int state);
	}

}
