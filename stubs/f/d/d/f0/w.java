// Stand-in for Firebase Storage (not served): GetDownloadUrlTask; the URL is the object's gs://
// address, which u.getReferenceFromUrl reads back.
package f.d.d.f0;

import android.net.Uri;

import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.FirebaseException;

final class w implements Runnable {
    private final e0 reference;
    private final TaskCompletionSource<Uri> source;

    w(e0 reference, TaskCompletionSource source) {
        this.reference = reference;
        this.source = source;
    }

    @Override
    public void run() {
        if (!reference.storage.objects.containsKey(reference.path)) {
            source.setException(new FirebaseException("Object does not exist at location: " + reference.getPath()));
            return;
        }
        source.setResult(Uri.parse("gs://" + u.BUCKET + "/" + Uri.encode(reference.path, "/")));
    }
}
