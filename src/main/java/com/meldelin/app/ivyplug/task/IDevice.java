/*
 * Declares the device-control contract: icon, switch state, power reading, firmware version and
 * update, deletion, online check, timed orders and time-zone sync. It also holds the int codes
 * used to tag results. Result codes are WHAT_BASE 10000 plus 1 to 24, giving 10001 to 10024. The
 * nested interfaces hold small constant sets for switch state, device state, device type and role
 * level.
 */
package com.meldelin.app.ivyplug.task;

import com.meldelin.app.ivyplug.storage.db.entity.Task;

import java.util.List;

public interface IDevice {

    /**
     * This base keeps these codes apart from IDevList's 20000 base and IPower's 2000 base. A new
     * code should take offset 25 or higher to stay unique.
     */
    int WHAT_BASE = 10000;

    int WHAT_MODIFY_ICON_SUCESS = WHAT_BASE + 1;

    int WHAT_MODIFY_ICON_FAIL = WHAT_BASE + 2;

    int WHAT_SWITCH_STATE = WHAT_BASE + 3;

    int WHAT_SET_SWITCH_STATE = WHAT_BASE + 4;

    int WHAT_WATT = WHAT_BASE + 5;

    int WHAT_DEVICE_NOT_ONLINE = WHAT_BASE + 6;

    int WHAT_FRIMWARE_CURRENT = WHAT_BASE + 7;
    int WHAT_FRIMWARE_NEW = WHAT_BASE + 8;
    int WHAT_FRIMWARE_UPDATE = WHAT_BASE + 9;
    int WHAT_FRIM_SEEK = WHAT_BASE + 10;
    int WHAT_FIRM_SEEK_ERROR = WHAT_BASE + 11;
    int WHAT_FAIL = WHAT_BASE + 12;
    int WHAT_TIMEZONE = WHAT_BASE + 13;
    int WHAT_DELETE_FAIL = WHAT_BASE + 14;
    int WHAT_DELETE_SUCESS = WHAT_BASE + 15;

    int WHAT_FACK_FIRM_SEEK = WHAT_BASE + 16;
  int WHAT_TASK_ACTIVE_ONOFF =WHAT_BASE+17;
    int WHAT_IS_ONLINE =WHAT_BASE+18;
    int WHAT_ORDER_ALL =WHAT_BASE+19;
    int WHAT_ORDER_MODIFY =WHAT_BASE+20;
    int WHAT_ORDER_DELETE =WHAT_BASE+21;
    int WHAT_ORDER_ADD =WHAT_BASE+22;
    int WHAT_ORDER_DELETEMORE =WHAT_BASE + 23;
    int WHAT_CHECK_BIND_WAY = WHAT_BASE + 24;


    int FACK_FIRM_PRECENT = 40;

    interface SwitchState {
        int STATE_OFF = 0;
        int STATE_ON = 1;
        /**
         * Minus one lies outside the off and on values 0 and 1, so it never matches a real switch
         * reading.
         */
        int STATE_INIT = -1;
    }

    interface DeviceState {
        int STATE_PROFILE_WIFI_SUCESS_AND_BIND_SERVER = 1;
        int STATE_PROFILE_WIFI_SUCESS_NOT_BIND_SERVER = 2;
        int STATE_PROFILE_WIFI_FAIL = 3;
        int STATE_DELETE_IN_LOCAL = 4;
    }

    interface DeviceType {
        String CZ = "cz";
    }

    interface RoleLevel {
        int LEVEL_ROOT = 1;
        int LEVEL_GUEST = 2;
    }

    void modifyDeviceIcon(String iconPath);

    /**
     * 开关状态
     */
    void getSwitchState();

    /**
     * 设置开关状态
     */
    void setSwitchState(boolean state);

    /**
     * 功率
     */
    void getWatt();

    void queryCurrentFrameVersion();

    void queryNewFrameVersion();

    void updateFrame();

    void queryUpdateFrameProgress(boolean isOutSide);
    void checkBindWay();

    void deleteDevice();

    /**
     * 定时任务查询接话
     */
    void getOrderList();
    void isOnline(String uuid);

    void addOrder(Task task);
    void deleteOrder(Task task);
    void modifyOrder(Task task);
    void deleteMoreOrder(List<String> jishiList);
    void syncTimeZoneDevice();
}
