/*
 * Carries a server result code and message, read by Gson under either of two JSON key spellings or
 * set directly. The getters resolve each value lazily in a fixed order and cache the first
 * non-empty one. isOK, equals and hashCode all rely on the resolved code, so two results are equal
 * when their codes match, whatever their messages.
 */
package com.meldelin.app.lib.common.entity;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ResponseResult implements Serializable {

    private static final long serialVersionUID = -5390588998608536583L;

    @SerializedName("result_code")
    private String resultCode1;
    @SerializedName("resultCode")
    private String resultCode2;
    /**
     * Explicit or cached code; once non-empty it takes precedence over both JSON fields.
     */
    private String resultCodeValue;

    @SerializedName("result_msg")
    private String resultMsg1;
    @SerializedName("resultMsg")
    private String resultMsg2;
    private String resultMessageValue;

    public ResponseResult(String resultCode, String resultMsg) {
        this.resultCodeValue = resultCode;
        this.resultMessageValue = resultMsg;
    }

    public void setResultCode(String resultCode) {
        this.resultCodeValue = resultCode;
    }

    public void setResultMsg(String resultMsg) {
        this.resultMessageValue = resultMsg;
    }

    /**
     * Only the exact string "0" counts as success; null, "" or "00" do not.
     */
    public boolean isOK() {
        return "0".equals(getResultCode());
    }

    public ResponseResult() {
    }

    /**
     * Order is explicit value, then "result_code", then "resultCode", with empty counting as
     * missing: JSON {"result_code":"","resultCode":"0"} resolves to "0" and caches it.
     */
    public String getResultCode() {
        if (TextUtils.isEmpty(resultCodeValue)) {
            resultCodeValue = resultCode1;
        }

        if (TextUtils.isEmpty(resultCodeValue)) {
            resultCodeValue = resultCode2;
        }
        return resultCodeValue;
    }

    public String getResultMsg() {
        if (TextUtils.isEmpty(resultMessageValue)) {
            resultMessageValue = resultMsg1;
        }
        if (TextUtils.isEmpty(resultMessageValue)) {
            resultMessageValue = resultMsg2;
        }
        return resultMessageValue;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        final ResponseResult other = (ResponseResult) obj;
        // Messages are ignored, so results with the same code and different messages compare
        // equal; getResultCode may fill the cache on either object.
        return TextUtils.equals(this.getResultCode(), other.getResultCode());

    }

    @Override
    public int hashCode() {
        String code = getResultCode();
        // Hashes the same resolved code equals uses, keeping the two consistent; a null code
        // hashes to 0.
        return code == null ? 0 : code.hashCode();
    }
}
