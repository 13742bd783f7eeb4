/*
 * Drives a camera2 camera. The constructor picks a camera by lens facing. openCamera opens it on
 * its own handler thread, and the device callback then builds a JPEG ImageReader and a session
 * that repeats a preview into the TextureView. capture posts a still request onto that thread, and
 * the JPEG lands in imageReader for imageListener. Without the CAMERA permission the device never
 * opens, so capture does nothing. closeCamera drains the thread, then closes the session, the
 * device and the reader.
 */
package app.call.media;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.ImageReader;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.util.Size;
import android.util.SparseIntArray;
import android.view.Surface;
import android.view.TextureView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import sk.talberel.voip.calls.messages.R;

import java.util.Arrays;

public class Camera2Preview extends BaseCameraPreview implements TextureView.SurfaceTextureListener {
    public TextureView textureView;
    public CameraManager cameraManager;
    public CameraDevice cameraDevice;
    public CaptureRequest.Builder previewBuilder;
    public CameraCaptureSession captureSession;
    /**
     * Maps a display rotation to the degree offset that captureStill adds into the JPEG
     * orientation sum.
     */
    public static final SparseIntArray ORIENTATIONS = new SparseIntArray();
    public CaptureRequest previewRequest;
    public ImageReader imageReader;

    static {
        ORIENTATIONS.append(Surface.ROTATION_0, 90);
        ORIENTATIONS.append(Surface.ROTATION_90, 0);
        ORIENTATIONS.append(Surface.ROTATION_180, 270);
        ORIENTATIONS.append(Surface.ROTATION_270, 180);
    }

    public Size previewSize;
    public int sensorOrientation;

    // In case getSurfaceTexture returns null, to retry when surface is available.
    public boolean pendingPreview;
    /**
     * These callbacks run on backgroundHandler, the handler that openCamera passes to
     * CameraManager.openCamera.
     */
    public CameraDevice.StateCallback deviceCallback = new CameraDevice.StateCallback() {
        @Override
        public void onOpened(CameraDevice device) {
            cameraDevice = device;
            // Sized to previewSize and holding at most one image at a time. It must exist before
            // createPreviewSession, which lists its surface as a session output.
            imageReader = ImageReader.newInstance(previewSize.getWidth(), previewSize.getHeight(),
                    ImageFormat.JPEG, 1);
            imageReader.setOnImageAvailableListener(imageListener, backgroundHandler);
            createPreviewSession();
        }

        @Override
        public void onDisconnected(CameraDevice device) {
            // Clearing cameraDevice makes capture return early and makes a pending onConfigured
            // drop its session.
            device.close();
            cameraDevice = null;
        }

        @Override
        public void onError(CameraDevice device, int error) {
            device.close();
            cameraDevice = null;
        }
    };

    public ImageReader.OnImageAvailableListener imageListener = new ImageAvailableHandler(this);

    public Camera2Preview(AppCompatActivity activity, int cameraFacing) {
        super(activity);

        textureView = activity.findViewById(R.id.texture_view);
        textureView.setSurfaceTextureListener(this);

        try {
            cameraManager = (CameraManager) activity.getSystemService(Context.CAMERA_SERVICE);
            // The loop has no break, so when several cameras share the facing, the last one listed
            // sets previewSize, cameraId and sensorOrientation.
            for (String cameraId : cameraManager.getCameraIdList()) {
                CameraCharacteristics characteristics =
                        cameraManager.getCameraCharacteristics(cameraId);
                if (characteristics.get(CameraCharacteristics.LENS_FACING) == null) continue;
                Integer facing = characteristics.get(CameraCharacteristics.LENS_FACING);
                if (facing != null && facing == cameraFacing) {
                    StreamConfigurationMap streamMap =
                            characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
                    if (streamMap == null) continue;

                    // Takes whatever size the map lists first for JPEG. That one size backs both
                    // the preview buffer and the ImageReader.
                    previewSize = streamMap.getOutputSizes(ImageFormat.JPEG)[0];
                    // Integer.parseInt throws on a non-numeric id. The catch below then leaves
                    // cameraId as it was, -1 if nothing matched before.
                    this.cameraId = Integer.parseInt(cameraId);

                    // Stays 0 when the characteristic is missing.
                    Integer sensorOrientation = characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);
                    if (sensorOrientation != null) {
                        this.sensorOrientation = sensorOrientation;
                    }
                }
            }
        } catch (Exception e) {}
    }

    @Override
    public void closeCamera() {
        // Cleared so that a texture arriving after close does not start a session on a closed
        // device.
        pendingPreview = false;
        if (backgroundHandler != null) {
            // quitSafely lets messages already queued, such as a posted still capture, run before
            // the looper stops; join waits for them, so they finish before the camera closes.
            backgroundThread.quitSafely();
            try {
                backgroundThread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            backgroundThread = null;
            backgroundHandler = null;
        }
        // The session closes before the device, and the reader closes last, once nothing can still
        // target its surface.
        if (captureSession != null) {
            captureSession.close();
            captureSession = null;
        }
        if (cameraDevice != null) {
            cameraDevice.close();
            cameraDevice = null;
        }
        if (imageReader != null) {
            imageReader.close();
            imageReader = null;
        }
    }

    @Override
    public void openCamera() {
        if (cameraId == -1) return;
        try {
            // A new thread is made on each open; closeCamera joins it and clears both fields.
            backgroundThread = new HandlerThread("camera_background_thread");
            backgroundThread.start();
            backgroundHandler = new Handler(backgroundThread.getLooper());

            if (ContextCompat.checkSelfPermission(activity,
                    Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                cameraManager.openCamera(String.valueOf(cameraId), deviceCallback, backgroundHandler);
            }
        } catch (Exception e) {}
    }

    @Override
    public void capture() {
        // captureSession is set only in onConfigured, so a capture asked for before the preview
        // runs is dropped.
        if (activity == null || cameraDevice == null || captureSession == null) return;

        // Running on the camera thread keeps the still request in order with the device and
        // session callbacks. It also keeps the 100 ms sleep off the caller's thread.
        backgroundHandler.post(() -> captureStill());
    }

    private void captureStill() {
        try {
            final CaptureRequest.Builder captureBuilder =
                    cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_STILL_CAPTURE);
            captureBuilder.addTarget(imageReader.getSurface());
            captureBuilder.set(CaptureRequest.CONTROL_AF_MODE,
                    CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);

            int deviceRotation = activity.getWindowManager().getDefaultDisplay().getRotation();
            // Example: ROTATION_0 maps to 90, so with a sensor orientation of 90 the sum is 90 +
            // 90 + 270 = 450, and 450 % 360 gives 90. At ROTATION_90 with the same sensor, 0 + 90
            // + 270 = 360, which gives 0.
            int jpegOrientation = (ORIENTATIONS.get(deviceRotation) + sensorOrientation + 270) % 360;
            captureBuilder.set(CaptureRequest.JPEG_ORIENTATION, jpegOrientation);
            captureBuilder.set(CaptureRequest.JPEG_QUALITY, (byte) 75);
            captureBuilder.set(CaptureRequest.FLASH_MODE, CameraMetadata.FLASH_MODE_OFF);

            // Halts the repeating preview and drops requests in flight, so the still request runs
            // alone. This method does not start the preview again.
            captureSession.stopRepeating();
            captureSession.abortCaptures();

            SystemClock.sleep(100L);

            // No capture callback is given, so the JPEG reaches the app only through imageReader's
            // listener.
            captureSession.capture(captureBuilder.build(), null, null);
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Called from onOpened, and called again from onSurfaceTextureAvailable if the texture was
     * missing the first time.
     */
    public final void createPreviewSession() {
        try {
            SurfaceTexture texture = textureView.getSurfaceTexture();
            if (texture == null) {
                pendingPreview = true;
                return;
            }

            // The preview buffer takes the JPEG size, so the preview and still outputs share
            // dimensions.
            texture.setDefaultBufferSize(previewSize.getWidth(), previewSize.getHeight());
            Surface previewSurface = new Surface(texture);

            previewBuilder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
            previewBuilder.addTarget(previewSurface);

            // Listing both surfaces lets one session serve the preview and later still captures.
            // With a null handler, the callbacks run on the looper of the calling thread: the
            // camera thread when called from onOpened, the main thread when called from
            // onSurfaceTextureAvailable.
            cameraDevice.createCaptureSession(
                    Arrays.asList(previewSurface, imageReader.getSurface()),
                    new CameraCaptureSession.StateCallback() {
                        @Override
                        public void onConfigured(CameraCaptureSession session) {
                            // The device may have closed while the session was configuring.
                            if (cameraDevice == null) {
                                return;
                            }

                            captureSession = session;
                            try {
                                previewBuilder.set(CaptureRequest.CONTROL_AF_MODE,
                                        CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
                                previewRequest = previewBuilder.build();
                                // Repeats until captureStill stops it or the session closes.
                                captureSession.setRepeatingRequest(previewRequest, null, backgroundHandler);
                            } catch (CameraAccessException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onConfigureFailed(CameraCaptureSession session) {}
                    },
                    null
            );

        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // Acts only when createPreviewSession found no texture earlier.
        if (pendingPreview) {
            createPreviewSession();
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {}

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) { return false; }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {}
}
