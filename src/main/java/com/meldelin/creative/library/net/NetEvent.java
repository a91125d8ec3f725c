/*
 * Carries one message across an event bus: an int code from EVENTWHAT saying what happened, an
 * optional payload and an optional target naming the intended receiver. The payload can be set
 * after construction, as UDPHelper does when a reply arrives, while the code and target stay
 * fixed. A null target or the EVERY_ONE sentinel marks the event as meant for all listeners.
 */
package com.meldelin.creative.library.net;

public class NetEvent {
    /**
     * Sentinel target matched by identity, since a plain Object's equals is reference equality;
     * pass it to address all receivers explicitly.
     */
    public static final Object EVERY_ONE = new Object();
    private int what;
    private Object data;
    private Object target;

    public NetEvent(Object data, int what, Object target) {
        this.what = what;
        this.target = target;
        this.data = data;
    }

    /**
     * Leaves target null, so events built this way report isBroadcast as true.
     */
    public NetEvent(Object data, int what) {
        this.what = what;
        this.data = data;
    }

    /**
     * Leaves data null until setData fills it, which UDPHelper does with the reply before posting.
     */
    public NetEvent(int what, Object target) {
        this.what = what;
        this.target = target;
    }

    public int getWhat() {
        return what;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public Object getTarget() {
        return target;
    }

    /**
     * True for the explicit EVERY_ONE target and for an absent one; any other object makes the
     * event directed at that receiver.
     */
    public boolean isBroadcast() {
        return EVERY_ONE.equals(target) || target == null;
    }

    /**
     * Event codes read back through getWhat; UDPHelper posts WHAT_UDP_TIMEOUT and WHAT_UDP_ERROR
     * itself when a UDP exchange fails.
     */
    public interface EVENTWHAT {
        int WHAT_MSMCODE = 101;
        int WHAT_REGISTER = 102;
        int WHAT_FIND_MSMCODE = 103;
        int WHAT_FIND = 104;
        int WHAT_EMAILCODE = 105;
        int WHAT_FIND_EMAILCODE = 106;
        int WHAT_FIND_EMAIL = 107;

        int WHAT_TOKEN = 201;
        int WHAT_CLIENTID = 202;
        int WHAT_ADD_PROFILE = 203;
        int WHAT_DEVICELIST = 301;
        int WHAT_DEVICE_DEL = 302;
        int WHAT_IS_ONOFF = 303;
        int WHAT_IS_ONLINE = 304;
        int WHAT_HEAD_UPLOAD = 305;
        int WHAT_HEAD_DOWNLOAD = 306;

        int WHAT_MODIFY_NAME = 601;
        int WHAT_LOGOUT = 801;
        int WHAT_WATT = 401;
        int WHAT_POWER_1 = 402;
        int WHAT_POWER_2 = 501;
        int WHAT_SETONOFF = 403;

        int WHAT_CHECK_BIND_WAY = 705;
        int WHAT_TASK_ORDER = 701;
        int WHAT_TASK_MODIFY = 702;
        int WHAT_TASK_ADD = 703;
        int WHAT_TASK_DEL = 704;
        int WHAT_NETERROR = 555;

        int WHAT_CHECK_VERSION = 802;

        int WHAT_FRIMWARE_CURRENT = 903;
        int WHAT_FRIMWARE_NEW = 904;
        int WHAT_FRIMWARE_UPDATE = 905;

        int WHAT_UDP_FIND = 31;
        int WHAT_UDP_DELETE_PROFILE = 42;
        int WHAT_UDP_BIND = 39;
        int WHAT_UDP_BIND_SERVER = 43;
        int WHAT_UDP_PROFILE = 37;

        int WHAT_UDP_UPDATE = 41;

        int WHAT_UDP_TIMEOUT = 36;
        int WHAT_UDP_ERROR = 35;

        int WHAT_UDP_WATT = 38;
        int WHAT_UDP_TIME = 40;
        int WHAT_UDP_POWER = 34;

        int WHAT_UDP_ISONOFF = 32;
        int WHAT_UDP_SETONOFF = 33;

        int WHAT_BROAD_RUNNING_TIMEOUT = 9061;
        int WHAT_CHANAGE_WIFI = 9060;
        int WHAT_SCAN_RESULTS_AVAILABLE_ACTION = 9062;
    }
}
