/*
 * Multipart request body that reports how many bytes have been written while it is sent, and that
 * can stop writing partway. writeTo wraps the destination in a CountingOutputStream, which passes
 * each write through and gives the running total to the ProgressListener. stop() sets a static
 * flag that makes later writes close the stream instead of writing. Because that flag is static,
 * every instance shares it, and each constructor clears it again.
 */
package com.tw.norvimex.http;

import android.util.Log;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;

/**
 * 自定义Entity，获取Body已写入的文件大小
 */
public class CustomMultipartEntity extends MultipartEntity {

    private static final String TAG = "CustomMultipartEntity";

    /**
     * Receives the running total of bytes written so far, not the size of the latest write.
     */
    public static interface ProgressListener {
        void transferred(long num);
    }

    public void setProgressListener(ProgressListener listener) {
        this.listener = listener;
    }

    public static class CountingOutputStream extends FilterOutputStream {
        private final ProgressListener listener;
        private long transferred;

        public CountingOutputStream(final OutputStream out, final ProgressListener listener) {
            super(out);
            this.listener = listener;
            this.transferred = 0;
        }

        /**
         * Writes straight to out rather than through super, because FilterOutputStream's array
         * write calls write(int) once per byte, which would count each byte twice. For example,
         * writes of 4096 and then 1000 bytes report 4096 and then 5096.
         */
        @Override
        public void write(byte[] b, int off, int len) throws IOException {

            // Once stop() has run, the bytes are dropped and the stream is closed, and no
            // exception is raised here.
            if (isNeedStop) {
                close();
            } else {
                out.write(b, off, len);
                this.transferred += len;
                // The listener is called without a null check, so one must be supplied before
                // writeTo runs.
                this.listener.transferred(this.transferred);
            }

        }

        @Override
        public void write(int b) throws IOException {

            if (isNeedStop) {
                close();

                log("write close");

            } else {
                out.write(b);
                this.transferred++;
                this.listener.transferred(this.transferred);
            }

        }


        @Override
        public void close() throws IOException {
            super.close();
        }
    }

    /**
     * Shared by all instances and threads; it is volatile so that a stop() called on another
     * thread is seen by the writing thread.
     */
    private static volatile boolean isNeedStop = false;

    private ProgressListener listener;

    public CustomMultipartEntity() {
        super();
        // Cleared here so that a stop() on an earlier entity does not halt this one.
        isNeedStop = false;
    }

    public CustomMultipartEntity(final HttpMultipartMode mode, final ProgressListener listener) {
        super(mode);
        this.listener = listener;
        isNeedStop = false;
    }


    public CustomMultipartEntity(final HttpMultipartMode mode, final String boundary, final Charset charset, final ProgressListener listener) {
        super(mode, boundary, charset);
        this.listener = listener;
        isNeedStop = false;
    }

    @Override
    public void writeTo(final OutputStream outstream) throws IOException {

        log("--writeTo");

        // A new counter is created on each call, so the reported total restarts at zero every time
        // the body is written.
        super.writeTo(new CountingOutputStream(outstream, this.listener));

    }

    public void stop() {
        isNeedStop = true;
    }

    public static void log(Object obj) {
        Log.d(TAG, "" + obj);
    }

}
