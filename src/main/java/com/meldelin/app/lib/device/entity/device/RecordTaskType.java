/*
 * Recording task kinds, video or alarm, each tied to the wire string that toString returns.
 */
package com.meldelin.app.lib.device.entity.device;

public enum RecordTaskType {
    TYPE_VIDEO("video"),
    TYPE_ALARM("alarm");
    
    private String type;

    private RecordTaskType(String type){
        this.type = type;
    }
    
    public static RecordTaskType parseType(String type) {
        // Only an exact "video" gives TYPE_VIDEO. Anything else, null included, gives TYPE_ALARM.
        return TYPE_VIDEO.toString().equals(type)?TYPE_VIDEO:TYPE_ALARM;
    }
    
    @Override
    public String toString() {
        return type;
    }
}
