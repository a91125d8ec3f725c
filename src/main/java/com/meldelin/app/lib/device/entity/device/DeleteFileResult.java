/*
 * Adds a list of target paths to the common response result; the getter returns the stored list
 * object itself, so changes made through it show in this result.
 */
package com.meldelin.app.lib.device.entity.device;

import com.meldelin.app.lib.common.entity.ResponseResult;

import java.util.ArrayList;

public class DeleteFileResult extends ResponseResult {

    private static final long serialVersionUID = 8577951071931631128L;

    private ArrayList<String> targetPathList;

    public ArrayList<String> getTargetPathList() {
        return targetPathList;
    }

    public void setTargetPathList(ArrayList<String> targetPathList) {
        this.targetPathList = targetPathList;
    }
}
