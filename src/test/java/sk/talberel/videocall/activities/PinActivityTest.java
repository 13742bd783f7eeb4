/*
 * Builds PinActivity in its modes and checks what each does with typed input. With no state it
 * asks for a new PIN and a confirmation. State 2 unlocks and passes control on to the screen the
 * lock stood in front of, and state 3 removes the stored PIN. Every key is stored as six
 * characters, so a PIN typed on the digit keys and one typed on the emoji keys share one format.
 * The camera test depends on its order of steps: the camera is registered and permitted before the
 * activity starts, the texture is handed over before typing, and the JPEG bytes are set before the
 * frame is posted.
 */
package sk.talberel.videocall.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Instrumentation;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.util.Size;
import android.view.Surface;
import android.view.TextureView;
import android.widget.Button;
import android.widget.ImageView;

import androidx.preference.PreferenceManager;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCameraCaptureSessionImpl;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowCameraDeviceImpl;
import org.robolectric.shadows.ShadowImageReader;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.StreamConfigurationMapBuilder;

import app.call.media.Camera2Preview;
import app.call.media.NotificationHelper;
import app.call.media.PreferenceStore;
import sk.talberel.videocall.models.LocalNotification;
import sk.talberel.videocall.models.PinAttempt;
import sk.talberel.voip.calls.messages.R;
import standin.HttpStandIn;

/**
 * The PIN screen: the lock at the start and behind notifications, its keyboards and states, and
 * the intruder photo. Robolectric's camera shadows stand in for the device; the shadows below fill
 * what they leave out (callbacks on the calling thread's looper, abortCaptures, the JPEG the sensor
 * delivers) and record the task stacks that TaskStackBuilder starts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {PinActivityTest.CameraDevice.class, PinActivityTest.CaptureSession.class, PinActivityTest.JpegImage.class, PinActivityTest.TaskStarts.class})
public class PinActivityTest {
    /** "1234" typed on the digit keyboard: six characters a key. */
    public static final String PIN_1234 = "000001000002000003000004";

    @Test
    public void startWithPinOpensPinScreenThenMainWithItsExtras() throws Exception {
        // The splash screen's HTTP calls are answered from stubs/standin. The servers are stopped
        // in finally even when an assertion fails.
        HttpStandIn servers = new HttpStandIn(new File("stubs/standin"));
        try {
            Context app = RuntimeEnvironment.getApplication();
            servers.pointAppHere(PreferenceManager.getDefaultSharedPreferences(app));
            // With both permissions granted, privacy accepted and a PIN stored, the splash is
            // expected to start PinActivity in state 2.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_CONTACTS);
            PreferenceStore.getInstance().editor.putBoolean("privacy_accepted", true).putString("password", PIN_1234).commit();

            // nextStarted sleeps between looper drains, so starts that happen after work off the
            // main thread are still caught.
            Intent next = nextStarted(Robolectric.buildActivity(SplashActivity.class).setup().get());
            assertEquals(PinActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(2, next.getIntExtra("current_state", 0));

            // the start's interstitial is shown first; the keypad is built after it
            PinActivity pin = Robolectric.buildActivity(PinActivity.class, next).setup().get();
            // One second of looper time covers the interstitial step before the title is read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals(pin.getString(R.string.enter_pin), pin.titleView.getText().toString());
            // The correct PIN starts MainActivity and passes current_state 2 on unchanged.
            typeDigits(pin, 1, 2, 3, 4);
            Intent main = shadowOf(pin).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
            assertEquals(2, main.getIntExtra("current_state", 0));
        } finally {
            servers.stop();
        }
    }

    @Test
    public void notificationWithPinOpensPinScreenThenItsTarget() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Only a PIN is stored here; the lock notification itself is built by NotificationHelper.
        PreferenceStore.getInstance().editor.putString("password", PIN_1234).commit();
        LocalNotification reminder = new LocalNotification();
        reminder.setType(LocalNotification.APP_LOCK);
        reminder.setActive(true);
        NotificationHelper.showNotification(app, reminder);

        Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        // The content intent holds a whole stack of intents, and the screen the tap opens is the
        // last one.
        Intent[] stack = shadowOf(shown.contentIntent).getSavedIntents();
        Intent tapped = stack[stack.length - 1];
        assertEquals(PinActivity.class.getName(), tapped.getComponent().getClassName());

        PinActivity pin = Robolectric.buildActivity(PinActivity.class, tapped).setup().get();
        typeDigits(pin, 1, 2, 3, 4);
        // the target on its parent stack
        List<String> started = new ArrayList<>();
        // Drains every recorded start. The target is searched for in this list rather than taken
        // as the first start, since a stack of screens may be started after unlocking.
        for (Intent next = shadowOf(pin).getNextStartedActivity(); next != null; next = shadowOf(pin).getNextStartedActivity()) {
            started.add(next.getComponent().getClassName());
        }
        assertTrue(started.contains(SettingsAppLockActivity.class.getName()));
    }

    @Test
    public void wrongPinOnUnlockTakesIntruderPhoto() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // A front-facing camera whose only JPEG output size is 64 by 48, registered under id "1".
        CameraCharacteristics front = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(front).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_FRONT);
        // 0x21 is the HAL's BLOB format, the one that backs ImageFormat.JPEG
        shadowOf(front).set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP,
                StreamConfigurationMapBuilder.newBuilder().addOutputSize(0x21, new Size(64, 48)).build());
        shadowOf((CameraManager) app.getSystemService(Context.CAMERA_SERVICE)).addCamera("1", front);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        PreferenceStore prefs = PreferenceStore.getInstance();
        // With record_invalid_attempt on, a wrong PIN in state 2 is expected to capture an
        // intruder photo.
        prefs.editor.putString("password", PIN_1234).putBoolean("record_invalid_attempt", true).commit();

        ActivityController<PinActivity> screen = Robolectric.buildActivity(PinActivity.class,
                new Intent(app, PinActivity.class).putExtra("current_state", 2)).setup();
        PinActivity pin = screen.get();
        Camera2Preview camera = (Camera2Preview) pin.intruderDetector;
        // pendingPreview is set away from the main thread, so the test sleeps for up to five
        // seconds instead of idling the looper.
        for (int i = 0; i < 50 && !camera.pendingPreview; i++) Thread.sleep(100);
        // the window's renderer hands the preview its texture
        TextureView textureView = pin.findViewById(R.id.texture_view);
        SurfaceTexture texture = new SurfaceTexture(0);
        textureView.setSurfaceTexture(texture);
        // No window renders here, so the listener is called by hand. Idling afterwards runs the
        // session callbacks, which the CameraDevice shadow places on the main looper.
        textureView.getSurfaceTextureListener().onSurfaceTextureAvailable(texture, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(camera.captureSession);

        // the emoji keyboard is shown first: its keys type the emoji's code point
        for (int key : new int[]{0, 0, 0, 0}) {
            // Four taps on key 0 of the emoji keyboard form a wrong PIN made of code point 128512
            // four times.
            pin.findViewById(R.id.digit_0).performClick();
        }
        // A wrong PIN clears the input, leaves the screen in state 2, and the toast reports the
        // captured intruder.
        assertEquals("", pin.pinInput.getText().toString());
        assertEquals(2, pin.state);
        assertEquals(pin.getString(R.string.intruder_captured), ShadowToast.getTextOfLatestToast());

        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // A real 64 by 48 JPEG, so the file the app writes is non-empty.
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
        JpegImage.bytes = jpeg.toByteArray();
        // Locking and posting a canvas on the reader's surface delivers one frame, and JpegImage
        // gives that frame the bytes set just above.
        Surface sensor = camera.imageReader.getSurface();
        Canvas frame = sensor.lockCanvas(null);
        sensor.unlockCanvasAndPost(frame);
        // The photo is saved off the main thread, so the test waits up to five seconds for the
        // attempt to be recorded.
        for (int i = 0; i < 50 && PinAttempt.getAll().isEmpty(); i++) Thread.sleep(100);

        PinAttempt attempt = PinAttempt.getAll().get(0);
        assertEquals(new File(PinAttempt.getDirPath(app)), attempt.getFile().getParentFile());
        assertTrue(attempt.getFile().length() > 0);
        String grin = new String(Character.toChars(128512));
        // getValue turns each six-character code back into its character: here code point 128512
        // four times.
        assertEquals(grin + grin + grin + grin, attempt.getValue());

        // a wrong PIN while the camera thread is busy, then the screen pauses: the queued capture
        // ends before the camera closes
        HandlerThread background = camera.backgroundThread;
        Throwable[] crash = new Throwable[1];
        // An exception thrown on the camera thread is kept in crash[0] for the check below instead
        // of being lost.
        background.setUncaughtExceptionHandler((thread, e) -> crash[0] = e);
        // Keeps the camera thread busy for 300 ms, so the capture for the next wrong PIN is still
        // queued when the screen pauses.
        camera.backgroundHandler.post(() -> {
            try {
                Thread.sleep(300);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        });
        for (int i = 0; i < 4; i++) {
            pin.findViewById(R.id.digit_0).performClick();
        }
        // Pausing must let the queued capture run and then end the camera thread. join waits for
        // that end, so a thread left running would hang the test.
        screen.pause();
        background.join();
        assertNull(crash[0]);
        // After the pause, the camera device has been released.
        assertNull(camera.cameraDevice);
    }

    @Test
    public void keyboardsTypeSixDigitCodesAndBackspaceRemovesOne() {
        // Built without a state, the screen starts on the emoji keyboard in new-PIN mode.
        PinActivity pin = Robolectric.buildActivity(PinActivity.class).setup().get();
        Button one = pin.findViewById(R.id.digit_1);
        // Emoji key 1 shows code point 128514 and types that number's six decimal digits.
        assertEquals(new String(Character.toChars(128514)), one.getText().toString());
        one.performClick();
        assertEquals("128514", pin.pinInput.getText().toString());

        pin.findViewById(R.id.switch_keyboard).performClick();
        // On the digit keyboard the same button shows "1". Digits are zero-padded to six
        // characters, so 7 appends "000007".
        assertEquals("1", one.getText().toString());
        pin.findViewById(R.id.digit_7).performClick();
        assertEquals("128514000007", pin.pinInput.getText().toString());
        // Two keys typed fill dots 0 and 1.
        assertDot(pin, R.id.dot_1, R.drawable.circle_pin);

        // Backspace removes one key, all six of its characters, and empties that key's dot.
        pin.findViewById(R.id.backspace).performClick();
        assertEquals("128514", pin.pinInput.getText().toString());
        assertDot(pin, R.id.dot_1, R.drawable.circle_pin_stroke);
        assertDot(pin, R.id.dot_0, R.drawable.circle_pin);
    }

    @Test
    public void pinStatesSetConfirmAndDisableAndWrongPinShakesAndClears() {
        PinActivity pin = Robolectric.buildActivity(PinActivity.class).setup().get();
        assertEquals(pin.getString(R.string.enter_new_pin), pin.titleView.getText().toString());
        // A first PIN moves the title on to the confirmation step.
        typeDigits(pin, 1, 2, 3, 4);
        assertEquals(pin.getString(R.string.confirm_new_pin), pin.titleView.getText().toString());
        // A mismatched confirmation shakes the dots, clears the input and the dots, and keeps the
        // screen open.
        typeDigits(pin, 4, 3, 2, 1);
        assertNotNull(pin.dotsWrap.getAnimation());
        assertEquals("", pin.pinInput.getText().toString());
        assertDot(pin, R.id.dot_3, R.drawable.circle_pin_stroke);
        assertFalse(pin.isFinishing());
        // The first PIN is still remembered: typing it again confirms it and stores it in the
        // six-character format.
        typeDigits(pin, 1, 2, 3, 4);
        assertEquals(PIN_1234, PreferenceStore.getInstance().preferences.getString("password", ""));
        assertEquals(Activity.RESULT_OK, shadowOf(pin).getResultCode());

        PinActivity disable = Robolectric.buildActivity(PinActivity.class,
                new Intent(pin, PinActivity.class).putExtra("current_state", 3)).setup().get();
        typeDigits(disable, 9, 9, 9, 9);
        // No intruder detector exists on this screen, even after a wrong PIN.
        assertNull(disable.intruderDetector);
        assertEquals(PIN_1234, PreferenceStore.getInstance().preferences.getString("password", ""));
        assertFalse(disable.isFinishing());
        typeDigits(disable, 1, 2, 3, 4);
        // The correct PIN stores an empty password, and the screen returns RESULT_OK.
        assertEquals("", PreferenceStore.getInstance().preferences.getString("password", ""));
        assertEquals(Activity.RESULT_OK, shadowOf(disable).getResultCode());
    }

    /** Types on the digit keyboard, switching to it first if the emoji one is shown. */
    public static void typeDigits(PinActivity pin, int... digits) {
        // When showDigits is false the emoji keyboard is up, and one tap on the switch brings up
        // the digits.
        if (!pin.showDigits) {
            pin.findViewById(R.id.switch_keyboard).performClick();
        }
        for (int digit : digits) {
            // Keys are looked up by the resource names digit_0 to digit_9. Any other number gives
            // id 0 and no view to click.
            pin.findViewById(pin.getResources().getIdentifier("digit_" + digit, "id", pin.getPackageName())).performClick();
        }
    }

    private static void assertDot(PinActivity pin, int dot, int drawable) {
        ImageView view = pin.findViewById(dot);
        // Compares the resource the dot's drawable was created from: circle_pin for a filled dot,
        // circle_pin_stroke for an empty one.
        assertEquals(drawable, shadowOf(view.getDrawable()).getCreatedFromResId());
    }

    private static Intent nextStarted(Activity activity) throws InterruptedException {
        Intent next = null;
        // Up to 100 rounds of draining the main looper and taking the next start, sleeping 100 ms
        // when none has happened. That is about ten seconds before null is returned.
        for (int i = 0; i < 100 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(activity).getNextStartedActivity();
            if (next == null) Thread.sleep(100);
        }
        return next;
    }

    /** On a device a null handler means the calling thread's looper; the shadow wants one. */
    @Implements(className = "android.hardware.camera2.impl.CameraDeviceImpl", isInAndroidSdk = false)
    public static class CameraDevice extends ShadowCameraDeviceImpl {
        @Implementation
        protected void createCaptureSession(List<Surface> outputs, CameraCaptureSession.StateCallback callback, Handler handler) throws CameraAccessException {
            // A null handler is replaced by one on the current thread's looper. Called from the
            // main thread, the callbacks then run when the main looper is idled.
            super.createCaptureSession(outputs, callback, handler != null ? handler : new Handler(Looper.myLooper()));
        }
    }

    /** Robolectric records started activities, but not those started as a task stack. */
    @Implements(Instrumentation.class)
    public static class TaskStarts extends ShadowInstrumentation {
        @Implementation
        protected int execStartActivitiesAsUser(Context who, IBinder thread, IBinder token, Activity target, Intent[] intents, Bundle options, int userId) {
            // Passing the stack to execStartActivities records each intent where
            // getNextStartedActivity finds it; 0 is returned as the start result.
            execStartActivities(who, thread, token, target, intents, options);
            return 0;
        }
    }

    /** Nothing is in flight to abort. */
    @Implements(className = "android.hardware.camera2.impl.CameraCaptureSessionImpl", isInAndroidSdk = false)
    public static class CaptureSession extends ShadowCameraCaptureSessionImpl {
        @Implementation
        protected void abortCaptures() {
        }
    }

    /** A frame posted to the JPEG reader carries these bytes as its one plane. */
    @Implements(className = "android.media.ImageReader$SurfaceImage", isInAndroidSdk = false)
    public static class JpegImage extends ShadowImageReader.ShadowSurfaceImage {
        /**
         * This field is static, so it must be set before the frame is posted, and every frame
         * created afterwards carries the same bytes.
         */
        static byte[] bytes;
        /**
         * The SurfaceImage being shadowed; SurfacePlane is an inner class, so its constructor
         * takes this image as the outer instance.
         */
        @RealObject Object image;

        @Implementation
        protected Object nativeCreatePlanes(int numPlanes, int format, long usage) throws Exception {
            // Built by reflection because SurfacePlane is a private inner class. numPlanes, format
            // and usage are ignored, and exactly one plane is returned.
            Class<?> planeClass = Class.forName("android.media.ImageReader$SurfaceImage$SurfacePlane");
            Constructor<?> plane = planeClass.getDeclaredConstructors()[0];
            plane.setAccessible(true);
            Object planes = Array.newInstance(planeClass, 1);
            // The arguments are the outer image, a row stride of 0, a pixel stride of 0 and the
            // wrapped bytes.
            Array.set(planes, 0, plane.newInstance(image, 0, 0, ByteBuffer.wrap(bytes)));
            return planes;
        }
    }
}
