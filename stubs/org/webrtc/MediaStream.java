// Stand-in for WebRTC's MediaStream (org.webrtc, not served: its native engine cannot load on the JVM).
package org.webrtc;

import java.util.ArrayList;
import java.util.List;

/**
 * A stream of tracks; the stream added to a connection is announced in its SDP.
 */
public class MediaStream {
    public final List<AudioTrack> audioTracks = new ArrayList<>();

    MediaStream() {
    }

    public boolean addTrack(AudioTrack track) {
        return !audioTracks.contains(track) && audioTracks.add(track);
    }
}
