package com.meldelin.app.lib.common.entity;

import java.io.Serializable;

/**
 * The page of a paged list: 1-based number and size.
 */
public class ListPage implements Serializable {

    private static final long serialVersionUID = 4436185603127394818L;
    private int pageNum;
    private int pageSize;

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
