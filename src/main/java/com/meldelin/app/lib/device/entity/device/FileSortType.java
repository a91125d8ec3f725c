/*
 * Maps a sort key string to one of four file-list sort orders, and gives back that same key from
 * toString so parsing and printing round-trip.
 */
package com.meldelin.app.lib.device.entity.device;

public enum FileSortType {
    SORT_BY_NAME("name"),
    SORT_BY_TYPE("type"),
    SORT_BY_TIME("time"),
    SORT_BY_SIZE("size");

    private String value;

    FileSortType(String value) {
        this.value = value;
    }

    /**
     * Compares the input against the key strings "size", "time" and "type" in turn. Any other
     * value falls back to SORT_BY_NAME, including "name", an unknown key and null.
     */
    public static FileSortType parseType(String type) {
        FileSortType sortBy;
        if (SORT_BY_SIZE.toString().equals(type))
            sortBy = SORT_BY_SIZE;
        else if(SORT_BY_TIME.toString().equals(type))
            sortBy = SORT_BY_TIME;
        else if(SORT_BY_TYPE.toString().equals(type))
            sortBy = SORT_BY_TYPE;
        else
            sortBy = SORT_BY_NAME;
        return sortBy;
    }

    @Override
    public String toString() {
        return value;
    }
}
