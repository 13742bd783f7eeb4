// Stand-in for WebRTC's IceCandidate (org.webrtc, not served: its native engine cannot load on the JVM).
package org.webrtc;

/**
 * One ICE candidate as exchanged through the app's signalling: the media section it belongs to
 * and its "candidate:..." line.
 */
public class IceCandidate {
    public final String sdpMid;
    public final int sdpMLineIndex;
    public final String sdp;

    public IceCandidate(String sdpMid, int sdpMLineIndex, String sdp) {
        this.sdpMid = sdpMid;
        this.sdpMLineIndex = sdpMLineIndex;
        this.sdp = sdp;
    }
}
