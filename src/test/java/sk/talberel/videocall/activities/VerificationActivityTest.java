/*
 * Robolectric tests for phone verification in VerificationActivity. The flow chooses a region,
 * enters and confirms a number, enters the code FirebaseAuth issued, and then has UserRegistrar
 * write the user record to the database. Before each test an HttpStandIn server is started and its
 * address handed to PreferenceStore's preferences; the nested Contacts provider answers the
 * contact queries the activity makes. sendCode, enterCode and waitFor drive the screens in order,
 * and waitFor and waitForToast poll with real sleeps, because the fragments and toasts appear only
 * after asynchronous sign-in and registration work.
 */
package sk.talberel.videocall.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseException;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.PhoneAuthProvider;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import app.call.media.PreferenceStore;
import app.call.media.UserRegistrar;
import app.ui.EnterCodeFragment;
import app.ui.SignInTaskListener;
import app.ui.VerificationCompleteFragment;
import app.ui.VerificationFragment;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.core.Path;
import com.google.firebase.database.core.Repo;
import sk.talberel.voip.calls.messages.R;
import standin.HttpStandIn;

@RunWith(RobolectricTestRunner.class)
public class VerificationActivityTest {
    private HttpStandIn servers;

    @Before
    public void startServers() throws Exception {
        servers = new HttpStandIn(new File("stubs/standin"));
        // The server address goes into PreferenceStore's preferences, the store whose values the
        // tests read back after verification.
        servers.pointAppHere(PreferenceStore.getInstance().preferences);
    }

    @After
    public void stopServers() {
        servers.stop();
    }

    @Test
    public void verifiesTheNumberAndRegistersTheUser() throws Exception {
        // Two device contacts, but only the first has a user record in the database, so
        // verified_phone_numbers ends with one number while the uploaded contacts list holds both.
        Contacts.register(new String[]{"7", "Ann", "+12015550171"}, new String[]{"8", "Bob", "+12015550172"});
        // Writes a user record under another uid with the first contact's number, for the
        // registration lookup to find.
        FirebaseDatabase.getInstance().getReference("users/ann-uid").updateChildren(Collections.singletonMap("phoneNumber", "+12015550171"));
        VerificationActivity activity = Robolectric.buildActivity(VerificationActivity.class).setup().get();
        idle();
        Spinner countries = activity.findViewById(R.id.country_list);
        // The spinner has one entry per region that libphonenumber supports, and the initial
        // selection shows code +1.
        assertEquals(PhoneNumberUtil.getInstance().getSupportedRegions().size(), countries.getCount());
        assertEquals("+1", ((TextView) activity.findViewById(R.id.country_code)).getText().toString());

        EditText number = activity.findViewById(R.id.phone_number);
        // Five digits are too short for a valid number, so verify sets the phone_number_format
        // error and does not move on.
        number.setText("20155");
        activity.findViewById(R.id.verify).performClick();
        assertEquals(activity.getString(R.string.phone_number_format), number.getError().toString());

        VerificationFragment codeScreen = sendCode(activity, "2015550170");
        // A wrong code leaves the code screen showing an error, with the verify button enabled
        // again for another try.
        enterCode(codeScreen, "wrong");
        assertEquals(activity.getString(R.string.verification_code_invalid), codeScreen.getCodeEditText().getError().toString());
        assertTrue(codeScreen.getVerifyButton().isEnabled());

        // After the correct code, the stored number has the +1 prefix, and the user record holds
        // the number, the messaging token, the same public key as the preferences and the contact
        // numbers in provider order.
        enterCode(codeScreen, FirebaseAuth.getLastIssuedCode());
        waitFor(activity, VerificationCompleteFragment.class);
        Map<String, String> prefs = (Map<String, String>) PreferenceStore.getInstance().preferences.getAll();
        assertEquals("+12015550170", prefs.get("my_phone_number"));
        assertEquals("[\"+12015550171\"]", prefs.get("verified_phone_numbers"));
        Map<String, Object> user = (Map<String, Object>) Repo.getInstance().getValue(new Path("users/" + FirebaseAuth.getInstance().getUid()));
        assertEquals("+12015550170", user.get("phoneNumber"));
        assertEquals(FirebaseMessaging.getInstance().getToken().getResult(), user.get("pushToken"));
        assertEquals(prefs.get("publicKey"), user.get("publicKey"));
        assertEquals(Arrays.asList("+12015550171", "+12015550172"), user.get("contacts"));

        // Finish returns RESULT_OK to the caller and closes the activity.
        activity.findViewById(R.id.finish).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aSecondVerificationCountsItsOwnLookups() throws Exception {
        Contacts.register(new String[]{"9", "Cid", "+12015550181"});
        // Each pass builds a new activity and must reach the complete screen and store its own
        // number, so nothing kept from the first pass may stop or change the second.
        for (String number : new String[]{"2015550180", "2015550182"}) {
            VerificationActivity activity = Robolectric.buildActivity(VerificationActivity.class).setup().get();
            enterCode(sendCode(activity, number), FirebaseAuth.getLastIssuedCode());
            waitFor(activity, VerificationCompleteFragment.class);
            assertEquals("+1" + number, PreferenceStore.getInstance().preferences.getString("my_phone_number", ""));
        }
    }

    @Test
    public void failuresAfterTheCodeAreReported() throws Exception {
        VerificationActivity activity = Robolectric.buildActivity(VerificationActivity.class).setup().get();
        VerificationFragment codeScreen = sendCode(activity, "2015550190");
        // The button is disabled first, as a pending sign-in would leave it, so the check
        // afterwards shows that the failure handler enables it again.
        codeScreen.getVerifyButton().setEnabled(false);
        new SignInTaskListener(codeScreen).onComplete(Tasks.forException(new FirebaseException("timeout")));
        idle();
        assertEquals("An error has occurred. Please, try again later or contact us for help.", ShadowToast.getTextOfLatestToast());
        assertTrue(codeScreen.getVerifyButton().isEnabled());

        // The database refuses a record not signed with the user's ID token; one it can't reach
        // is a missing connection.
        FirebaseAuth.getInstance().signInWithCredential(PhoneAuthProvider.getCredential(activity.verificationId, FirebaseAuth.getLastIssuedCode()));
        String uid = FirebaseAuth.getInstance().getUid();
        // Clearing the last toast keeps waitForToast from matching one shown earlier.
        ShadowToast.reset();
        // With a token argument that is not the user's ID token, registration ends in the generic
        // error toast.
        new UserRegistrar("+12015550190", "token", new ArrayList<>(), "not-the-id-token", uid, codeScreen.verificationCallbacks).onComplete();
        waitForToast("An error has occurred. Please, try again later or contact us for help.");
        // database_url is pointed at port 1 on localhost, where the test expects the connection to
        // fail, which gives the no-internet toast.
        PreferenceStore.getInstance().editor.putString("database_url", "http://127.0.0.1:1/").commit();
        ShadowToast.reset();
        new UserRegistrar("+12015550190", "token", new ArrayList<>(), "id", uid, codeScreen.verificationCallbacks).onComplete();
        waitForToast("Turn on your internet and try again");
    }

    private static VerificationFragment sendCode(VerificationActivity activity, String nationalNumber) throws Exception {
        idle();
        ((EditText) activity.findViewById(R.id.phone_number)).setText(nationalNumber);
        activity.findViewById(R.id.verify).performClick();
        idle();
        // The field is rewritten as +1, a space, then the first three digits, a dash, the next
        // three and a dash before the rest; substring(6) needs at least six digits.
        assertEquals("+1 " + nationalNumber.substring(0, 3) + "-" + nationalNumber.substring(3, 6) + "-" + nationalNumber.substring(6),
                ((TextView) activity.findViewById(R.id.phone_number)).getText().toString());
        activity.findViewById(R.id.yes).performClick();
        return waitFor(activity, VerificationFragment.class);
    }

    private static void enterCode(EnterCodeFragment codeScreen, String code) {
        codeScreen.getCodeEditText().setText(code);
        codeScreen.getVerifyButton().performClick();
        idle();
    }

    /**
     * Checks up to 100 times, sleeping 50 ms after each miss, about five seconds, for a fragment
     * of the given type in the container; if none appears it throws an AssertionError that names
     * the type.
     */
    private static <T extends Fragment> T waitFor(VerificationActivity activity, Class<T> type) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            idle();
            Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
            if (type.isInstance(shown)) {
                return type.cast(shown);
            }
            Thread.sleep(50);
        }
        throw new AssertionError("not shown: " + type.getSimpleName());
    }

    private static void waitForToast(String text) throws InterruptedException {
        // Uses the same bound but stops as soon as the latest toast matches; after a timeout the
        // final assertEquals reports the last toast seen.
        for (int i = 0; i < 100 && !text.equals(ShadowToast.getTextOfLatestToast()); i++) {
            idle();
            Thread.sleep(50);
        }
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The device's contacts: rows of {id, name, number}, found by number or listed as phones. */
    public static final class Contacts extends ContentProvider {
        /**
         * Each row is {id, name, number}; lookups compare the number exactly, as a string, with
         * the last segment of the URI.
         */
        private final String[][] rows;

        private Contacts(String[][] rows) {
            this.rows = rows;
        }

        /**
         * READ_CONTACTS is granted before the provider is bound to the com.android.contacts
         * authority, so the activity can query it.
         */
        public static void register(String[]... rows) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
            ShadowContentResolver.registerProviderInternal("com.android.contacts", new Contacts(rows));
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Only phone_lookup and data paths are answered, and any other first segment gets
            // null; lookups keep only rows whose number matches, while data queries return every
            // row.
            boolean lookup = uri.getPathSegments().get(0).equals("phone_lookup");
            if (!lookup && !uri.getPathSegments().get(0).equals("data")) {
                return null;
            }
            MatrixCursor cursor = new MatrixCursor(projection);
            for (String[] row : rows) {
                if (!lookup || row[2].equals(uri.getLastPathSegment())) {
                    Object[] values = new Object[projection.length];
                    for (int i = 0; i < projection.length; i++) {
                        // display_name gets the name, data1 gets the number and any other column
                        // gets the row id; for example, a projection of {_id, data1} yields {id,
                        // number}.
                        values[i] = projection[i].equals("display_name") ? row[1] : projection[i].equals("data1") ? row[2] : row[0];
                    }
                    cursor.addRow(values);
                }
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            // Returning true marks the provider as loaded; the write methods below change nothing
            // and report 0 or null.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
