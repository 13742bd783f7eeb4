package app.ui.handlers;

import android.net.Uri;
import android.text.TextUtils;

import com.google.firebase.firestore.DocumentChange;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.QuerySnapshot;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.PublicKey;
import java.util.HashMap;
import java.util.Map;

import app.call.media.CryptoHelper;
import app.call.webrtc.CallSession;
import sk.talberel.videocall.activities.VoiceCallActivity;

/**
 * Watches the call room. Every participant who joins after us gets a session on which we answer
 * their offer (the joiner offers to everyone already in the room). Every participant who
 * published a public key, and has no room key yet, gets the room's private key encrypted for
 * them, so attachments sent in the call can be decrypted on their side.
 */
public final class CallParticipantListener implements EventListener {
    public CallParticipantListener(VoiceCallActivity activity) {
        this.activity = activity;
    }

    public final VoiceCallActivity activity;
    public boolean firstSnapshot = true;

    @Override
    public final void onEvent(Object value, FirebaseFirestoreException error) {
        QuerySnapshot snapshot = (QuerySnapshot) value;
        if (error != null || snapshot == null) {
            return;
        }
        // A joiner offers to the participants already in the room (ContactsSnapshotListener), so
        // it answers only those who come after its first snapshot.
        boolean existing = this.firstSnapshot && !TextUtils.isEmpty(activity.getIntent().getStringExtra("room_name"));
        this.firstSnapshot = false;
        for (DocumentChange change : snapshot.getDocumentChanges()) {
            if (change.getType() == DocumentChange.Type.REMOVED) {
                continue;
            }
            DocumentSnapshot document = change.getDocument();
            String id = document.getId();
            if (id.equals("publicKey") || id.equals(activity.myPhoneNumber)) {
                continue;
            }
            shareRoomKey(document);
            if (existing || change.getType() != DocumentChange.Type.ADDED || activity.sessions.containsKey(id)) {
                continue;
            }
            CallSession session = activity.createSession(document);
            activity.sessions.put(id, session);
            activity.listenForSdp(session, true);
            activity.listenForCandidates(session);
        }
    }

    private void shareRoomKey(DocumentSnapshot document) {
        String participantKey = document.getString("publicKey");
        if (activity.privateKeyString == null || TextUtils.isEmpty(participantKey) || document.getString("privateKey") != null) {
            return;
        }
        PublicKey publicKey = CryptoHelper.parsePublicKey(participantKey);
        if (publicKey == null) {
            return;
        }
        File dir = new File(activity.getFilesDir(), "tmp");
        File keyFile = new File(dir, "room_key_" + document.getId());
        try {
            dir.mkdirs();
            FileOutputStream out = new FileOutputStream(keyFile);
            try {
                out.write(activity.privateKeyString.getBytes(StandardCharsets.UTF_8));
            } finally {
                out.close();
            }
            CryptoHelper cryptoHelper = new CryptoHelper(activity);
            cryptoHelper.encryptFrom(Uri.fromFile(keyFile), publicKey);
            Map<String, Object> data = new HashMap<>();
            data.put("publicKey", participantKey);
            data.put("privateKey", cryptoHelper.encryptedData);
            data.put("encryptedKey", cryptoHelper.encryptedKey);
            activity.roomDatabase.document(document.getId()).set(data);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            keyFile.delete();
        }
    }
}
