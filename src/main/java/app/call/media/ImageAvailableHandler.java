package app.call.media;

import android.media.Image;
import android.media.ImageReader;

import java.nio.ByteBuffer;

/**
 * Receives the still JPEG of Camera2Preview on its background thread, saves it as the intruder
 * photo of the current attempt and restarts the preview that captureStill stopped.
 */
public class ImageAvailableHandler implements ImageReader.OnImageAvailableListener {
    public final Camera2Preview preview;

    public ImageAvailableHandler(Camera2Preview preview) {
        this.preview = preview;
    }

    @Override
    public void onImageAvailable(ImageReader reader) {
        Image image = reader.acquireLatestImage();
        if (image == null) return;
        ByteBuffer buffer = image.getPlanes()[0].getBuffer();
        byte[] bytes = new byte[buffer.remaining()];
        buffer.get(bytes);
        image.close();
        new SaveBytesTask(preview, bytes).run();
        try {
            if (preview.captureSession != null && preview.previewRequest != null) {
                preview.captureSession.setRepeatingRequest(preview.previewRequest, null, preview.backgroundHandler);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
