/*
 * Describes one recorded video file by its path. The file name, the clock-time name and the
 * trailing number are derived lazily from that path and cached on first successful use. Each of
 * these getters requires a non-null path.
 */
package com.meldelin.app.lib.device.entity.device;

import com.google.gson.annotations.SerializedName;

import java.io.File;
import java.io.Serializable;

public class RecordInfo implements Serializable {
    private static final long serialVersionUID = 6121846253308233816L;
    
    /**
     * Gson reads this from the JSON key "video_path".
     */
    @SerializedName("video_path")
    private String path;
    private String fileName;
    private String name;
    /**
     * -1 means the value has not yet been parsed from the path.
     */
    private int time = -1;
    private int size;
    
    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getSizeInByte() {
        /**
         * Integer.MAX_VALUE（B）=1.9G
         */
        return size;
    }

    public void setSizeInByte(int size) {
        this.size = size;
    }

    /**
     * Takes the text after the last platform separator. With no separator the value stays null and
     * is recomputed on every call.
     */
    public String getFileName() {
    	if(null == fileName) {
    		int lastSeparatorIdx = path.lastIndexOf(File.separator);
    		if(-1 != lastSeparatorIdx) {
    			fileName = path.substring(lastSeparatorIdx + 1);
    		}
    	}
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /**
     * 13:55:30
     */
    public String getName() {
    	// Splits the base name between the last separator and the last dot on '-', then joins
    	// fields 3, 4 and 5 with ':'. For example "a-b-c-13-55-30-60" gives "13:55:30". The base
    	// name needs at least six dash-separated fields or the indexing throws.
    	if(null == name) {
    		int separatorIdx = path.lastIndexOf(File.separator);
    		int dotIdx = path.lastIndexOf(".");
    		if(-1 != separatorIdx && -1 != dotIdx) {	
    			String[] nameArray = path.substring(separatorIdx + 1, dotIdx).split("-");
    			name = nameArray[3] + ":" + nameArray[4] + ":" + nameArray[5];
    		}
    	}
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Parses the digits between the last '-' and the last '.'. For example
     * "/x/a-b-c-13-55-30-60.mp4" gives 60. A non-numeric segment throws NumberFormatException.
     */
    public int getTime() {
    	if(-1 == time) {
    		int railIdx = path.lastIndexOf("-");
    		int dotIdx = path.lastIndexOf(".");
    		time = Integer.parseInt(path.substring(railIdx + 1, dotIdx));
    	}
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }
}
