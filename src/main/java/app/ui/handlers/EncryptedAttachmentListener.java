/*
 * Runs once the encrypted attachment has been downloaded to encrFile. It decrypts the file into a
 * unique local file using the user's private key and the attachment's encrypted key, records it,
 * refreshes the list and opens it. An unsuccessful task, a null result or an exception all end in
 * one error toast.
 */
package app.ui.handlers;

import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;

import app.call.media.CryptoHelper;
import sk.talberel.videocall.activities.VoiceCallActivity;
import sk.talberel.videocall.models.Attachment;

public final class EncryptedAttachmentListener implements OnCompleteListener {
    public EncryptedAttachmentListener(VoiceCallActivity activity, Attachment attachment, File encrFile) {
        this.activity = activity;
        this.attachment = attachment;
        this.encrFile = encrFile;
    }

    public final VoiceCallActivity activity;
    public final Attachment attachment;
    public final File encrFile;

    @Override
    public final void onComplete(Task task) {
        // The flag starts true and is cleared only after the attachment is opened. Any path that
        // stops short of that reports the error.
        boolean failed = true;
        if (task.isSuccessful()) {
            try {
                File file = new CryptoHelper(activity).decrypt(encrFile, attachment.getUniqueFile(activity), activity.privateKey, attachment.getEncryptedKey());
                if (file != null) {
                    attachment.setFile(file);
                    // If saveToPrefs throws, the attachment already holds the file, yet the error
                    // toast is still shown.
                    attachment.saveToPrefs();
                    activity.userAdapter.notifyDataSetChanged();
                    activity.dismissProgress();
                    activity.openAttachment(attachment.getFileUri(activity));
                    failed = false;
                }
            } catch (IOException | JSONException e) {
            }
        }
        if (failed) {
            Toast.makeText(activity, "An unknown error has occurred.", Toast.LENGTH_SHORT).show();
            activity.dismissProgress();
        }
    }
}
