package app.ui.handlers;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;

/**
 * Continuation used after an upload to storageRef.
 */
public final class UploadTaskContinuation implements Continuation {
    public UploadTaskContinuation(f.d.d.f0.e0 storageRef) {
        this.storageRef = storageRef;
    }

    public final f.d.d.f0.e0 storageRef;

    @Override
    public final Object then(Task task) {
        f.d.d.f0.e0 storageRef = this.storageRef;
        Task downloadUrlTask;
        // When the upload failed nothing is started and null is returned to the caller.
        if (task.isSuccessful()) {
            // Fetch the download URL of the uploaded file
            downloadUrlTask = storageRef.getDownloadUrl();
        } else {
            downloadUrlTask = null;
        }
        return downloadUrlTask;
    }
}
