/*
 * Builds request entities for a smart plug's local UDP protocol and hands them to the shared
 * UDPHelper or, for binding, to a dedicated UDPClient. A lazily created singleton holds the
 * application's EventBus and Context, and every public method except close is synchronized on it.
 * Each request pairs a Header with a Body and is wrapped in a NetEvent. The Header carries a
 * message id from Utils, the device id, a module name and an action such as GET, SET or DELETE.
 * The NetEvent carries an integer code and an optional caller target. The bind path instead posts
 * its own NetEvents to the EventBus from the receive callback, and uses handleError for timeouts
 * and other failures.
 */
package com.meldelin.app.ivyplug.net;

import android.content.Context;

import com.meldelin.app.ivyplug.ZNCZApplication;
import com.meldelin.app.ivyplug.tools.Utils;
import com.meldelin.creative.library.entity.Body;
import com.meldelin.creative.library.entity.Header;
import com.meldelin.creative.library.entity.ReqEntity;
import com.meldelin.creative.library.net.NetEvent;
import com.meldelin.creative.library.net.UDPClient;
import com.meldelin.creative.library.net.UDPHelper;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class UDPClientService {

    private static UDPClientService instance = null;
    /**
     * Both fields are read from the application instance once, when the singleton is constructed,
     * and are kept for its lifetime.
     */
    private EventBus mEventBus = ZNCZApplication.getInstance_2().getEventBus();
    private Context mContext = ZNCZApplication.getInstance_2();

    private UDPClientService() {
    }

    /**
     * Creates the single instance on first use; synchronizing on the class stops two concurrent
     * first calls from building two instances.
     */
    public static synchronized UDPClientService getInstance() {
        if (instance == null) {
            instance = new UDPClientService();
        }
        return instance;
    }

    /**
     * Sends a find request for devId with an empty body as a broadcast rather than to one address,
     * waiting up to timeOut; the NetEvent carries code 31 and no target.
     */
    public synchronized void find(String devId, int timeOut) {
        Body body = new Body();
        Header header = new Header(Utils.getMsgId(), devId,
                "find", "0", "GET");
        ReqEntity entity = new ReqEntity(header, body);
        UDPHelper.getInstance().sendBroadcast(mContext, entity, timeOut,
                new NetEvent(entity, 31, null));
    }

    /**
     * Forwards a caller-built entity unchanged, using the sendSingle overload without a timeout
     * and tagging it with code 41.
     */
    public synchronized void updateDevice(ReqEntity entity) {
        UDPHelper.getInstance().sendSingle(mContext, entity,
                new NetEvent(entity, 41, null));
    }

    /**
     * 配置AP
     */
    public synchronized void profile(String ssid, String pwd, String type, String devId, int timeOut) {
        // Builds a SET on the profile module carrying the Wi-Fi SSID, key and type, plus a server
        // address derived from the HTTP base URL. It is sent to devId, which is also used as
        // send_to, with the given timeout under code 37.
        Body body = new Body();
        body.setSsid(ssid);
        body.setType(type);
        body.setKey(pwd);
        String url = HttpRestClientUsage2.getInstance().getBaseURL();
        String ip= url.split(":")[1].split("//")[1];
        StringBuffer sb = new StringBuffer();
        sb.append(ip);
        sb.append(":");
        sb.append(8560);
        body.setServer(sb.toString());
        body.setAppver(1);
        body.setIp_addr("192.168.1.1");
        Header header = new Header();
        header.setMsg_id(Utils.getMsgId());
        header.setDev_id(devId);
        header.setSend_to(devId);
        header.setModule("profile");
        header.setAction("SET");

        ReqEntity entity = new ReqEntity(header, body);
        UDPHelper.getInstance().sendSingle(mContext, entity, timeOut,
                new NetEvent(entity, 37, null));
    }

    /**
     * Acknowledges a profile exchange through UDPHelper.ack; unlike the requests, its header gets
     * no message id and no device id.
     */
    public synchronized void ackProfile() {
        Body body = new Body();
        body.setType("profile");
        body.setIp_addr("192.168.1.1");
        Header header = new Header();
        header.setModule("ack");
        header.setAction("resp");
        ReqEntity entity = new ReqEntity(header, body);
        UDPHelper.getInstance().ack(mContext, entity);
    }

    /**
     * Same acknowledgement shape as ackProfile, but typed bind and addressed to the given ip.
     */
    public synchronized void ackBind(String ip) {
        Body body = new Body();
        body.setIp_addr(ip);
        body.setType("bind");
        Header header = new Header();
        header.setModule("ack");
        header.setAction("resp");
        ReqEntity entity = new ReqEntity(header, body);
        UDPHelper.getInstance().ack(mContext, entity);
    }

    /**
     * Uses its own UDPClient instead of UDPHelper so the reply can be inspected here. The username
     * goes into email if it contains @ and into mobile otherwise, and ip is set on both the header
     * and the body.
     */
    public synchronized void bind(String username, String devId, final String ip, int timeOut) {
        Body body = new Body();
        if (username.contains("@")) {
            body.setEmail(username);
        } else {
            body.setMobile(username);
        }
        body.setIp_addr(ip);
        Header header = new Header(Utils.getMsgId(),
                devId, "bind", "0", "SET");
        header.setIp_addr(ip);
        final ReqEntity entity = new ReqEntity(header, body);

        final UDPClient udpclient = new UDPClient(mContext);
        // On an OK reply, result_code 100 posts code 39 and calls stopSend, while any other result
        // code posts code 43 with the response and stops the client. Non-OK results go to
        // handleError and also stop the client.
        udpclient.setOnReciveData(new UDPClient.OnReciveData() {
            @Override
            public void onReciveData(UDPClient.E_TYPE_UDP resut, ReqEntity response) {
                if (resut == UDPClient.E_TYPE_UDP.OK) {
                    if ("100".equals(response.getBody().getResult_code())) { // 绑定成功
                        udpclient.stopSend();
                        NetEvent e = new NetEvent(response, 39, null);
                        mEventBus.post(e);
                    } else {// 绑定失败
                        NetEvent e = new NetEvent(response, 43,
                                null);
                        mEventBus.post(e);
                        udpclient.stop();
                    }
                } else {
                    handleError(resut, null);
                    udpclient.stop();
                }
            }
        });
        // Host, timeout and the Gson-serialized entity are all set before start is called.
        udpclient.setHost(ip);
        udpclient.setTimeOut(timeOut);
        udpclient.setData(ZNCZApplication.getInstance_2().getGson()
                .toJson(entity));
        udpclient.start();
    }

    /**
     * Posts a NetEvent with no entity, passing target through unchanged: code 36 for TIMEOUT and
     * code 35 for every other non-OK result.
     */
    private void handleError(UDPClient.E_TYPE_UDP resut, Object target) {
        if (resut == UDPClient.E_TYPE_UDP.TIMEOUT) {
            mEventBus.post(new NetEvent(null, 36, target));
        } else {
            mEventBus.post(new NetEvent(null, 35, target));
        }
    }

    public synchronized void syncTime(final String ip, String devId) {
        // The formatter uses the default time zone and locale, so date is local wall-clock time;
        // GMT comes from Utils and country from the default TimeZone ID.
        SimpleDateFormat dateFormater = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Header header = new Header(Utils.getMsgId(),
                devId, "timezone", "0", "SET");

        Body body = new Body();
        body.setGMT(Utils.getTimeZone());

        body.setCountry(TimeZone.getDefault().getID());
        // time is epoch milliseconds passed through a string into a double, so 1500 ms becomes the
        // string 1500 and then 1500.0. date is built from a second Date, so the two values can
        // differ by a few milliseconds.
        body.setTime(Double.parseDouble(new StringBuilder(String.valueOf(new Date().getTime())).toString()));
        body.setDate(dateFormater.format(new Date()));
        body.setIp_addr(ip);
        ReqEntity entity = new ReqEntity(header, body);

        UDPHelper.getInstance().sendSingle(mContext, entity,
                new NetEvent(entity, 40, null));
    }

    /**
     * Removes a stored SSID on the device with a DELETE on the profile module; unlike the switch
     * and watt calls, no ip is set on the body.
     */
    public synchronized void deleteSSID(String ssid, String devId) {
        Body body = new Body();
        body.setSsid(ssid);
        Header header = new Header(Utils.getMsgId(),
                devId, "profile", "0", "DELETE");
        ReqEntity entity = new ReqEntity(header, body);
        UDPHelper.getInstance().sendSingle(mContext, entity,
                new NetEvent(entity, 42, null));
    }

    /**
     * Reads the switch state with a timeout under code 32; target is passed through in the
     * NetEvent unchanged.
     */
    public synchronized void getSwitchState(String devId, String ip, int timeOut, Object target) {
        Header header = new Header(Utils.getMsgId(),
                devId, "switch", "", "GET");

        Body body = new Body();
        body.setIp_addr(ip);
        ReqEntity entity = new ReqEntity(header, body);
        UDPHelper.getInstance().sendSingle(mContext, entity, timeOut,
                new NetEvent(entity, 32, target));
    }

    //Set setting on or off
    public synchronized void setSwitchState(boolean state, String devId, String ip, Object target) {
        // The boolean is encoded as 1 for on and 0 for off; this call uses the sendSingle overload
        // without a timeout and is tagged with code 33.
        Body body = new Body();
        body.setState(state ? "1" : "0");
        body.setIp_addr(ip);
        Header header = new Header(Utils.getMsgId(),
                devId, "switch", "", "SET");
        ReqEntity entity = new ReqEntity(header, body);
        UDPHelper.getInstance().sendSingle(mContext, entity,
                new NetEvent(entity, 33, target));
    }

    /**
     * GET on the watt module for devId at ip, tagged with code 38 and the caller's target.
     */
    public synchronized void getWatt(String devId, String ip, Object target) {
        Body body = new Body();
        body.setIp_addr(ip);
        Header header = new Header(Utils.getMsgId(),
                devId, "watt", "", "GET");
        ReqEntity entity = new ReqEntity(header, body);
        UDPHelper.getInstance().sendSingle(mContext, entity,
                new NetEvent(entity, 38, target));
    }

    /**
     * Unlike the request methods this is not synchronized, and it closes the shared UDPHelper
     * rather than state held by this service.
     */
    public void close() {
        UDPHelper.getInstance().close();
    }

}
