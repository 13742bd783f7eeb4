/*
 * Dialog click handler that downloads the attachment of the given VoiceCallUser from Firebase
 * Storage into a new file under files/tmp. It hands that file to EncryptedAttachmentListener, and
 * dismisses the progress itself only when the download cannot start.
 */
package app.ui.handlers;

import android.content.DialogInterface;

import com.google.firebase.storage.FirebaseStorage;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import sk.talberel.videocall.activities.VoiceCallActivity;
import sk.talberel.videocall.models.Attachment;
import sk.talberel.videocall.models.VoiceCallUser;

/**
 * The download button of a shared attachment: fetches the encrypted file into files/tmp, then
 * EncryptedAttachmentListener decrypts and opens it.
 */
public final class AttachmentDownloadListener implements DialogInterface.OnClickListener {
    public AttachmentDownloadListener(VoiceCallActivity activity, VoiceCallUser user) {
        this.activity = activity;
        this.user = user;
    }

    public final VoiceCallActivity activity;
    public final VoiceCallUser user;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Attachment attachment = this.user.getAttachment();
        activity.showProgress(false);
        try {
            // The URL was shared URL-encoded.
            String url = URLDecoder.decode(attachment.getDownloadUrl(), "UTF-8");
            File dir = new File(activity.getFilesDir(), "tmp");
            dir.mkdirs();
            // The millisecond stamp keeps successive downloads from writing to the same file.
            File encrFile = new File(dir, "attachment_" + System.currentTimeMillis() + ".txt");
            // Registered with the activity, so the completion listener is removed if the activity
            // stops before the download ends.
            FirebaseStorage.getInstance().getReferenceFromUrl(url).getFile(encrFile)
                    .addOnCompleteListener(activity, new EncryptedAttachmentListener(activity, attachment, encrFile));
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            // A malformed encoded URL, or one that is not a Storage location, fails here before
            // any download starts.
            e.printStackTrace();
            activity.dismissProgress();
        }
    }
}
