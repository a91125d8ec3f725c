/*
 * Holds one invite record as a mutable bean with fourteen fields, each with a plain getter and
 * setter. The record carries paired host and guest details (name, head, mobile, id) next to a
 * device id, a status, a creation time and an email. It can be built empty, from invite_id alone,
 * or from all fourteen values in declaration order. Being Serializable, a whole instance can be
 * saved and restored by Java serialization.
 */
package com.meldelin.app.ipcamera.storage;

import java.io.Serializable;

/**
 * Entity persisted by {@link InviteModelDao}.
 */
public class InviteModel implements Serializable {

    /**
     * invite_id is a boxed Long and may be null, for example on an instance made with the
     * no-argument constructor.
     */
    private Long invite_id;
    private String guest_name;
    private String guest_head;
    private String host_mobile;
    private String guest_mobile;
    /**
     * This field is separate from host_mobile and guest_mobile, and none of the three setters
     * changes either of the others.
     */
    private String mobile;
    private String host_name;
    private String host_head;
    /**
     * The value is stored as given, with no unit or range check, and may be null.
     */
    private Long create_time;
    /**
     * Status is free text: no set of allowed values is checked here, so any string, or null, is
     * accepted.
     */
    private String status;
    private String dev_id;
    private String guest_id;
    private String host_id;
    private String email;

    public InviteModel() {
    }

    /**
     * Every field except invite_id is left null.
     */
    public InviteModel(Long invite_id) {
        this.invite_id = invite_id;
    }

    /**
     * The fourteen arguments bind by position. Among the many adjacent Strings, such as
     * host_mobile, guest_mobile and mobile, a swapped pair still compiles and stores each value in
     * the wrong field.
     */
    public InviteModel(Long invite_id, String guest_name, String guest_head, String host_mobile, String guest_mobile, String mobile, String host_name, String host_head, Long create_time, String status, String dev_id, String guest_id, String host_id, String email) {
        this.invite_id = invite_id;
        this.guest_name = guest_name;
        this.guest_head = guest_head;
        this.host_mobile = host_mobile;
        this.guest_mobile = guest_mobile;
        this.mobile = mobile;
        this.host_name = host_name;
        this.host_head = host_head;
        this.create_time = create_time;
        this.status = status;
        this.dev_id = dev_id;
        this.guest_id = guest_id;
        this.host_id = host_id;
        this.email = email;
    }

    public Long getInvite_id() {
        return invite_id;
    }

    public void setInvite_id(Long invite_id) {
        this.invite_id = invite_id;
    }

    public String getGuest_name() {
        return guest_name;
    }

    public void setGuest_name(String guest_name) {
        this.guest_name = guest_name;
    }

    public String getGuest_head() {
        return guest_head;
    }

    public void setGuest_head(String guest_head) {
        this.guest_head = guest_head;
    }

    public String getHost_mobile() {
        return host_mobile;
    }

    public void setHost_mobile(String host_mobile) {
        this.host_mobile = host_mobile;
    }

    public String getGuest_mobile() {
        return guest_mobile;
    }

    public void setGuest_mobile(String guest_mobile) {
        this.guest_mobile = guest_mobile;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getHost_name() {
        return host_name;
    }

    public void setHost_name(String host_name) {
        this.host_name = host_name;
    }

    public String getHost_head() {
        return host_head;
    }

    public void setHost_head(String host_head) {
        this.host_head = host_head;
    }

    /**
     * This returns the boxed value, so a null create_time needs a check before any comparison or
     * arithmetic.
     */
    public Long getCreate_time() {
        return create_time;
    }

    public void setCreate_time(Long create_time) {
        this.create_time = create_time;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDev_id() {
        return dev_id;
    }

    public void setDev_id(String dev_id) {
        this.dev_id = dev_id;
    }

    public String getGuest_id() {
        return guest_id;
    }

    public void setGuest_id(String guest_id) {
        this.guest_id = guest_id;
    }

    public String getHost_id() {
        return host_id;
    }

    public void setHost_id(String host_id) {
        this.host_id = host_id;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

}
