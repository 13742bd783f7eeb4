// Stand-in for WebRTC's AudioSource (org.webrtc, not served: its native engine cannot load on the JVM).
package org.webrtc;

/**
 * The microphone source a local audio track reads from.
 */
public class AudioSource {
    AudioSource() {
    }
}
