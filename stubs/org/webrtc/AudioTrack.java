// Stand-in for WebRTC's AudioTrack (org.webrtc, not served: its native engine cannot load on the JVM).
package org.webrtc;

/**
 * An audio track: whether it is enabled and its playout volume.
 */
public class AudioTrack {
    private boolean enabled = true;
    private double volume = 1;

    AudioTrack() {
    }

    public boolean setEnabled(boolean enable) {
        this.enabled = enable;
        return true;
    }

    public void setVolume(double volume) {
        if (volume < 0 || volume > 10) {
            throw new IllegalArgumentException("Volume out of range: " + volume);
        }
        this.volume = volume;
    }
}
