/*
 * Lists the five transfer states, each with the text stored in the status column. toString returns
 * that text instead of the constant name. parseType maps the text back and returns null for null
 * or for any other string, such as "STATUS_RUNNING".
 */
package com.tw.norvimex.db;

public enum P2PStatus {
    STATUS_WAITING("waiting"), STATUS_RUNNING("running"), STATUS_PAUSING("pausing"), STATUS_PAUSE("pause"), STATUS_FINISH("finish");

    private String value;

    private P2PStatus(String value) {
        this.value = value;
    }

    public static P2PStatus parseType(String type) {
        P2PStatus sortBy = null;

        if (STATUS_RUNNING.toString().equals(type)) {
            sortBy = STATUS_RUNNING;

        } else if (STATUS_PAUSE.toString().equals(type)) {
            sortBy = STATUS_PAUSE;

        } else if (STATUS_PAUSING.toString().equals(type)) {
            sortBy = STATUS_PAUSING;

        } else if (STATUS_WAITING.toString().equals(type)) {
            sortBy = STATUS_WAITING;
        } else if(STATUS_FINISH.toString().equals(type)) {
            sortBy = STATUS_FINISH;
        }
        return sortBy;
    }

    public String toString() {
        return value;
    }
}
