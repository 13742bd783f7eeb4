/*
 * Final step of the attachment upload chain; the task it receives resolves to the stored file's
 * download Uri. On success it stores the URL-encoded link on the attachment, adds the attachment
 * to each call peer's attachments collection and confirms with a toast. A failed task or a null
 * result ends in the error toast, and the progress dialog is dismissed first in every case.
 */
package app.ui.handlers;

import android.net.Uri;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import app.call.webrtc.CallSession;
import sk.talberel.videocall.activities.VoiceCallActivity;
import sk.talberel.videocall.models.Attachment;
import sk.talberel.voip.calls.messages.R;

public final class AttachmentSentListener implements OnCompleteListener {
    public AttachmentSentListener(VoiceCallActivity activity, Attachment attachment) {
        this.activity = activity;
        this.attachment = attachment;
    }

    public final VoiceCallActivity activity;
    public final Attachment attachment;

    @Override
    public final void onComplete(Task task) {
        activity.dismissProgress();
        if (task.isSuccessful() && task.getResult() != null) {
            try {
                // The Uri is URL-encoded as UTF-8. Java always supports UTF-8, so the catch only
                // satisfies the checked exception and leads to the error toast.
                attachment.setDownloadUrl(URLEncoder.encode(((Uri) task.getResult()).toString(), "UTF-8"));
                // Share the attachment with every peer of the call
                for (CallSession session : activity.sessions.values()) {
                    // Peer documents are keyed by phone number, so the same attachment is written
                    // once per session in the room.
                    activity.roomDatabase.document(session.phoneNumber).collection("attachments").add(attachment);
                }
                Toast.makeText(activity, activity.getString(R.string.attachment_sent), Toast.LENGTH_SHORT).show();
                return;
            } catch (UnsupportedEncodingException e) {
            }
        }
        Toast.makeText(activity, "An error has occurred while uploading file. Please, try again.", Toast.LENGTH_SHORT).show();
    }
}
