// Stand-in for WebRTC's AudioTrack (org.webrtc, not served: its native engine cannot load on the JVM).
package org.webrtc;

/**
 * An audio track: its id, its source, whether it is enabled and its playout volume.
 */
public class AudioTrack {
    private final String id;
    public final AudioSource source;
    private boolean enabled = true;
    private double volume = 1;

    AudioTrack(String id, AudioSource source) {
        this.id = id;
        this.source = source;
    }

    public String id() {
        return id;
    }

    public boolean enabled() {
        return enabled;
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

    public double getVolume() {
        return volume;
    }
}
