// Stand-in for WebRTC's MediaStream (org.webrtc, not served: its native engine cannot load on the JVM).
package org.webrtc;

import java.util.ArrayList;
import java.util.List;

/**
 * A stream of tracks under one id; the stream added to a connection is announced in its SDP.
 */
public class MediaStream {
    private final String id;
    public final List<AudioTrack> audioTracks = new ArrayList<>();

    MediaStream(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public boolean addTrack(AudioTrack track) {
        if (audioTracks.contains(track)) {
            return false;
        }
        return audioTracks.add(track);
    }

    public boolean removeTrack(AudioTrack track) {
        return audioTracks.remove(track);
    }
}
