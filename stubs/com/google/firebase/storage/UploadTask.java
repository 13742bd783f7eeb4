// Stand-in for Firebase Storage (not served): UploadTask; it reads the file and stores its bytes in
// the in-memory bucket chunk by chunk, with progress on the main thread.
package com.google.firebase.storage;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.firebase.FirebaseApp;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UploadTask {
    private static final int STATE_NOT_STARTED = 1;
    private static final int STATE_QUEUED = 2;
    private static final int STATE_IN_PROGRESS = 4;
    private static final int STATE_SUCCESS = 128;
    private static final int STATE_FAILURE = 64;
    private static final int CHUNK = 256 * 1024;

    public static final class TaskSnapshot {
        private final long bytesTransferred;
        private final long totalByteCount;

        TaskSnapshot(long bytesTransferred, long totalByteCount) {
            this.bytesTransferred = bytesTransferred;
            this.totalByteCount = totalByteCount;
        }

        public long getBytesTransferred() {
            return bytesTransferred;
        }

        public long getTotalByteCount() {
            return totalByteCount;
        }
    }

    private final StorageReference reference;
    private final Uri file;
    private final TaskCompletionSource<TaskSnapshot> source = new TaskCompletionSource<>();
    private final List<Object[]> progressListeners = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private int state = STATE_NOT_STARTED;

    UploadTask(StorageReference reference, Uri file) {
        this.reference = reference;
        this.file = file;
    }

    /** Queues the upload: it starts unless it was queued before. */
    void queue() {
        if (tryChangeState(STATE_QUEUED)) {
            schedule();
        }
    }

    private synchronized boolean tryChangeState(int newState) {
        if (newState == STATE_QUEUED && state != STATE_NOT_STARTED) {
            return false;
        }
        state = newState;
        return true;
    }

    /** Runs the upload on the storage executor. */
    private void schedule() {
        // Unlike Firebase, whose upload runs on a background thread, this stub's executor runs
        // upload() at once on the calling thread, so queue() returns only after the whole file has
        // been read, stored and the task completed.
        StorageTaskScheduler.COMMAND_POOL_EXECUTOR.execute(this::upload);
    }

    /** The listener is told on the main thread while the activity lives. */
    public UploadTask addOnProgressListener(Activity activity, OnProgressListener listener) {
        progressListeners.add(new Object[]{activity, listener});
        return this;
    }

    /** The continuation runs on the main thread. */
    public Task continueWithTask(Continuation continuation) {
        return source.getTask().continueWithTask(TaskExecutors.MAIN_THREAD, continuation);
    }

    private void upload() {
        tryChangeState(STATE_IN_PROGRESS);
        byte[] bytes;
        try (InputStream in = "file".equals(file.getScheme()) ? new FileInputStream(file.getPath())
                : FirebaseApp.getInstance().getApplicationContext().getContentResolver().openInputStream(file)) {
            if (in == null) {
                throw new IOException("Cannot open " + file);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            bytes = out.toByteArray();
        } catch (IOException | RuntimeException e) {
            tryChangeState(STATE_FAILURE);
            source.setException(e);
            return;
        }
        long sent = 0;
        do {
            sent = Math.min(bytes.length, sent + CHUNK);
            progress(new TaskSnapshot(sent, bytes.length));
        } while (sent < bytes.length);
        reference.storage.objects.put(reference.path, bytes);
        tryChangeState(STATE_SUCCESS);
        source.setResult(new TaskSnapshot(bytes.length, bytes.length));
    }

    private void progress(TaskSnapshot snapshot) {
        mainHandler.post(() -> {
            for (Object[] entry : progressListeners) {
                Activity activity = (Activity) entry[0];
                // An activity-scoped listener stays in the list and is only skipped once its
                // activity is destroyed, unlike Firebase, which removes it when the activity
                // stops.
                if (activity == null || !activity.isDestroyed()) {
                    ((OnProgressListener) entry[1]).onProgress(snapshot);
                }
            }
        });
    }
}
