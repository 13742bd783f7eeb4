// Stand-in for WebRTC's AudioTrack (org.webrtc, not served: its native engine cannot load on the JVM).
package org.webrtc;

/**
 * An audio track; no media flows, so its enabled state and playout volume are not kept.
 */
public class AudioTrack {
    AudioTrack() {
    }

    public boolean setEnabled(boolean enable) {
        return true;
    }

    public void setVolume(double volume) {
        if (volume < 0 || volume > 10) {
            throw new IllegalArgumentException("Volume out of range: " + volume);
        }
    }
}
