/*
 * Kinds of peer-to-peer channel, each tied to a wire string that toString returns.
 */
package com.meldelin.app.lib.device.entity.device;

public enum P2PChannel {
    TYPE_TUNNEL("p2p_tunnel"),
    TYPE_AV_STREAM("p2p_av_stream");
    
    private String type;

    private P2PChannel(String type){
        this.type = type;
    }
    
    public static P2PChannel parseType(String type) {
        // Only an exact "p2p_tunnel" gives TYPE_TUNNEL. Any other value, null included, gives
        // TYPE_AV_STREAM.
        return TYPE_TUNNEL.toString().equals(type)?TYPE_TUNNEL:TYPE_AV_STREAM;
    }
    
    @Override
    public String toString() {
        return type;
    }
}
