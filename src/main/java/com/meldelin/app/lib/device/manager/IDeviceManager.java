/*
 * Declares the operations a device manager offers: device lists, aliases, unbinding, file listing,
 * download and deletion, sharing invitations, storage info, SD formatting, alarm settings, hole
 * punching, P2P channels and time zones. It also declares the integer codes used to report their
 * outcomes. Every method returns void, so a caller only starts a request here and must pick up the
 * result elsewhere. The factory builds the implementation around a Handler, and the numeric
 * constants are the message what values that share their names with the operations.
 */
package com.meldelin.app.lib.device.manager;

import com.meldelin.app.lib.device.entity.device.AuthAction;
import com.meldelin.app.lib.device.entity.device.AuthResponseAction;
import com.meldelin.app.lib.device.entity.device.DeviceType;
import com.meldelin.app.lib.device.entity.device.DownloadFileParameter;
import com.meldelin.app.lib.device.entity.device.FileSortType;
import com.meldelin.app.lib.device.entity.device.GrantType;
import com.meldelin.app.lib.device.entity.device.P2PChannel;

import java.util.ArrayList;

/**
 * Several requests come as overloads that only add filters. getDeviceList adds a boolean flag.
 * getInviteEventList grows from a page, a guid and a device type to an active flag, and then a
 * GrantType as well. Authorization changes all go through deviceAuthorityMgmt, with an AuthAction
 * choosing the change, while the code list keeps three separate authority management codes (give,
 * recover, delete) beside it.
 */
public interface IDeviceManager {
    /**
     * Interface fields are implicitly public static final, so the repeated modifiers change
     * nothing. The codes below are all distinct odd numbers from 1001 to 1049, with 1031 declared
     * out of numeric order. A new code must not reuse any of them, or a receiver switching on the
     * message what could not tell two results apart.
     */
    public static final int HTTP_REQUEST_TIMEOUT_LONG = 40000;
    //==========================================================================================
    //                              发给Handler消息的返回码 可以做为消息的What使用
    //==========================================================================================
    // 获取设备列表
    public static final int HANDLER_GET_DEVICE_LIST = 1001;
    // 解绑设备
    public static final int HANDLER_UN_BIND_DEVICE = 1003;
    // 更改设备别名
    public static final int HANDLER_UPDATE_DEVICE_ALIAS = 1005;
    // 获取设备文件列表
    public static final int HANDLER_GET_FILE_LIST = 1007;
    // 授权
    public static final int HANDLER_AUTHORITY_MGMT_GIVE = 1009;
    // 解除授权、恢复授权
    public static final int HANDLER_AUTHORITY_MGMT_RECOVER = 1011;
    // 删除邀请
    public static final int HANDLER_AUTHORITY_MGMT_DELETE = 1013;
    // 获取授权列表
    public static final int HANDLER_AUTHORITY_MGMT_LIST = 1015;
    // 获取被邀请列表
    public static final int HANDLER_GET_INVITE_EVENT_LIST = 1017;
    // 同意授权邀请
    public static final int HANDLER_RESPONSE_AUTHORITY_ACCEPT = 1019;
    // 拒绝授权邀请
    public static final int HANDLER_RESPONSE_AUTHORITY_REJECT = 1021;
    // 获取设备存储信息
    public static final int HANDLER_GET_DEVICE_STOREINFO_RESULT = 1023;
    // 格式化设备
    public static final int HANDLER_FORMAT_DEVICE_RESULT = 1025;
    //获取设备信息 1027
    public static final int GET_DEVICE_INFO = 1027;
    //设备烧录ROM当做设备来处理 1029
    public static final int DEVICE_ROM_DEVICE = 1029;
    // 下载文件
    public static final int HANDLER_DOWNLOAD_FILE = 1033;
    // 下载文件列表
    public static final int HANDLER_DOWNLOAD_FILE_LIST = 1035;
    // 下载打开
    public static final int HANDLER_DOWNLOAD_OPEN_FILE = 1031;
    // 删除文件
    public static final int HANDLER_DELETE_FILE = 1037;
    // 获取录像列表
    public static final int HANDLER_GET_RECORD_LIST = 1039;
    // 获取设备告警信息
    public static final int HANDLER_GET_DEVICE_ALARM_INFO = 1041;
    // 修改设备告警信息
    public static final int HANDLER_UPDATE_DEVICE_ALARM_INFO = 1043;
    // 修改时区
    public static final int HANDLER_UPDATE_TIMEZONE = 1045;
    // 打洞触发
    public static final int HANDLER_P2P_BURROW = 1047;
    // 请求P2P Channel
    public static final int HANDLER_REQUEST_P2P_CHANNEL = 1049;


    // 获取设备列表
    public void getDeviceList(DeviceType type);

    // 获取设备列表
    public void getDeviceList(DeviceType type, boolean needNewLogic);

    // 解绑设备
    public void unBindDevice(String deviceGuid);

    // 更改设备别名
    public void updateDeviceAlias(String deviceGuid, String deviceAlias);

    // 获取设备文件列表 目录
    public void getFileList(String path, String deviceGuid, int startIndex, int endIndex, boolean isCacheMode, FileSortType orderTerm);

    // 获取设备录像文件列表
    public void getRecordList(String deviceGuid, String startTime);

    /**
     * 配置设备告警开关
     *
     * @param guid      设备ID
     * @param status    告警配置状态(true代表开启 false代表关闭)
     * @param startTime 配置告警开始时间
     * @param endTime   配置告警结束时间
     */
    public void updateDeviceAlarmInfo(String guid, boolean status, int startTime, int endTime);

    // 获取设备告警配置状态
    public void getDeviceAlarmInfo(String deviceGuid);

    /**
     * 下载打开设备文件
     */
    public void downloadFile(DownloadFileParameter param);

    /**
     * 云端文件下载
     */
    public void downloadFileList(ArrayList<DownloadFileParameter> param);

    /**
     * 修改设备文件权限
     */
    public void deviceAuthorityMgmt(String deviceGuid, AuthAction action, String authGuid);

    /**
     * 删除设备文件
     */
    public void deleteFile(String deviceGuid, ArrayList<String> paths);

    /**
     * 响应授权邀请
     */
    public void responseAuthority(long inviteId, AuthResponseAction action);

    /**
     * 获取授权已被授权的设备列表
     */
    public void getInviteEventList(int page, int page_count, String guid, DeviceType deviceType);

    /**
     * 获取授权邀请列表
     */
    public void getInviteEventList(int page, int page_count, String guid, boolean isActive, DeviceType deviceType);

    /**
     * 获取授权邀请列表
     */
    public void getInviteEventList(int page, int page_count, String guid, boolean isActive, GrantType grantType, DeviceType deviceType);

    /**
     * 设备存储信息
     */
    public void getDeviceStoreInfo(String guid);

    /**
     * 格式化设备SD卡
     */
    public void formatDevice(String guid);

    // //////////////////////////////////////////////////
    // 新的方式 (和设备进行交互)
    // //////////////////////////////////////////////////

    /**
     * 打洞操作
     */
    public void p2pBurrow(String token, String boxGuid, int port);

    /**
     * Request P2P Channel
     */
    public void requestP2PChannel(P2PChannel p2pChannel, String boxGuid);

    /**
     * Sits in the device interaction group with p2pBurrow and requestP2PChannel, which also
     * address the target by boxGuid rather than the deviceGuid or guid used by the earlier
     * methods. The matching result code by name is HANDLER_UPDATE_TIMEZONE. The interface puts no
     * constraint on the format of the timezone string.
     */
    public void updateTimezone(String boxGuid, String timezone);
}
