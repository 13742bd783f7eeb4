package app.ui.handlers;

/**
 * Continuation used after an upload to storageRef.
 */
public final class UploadTaskContinuation implements f.d.b.c.m.b_2 {
    public UploadTaskContinuation(f.d.d.f0.e0 storageRef) {
        this.storageRef = storageRef;
    }

    public final f.d.d.f0.e0 storageRef;

    @Override
    public final Object a(f.d.b.c.m.i_2 task) {
        f.d.d.f0.e0 storageRef = this.storageRef;
        f.d.b.c.m.i0 downloadUrlTask;
        // When r() is false nothing is started and null is returned to the caller.
        if (task.r()) {
            // Fetch the download URL of the uploaded file on the storage executor
            f.d.b.c.m.j_2 completionSource = new f.d.b.c.m.j_2<>();
            f.d.d.f0.w downloadUrlCommand = new f.d.d.f0.w(storageRef, completionSource);
            f.d.d.f0.h0.c.execute(downloadUrlCommand);
            downloadUrlTask = completionSource.a;
        } else {
            downloadUrlTask = null;
        }
        return downloadUrlTask;
    }
}
