/*
 * Preference click handler in the app lock settings that opens the PIN attempts screen, with the
 * hosting activity as the intent context.
 */
package app.ui;

import android.content.Intent;

import androidx.preference.Preference;

import sk.talberel.videocall.activities.PinAttemptsActivity;

/**
 * Open the PIN attempt count activity.
 *
 */
public final class PinAttemptsClickListener implements Preference.OnPreferenceClickListener {
    public final AppLockSettingsFragment fragment;

    public PinAttemptsClickListener(AppLockSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // start PinAttemptsActivity
        Intent intent = new Intent(fragment.requireActivity(), PinAttemptsActivity.class);
        // Launched through the fragment, not its activity, with no result requested.
        fragment.startActivity(intent);
        // Returning true marks the click as handled.
        return true;
    }
}
