/*
 * Firestore snapshot listener that merges newly added attachment documents into the call's
 * participant list. For each added document it builds an Attachment and looks for the participant
 * with the same phone number whose current attachment has a different download URL. It rebuilds
 * the list from copies, replaces the activity's voiceUsers and the adapter's list together, and
 * opens the attachment dialog for that sender.
 */
package app.ui.handlers;

import com.google.firebase.firestore.DocumentChange;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.ArrayList;
import java.util.List;

import sk.talberel.videocall.activities.VoiceCallActivity;
import sk.talberel.videocall.models.Attachment;
import sk.talberel.videocall.models.VoiceCallUser;

/**
 * Watches the attachments the participants share with us (<room>/<me>/attachments). A new one is
 * put on its sender's row and offered for download.
 */
public final class VoiceUsersUpdateListener implements EventListener {
    public VoiceUsersUpdateListener(VoiceCallActivity activity) {
        this.activity = activity;
    }

    public final VoiceCallActivity activity;

    @Override
    public final void onEvent(Object value, FirebaseFirestoreException error) {
        // On an error or a null snapshot the whole event is ignored.
        QuerySnapshot snapshot = (QuerySnapshot) value;
        if (error != null || snapshot == null) {
            return;
        }
        for (DocumentChange change : snapshot.getDocumentChanges()) {
            // Only added documents carry a new attachment
            if (change.getType() != DocumentChange.Type.ADDED) {
                continue;
            }
            DocumentSnapshot document = change.getDocument();
            Attachment attachment = new Attachment(document.getString("fileName"), document.getString("downloadUrl"),
                    document.getString("encryptedKey"), document.getString("phoneNumber"));
            // Without a URL there is nothing to fetch, and without a phone number there is no row
            // to match, so such documents are skipped.
            if (attachment.getDownloadUrl() == null || attachment.getPhoneNumber() == null) {
                continue;
            }
            VoiceCallUser sender = null;
            List<VoiceCallUser> updatedUsers = new ArrayList<>();
            for (VoiceCallUser oldUser : activity.voiceUsers) {
                // Every row goes into the new list as its copy, and only the sender's copy gets
                // the new attachment.
                VoiceCallUser copy = oldUser.copy();
                // A document with the URL the sender already shows is not new, so a re-delivered
                // document does not reopen the dialog.
                if (oldUser.getPhoneNumber().equals(attachment.getPhoneNumber())
                        && (oldUser.getAttachment() == null || !attachment.getDownloadUrl().equals(oldUser.getAttachment().getDownloadUrl()))) {
                    copy.setAttachment(attachment);
                    sender = copy;
                }
                updatedUsers.add(copy);
            }
            // No match means the sender is not in this call or already has this attachment, and
            // nothing changes.
            if (sender == null) {
                continue;
            }
            // voiceUsers gets its own list, separate from the one handed to the adapter.
            activity.voiceUsers = new ArrayList<>(updatedUsers);
            activity.userAdapter.submitList(updatedUsers);
            activity.showAttachmentDialog(sender, true);
        }
    }
}
