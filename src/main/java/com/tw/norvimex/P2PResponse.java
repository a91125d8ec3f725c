package com.tw.norvimex;

/**
 * The device's JSON answer to a request; result_code 0 is success.
 */
public class P2PResponse {

    private int result_code;
    private String result_msg;

    public int getResult_code() {
        return result_code;
    }

    public String getResult_msg() {
        return result_msg;
    }

    @Override
    public String toString() {
        return "P2PResponse [result_code=" + result_code + ", result_msg=" + result_msg + "]";
    }
}
