// Stand-in for WebRTC's AudioSource (org.webrtc, not served: its native engine cannot load on the JVM).
package org.webrtc;

/**
 * The microphone source a local audio track reads from, with the constraints it was made with.
 */
public class AudioSource {
    public final MediaConstraints constraints;

    AudioSource(MediaConstraints constraints) {
        this.constraints = constraints;
    }
}
