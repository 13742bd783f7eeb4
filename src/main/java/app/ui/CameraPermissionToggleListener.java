package app.ui;

import android.Manifest;

import androidx.preference.Preference;

import com.karumi.dexter.Dexter;

// camera permission toggle change listener
public final class CameraPermissionToggleListener implements Preference.OnPreferenceChangeListener {
    public final AppLockSettingsFragment fragment;

    public CameraPermissionToggleListener(AppLockSettingsFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Returns true either way, so the toggle is stored as on before the permission result arrives.
     */
    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // request the camera permission when enabled
        if ((Boolean) newValue) {
            Dexter.withActivity(fragment.requireActivity())
                    .withPermission(Manifest.permission.CAMERA)
                    .withListener(fragment.permissionListener)
                    .check();
        } else {
            // disable invalid attempts recording
            // commit writes synchronously, so the flag is on disk before this returns.
            fragment.prefs.editor.putBoolean("record_invalid_attempt", false);
            fragment.prefs.editor.commit();
        }
        return true;
    }
}
