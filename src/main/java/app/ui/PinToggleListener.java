package app.ui;

import android.content.Intent;

import androidx.preference.Preference;

import sk.talberel.videocall.activities.PinActivity;

/**
 * Open the PIN activity on PIN toggle change.
 *
 */
public final class PinToggleListener implements Preference.OnPreferenceChangeListener {
    public final AppLockSettingsFragment fragment;

    public PinToggleListener(AppLockSettingsFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Returning true stores the new value at once, before PinActivity finishes.
     */
    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // start PIN activity
        Intent intent = new Intent(fragment.requireActivity(), PinActivity.class);
        // check if the PIN is being disabled
        if (!(Boolean) newValue) {
            // disabling PIN
            intent.putExtra("current_state", 3);
        }
        // Request code 0; current_state 3 is sent only when disabling, and enabling sends no
        // extra.
        fragment.startActivityForResult(intent, 0);
        return true;
    }
}
