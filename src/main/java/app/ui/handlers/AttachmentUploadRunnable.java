package app.ui.handlers;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;

import java.io.IOException;

import app.call.media.CryptoHelper;
import sk.talberel.videocall.activities.VoiceCallActivity;
import sk.talberel.videocall.models.Attachment;

/**
 * Encrypts an attachment with publicKey, uploads it under myUid and shares it once the
 * continuation completes.
 */
public final class AttachmentUploadRunnable implements Runnable {

    public final VoiceCallActivity activity;
    public final Uri uri;
    public final String name;

    public AttachmentUploadRunnable(VoiceCallActivity voiceCallActivity, Uri uri, String str) {
        this.activity = voiceCallActivity;
        this.uri = uri;
        this.name = str;
    }

    @Override
    public final void run() {
        VoiceCallActivity voiceCallActivity = this.activity;
        Uri uri = this.uri;
        String str = this.name;
        Attachment attachment = new Attachment(uri, str);
        CryptoHelper cryptoHelper = new CryptoHelper(voiceCallActivity);
        try {
            cryptoHelper.encryptFrom(attachment.getUri(), voiceCallActivity.publicKey);
            // The name is time based, e.g. attachment_12345.txt, and serves as both the local file
            // name and the storage name.
            String str2 = "attachment_" + System.currentTimeMillis() + ".txt";
            attachment.createEncryptedFile(voiceCallActivity, cryptoHelper.encryptedData, str2);
            attachment.setEncryptedKey(cryptoHelper.encryptedKey);
            attachment.setPhoneNumber(voiceCallActivity.myPhoneNumber);
            final StorageReference reference = FirebaseStorage.getInstance().getReference(voiceCallActivity.myUid).child(str2);
            Uri fileUri = attachment.getFileUri(voiceCallActivity);
            // Stops here before any upload when the encrypted file has no URI.
            UploadTask uploadTask = reference.putFile(fileUri);
            uploadTask.addOnProgressListener(voiceCallActivity, new DownloadProgressListener(voiceCallActivity));
            Task continuationTask = uploadTask.continueWithTask(new UploadTaskContinuation(reference));
            AttachmentSentListener sentListener = new AttachmentSentListener(voiceCallActivity, attachment);
            // Register the completion listener, bound to the activity's lifecycle
            continuationTask.addOnCompleteListener(voiceCallActivity, sentListener);
        } catch (IOException e2) {
            e2.printStackTrace();
        }
    }
}
