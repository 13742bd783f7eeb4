/*
 * Drives a camera through the deprecated android.hardware.Camera API. The constructor takes the
 * first camera with the requested facing and works out displayOrientation from the sensor angle
 * and the current window rotation. openCamera opens that camera, puts a new SurfaceView in the
 * camera_layout container and starts the preview once the surface exists. capture takes a JPEG,
 * and onPictureTaken restarts the preview and hands the bytes to SaveBytesTask on the background
 * thread.
 */
package app.call.media;

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import java.io.IOException;

import sk.talberel.voip.calls.messages.R;

public class LegacyCameraPreview extends BaseCameraPreview implements Camera.PictureCallback {
    public Camera camera;
    public FrameLayout container;
    public int displayOrientation;

    @SuppressWarnings("deprecation")
    public LegacyCameraPreview(AppCompatActivity activity, int cameraFacing) {
        super(activity);

        container = activity.findViewById(R.id.camera_layout);

        int numberOfCameras = Camera.getNumberOfCameras();
        for (int i = 0; i < numberOfCameras; i++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(i, info);
            if (info.facing != cameraFacing) continue;

            cameraId = i;
            int rotationDegrees = 0;
            int degrees = 0;
            WindowManager windowManager =
                    (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
            int windowRotation = windowManager.getDefaultDisplay().getRotation();
            // A rotation value outside these four leaves degrees at 0.
            switch (windowRotation) {
                case Surface.ROTATION_0: degrees = 0; break;
                case Surface.ROTATION_90: degrees = 90; break;
                case Surface.ROTATION_180: degrees = 180; break;
                case Surface.ROTATION_270: degrees = 270; break;
            }

            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                // Front example: a sensor at 270 with the window at 0 gives (270 + 0) % 360 = 270,
                // and the mirror step then gives (360 - 270) % 360 = 90.
                rotationDegrees = (info.orientation + degrees) % 360;
                rotationDegrees = (360 - rotationDegrees) % 360;  // compensate the mirror
            } else {  // back-facing
                // Back example: a sensor at 90 with the window at 90 gives (90 - 90 + 360) % 360 =
                // 0. Adding 360 keeps the result from going negative.
                rotationDegrees = (info.orientation - degrees + 360) % 360;
            }
            displayOrientation = rotationDegrees;
            // The first matching camera wins.
            break;
        }
    }

    @Override
    @SuppressWarnings("deprecation")
    public void closeCamera() {
        if (camera != null) {
            camera.release();
            camera = null;
        }

        if (backgroundHandler != null) {
            // quitSafely lets a queued SaveBytesTask run before the looper stops.
            backgroundThread.quitSafely();
            backgroundThread = null;
            backgroundHandler = null;
        }
    }

    @Override
    @SuppressWarnings("deprecation")
    public void openCamera() {
        // cameraId stays -1 when no camera matched.
        if (cameraId < 0) return;
        try {
            backgroundThread = new HandlerThread("camera_background_thread");
            backgroundThread.start();
            backgroundHandler = new Handler(backgroundThread.getLooper());

            // Each open replaces the container's views with a new SurfaceView, so the previous
            // preview view is dropped.
            final SurfaceView surface = new SurfaceView(activity);
            camera = Camera.open(cameraId);
            container.removeAllViews();
            container.addView(surface);

            surface.getHolder().addCallback(new SurfaceHolder.Callback() {
                @Override
                @SuppressWarnings("deprecation")
                public void surfaceCreated(SurfaceHolder surfaceHolder) {
                    // Parameters, orientation and preview start wait for surfaceCreated, because
                    // setPreviewDisplay needs a live holder. setRotation applies to the saved
                    // JPEG, while setDisplayOrientation turns only the preview on screen.
                    Camera.Parameters parameters = camera.getParameters();
                    parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                    parameters.setPictureFormat(ImageFormat.JPEG);
                    parameters.setJpegQuality(75);
                    parameters.setRotation(displayOrientation);
                    camera.setParameters(parameters);
                    try {
                        camera.setDisplayOrientation(displayOrientation);
                        camera.setPreviewDisplay(surfaceHolder);
                        camera.startPreview();
                    } catch (IOException e) {}
                }

                @Override
                public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {}

                @Override
                public void surfaceDestroyed(SurfaceHolder surfaceHolder) {}
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    @SuppressWarnings("deprecation")
    public void capture() {
        // Does nothing until openCamera has opened the camera.
        if (camera != null) {
            try {
                // The shutter and raw callbacks are null, so only the JPEG data arrives, in this
                // object's onPictureTaken.
                camera.takePicture(null, null, this);
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    @SuppressWarnings("deprecation")
    public void onPictureTaken(byte[] bytes, Camera camera) {
        // The platform stops the preview after a picture, so the preview is restarted before the
        // bytes are saved.
        camera.startPreview();
        backgroundHandler.post(new SaveBytesTask(this, bytes));
    }
}
