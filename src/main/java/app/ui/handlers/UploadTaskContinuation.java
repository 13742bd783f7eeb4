package app.ui.handlers;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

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
        // When r() is false nothing is started and null is returned to the caller.
        if (task.isSuccessful()) {
            // Fetch the download URL of the uploaded file on the storage executor
            TaskCompletionSource completionSource = new TaskCompletionSource<>();
            f.d.d.f0.w downloadUrlCommand = new f.d.d.f0.w(storageRef, completionSource);
            f.d.d.f0.h0.c.execute(downloadUrlCommand);
            downloadUrlTask = completionSource.getTask();
        } else {
            downloadUrlTask = null;
        }
        return downloadUrlTask;
    }
}
