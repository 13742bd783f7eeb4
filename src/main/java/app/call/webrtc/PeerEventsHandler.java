package app.call.webrtc;

import java.util.HashMap;
import java.util.Map;

import org.webrtc.IceCandidate;
import org.webrtc.PeerConnection;

import sk.talberel.videocall.activities.VoiceCallActivity;

/**
 * Events of one session's connection: each local candidate is written for the peer to
 * <room>/<me>/<peer>/candidates/candidates, and each ICE state goes to the call screen.
 */
public final class PeerEventsHandler implements PeerConnection.Observer {
    public PeerEventsHandler(CallSession session) {
        this.session = session;
    }

    public final CallSession session;

    @Override
    public final void onIceCandidate(IceCandidate candidate) {
        VoiceCallActivity activity = session.activity;
        Map<String, Object> data = new HashMap<>();
        data.put("sdpMid", candidate.sdpMid);
        // Stored as a Long, as RemoteIceCandidateHandler reads it.
        data.put("sdpMLineIndex", (long) candidate.sdpMLineIndex);
        data.put("sdp", candidate.sdp);
        activity.roomDatabase.document(activity.myPhoneNumber).collection(session.phoneNumber).document("candidates").collection("candidates").add(data);
    }

    @Override
    public final void onIceConnectionChange(final PeerConnection.IceConnectionState newState) {
        session.iceState = newState;
        final VoiceCallActivity activity = session.activity;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.onIceStateChanged(session, newState);
            }
        });
    }
}
