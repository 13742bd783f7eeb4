package app.call.listeners;

/**
 * Two-way result hook. The camera previews use it for their lifecycle: onSuccess closes the
 * camera (pause), onFailure opens it again (resume).
 */
public interface ResultCallback {
    void onSuccess();

    void onFailure();
}
