package app.ui.handlers;

import org.webrtc.IceCandidate;

import app.call.webrtc.CallSession;

public final class RemoteIceCandidateHandler implements f.d.d.w.m_2 {
    public RemoteIceCandidateHandler(CallSession callSession) {
        this.peer = callSession;
    }

    public final CallSession peer;

    @Override
    public final void a(Object obj, f.d.d.w.q error) {
        CallSession peer = this.peer;
        f.d.d.w.a0 snapshot = (f.d.d.w.a0) obj;
        // Errors and null snapshots are dropped without feedback.
        if (error == null && snapshot != null) {
            for (f.d.d.w.i_2 change : snapshot.e()) {
                // Only changes of type 1 carry a candidate to add
                if (change.a != 1) {
                    continue;
                }
                f.d.d.w.l_2 document = change.b;
                String sdpMid = document.e("sdpMid");
                Object sdpMLineIndex = document.get("sdpMLineIndex");
                String sdp = document.e("sdp");
                // Unboxing a null index below would throw, so such a change is skipped.
                if (sdpMLineIndex == null) {
                    continue;
                }
                // The index arrives as a Long and is narrowed for IceCandidate; 0L becomes int 0.
                int lineIndex = (int) ((Long) sdpMLineIndex).longValue();
                peer.peerConnection.addIceCandidate(new IceCandidate(sdpMid, lineIndex, sdp));
            }
        }
    }
}
