/*
 * Listens to a query of remote ICE candidates and feeds each newly added one into the peer's
 * WebRTC connection. Events with an error or a null snapshot are ignored.
 */
package app.ui.handlers;

import com.google.firebase.firestore.DocumentChange;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.QuerySnapshot;

import org.webrtc.IceCandidate;

import app.call.webrtc.CallSession;

public final class RemoteIceCandidateHandler implements EventListener {
    public RemoteIceCandidateHandler(CallSession peer) {
        this.peer = peer;
    }

    public final CallSession peer;

    @Override
    public final void onEvent(Object value, FirebaseFirestoreException error) {
        QuerySnapshot snapshot = (QuerySnapshot) value;
        if (error == null && snapshot != null) {
            for (DocumentChange change : snapshot.getDocumentChanges()) {
                // Only ADDED changes carry a candidate to add
                if (change.getType() != DocumentChange.Type.ADDED) {
                    continue;
                }
                DocumentSnapshot document = change.getDocument();
                String sdpMid = document.getString("sdpMid");
                Object sdpMLineIndex = document.get("sdpMLineIndex");
                String sdp = document.getString("sdp");
                // A document without sdpMLineIndex is skipped, because IceCandidate needs the
                // index. sdpMid and sdp are not checked and may be null.
                if (sdpMLineIndex == null) {
                    continue;
                }
                // Firestore returns whole numbers as Long, so the value is unboxed and narrowed to
                // int. A field stored as any other type makes this cast throw ClassCastException.
                int lineIndex = (int) ((Long) sdpMLineIndex).longValue();
                peer.peerConnection.addIceCandidate(new IceCandidate(sdpMid, lineIndex, sdp));
            }
        }
    }
}
