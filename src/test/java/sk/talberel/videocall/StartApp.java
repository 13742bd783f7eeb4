/*
 * Robolectric runner that walks the app from its launcher activity. It resolves the package's
 * launcher and builds each activity with full setup. It then waits for that activity to start
 * another and prints and saves an image of the screen it was on. The next intent drives the loop,
 * so the walk ends at the first screen that starts nothing within about five seconds. HttpStandIn
 * serves the files under stubs/standin and is given the app's default preferences before launch.
 */
package sk.talberel.videocall;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.PreferenceManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import standin.HttpStandIn;

/**
 * The start (README): Android's part, played by Robolectric. It launches the manifest's launcher
 * activity on the stand-ins (stubs/, with the HTTP stand-in as the app's servers), follows each
 * activity the app starts, prints each screen it reaches and writes a PNG of it to target/screens/.
 * Not a test: run with mvn -B -q test -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        HttpStandIn servers = new HttpStandIn(new File("stubs/standin"));
        servers.pointAppHere(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()));
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // get(0) takes the first match, so without a launcher activity in the manifest this
        // throws.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0).get(0);
        Intent next = launcher.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        File screens = new File("target/screens");
        screens.mkdirs();
        // screen numbers the images in the order reached, giving names like
        // 1-<Activity>-<Fragment>.png.
        for (int screen = 1; next != null; screen++) {
            Activity activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            next = null;
            // Up to 50 rounds of idling plus a 100 ms sleep give background work about five
            // seconds to start the next activity; the sleep is skipped once one appears.
            for (int i = 0; i < 50 && next == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                next = shadowOf(activity).getNextStartedActivity();
                if (next == null) {
                    Thread.sleep(100);
                }
            }
            // Visible fragments are appended, each after a dash, so one activity showing different
            // fragments yields distinct names.
            String name = activity.getClass().getSimpleName() + shownFragment(activity);
            System.out.println("screen " + screen + ": " + name);
            write(activity.getWindow().getDecorView(), new File(screens, screen + "-" + name + ".png"));
        }
        servers.stop();
    }

    private static String shownFragment(Activity activity) {
        String shown = "";
        if (activity instanceof FragmentActivity) {
            for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
                if (fragment.isVisible()) {
                    shown += "-" + fragment.getClass().getSimpleName();
                }
            }
        }
        return shown;
    }

    private static void write(View view, File file) throws Exception {
        // Math.max(1, ...) keeps createBitmap from getting a zero size when the view was never
        // laid out.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(file)) {
            // The quality 100 is ignored for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
