package com.meldelin.app.lib.device.entity.device;

import java.io.Serializable;

/**
 * One entry of a device file listing.
 */
public class FileModel implements Serializable {
    private static final long serialVersionUID = -3958392040470562315L;
    private long ctime;
    private String path;
    private String filename;
    private long fs_id;
    private int isdir;
    private long size;

    public long getCtime() {
        return ctime;
    }

    public void setCtime(long ctime) {
        this.ctime = ctime;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public long getFs_id() {
        return fs_id;
    }

    public void setFs_id(long fs_id) {
        this.fs_id = fs_id;
    }

    public int getIsdir() {
        return isdir;
    }

    public void setIsdir(int isdir) {
        this.isdir = isdir;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }
}
