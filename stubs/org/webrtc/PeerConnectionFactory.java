// Stand-in for WebRTC's PeerConnectionFactory (org.webrtc, not served: its native engine cannot load on the JVM).
package org.webrtc;

import android.content.Context;

/**
 * Makes connections, audio sources/tracks and local streams. initialize() must run once before a
 * factory is constructed, as with the real library.
 */
public class PeerConnectionFactory {
    private static volatile InitializationOptions initializationOptions;

    public static class InitializationOptions {
        public final Context applicationContext;
        public final boolean enableVideoHwAcceleration;

        private InitializationOptions(Context applicationContext, boolean enableVideoHwAcceleration) {
            this.applicationContext = applicationContext;
            this.enableVideoHwAcceleration = enableVideoHwAcceleration;
        }

        public static Builder builder(Context applicationContext) {
            return new Builder(applicationContext);
        }

        public static class Builder {
            private final Context applicationContext;
            private boolean enableVideoHwAcceleration;

            Builder(Context applicationContext) {
                this.applicationContext = applicationContext;
            }

            public Builder setEnableVideoHwAcceleration(boolean enable) {
                this.enableVideoHwAcceleration = enable;
                return this;
            }

            public InitializationOptions createInitializationOptions() {
                return new InitializationOptions(applicationContext, enableVideoHwAcceleration);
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
