/*
 * Checks the screens that list intruder photos. Each attempt is a photo file plus an entry in the
 * pin_attempts preference. PinAttemptsActivity shows the attempts in a two-column grid with a
 * long-press selection mode for deleting, and a tap opens PinAttemptsDetailActivity at that
 * position, titled with the photo's date. The attempt helper fixes each file's modification time,
 * so the order and dates are known in advance.
 */
package sk.talberel.videocall.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.call.media.PreferenceStore;
import sk.talberel.videocall.models.PinAttempt;
import sk.talberel.voip.calls.messages.R;

@RunWith(RobolectricTestRunner.class)
public class PinAttemptsActivityTest {
    /**
     * Milliseconds in a day; attempt multiplies it by the day number to set file times.
     */
    private static final long DAY = 24 * 3600 * 1000L;

    @Test
    public void longPressSelectsDeleteRemovesAndBackLeavesSelectionFirst() throws Exception {
        // Days 1 to 3 give three attempts whose file times decide their order in the grid.
        File oldest = attempt("1.jpg", 1, "000001000002000003000004");
        File middle = attempt("2.jpg", 2, "000004000003000002000001");
        attempt("3.jpg", 3, "000009000009000009000009");
        PinAttemptsActivity grid = Robolectric.buildActivity(PinAttemptsActivity.class).setup().get();
        RecyclerView list = grid.findViewById(R.id.recycler_view);
        assertEquals(2, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        assertEquals(3, list.getChildCount());
        // Day 3's attempt comes first, and its six-character codes are shown as the digits 9999.
        assertEquals("9999", ((TextView) list.getChildAt(0).findViewById(R.id.attempt_value)).getText().toString());

        // newest first: the oldest two are at 1 and 2
        assertTrue(list.getChildAt(1).performLongClick());
        // A long press starts selection mode with one item, and the action bar title shows the
        // count.
        assertEquals(grid.getString(R.string.selected_items, 1), grid.actionBar.getTitle().toString());
        // While selecting, a plain tap adds the item to the selection instead of opening it.
        list.getChildAt(2).performClick();
        assertEquals(grid.getString(R.string.selected_items, 2), grid.actionBar.getTitle().toString());
        assertTrue(grid.menu.findItem(0).isVisible());
        // Menu item 0 deletes the selection: both files are removed and only day 3's entry remains
        // in pin_attempts.
        grid.onOptionsItemSelected(grid.menu.findItem(0));
        assertFalse(oldest.exists());
        assertFalse(middle.exists());
        assertEquals(1, PinAttempt.getAll().size());
        assertEquals("000009000009000009000009", PreferenceStore.getInstance().getJsonArray("pin_attempts").getJSONObject(0).getString("value"));
        // Idling lets the grid redraw with one child. Leaving selection mode restores the plain
        // title.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.getChildCount());
        assertEquals(grid.getString(R.string.invalid_pin_attempts), grid.actionBar.getTitle().toString());

        list.getChildAt(0).performLongClick();
        // The first back only ends selection mode; the second one finishes the screen.
        grid.onBackPressed();
        assertFalse(grid.adapter.selectionMode);
        assertFalse(grid.isFinishing());
        grid.onBackPressed();
        assertTrue(grid.isFinishing());
    }

    @Test
    public void tapOpensPagerTitledWithEachPhotosDate() throws Exception {
        attempt("1.jpg", 1, "128512128512128512128512");
        attempt("2.jpg", 2, "000001000002000003000004");
        PinAttemptsActivity grid = Robolectric.buildActivity(PinAttemptsActivity.class).setup().get();
        RecyclerView list = grid.findViewById(R.id.recycler_view);
        // Child 1 is the older, day 1 attempt, and the detail screen receives its grid position as
        // "id".
        list.getChildAt(1).performClick();
        Intent open = shadowOf(grid).getNextStartedActivity();
        assertEquals(1, open.getIntExtra("id", -1));

        PinAttemptsDetailActivity pager = Robolectric.buildActivity(PinAttemptsDetailActivity.class, open).setup().get();
        List<PinAttempt> attempts = PinAttempt.getAll();
        // The test expects PinAttempt.getAll in the same order as the grid, so entry 1 gives the
        // title for position 1.
        assertEquals(attempts.get(1).getFileDate(), pager.getSupportActionBar().getTitle().toString());
        ViewPager viewPager = pager.findViewById(R.id.view_pager);
        List<String> shownPins = new ArrayList<>();
        // ViewPager keeps the pages next to the current one built, so with two attempts both pages
        // are children.
        for (int i = 0; i < viewPager.getChildCount(); i++) {
            shownPins.add(((TextView) viewPager.getChildAt(i).findViewById(R.id.attempt_value)).getText().toString());
        }
        String grin = new String(Character.toChars(128512));
        // Emoji codes are shown as characters and digit codes as digits.
        assertTrue(shownPins.contains(grin + grin + grin + grin));
        assertTrue(shownPins.contains("1234"));
        // Moving to page 0 changes the title to that photo's date.
        viewPager.setCurrentItem(0);
        assertEquals(attempts.get(0).getFileDate(), pager.getSupportActionBar().getTitle().toString());
    }

    /** A photo taken on the given day, saved as the app saves an intruder photo. */
    private static File attempt(String name, int day, String pin) throws IOException {
        // The file is placed in the app's attempt directory, which is created if missing, and
        // stays empty.
        File photo = new File(PinAttempt.getDirPath(RuntimeEnvironment.getApplication()), name);
        photo.getParentFile().mkdirs();
        photo.createNewFile();
        // day * DAY is computed as a long and sets the modification time that orders and dates the
        // attempt.
        photo.setLastModified(day * DAY);
        // Records the attempt in the pin_attempts preference that the screens read.
        new PinAttempt(photo, pin).insertToPreference();
        return photo;
    }
}
