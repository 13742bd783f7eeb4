/*
 * Robolectric tests of the app-lock settings screen, driven through its preferences. Each test
 * builds SettingsAppLockActivity afresh with open, clicks a preference and picks up the activity
 * started for a result. It runs PinActivity on that intent and hands the result back with
 * returnResult. It then checks both the switch and the value saved in PreferenceStore. The camera
 * permission flow goes through Dexter's activity, which the test builds from the started intent
 * and answers by hand.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.DexterActivity;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import app.call.media.PreferenceStore;
import sk.talberel.videocall.activities.PinActivity;
import sk.talberel.videocall.activities.PinActivityTest;
import sk.talberel.videocall.activities.PinAttemptsActivity;
import sk.talberel.videocall.activities.SettingsAppLockActivity;
import sk.talberel.videocall.models.PinAttempt;
import sk.talberel.voip.calls.messages.R;

@RunWith(RobolectricTestRunner.class)
public class AppLockSettingsFragmentTest {
    private SettingsAppLockActivity settings;
    private AppLockSettingsFragment fragment;

    @Before
    public void forgetOtherTestsPermissionRequests() {
        // Dexter keeps its one request in a static; a test that never answered one blocks the next
        ReflectionHelpers.setStaticField(Dexter.class, "instance", null);
    }

    @Test
    public void pinSwitchOpensPinScreenToSetAndToDisableThePin() {
        open();
        fragment.setPinPreference.performClick();
        PinActivity set = pinScreenFor(nextForResult());
        // Setting a new PIN opens PinActivity with no current_state extra, and the PIN is typed
        // twice.
        assertFalse(set.getIntent().hasExtra("current_state"));
        PinActivityTest.typeDigits(set, 1, 2, 3, 4, 1, 2, 3, 4);
        returnResult(set);
        assertTrue(fragment.setPinPreference.isChecked());
        // The stored password must equal PinActivityTest.PIN_1234, the value that test class gives
        // for 1234.
        assertEquals(PinActivityTest.PIN_1234, PreferenceStore.getInstance().preferences.getString("password", ""));

        fragment.setPinPreference.performClick();
        PinActivity disable = pinScreenFor(nextForResult());
        // Turning the switch off opens the PIN screen with current_state 3 and needs the current
        // PIN typed once; on success the stored password becomes empty.
        assertEquals(3, disable.getIntent().getIntExtra("current_state", 0));
        PinActivityTest.typeDigits(disable, 1, 2, 3, 4);
        returnResult(disable);
        assertFalse(fragment.setPinPreference.isChecked());
        assertEquals("", PreferenceStore.getInstance().preferences.getString("password", ""));
    }

    @Test
    public void recordIntrudersAsksForTheCameraFirst() {
        PreferenceStore.getInstance().editor.putString("password", PinActivityTest.PIN_1234).commit();
        open();
        fragment.enableAttemptsPreference.performClick();
        // The permission request runs through posted work, so the main looper is idled before
        // looking for the started DexterActivity.
        shadowOf(Looper.getMainLooper()).idle();
        DexterActivity dexter = Robolectric.buildActivity(DexterActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(dexter).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);
        // A camera denial answered by hand leaves both the switch and record_invalid_attempt off.
        dexter.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(fragment.enableAttemptsPreference.isChecked());
        assertFalse(PreferenceStore.getInstance().preferences.getBoolean("record_invalid_attempt", false));

        // Once the camera is granted, the same click turns the option on, since a PIN is already
        // stored.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        fragment.enableAttemptsPreference.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(fragment.enableAttemptsPreference.isChecked());
        assertTrue(PreferenceStore.getInstance().preferences.getBoolean("record_invalid_attempt", false));
    }

    @Test
    public void attemptsEntryShowsOnlyWithPhotosAndOpensTheGrid() throws Exception {
        open();
        // The entry is hidden while the attempts folder holds no photo.
        assertFalse(fragment.findPreference("show_pin_attempts").isVisible());

        File photo = new File(PinAttempt.getDirPath(RuntimeEnvironment.getApplication()), "1.jpg");
        photo.getParentFile().mkdirs();
        assertTrue(photo.createNewFile());
        // The screen is rebuilt so the check sees the new file.
        open();
        assertTrue(fragment.findPreference("show_pin_attempts").isVisible());
        fragment.findPreference("show_pin_attempts").performClick();
        assertEquals(PinAttemptsActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void cancelledPinOrMissingPinTurnsTheSwitchesOff() {
        // The camera is granted up front, so the click reaches the PIN check, and no PIN is
        // stored.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        open();
        fragment.enableAttemptsPreference.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog pinRequired = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(settings.getString(R.string.pin_required), shadowOf(pinRequired).getTitle().toString());
        // Accepting the PIN-required dialog still leaves recording off, both on the switch and in
        // storage.
        pinRequired.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(fragment.enableAttemptsPreference.isChecked());
        assertFalse(PreferenceStore.getInstance().preferences.getBoolean("record_invalid_attempt", false));

        // Recording is turned on by hand so the test can show that backing out of setting a PIN
        // turns it off as well.
        PreferenceStore.getInstance().editor.putBoolean("record_invalid_attempt", true).commit();
        fragment.enableAttemptsPreference.setChecked(true);
        fragment.setPinPreference.performClick();
        PinActivity set = pinScreenFor(nextForResult());
        // Back finishes the PIN screen without a PIN; returnResult passes on whatever result code
        // it set.
        set.onBackPressed();
        returnResult(set);
        assertFalse(fragment.setPinPreference.isChecked());
        assertFalse(fragment.enableAttemptsPreference.isChecked());
        assertFalse(PreferenceStore.getInstance().preferences.getBoolean("record_invalid_attempt", true));
    }

    private void open() {
        settings = Robolectric.buildActivity(SettingsAppLockActivity.class).setup().get();
        fragment = (AppLockSettingsFragment) settings.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /**
     * Each call takes and removes the next activity started for a result.
     */
    private Intent nextForResult() {
        return shadowOf(settings).getNextStartedActivityForResult().intent;
    }

    private static PinActivity pinScreenFor(Intent intent) {
        assertEquals(PinActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(PinActivity.class, intent).setup().get();
    }

    private void returnResult(PinActivity pin) {
        // The PIN screen must have finished itself before its result reaches the settings
        // activity, matched by the original request intent.
        assertTrue(pin.isFinishing());
        shadowOf(settings).receiveResult(pin.getIntent(), shadowOf(pin).getResultCode(), shadowOf(pin).getResultIntent());
    }
}
