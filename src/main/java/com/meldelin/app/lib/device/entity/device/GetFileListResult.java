/*
 * Response holding one page of a device file listing: the file entries, the range string the
 * server reports, the directory the listing is for, and the total entry count.
 */
package com.meldelin.app.lib.device.entity.device;

import com.meldelin.app.lib.common.entity.ResponseResult;

import java.util.List;

public class GetFileListResult extends ResponseResult {
    private static final long serialVersionUID = 231997673878129292L;
    private List<FileModel> list;
    /**
     * Kept as the raw string received, and never parsed here.
     */
    private String return_range;
    private String currentPath;
    /**
     * Defaults to 0 when the response carries no total.
     */
    private int total;
    
    public String getCurrentPath() {
        return currentPath;
    }

    public void setCurrentPath(String currentPath) {
        this.currentPath = currentPath;
    }

    /**
     * 服务器返回的实际范围
     */
    public String getReturn_range() {
        return return_range;
    }

    public List<FileModel> getList() {
        return list;
    }

    public void setList(List<FileModel> list) {
        this.list = list;
    }
    
    public void setReturn_range(String return_range) {
        this.return_range = return_range;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
