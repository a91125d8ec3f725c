/*
 * Names the two transfer directions, each with the lowercase text stored in the method column.
 * parseType maps that text back and gives null for anything else, including null.
 */
package com.tw.norvimex.db;

public enum P2PMethod {
    METHOD_DOWNLOAD("download"), METHOD_UPLOAD("upload");

    private String value;

    private P2PMethod(String value) {
        this.value = value;
    }

    public static P2PMethod parseType(String type) {
        P2PMethod sortBy = null;

        if (METHOD_DOWNLOAD.toString().equals(type)) {
            sortBy = METHOD_DOWNLOAD;

        } else if (METHOD_UPLOAD.toString().equals(type)) {
            sortBy = METHOD_UPLOAD;
        }
        return sortBy;
    }

    public String toString() {
        return value;
    }
}
