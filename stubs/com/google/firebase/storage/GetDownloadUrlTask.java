// Stand-in for Firebase Storage (not served): GetDownloadUrlTask; the URL is the object's gs://
// address, which FirebaseStorage.getReferenceFromUrl reads back.
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.FirebaseException;

final class GetDownloadUrlTask implements Runnable {
    private final StorageReference reference;
    private final TaskCompletionSource<Uri> source;

    GetDownloadUrlTask(StorageReference reference, TaskCompletionSource<Uri> source) {
        this.reference = reference;
        this.source = source;
    }

    @Override
    public void run() {
        if (!reference.storage.objects.containsKey(reference.path)) {
            source.setException(new FirebaseException("Object does not exist at location: " + reference.getPath()));
            return;
        }
        source.setResult(Uri.parse("gs://" + FirebaseStorage.BUCKET + "/" + Uri.encode(reference.path, "/")));
    }
}
