/*
 * Holds what both camera previews share and saves their still photos. Subclasses find a camera id
 * in their constructors, create the background thread and handler in openCamera and remove them in
 * closeCamera. pause and resume forward to those two methods. saveRotatedJpeg writes the captured
 * JPEG, reads its EXIF orientation, rotates the pixels to match and writes the result back over
 * the same file.
 */
package app.call.media;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.HandlerThread;

import androidx.appcompat.app.AppCompatActivity;
import androidx.exifinterface.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import app.main.AppUtils;
import app.call.listeners.ResultCallback;
import sk.talberel.videocall.models.PinAttempt;

public abstract class BaseCameraPreview implements ResultCallback {
    public AppCompatActivity activity;
    public PinAttempt pinAttempt;
    /**
     * Stays -1 when no camera with the requested facing is found. openCamera checks this before
     * opening anything.
     */
    public int cameraId = -1;
    /**
     * Each subclass creates this with backgroundThread in openCamera and sets it back to null in
     * closeCamera, so null means no camera is open.
     */
    public Handler backgroundHandler;
    public HandlerThread backgroundThread;

    public abstract void capture();

    public BaseCameraPreview(AppCompatActivity activity) {
        this.activity = activity;
    }

    /** Closes the camera (the host's onPause). */
    public void pause() {
        closeCamera();
    }

    /** Opens the camera again (the host's onResume). */
    public void resume() {
        openCamera();
    }

    /**
     * The bytes must be on disk first, because both BitmapFactory and ExifInterface read from the
     * path. The second write replaces the file with a quality 75 re-encode whose pixels already
     * carry the rotation. On an IOException the stack trace is printed, and the file may keep the
     * unrotated bytes.
     */
    public void saveRotatedJpeg(byte [] bytes, File photoFile) {
        photoFile.getParentFile().mkdirs();
        try {
            try (FileOutputStream outputStream = new FileOutputStream(photoFile)) {
                outputStream.write(bytes);
            }
            Bitmap bitmap = BitmapFactory.decodeFile(photoFile.getPath());
            ExifInterface exif = new ExifInterface(photoFile.getPath());
            // For LegacyCameraPreview, a normal or undefined tag still gets a 180 degree turn. The
            // three rotate tags turn by their angle for both kinds. Flip and transpose tags fall
            // to default and stay as decoded.
            boolean isLegacyCamera = this instanceof LegacyCameraPreview;
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_UNDEFINED:
                case ExifInterface.ORIENTATION_NORMAL:
                    if (isLegacyCamera) {
                        bitmap = AppUtils.rotateBitmap(bitmap, 180.0F);
                    }
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    bitmap = AppUtils.rotateBitmap(bitmap, 180.0F);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    bitmap = AppUtils.rotateBitmap(bitmap, 90.0F);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    bitmap = AppUtils.rotateBitmap(bitmap, 270.0F);
                    break;
                default:
                    break;
            }
            try (FileOutputStream outputStream = new FileOutputStream(photoFile)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 75, outputStream);
            }
        } catch(IOException e) {
            e.printStackTrace();
        }
    }
}
