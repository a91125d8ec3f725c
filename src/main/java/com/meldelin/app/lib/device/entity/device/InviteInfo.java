/*
 * Invitation record that extends the stored InviteModel with display-ready views. The copy
 * constructor copies the model's fields. It also looks up the matching device in the local
 * database and attaches it as DeviceInfo. The display status and display time are cached views of
 * the underlying status string and creation timestamp. Their setters write back to those fields,
 * and their getters rebuild them lazily when unset.
 */
package com.meldelin.app.lib.device.entity.device;

import android.text.TextUtils;

import com.meldelin.app.ipcamera.storage.DeviceModel;
import com.meldelin.app.ipcamera.storage.InviteModel;
import com.meldelin.app.lib.common.util.LogUtil;
import com.meldelin.app.lib.device.db.DaoFactory;

import java.io.Serializable;
import java.util.Date;

public class InviteInfo extends InviteModel implements Serializable {
    private static final long serialVersionUID = 3042477390885459511L;
    private static final String TAG = InviteInfo.class.getSimpleName();
    
    /**
     * Set only when the local device table holds a record for the invite's device id; otherwise it
     * stays null.
     */
    private DeviceInfo dev_info;
    private Date displayTime;
    private AuthorityStatus displayStatus;

    public InviteInfo() {
    }

    /**
     * setDisplayStatus writes the parsed status's string into status first. The following
     * setStatus then restores the model's raw status string, while the cached displayStatus keeps
     * the parsed value.
     */
    public InviteInfo(InviteModel model) {
        setCreate_time(model.getCreate_time());
        setDev_id(model.getDev_id());
        fillDevice(model);
        setDisplayStatus(AuthorityStatus.parseType(model.getStatus()));
        setGuest_head(model.getGuest_head());
        setGuest_name(model.getGuest_name());
        setHost_head(model.getHost_head());
        setHost_name(model.getHost_name());
        setInvite_id(model.getInvite_id());
        setStatus(model.getStatus());
        if(TextUtils.isEmpty(getDev_id()) && null != getDevice_info()) {
            setDev_id(getDevice_info().getDev_id());
        }
    }
    
    /**
     * Failures never reach the caller. An empty id, a missing local record or an exception while
     * building DeviceInfo only logs a warning and leaves the device info unset.
     */
    private void fillDevice(InviteModel model){
        String devId = model.getDev_id();
        if(TextUtils.isEmpty(devId)){
            LogUtil.w(TAG, "fillDevice warning, InviteModel dev id is null.");
            return ;
        }
        
        DeviceModel deviceModel = DaoFactory.createDeviceInfoDao().load(devId);
        if(deviceModel == null){
            LogUtil.w(TAG, "fillDevice warning, Not found local DeviceModel is null.");
            return ;
        }
        
        try {
            DeviceInfo deviceInfo = new DeviceInfo(deviceModel);
            setDevice_info(deviceInfo);
        } catch (Exception e) {
            LogUtil.w(TAG, "Load device info error.", e);
        }
    }
    

    /**
     * Parses the status string on first use and caches the result. It stays null while status is
     * null. After a value is cached, setStatus called directly does not refresh it.
     */
    public AuthorityStatus getDisplayStatus() {
        if(null == displayStatus) {
            if(null != getStatus()) {
                displayStatus = AuthorityStatus.parseType(getStatus());
            }
        }
        return displayStatus;
    }
    
    /**
     * A non-null status also writes its string form into status. Null clears only the cache, so
     * the next getter call re-parses status.
     */
    public void setDisplayStatus(AuthorityStatus status) {
        if(null != status) {
            setStatus(status.toString());
        }
        this.displayStatus = status;
    }

    public DeviceInfo getDevice_info() {
        return dev_info;
    }

    public void setDevice_info(DeviceInfo deviceInfo) {
        this.dev_info = deviceInfo;
    }
    
    /**
     * Builds the Date from the creation time read as milliseconds since the epoch, and caches it
     * until setDisplayTime replaces it.
     */
    public Date getDisplayTime() {
        if(null == displayTime) {
            displayTime = new Date(getCreate_time());
        }
        return displayTime;
    }

    /**
     * A non-null date writes its millisecond value back as the creation time. Null only clears the
     * cache.
     */
    public void setDisplayTime(Date displayTime) {
        if(null != displayTime) {
            setCreate_time(displayTime.getTime());
        }
        this.displayTime = displayTime;
    }
}
