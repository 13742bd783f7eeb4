/*
 * Tests MainActivity's tabbed screen. It covers tab and back navigation, drawer entries and night
 * mode, and the device contacts list with verified numbers first and name search. It also covers
 * favourites added through AddFavoriteContactActivity and removed by long press, and recent calls
 * with removal and clearing. Device contacts come from VerificationActivityTest.Contacts,
 * registered from CONTACTS before each test, and the Firebase user is signed out after each.
 * Preferences are written through PreferenceStore before the activity is built. Small static
 * helpers lay out lists to reach rows, report the next started screen by simple class name and
 * confirm the latest dialog.
 */
package sk.talberel.videocall.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.PhoneAuthProvider;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import app.call.media.PreferenceStore;
import app.contacts.adapters.ContactFilter;
import app.contacts.adapters.ContactsAdapter;
import app.contacts.adapters.FavoriteContactAdapter;
import sk.talberel.videocall.models.Contact;
import sk.talberel.voip.calls.messages.R;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Prefix of the extras on the ContactActivity intent; the tests append PHONE_NUMBER,
     * CONTACT_NAME or IS_VERIFIED to it.
     */
    static final String EXTRA = "sk.talberel.videocall.voicecall.activities.MainActivity.EXTRA_";
    /**
     * Each row is an id, a name and an E.164 number; the tests that need a verified number mark
     * only Cyril's.
     */
    static final String[][] CONTACTS = {{"1", "Anna", "+421900000001"}, {"2", "Boris", "+421900000002"}, {"3", "Cyril", "+421900000003"}};

    @Before
    public void deviceContacts() {
        VerificationActivityTest.Contacts.register(CONTACTS);
    }

    @After
    public void signOut() {
        FirebaseAuth.getInstance().signOut();
    }

    static void signIn() {
        FirebaseAuth auth = FirebaseAuth.getInstance();
        // sendVerificationCode returns a verification id, and the code last issued for it
        // completes the phone credential, so sign-in finishes within the test.
        String verification = auth.sendVerificationCode("+421900000009");
        auth.signInWithCredential(PhoneAuthProvider.getCredential(verification, FirebaseAuth.getLastIssuedCode()));
    }

    static void put(String key, String value) {
        // commit writes at once, so the value is in place before the activity that reads it is
        // built.
        PreferenceStore.getInstance().editor.putString(key, value).commit();
    }

    /**
     * Runs up to 50 rounds of idling with 50 ms sleeps, about 2.5 seconds, and returns as soon as
     * done holds. The sleeps let filtering on its worker thread finish; if it never does, the last
     * check fails with "timed out".
     */
    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(50);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    static MainActivity main() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The extra idle lets work posted during setup run before the test looks at the screen.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    static View row(MainActivity main, int list, int position) {
        RecyclerView recycler = main.findViewById(list);
        // Measuring at 480 x 2000 and laying out creates the view holders; without it
        // findViewHolderForAdapterPosition returns null.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 480, 2000);
        return recycler.findViewHolderForAdapterPosition(position).itemView;
    }

    static String name(View row) {
        return ((TextView) row.findViewById(R.id.contact_name)).getText().toString();
    }

    static String started(MainActivity main) {
        Intent next = shadowOf(main).getNextStartedActivity();
        // The greedy pattern strips everything up to the last dot, so
        // "sk.talberel.videocall.activities.SettingsActivity" becomes "SettingsActivity"; it is
        // null when nothing was started.
        return next == null ? null : next.getComponent().getClassName().replaceAll(".*\\.", "");
    }

    static void confirm() {
        // Idling after the click lets the confirmed action, such as a deletion, run before the
        // caller asserts.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void tabsSwitchPagesAndBackStepsBackThenLeaves() {
        signIn();
        MainActivity main = main();
        // Signed in, the screen opens on page 0, Favorites, and with no "external_apps" preference
        // the more-apps item is hidden.
        assertEquals(0, main.viewPager.getCurrentItem());
        assertFalse(main.navigationView.getMenu().findItem(R.id.more_apps).isVisible());
        main.findViewById(R.id.tab_recent).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, main.viewPager.getCurrentItem());
        assertEquals("Recent", main.titleView.getText().toString());
        assertTrue(main.optionsMenu.findItem(R.id.action_clear_history).isVisible());
        assertFalse(main.optionsMenu.findItem(R.id.action_search).isVisible());
        main.findViewById(R.id.tab_contacts).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Contacts", main.titleView.getText().toString());
        assertTrue(main.optionsMenu.findItem(R.id.action_search).isVisible());
        // Even a smooth page change updates the title and the options menu at once.
        main.viewPager.setCurrentItem(0, true);
        assertEquals("Favorites", main.titleView.getText().toString());
        assertTrue(main.optionsMenu.findItem(R.id.action_add_fav).isVisible());

        main.viewPager.setCurrentItem(2, false);
        main.searchView.setIconified(false);
        // With search open, back first collapses it and stays on page 2. Then it steps to page 1,
        // then to page 0, and back on page 0 finishes.
        main.onBackPressed();
        assertTrue(main.searchView.isIconified());
        assertEquals(2, main.viewPager.getCurrentItem());
        main.onBackPressed();
        assertEquals(1, main.viewPager.getCurrentItem());
        main.onBackPressed();
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void drawerItemsOpenTheirScreensAndSwitchNightMode() {
        // One external app entry, even for a package that is not installed, makes the more-apps
        // drawer item visible.
        put("external_apps", "[{\"package\":\"com.example.notinstalled\"}]");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // screens and items are paired by index; each drawer action must start the screen at the
        // same position.
        String[] screens = {"SettingsActivity", "SettingsAppLockActivity", "SubscriptionActivity", "MyVideoAppsActivity", "AttachmentsActivity", "MoreAppsActivity"};
        int[] items = {R.id.nav_settings, R.id.nav_app_lock, R.id.nav_subscription, R.id.nav_my_video_apps, R.id.nav_attachments, R.id.more_apps};
        for (int i = 0; i < items.length; i++) {
            assertTrue(main.navigationView.getMenu().findItem(items[i]).isVisible());
            main.navigationView.getMenu().performIdentifierAction(items[i], 0);
            assertEquals(screens[i], started(main));
        }
        // the switch recreates the screen in the other mode; switched back, it is day again
        for (boolean night : new boolean[]{true, false}) {
            main.navigationView.getMenu().performIdentifierAction(R.id.night_mode_switch, 0);
            shadowOf(Looper.getMainLooper()).idle();
            // The activity is fetched again from the controller because recreation can replace the
            // instance.
            main = controller.get();
            // The fallback !night makes a missing key fail the check in both rounds.
            assertEquals(night, PreferenceStore.getInstance().preferences.getBoolean("night_mode_enabled", !night));
            assertEquals(night ? AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
            assertEquals(night, ((Switch) main.navigationView.getMenu().findItem(R.id.night_mode_switch).getActionView()).isChecked());
        }
        // night_mode_tried stays set even after switching back to day.
        assertTrue(PreferenceStore.getInstance().preferences.getBoolean("night_mode_tried", false));
    }

    @Test
    public void contactsListVerifiedFirstFilterByNameAndOpenTheContactScreen() throws Exception {
        // Only Cyril's number is verified, so he is listed first although he comes last by name.
        put("verified_phone_numbers", "[\"+421900000003\"]");
        MainActivity main = main();
        // Without sign-in the screen opens on page 2, the contacts page.
        assertEquals(2, main.viewPager.getCurrentItem());
        View cyril = row(main, R.id.tab_contacts_fragment_recyclerview, 0);
        View anna = row(main, R.id.tab_contacts_fragment_recyclerview, 1);
        assertEquals("Cyril", name(cyril));
        // A verified row hides action_btn; an unverified one shows it, and pressing it opens an
        // invite chooser.
        assertEquals(View.GONE, cyril.findViewById(R.id.action_btn).getVisibility());
        assertEquals("Anna", name(anna));
        assertEquals(View.VISIBLE, anna.findViewById(R.id.action_btn).getVisibility());
        anna.findViewById(R.id.contact_item).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(ContactActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("+421900000001", open.getStringExtra(EXTRA + "PHONE_NUMBER"));
        assertEquals("Anna", open.getStringExtra(EXTRA + "CONTACT_NAME"));
        // The default true makes a missing extra fail the check.
        assertFalse(open.getBooleanExtra(EXTRA + "IS_VERIFIED", true));
        anna.findViewById(R.id.action_btn).performClick();
        assertEquals("invite", Intent.ACTION_CHOOSER, shadowOf(main).getNextStartedActivity().getAction());

        RecyclerView list = main.findViewById(R.id.tab_contacts_fragment_recyclerview);
        // filtering, as on the worker thread, leaves the shown list to publishResults
        ((ContactFilter) ((ContactsAdapter) list.getAdapter()).getFilter()).performFiltering("BOR");
        assertEquals(3, list.getAdapter().getItemCount());
        // setQuery runs the filter through the search box; "BOR" matches Boris despite case,
        // leaving one row.
        main.searchView.setQuery("BOR", false);
        idleUntil(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("Boris", name(row(main, R.id.tab_contacts_fragment_recyclerview, 0)));
    }

    @Test
    public void favouritesAreAddedListedOpenedAndRemoved() throws Exception {
        // Anna is already a favourite, so the add screen offers only the two others, Boris and
        // Cyril.
        put("verified_phone_numbers", "[\"+421900000003\"]");
        Contact.insertFavoriteContact(new Contact(1, "Anna", "+421900000001"));
        signIn();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        main.onOptionsItemSelected(main.optionsMenu.findItem(R.id.action_add_fav));
        AddFavoriteContactActivity add = Robolectric.buildActivity(AddFavoriteContactActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals("not yet favourites", 2, add.adapter.getItemCount());
        // "cyr" narrows the candidates to Cyril; clicking his row adds him and finishes the add
        // screen.
        add.searchView.setQuery("cyr", false);
        idleUntil(() -> add.adapter.getItemCount() == 1);
        RecyclerView candidates = add.findViewById(R.id.tab_contacts_fragment_recyclerview);
        // Zero specs are UNSPECIFIED, letting the list size itself before it is laid out.
        candidates.measure(0, 0);
        candidates.layout(0, 0, 480, 800);
        candidates.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(add.isFinishing());
        // Pausing and resuming brings the main screen back after the add screen closed, so the
        // favourites list shows Cyril.
        controller.pause().resume();
        FavoriteContactAdapter favourites = (FavoriteContactAdapter) main.<RecyclerView>findViewById(R.id.favorites_recyclerview).getAdapter();
        ((FavoriteContactAdapter.ContactFilter) favourites.getFilter()).performFiltering("cyr");
        // The filter's result does not change the shown adapter, which still lists both
        // favourites.
        assertEquals(2, favourites.getItemCount());

        assertEquals("Anna", name(row(main, R.id.favorites_recyclerview, 0)));
        View cyril = row(main, R.id.favorites_recyclerview, 1);
        assertEquals("Cyril", name(cyril));
        cyril.performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(ContactActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("+421900000003", open.getStringExtra(EXTRA + "PHONE_NUMBER"));
        ContactActivity registered = Robolectric.buildActivity(ContactActivity.class, open).setup().get();
        // Cyril's verified number makes his contact screen show private_call.
        assertEquals("a registered favourite", View.VISIBLE, registered.findViewById(R.id.private_call).getVisibility());
        row(main, R.id.favorites_recyclerview, 0).performClick();
        // Anna's number is not verified, so her intent carries IS_VERIFIED false.
        assertFalse(shadowOf(main).getNextStartedActivity().getBooleanExtra(EXTRA + "IS_VERIFIED", true));
        // a long press by touch asks to delete, and its release opens nothing
        long down = SystemClock.uptimeMillis();
        cyril.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // Idling past the long-press timeout plus 200 ms fires the long press while the finger is
        // still down.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 200));
        cyril.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(main).getNextStartedActivity());
        confirm();
        // Confirming removes Cyril, leaving only Anna.
        assertEquals(1, Contact.getFavoriteContacts().size());
        row(main, R.id.favorites_recyclerview, 0).performLongClick();
        confirm();
        // With the last favourite gone, the favorites_info hint shows, and clicking it opens the
        // add screen.
        assertEquals(0, main.<RecyclerView>findViewById(R.id.favorites_recyclerview).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, main.findViewById(R.id.favorites_info).getVisibility());
        main.findViewById(R.id.favorites_info).performClick();
        assertEquals("AddFavoriteContactActivity", started(main));
    }

    @Test
    public void recentCallsNewestFirstRemoveOneAndClearHistory() throws Exception {
        for (int i = 0; i < 16; i++) {
            // Sixteen calls are dated 0 to 15000 ms by index; entry 14 has no name and its own
            // number.
            Contact call = i == 14 ? new Contact(0, "", "+421911111111") : new Contact(1, "Call " + i, "+421900000001");
            call.setDate(1000L * i);
            Contact.insertRecentContact(call);
        }
        signIn();
        MainActivity main = main();
        main.findViewById(R.id.tab_recent).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = main.findViewById(R.id.history_last);
        // Sixteen calls are stored but the list shows fifteen.
        assertEquals(15, list.getAdapter().getItemCount());
        View newest = row(main, R.id.history_last, 0);
        // Dates rise with i, so Call 15, dated 15000, is first.
        assertEquals("Call 15", name(newest));
        newest.findViewById(R.id.button_call).performClick();
        assertEquals("VoiceCallActivity", started(main));
        newest.performLongClick();
        confirm();
        assertEquals(14, list.getAdapter().getItemCount());
        // With Call 15 removed, the nameless call dated 14000 is first, and its row shows the
        // number in place of a name.
        assertEquals("no name: the number", "+421911111111", name(row(main, R.id.history_last, 0)));

        // Counting shown dialogs first lets the check prove that clearing history opens exactly
        // one.
        int dialogs = ShadowDialog.getShownDialogs().size();
        main.onOptionsItemSelected(main.optionsMenu.findItem(R.id.action_clear_history));
        assertEquals("one dialog", dialogs + 1, ShadowDialog.getShownDialogs().size());
        confirm();
        // Confirming empties the list, and the recent_info hint becomes visible.
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, main.findViewById(R.id.recent_info).getVisibility());
    }
}
