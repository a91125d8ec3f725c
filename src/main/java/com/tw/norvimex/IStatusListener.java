package com.tw.norvimex;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.Socket;

/**
 * Callbacks of one P2PClientApis transfer. stop() asks the transfer to end: it sets the flag the
 * transfer loops check and closes the connection handed over by setInOut, so a blocked read ends.
 */
public abstract class IStatusListener {

    private volatile boolean isStop = false;
    private volatile Socket socket;

    public abstract void onStart(long total);

    public abstract void onProgress(long position, int bytesPerTick);

    public abstract void onFinish(long total);

    public abstract void onFailure(long position, int errno, String msg);

    public abstract void onStop(long position);

    public boolean isStop() {
        return isStop;
    }

    public void stop() {
        isStop = true;
        Socket s = socket;
        if (s != null) {
            try {
                s.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void resume() {
        isStop = false;
    }

    /**
     * The file stays open on stop, so the bytes a transfer has already counted are still written.
     */
    public void setInOut(DataInputStream in, DataOutputStream out, Socket socket, RandomAccessFile raf) {
        this.socket = socket;
    }
}
