// Stand-in for WebRTC's SdpObserver (org.webrtc, not served: its native engine cannot load on the JVM).
package org.webrtc;

/**
 * Result of createOffer/createAnswer (onCreate*) and of setLocal/RemoteDescription (onSet*).
 */
public interface SdpObserver {
    void onCreateSuccess(SessionDescription sdp);

    void onSetSuccess();

    void onCreateFailure(String error);

    void onSetFailure(String error);
}
