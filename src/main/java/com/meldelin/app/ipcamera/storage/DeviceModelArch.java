/*
 * Holds one device record in the same shape as DeviceModel: the same thirteen fields and types,
 * each with a plain getter and setter, and no further logic. It is a separate class, so a
 * DeviceModel cannot be assigned to it, and copying between the two must go field by field through
 * the getters and setters. It is Serializable, so an instance can be written and restored whole by
 * Java serialization.
 */
package com.meldelin.app.ipcamera.storage;

import java.io.Serializable;

/**
 * Entity persisted by {@link DeviceModelArchDao}.
 */
public class DeviceModelArch implements Serializable {

    /**
     * All fields are boxed or String, so a fresh instance holds null everywhere, not zero or
     * false.
     */
    private String dev_id;
    private String latitude;
    private String longitude;
    private String uid;
    private String dev_type;
    private String icon;
    private String alias;
    private String last_login;
    private String first_login;
    private String mac;
    private String software_ver_id;
    private Boolean is_online;
    private Integer role_level;

    /**
     * The no-argument constructor leaves every field null; the setters then fill only the values
     * that are known.
     */
    public DeviceModelArch() {
    }

    /**
     * Only dev_id is set, and the other twelve fields stay null.
     */
    public DeviceModelArch(String dev_id) {
        this.dev_id = dev_id;
    }

    /**
     * The order is positional and matches the field declarations: eleven Strings, then is_online,
     * then role_level. A wrong order among the Strings compiles and stores values in the wrong
     * fields.
     */
    public DeviceModelArch(String dev_id, String latitude, String longitude, String uid, String dev_type, String icon, String alias, String last_login, String first_login, String mac, String software_ver_id, Boolean is_online, Integer role_level) {
        this.dev_id = dev_id;
        this.latitude = latitude;
        this.longitude = longitude;
        this.uid = uid;
        this.dev_type = dev_type;
        this.icon = icon;
        this.alias = alias;
        this.last_login = last_login;
        this.first_login = first_login;
        this.mac = mac;
        this.software_ver_id = software_ver_id;
        this.is_online = is_online;
        this.role_level = role_level;
    }

    public String getDev_id() {
        return dev_id;
    }

    public void setDev_id(String dev_id) {
        this.dev_id = dev_id;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getDev_type() {
        return dev_type;
    }

    public void setDev_type(String dev_type) {
        this.dev_type = dev_type;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getLast_login() {
        return last_login;
    }

    public void setLast_login(String last_login) {
        this.last_login = last_login;
    }

    public String getFirst_login() {
        return first_login;
    }

    public void setFirst_login(String first_login) {
        this.first_login = first_login;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getSoftware_ver_id() {
        return software_ver_id;
    }

    public void setSoftware_ver_id(String software_ver_id) {
        this.software_ver_id = software_ver_id;
    }

    /**
     * The value can be null, so unboxing it to a primitive boolean without a check throws
     * NullPointerException.
     */
    public Boolean getIs_online() {
        return is_online;
    }

    public void setIs_online(Boolean is_online) {
        this.is_online = is_online;
    }

    /**
     * The value is null until set, so guard it before arithmetic or unboxing.
     */
    public Integer getRole_level() {
        return role_level;
    }

    public void setRole_level(Integer role_level) {
        this.role_level = role_level;
    }

}
