package com.meldelin.app.ivyplug.task;

import android.os.Handler;

import com.meldelin.app.ivyplug.entity.RespDeviceListEntity;
import com.meldelin.app.ivyplug.manager.DeviceManager;
import com.meldelin.app.ivyplug.net.HttpRestServer;
import com.meldelin.app.ivyplug.storage.GlobalData;
import com.meldelin.app.ivyplug.storage.db.DBUtils;
import com.meldelin.app.ivyplug.storage.db.DaoFactory;
import com.meldelin.app.ivyplug.storage.db.entity.Device;
import com.meldelin.app.ivyplug.storage.db.entity.Member;
import com.meldelin.app.ivyplug.storage.db.entity.MemberDevice;
import com.meldelin.app.ivyplug.tools.DeviceUtils;
import com.meldelin.creative.library.net.NetEvent;
import com.meldelin.creative.library.util.LogUtil;

import java.util.List;

import org.json.JSONObject;

/**
 * Fetches the device list and reconciles it with the local database. Outcomes are sent as messages
 * 20001, 20005 or 10020006.
 */
public class DevListTask extends BaseTask implements IDevList {

    private Member mMember;

    public DevListTask(Handler handler,Member member) {
        super(handler);
        mMember = member;
    }

    @Override
    public void getDevList(String token) {
        // When not bound, 20001 is sent at once and no request is made.
        if (!GlobalData.isServerBind()) {
            sendMsg(20001, null);
        } else {
            // Registered before the request so the reply event is not missed. It is unregistered
            // in onEventMainThread.
            registerEventBus();
            HttpRestServer.getInstance().getDeviceListService(token,
                    301,
                    getTarget() + 301);
        }
    }

    @Override
    protected String getTarget() {
        return DevListTask.class.getName() + "-";
    }

    private void deal(JSONObject data) {
        // Null data or an unknown code gives 20005, and 10020006 is passed through. Only code 0
        // reaches 20001 after syncing.
        if (data == null) {
            sendMsg(20005, null);
            return;
        } else {
            RespDeviceListEntity entity = mGson.fromJson(data.toString(), RespDeviceListEntity.class);
            int resultCode = entity.getResult_code();
            switch (resultCode) {
                case 0:
                    List<Device> list = entity.getDev_list();
                    syncDevice(list);
                    // Stored after syncDevice, so devices deleted on the server there are no
                    // longer in the list.
                    GlobalData.setRemoteDeviceList(list);
                    break;
                case 10020006:
                    sendMsg(10020006, null);
                    return;
                default:
                    sendMsg(20005, null);
                    return;
            }
        }
        sendMsg(20001, null);
    }

    private void syncDevice(List<Device> remoteList) {
        List<Device> localDevList = GlobalData.getDeviceList(true);
        if (localDevList != null) {
            // Walks backwards because entries are removed by index.
            for (int i = localDevList.size() - 1; i >= 0; i--) {
                Device localDev = localDevList.get(i);
                MemberDevice memberDevice = DBUtils.queryMemberDevice(
                        localDev.getDevId(), GlobalData.getMember().getAccount());
                
                // Devices in state 4 are deleted on the server and dropped from remoteList, so the
                // second loop does not write them back.
                if (memberDevice != null && memberDevice.getState().intValue() == 4){
                    Device remoteDev = DeviceUtils.getDevFormList(remoteList, localDev.getDevId());
                    if (remoteDev != null){
                        IDevice devMgr = new DeviceManager(mHandler, GlobalData.getToken(), remoteDev);
                        devMgr.deleteDevice();
                        remoteList.remove(remoteDev);
                    }
                }else{
                    Device remoteDev = DeviceUtils.getDevFormList(remoteList, localDev.getDevId());
                    if (remoteDev == null) {
                        // 远程没有该设备，则删除本地记录
                        if (memberDevice != null && memberDevice.getState().intValue() != 2){
                            DBUtils.deleteDevice(localDev.getDevId());
                            localDevList.remove(i);
                        }
                    }
                }
            }
        }
        if (remoteList != null) {
            // 远程设备写入本地，本地已标记删除的除外
            for (int i = 0; i < remoteList.size(); i++) {
                Device remoteDev = remoteList.get(i);
                if (remoteDev != null){
                    Device localDev = DeviceUtils.getDevFormList(localDevList, remoteDev.getDevId());
                    MemberDevice memberDevice = null;
                    if(localDev != null){
                        memberDevice = DBUtils.queryMemberDevice(localDev.getDevId(), GlobalData.getMember().getAccount());
                    }
                    if (memberDevice == null){
                        // New rows take mMember's account, while lookups use
                        // GlobalData.getMember().
                        memberDevice = new MemberDevice(mMember.getAccount(), remoteDev.getDevId());
                    }
                    // Written unless the local device is in state 4. Written rows get state 1 and
                    // the remote role level.
                    if (localDev == null || memberDevice.getState().intValue() != 4) {
                        DaoFactory.getDeviceDao().insertOrReplace(remoteDev);
                        memberDevice.setState(1);
                        memberDevice.setRole_level(remoteDev.getRoleLevel());
                        DaoFactory.getMemberDeviceDao().insertOrReplace(memberDevice);
                    }
                }
            }
        }
    }

    @Override
    public void onEventMainThread(NetEvent event) {
        // Only this task's events are handled, and the bus is unregistered after any of them, even
        // one that is not 301.
        if (checkSelfEvent(event)) {
            super.onEventMainThread(event);
            int what = event.getWhat();
            switch (what) {
                case 301:
                    LogUtil.i(TAG, "WHAT_DEVICELIST");
                    JSONObject jo = (JSONObject) event.getData();
                    deal(jo);
                    break;
                default:
                    break;
            }
            unregisterEventBus();
        }
    }
}
