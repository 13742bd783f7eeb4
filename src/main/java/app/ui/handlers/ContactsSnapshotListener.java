/*
 * Receives the room's documents, then creates and registers a CallSession for each new peer and
 * queues it. Finally it sends an offer to the session at the head of the queue.
 */
package app.ui.handlers;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;

import app.call.webrtc.CallSession;
import sk.talberel.videocall.activities.VoiceCallActivity;

public final class ContactsSnapshotListener implements OnSuccessListener {
    public ContactsSnapshotListener(VoiceCallActivity activity) {
        this.activity = activity;
    }

    public final VoiceCallActivity activity;

    @Override
    public final void onSuccess(Object result) {
        QuerySnapshot snapshot = (QuerySnapshot) result;
        // Queue a session for every document that is not the key entry, our own number or an already known peer
        for (DocumentSnapshot document : snapshot.getDocuments()) {
            // Skips the publicKey document, which is not a peer, the user's own number, and ids
            // that already have a session, so no duplicate sessions arise.
            if (document.getId().equals("publicKey") || document.getId().equals(activity.myPhoneNumber) || activity.sessions.containsKey(document.getId())) {
                continue;
            }
            CallSession session = activity.createSession(document);
            activity.sessions.put(document.getId(), session);
            activity.pendingSessions.add(session);
        }
        // Only the head of the queue gets an offer here. poll returns null on an empty queue, and
        // that null is passed to sendOffer as is.
        activity.sendOffer(activity.pendingSessions.poll());
    }
}
