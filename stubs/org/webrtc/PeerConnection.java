// Stand-in for WebRTC's PeerConnection (org.webrtc, not served: its native engine cannot load on the JVM).
// Offers, answers and candidates are real SDP strings that the app passes through its own
// signalling; ICE goes CHECKING then CONNECTED once both descriptions and a remote candidate are
// set; no media flows. Callbacks are posted to the main looper.
package org.webrtc;

import android.os.Handler;
import android.os.Looper;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PeerConnection {

    public enum IceConnectionState {
        NEW, CHECKING, CONNECTED, COMPLETED, FAILED, DISCONNECTED, CLOSED
    }

    public enum TcpCandidatePolicy {
        ENABLED, DISABLED
    }

    public enum BundlePolicy {
        BALANCED, MAXBUNDLE
    }

    public enum RtcpMuxPolicy {
        NEGOTIATE, REQUIRE
    }

    public enum ContinualGatheringPolicy {
        GATHER_ONCE, GATHER_CONTINUALLY
    }

    public enum KeyType {
        RSA, ECDSA
    }

    /** An ICE server; connectivity is local here, so its address and credentials are not kept. */
    public static class IceServer {
        private IceServer() {
        }

        public static Builder builder(String url) {
            return new Builder();
        }

        public static class Builder {
            Builder() {
            }

            public Builder setUsername(String username) {
                return this;
            }

            public Builder setPassword(String password) {
                return this;
            }

            public IceServer createIceServer() {
                return new IceServer();
            }
        }
    }

    public static class RTCConfiguration {
        public TcpCandidatePolicy tcpCandidatePolicy = TcpCandidatePolicy.ENABLED;
        public BundlePolicy bundlePolicy = BundlePolicy.BALANCED;
        public RtcpMuxPolicy rtcpMuxPolicy = RtcpMuxPolicy.REQUIRE;
        public ContinualGatheringPolicy continualGatheringPolicy = ContinualGatheringPolicy.GATHER_ONCE;
        public KeyType keyType = KeyType.ECDSA;

        public RTCConfiguration(List<IceServer> iceServers) {
        }
    }

    /**
     * The connection's events: gathered local candidates and ICE state changes.
     */
    public interface Observer {
        void onIceCandidate(IceCandidate candidate);

        void onIceConnectionChange(IceConnectionState newState);
    }

    // Open connections of this process by ICE ufrag, so an end that closes is noticed by the other.
    private static final Map<String, PeerConnection> OPEN = new HashMap<>();
    private static final SecureRandom RANDOM = new SecureRandom();

    private final Observer observer;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<MediaStream> localStreams = new ArrayList<>();
    private final List<IceCandidate> remoteCandidates = new ArrayList<>();
    private final String ufrag = Long.toString(Math.abs(RANDOM.nextLong()), 36);
    private SessionDescription localDescription;
    private SessionDescription remoteDescription;
    private IceConnectionState iceState = IceConnectionState.NEW;

    PeerConnection(RTCConfiguration config, Observer observer) {
        this.observer = observer;
        synchronized (OPEN) {
            OPEN.put(ufrag, this);
        }
    }

    public boolean addStream(MediaStream stream) {
        return localStreams.add(stream);
    }

    public synchronized void createOffer(SdpObserver sdpObserver, MediaConstraints constraints) {
        String sdp = section("audio");
        if (constraints.isTrue("OfferToReceiveVideo")) {
            sdp += section("video");
        }
        created(sdpObserver, SessionDescription.Type.OFFER, sdp);
    }

    /** One answer section for each section of the remote offer. */
    public synchronized void createAnswer(SdpObserver sdpObserver, MediaConstraints constraints) {
        if (remoteDescription == null || remoteDescription.type != SessionDescription.Type.OFFER) {
            post(() -> sdpObserver.onCreateFailure("CreateAnswer can't be called before SetRemoteDescription with an offer."));
            return;
        }
        StringBuilder sdp = new StringBuilder();
        for (String line : remoteDescription.description.split("\r\n")) {
            if (line.startsWith("m=")) {
                sdp.append(section(line.substring(2, line.indexOf(' '))));
            }
        }
        created(sdpObserver, SessionDescription.Type.ANSWER, sdp.toString());
    }

    public synchronized void setLocalDescription(SdpObserver sdpObserver, SessionDescription sdp) {
        if (iceState == IceConnectionState.CLOSED || !ufrag.equals(ufrag(sdp))) {
            post(() -> sdpObserver.onSetFailure("Failed to set local description: not created by this open connection."));
            return;
        }
        localDescription = sdp;
        post(sdpObserver::onSetSuccess);
        // One host candidate on the first (bundled) transport.
        IceCandidate candidate = new IceCandidate("0", 0, "candidate:1 1 udp 2122260223 127.0.0.1 "
                + (40000 + RANDOM.nextInt(20000)) + " typ host ufrag " + ufrag);
        post(() -> observer.onIceCandidate(candidate));
        maybeConnect();
    }

    public synchronized void setRemoteDescription(SdpObserver sdpObserver, SessionDescription sdp) {
        if (iceState == IceConnectionState.CLOSED || ufrag(sdp) == null) {
            post(() -> sdpObserver.onSetFailure("Failed to set remote description: Failed to parse SessionDescription."));
            return;
        }
        remoteDescription = sdp;
        post(sdpObserver::onSetSuccess);
        maybeConnect();
    }

    /** Candidates may come before the remote description; they are kept until it is set. */
    public synchronized boolean addIceCandidate(IceCandidate candidate) {
        if (iceState == IceConnectionState.CLOSED || !candidate.sdp.startsWith("candidate:")) {
            return false;
        }
        remoteCandidates.add(candidate);
        maybeConnect();
        return true;
    }

    public synchronized SessionDescription getLocalDescription() {
        return localDescription;
    }

    public synchronized SessionDescription getRemoteDescription() {
        return remoteDescription;
    }

    public void close() {
        PeerConnection other;
        synchronized (this) {
            if (iceState == IceConnectionState.CLOSED) {
                return;
            }
            setIceState(IceConnectionState.CLOSED);
            synchronized (OPEN) {
                OPEN.remove(ufrag);
                other = remoteDescription == null ? null : OPEN.get(ufrag(remoteDescription));
            }
        }
        // The other end, when it lives in this process, loses its connectivity.
        if (other != null) {
            other.remoteClosed();
        }
    }

    private synchronized void remoteClosed() {
        if (iceState == IceConnectionState.CHECKING || iceState == IceConnectionState.CONNECTED) {
            setIceState(IceConnectionState.DISCONNECTED);
        }
    }

    private void maybeConnect() {
        if (iceState == IceConnectionState.NEW && localDescription != null && remoteDescription != null) {
            String remoteUfrag = ufrag(remoteDescription);
            for (IceCandidate candidate : remoteCandidates) {
                // Connectivity checks succeed on the first candidate of the remote ICE session.
                if (candidate.sdp.endsWith(" ufrag " + remoteUfrag)) {
                    setIceState(IceConnectionState.CHECKING);
                    setIceState(IceConnectionState.CONNECTED);
                    return;
                }
            }
        }
    }

    private void setIceState(IceConnectionState state) {
        iceState = state;
        post(() -> observer.onIceConnectionChange(state));
    }

    private void created(SdpObserver sdpObserver, SessionDescription.Type type, String sections) {
        String sdp = "v=0\r\no=- " + ufrag + " 1 IN IP4 127.0.0.1\r\ns=-\r\nt=0 0\r\n" + sections;
        post(() -> sdpObserver.onCreateSuccess(new SessionDescription(type, sdp)));
    }

    /** A media section: the local streams' audio is sent, both kinds are received. */
    private String section(String kind) {
        boolean send = false;
        for (MediaStream stream : localStreams) {
            send |= kind.equals("audio") && !stream.audioTracks.isEmpty();
        }
        return "m=" + kind + " 9 UDP/TLS/RTP/SAVPF " + (kind.equals("audio") ? "111" : "96") + "\r\n"
                + "a=ice-ufrag:" + ufrag + "\r\na=" + (send ? "sendrecv" : "recvonly") + "\r\n";
    }

    private static String ufrag(SessionDescription sdp) {
        for (String line : sdp.description.split("\r\n")) {
            if (line.startsWith("a=ice-ufrag:")) {
                return line.substring("a=ice-ufrag:".length());
            }
        }
        return null;
    }

    private void post(Runnable runnable) {
        handler.post(runnable);
    }
}
