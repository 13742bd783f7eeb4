/*
 * Runs the SDP exchange of one CallSession with a single observer for both create and set calls. A
 * created offer or answer is applied locally and published for the peer. After each successful
 * set, an answer is created only when a remote offer is present and no local description exists
 * yet. Failures are only logged.
 */
package app.call.webrtc;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import org.webrtc.MediaConstraints;
import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;

import sk.talberel.videocall.activities.VoiceCallActivity;

/**
 * The session's local SDP: a created offer or answer becomes the local description and is written
 * for the peer to <room>/<me>/<peer>/sdp. Once a remote offer is set, the answer is created.
 */
public final class OfferSdpObserver implements SdpObserver {
    public OfferSdpObserver(CallSession session) {
        this.session = session;
    }

    public final CallSession session;

    @Override
    public final void onCreateSuccess(SessionDescription sdp) {
        VoiceCallActivity activity = session.activity;
        session.peerConnection.setLocalDescription(this, sdp);

        Map<String, Object> data = new HashMap<>();
        data.put("type", sdp.type.canonicalForm());
        data.put("sdp", sdp.description);
        // set replaces the whole document, so only the newest description stays under sdp.
        activity.roomDatabase.document(activity.myPhoneNumber).collection(session.phoneNumber).document("sdp").set(data);
    }

    @Override
    public final void onSetSuccess() {
        SessionDescription remote = session.peerConnection.getRemoteDescription();
        // On the answerer, setting the remote offer finds local still null, so createAnswer runs;
        // once that answer is set locally, local is no longer null and no second answer follows.
        // On the offerer the remote is an answer, so nothing is created.
        if (remote != null && remote.type == SessionDescription.Type.OFFER && session.peerConnection.getLocalDescription() == null) {
            session.peerConnection.createAnswer(this, new MediaConstraints());
        }
    }

    @Override
    public final void onCreateFailure(String error) {
        Log.e("GroupCall", "SDP create failed for " + this.session.phoneNumber + ": " + error);
    }

    @Override
    public final void onSetFailure(String error) {
        Log.e("GroupCall", "SDP set failed for " + this.session.phoneNumber + ": " + error);
    }
}
