/*
 * Checks the promotion pager for other apps. A save task downloads each app's images and stores
 * the kept entries under external_apps in the default SharedPreferences. MoreAppsActivity then
 * builds its pages from that list, advances them on a timer until a dot is tapped, and sends the
 * page button to the store listing. saveDownloaded has to run before the activity is built,
 * because the activity reads what the task stored.
 */
package sk.talberel.videocall.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.ImageView;

import androidx.preference.PreferenceManager;

import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.ui.handlers.ItemListProvider;
import sk.talberel.videocall.models.DownloadableFile;
import sk.talberel.videocall.models.ExternalApp;
import sk.talberel.voip.calls.messages.R;
import standin.HttpStandIn;
import tasks.ExternalAppsSaveTask;

@RunWith(RobolectricTestRunner.class)
public class MoreAppsActivityTest {
    /**
     * Four entries with sort values. The test expects the Gone entry to be dropped by the save,
     * and the Viber entry to get no page once Viber is installed.
     */
    private static final String APPS = "[{\"package\":\"com.example.radio\",\"image\":\"radio_image.png\",\"icon\":\"radio_icon.png\",\"name\":\"Radio\",\"button\":\"Install\",\"color\":\"#C62828\",\"sort\":2},"
            + "{\"package\":\"com.example.notes\",\"image\":\"notes_image.png\",\"icon\":\"notes_icon.png\",\"name\":\"Notes\",\"button\":\"Get it\",\"color\":\"#2E7D32\",\"sort\":1},"
            + "{\"package\":\"com.viber.voip\",\"image\":\"radio_image.png\",\"icon\":\"notes_icon.png\",\"name\":\"Viber\",\"sort\":0},"
            + "{\"package\":\"com.example.gone\",\"image\":\"gone.png\",\"icon\":\"notes_icon.png\",\"name\":\"Gone\",\"sort\":3}]";

    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    @Test
    public void pagesSlideUntilTappedAndTheButtonOpensTheStorePage() throws Exception {
        JSONArray kept = saveDownloaded(APPS);
        // Three of the four entries are kept, and Gone is not among them.
        assertEquals(3, kept.length());
        assertFalse(kept.toString().contains("Gone"));
        // With Viber installed, the test expects two pages out of the three kept apps, with Radio
        // on the second.
        SplashActivityTest.install("com.viber.voip", "Viber");
        ActivityController<MoreAppsActivity> controller = Robolectric.buildActivity(MoreAppsActivity.class).setup();
        // Opening the screen is enough to record the visit.
        assertTrue(prefs.getBoolean("more_apps_visited", false));
        // rotated or switched to night, it is built anew with its pages
        MoreAppsActivity activity = controller.recreate().get();
        assertEquals(2, activity.pagerAdapter.getCount());
        TabLayout dots = activity.findViewById(R.id.tab_layout);
        assertEquals(2, dots.getTabCount());
        // The first page's image view holds a drawable built from the downloaded files.
        assertNotNull(((ImageView) activity.pagerAdapter.pages.get(0).getView().findViewById(R.id.app_image)).getDrawable());

        // Every three seconds the pager moves on, and it wraps from the last page back to the
        // first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(1, activity.viewPager.getCurrentItem());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(0, activity.viewPager.getCurrentItem());
        // Selecting a dot stops the timer: seven more seconds leave the pager on page 1.
        dots.getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertEquals(1, activity.viewPager.getCurrentItem());

        activity.pagerAdapter.pages.get(1).getView().findViewById(R.id.get_app_btn).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // Page 1 belongs to com.example.radio, so its button opens that package's market details
        // link.
        assertEquals("market://details?id=com.example.radio", store.getDataString());
        activity.findViewById(R.id.close).performClick();
        assertTrue(activity.isFinishing());
    }

    /** The apps' images fetched from the HTTP stand-in by the app's task; the apps it kept. */
    private JSONArray saveDownloaded(String apps) throws Exception {
        // Serves files from the stubs/standin directory. pointAppHere sets prefs so that the task
        // downloads from these servers.
        HttpStandIn servers = new HttpStandIn(new File("stubs/standin"));
        servers.pointAppHere(prefs);
        List<ExternalApp> list = ExternalApp.parseJsonArray(new JSONArray(apps));
        // The same parsed list is passed both as the files to download and as the item provider
        // for the task.
        new ExternalAppsSaveTask(new ArrayList<DownloadableFile>(list), new ItemListProvider(list)).execute();
        // Polls for up to 100 rounds of 50 ms, about five seconds, until external_apps appears.
        // Each round drains the main looper so that work the task hands to the main thread can
        // run.
        for (int i = 0; i < 100 && !prefs.contains("external_apps"); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        servers.stop();
        // If the key never appeared, parsing the empty default throws JSONException and the test
        // fails.
        return new JSONArray(prefs.getString("external_apps", ""));
    }
}
