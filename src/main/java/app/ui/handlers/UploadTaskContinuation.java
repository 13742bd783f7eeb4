package app.ui.handlers;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.firebase.storage.StorageReference;

/**
 * Continuation used after an upload to storageRef.
 */
public final class UploadTaskContinuation implements Continuation {
    public UploadTaskContinuation(StorageReference storageRef) {
        this.storageRef = storageRef;
    }

    public final StorageReference storageRef;

    @Override
    public final Object then(Task task) {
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
