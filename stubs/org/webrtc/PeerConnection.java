// Stand-in for WebRTC's PeerConnection (org.webrtc, not served: its native engine cannot load on the JVM).
// Offers, answers and candidates are real SDP strings that the app passes through its own
// signalling; ICE goes CHECKING then CONNECTED once both descriptions and a remote candidate are
// set; no media flows. Callbacks are posted to the main looper.
package org.webrtc;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class PeerConnection {

    public enum IceConnectionState {
        NEW, CHECKING, CONNECTED, COMPLETED, FAILED, DISCONNECTED, CLOSED
    }

    public enum TcpCandidatePolicy {
        ENABLED, DISABLED
    }

    public enum BundlePolicy {
        BALANCED, MAXBUNDLE, MAXCOMPAT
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

    public static class IceServer {
        public final List<String> urls;
        public final String username;
        public final String password;

        private IceServer(List<String> urls, String username, String password) {
            this.urls = urls;
            this.username = username;
            this.password = password;
        }

        public static Builder builder(String url) {
            return new Builder(Collections.singletonList(url));
        }

        public static Builder builder(List<String> urls) {
            return new Builder(urls);
        }

        public static class Builder {
            private final List<String> urls;
            private String username = "";
            private String password = "";

            Builder(List<String> urls) {
                if (urls == null || urls.isEmpty()) {
                    throw new IllegalArgumentException("urls == null || urls.isEmpty(): " + urls);
                }
                this.urls = urls;
            }

            public Builder setUsername(String username) {
                this.username = username;
                return this;
            }

            public Builder setPassword(String password) {
                this.password = password;
                return this;
            }

            public IceServer createIceServer() {
                return new IceServer(urls, username, password);
            }
        }
    }

    public static class RTCConfiguration {
        public List<IceServer> iceServers;
        public TcpCandidatePolicy tcpCandidatePolicy = TcpCandidatePolicy.ENABLED;
        public BundlePolicy bundlePolicy = BundlePolicy.BALANCED;
        public RtcpMuxPolicy rtcpMuxPolicy = RtcpMuxPolicy.REQUIRE;
        public ContinualGatheringPolicy continualGatheringPolicy = ContinualGatheringPolicy.GATHER_ONCE;
        public KeyType keyType = KeyType.ECDSA;

        public RTCConfiguration(List<IceServer> iceServers) {
            this.iceServers = iceServers;
        }
    }

    /**
     * The connection's events: gathered local candidates and ICE state changes.
     */
    public interface Observer {
        void onIceCandidate(IceCandidate candidate);

        void onIceConnectionChange(IceConnectionState newState);
    }

    // Live connections of this process by local ICE ufrag, so two ends in one process notice each
    // other's close.
    private static final Map<String, PeerConnection> LIVE = new HashMap<>();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final String ICE_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";

    private final RTCConfiguration config;
    private final Observer observer;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<MediaStream> localStreams = new ArrayList<>();
    private final List<IceCandidate> remoteCandidates = new ArrayList<>();
    private final List<IceCandidate> pendingRemoteCandidates = new ArrayList<>();
    private final String localUfrag = randomString(4);
    private final String localPwd = randomString(24);
    private final String fingerprint;
    private final long sessionId = Math.abs(RANDOM.nextLong());
    private int sessionVersion = 1;

    private SessionDescription localDescription;
    private SessionDescription remoteDescription;
    private String remoteUfrag;
    private boolean gathered;
    private boolean closed;
    private IceConnectionState iceState = IceConnectionState.NEW;

    PeerConnection(RTCConfiguration config, Observer observer) {
        this.config = config;
        this.observer = observer;
        this.fingerprint = certificateFingerprint(config.keyType);
        synchronized (LIVE) {
            LIVE.put(localUfrag, this);
        }
    }

    public boolean addStream(MediaStream stream) {
        if (closed || localStreams.contains(stream)) {
            return false;
        }
        return localStreams.add(stream);
    }

    public void removeStream(MediaStream stream) {
        localStreams.remove(stream);
    }

    public synchronized void createOffer(final SdpObserver sdpObserver, MediaConstraints constraints) {
        if (closed) {
            post(() -> sdpObserver.onCreateFailure("CreateOffer called when PeerConnection is closed."));
            return;
        }
        boolean sendAudio = hasAudioTracks();
        boolean receiveAudio = sendAudio || constraints == null || constraints.isTrue("OfferToReceiveAudio");
        boolean receiveVideo = constraints != null && constraints.isTrue("OfferToReceiveVideo");
        List<String[]> sections = new ArrayList<>();
        sections.add(new String[]{"audio", direction(sendAudio, receiveAudio)});
        if (receiveVideo) {
            sections.add(new String[]{"video", direction(false, true)});
        }
        final SessionDescription offer = new SessionDescription(SessionDescription.Type.OFFER, buildSdp(sections, "actpass"));
        post(() -> sdpObserver.onCreateSuccess(offer));
    }

    public synchronized void createAnswer(final SdpObserver sdpObserver, MediaConstraints constraints) {
        if (closed) {
            post(() -> sdpObserver.onCreateFailure("CreateAnswer called when PeerConnection is closed."));
            return;
        }
        if (remoteDescription == null || remoteDescription.type != SessionDescription.Type.OFFER) {
            post(() -> sdpObserver.onCreateFailure("CreateAnswer can't be called before SetRemoteDescription with an offer."));
            return;
        }
        // One answer section per offered section, in the offer's order.
        List<String[]> sections = new ArrayList<>();
        String kind = null;
        String remoteDirection = "sendrecv";
        for (String line : remoteDescription.description.split("\r\n")) {
            if (line.startsWith("m=")) {
                if (kind != null) {
                    sections.add(new String[]{kind, answerDirection(kind, remoteDirection)});
                }
                kind = line.substring(2, line.indexOf(' '));
                remoteDirection = "sendrecv";
            } else if (line.equals("a=sendrecv") || line.equals("a=sendonly") || line.equals("a=recvonly") || line.equals("a=inactive")) {
                remoteDirection = line.substring(2);
            }
        }
        if (kind != null) {
            sections.add(new String[]{kind, answerDirection(kind, remoteDirection)});
        }
        final SessionDescription answer = new SessionDescription(SessionDescription.Type.ANSWER, buildSdp(sections, "active"));
        post(() -> sdpObserver.onCreateSuccess(answer));
    }

    public synchronized void setLocalDescription(final SdpObserver sdpObserver, SessionDescription sdp) {
        String error = null;
        if (closed) {
            error = "Failed to set local description: PeerConnection is closed.";
        } else if (sdp == null || sdp.description == null || !localUfrag.equals(attribute(sdp.description, "a=ice-ufrag:"))) {
            error = "Failed to set local description: the description was not created by this connection.";
        } else if (sdp.type == SessionDescription.Type.OFFER && remoteDescription != null) {
            error = "Failed to set local offer sdp: Called in wrong state: have-remote-offer";
        } else if (sdp.type != SessionDescription.Type.OFFER && (remoteDescription == null || remoteDescription.type != SessionDescription.Type.OFFER)) {
            error = "Failed to set local answer sdp: Called in wrong state: stable";
        }
        if (error != null) {
            final String message = error;
            post(() -> sdpObserver.onSetFailure(message));
            return;
        }
        localDescription = sdp;
        post(sdpObserver::onSetSuccess);
        gatherCandidates();
        maybeStartIce();
    }

    public synchronized void setRemoteDescription(final SdpObserver sdpObserver, SessionDescription sdp) {
        String error = null;
        String ufrag = sdp == null || sdp.description == null ? null : attribute(sdp.description, "a=ice-ufrag:");
        if (closed) {
            error = "Failed to set remote description: PeerConnection is closed.";
        } else if (ufrag == null || !sdp.description.startsWith("v=0")) {
            error = "Failed to set remote description: Failed to parse SessionDescription.";
        } else if (sdp.type == SessionDescription.Type.OFFER && localDescription != null) {
            error = "Failed to set remote offer sdp: Called in wrong state: have-local-offer";
        } else if (sdp.type != SessionDescription.Type.OFFER && (localDescription == null || localDescription.type != SessionDescription.Type.OFFER)) {
            error = "Failed to set remote answer sdp: Called in wrong state: stable";
        }
        if (error != null) {
            final String message = error;
            post(() -> sdpObserver.onSetFailure(message));
            return;
        }
        remoteDescription = sdp;
        remoteUfrag = ufrag;
        post(sdpObserver::onSetSuccess);
        // Candidates that arrived before the description are applied now.
        List<IceCandidate> pending = new ArrayList<>(pendingRemoteCandidates);
        pendingRemoteCandidates.clear();
        for (IceCandidate candidate : pending) {
            applyRemoteCandidate(candidate);
        }
        maybeStartIce();
    }

    public synchronized boolean addIceCandidate(IceCandidate candidate) {
        if (closed || candidate == null || candidate.sdp == null || !candidate.sdp.startsWith("candidate:")) {
            return false;
        }
        if (remoteDescription == null) {
            pendingRemoteCandidates.add(candidate);
            return true;
        }
        boolean added = applyRemoteCandidate(candidate);
        maybeStartIce();
        return added;
    }

    public synchronized SessionDescription getLocalDescription() {
        return localDescription;
    }

    public synchronized SessionDescription getRemoteDescription() {
        return remoteDescription;
    }

    public synchronized IceConnectionState iceConnectionState() {
        return iceState;
    }

    public void close() {
        PeerConnection peer;
        synchronized (this) {
            if (closed) {
                return;
            }
            closed = true;
            setIceState(IceConnectionState.CLOSED);
            peer = linkedPeer();
            synchronized (LIVE) {
                LIVE.remove(localUfrag);
            }
        }
        // The other end, when it lives in this process, loses its connectivity.
        if (peer != null) {
            peer.remoteClosed();
        }
    }

    private synchronized void remoteClosed() {
        if (!closed && (iceState == IceConnectionState.CHECKING || iceState == IceConnectionState.CONNECTED || iceState == IceConnectionState.COMPLETED)) {
            setIceState(IceConnectionState.DISCONNECTED);
        }
    }

    private PeerConnection linkedPeer() {
        if (remoteUfrag == null) {
            return null;
        }
        synchronized (LIVE) {
            PeerConnection peer = LIVE.get(remoteUfrag);
            if (peer != null && peer != this && localUfrag.equals(peer.remoteUfrag)) {
                return peer;
            }
        }
        return null;
    }

    private boolean applyRemoteCandidate(IceCandidate candidate) {
        // A candidate of another ICE session (other ufrag) is refused.
        String ufrag = candidateAttribute(candidate.sdp, "ufrag");
        if (ufrag != null && remoteUfrag != null && !ufrag.equals(remoteUfrag)) {
            return false;
        }
        remoteCandidates.add(candidate);
        return true;
    }

    private void maybeStartIce() {
        if (iceState == IceConnectionState.NEW && localDescription != null && remoteDescription != null && !remoteCandidates.isEmpty()) {
            setIceState(IceConnectionState.CHECKING);
            // Connectivity checks succeed on the first candidate pair.
            setIceState(IceConnectionState.CONNECTED);
        }
    }

    private void setIceState(final IceConnectionState state) {
        iceState = state;
        post(() -> observer.onIceConnectionChange(state));
    }

    private void gatherCandidates() {
        if (gathered) {
            return;
        }
        gathered = true;
        List<IceCandidate> candidates = new ArrayList<>();
        List<String> mids = new ArrayList<>();
        for (String line : localDescription.description.split("\r\n")) {
            if (line.startsWith("a=mid:")) {
                mids.add(line.substring(6));
            }
        }
        // With bundling every section shares the transport of the first.
        int transports = config.bundlePolicy == BundlePolicy.MAXBUNDLE ? Math.min(1, mids.size()) : mids.size();
        int foundation = 1;
        for (int index = 0; index < transports; index++) {
            String mid = mids.get(index);
            int port = 40000 + RANDOM.nextInt(20000);
            candidates.add(new IceCandidate(mid, index, "candidate:" + foundation++ + " 1 udp 2122260223 127.0.0.1 " + port
                    + " typ host generation 0 ufrag " + localUfrag + " network-id 1"));
            if (config.tcpCandidatePolicy == TcpCandidatePolicy.ENABLED) {
                candidates.add(new IceCandidate(mid, index, "candidate:" + foundation++ + " 1 tcp 1518280447 127.0.0.1 9"
                        + " typ host tcptype active generation 0 ufrag " + localUfrag + " network-id 1"));
            }
            // TURN servers with credentials give a relayed candidate on the server's address.
            if (config.iceServers != null) {
                for (IceServer server : config.iceServers) {
                    for (String url : server.urls) {
                        if (!(url.startsWith("turn:") || url.startsWith("turns:")) || server.username == null || server.username.isEmpty()) {
                            continue;
                        }
                        Uri uri = Uri.parse(url.replaceFirst(":", "://"));
                        boolean tcp = "tcp".equalsIgnoreCase(uri.getQueryParameter("transport"));
                        if (tcp && config.tcpCandidatePolicy == TcpCandidatePolicy.DISABLED) {
                            continue;
                        }
                        int relayPort = 50000 + RANDOM.nextInt(10000);
                        candidates.add(new IceCandidate(mid, index, "candidate:" + foundation++ + " 1 udp 41885439 " + uri.getHost()
                                + " " + relayPort + " typ relay raddr 127.0.0.1 rport " + port + " generation 0 ufrag " + localUfrag
                                + " network-id 1"));
                    }
                }
            }
        }
        for (final IceCandidate candidate : candidates) {
            post(() -> observer.onIceCandidate(candidate));
        }
    }

    private boolean hasAudioTracks() {
        for (MediaStream stream : localStreams) {
            if (!stream.audioTracks.isEmpty()) {
                return true;
            }
        }
        return false;
    }

    private String answerDirection(String kind, String remoteDirection) {
        boolean remoteSends = remoteDirection.equals("sendrecv") || remoteDirection.equals("sendonly");
        boolean remoteReceives = remoteDirection.equals("sendrecv") || remoteDirection.equals("recvonly");
        boolean send = kind.equals("audio") && hasAudioTracks() && remoteReceives;
        return direction(send, remoteSends);
    }

    private static String direction(boolean send, boolean receive) {
        if (send) {
            return receive ? "sendrecv" : "sendonly";
        }
        return receive ? "recvonly" : "inactive";
    }

    private String buildSdp(List<String[]> sections, String setup) {
        StringBuilder sdp = new StringBuilder();
        sdp.append("v=0\r\n");
        sdp.append("o=- ").append(sessionId).append(' ').append(sessionVersion++).append(" IN IP4 127.0.0.1\r\n");
        sdp.append("s=-\r\n");
        sdp.append("t=0 0\r\n");
        if (config.bundlePolicy != BundlePolicy.MAXCOMPAT) {
            sdp.append("a=group:BUNDLE");
            for (int i = 0; i < sections.size(); i++) {
                sdp.append(' ').append(i);
            }
            sdp.append("\r\n");
        }
        sdp.append("a=msid-semantic: WMS");
        for (MediaStream stream : localStreams) {
            sdp.append(' ').append(stream.getId());
        }
        sdp.append("\r\n");
        for (int i = 0; i < sections.size(); i++) {
            String kind = sections.get(i)[0];
            String direction = sections.get(i)[1];
            boolean audio = kind.equals("audio");
            sdp.append("m=").append(kind).append(" 9 UDP/TLS/RTP/SAVPF ").append(audio ? "111" : "96").append("\r\n");
            sdp.append("c=IN IP4 0.0.0.0\r\n");
            sdp.append("a=rtcp:9 IN IP4 0.0.0.0\r\n");
            sdp.append("a=ice-ufrag:").append(localUfrag).append("\r\n");
            sdp.append("a=ice-pwd:").append(localPwd).append("\r\n");
            sdp.append("a=ice-options:trickle\r\n");
            sdp.append("a=fingerprint:sha-256 ").append(fingerprint).append("\r\n");
            sdp.append("a=setup:").append(setup).append("\r\n");
            sdp.append("a=mid:").append(i).append("\r\n");
            sdp.append("a=").append(direction).append("\r\n");
            if (config.rtcpMuxPolicy == RtcpMuxPolicy.REQUIRE) {
                sdp.append("a=rtcp-mux\r\n");
            }
            if (audio) {
                sdp.append("a=rtpmap:111 opus/48000/2\r\n");
                sdp.append("a=fmtp:111 minptime=10;useinbandfec=1\r\n");
                if (direction.startsWith("send")) {
                    for (MediaStream stream : localStreams) {
                        for (AudioTrack track : stream.audioTracks) {
                            long ssrc = (track.id().hashCode() & 0xffffffffL) ^ sessionId & 0xffffffffL;
                            sdp.append("a=ssrc:").append(ssrc).append(" msid:").append(stream.getId()).append(' ')
                                    .append(track.id()).append("\r\n");
                        }
                    }
                }
            } else {
                sdp.append("a=rtpmap:96 VP8/90000\r\n");
            }
        }
        return sdp.toString();
    }

    private static String attribute(String sdp, String prefix) {
        for (String line : sdp.split("\r\n")) {
            if (line.startsWith(prefix)) {
                return line.substring(prefix.length());
            }
        }
        return null;
    }

    private static String candidateAttribute(String candidate, String name) {
        String[] parts = candidate.split(" ");
        for (int i = 0; i < parts.length - 1; i++) {
            if (parts[i].equals(name)) {
                return parts[i + 1];
            }
        }
        return null;
    }

    private static String certificateFingerprint(KeyType keyType) {
        // The DTLS certificate stands for the key type asked for; its digest is what the SDP shows.
        byte[] certificate = new byte[keyType == KeyType.RSA ? 256 : 64];
        RANDOM.nextBytes(certificate);
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(certificate);
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                if (sb.length() > 0) {
                    sb.append(':');
                }
                sb.append(String.format(Locale.US, "%02X", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String randomString(int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(ICE_CHARS.charAt(RANDOM.nextInt(ICE_CHARS.length())));
        }
        return sb.toString();
    }

    private void post(Runnable runnable) {
        handler.post(runnable);
    }
}
