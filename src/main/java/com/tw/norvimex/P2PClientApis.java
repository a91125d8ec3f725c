/*
 * Client side of a socket file-transfer protocol. Each public transfer call opens its own TCP
 * connection to the configured server address and sends a Gson-serialized JSON request. It then
 * trades a size or JSON reply, raw file bytes and short "ok" acknowledgements with the server, and
 * reports through an IStatusListener. Transfers bracket their work with increTask and decreTask so
 * runningCount tracks active calls; destroy clears isRunning so new calls fail and running loops
 * exit, then waits up to the connection timeout for the count to reach zero. Path downloads go
 * into a dot-prefixed temp file in the target's directory and are copied over the target only once
 * complete. One shared Timer runs a NotifyTask per transfer, and the transfer writes its latest
 * position into that task so progress is pushed once a second.
 */
package com.tw.norvimex;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.SystemClock;

import com.google.gson.Gson;
import com.meldelin.creative.library.util.LogUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance holds the server address, the task counter and the timer that all its transfers
 * share. Each transfer call blocks its caller until the transfer ends.
 */
public class P2PClientApis {

    // thread to check the resource,make sure all thread is stop.
    private HandlerThread thread;
    /**
     * Created lazily by getHander; its only message, posted by waitResourceRelease, forces
     * runningCount to zero.
     */
    private Handler handler;
    /**
     * Starts true and is only cleared by destroy, and only when a task is running. After that,
     * increTask rejects every new transfer.
     */
    private boolean isRunning = true;
    /**
     * Changed under the instance lock in increTask and decreTask, polled by waitResourceRelease
     * and reset to 0 by the handler thread.
     */
    private int runningCount = 0;
    /**
     * In milliseconds, used both as the socket connect timeout and as the longest time destroy
     * waits for transfers to end.
     */
    private static final int CONNECTION_TIME_OUT = 30000;
    /**
     * Created in the constructor and shared by every NotifyTask that download and upload schedule.
     */
    private Timer mTimer = null;

    /**
     * Both codes reach listeners as the errno argument of onFailure.
     */
    public static final int ERROR_P2P_FAIL_UNKNOWN = -1;
    public static final int ERROR_P2P_IS_NOT_RUNNING = -2;

    public static final int NETWORK_MODE_WLAN = 0;
    public static final int NETWORK_MODE_LOCAL = 1;
    /**
     * Only NETWORK_MODE_LOCAL makes setMode take the caller's address; every other value resets to
     * the defaults.
     */
    private int mMode = NETWORK_MODE_WLAN;
    /**
     * mServerIp and mServerPort are read at connect time by every transfer, so a change affects
     * only calls that start later.
     */
    private String mServerIp = "127.0.0.1";
    private int mServerPort = P2P_DEFAULT_SERVER_PORT;

    private static final String TAG = "P2PClientApis";

    /**
     * Address used in WLAN mode; it equals the initial mServerIp, so WLAN mode and a fresh
     * instance connect to the same place.
     */
    private static final String LLY_SERVER_IP = "127.0.0.1";
    private static final int P2P_DEFAULT_SERVER_PORT = 12345;

    /**
     * Method names written into the request so the server can tell the transfer type apart.
     */
    private static final String UPLOAD = "upload";
    private static final String DOWNLOAD = "download";
    private static final String DOWNLOAD_THUMBS = "download_thumbs";
    /**
     * Size of every receive and read buffer. download also uses it as the interval for its "ok"
     * acknowledgements.
     */
    private static final int SIZE_1M = 1024 * 1024;

    /**
     * Prefix that checkForDownloadThumbs requires at the start of every thumbnail source path.
     */
    public static final String CAMERA_PATH = "/.camera";

    /**
     * Runs on mTimer every 1000 ms for one transfer. It reports the latest position and the bytes
     * moved since the previous tick. For example, progress 3,145,728 at one tick and 4,194,304 at
     * the next gives bs = 1,048,576.
     */
    private class NotifyTask extends TimerTask
    {
        long progress = 0;
        long prev_progress = 0;
        long size = 0;
        private IStatusListener listener;
        int bs = 0;

        public NotifyTask(IStatusListener listener)
        {
            this.listener = listener;
        }

        public void setFileSize(long size) {
            log("setFileSize=" + size);
            this.size = size;
        }

        public void setProgress(long p)
        {
            progress= p;
        }
        public void run() {
            // The difference is cast to int. A difference above Integer.MAX_VALUE would not fit,
            // but with 1 MiB reads per step it stays small unless progress jumps.
            bs = (int) (progress - prev_progress);
            prev_progress= progress;
            notifyProgress(listener, progress, bs);
            // The task stops itself only when progress equals size exactly. Otherwise it keeps
            // ticking until the transfer's finally block cancels it.
            if(size == progress)
            {
                log("cancel self");
                this.cancel();
            }
        }
    }
    /**
     * One Timer per instance; its thread serves the NotifyTasks of every transfer this instance
     * starts.
     */
    public P2PClientApis() {
        mTimer = new Timer();
    }

    public int getmServerPort() {
        return mServerPort;
    }

    /**
     * Changes only the port and leaves the mode alone; a later setMode call overwrites it.
     */
    public void setmServerPort(int mServerPort) {
        this.mServerPort = mServerPort;
    }

    /**
     * Cancels the timer first so no further progress ticks fire. If transfers are active, it
     * clears isRunning and blocks the caller for up to 30 s while they wind down. With no active
     * transfer, isRunning is left as it is.
     */
    public void destroy() {

        log("destroy begin.");
        mTimer.cancel();
        if (runningCount > 0) {
            log("destroy begin, runningCount: " + runningCount);
            isRunning = false;
            waitResourceRelease();
        }else
        {
            log("not found task running, quit directly.");
        }
        log("destroy end.");
    }

    /**
     * Builds the HandlerThread and Handler on first use and returns the same Handler afterwards.
     * Its one message zeroes runningCount and quits the thread's looper, ending the bookkeeping
     * even if some transfer never decrements.
     */
    private Handler getHander() {
        if (handler == null) {
            thread = new HandlerThread("Thread-P2PClientApis-destroy-daemon");
            thread.start();
            handler = new Handler(thread.getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    runningCount = 0;
                    thread.quit();
                };
            };
        }
        return handler;
    }

    /**
     * Synchronized together with decreTask so concurrent transfers count correctly. It returns
     * false once isRunning is cleared, and callers then report ERROR_P2P_IS_NOT_RUNNING without
     * touching the network.
     */
    private synchronized boolean increTask() {
        if (!isRunning) {
            return false;
        }
        runningCount++;
        return true;
    }

    /**
     * Each successful increTask must be matched by exactly one call here, or waitResourceRelease
     * waits out the full timeout.
     */
    private synchronized void decreTask() {
        runningCount--;
    }

    /**
     * Polls every 50 ms, at most 30000 / 50 = 600 times. At that same 30 s mark the delayed
     * handler message zeroes runningCount.
     */
    private void waitResourceRelease() {
        getHander().sendEmptyMessageDelayed(0, CONNECTION_TIME_OUT);
        int checkPeriod = 50;
        int postTime = 0;
        while (runningCount > 0) {
            if (postTime >= CONNECTION_TIME_OUT) {
                break;
            }
            postTime += checkPeriod;
            SystemClock.sleep(checkPeriod);
        }
    }

    /**
     * Set work mode for Client APIs.
     *
     * @param mode   use NETWORK MODE
     * @param server server ip, used in local mode.
     * @param port   server port, used in local mode.
     */
    public void setMode(int mode, String server, int port) {
        // Any mode other than NETWORK_MODE_LOCAL is treated as WLAN and the server and port
        // arguments are ignored.
        mMode = mode;
        if (mMode == NETWORK_MODE_LOCAL) {
            mServerIp = server;
            mServerPort = port;
        } else {
            mServerIp = LLY_SERVER_IP;
            mServerPort = P2P_DEFAULT_SERVER_PORT;
        }
    }

    public int getMode() {
        return mMode;
    }

    /**
     * <p>
     * use for download thumbs from device  </br>
     * </p>
     *
     * @param source download file path
     * @param os file target stream
     * @param listener status listener
     */
    public void downloadThumbs(String source, OutputStream os,
                               IStatusListener listener) {

        // An empty true branch means the task was counted and the download proceeds.
        if (increTask()) {
        } else {
            notifyFailure(listener, 0, ERROR_P2P_IS_NOT_RUNNING,
                    "P2P Task is not running.");
            return;
        }

        log("start downloadThumbs");

        Socket socket = new Socket();

        DataOutputStream out = null;
        DataInputStream in = null;
        long size = 0;
        byte[] recvBuf;
        long recv_total = 0;

        // Null arguments end the call with no listener callback at all.
        if(source == null || os == null) {
            decreTask();
            return;
        }
        try {
            InetSocketAddress socketAddr = new InetSocketAddress(mServerIp, mServerPort);
            socket.connect(socketAddr, CONNECTION_TIME_OUT);
            out = new DataOutputStream(socket.getOutputStream());
            in = new DataInputStream(socket.getInputStream());
            Gson gson = new Gson();
            P2PRequest req = new P2PRequest();
            req.setMethod(DOWNLOAD_THUMBS);
            req.setSource(source);
            String sendData = gson.toJson(req);

            log("downloadThumbs : send request");
            // The JSON goes out as bytes in the platform default charset, with no terminator or
            // length prefix.
            out.write(sendData.getBytes(), 0, sendData.getBytes().length);

            recvBuf = new byte[SIZE_1M];

            log("downloadThumbs: read size");
            // The server is expected to answer with the thumbnail size as decimal text, and one
            // read is assumed to hold exactly that number. Text that is not a number throws
            // NumberFormatException, which the generic catch reports as a failure. The listener is
            // dereferenced here, so it must not be null.
            if (isRunning == true && !listener.isStop()) {
                int len = in.read(recvBuf);
                if (len != -1) {
                    String recv = new String(recvBuf, 0, len);
                    log("recv = " + recv);
                    size = Integer.parseInt(recv);
                    log("downloadThumbs: size = " + size);
                    // A size of 0 is the server's way of saying there is no thumbnail.
                    if (size == 0) {
                        notifyFailure(listener, 0, ERROR_P2P_FAIL_UNKNOWN, "server have not thumbsnail");
                        release(in, out, socket,null);
                        log("server have not thumbsnail");
                        log("exit downloadThumbs");
                        return;
                    }
                }
            } else {
                notifyFailure(listener, 0, ERROR_P2P_IS_NOT_RUNNING, "P2P Task is not running.");
                notifyStop(listener, 0);
                return;
            }

            log("downloadThumbs: send ok");
            // The "ok" reply tells the server to start streaming the thumbnail bytes.
            out.write("ok".getBytes(), 0, "ok".getBytes().length);

            notifyStart(listener, size);

            log("downloadThumbs: read file");
            int len ;
            // Copies until end of stream or until the byte count reaches the announced size. For
            // example, with size 5000 and reads of 4096 and 904, the total reaches 5000 and
            // onFinish gets 5000. If the stream ends early, neither finish nor failure is
            // reported.
            while (true) {
                len = in.read(recvBuf);
                if (len == -1) {
                    break;
                }
                os.write(recvBuf, 0, len);
                recv_total += len;
                if (recv_total >= size) {
                    notifyFinish(listener, recv_total);
                    log("recv finish, so close socket");
                    break;
                }
            }
            // The caller's stream is only flushed; release is not given it, so closing it stays
            // with the caller.
            os.flush();
        } catch (IOException ex) {
            ex.printStackTrace();
            log(ex);
            notifyFailure(listener, recv_total, ERROR_P2P_FAIL_UNKNOWN, ex.toString());
        } catch (Exception e) {
            e.printStackTrace();
            log(e);
            notifyFailure(listener, recv_total, ERROR_P2P_FAIL_UNKNOWN, e.toString());
        } finally {
            // Runs for both success and failure, so the connection is closed and the task count
            // dropped in both cases.
            release(in, out, socket,null);
            decreTask();
        }
        log("exit downloadThumbs");

    }

    /**
     * Same exchange as the stream variant, but the bytes go to a temp file that replaces target
     * only after the announced size has arrived.
     */
    public void downloadThumbs(String source, String target,
                               IStatusListener listener) {

        if (increTask()) {
        } else {
            notifyFailure(listener, 0, ERROR_P2P_IS_NOT_RUNNING,
                    "P2P Task is not running.");
            return;
        }

        log("start downloadThumbs");

        Socket socket = new Socket();

        DataOutputStream out = null;
        DataInputStream in = null;
        RandomAccessFile raf = null;
        long size = 0;

        byte[] recvBuf;
        long recv_total = 0;
        boolean isFinish = false;

        // Besides checking for nulls, this creates the target directory and requires the source to
        // start with CAMERA_PATH.
        if(!checkForDownloadThumbs(source, target, listener))
        {
            decreTask();
            return;
        }
        // Example: target "/sdcard/t/a.jpg" gives name "a.jpg", path "/sdcard/t" and temp file
        // "/sdcard/t/.a.jpg". The target must contain a "/".
        String target_name = target.substring(target.lastIndexOf("/") + 1);
        String target_path = target.substring(0, target.lastIndexOf("/"));
        String tmp_target = target_path + "/." + target_name;

        try {
            InetSocketAddress socketAddr = new InetSocketAddress(mServerIp, mServerPort);
            socket.connect(socketAddr, CONNECTION_TIME_OUT);
            out = new DataOutputStream(socket.getOutputStream());
            in = new DataInputStream(socket.getInputStream());
            Gson gson = new Gson();
            P2PRequest req = new P2PRequest();
            req.setMethod(DOWNLOAD_THUMBS);
            req.setSource(source);
            String sendData = gson.toJson(req);

            recvBuf = new byte[SIZE_1M];
            log("downloadThumbs : send request");
            out.write(sendData.getBytes(), 0, sendData.getBytes().length);

            log("downloadThumbs: read size");
            if (isRunning == true && !listener.isStop()) {
                int len = in.read(recvBuf);
                if (len != -1) {
                    String recv = new String(recvBuf, 0, len);
                    log("recv = " + recv);
                    size = Integer.parseInt(recv);
                    log("downloadThumbs: size = " + size);
                    if (size == 0) {
                        notifyFailure(listener, 0, ERROR_P2P_FAIL_UNKNOWN, "server have not thumbsnail");
                        release(in, out, socket,raf);
                        log("server have not thumbsnail");
                        log("exit downloadThumbs");
                        return;
                    }
                }
            } else {
                notifyFailure(listener, 0, ERROR_P2P_IS_NOT_RUNNING, "P2P Task is not running.");
                notifyStop(listener, 0);
                return;
            }

            log("downloadThumbs: send ok");
            out.write("ok".getBytes(), 0, "ok".getBytes().length);

            notifyStart(listener, size);

            log("downloadThumbs: read file");
            // Mode "rwd" writes file content through to storage on every write call.
            raf = new RandomAccessFile(tmp_target,"rwd");

            while (true) {
                int len = in.read(recvBuf);
                if (len == -1) {
                    break;
                }
                raf.write(recvBuf, 0, len);
                recv_total += len;
                if (recv_total >= size) {
                    notifyFinish(listener, recv_total);
                    isFinish = true;
                    log("recv finish, so close socket");
                    break;
                }
            }
            // Closing here and again in release is harmless, since a second close on
            // RandomAccessFile does nothing.
            raf.close();
        } catch (IOException ex) {
            ex.printStackTrace();
            log(ex);
            notifyFailure(listener, recv_total, ERROR_P2P_FAIL_UNKNOWN, ex.toString());
        } catch (Exception e) {
            e.printStackTrace();
            log(e);
            notifyFailure(listener, recv_total, ERROR_P2P_FAIL_UNKNOWN, e.toString());
        } finally {
            release(in, out, socket, raf);
            // isFinish is set only when the received total reached the announced size; any other
            // ending discards the temp file.
            if (isFinish == true) {
                moveFile(tmp_target, target, true);
            }else
            {
                deleteFile(tmp_target);
            }
            decreTask();
        }
        log("exit downloadThumbs");
    }

    /**
     * Returns false without a callback for null arguments or a source outside CAMERA_PATH. It
     * reports a failure only when the directory cannot be created. The directory is created even
     * if the source is then rejected.
     */
    private boolean checkForDownloadThumbs(String source,String target,IStatusListener listener)
    {
        if(source==null || target == null)
        {
            return false;
        }

        String path = target.substring(0, target.lastIndexOf("/"));
        File f = new File(path);
        // True only when nothing exists at that path; mkdirs then creates every missing parent.
        if (!f.exists() && !f.isDirectory()) {
            boolean isAccess = f.mkdirs();
            log("make new dir path = " + path);
            if(!isAccess)
            {
                notifyFailure(listener, 0, ERROR_P2P_FAIL_UNKNOWN, "can not access download target file");
                return false;
            }
        }

        return source.startsWith(CAMERA_PATH);
    }
    /**
     * use for download file from device </br>
     * </br>
     *
     * @param source download file path
     * @param target target file path
     * @param size file size
     * @param download_offset is start offset
     * @param listener status listener
     */
    public void download(String source, String target, long size,
                         long download_offset, IStatusListener listener) {
        // Counts acknowledgements for the log only.
        int ok_counter = 0;

        if (increTask()) {
        } else {
            notifyFailure(listener, download_offset, ERROR_P2P_IS_NOT_RUNNING,
                    "P2P Task is not running.");
            return;
        }
        log("start download");

        Socket socket = null;
        DataOutputStream out = null;
        DataInputStream in = null;
        RandomAccessFile raf = null;
        boolean isFinish = false;
        boolean isReported = false;
        P2PResponse response;
        int returnCode = 0;
        // A fresh task per call, since a TimerTask that has been cancelled cannot be scheduled
        // again.
        NotifyTask notifyTask = new NotifyTask(listener);
        long recv_total = 0;
        // Absolute position in the file, counted from the resume offset. recv_total counts only
        // the bytes of this connection.
        long all_recv_total = download_offset;

        // A parameter failure ends only this call; later calls on this instance are still accepted.
        if (!checkForDownload(source, target, size, download_offset, listener))
        {
            log("download exit: params not correct");
            decreTask();
            return;
        }

        String target_name = target.substring(target.lastIndexOf("/") + 1);
        String target_path = target.substring(0, target.lastIndexOf("/"));
        String tmp_target = target_path + "/." + target_name;

        try {
            socket = new Socket();
            InetSocketAddress socketAddr = new InetSocketAddress(mServerIp, mServerPort);
            socket.connect(socketAddr, CONNECTION_TIME_OUT);
            out = new DataOutputStream(socket.getOutputStream());
            in = new DataInputStream(socket.getInputStream());
            Gson gson = new Gson();
            P2PRequest req = new P2PRequest();
            // The request carries the resume offset and the full size, so the server can start
            // sending from download_offset.
            req.setDownload_offset(download_offset);
            req.setMethod(DOWNLOAD);
            req.setSize(size);
            req.setSource(source);
            req.setTarget(target);
            String sendData = gson.toJson(req);
            out.write(sendData.getBytes(), 0, sendData.getBytes().length);
            out.flush();
            log("send request = " + req);

            // Reads the first complete JSON object the server sends; see readResponse for how it
            // is delimited.
            response = readResponse(size,in);
            log("download response = " + response);

            // A result code of 0 means the server accepted the request. Any other code goes to the
            // rejection branch.
            if (response.getResult_code() == 0) {
                notifyTask.setFileSize(size);
                // Progress ticks start at once and repeat every second until this call's finally
                // block cancels the task.
                mTimer.schedule(notifyTask, 0, 1000);
                notifyTask.setProgress(download_offset);

                // The temp file is set to the full size and positioned at the offset, so a resumed
                // call writes after the bytes an earlier call left there. Example: size 10,485,760
                // with offset 4,194,304 seeks to 4,194,304 and needs 6,291,456 more bytes.
                raf = new RandomAccessFile(tmp_target,"rwd");
                raf.setLength(size);
                raf.seek(download_offset);

                byte[] recvBuf = new byte[SIZE_1M];
                notifyStart(listener, size);
                // Gives the listener the live streams, socket and file for the duration of the
                // loop.
                listener.setInOut(in,out,socket,raf);
                // The loop ends on end of stream, when destroy clears isRunning, when the size is
                // reached, or on a stop from the listener.
                while (isRunning) {
                    int len = in.read(recvBuf);
                    if (len == -1) {
                        break;
                    }
                    recv_total += len;
                    all_recv_total += len;
                    log("recv_total = " + recv_total + ", all_recv_total = "
                            + all_recv_total);
                    notifyTask.setProgress(all_recv_total);
                    raf.write(recvBuf, 0, len);
                    // download_offset + recv_total equals all_recv_total, so completion is judged
                    // against the absolute file position.
                    if (download_offset + recv_total >= size) {
                        isFinish = true;
                        log("recv finish, so close socket");
                        returnCode = 0;
                        break;
                    }
                    // Sends "ok" only when the per-connection total lands exactly on a multiple of
                    // 1,048,576. Full 1 MiB reads acknowledge every time, but a short read shifts
                    // the total off the boundary until later reads happen to realign it.
                    if (recv_total % SIZE_1M == 0) {
                        log("---->send ok = " + ok_counter++);
                        out.write("ok".getBytes(), 0, "ok".getBytes().length);
                    }

                    // Checked after the chunk is written and acknowledged, so the reported stop
                    // position includes that chunk.
                    if (listener.isStop() == true) {
                        returnCode = 0;
                        isReported = true;
                        notifyStop(listener, all_recv_total);
                        log("recv stop, so close socket");
                        break;
                    }
                }
                // An exit without completion becomes ERROR_P2P_IS_NOT_RUNNING. The stop path also
                // ends up here, but its isReported flag keeps it from being reported as a failure.
                if (!isFinish && returnCode == 0) {
                    returnCode = ERROR_P2P_IS_NOT_RUNNING;
                }
            } else {
                // A rejected request is reported at the resume offset, and the stale temp file is
                // removed so the next attempt starts from scratch.
                notifyFailure(listener, download_offset, ERROR_P2P_FAIL_UNKNOWN,
                        response.getResult_msg());
                isReported = true;
                // delete prev download temp file
                deleteFile(tmp_target);
            }
        } catch (Exception e) {
            e.printStackTrace();
            log(e);
            // Any exception, including one from connect or parsing, becomes ERROR_P2P_FAIL_UNKNOWN
            // and is reported in finally unless a stop was already reported.
            returnCode = ERROR_P2P_FAIL_UNKNOWN;
        } finally {
            // Covers stops that ended the transfer through an exception or an early break: onStop
            // and resume are issued before cleanup.
            if (listener.isStop() == true) {
                isReported = true;
                log("-------stop by user");
                notifyStop(listener, all_recv_total);
                listener.resume();
            }

            // The progress task is cancelled before the streams close, so no tick fires for a
            // finished transfer.
            notifyTask.cancel();
            release(in, out, socket,raf);

            // The temp file replaces the target only after a complete transfer. Any other outcome
            // not already reported as a stop or rejection is reported as a failure with the bytes
            // received so far.
            if (isFinish == true) {
                moveFile(tmp_target, target, true);
                // moveFile deletes the temp file only after a successful copy. A temp file still
                // present therefore means the copy failed, and a failure is reported instead of a
                // finish.
                if (new File(tmp_target).exists()) {
                    notifyFailure(listener, all_recv_total, ERROR_P2P_FAIL_UNKNOWN,
                            "Download fail.");
                } else {
                    notifyFinish(listener,all_recv_total);
                }
            } else if (!isReported) {
                notifyFailure(listener, all_recv_total, returnCode,
                        "Download fail.");
            }

            decreTask();
        }
        log("download exit, all_recv_total: " + all_recv_total);
    }

    /**
     * use for upload file to device </br>
     * </br>
     *
     * @param source upload file path
     * @param target target file path
     * @param upload_offset is start offset
     * @param listener status listener
     */
    public void upload(String source, String target, long upload_offset,
                       IStatusListener listener) {
        P2PResponse response;

        // Rejected calls report at position 0 rather than at upload_offset.
        if (increTask()) {
        } else {
            notifyFailure(listener, 0, ERROR_P2P_IS_NOT_RUNNING,
                    "P2P Task is not running.");
            return;
        }

        log("start upload");
        if (!checkForUpload(source, target, upload_offset, listener))
        {
            log("upload exit: params not correct");
            decreTask();
            return;
        }

        // Size is the local file length; checkForUpload has already required it to be above the
        // offset.
        long size = new File(source).length();
        Socket socket = new Socket();
        DataOutputStream out = null;
        DataInputStream in = null;
        RandomAccessFile raf = null;
        long send_total = 0;
        long all_send_total = upload_offset;
        long position = 0;
        // Progress ticks begin before the connection is made, starting from the resume offset.
        NotifyTask notifyTask = new NotifyTask(listener);
        notifyTask.setFileSize(size);
        mTimer.schedule(notifyTask, 0, 1000);
        notifyTask.setProgress(upload_offset);

        try {
            InetSocketAddress socketAddr =  new InetSocketAddress(mServerIp, mServerPort);
            socket.connect(socketAddr, CONNECTION_TIME_OUT);
            out = new DataOutputStream(socket.getOutputStream());
            in = new DataInputStream(socket.getInputStream());
            Gson gson = new Gson();
            P2PRequest req = new P2PRequest();
            req.setUpload_offset(upload_offset);
            req.setMethod(UPLOAD);
            req.setSize(size);
            req.setSource(source);
            req.setTarget(target);
            String sendData = gson.toJson(req);

            // The file opens read-only and seeks past the bytes already uploaded. Because the
            // request is written only after this, a file that cannot be opened means no request is
            // sent.
            raf = new RandomAccessFile(source,"r");
            raf.seek(upload_offset);
            byte[] readBuf = new byte[SIZE_1M];

            out.write(sendData.getBytes(), 0, sendData.getBytes().length);
            response = readResponse(size,in);
            log("upload response = " + response);

            if (response.getResult_code() == 0) {
                notifyStart(listener, size);
                listener.setInOut(in,out,socket,raf);
                // Each iteration sends up to 1 MiB and then waits for the server to confirm it
                // before reading more.
                while (isRunning && listener.isStop() == false)
                {
                    int len = raf.read(readBuf);
                    if(len == -1) break;
                    else
                    {
                        out.write(readBuf,0,len);
                        send_total += len;
                        all_send_total += len;
                        log("send_total = " + send_total + ", all_send_total = "
                                + all_send_total);
                    }
                    // wait until the server reports the sent position (or the stream ends)
                    do
                    {
                        // Keeps reading server positions until one matches the local total (the
                        // server has caught up) or the value 0 comes back, which readUploadPostion
                        // returns at end of stream. Example: a 2,500,000-byte file from offset 0
                        // sends 1,048,576 twice and then 402,848. The server's report of 2,500,000
                        // fires onFinish, and the next read returns -1.
                        position = readUploadPostion(size,in);
                        notifyTask.setProgress(position);

                        // Completion is signalled from the position the server confirms, not from
                        // the local count.
                        if (position == size) {
                            notifyFinish(listener, size);
                        }
                    }while(position != all_send_total && position != 0);
                }
            } else {
                notifyFailure(listener, upload_offset, ERROR_P2P_FAIL_UNKNOWN,
                        response.getResult_msg());
            }
        } catch (Exception e) {
            // failed
            notifyFailure(listener, 0, ERROR_P2P_FAIL_UNKNOWN,
                    e.toString());
            e.printStackTrace();
            log(e);
        } finally {
            // Runs on every exit, but notifyStop acts only when the listener reports a stop.
            notifyStop(listener, position);
            notifyTask.cancel();
            release(in, out, socket,raf);
            log("upload exit and close socket");
            decreTask();
        }
    }

    /**
     * Reads one byte at a time and skips everything before the first '{'. It tracks brace depth
     * and parses the text once depth returns to zero. Example: for xx{"a":{"b":1}} the depth goes
     * 1, 2, 1, 0, and parsing happens at the final '}'. Braces inside JSON strings are counted
     * too. If the stream ends or isRunning is cleared first, the freshly constructed P2PResponse
     * is returned.
     */
    private P2PResponse readResponse(long size,DataInputStream in) throws IOException
    {

        P2PResponse response = new P2PResponse();
        boolean isBegin = false;
        int brc = 0;
        StringBuilder sb = new StringBuilder();
        int len;
        char ch;

        log("readResponse....");
        while(isRunning)
        {
            len = in.read();
            if(len == -1) break;

            // Each byte becomes one char, so bytes above 0x7F are read as single Latin-1
            // characters rather than decoded as UTF-8.
            ch = (char)len;
            if(ch == '{')
            {
                isBegin = true;
                brc += 1;
            }
            // The depth check keeps a '}' that arrives before any '{' from driving the count
            // negative.
            if(ch == '}' && brc > 0)
                brc -= 1;

            if(!isBegin)
            {
                continue;
            }
            sb.append(ch);

            if(brc == 0)
            {
                String json = sb.toString();
                sb.delete(0,sb.length());
                log("===========>read json=" + json);
                Gson gson = new Gson();

                response = gson.fromJson(json, P2PResponse.class);
                break;
            }
        }
        log("readResponse=" + response);
        return response;
    }

    /* Reads JSON objects from the stream until one carries a "position" value;
       returns 0 when the stream ends first.
     */
    private long readUploadPostion(long size,DataInputStream in) throws IOException
    {

        boolean isBegin = false;
        int brc = 0;
        StringBuilder sb = new StringBuilder();
        int len;
        char ch;
        long readUploadPos = 0;

        // Unlike readResponse, this loop does not watch isRunning; it blocks until data or end of
        // stream arrives.
        while(true)
        {
            len = in.read();
            if(len == -1) break;

            ch = (char)len;
            if(ch == '{')
            {
                isBegin = true;
                brc += 1;
            }
            if(ch == '}' && brc > 0)
                brc -= 1;

            if(!isBegin)
            {
                continue;
            }
            sb.append(ch);

            if(brc == 0)
            {
                // Resetting isBegin makes any bytes between objects be skipped until the next '{'.
                isBegin = false;
                String json = sb.toString();
                sb.delete(0,sb.length());
                log("===========>read json=" + json);
                try {
                    // getLong accepts a JSON number or a numeric string for "position".
                    readUploadPos = new JSONObject(json).getLong("position");
                } catch (JSONException e) {
                    log(e);
                    e.printStackTrace();
                    // An object with no usable "position", or one that fails to parse, is dropped
                    // and scanning goes on with the next object.
                    continue;
                }
                break;
            }
        }
        return readUploadPos;
    }

    /**
     * Sends a final progress call with a bs of 0, then onFinish; a null listener is ignored.
     */
    private void notifyFinish(IStatusListener listener, long total)
    {
        if (listener != null) {
            listener.onProgress(total,0);
            listener.onFinish(total);
        }
    }
    /**
     * Failures are suppressed while the listener reports a stop, so a user stop is not also
     * reported as a failure.
     */
    private void notifyFailure(IStatusListener listener, long position, int errno, String msg) {
        if (listener != null) {
            if (!listener.isStop()) {
                listener.onFailure(position, errno, msg);
            }
        }
    }

    private void notifyProgress(IStatusListener listener,
            long position, int bs) {
        if (listener != null) {
            listener.onProgress(position, bs);
        }
    }

    private void notifyStart(IStatusListener listener, long total)
    {
        if (listener != null) {
            listener.onStart(total);
        }
    }

    /**
     * Acts only while the listener reports a stop, and calls resume after onStop.
     */
    private void notifyStop(IStatusListener listener, long position) {
        if (listener != null) {
            if (listener.isStop()) {
                log("-------stop by user");
                listener.onStop(position);
                listener.resume();
            }
        }
    }

    /**
     * Returns false after one failure callback; checks run in order, and the target directory is
     * created before the offset is compared. A negative size is caught by the offset check: with
     * size -5 and offset 0, 0 >= -5 rejects it.
     */
    private boolean checkForDownload(String source,String target, long size,
            long download_offset, IStatusListener listener) {
        if (source == null || source.equals("")) {
            notifyFailure(listener, 0, ERROR_P2P_FAIL_UNKNOWN, "download params error");
            return false;
        }
        if (target == null || target.equals("")) {
            notifyFailure(listener, 0, ERROR_P2P_FAIL_UNKNOWN, "download params error");
            return false;
        }
        if (size == 0) {
            notifyFailure(listener, 0, ERROR_P2P_FAIL_UNKNOWN, "download params error");
            return false;
        }
        if (download_offset < 0) {
            notifyFailure(listener, 0, ERROR_P2P_FAIL_UNKNOWN, "download params error");
            return false;
        }
        String path = target.substring(0, target.lastIndexOf("/"));
        File f = new File(path);
        if (!f.exists() && !f.isDirectory()) {
            boolean isAccess = f.mkdirs();
            log("make new dir path = " + path);
            if(!isAccess)
            {
                notifyFailure(listener, 0, ERROR_P2P_FAIL_UNKNOWN, "can not access download target file");
                return false;
            }
        }
        if (download_offset >= size || download_offset < 0) {
            notifyFailure(listener, 0, ERROR_P2P_FAIL_UNKNOWN, "download_offset errro");
            return false;
        }
        return true;
    }

    /**
     * The offset is checked against the length before the zero-length test. For an empty file with
     * offset 0, "upload_offset error!" is reported because 0 >= 0.
     */
    private boolean checkForUpload(String source,String target, long upload_offset,IStatusListener listener)
    {
        if(source == null || source.equals(""))
        {
            notifyFailure(listener, 0, ERROR_P2P_FAIL_UNKNOWN, "upload params error");
            return false;
        }
        if(target == null || target.equals(""))
        {
            notifyFailure(listener, 0, ERROR_P2P_FAIL_UNKNOWN, "upload params error");
            return false;
        }
        if (upload_offset < 0) {
            notifyFailure(listener, 0, ERROR_P2P_FAIL_UNKNOWN, "upload params error");
            return false;
        }
        File f = new File(source);
        if (!f.exists()) {
            notifyFailure(listener, 0, ERROR_P2P_FAIL_UNKNOWN, "upload source file not exist!");
            return false;
        }
        if (upload_offset >= f.length()) {
            notifyFailure(listener, 0, ERROR_P2P_FAIL_UNKNOWN, "upload_offset error!");
            return false;
        }
        if (f.length() == 0) {
            notifyFailure(listener, 0, ERROR_P2P_FAIL_UNKNOWN, "file size is zero!");
            return false;
        }
        return true;
    }

    /**
     * Closes the file, then the output stream, the input stream and the socket. Each failure is
     * printed and ignored so the later closes still run; null arguments are skipped.
     */
    private void release(DataInputStream in, DataOutputStream out, Socket socket,RandomAccessFile raf) {
        if(raf != null)
        {
            try {
                raf.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if(out != null)
        {
            try {
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if (in != null) {
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Copy-then-delete rather than a rename. An IOException is logged and leaves the source in
     * place, which download checks for.
     */
    private void moveFile(String source, String target, boolean isCut) {
        try {
            File tmp_file = new File(source);
            File real_file = new File(target);
            copyFile(tmp_file, real_file);
            if (isCut == true) {
                tmp_file.delete();
            }
        } catch (IOException e) {
            log(e);
            e.printStackTrace();
        }
    }

    /**
     * Deletes only regular files; a missing path or a directory is left alone.
     */
    private void deleteFile(String path) {
        if (path != null) {
            File f = new File(path);
            if (f.isFile() && f.exists()) {
                f.delete();
            }
        }
    }

    /**
     * A FileOutputStream truncates an existing target before the copy. The nested finally blocks
     * close both streams even when the copy throws, and the loop copies through a 512000-byte
     * buffer.
     */
    public static void copyFile(File sourceFile, File targetFile) throws IOException {
        BufferedInputStream inBuff = new BufferedInputStream(new FileInputStream(sourceFile));
        try {
            BufferedOutputStream outBuff = new BufferedOutputStream(new FileOutputStream(targetFile));
            try {
                byte[] buffer = new byte[512000];
                int len;
                while ((len = inBuff.read(buffer)) != -1) {
                    outBuff.write(buffer, 0, len);
                }

                outBuff.flush();
            } finally {
                outBuff.close();
            }
        } finally {
            inBuff.close();
        }
    }

    /**
     * The thread name is prepended so interleaved logs from concurrent transfers can be told
     * apart.
     */
    public void log(Object o)
    {
        LogUtil.d(TAG, Thread.currentThread().getName() + ":" + o);
    }

}
