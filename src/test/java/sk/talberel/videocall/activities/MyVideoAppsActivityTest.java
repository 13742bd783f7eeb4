/*
 * Exercises the list of the user's video apps, which is read from the my_video_apps preference.
 * Tapping an installed app shows an opening overlay, launches the app after a delay and writes the
 * raised use count and open time back to the preference. Tapping an app that is not installed
 * opens its store page instead. storeApps runs before each test, so both tests start from the same
 * three apps, two of them installed.
 */
package sk.talberel.videocall.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sk.talberel.voip.calls.messages.R;

@RunWith(RobolectricTestRunner.class)
public class MyVideoAppsActivityTest {
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    @Before
    public void storeApps() {
        // Only Viber and Skype are installed; WeChat stays in the list but is absent from the
        // device.
        SplashActivityTest.install("com.viber.voip", "Viber");
        SplashActivityTest.install("com.skype.raider", "Skype");
        // Skype has the higher use count and the later open time and is expected above Viber.
        // WeChat, with zeros for both, comes last.
        prefs.edit().putString("my_video_apps", "[{\"packageName\":\"com.viber.voip\",\"name\":\"Viber\",\"lastTimeOpen\":5,\"numberOfUsage\":1},"
                + "{\"packageName\":\"com.skype.raider\",\"name\":\"Skype\",\"lastTimeOpen\":9,\"numberOfUsage\":4},"
                + "{\"packageName\":\"com.tencent.mm\",\"name\":\"WeChat\",\"lastTimeOpen\":0,\"numberOfUsage\":0}]").commit();
    }

    @Test
    public void tapShowsTheAdThenOpensTheAppAndCountsTheUse() throws Exception {
        MyVideoAppsActivity activity = Robolectric.buildActivity(MyVideoAppsActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        assertEquals("Skype", name(list, 0));
        assertEquals("Viber", name(list, 1));

        // Position 1 is Viber, which has been used once so far.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        // After 600 ms the overlay is showing. Its ordinal counts this open: one earlier use plus
        // this one gives "2nd". No launch has happened yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.opening_app_layout).getVisibility());
        assertEquals("Opening it for the 2nd time", ((TextView) activity.findViewById(R.id.opening_text)).getText().toString());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // About two more seconds pass before the launcher intent for Viber's package is started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent launched = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.viber.voip", launched.getComponent().getPackageName());
        assertTrue(launched.hasCategory(Intent.CATEGORY_LAUNCHER));
        // Index 1 of the stored array is still Viber; its count has risen from 1 to 2 and its open
        // time is now past 5.
        JSONObject viber = new JSONArray(prefs.getString("my_video_apps", "")).getJSONObject(1);
        assertEquals(2, viber.getInt("numberOfUsage"));
        assertTrue(viber.getLong("lastTimeOpen") > 5);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // One more second hides the overlay, and the list still holds all three apps.
        assertEquals(View.GONE, activity.findViewById(R.id.opening_app_layout).getVisibility());
        assertEquals(3, list.getAdapter().getItemCount());
    }

    @Test
    public void backCancelsTheOpeningAndAnAppNotInstalledOpensItsStorePage() {
        // With an active subscription, the tap shows the overlay straight away, without the looper
        // being advanced first.
        prefs.edit().putBoolean("subscription_active", true).commit();
        MyVideoAppsActivity activity = Robolectric.buildActivity(MyVideoAppsActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.opening_app_layout).getVisibility());
        // Pressing back while the overlay is showing cancels the pending launch: three seconds
        // later nothing has started and the overlay is gone.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.GONE, activity.findViewById(R.id.opening_app_layout).getVisibility());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // WeChat is not installed, so tapping it opens its market details page instead of
        // launching it.
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("market://details?id=com.tencent.mm", shadowOf(activity).getNextStartedActivity().getDataString());
        // With no overlay showing, back finishes the screen.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    /**
     * Reads the name label of the item at this adapter position. findViewHolderForAdapterPosition
     * returns null if that item is not laid out.
     */
    private static String name(RecyclerView list, int position) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.app_name_text)).getText().toString();
    }
}
