/*
 * Holds one push or alarm record that PushModelDao stores in table PUSH_MODEL, with plain getters
 * and setters and no other logic. alarm_id is the row key: it may be null on a new instance and is
 * filled in by the DAO after insert.
 */
package com.meldelin.app.ipcamera.storage;

import java.io.Serializable;

/**
 * Entity mapped to table "PUSH_MODEL".
 */
public class PushModel implements Serializable {

    private String title;
    private String image_url;
    private String video_url;
    private String dev_id;
    /**
     * The DAO stores this as 1 or 0 and reads any nonzero value back as true; null is kept as a
     * NULL column.
     */
    private Boolean read;
    private Integer alarm_type;
    private Boolean upload_status;
    /**
     * This is the primary key in PushModelDao, even though it is declared eighth. Leave it null
     * before insert so the database assigns one.
     */
    private Long alarm_id;
    private Long create_time;

    public PushModel() {
    }

    /**
     * Every field except alarm_id stays null.
     */
    public PushModel(Long alarm_id) {
        this.alarm_id = alarm_id;
    }

    /**
     * The parameter order is the column order PushModelDao.readEntity relies on, with alarm_id in
     * eighth place. Reordering these parameters would mix up every value that readEntity loads.
     */
    public PushModel(String title, String image_url, String video_url, String dev_id, Boolean read, Integer alarm_type, Boolean upload_status, Long alarm_id, Long create_time) {
        this.title = title;
        this.image_url = image_url;
        this.video_url = video_url;
        this.dev_id = dev_id;
        this.read = read;
        this.alarm_type = alarm_type;
        this.upload_status = upload_status;
        this.alarm_id = alarm_id;
        this.create_time = create_time;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getVideo_url() {
        return video_url;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }

    public String getDev_id() {
        return dev_id;
    }

    public void setDev_id(String dev_id) {
        this.dev_id = dev_id;
    }

    public Boolean getRead() {
        return read;
    }

    public void setRead(Boolean read) {
        this.read = read;
    }

    public Integer getAlarm_type() {
        return alarm_type;
    }

    public void setAlarm_type(Integer alarm_type) {
        this.alarm_type = alarm_type;
    }

    public Boolean getUpload_status() {
        return upload_status;
    }

    public void setUpload_status(Boolean upload_status) {
        this.upload_status = upload_status;
    }

    public Long getAlarm_id() {
        return alarm_id;
    }

    public void setAlarm_id(Long alarm_id) {
        this.alarm_id = alarm_id;
    }

    public Long getCreate_time() {
        return create_time;
    }

    public void setCreate_time(Long create_time) {
        this.create_time = create_time;
    }

}
