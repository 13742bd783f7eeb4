package app.call.listeners;

/**
 * Lifecycle hook of the camera previews: closeCamera on the host's pause, openCamera again on its
 * resume.
 */
public interface ResultCallback {
    void closeCamera();

    void openCamera();
}
