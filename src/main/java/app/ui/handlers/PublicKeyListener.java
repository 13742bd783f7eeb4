/*
 * Reads the publicKey field of the fetched document and keeps both the raw string and the parsed
 * key on the call activity. AttachmentUploadRunnable later encrypts uploads with that parsed key.
 */
package app.ui.handlers;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.DocumentSnapshot;

import sk.talberel.videocall.activities.VoiceCallActivity;

import app.call.media.CryptoHelper;

public final class PublicKeyListener implements OnSuccessListener {
    public PublicKeyListener(VoiceCallActivity activity) {
        this.activity = activity;
    }

    public final VoiceCallActivity activity;

    @Override
    public final void onSuccess(Object result) {
        DocumentSnapshot document = (DocumentSnapshot) result;
        activity.publicKeyString = document.getString("publicKey");
        activity.publicKey = CryptoHelper.parsePublicKey(activity.publicKeyString);
    }
}
