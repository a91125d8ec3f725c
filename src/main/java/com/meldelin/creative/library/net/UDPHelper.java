/*
 * Turns a ReqEntity into a one-off UDP exchange and reports the outcome on an EventBus. Each send
 * creates its own UDPClient, wires a callback, starts it and tracks it in udpToolList until the
 * callback removes it, and close stops every tracked client. A reply posts the caller's NetEvent
 * with the response as its data, while a timeout or error posts a new WHAT_UDP_TIMEOUT or
 * WHAT_UDP_ERROR event carrying the caller's target. init must supply the bus before any send,
 * since callbacks post to it.
 */
package com.meldelin.creative.library.net;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.meldelin.creative.library.entity.ReqEntity;
import com.meldelin.creative.library.net.NetEvent.EVENTWHAT;
import com.meldelin.creative.library.net.UDPClient.E_TYPE_UDP;
import com.meldelin.creative.library.net.UDPClient.OnReciveData;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class UDPHelper {

    private static final String TAG = UDPHelper.class.getSimpleName();
    private EventBus mEventBus;
    private static Gson gson = new Gson();
    private static UDPHelper mInstance;
    /**
     * Clients in flight; callbacks run on the clients' own threads, so each removal locks this
     * helper, the same monitor the public methods hold.
     */
    private List<UDPClient> udpToolList = new ArrayList<UDPClient>();

    private UDPHelper() {
    }

    public static UDPHelper getInstance() {
        if (mInstance == null) {
            mInstance = new UDPHelper();
        }
        return mInstance;
    }

    public void init(EventBus mEventBus) {
        this.mEventBus = mEventBus;
    }

    /**
     * Posts a fresh event without payload instead of the caller's, keeping only its target so the
     * failure reaches the same receiver.
     */
    private void handleError(E_TYPE_UDP resut, final UDPClient udpTools, Object target) {
        if (resut == E_TYPE_UDP.TIMEOUT) {
            mEventBus.post(new NetEvent(null, EVENTWHAT.WHAT_UDP_TIMEOUT, target));
        } else {
            mEventBus.post(new NetEvent(null, EVENTWHAT.WHAT_UDP_ERROR, target));

        }
        synchronized (this) {
            udpToolList.remove(udpTools);
        }
    }

    public synchronized void sendBroadcast(final Context context, final ReqEntity body,
                                           int timeout, final NetEvent event) {
        // One client per request, so concurrent requests keep separate sockets and id lists.
        final UDPClient udpTools = new UDPClient(context);
        udpTools.setOnReciveData(new OnReciveData() {

            @Override
            public void onReciveData(E_TYPE_UDP resut, ReqEntity response) {

                if (resut == E_TYPE_UDP.OK) {
                    event.setData(response);
                    mEventBus.post(event);
                    synchronized (UDPHelper.this) {
                        udpToolList.remove(udpTools);
                    }
                } else {
                    handleError(resut, udpTools, event.getTarget());
                }
                udpTools.stop();
            }
        });
        // Limited broadcast address, so every host on the local network gets the request on port
        // 3301.
        udpTools.setHost("255.255.255.255");
        // Zero or less becomes 4000 ms inside UDPClient.
        udpTools.setTimeOut(timeout);
        udpTools.setData(gson.toJson(body));
        udpTools.start();

        // Added after start, but a callback's removal needs this helper's lock, held until this
        // method returns, so removal cannot come before the add.
        udpToolList.add(udpTools);
    }

    public synchronized void sendBroadcast(Context context, ReqEntity body,
                                           final NetEvent event) {
        sendBroadcast(context, body, UDPClient.DEFAULT_TIME_OUT, event);
    }

    public synchronized void sendSingle(final Context context, final ReqEntity body, int timeout,
                                        final NetEvent event) {
        final UDPClient udpTools = new UDPClient(context);
        udpTools.setOnReciveData(new OnReciveData() {

            @Override
            public void onReciveData(E_TYPE_UDP resut, ReqEntity response) {

                if (resut == E_TYPE_UDP.OK) {
                    event.setData(response);
                    mEventBus.post(event);
                    synchronized (UDPHelper.this) {
                        udpToolList.remove(udpTools);
                    }
                } else {
                    handleError(resut, udpTools, event.getTarget());
                }
                udpTools.stop();
            }
        });
        // The target address comes from the request body itself.
        String ip = body.getBody().getIp_addr();
        udpTools.setHost(ip);
        udpTools.setTimeOut(timeout);
        udpTools.setData(gson.toJson(body));
        udpTools.start();

        udpToolList.add(udpTools);
    }

    public synchronized void sendSingle(Context context, ReqEntity body, final NetEvent event) {
        sendSingle(context, body, UDPClient.DEFAULT_TIME_OUT, event);
    }

    public synchronized void ack(final Context context, final ReqEntity body) {
        final UDPClient udpTools = new UDPClient(context);
        udpTools.setOnReciveData(new OnReciveData() {

            @Override
            public void onReciveData(E_TYPE_UDP resut, ReqEntity response) {

                // Whatever the outcome, the client is only untracked and stopped; nothing is
                // posted.
                synchronized (UDPHelper.this) {
                    udpToolList.remove(udpTools);
                }
                udpTools.stop();
            }
        });
        if (null != body.getBody().getIp_addr()) {
            udpTools.setHost(body.getBody().getIp_addr());
        } else {
            // Fallback when the body carries no address.
            udpTools.setHost("192.168.1.1");
        }

        Log.v("gson", gson.toJson(body));
        udpTools.setData(gson.toJson(body));
        // setTimeOut is never called, so the 4000 ms default and 1000 ms interval apply: five
        // sends a second apart, then the TIMEOUT callback cleans up.
        udpTools.startSend();

        udpToolList.add(udpTools);
    }


    public synchronized void close() {

        for (int i = 0; i < udpToolList.size(); i++) {
            UDPClient currentUDPTool = udpToolList.get(i);
            if (null != currentUDPTool) {
                // Stopping clears the client's flags first, so its callback does not fire and
                // nothing is posted for requests cut short here.
                currentUDPTool.stop();
            }
        }
        Log.d(TAG, "主动 停止udp");
    }

}
