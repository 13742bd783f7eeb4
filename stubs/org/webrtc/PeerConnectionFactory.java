// Stand-in for WebRTC's PeerConnectionFactory (org.webrtc, not served: its native engine cannot load on the JVM).
package org.webrtc;

import android.content.Context;

/**
 * Makes connections, audio sources/tracks and local streams. initialize() must run once before a
 * factory is constructed, as with the real library.
 */
public class PeerConnectionFactory {
    private static volatile InitializationOptions initializationOptions;

    /** What initialize() is given; no native engine is set up, so none of it is kept. */
    public static class InitializationOptions {
        private InitializationOptions() {
        }

        public static Builder builder(Context applicationContext) {
            return new Builder();
        }

        public static class Builder {
            Builder() {
            }

            public Builder setEnableVideoHwAcceleration(boolean enable) {
                return this;
            }

            public InitializationOptions createInitializationOptions() {
                return new InitializationOptions();
            }
        }
    }

    public static void initialize(InitializationOptions options) {
        initializationOptions = options;
    }

    public PeerConnectionFactory() {
        if (initializationOptions == null) {
            throw new IllegalStateException("PeerConnectionFactory.initialize was not called before creating a PeerConnectionFactory.");
        }
        NetworkMonitor.getInstance().startMonitoring();
    }

    public PeerConnection createPeerConnection(PeerConnection.RTCConfiguration config, PeerConnection.Observer observer) {
        return new PeerConnection(config, observer);
    }

    public AudioSource createAudioSource(MediaConstraints constraints) {
        return new AudioSource();
    }

    public AudioTrack createAudioTrack(String id, AudioSource source) {
        return new AudioTrack();
    }

    public MediaStream createLocalMediaStream(String label) {
        return new MediaStream();
    }
}
