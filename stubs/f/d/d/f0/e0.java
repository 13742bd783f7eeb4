// Stand-in for Firebase Storage (not served): StorageReference to an object of the in-memory bucket.
package f.d.d.f0;

import android.net.Uri;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.FirebaseException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class e0 {
    final u storage;
    /** Object path, no leading or trailing slash; empty for the root. */
    final String path;

    e0(u storage, String path) {
        this.storage = storage;
        this.path = path;
    }

    static String normalize(String path) {
        return path == null ? "" : path.replaceAll("/+", "/").replaceAll("^/|/$", "");
    }

    /** child(path) */
    public e0 b(String child) {
        return new e0(storage, normalize(path.isEmpty() ? child : path + "/" + child));
    }

    public String getPath() {
        return "/" + path;
    }

    /** putFile(uri): uploads the file to this reference; the upload is queued at once. */
    public j0 putFile(Uri uri) {
        Preconditions.checkArgument(uri != null, "uri cannot be null");
        j0 task = new j0(this, uri);
        task.queue();
        return task;
    }

    /** getDownloadUrl: the object's URL, fetched on the storage executor. */
    public Task<Uri> getDownloadUrl() {
        TaskCompletionSource<Uri> source = new TaskCompletionSource<>();
        h0.c.execute(new w(this, source));
        return source.getTask();
    }

    /** listAll: every object and folder right below this reference, page by page. */
    public Task<ListResult> listAll() {
        TaskCompletionSource<ListResult> result = new TaskCompletionSource<>();
        TaskCompletionSource<ListResult> firstPage = new TaskCompletionSource<>();
        h0.c.execute(new y(this, null, null, firstPage));
        firstPage.getTask().continueWithTask(h0.c, new d0(this, new ArrayList<>(), new ArrayList<>(), h0.c, result));
        return result.getTask();
    }

    /** getFile(destination): downloads the object into the file; the result is its size. */
    public Task<Long> getFile(File destination) {
        TaskCompletionSource<Long> source = new TaskCompletionSource<>();
        h0.c.execute(() -> {
            byte[] bytes = storage.objects.get(path);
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
        h0.c.execute(() -> {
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
        return o instanceof e0 && ((e0) o).path.equals(path);
    }

    @Override
    public int hashCode() {
        return path.hashCode();
    }

    @Override
    public String toString() {
        return "gs://" + u.BUCKET + "/" + path;
    }
}
