/*
 * Keeps peer-to-peer connections to remote devices, each named by a uid, and moves files over them
 * through one P2PClientApis per uid. connectByUID connects and also maps a free local port to
 * p2pServerPort on the remote side. It remembers the uid so that retryConnect can later re-check
 * every known uid and reconnect it on a private HandlerThread with a growing delay. Transfers
 * reconnect with pInit when the uid is not connected. One lazily built instance is shared,
 * setEnableTunnelModel counts only before the first getInstance, and init supplies the tunnel
 * credentials.
 */
package com.meldelin.creative.library.p2p.support;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.tw.norvimex.IP2PStatusChangeListener;
import com.tw.norvimex.IStatusListener;
import com.tw.norvimex.P2PClientApis;
import com.tw.norvimex.NorviMexAgentV2;
import com.meldelin.creative.library.util.LogUtil;
import com.meldelin.creative.library.util.MyApplication;
import com.meldelin.creative.library.util.NetUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * P2P agency, optionally using the tunnel model.<br>
 */
public final class P2PClientAgent {

    private static final String TAG = "P2PClientAgent";

    /**
     * Message code for a scheduled retry; arg1 carries the attempt number.
     */
    private static final int HANDLER_P2P_RETRY = 0;

    /**
     * Base retry delay in ms; each further attempt adds one second until RETRY_CONNECT_MAX is
     * reached.
     */
    private static final long RETRY_CONNECT_PERIOD = 3000;

    private static final long RETRY_CONNECT_MAX = 30000;

    private HandlerThread thread;

    private Handler handler;

    private static P2PClientAgent inst;

    /**
     * Read only by the constructor, so changing it after the first getInstance has no effect.
     */
    private static boolean isEnableTunnelModel = true;

    private String tunnelUserName;

    private String tunnelPassword;

    private NorviMexAgentV2 mP2PAgent;

    private boolean isNorviMexResourceOK = false;

    /**
     * Remote port each mapping targets; mappingByUID reads it only when a mapping is made.
     */
    private int p2pServerPort = 3301;

    public int getP2pServerPort() {
        return p2pServerPort;
    }

    public void setP2pServerPort(int p2pServerPort) {
        this.p2pServerPort = p2pServerPort;
    }

    /**
     * Default is true
     */
    public static void setEnableTunnelModel(boolean isEnableTunnelModel) {
        P2PClientAgent.isEnableTunnelModel = isEnableTunnelModel;
    }

    /**
     * A nonzero errCode starts a reconnect pass at once, on the thread delivering the callback,
     * with attempt number 1 so the delay schedule restarts at 3000 ms.
     */
    private IP2PStatusChangeListener p2pStatusChangeListener = new IP2PStatusChangeListener() {

        @Override
        public boolean onTunnelStatusChanged(int errCode, int sessionID) {
            LogUtil.d(TAG, "onTunnelStatusChanged errCode: " + errCode + ", sessionID: " + sessionID);
            if (errCode != 0) {
                // Try connect server again.
                retryConnect(1);
                return false;
            }
            return true;
        }

        @Override
        public boolean onTunnelSessionInfoChanged(int sessionID) {
            LogUtil.d(TAG, "onTunnelSessionInfoChanged, sessionID: " + sessionID);
            return false;
        }
    };

    /**
     * uids that have connected at least once; retryConnect re-checks each, and destroy disconnects
     * each.
     */
    private List<String> uidList = new ArrayList<String>();
    /**
     * uids whose port mapping succeeded; connectByUID remaps a uid missing from here.
     */
    private List<String> mapUIDList = new ArrayList<String>();
    /**
     * One client API per uid, created on first use by getClientAPI and destroyed by destroy.
     */
    private Map<String, P2PClientApis> IOAPIList = new HashMap<String, P2PClientApis>();

    /**
     * The credential fields are still unset at this point, so credentials reach the agent only
     * through init.
     */
    private P2PClientAgent() {
        // Use tunnel model .
        if (isEnableTunnelModel) {
            mP2PAgent = new NorviMexAgentV2(tunnelUserName, tunnelPassword);
            mP2PAgent.setStatusChangeListener(p2pStatusChangeListener);
        }

        thread = new HandlerThread("Thread-HandlerThread-P2PClientAgent");
        thread.start();

        handler = new Handler(thread.getLooper()) {

            @Override
            public void handleMessage(Message msg) {

                switch (msg.what) {
                case HANDLER_P2P_RETRY: {

                    retryConnect(msg.arg1);

                    break;
                }

                default:
                    break;
                }
            }
        };
    }

    /**
     * Reconnects the uid if it is not connected, then starts the transfer at download_offset
     * whether or not the reconnect succeeded.
     */
    public void download(String uid, String source, String target, long size, long download_offset,
            IStatusListener listener) {
        LogUtil.d(TAG, "download begin, source: " + source + ", target: " + target + ", size: " + size
                + ", download_offset: " + download_offset);
        if (!checkConnect(uid)) {
            LogUtil.w(TAG, "download p2p is not ok, re-init.");
            pInit(true, uid);
        }
        getClientAPI(uid).download(source, target, size, download_offset, listener);
    }

    /**
     * Same reconnect-then-transfer order as download, resuming at upload_offset.
     */
    public void upload(String uid, String source, String target, long upload_offset, IStatusListener listener) {
        LogUtil.d(TAG, "upload begin, source: " + source + ", target: " + target + ", upload_offset: "
                + upload_offset);
        if (!checkConnect(uid)) {
            LogUtil.w(TAG, "upload p2p is not ok, re-init.");
            pInit(true, uid);
        }
        getClientAPI(uid).upload(source, target, upload_offset, listener);
    }

    /**
     * Creates missing parent folders and the target file, then streams the thumbnail into it. Any
     * exception deletes the file so a partial thumbnail is removed, and the stream is closed once
     * downloadThumbs returns or throws.
     */
    public void downloadThumbs(String uid, String source, String target, IStatusListener listener) {
        if (!checkConnect(uid)) {
            LogUtil.w(TAG, "upload p2p is not ok, re-init.");
            pInit(true, uid);
        }
        File outputFile = new File(target);

        OutputStream out = null;
        try {

            if (!outputFile.exists())
            {
                File parent = outputFile.getParentFile();
                if (!parent.isDirectory()) {
                    try {
                        parent.mkdirs();
                    } catch (Exception e) {
                        // Ignore create dir fail.
                        LogUtil.e(TAG, "mkdirs parent fail.", e);
                    }
                }
                outputFile.createNewFile();
            }

            out = new BufferedOutputStream(new FileOutputStream(outputFile));

            getClientAPI(uid).downloadThumbs(source, out, listener);

        } catch (Exception e) {
            outputFile.delete();
            LogUtil.e(TAG, "", e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    // Retries until a usable local port is found.
    private int initPort(String uid) {
        LogUtil.d(TAG, "initPort begin, uid: " + uid);

        int p2pPort = -1;

        // No limit on passes: each pass tries up to 10 random ports, and only a verified port ends
        // the loop.
        while (true) {
            int tmpPort = -1;
            try {

                tmpPort = getLocalRandomPort();

                if (-1 != tmpPort) {
                    p2pPort = tmpPort;
                    break;
                }

            } catch (Exception e) {
                LogUtil.w(TAG, "Random port fail, retry.");
            }
        }

        if (-1 != p2pPort) {
            getClientAPI(uid).setmServerPort(p2pPort);
        }

        LogUtil.d(TAG, "initPort end, p2pPort: " + p2pPort + ", uid: " + uid);
        return p2pPort;
    }

    /**
     * Reconnects every known uid that is not connected and reschedules itself while any attempt
     * fails. Pending retries are removed first so only one is queued. Without network it waits
     * RETRY_CONNECT_PERIOD and keeps the same tryCount, so offline waits do not lengthen the
     * backoff.
     */
    private void retryConnect(int tryCount) {
        handler.removeMessages(HANDLER_P2P_RETRY);

        if (NetUtil.netIsAvailable(MyApplication.getInstance())) {

            boolean isNeedRetry = false;

            List<String> uids;
            synchronized (this) {
                // Copied under the lock because connectByUID, which is synchronized, adds to
                // uidList.
                uids = new ArrayList<String>(uidList);
            }
            for (String uid : uids) {
                boolean check = getInstance().checkConnect(uid);
                LogUtil.d(TAG, "p2p check: " + check);
                if (check) {
                    continue;
                }

                boolean isConnectOK = connectByUID(uid);

                if (!isConnectOK) {
                    isNeedRetry = true;
                } else {
                    LogUtil.d(TAG, "retryConnect isConnectOK: " + isConnectOK);
                }

            }
            if (isNeedRetry) {
                Message msg = Message.obtain();
                msg.what = HANDLER_P2P_RETRY;
                msg.arg1 = tryCount + 1;
                // Example: tryCount 1 waits 3000 ms, tryCount 4 waits 6000 ms, and from tryCount
                // 28 on the wait stays at 30000 ms.
                long delay = RETRY_CONNECT_PERIOD + (tryCount - 1) * 1000;
                if (delay > RETRY_CONNECT_MAX) {
                    delay = RETRY_CONNECT_MAX;
                }

                LogUtil.d(TAG, "retryConnect tryCount: " + tryCount + ", delay: " + delay);
                handler.sendMessageDelayed(msg, delay);
            } else {
                LogUtil.d(TAG, "All connect is ok.");
            }
        } else {
            LogUtil.d(TAG, "Net work is unreachable, wait a moment retry.");
            Message msg = Message.obtain();
            msg.what = HANDLER_P2P_RETRY;
            msg.arg1 = tryCount;
            handler.sendMessageDelayed(msg, RETRY_CONNECT_PERIOD);
        }

    }

    /**
     * Success means the agent returned a non-negative value. isNewSession is read before
     * connecting, so it tells whether a session existed beforehand.
     */
    public synchronized boolean connectByUID(String uid) {
        boolean isNewSession = !mP2PAgent.isConnect(uid);
        int result = mP2PAgent.connectByUID(uid);
        boolean isOk = result >= 0 ? true : false;
        if (isOk) {

            if (!uidList.contains(uid)) {
                uidList.add(uid);
            }

            // A new session gets a new mapping, since the old one ended with its session. Its
            // failure does not change the returned value.
            if (isNewSession || !mapUIDList.contains(uid)) {
                result = mappingByUID(uid);
                if (result >= 0) {
                    mapUIDList.add(uid);
                }
            }
        }

        return isOk;
    }

    /**
     * Later calls for the same uid return the same cached instance.
     */
    private P2PClientApis getClientAPI(String uid) {
        P2PClientApis result = IOAPIList.get(uid);
        if (null == result) {
            result = new P2PClientApis();
            IOAPIList.put(uid, result);
        }
        return result;
    }

    /**
     * Stores the credentials and passes them to the agent; the password itself is never written to
     * the log.
     */
    public void init(String account, String password) {
        LogUtil.d(TAG, "init begin, account: " + account + ", " + "password: "
                + (TextUtils.isEmpty(account) ? "NULL" : "******"));
        this.tunnelUserName = account;
        this.tunnelPassword = password;
        mP2PAgent.setUsername(tunnelUserName);
        mP2PAgent.setPassword(tunnelPassword);
        LogUtil.d(TAG, "init end");
    }

    public boolean isOK(String uid) {
        return mP2PAgent.isConnect(uid);

    }

    /**
     * With isReset the uid is disconnected and then reconnected. Otherwise an existing connection
     * is kept and true is returned at once. The result is the connection state after connectByUID,
     * not connectByUID's own return value.
     */
    private synchronized boolean pInit(boolean isReset, String uid) {
        boolean result = true;

        LogUtil.d(TAG, "pInit begin, isReset: " + isReset + ", mP2PAgent.isConnect(): " + mP2PAgent.isConnect(uid)
                + ", uid: " + uid);

        if (isReset) {
            mP2PAgent.disconnectByUID(uid);
        } else if (checkConnect(uid)) {
            LogUtil.d(TAG, "Connection is ok");
            return result;
        }

        connectByUID(uid);

        result = isOK(uid);

        LogUtil.d(TAG, "pInit end, result: " + result);
        return result;
    }

    /**
     * Port mapping: maps a random local port to p2pServerPort on the remote side
     * identified by the uid.
     *
     * @param uid the uid
     * @return the mapping result, -1 if mapping failed
     */
    private int mappingByUID(String uid) {
        LogUtil.d(TAG, "mappingByUID begin.");
        int p2pPort = -1;
        int result = -1;
        try {
            p2pPort = initPort(uid);

            LogUtil.d(TAG, "port mapping, p2pPort: " + p2pPort + ", uid: " + uid);

            // Exceptions from initPort or the agent are logged and become the -1 result.
            result = mP2PAgent.mapByUID(uid, p2pPort, p2pServerPort);

        } catch (Exception e) {
            LogUtil.e(TAG, "pInit: map fail", e);
        }
        LogUtil.d(TAG, "mappingByUID end, result: " + result);
        return result;
    }

    /**
     * Unmaps before disconnecting, the reverse of connectByUID's connect-then-map order.
     */
    private synchronized void disconnectAndUnmap(String uid) {
        LogUtil.d(TAG, "disconnect begin, uid: " + uid);
        mP2PAgent.unmapByUID(uid);
        mP2PAgent.disconnectByUID(uid);
        LogUtil.d(TAG, "disconnect end.");
    }

    public boolean checkConnect(String uid) {
        boolean connectResult = mP2PAgent.isConnect(uid);
        LogUtil.d(TAG, "Exit from checkConnect, connectResult: " + connectResult + ", uid: " + uid);
        return connectResult;
    }

    /**
     * Queued reconnects are dropped and the handler thread stopped before teardown; then each
     * client API is destroyed and every remembered uid is unmapped, disconnected and forgotten.
     */
    public void destroy() {
        handler.removeMessages(HANDLER_P2P_RETRY);
        thread.quit();

        Collection<P2PClientApis> handlerList = IOAPIList.values();
        for (P2PClientApis ioHandler : handlerList) {
            ioHandler.destroy();
        }

        synchronized (this) {
            for (String uid : uidList) {
                disconnectAndUnmap(uid);
            }
            mapUIDList.clear();
            uidList.clear();
        }
    }

    private static int getLocalRandomPort() {
        int connectPort = -1;
        ServerSocket server = null;
        Socket client = null;

        int count = 0;
        Random r = new Random();

        // Try up to 10 random ports.
        while (count++ < 10) {
            int tmpPort = 10240 + r.nextInt(50000);
            try {

                server = new ServerSocket(tmpPort);
                connectPort = tmpPort;
                break;
            } catch (Exception e) {
                LogUtil.w(TAG, "Random port fail, retry, port: " + tmpPort);
                connectPort = -1;
            }

        }
        if (-1 == connectPort) {
            if (null != server) {
                try {
                    server.close();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            boolean isPortOK = false;
            try {
                client = new Socket("127.0.0.1", connectPort);
                isPortOK = client.isConnected();

            } catch (Exception e) {
                LogUtil.w(TAG, "getLocalRandomPort port fail, retry, p2pPort: " + connectPort);
            } finally {
                if (!isPortOK) {
                    connectPort = -1;
                }
                if (null != client) {
                    try {
                        client.close();
                    } catch (Exception e) {
                        LogUtil.w(TAG, "getLocalRandomPort client close fail.");
                    }
                }
                if (null != server && (!server.isClosed())) {
                    try {

                        server.close();
                    } catch (Exception e) {
                        LogUtil.w(TAG, "getLocalRandomPort server close fail.");
                    }
                }
            }
        }
        return connectPort;
    }

    public boolean isNorviMexResourceOK() {
        return isNorviMexResourceOK;
    }

    public void setNorviMexResourceOK(boolean isNorviMexResourceOK) {
        this.isNorviMexResourceOK = isNorviMexResourceOK;
    }

    /**
     * Builds the shared instance on the first call; its tunnel setup is fixed from then on.
     */
    public static P2PClientAgent getInstance() {
        if (null == inst)
        {
            inst = new P2PClientAgent();
        }
        return inst;
    }
}
