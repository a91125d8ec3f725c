/*
 * Holds one transfer record: its direction, source and target paths with their file names, a
 * token, uid and device ids, status, size, offset and source type. P2PBeanDao writes this bean to
 * its table and builds it again from each row. setSource and setTarget keep each file name in step
 * with its path. The constructors take the names exactly as they are given.
 */
package com.tw.norvimex.db;

import java.io.Serializable;

public class P2PBean implements Serializable {
    private static final long serialVersionUID = 2605397907128400237L;

    private String token = null;

    /**
     * Null until set. P2PBeanDao.add dereferences method and status, so both must be set before an
     * insert. sourceType starts as TYPE_P2P and so is not null by default.
     */
    private P2PMethod method = null;
    private String source = null;
    private String target = null;
    private String source_name = null;
    private String p2p_uid = null;
    private String dev_id = null;
    private String target_name = null;
    private P2PStatus status = null;

    // 见来源类型：SourceType
    private SourceType sourceType = SourceType.TYPE_P2P;

    // 文件大小
    private long size = -1;

    /**
     * -1 marks size and offset as unset. P2PBeanDao.updateBySelective skips either field while it
     * is still -1, but it writes 0 as a real value.
     */
    private long offset = -1;

    /**
     * Row id. The no-argument constructor leaves it 0. P2PBeanDao.add does not write it and
     * instead returns the id the database assigns.
     */
    private long id;

    public P2PBean() {
    }

    /**
     * Takes source_name and target_name as given rather than deriving them from the paths. p2p_uid
     * and dev_id stay null.
     */
    public P2PBean(long id, String token, P2PMethod method, String source, String target, String source_name,
                   String target_name, P2PStatus status, long size, long offset, SourceType sourceType) {
        super();
        this.id = id;
        this.token = token;
        this.method = method;
        this.source = source;
        this.target = target;
        this.source_name = source_name;
        this.target_name = target_name;
        this.status = status;
        this.size = size;
        this.offset = offset;
        this.sourceType = sourceType;
    }

    /**
     * Same as the constructor above but also sets p2p_uid. dev_id still has to be set separately.
     */
    public P2PBean(long id, String token, P2PMethod method, String source, String target, String source_name,
                   String target_name, P2PStatus status, long size, long offset, SourceType sourceType, String p2p_uid) {
        super();
        this.id = id;
        this.token = token;
        this.method = method;
        this.source = source;
        this.target = target;
        this.source_name = source_name;
        this.target_name = target_name;
        this.status = status;
        this.size = size;
        this.offset = offset;
        this.sourceType = sourceType;

        this.p2p_uid = p2p_uid;
    }

    public String getP2p_uid() {
        return p2p_uid;
    }

    public void setP2p_uid(String p2p_uid) {
        this.p2p_uid = p2p_uid;
    }

    public String getDev_id() {
        return dev_id;
    }

    public void setDev_id(String dev_id) {
        this.dev_id = dev_id;
    }

    public SourceType getSourceType() {
        return sourceType;
    }

    public void setSourceType(SourceType sourceType) {
        this.sourceType = sourceType;
    }

    @Override
    public String toString() {
        return "P2PBean [id=" + id + ", token=" + token + ", method=" + method + ", source=" + source + ", target="
                + target + ", source_name=" + source_name + ", target_name=" + target_name + ", status=" + status
                + ", size=" + size + ", offset=" + offset + ", sourceType=" + sourceType + ", p2p_uid="+p2p_uid+"]";
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public P2PMethod getMethod() {
        return method;
    }

    public void setMethod(P2PMethod method) {
        this.method = method;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        // Keeps the text after the last '/', so "/sdcard/a/b.mp4" gives "b.mp4". A path with no
        // '/' gives the whole path, because lastIndexOf returns -1 and the substring starts at 0.
        // A trailing '/' gives an empty name, and null throws NullPointerException.
        source_name = source.substring(source.lastIndexOf('/') + 1);
        this.source = source;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        // Derives target_name from the path the same way setSource derives source_name.
        target_name = target.substring(target.lastIndexOf('/') + 1);
        this.target = target;
    }

    /**
     * The names have no setters. They change only through setSource, setTarget or a constructor.
     */
    public String getSource_name() {
        return source_name;
    }

    public String getTarget_name() {
        return target_name;
    }

    public P2PStatus getStatus() {
        return status;
    }

    public void setStatus(P2PStatus status) {
        this.status = status;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getOffset() {
        return offset;
    }

    public void setOffset(long offset) {
        this.offset = offset;
    }
}
