/*
 * Builds the app-lock settings screen from settings_app_lock and wires three entries: a PIN
 * switch, a switch for recording wrong PIN attempts, and an entry for viewing recorded attempts.
 * Each icon is colour-filtered with the main colour and then tinted with text_color. When any
 * activity result returns, a cancelled result unchecks the PIN switch, and whenever the PIN switch
 * ends up off, attempt recording is unchecked and "record_invalid_attempt" is stored as false.
 * CameraPermissionListener handles the permission outcome: a grant stores true only when a
 * "password" is saved, and a denial unchecks the attempts switch.
 */
package app.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreference;

import app.main.AppUtils;
import app.call.media.PreferenceStore;

import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;

import java.io.File;

import sk.talberel.videocall.models.PinAttempt;
import sk.talberel.voip.calls.messages.R;

public class AppLockSettingsFragment extends PreferenceFragmentCompat {

    /**
     * Shared store from PreferenceStore.getInstance(), whose preferences are read and whose editor
     * is written by both this fragment and its listener.
     */
    public PreferenceStore prefs;
    public SwitchPreference setPinPreference;
    public SwitchPreference enableAttemptsPreference;

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.settings_app_lock);

        this.prefs = PreferenceStore.getInstance();
        int color = ContextCompat.getColor(requireContext(), R.color.main);

        // The keys must match settings_app_lock; these assignments throw if the entries are not
        // switches.
        setPinPreference = findPreference("set_pin");
        setPinPreference.getIcon().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        setPinPreference.setOnPreferenceChangeListener(new PinToggleListener(this));

        enableAttemptsPreference = findPreference("enable_pin_attempts");
        enableAttemptsPreference.getIcon().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        enableAttemptsPreference.setOnPreferenceChangeListener(new CameraPermissionToggleListener(this));

        Preference showAttemptsPreference = findPreference("show_pin_attempts");
        showAttemptsPreference.getIcon().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        File dir = new File(PinAttempt.getDirPath(requireActivity()));
        // listFiles() returns null when the path is missing, is not a directory or cannot be read,
        // so in those cases the entry is hidden just as it is for an empty folder.
        if (dir.listFiles() == null || dir.listFiles().length == 0) {
            // No recorded attempts: hide the preference
            showAttemptsPreference.setVisible(false);
        } else {
            showAttemptsPreference.setOnPreferenceClickListener(new PinAttemptsClickListener(this));
        }

        // The same three icon drawables that were filtered with main above are now tinted with
        // text_color.
        color = requireActivity().getResources().getColor(R.color.text_color);
        DrawableCompat.setTint(setPinPreference.getIcon(), color);
        DrawableCompat.setTint(enableAttemptsPreference.getIcon(), color);
        DrawableCompat.setTint(showAttemptsPreference.getIcon(), color);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked, so any returned result can reset the switches.
        if (resultCode == Activity.RESULT_CANCELED) {
            setPinPreference.setChecked(false);
        }

        // This covers the cancel just above and a PIN switch that was already off. For example,
        // RESULT_CANCELED leads to PIN unchecked, attempts unchecked and false committed.
        if (!setPinPreference.isChecked()) {
            enableAttemptsPreference.setChecked(false);
            prefs.editor.putBoolean("record_invalid_attempt", false);
            prefs.editor.commit();
        }
    }

    /**
     * Created once with the fragment, so every permission request shares this one instance.
     */
    public CameraPermissionListener permissionListener = new CameraPermissionListener();

    public class CameraPermissionListener implements PermissionListener {
        public final AppLockSettingsFragment fragment = AppLockSettingsFragment.this;

        @Override
        public void onPermissionGranted(PermissionGrantedResponse response) {
            // A missing "password" reads as "", so no saved PIN means the dialog is shown and
            // recording is not turned on.
            if (prefs.preferences.getString("password", "").isEmpty()) {
                AppUtils.showDialog(requireActivity(), R.string.pin_required, R.string.pin_required_text, new PermissionDialogClickListener(this));
            } else {
                prefs.editor.putBoolean("record_invalid_attempt", true);
                prefs.editor.commit();
            }
        }

        @Override
        public void onPermissionDenied(PermissionDeniedResponse response) {
            enableAttemptsPreference.setChecked(false);
        }

        @Override
        public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
            // The token goes to PermissionContinueListener so that the dialog can decide how the
            // pending request continues.
            AppUtils.showDialog(requireActivity(), R.string.permission_required, R.string.record_pin_attempt_permission,
                    new PermissionContinueListener(token));
        }
    };
}
