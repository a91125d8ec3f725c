/*
 * Sends one JSON request as a UDP datagram to port 3301 of a given host and waits for a JSON reply
 * that echoes one of its message ids. start runs sendData and reciveData on two new threads that
 * share the socket, the volatile sending and reciveing flags and msgIDList. The sender resends
 * every sleepInterval milliseconds under a fresh msg_id that it records, and the receiver reports
 * a reply as OK only if its msg_id is in that list. Either thread can report TIMEOUT once mTimeOut
 * is passed, and stop clears both flags and closes the socket, which ends both loops. Data, host
 * and timeout must be set before start.
 */
package com.meldelin.creative.library.net;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.meldelin.creative.library.entity.Header;
import com.meldelin.creative.library.entity.ReqEntity;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class UDPClient {
    public static final int DEFAULT_PORT = 3301;
    protected static final int DEFAULT_TIME_OUT = 4000;// 默认超时4000ms
    private static final int MAX_SLEEP_INTERVAL = 2000;
    private static final String TAG = UDPClient.class.getSimpleName();
    private DatagramSocket udpSocket;
    private DatagramPacket udpPacket;
    private int mTimeOut = DEFAULT_TIME_OUT;
    /**
     * Only used to derive sleepInterval.
     */
    private int retryCount = 4;
    private String ipaddr;
    private String obj;

    // sending为是否继续发送信息 reciveing为是否继续接受信息
    private volatile boolean sending = true;
    private volatile boolean reciveing = true;
    private OnReciveData onReciveData;
    /**
     * Milliseconds the sender has slept; start does not reset it, so it keeps accumulating on the
     * same instance.
     */
    private int mCurrentTime;

    /**
     * Every msg_id sent, first attempt and resends alike; copy-on-write because the sender appends
     * while the receiver iterates on another thread.
     */
    private List<String> msgIDList = new CopyOnWriteArrayList<String>();
    private Gson gson;
    /**
     * Timeout divided by retry count, capped at 2000 ms. Field initializers run in order, so
     * mTimeOut and retryCount already hold 4000 and 4 here, giving 1000 ms.
     */
    private int sleepInterval = (mTimeOut / retryCount) <= MAX_SLEEP_INTERVAL ? mTimeOut
            / retryCount
            : MAX_SLEEP_INTERVAL;
    /**
     * Wall-clock start read by the receiver's deadline check; set by setTimeOut and set again by
     * start and startSend.
     */
    private long startTime;

    public void setOnReciveData(OnReciveData onReciveData) {
        this.onReciveData = onReciveData;
    }

    public UDPClient(Context mContext) {
        try {

            gson = new Gson();
            udpSocket = new DatagramSocket();
            udpSocket.setReuseAddress(true);
            udpSocket.setBroadcast(true); // 允许向广播地址发送
            // Bounds each blocking receive so reciveData wakes up to re-check its wall-clock
            // deadline.
            udpSocket.setSoTimeout(DEFAULT_TIME_OUT);
        } catch (SocketException e) {
            e.printStackTrace();
        }
    }

    public enum E_TYPE_UDP {
        UDPSEND, UDPRECIEVE, OK, TIMEOUT, ERROR
    }

    /*
     * 返回事件类型和返回数据
     */
    public interface OnReciveData {
        void onReciveData(E_TYPE_UDP resut, ReqEntity response);
    }

    // 要发送的数据
    public void setData(String obj) {
        this.obj = obj;
    }

    // 服务器地址
    public void setHost(String ipaddr) {
        this.ipaddr = ipaddr;
    }

    public void setTimeOut(int timeout) {
        if (timeout <= 0) {
            mTimeOut = DEFAULT_TIME_OUT;
        } else {
            mTimeOut = timeout;
        }
        try {
            udpSocket.setSoTimeout(mTimeOut);
        } catch (SocketException e) {
            e.printStackTrace();
        }
        // Recomputed from the current retryCount, so setRetryCount must come first to affect it,
        // and any earlier setSleepInterval is overwritten. Example: 10000 ms over 4 retries gives
        // 2500, capped to 2000.
        sleepInterval = mTimeOut / retryCount;
        if (sleepInterval > MAX_SLEEP_INTERVAL) {
            sleepInterval = MAX_SLEEP_INTERVAL;
        }
        startTime = System.currentTimeMillis();
    }

    public void setRetryCount(int retryCount) {
        // Non-positive counts are ignored, which also keeps the division in setTimeOut away from
        // zero.
        if (retryCount > 0)
            this.retryCount = retryCount;
    }

    public void setSleepInterval(int interval) {
        sleepInterval = interval;
    }

    public void sendData() {

        DatagramPacket sendPacket = null;
        try {
            // An unresolvable host leaves sendPacket null and takes the ERROR branch below.
            sendPacket = new DatagramPacket(obj.getBytes(), obj.getBytes().length,
                    InetAddress.getByName(ipaddr), DEFAULT_PORT);
        } catch (UnknownHostException e1) {
            e1.printStackTrace();
        }


        if (sendPacket != null) {
            // Parsed back into a ReqEntity so each resend can rewrite its header.
            ReqEntity reqEntity = gson.fromJson(obj, ReqEntity.class);

            if (reqEntity != null && reqEntity.getHeader() != null) {
                msgIDList.add(reqEntity.getHeader().getMsg_id());
            }


            while (sending && !udpSocket.isClosed()) {// 一直发送，还没有收到数据sending为true，收到后将其改为false,
                // 并且socket关闭掉，发送的事件跑出异常

                try {
                    Log.d(TAG, hashCode() + "send  →" + obj);
                    udpSocket.send(sendPacket);
                } catch (SocketException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    Log.d(TAG, hashCode() + " sleepInterval == " + sleepInterval);
                    // Runs after every attempt, even a failed send, so pacing and the timeout
                    // count still advance.
                    SystemClock.sleep(sleepInterval);
                    mCurrentTime += sleepInterval;
                    // With the defaults mCurrentTime reaches 1000, 2000, 3000 and 4000 without
                    // exceeding 4000; the fifth sleep gives 5000, so five datagrams go out before
                    // TIMEOUT.
                    if (mCurrentTime > mTimeOut) {

                        // Skipped once the receiver is done; after an OK reply whose callback
                        // called stop, reciveing is false and no TIMEOUT follows.
                        if (null != onReciveData && reciveing) {
                            onReciveData.onReciveData(E_TYPE_UDP.TIMEOUT, null);
                        }
                        stop();
                        return;
                    }
                    Header header = reqEntity.getHeader();
                    // A new id per resend, recorded before the packet is rebuilt, so a late reply
                    // to any attempt still matches.
                    String msg_id = getMsgId();
                    header.setMsg_id(msg_id);
                    msgIDList.add(msg_id);
                    setData(gson.toJson(reqEntity));
                    sendPacket.setData(obj.getBytes());
                    sendPacket.setLength(obj.getBytes().length);
                }
            }

            // Closes only when both flags are down, so a receiver still listening keeps its
            // socket.
            if (this.isStop()) {
                if (udpSocket != null && !udpSocket.isClosed()) {
                    udpSocket.close();
                    Log.e(TAG, hashCode() + " sendData SOCKET CLosed!!!!");
                }
            }

        } else {
            if (null != onReciveData && reciveing) {
                onReciveData.onReciveData(E_TYPE_UDP.ERROR, null);
            }
            stop();
        }

    }

    public void reciveData() {// 接收数据线程
        while (reciveing && !udpSocket.isClosed()) {// reciveing初始化为true，接收到数据之后改为false，直至socket关闭
            // Wall-clock time since startTime, independent of the sender's slept-time count; a
            // receive that timed out loops back here.
            if (System.currentTimeMillis() - startTime > mTimeOut) {
                if (null != onReciveData) {
                    onReciveData.onReciveData(E_TYPE_UDP.TIMEOUT, null);
                }
                reciveing = false;
                break;
            }
            try {
                byte[] buffer = new byte[1024];
                udpPacket = new DatagramPacket(buffer, buffer.length);
                Log.d(TAG, hashCode() + " 接收阻塞 ");
                udpSocket.receive(udpPacket);
                Log.d(TAG, hashCode() + " 接收到数据");
                if (udpPacket.getData().length == 0) {
                    continue;
                }
                // The whole buffer is decoded, so trim drops the zero bytes after a shorter reply;
                // backslashes are stripped before parsing.
                String receiveMsg = new String(udpPacket.getData(), "utf8").trim().replace("\\", "");
                ReqEntity json;
                try {
                    json = gson.fromJson(receiveMsg, ReqEntity.class);
                } catch (JsonSyntaxException e) {
                    // A reply that is not valid JSON ends this receive loop.
                    break;
                }
                if (null != json && json.getHeader() != null) {
                    Log.d(TAG, hashCode() + " udp 接收到数据 " + receiveMsg);

                    // 只需判断返回的msg_id是否在已发送的msg_id之中
                    for (int i = 0; i < msgIDList.size(); i++) {
                        String msg_id = msgIDList.get(i);
                        if (msg_id.equals(json.getHeader().getMsg_id())) {
                            // The loop keeps running after OK unless the callback stops the
                            // client, as UDPHelper's callbacks do.
                            if (null != onReciveData && reciveing) {
                                Log.d(TAG, hashCode() + " speed time " + (System.currentTimeMillis() - startTime) + "ms");
                                onReciveData.onReciveData(E_TYPE_UDP.OK, json);
                            }
                            break;
                        }
                    }
                } else {
                    break;
                }
            } catch (SocketException e) {
                e.printStackTrace();
            } catch (SocketTimeoutException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if (this.isStop()) {
            if (udpSocket != null && !udpSocket.isClosed()) {
                udpSocket.close();
                Log.e(TAG, hashCode() + " reciveData SOCKET CLosed!!!!");
            }
        }

    }

    private boolean isStop() {
        return !reciveing && !sending;
    }

    // 停止socket
    public void stop() {
        // Closing the socket makes a blocked receive throw and fails both loop conditions.
        reciveing = false;
        sending = false;
        if (udpSocket != null && !udpSocket.isClosed()) {
            Log.i(TAG, hashCode() + " close ");
            udpSocket.close();
        }
    }

    public void stopSend() {
        // The sender only sees this at its next loop check, after its current sleep.
        sending = false;
    }

    public void stopRecive() {
        reciveing = false;
    }

    // 开启线程发送和接受信息
    public void start() {
        // Flags and startTime are reset before the threads start so neither loop exits at once.
        reciveing = true;
        sending = true;
        startTime = System.currentTimeMillis();
        new Thread(new Runnable() {

            @Override
            public void run() {
                sendData();
            }
        }).start();

        new Thread(new Runnable() {

            @Override
            public void run() {
                reciveData();
            }
        }).start();
    }

    /**
     * Sender only, so no reply is ever reported as OK; reciveing is set true so the sender's
     * TIMEOUT callback still fires.
     */
    public void startSend() {
        sending = true;
        reciveing = true;
        startTime = System.currentTimeMillis();
        new Thread(new Runnable() {

            @Override
            public void run() {
                sendData();
            }
        }).start();
    }

    public static String getMsgId() {
        // A random UUID with hyphens removed, 32 hex characters.
        return UUID.randomUUID().toString().replaceAll("-", "");
    }


}
