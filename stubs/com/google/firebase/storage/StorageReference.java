// Stand-in for Firebase Storage (not served): StorageReference to an object of the in-memory bucket.
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.FirebaseException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class StorageReference {
    final FirebaseStorage storage;
    /** Object path, no leading or trailing slash; empty for the root. */
    final String path;

    StorageReference(FirebaseStorage storage, String path) {
        this.storage = storage;
        this.path = path;
    }

    static String normalize(String path) {
        return path == null ? "" : path.replaceAll("/+", "/").replaceAll("^/|/$", "");
    }

    public StorageReference child(String child) {
        return new StorageReference(storage, normalize(path.isEmpty() ? child : path + "/" + child));
    }

    public String getPath() {
        return "/" + path;
    }

    /** Uploads the file to this reference; the upload is queued at once. */
    public UploadTask putFile(Uri uri) {
        Preconditions.checkArgument(uri != null, "uri cannot be null");
        UploadTask task = new UploadTask(this, uri);
        task.queue();
        return task;
    }

    /** The object's URL, fetched on the storage executor. */
    public Task<Uri> getDownloadUrl() {
        TaskCompletionSource<Uri> source = new TaskCompletionSource<>();
        StorageTaskScheduler.COMMAND_POOL_EXECUTOR.execute(new GetDownloadUrlTask(this, source));
        return source.getTask();
    }

    /** Every object and folder right below this reference, page by page. */
    public Task<ListResult> listAll() {
        TaskCompletionSource<ListResult> result = new TaskCompletionSource<>();
        TaskCompletionSource<ListResult> firstPage = new TaskCompletionSource<>();
        StorageTaskScheduler.COMMAND_POOL_EXECUTOR.execute(new ListTask(this, null, null, firstPage));
        firstPage.getTask().continueWithTask(StorageTaskScheduler.COMMAND_POOL_EXECUTOR, new ListAllContinuation(this, new ArrayList<>(), new ArrayList<>(), StorageTaskScheduler.COMMAND_POOL_EXECUTOR, result));
        return result.getTask();
    }

    /** Downloads the object into the file; the result is its size. */
    public Task<Long> getFile(File destination) {
        // Returns a plain Task of the byte count, where Firebase Storage returns a
        // FileDownloadTask that also reports progress and can be cancelled.
        TaskCompletionSource<Long> source = new TaskCompletionSource<>();
        StorageTaskScheduler.COMMAND_POOL_EXECUTOR.execute(() -> {
            byte[] bytes = storage.objects.get(path);
            // Here, in delete and in getDownloadUrl, a missing object fails with a plain
            // FirebaseException, where Firebase Storage fails with a StorageException coded
            // ERROR_OBJECT_NOT_FOUND.
            if (bytes == null) {
                source.setException(new FirebaseException("Object does not exist at location: " + getPath()));
                return;
            }
            try (FileOutputStream out = new FileOutputStream(destination)) {
                out.write(bytes);
                source.setResult((long) bytes.length);
            } catch (IOException e) {
                source.setException(e);
            }
        });
        return source.getTask();
    }

    public Task<Void> delete() {
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        StorageTaskScheduler.COMMAND_POOL_EXECUTOR.execute(() -> {
            if (storage.objects.remove(path) == null) {
                source.setException(new FirebaseException("Object does not exist at location: " + getPath()));
            } else {
                source.setResult(null);
            }
        });
        return source.getTask();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof StorageReference && ((StorageReference) o).path.equals(path);
    }

    @Override
    public int hashCode() {
        return path.hashCode();
    }

    @Override
    public String toString() {
        return "gs://" + FirebaseStorage.BUCKET + "/" + path;
    }
}
