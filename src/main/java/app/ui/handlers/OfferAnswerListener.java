package app.ui.handlers;

import android.text.TextUtils;

import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestoreException;

import org.webrtc.SessionDescription;

import app.call.webrtc.CallSession;
import app.call.webrtc.OfferSdpObserver;
import sk.talberel.videocall.activities.VoiceCallActivity;

/**
 * Watches the SDP a peer wrote for us (<room>/<peer>/<me>/sdp). The answering side (comingCall)
 * takes the peer's offer and answers it; the offering side takes the peer's answer.
 */
public final class OfferAnswerListener implements EventListener {
    public OfferAnswerListener(VoiceCallActivity activity, boolean comingCall, CallSession session) {
        this.activity = activity;
        this.comingCall = comingCall;
        this.session = session;
    }

    public final VoiceCallActivity activity;
    public final boolean comingCall;
    public final CallSession session;
    // The SDP already applied, so a repeated snapshot of the same document is not applied twice.
    public String appliedSdp;

    @Override
    public final void onEvent(Object value, FirebaseFirestoreException error) {
        DocumentSnapshot document = (DocumentSnapshot) value;
        if (error != null || document == null) {
            return;
        }
        String type = document.getString("type");
        String sdp = document.getString("sdp");
        if (TextUtils.isEmpty(type) || TextUtils.isEmpty(sdp) || sdp.equals(this.appliedSdp)) {
            return;
        }
        SessionDescription.Type expected = this.comingCall ? SessionDescription.Type.OFFER : SessionDescription.Type.ANSWER;
        if (SessionDescription.Type.fromCanonicalForm(type) != expected) {
            return;
        }
        this.appliedSdp = sdp;
        // The observer creates and sends the answer once a remote offer is set.
        this.session.peerConnection.setRemoteDescription(new OfferSdpObserver(this.session), new SessionDescription(expected, sdp));
    }
}
