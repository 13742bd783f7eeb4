package app.call.media;

import java.io.File;

import sk.talberel.videocall.models.PinAttempt;

/**
 * Saves a captured JPEG into the pin-attempts folder and records the wrong-PIN attempt with that
 * photo.
 */
public class SaveBytesTask implements Runnable {
    public final BaseCameraPreview preview;
    public final byte[] bytes;

    public SaveBytesTask(BaseCameraPreview preview, byte[] bytes) {
        this.preview = preview;
        this.bytes = bytes;
    }

    @Override
    public void run() {
        PinAttempt pinAttempt = preview.pinAttempt;
        File photoFile = new File(PinAttempt.getDirPath(preview.activity), System.currentTimeMillis() + ".jpg");
        try {
            preview.saveRotatedJpeg(bytes, photoFile);
        } catch (RuntimeException e) {
            // A capture that does not decode keeps its raw bytes; the attempt is still recorded.
            e.printStackTrace();
        }
        pinAttempt.setFile(photoFile);
        pinAttempt.insertToPreference();
    }
}
