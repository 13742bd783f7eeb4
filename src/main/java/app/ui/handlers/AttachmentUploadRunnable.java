/*
 * Encrypts a picked file with the call's public key, writes the ciphertext to a timestamp-named
 * local file, and uploads it to Firebase Storage under the user's uid. Progress goes to
 * DownloadProgressListener. UploadTaskContinuation then fetches the download URL, and
 * AttachmentSentListener shares the attachment with the peers. The key comes from
 * activity.publicKey, which PublicKeyListener fills in.
 */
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

public final class AttachmentUploadRunnable implements Runnable {

    public final VoiceCallActivity activity;
    public final Uri uri;
    public final String name;

    public AttachmentUploadRunnable(VoiceCallActivity activity, Uri uri, String name) {
        this.activity = activity;
        this.uri = uri;
        this.name = name;
    }

    @Override
    public final void run() {
        Attachment attachment = new Attachment(uri, name);
        CryptoHelper cryptoHelper = new CryptoHelper(activity);
        try {
            // CryptoHelper keeps its results in fields, so encryptedData and encryptedKey are read
            // from this same instance after encryptFrom.
            cryptoHelper.encryptFrom(attachment.getUri(), activity.publicKey);
            // The current millisecond count names both the local encrypted file and the storage
            // object, so the two share one name.
            String fileName = "attachment_" + System.currentTimeMillis() + ".txt";
            attachment.createEncryptedFile(activity, cryptoHelper.encryptedData, fileName);
            attachment.setEncryptedKey(cryptoHelper.encryptedKey);
            attachment.setPhoneNumber(activity.myPhoneNumber);
            final StorageReference reference = FirebaseStorage.getInstance().getReference(activity.myUid).child(fileName);
            Uri fileUri = attachment.getFileUri(activity);
            UploadTask uploadTask = reference.putFile(fileUri);
            // Passing the activity ties the progress listener to the activity's lifecycle.
            uploadTask.addOnProgressListener(activity, new DownloadProgressListener(activity));
            Task continuationTask = uploadTask.continueWithTask(new UploadTaskContinuation(reference));
            // Register the completion listener, bound to the activity's lifecycle
            continuationTask.addOnCompleteListener(activity, new AttachmentSentListener(activity, attachment));
        } catch (IOException e) {
            // An IOException from encryption or file writing is only logged. No upload starts, and
            // the user gets no message from here.
            e.printStackTrace();
        }
    }
}
