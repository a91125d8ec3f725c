/*
 * Response to a P2P channel request, keeping the raw type string and its parsed P2PChannel in step
 * through their setters.
 */
package com.meldelin.app.lib.device.entity.device;

import android.text.TextUtils;

import com.meldelin.app.lib.common.entity.ResponseResult;

public class RequestP2PChannelResult extends ResponseResult {
    private static final long serialVersionUID = 6374375454461966035L;
    private String type;
    private P2PChannel p2pChannel;

    public String getType() {
        return type;
    }

    /**
     * Null or empty input overwrites the string but leaves any previously parsed channel in place.
     */
    public void setType(String type) {
        if(!TextUtils.isEmpty(type)) {
            this.p2pChannel = P2PChannel.parseType(type);            
        }
        this.type = type;
    }

    public P2PChannel getP2pChannel() {
        return p2pChannel;
    }

    /**
     * Null clears the enum but keeps the earlier type string.
     */
    public void setP2pChannel(P2PChannel p2pChannel) {
        if(null != p2pChannel) {
            this.type = p2pChannel.toString();
        }
        this.p2pChannel = p2pChannel;
    }
}
