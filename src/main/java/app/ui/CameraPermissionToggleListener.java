package app.ui;

import androidx.preference.Preference;

import app.call.media.PreferenceStore;

import com.karumi.dexter.Dexter;

// camera permission toggle change listener
public final class CameraPermissionToggleListener implements Preference.OnPreferenceChangeListener {
    // fragment
    public final AppLockSettingsFragment fragment;

    public CameraPermissionToggleListener(AppLockSettingsFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Returns true either way, so the toggle is stored as on before the permission result arrives.
     */
    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // fragment
        final AppLockSettingsFragment fragment = this.fragment;
        // request the camera permission when enabled
        if ((Boolean) newValue) {
            Dexter.withActivity(fragment.requireActivity())
                    .withPermission("android.permission.CAMERA")
                    .withListener(fragment.permissionListener)
                    .check();
        } else {
            // disable invalid attempts recording
            PreferenceStore prefs = fragment.prefs;
            // commit writes synchronously, so the flag is on disk before this returns.
            prefs.editor.putBoolean("record_invalid_attempt", false);
            prefs.editor.commit();
        }
        return true;
    }
}
